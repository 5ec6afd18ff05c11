/*
 * Base for data access objects: subclasses get an injected EntityManager provider and reach the
 * EntityManager and its CriteriaBuilder through it, asking the provider again on every call.
 */
package com.galsanex.server.manager;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;

public abstract class DaoBase {

    @Inject
    private Provider<EntityManager> entityManagerProvider;

    protected EntityManager getEntityManager() {
        return entityManagerProvider.get();
    }


    protected CriteriaBuilder getCriteriaBuilder() {
        return entityManagerProvider.get().getCriteriaBuilder();
    }



    public void flush() {
        getEntityManager().flush();
    }
}
