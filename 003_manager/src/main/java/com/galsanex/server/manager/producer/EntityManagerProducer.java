/*
 * Publishes the container-managed persistence context for unit GalsaNexPU, and its
 * CriteriaBuilder, as request-scoped CDI beans that other components inject directly.
 */
package com.galsanex.server.manager.producer;

import javax.ejb.Stateless;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Disposes;
import javax.enterprise.inject.Produces;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;

@Stateless
public class EntityManagerProducer {

    @PersistenceContext(unitName = "GalsaNexPU")
    private EntityManager manager;

    @Produces
    @RequestScoped
    public EntityManager createEntityManager() {
        return manager;
    }


    @Produces
    @RequestScoped
    public CriteriaBuilder getCriteriaBuilder() {
        return manager.getCriteriaBuilder();
    }


    public void dispose(@Disposes EntityManager entityManager) {
        // The injected entity manager is container-managed and is not closed here.
    }
}
