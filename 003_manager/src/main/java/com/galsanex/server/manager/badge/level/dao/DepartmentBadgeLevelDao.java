/*
 * Queries department badge levels through the JPA Criteria API on top of GenericDao. findByLevel
 * looks up the record linked to one challenge badge level and turns an empty result into null.
 * findDepartmentBadgeLevels builds a filter, optionally limited to one department, and applies it
 * to the sorted list query and to a distinct count. It hands the count and the list to a
 * caller-supplied factory that builds the response. columnToSortAttribute turns the requested sort
 * column into the path used for ordering.
 */
package com.galsanex.server.manager.badge.level.dao;

import com.galsanex.api.BadgeSortColumn;
import com.galsanex.api.GetAllBadgesByDepartmentRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.ChallengeBadge_;
import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel_;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel_;
import com.galsanex.server.api.db.department.Department_;
import com.galsanex.server.api.response.GetAllDepartmentBadgeLevelsResponse;
import com.galsanex.server.manager.GenericDao;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

@Stateless
public class DepartmentBadgeLevelDao extends GenericDao<DepartmentBadgeLevel>
{
	public DepartmentBadgeLevelDao()
	{
		super();
	}
	
	/**
	 * Matches the idHash of the joined challenge badge level against the given id, and a null
	 * argument throws NullPointerException at getId. More than one match makes getSingleResult
	 * throw NonUniqueResultException, which is not caught here.
	 */
	public DepartmentBadgeLevel findByLevel(StringId challengeBadgeLevelId)
	{
		EntityManager entityManager = getEntityManager();
        CriteriaBuilder builder = getCriteriaBuilder();

        CriteriaQuery<DepartmentBadgeLevel> query = builder
                .createQuery(DepartmentBadgeLevel.class);
        Root<DepartmentBadgeLevel> root = query.from(DepartmentBadgeLevel.class);
        query.select(root).distinct(true);
        query.where(builder.equal(root.join(DepartmentBadgeLevel_.challengeBadgeLevel).get(ChallengeBadgeLevel_.idHash),
        		challengeBadgeLevelId.getId()));

        TypedQuery<DepartmentBadgeLevel> q = entityManager.createQuery(query);

        try
        {
            return q.getSingleResult();
        }
        catch (NoResultException e)
        {
            // Callers get null instead of an exception when no department badge level is linked to
            // this challenge badge level.
            return null;
        }
	}

    public GetAllDepartmentBadgeLevelsResponse findDepartmentBadgeLevels(
            BiFunction<Long, List<DepartmentBadgeLevel>, GetAllDepartmentBadgeLevelsResponse>createResponse
            , GetAllBadgesByDepartmentRequest request,
            StringId departmentId)
    {
    	try
        {
            CriteriaBuilder builder = getCriteriaBuilder();

            CriteriaQuery<DepartmentBadgeLevel> query = builder.createQuery(DepartmentBadgeLevel.class);
            Root<DepartmentBadgeLevel> root = query.from(DepartmentBadgeLevel.class);
            query.select(root).distinct(true);

            // Kept as a function rather than a single predicate so that getCountOfDistinctEntity
            // can rebuild the same filter against its own root.
            Function<Root<DepartmentBadgeLevel>, Predicate> predicateFunction = r ->
            {

                List<Predicate> predicatesAnd = new ArrayList<>();
                // Without a department id no predicate is added, and builder.and over an empty
                // array is a conjunction that matches every row, so all department badge levels
                // qualify.
                if (departmentId != null)
                    predicatesAnd.add(builder.equal(r.join(DepartmentBadgeLevel_.department).
                            get(Department_.idHash), departmentId.getId()));


                List<Predicate> predicatesOr = new ArrayList<>();

                if (predicatesOr.isEmpty())
                    return builder.and(predicatesAnd.toArray(new Predicate[0]));
                else
                    return createPredicateFromAndOr(predicatesAnd, predicatesOr);
            };

            query.where(predicateFunction.apply(root));

            // A request without a column falls back to the value from BadgeSortColumn.create().
            BadgeSortColumn sortColumn = request.getColumn() != null ? request.getColumn() : BadgeSortColumn.create();
            Path<?> p = columnToSortAttribute(root, sortColumn);

            TypedQuery<DepartmentBadgeLevel> typedQuery = getOrderByTypedQuery(query, request, p);
            List<DepartmentBadgeLevel> departmentBadgeLevels = typedQuery.getResultList();

            // The factory receives the distinct count first and the fetched list second.
            return createResponse.apply(getCountOfDistinctEntity(DepartmentBadgeLevel.class, predicateFunction), departmentBadgeLevels);
        }
        catch (Exception e)
        {
            // Any failure in the block is rewrapped here under one message, including the
            // unknown-column exception from columnToSortAttribute and a NullPointerException from
            // a null request.
            throw new InternalServerErrorException("Error while searching for DepartmentBadgeLevels.", e);
        }
    }

    /**
     * Only NAME and CREATEDAT map to a path, and CREATEDAT orders by achievedAt. Every other value
     * throws, and the caller's catch rewraps that exception.
     */
    private Path<?> columnToSortAttribute(Root<DepartmentBadgeLevel> root, BadgeSortColumn c)
    {
        switch (c)
        {
            case NAME:
                // Sorting by NAME means sorting by the badge's name, which needs extra joins.
                return root.join(DepartmentBadgeLevel_.challengeBadgeLevel).join(ChallengeBadgeLevel_.challengeBadge).get(ChallengeBadge_.name);
            case CREATEDAT:
                return root.get(DepartmentBadgeLevel_.achievedAt);
            default:
                throw new InternalServerErrorException("Unknown sort column used in sort DepartmentBadgeLevel request.");
        }
    }
}
