package com.galsanex.server.manager.user.dao;

import com.galsanex.api.GetAllUserRequest;
import com.galsanex.api.SortedPageRequest;
import com.galsanex.api.UserSortColumn;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.department.Department_;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.db.user.UserRole;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.api.response.GetAllUserResponse;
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
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

/**
 * Access the user profile in the database
 */
@Stateless
public class UserDao extends GenericDao<User> {

    /**
     * Find the user whose id hash matches the identifier
     * <code>userStringId</code>.
     *
     * @return User object or null if not found
     */
    public User find(StringId userStringId) {
        EntityManager entityManager = getEntityManager();
        CriteriaBuilder builder = getCriteriaBuilder();

        CriteriaQuery<User> query = builder.createQuery(User.class);
        Root<User> root = query.from(User.class);
        query.select(root);
        // Throws NullPointerException if userStringId is null.
        query.where(builder.equal(root.get(User_.idHash), userStringId.getId()));

        TypedQuery<User> q = entityManager.createQuery(query);
        try {
            // Any exception other than NoResultException, for example more than one user with the
            // same id hash, propagates to the caller.
            return q.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    /**
     * Try to find User with username or email
     *
     * @return User or null if not found
     */
    public User findByUsernameOrEmail(String usernameOrEmail) {
        EntityManager entityManager = getEntityManager();

        CriteriaBuilder builder = getCriteriaBuilder();

        CriteriaQuery<User> query = builder.createQuery(User.class);
        Root<User> root = query.from(User.class);
        query.select(root);
        Predicate usernamePredicate = builder.equal(root.get(User_.userName), usernameOrEmail);
        Predicate emailPredicate = builder.equal(root.get(User_.email), usernameOrEmail);
        query.where(builder.or(usernamePredicate, emailPredicate));

        TypedQuery<User> q = entityManager.createQuery(query);
        try {
            // If the value equals one user's username and another user's email, two rows match and
            // getSingleResult throws NonUniqueResultException, which is not caught here.
            return q.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    /**
     * Find the users, optionally restricted to the department
     * <code>departmentId</code>. If the search text of the request has at
     * least two characters, only users whose email, first name, last name
     * or username contain it are returned. The result is sorted by the
     * column of the request.
     *
     * @param createResponse Method reference to create the result from the
     *                       total count and the list of users
     * @param request        Request with search text, sort column and paging
     * @param departmentId   Department to filter by or null for all users
     *
     * @return Response created by <code>createResponse</code>
     */
    public GetAllUserResponse findUsers(
            BiFunction<Long, List<User>, GetAllUserResponse> createResponse, GetAllUserRequest request,
            StringId departmentId) {

        try {

            CriteriaBuilder builder = getCriteriaBuilder();
            // distinct(true) keeps a user from appearing once per matching department row when the
            // department join is added, so the page holds unique users.
            CriteriaQuery<User> query = builder.createQuery(User.class).distinct(true);

            // Lambda function to create the predicate to filter result and count
            Function<Root<User>, Predicate> predicateFunction = r -> {

                // for filter which must match
                List<Predicate> predicatesAnd = new ArrayList<>();

                if (departmentId != null) {
                    // The join is created inside the function so each root, the page query's and
                    // the count query's, gets its own join.
                    predicatesAnd.add(builder.equal(r.join(User_.departments).get(Department_.idHash),
                            departmentId.getId()));
                }

                List<Predicate> predicatesOr = new ArrayList<>();

                // Create search pattern from parameter text
                String text = request.getSearchText();
                // Search text shorter than two characters, or only whitespace, adds no filter, so
                // all users (of the department, if given) are returned. The pattern uses the
                // untrimmed text, so surrounding spaces must also match.
                if (text != null && !text.trim().isEmpty() && text.length() >= 2) {
                    // For example the text "an" becomes "%an%" and matches any value containing
                    // "an"; % and _ typed by the user act as wildcards too.
                    String likeText = "%" + text + "%";

                    predicatesOr.add(builder.like(r.get(User_.email), likeText));
                    predicatesOr.add(builder.like(r.get(User_.firstName), likeText));
                    predicatesOr.add(builder.like(r.get(User_.lastName), likeText));
                    predicatesOr.add(builder.like(r.get(User_.userName), likeText));
                }

                // With no search text the result is only the AND of the department filter; an
                // empty AND is always true, so all users match.
                if (predicatesOr.isEmpty()) {
                    return builder.and(predicatesAnd.toArray(new Predicate[0]));
                }

                // Combines the department filter with the four alternative matches, one of which
                // must hold.
                return createPredicateFromAndOr(predicatesAnd, predicatesOr);
            };

            Root<User> root = query.from(User.class);
            query.select(root);
            query.where(predicateFunction.apply(root));

            // Sort by selected column or use the default column
            UserSortColumn sortColumn = request.getColumn() != null ? request.getColumn() : UserSortColumn.create();

            // Sort the result by the given column
            Path<?> p = columnToSortAttribute(root, sortColumn);
            TypedQuery<User> typedQuery = getOrderByTypedQuery(query, request, p);

            List<User> users = typedQuery.getResultList();

            // The total is counted with the same predicate function as the page query, so the
            // count and the listed users always use the same filters; the count ignores paging.
            return createResponse.apply(getCountOfDistinctEntity(User.class, predicateFunction), users);
        } catch (Exception e) {
            // Every failure, including an unknown sort column, reaches the client as a server
            // error with this message.
            throw new InternalServerErrorException("Error while searching for users.", e);
        }
    }

    private Path<?> columnToSortAttribute(Root<User> root, UserSortColumn c) {
        switch (c) {
            case EMAIL: return root.get(User_.email);
            case USERNAME: return root.get(User_.userName);
            case FORENAME: return root.get(User_.firstName);
            case LASTNAME: return root.get(User_.lastName);
            case USERROLE: return root.get(User_.userRole);
            case CREATEDAT: return root.get(User_.createdAt);
            // Reached only for enum constants added without a mapping here.
            default: throw new InternalServerErrorException("Unknown sort column used in sort user request.");
        }
    }

    /**
     * Get the number of current admin users
     *
     * @return count of admins
     */
    public long getAdminCount() {

        CriteriaBuilder builder = getEntityManager().getCriteriaBuilder();

        // Query to count the distinct admin users from database
        CriteriaQuery<Long> query = builder.createQuery(Long.class);

        // Create FROM clause
        Root<User> root = query.from(User.class);

        // Create select expression
        Expression<Long> countExpression = builder.countDistinct(root);

        // Create SELECT clause
        query.select(countExpression);

        // Create WHERE clause
        query.where(builder.equal(root.get(User_.userRole), UserRole.ADMIN));

        // Execute the query
        TypedQuery<Long> typedQuery = getEntityManager().createQuery(query);
        // A count query always returns exactly one row, 0 when no admin exists, so no
        // NoResultException is handled.
        return typedQuery.getSingleResult();
    }
}
