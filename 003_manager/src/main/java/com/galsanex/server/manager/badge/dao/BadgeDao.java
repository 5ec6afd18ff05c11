/*
 * Runs JPA Criteria queries over badges: it looks a badge up by its id hash, runs a filtered and
 * sorted badge search, and lists task badges that carry one eligibility flag and that the user can
 * reach. In findBadges the filter is built as a function of the root, so the list query and the
 * count query use the same conditions. Both eligibility finders share getPermissionPredicate. It
 * grants access through a task's own departments or through the departments of the task's
 * challenges, and each route also needs its target to still be valid.
 */
package com.galsanex.server.manager.badge.dao;

import com.galsanex.api.BadgeSortColumn;
import com.galsanex.api.GetAllBadgeRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.Badge;
import com.galsanex.server.api.db.badge.Badge_;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.badge.TaskBadge_;
import com.galsanex.server.api.db.challenge.Challenge_;
import com.galsanex.server.api.db.challenge.TaskChallenge;
import com.galsanex.server.api.db.department.Department_;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.task.Task_;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.api.response.GetAllBadgeResponse;
import com.galsanex.server.manager.GenericDao;

import java.time.Instant;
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
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

@Stateless
public class BadgeDao extends GenericDao<Badge> {
	/**
	 * Matches idHash against the id carried by the StringId. A NoResultException becomes null.
	 * Other failures, such as more than one matching row, reach the caller.
	 */
	public Badge find(StringId badgeStringId) {
		EntityManager entityManager = getEntityManager();
		CriteriaBuilder builder = getCriteriaBuilder();

		CriteriaQuery<Badge> query = builder.createQuery(Badge.class);
		Root<Badge> root = query.from(Badge.class);
		query.select(root);
		query.where(builder.equal(root.get(Badge_.idHash), badgeStringId.getId()));

		TypedQuery<Badge> q = entityManager.createQuery(query);
		try {
			return q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	/**
	 * Any exception raised while building or running the queries comes out as an
	 * InternalServerErrorException. The predicate lambda is reused for the count, so changes to
	 * the filter reach both numbers.
	 */
	public GetAllBadgeResponse findBadges(
		BiFunction<Long, List<Badge>, GetAllBadgeResponse> createResponse, GetAllBadgeRequest request
	) {
		try {
			CriteriaBuilder builder = getCriteriaBuilder();
			CriteriaQuery<Badge> query = builder.createQuery(Badge.class).distinct(true);
			Function<Root<Badge>, Predicate> predicateFunction = (Root<Badge> r) -> {
				List<Predicate> predicatesAnd = new ArrayList<Predicate>();
				List<Predicate> predicatesOr = new ArrayList<Predicate>();

				String text = request.getSearchText();

				// A filter is only added for text that is at least two characters long and not
				// blank. For example, "a" adds no filter, while "ab" becomes LIKE "%ab%" on the
				// name. The length is measured before trimming.
				if (text != null && !text.trim().isEmpty() && text.length() >= 2) {
					String likeText = "%" + text + "%";

					predicatesOr.add(builder.like(r.get(Badge_.name), likeText));
				}

				// With no OR terms, the AND of an empty array is a true conjunction in JPA, so
				// every badge matches.
				if (predicatesOr.isEmpty()) {
					return builder.and(predicatesAnd.toArray(new Predicate[0]));
				} else {
					return createPredicateFromAndOr(predicatesAnd, predicatesOr);
				}
			};
			Root<Badge> root = query.from(Badge.class);
			query.select(root);
			query.where(predicateFunction.apply(root));

			// A request with no column falls back to the default that BadgeSortColumn.create
			// returns.
			BadgeSortColumn sortColumn = request.getColumn() != null
				? request.getColumn()
				: BadgeSortColumn.create();
			Path<?> p = columnToSortAttribute(root, sortColumn);
			// The sort path and the request go to the inherited helper, which builds the
			// executable query.
			TypedQuery<Badge> typedQuery = getOrderByTypedQuery(query, request, p);

			List<Badge> badges = typedQuery.getResultList();

			// The total is counted separately from the returned list and passed to the response
			// factory first, with the badges second.
			return createResponse.apply(getCountOfDistinctEntity(Badge.class, predicateFunction), badges);
		} catch (Exception e) {
			throw new InternalServerErrorException("Error while searching for badges.", e);
		}
	}

	/**
	 * Only NAME and CREATEDAT map to an attribute. Any other constant fails the request.
	 */
	private Path<?> columnToSortAttribute(Root<Badge> root, BadgeSortColumn c) {
		switch (c) {
			case NAME:
				return root.get(Badge_.name);

			case CREATEDAT:
				return root.get(Badge_.createdAt);

			default:
				throw new InternalServerErrorException("Unknown sort column used in sort badge request.");
		}
	}

	/**
	 * Returns the facility-booking-eligible task badges of the tasks that the user may access.
	 */
	public List<TaskBadge> findFacilityBookingEligibleTaskBadges(StringId userId) {
		EntityManager entityManager = getEntityManager();
		CriteriaBuilder builder = getCriteriaBuilder();

		CriteriaQuery<TaskBadge> query = builder.createQuery(TaskBadge.class);
		Root<TaskBadge> root = query.from(TaskBadge.class);
		query.select(root).distinct(true);
		// Only badges flagged for facility booking are kept. The permission predicate then narrows
		// them to the user's reachable tasks.
		Predicate isFacilityBookingEligiblePredicate = builder.isTrue(root.get(TaskBadge_.facilityBookingEligible));
		query.where(builder.and(isFacilityBookingEligiblePredicate, getPermissionPredicate(root, userId)));

		TypedQuery<TaskBadge> typedQuery = entityManager.createQuery(query);

		return typedQuery.getResultList();
	}

	/**
	 * Both branches share one left join to the tasks, so a badge qualifies if any one of its tasks
	 * passes either branch. The join can repeat a badge, which is why callers select distinct.
	 */
	private Predicate getPermissionPredicate(Root<TaskBadge> root, StringId userId) {
		ListJoin<TaskBadge, Task> taskJoin = root.join(TaskBadge_.tasks, JoinType.LEFT);
		Predicate taskPredicate = getTaskPredicate(taskJoin, userId);
		Predicate challengePredicate = getChallengePredicate(taskJoin, userId);

		return getCriteriaBuilder().or(taskPredicate, challengePredicate);
	}
	
	private Predicate getChallengePredicate(ListJoin<TaskBadge, Task> taskJoin, StringId userId) {
		CriteriaBuilder builder = getCriteriaBuilder();
		// A left join keeps tasks that have no challenges, so they stay available to the task
		// branch.
		ListJoin<Task, TaskChallenge> challengeJoin = taskJoin.join(Task_.challenges, JoinType.LEFT);

		// The department join is left too, so tasks without challenges are kept for the task
		// branch; a challenge with no departments never matches this branch.
		Predicate memberPredicate = builder.equal(challengeJoin
			.join(Challenge_.departments, JoinType.LEFT)
			.join(Department_.members, JoinType.LEFT)
			.get(User_.idHash), userId.getId());

		// A challenge counts as valid while it is not completed, or while its validUntil lies
		// after the moment the query is built.
		Predicate validPredicate = builder.or(
			builder.isNull(challengeJoin.get(Challenge_.completedAt)),
			builder.greaterThan(challengeJoin.get(Challenge_.validUntil), Instant.now())
		);

		return builder.and(memberPredicate, validPredicate);
	}

	private Predicate getTaskPredicate(ListJoin<TaskBadge, Task> taskJoin, StringId userId) {
		CriteriaBuilder builder = getCriteriaBuilder();
		
		// The user must be a member of one of the task's departments, matched by the user's
		// idHash.
		Predicate memberPredicate = builder.equal(taskJoin
			.join(Task_.departments, JoinType.LEFT)
			.join(Department_.members, JoinType.LEFT)
			.get(User_.idHash), userId.getId());

		// A task with no validUntil stays valid.
		Predicate validPredicate = builder.or(
			builder.greaterThan(taskJoin.get(Task_.validUntil), Instant.now()),
			builder.isNull(taskJoin.get(Task_.validUntil))
		);

		return builder.and(memberPredicate, validPredicate);
	}

	/**
	 * Like the facility query, this returns the ticket-creation-eligible task badges of the tasks
	 * that the user may access.
	 */
	public List<TaskBadge> findTicketCreationEligibleTaskBadges(StringId userId) {
		EntityManager entityManager = getEntityManager();
		CriteriaBuilder builder = getCriteriaBuilder();

		CriteriaQuery<TaskBadge> query = builder.createQuery(TaskBadge.class);
		Root<TaskBadge> root = query.from(TaskBadge.class);
		// Distinct removes the copies of a badge that the task, challenge, department and member
		// joins produce.
		query.select(root).distinct(true);
		Predicate isTicketCreationEligiblePredicate = builder.isTrue(root.get(TaskBadge_.ticketCreationEligible));
		query.where(builder.and(isTicketCreationEligiblePredicate, getPermissionPredicate(root, userId)));

		TypedQuery<TaskBadge> typedQuery = entityManager.createQuery(query);

		return typedQuery.getResultList();
	}
}
