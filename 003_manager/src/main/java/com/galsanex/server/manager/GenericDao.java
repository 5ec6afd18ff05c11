/*
 * Generic JPA data access for entities of type T. Create and update stamp a timestamp when the
 * bean implements the matching interface, then merge the bean and flush at once so that constraint
 * errors surface inside the call, where a unique-key violation is turned into
 * DuplicateBeanException. The read helpers build criteria queries: a distinct count with an
 * optional caller predicate, a plain list of all rows, and a paged query driven by a
 * SortedPageRequest. In the paged query the direction comes from OrderBy, and offset and limit
 * default to 0 and SortedPageRequest.DEFAULT_LIMIT. All queries run on the EntityManager supplied
 * by DaoBase.
 */
package com.galsanex.server.manager;

import com.galsanex.api.SortedPageRequest;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.LastUpdatedAt;
import com.galsanex.server.api.exception.DuplicateBeanException;
import com.galsanex.server.api.qualifier.Generic;

import java.sql.SQLIntegrityConstraintViolationException;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.validation.constraints.NotNull;
import javax.ws.rs.InternalServerErrorException;

/**
 * Generic Data Access Object.
 *
 */
@Stateless
@Generic
public class GenericDao<T> extends DaoBase {

    /**
     * Sets createdAt only for CreatedAt beans, then merges rather than persists, so a bean
     * carrying an existing id updates that row; callers should keep using the returned managed
     * copy, not the argument.
     */
    public <U extends T> U create(@NotNull U bean) {
        if (bean instanceof CreatedAt) {
            ((CreatedAt) bean).setCreatedAt(Instant.now());
        }

        EntityManager entityManager = getEntityManager();

        try {
            //merge - not only persist as it can be used for update even
            U result = entityManager.merge(bean);

            // Flushing here forces the write now, so a unique-key violation is thrown inside this
            // try block instead of at commit, where it could not be mapped.
            entityManager.flush();

            return result;
        } catch (PersistenceException e) {
            // Only duplicate-key failures become DuplicateBeanException; any other
            // PersistenceException is rethrown unchanged.
            if (isDuplicateKeyException(e)) {
                throw new DuplicateBeanException(e.getMessage(), e);
            }
            throw e;
        }
    }

    /**
     * Same merge-and-flush path as create, but stamps lastUpdatedAt for LastUpdatedAt beans and
     * leaves createdAt alone.
     */
    public <U extends T> U update(@NotNull U bean) {
        if (bean instanceof LastUpdatedAt) {
            ((LastUpdatedAt) bean).setLastUpdatedAt(Instant.now());
        }

        EntityManager entityManager = getEntityManager();

        try {
            U result = entityManager.merge(bean);

            entityManager.flush();

            return result;
        } catch (PersistenceException e) {
            if (isDuplicateKeyException(e)) {
                throw new DuplicateBeanException(e.getMessage(), e);
            }
            throw e;
        }
    }

    /**
     * True only when some cause in the chain is an SQLIntegrityConstraintViolationException whose
     * message contains "Duplicate entry" (MySQL) or whose SQL state is 23505, the standard unique
     * violation that H2 reports; a null message counts as no duplicate.
     */
    protected boolean isDuplicateKeyException(PersistenceException exception) {

        SQLIntegrityConstraintViolationException cause = findCauseOfType(exception, SQLIntegrityConstraintViolationException.class);
        if (cause != null) {
            String message = cause.getMessage();
            if (message != null) {
                if (message.contains("Duplicate entry") || "23505".equals(cause.getSQLState())) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Walks the cause chain, starting with the exception itself, and returns the first throwable
     * assignable to checkType, or null when the chain ends without one; the unchecked cast is
     * guarded by isAssignableFrom.
     */
    private <E extends Exception> E findCauseOfType(Throwable exception, Class<E> checkType) {

        do {
            if (checkType.isAssignableFrom(exception.getClass())) {
                return (E) exception;
            }
        } while ((exception = exception.getCause()) != null);
        return null;
    }

    /**
     * JPA remove needs an entity managed by the current persistence context, and without a flush
     * here the delete reaches the database at a later flush or commit.
     */
    public void delete(@NotNull T bean) {
        getEntityManager().remove(bean);
    }



    /**
     * Adds the EclipseLink hint that caches this query's results and returns the same query so
     * calls can be chained.
     */
    protected <X> TypedQuery<X> enableQueryCache(TypedQuery<X> q) {
        return q.setHint("eclipselink.QUERY_RESULTS_CACHE", "TRUE");
    }

    /**
     * Builds (all of predicatesAnd) AND (any of predicatesOr); by the CriteriaBuilder contract an
     * empty and is true and an empty or is false, so an empty predicatesOr makes the whole
     * predicate false.
     */
    protected Predicate createPredicateFromAndOr(List<Predicate> predicatesAnd, List<Predicate> predicatesOr) {
        CriteriaBuilder builder = getCriteriaBuilder();

        Predicate[] predicatesAll = predicatesAnd.toArray(new Predicate[0]);
        Predicate[] predicatesAny = predicatesOr.toArray(new Predicate[0]);

        return builder.and(builder.and(predicatesAll), builder.or(predicatesAny));
    }

    //count entities when we just want to know how many they are
    protected Long getCountOfDistinctEntity(Class<T> clazz, Function<Root<T>, Predicate> predicateFunction) {

        // Counts the distinct roots of clazz that match the predicate the caller builds from the
        // root, and returns the single Long result.
        CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<Long> query = builder.createQuery(Long.class);
        Root<T> root = query.from(clazz);
        Expression<Long> countExpression = builder.countDistinct(root);
        query.where(predicateFunction.apply(root));
        query.select(countExpression);

        TypedQuery<Long> typedQuery = getEntityManager().createQuery(query);
        return typedQuery.getSingleResult();
    }

    /**
     * Maps the request's sort direction to an ascending or descending Order on path p; any other
     * direction value ends the request with InternalServerErrorException.
     */
    private <M extends SortedPageRequest<E>, E extends Enum<E>> Order createQueryOrder(Path<?> p, OrderBy<M, E> order) {
        CriteriaBuilder builder = getCriteriaBuilder();
        switch (order.getDirection()) {
            case ASC:
                return builder.asc(p);
            case DESC:
                return builder.desc(p);
            default:
                throw new InternalServerErrorException("Unknown sort direction used in sort user request.");
        }
    }

    /**
     * Creates TypedQuery with order by {@link OrderBy}, and then limit and offset will be set.
     *
     * @param query query
     * @param request request containing limit, offset, column and sort direction
     * @param p path for CriteriaBuilder
     * @param <M> request type
     * @param <E> column définition
     * @return ordered query withe limit and offset
     */
    protected <M extends SortedPageRequest<E>, E extends Enum<E>> TypedQuery<T> getOrderByTypedQuery(
            CriteriaQuery<T> query, M request, Path<?> p) {
        // Optional.of needs a non-null request; the sort is applied to the given path p, not to
        // the column that OrderBy reads from the request.
        Optional<M> requestOptional = Optional.of(request);
        requestOptional.map(OrderBy::create).map(o -> createQueryOrder(p, o))
                .ifPresent(sortOrder -> query.orderBy(sortOrder));
        TypedQuery<T> typedQuery = getEntityManager().createQuery(query);
        // A null offset becomes 0 through getOffset; for example, offset 40 with limit 20 returns
        // rows 41 to 60 in the chosen order.
        requestOptional.map(this::getOffset).ifPresent(typedQuery::setFirstResult);
        // A null limit falls back to DEFAULT_LIMIT, because map turns a null getter result into an
        // empty Optional.
        return typedQuery.setMaxResults(requestOptional.map(SortedPageRequest::getLimit)
                .orElse(SortedPageRequest.DEFAULT_LIMIT));
    }

    /**
     * Treats a missing offset as 0 and narrows the request's number to an int for setFirstResult.
     */
    private Integer getOffset(SortedPageRequest<?> request) {
        return request.getOffset() == null ? 0 : request.getOffset().intValue();
    }




    /**
     * Selects every row of clazz with no filter, order or limit.
     */
    public List<T> findAll(Class<T> clazz) {
        EntityManager em = getEntityManager();
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<T> criteriaQuery = builder.createQuery(clazz);
        Root<T> rootQuery = criteriaQuery.from(clazz);
        criteriaQuery.select(rootQuery);

        TypedQuery<T> typedQuery = em.createQuery(criteriaQuery);
        return typedQuery.getResultList();
    }


    /**
     * Same distinct count as getCountOfDistinctEntity, but with no where clause, so it counts
     * every row of the entity.
     */
    public Long countAll(Class<T> claz) {
        CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<Long> query = builder.createQuery(Long.class);
        Root<T> root = query.from(claz);
        Expression<Long> countExpression = builder.countDistinct(root);
        query.select(countExpression);
        TypedQuery<Long> typedQuery = getEntityManager().createQuery(query);
        return typedQuery.getSingleResult();
    }

}
