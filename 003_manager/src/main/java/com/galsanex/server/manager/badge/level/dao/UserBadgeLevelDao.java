/*
 * Lists the badge levels earned by users through the JPA Criteria API. findUserBadgeLevels builds
 * a filter, optionally limited to one user, and uses it for the sorted result query and for a
 * distinct count. It then passes the count and the list to a caller-supplied factory.
 * columnToSortAttribute picks the ordering path from the requested column.
 */
package com.galsanex.server.manager.badge.level.dao;

import com.galsanex.api.BadgeSortColumn;
import com.galsanex.api.GetAllBadgesByUserRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.TaskBadge_;
import com.galsanex.server.api.db.badge.level.TaskBadgeLevel_;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel_;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.api.response.GetAllUserBadgeLevelsResponse;
import com.galsanex.server.manager.GenericDao;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.ejb.Stateless;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

@Stateless
public class UserBadgeLevelDao extends GenericDao<UserBadgeLevel>
{

	public UserBadgeLevelDao()
	{
		super();
	}

    public GetAllUserBadgeLevelsResponse findUserBadgeLevels(
            BiFunction<Long, List<UserBadgeLevel>, GetAllUserBadgeLevelsResponse>createResponse
            , GetAllBadgesByUserRequest request,
            StringId userId)
    {
    	try
        {
            CriteriaBuilder builder = getCriteriaBuilder();

            CriteriaQuery<UserBadgeLevel> query = builder.createQuery(UserBadgeLevel.class).distinct(true);
            Root<UserBadgeLevel> root = query.from(UserBadgeLevel.class);
            query.select(root);
            // Kept as a function so that getCountOfDistinctEntity can apply the same filter to the
            // root of its own count query.
            Function<Root<UserBadgeLevel>, Predicate> predicateFunction = r ->
            {
                List<Predicate> predicatesAnd = new ArrayList<>();
                // With no user id the predicate list stays empty, and builder.and over an empty
                // array matches every row, so levels of all users are listed.
                if (userId != null)
                    predicatesAnd.add(builder.equal(r.join(UserBadgeLevel_.user).get(User_.idHash), userId.getId()));

                List<Predicate> predicatesOr = new ArrayList<>();

                if (predicatesOr.isEmpty())
                    return builder.and(predicatesAnd.toArray(new Predicate[0]));
                else
                    return createPredicateFromAndOr(predicatesAnd, predicatesOr);
            };

            query.where(predicateFunction.apply(root));

            // Falls back to the value from BadgeSortColumn.create() when the request names no
            // column.
            BadgeSortColumn sortColumn = request.getColumn() != null ? request.getColumn() : BadgeSortColumn.create();
            Path<?> p = columnToSortAttribute(root, sortColumn);

            TypedQuery<UserBadgeLevel> typedQuery = getOrderByTypedQuery(query, request, p);
            List<UserBadgeLevel> userBadgeLevels = typedQuery.getResultList();

            // The count comes first in the factory call and the fetched list second.
            return createResponse.apply(getCountOfDistinctEntity(UserBadgeLevel.class, predicateFunction), userBadgeLevels);
        }
        catch (Exception e)
        {
            // Any failure in the block is rewrapped here, including a null request and the
            // unknown-column exception thrown by columnToSortAttribute.
            throw new InternalServerErrorException("Error while searching for UserBadgeLevels.", e);
        }
    }

    /**
     * NAME reaches the badge name through two joins, CREATEDAT orders by achievedAt, and any other
     * value throws.
     */
    private Path<?> columnToSortAttribute(Root<UserBadgeLevel> root, BadgeSortColumn c)
    {
        switch (c)
        {
            case NAME:
                // NAME sorts on the badge's name, through the task badge level.
                return root.join(UserBadgeLevel_.taskBadgeLevel).join(TaskBadgeLevel_.taskBadge).get(TaskBadge_.name);
            case CREATEDAT:
                return root.get(UserBadgeLevel_.achievedAt);
            default:
                throw new InternalServerErrorException("Unknown sort column used in sort UserBadgeLevel request.");
        }
    }
}
