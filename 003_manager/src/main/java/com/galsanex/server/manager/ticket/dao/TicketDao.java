/*
 * Looks up ticket entities with JPA criteria queries. The entity manager and criteria builder come
 * from the generic base DAO. One query fetches a single ticket by its hash id and returns null
 * when no row matches. The other lists one user's tickets that are validated but not yet
 * calculated, and reports any failure as an HTTP 500 exception.
 */
package com.galsanex.server.manager.ticket.dao;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.ticket.Ticket;
import com.galsanex.server.api.db.ticket.Ticket_;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.manager.GenericDao;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

@Stateless
public class TicketDao extends GenericDao<Ticket>{

    /**
     * ticketId must be non-null because its getId value is the match value. Only NoResultException
     * is caught, so a query matching more than one row still throws from getSingleResult.
     */
    public Ticket find(StringId ticketId) {

        EntityManager entityManager = getEntityManager();
        CriteriaBuilder builder = getCriteriaBuilder();

        CriteriaQuery<Ticket> query = builder.createQuery(Ticket.class);
        Root<Ticket> root = query.from(Ticket.class);

        query.select(root).distinct(true);

        query.where(builder.equal(root.get(Ticket_.idHash), ticketId.getId()));

        TypedQuery<Ticket> q = entityManager.createQuery(query);

        try {

            return q.getSingleResult();

        } catch (NoResultException e) {

            // A missing ticket comes back as null rather than an exception, so every caller has to
            // check for it.
            return null;
        }
    }

    public List<Ticket> findNotCalculatedTicketsByUser(StringId userId){

        try {
            EntityManager entityManager = getEntityManager();
            CriteriaBuilder builder = getCriteriaBuilder();

            CriteriaQuery<Ticket> query = builder.createQuery(Ticket.class);
            Root<Ticket> root = query.from(Ticket.class);

            query.select(root).distinct(true);

            // "Validated" means validatedOn is set, and "not calculated" means calculatedAt is
            // still null; both must hold together with the user match.
            Predicate validatedPredicate = builder.isNotNull(root.get(Ticket_.validatedOn));
            Predicate notCalculatedPredicate = builder.isNull(root.get(Ticket_.calculatedAt));
            // This is an inner join from ticket to user, so tickets without a user never match;
            // the user is compared by its idHash against the given id string.
            Predicate userPredicate = builder.equal(root.join(Ticket_.user).get(User_.idHash), userId.getId());

            query.where(builder.and(
                validatedPredicate,
                notCalculatedPredicate,
                userPredicate));

            TypedQuery<Ticket> typedQuery = entityManager.createQuery(query);

            return  typedQuery.getResultList();
        } catch (Exception e) {
            // Any failure, including a null userId, is rethrown as InternalServerErrorException
            // with the cause attached, so a JAX-RS caller answers with status 500.
            throw new InternalServerErrorException("Error while searching for tickets.", e);
        }

    }
}
