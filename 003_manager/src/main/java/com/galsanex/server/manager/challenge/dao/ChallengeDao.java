/*
 * Builds JPA Criteria queries over challenges for the manager layer. It offers three queries: a
 * single lookup by id hash, a sorted search that also returns a total count, and a list of id
 * hashes for challenges past their end that are still not completed. When a user id is given, the
 * lookup and the search both add the permission filter from getPermissionPredicates. That filter
 * keeps only running, uncompleted challenges in a department the user belongs to. The search hands
 * the count and the result list to a factory supplied by the caller, so the caller chooses the
 * response type.
 */
package com.galsanex.server.manager.challenge.dao;

import com.galsanex.api.ChallengeSortColumn;
import com.galsanex.api.GetAllChallengeRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.db.challenge.Challenge_;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.department.Department_;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.api.response.GetAllChallengeResponse;
import com.galsanex.server.manager.GenericDao;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

@Stateless
public class ChallengeDao extends GenericDao<Challenge> {

    /**
     * Returns the challenge with the given id hash, or null when none matches. With a null userId
     * no permission or date filter applies, so any challenge with that hash is returned.
     * challengeId must not be null, since its id is read directly.
     */
    public Challenge find(StringId challengeId, StringId userId) {
        EntityManager entityManager = getEntityManager();
        CriteriaBuilder builder = getCriteriaBuilder();
        CriteriaQuery<Challenge> query = builder.createQuery(Challenge.class);

        final Root<Challenge> root = query.from(Challenge.class);
        
        // Distinct is needed because the department and member joins give one row per matching
        // department. If the user shares several departments with the challenge, getSingleResult
        // would otherwise see duplicates.
        query.select(root).distinct(true);

        List<Predicate> predicates = new ArrayList<>();
        if (userId != null) {
            predicates.addAll(getPermissionPredicates(root, userId));
        }

        predicates.add(builder.equal(root.get(Challenge_.idHash), challengeId.getId()));

        query.where(builder.and(predicates.toArray(new Predicate[0])));

        TypedQuery<Challenge> q = entityManager.createQuery(query);
        try {
            // Only NoResultException is turned into null; a non-unique result still propagates to
            // the caller.
            return q.getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    /**
     * The four predicates are combined with AND by the callers. The user must be a member of at
     * least one of the challenge's departments, validFrom must be strictly before now, validUntil
     * strictly after now, and completedAt unset. Both joins are inner joins, so a challenge with
     * no departments never passes.
     */
    private List<Predicate> getPermissionPredicates(final Root<Challenge> root, StringId userId) {

        final CriteriaBuilder builder = getCriteriaBuilder();

        final Join<Challenge, Department> joinDepartment = root.join(Challenge_.departments);
        final Join<Department, User> joinMembers = joinDepartment.join(Department_.members);

        final Predicate isMemberPredicate = builder.equal(joinMembers.get(User_.idHash), userId.getId());
        final Predicate validFromPredicate = builder.lessThan(root.get(Challenge_.validFrom), Instant.now());
        final Predicate validUntilPredicate = builder.greaterThan(root.get(Challenge_.validUntil), Instant.now());
        final Predicate notCompletedPredicate = builder.isNull(root.get(Challenge_.completedAt));

        return Arrays.asList(isMemberPredicate, validFromPredicate, validUntilPredicate, notCompletedPredicate);
    }

    /**
     * Runs the filtered, sorted query and a separate distinct count, then passes (count, list) to
     * createResponse. Any failure, including the unknown-sort-column exception, is rethrown
     * wrapped in a new InternalServerErrorException.
     */
    public GetAllChallengeResponse findChallenges(BiFunction<Long, List<Challenge>, GetAllChallengeResponse> createResponse,
            GetAllChallengeRequest request, StringId userId) {

        try {

            final CriteriaBuilder builder = getCriteriaBuilder();
            final CriteriaQuery<Challenge> query = builder.createQuery(Challenge.class).distinct(true);

            // The filter is kept as a function of a root so it can be rebuilt for the count
            // query's own root. A predicate bound to this query's root could not be reused there.
            Function<Root<Challenge>, Predicate> predicateFunction = r -> {

                final List<Predicate> predicatesAnd = new ArrayList<>();
                if (userId != null) {
                    predicatesAnd.addAll(getPermissionPredicates(r, userId));
                }

                final List<Predicate> predicatesOr = new ArrayList<>();

                String text = request.getSearchText();
                // Text search needs at least two characters and some non-blank content. The raw,
                // untrimmed text goes into the pattern, so " a" passes and becomes "% a%".
                if ((text != null) && !(text.trim().isEmpty()) && (text.length() >= 2)) {
                    String likeText = "%" + text + "%";
                    predicatesOr.add(builder.like(r.get(Challenge_.name), likeText));
                }

                // Without search text only the permission predicates apply. If userId is also
                // null, the list is empty and the conjunction of zero predicates matches every
                // challenge.
                if (predicatesOr.isEmpty()) {
                    return builder.and(predicatesAnd.toArray(new Predicate[0]));
                } else {
                    return createPredicateFromAndOr(predicatesAnd, predicatesOr);
                }
            };

            Root<Challenge> root = query.from(Challenge.class);
            query.select(root).distinct(true);
            query.where(predicateFunction.apply(root));

            ChallengeSortColumn sortColumn = request.getColumn() != null ? request.getColumn() : ChallengeSortColumn.create();
            final Path<?> p = columnToSortAttribute(root, sortColumn);

            TypedQuery<Challenge> typedQuery = getOrderByTypedQuery(query, request, p);
            List<Challenge> challenges = typedQuery.getResultList();

            return createResponse.apply(getCountOfDistinctEntity(Challenge.class, predicateFunction), challenges);

        } catch (Exception e) {
            throw new InternalServerErrorException("Error while searching for challenges.", e);
        }
    }

    /**
     * Maps the request's sort column to an entity attribute. Only CREATEDAT and NAME are handled;
     * any other constant reaches the throw.
     */
    private Path<?> columnToSortAttribute(Root<Challenge> root, ChallengeSortColumn c) {

        switch (c) {
        case CREATEDAT:
            return root.get(Challenge_.createdAt);
        case NAME:
            return root.get(Challenge_.name);
        }

        throw new InternalServerErrorException("Unknown sort column used in sort challenge request.");
    }

    /**
     * Lists id hashes of uncompleted challenges whose validUntil is at or before now. This is the
     * exact complement of the validUntil > now check in getPermissionPredicates, so a challenge
     * ending exactly now counts as expired here and is already hidden from members.
     */
    public List<String> findExpiredChallengeIdHashs() {

        EntityManager entityManager = getEntityManager();
        CriteriaBuilder builder = getCriteriaBuilder();
        CriteriaQuery<String> query = builder.createQuery(String.class);

        final Root<Challenge> root = query.from(Challenge.class);
        query.select(root.get(Challenge_.idHash)).distinct(true);

        Predicate notCompletedPredicate = builder.isNull(root.get(Challenge_.completedAt));
        Predicate validPredicate = builder.lessThanOrEqualTo(root.get(Challenge_.validUntil), Instant.now());

        query.where(builder.and(notCompletedPredicate, validPredicate));
        TypedQuery<String> typedQuery = entityManager.createQuery(query);

        return typedQuery.getResultList();
    }

}
