/*
 * Builds JPA Criteria queries for tasks and decides which tasks a user may see. find fetches one
 * task by idHash. When a user is given, it keeps only tasks linked to one of that user's
 * departments, or to a running, uncompleted challenge whose departments include the user.
 * findTasks builds a filtered, sorted list. Its filter is built by a function so it can be applied
 * to the list query's root and again to a fresh root when GenericDao counts distinct matches; both
 * results go to the caller's createResponse. The membership paths use left joins, which can repeat
 * a task, so both queries select distinct rows.
 */
package com.galsanex.server.manager.task.dao;

import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.api.TaskSortColumn;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.TaskBadge_;
import com.galsanex.server.api.db.challenge.Challenge_;
import com.galsanex.server.api.db.challenge.TaskChallenge;
import com.galsanex.server.api.db.challenge.TaskChallenge_;
import com.galsanex.server.api.db.department.Department_;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.task.Task_;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.api.response.GetAllTaskResponse;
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
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

@Stateless
public class TaskDao extends GenericDao<Task> {

	public Task find(StringId taskId, StringId userId) {
		EntityManager entityManager = getEntityManager();
		CriteriaBuilder builder = getCriteriaBuilder();
		CriteriaQuery<Task> query = builder.createQuery(Task.class);

		// distinct, da die Joins doppelte Ergebnisse liefern können
		Root<Task> root = query.from(Task.class);
		query.select(root).distinct(true);
		Predicate permissionPredicate = null;
		// Without a user id no permission filter is added, so any task with that id is found.
		if(userId != null) {
			permissionPredicate = getPermissionPredicate(root, userId);
		}
		Predicate predicate = builder.equal(root.get(Task_.idHash), taskId.getId());
		if(permissionPredicate != null) {
			predicate = builder.and(predicate, permissionPredicate);
		}

		query.where(predicate);
		TypedQuery<Task> q = entityManager.createQuery(query);
		try {
			// Returns null instead of throwing when nothing matches, including when the task
			// exists but the user has no access to it.
			return q.getSingleResult();
		} catch(NoResultException e) {
			return null;
		}
	}

	private Predicate getPermissionPredicate(Root<Task> root, StringId userId) {
		CriteriaBuilder builder = getCriteriaBuilder();
		Predicate taskPredicate = getTaskPredicate(root, userId);
		Predicate challengePredicate = getChallengePredicate(root, userId);
		// An OR of the two paths. A task with no challenges can still pass through its
		// departments, and a task with no departments can pass through a challenge; the left joins
		// keep such tasks in the rows.
		return builder.or(taskPredicate, challengePredicate);
	}

	private Predicate getChallengePredicate(Root<Task> root, StringId userId) {
		CriteriaBuilder builder = getCriteriaBuilder();
		ListJoin<Task, TaskChallenge> challengeJoin = root.join(Task_.challenges, JoinType.LEFT);
		Predicate memberPredicate = builder.equal(challengeJoin
				.join(Challenge_.departments, JoinType.LEFT)
				.join(Department_.members, JoinType.LEFT)
				.get(User_.idHash), userId.getId());
		// The challenge must be running when the query is built: validFrom strictly before now,
		// validUntil strictly after now, and completedAt unset.
		Predicate validFromPredicate = builder.lessThan(challengeJoin.get(Challenge_.validFrom), Instant.now());
		Predicate validUntilPredicate = builder.greaterThan(challengeJoin.get(Challenge_.validUntil), Instant.now());
		Predicate notCompletedPredicate = builder.isNull(challengeJoin.get(Challenge_.completedAt));
		return builder.and(notCompletedPredicate, memberPredicate, validFromPredicate, validUntilPredicate);
	}

	private Predicate getTaskPredicate(Root<Task> root, StringId userId) {
		CriteriaBuilder builder = getCriteriaBuilder();
		return builder.equal(root
				.join(Task_.departments, JoinType.LEFT)
				.join(Department_.members, JoinType.LEFT)
				.get(User_.idHash), userId.getId());
	}

	public GetAllTaskResponse findTasks(BiFunction<Long, List<Task>, GetAllTaskResponse> createResponse, GetAllTaskRequest request, StringId userId, StringId taskBadgeId, StringId challengeId) {
		try {
			CriteriaBuilder builder = getCriteriaBuilder();
			CriteriaQuery<Task> query = builder.createQuery(Task.class).distinct(true);

			// Each apply call creates new joins on the root it receives. That is why this is a
			// function rather than a single predicate: the count query needs joins of its own.
			Function<Root<Task>, Predicate> predicateFunction = r -> {
				List<Predicate> predicatesAnd = new ArrayList<>();
				// A challenge filter replaces the department filter rather than adding to it. With
				// a user id it still requires membership, checked through the challenge's
				// departments.
				if(challengeId != null) {
					predicatesAnd.add(getTaskChallengePredicat(r, challengeId, userId));
				}
				else if(userId != null) {
					predicatesAnd.add(getTaskPredicate(r, userId));
				}

				if(taskBadgeId != null) {
					predicatesAnd.add(getTaskBadgePredicate(r, taskBadgeId));
				}

				// The task's own validity window is enforced only when a user id is given, and a
				// null validUntil counts as open-ended. Without a user id, expired and future
				// tasks are included.
				if(userId != null) {
					Predicate validFromPredicate = builder.lessThan(r.get(Task_.validFrom), Instant.now());
					Predicate validUntilPredicate = builder.or(
							builder.greaterThan(r.get(Task_.validUntil), Instant.now()),
							builder.isNull(r.get(Task_.validUntil)));

					predicatesAnd.add(validFromPredicate);
					predicatesAnd.add(validUntilPredicate);
				}

				List<Predicate> predicatesOr = new ArrayList<>();
				String text = request.getSearchText();
				// The search text must have at least two characters and not be only whitespace: ab
				// passes, a does not. The untrimmed text is matched anywhere in the title.
				if (text != null && !text.trim().isEmpty() && text.length() >= 2) {
					String likeText = "%" + text + "%";
					predicatesOr.add(builder.like(r.get(Task_.title), likeText));
				}

				// With no search term the AND list alone filters. An and over an empty array is a
				// conjunction with no restrictions, which matches every task.
				if (predicatesOr.isEmpty()) {
					return builder.and(predicatesAnd.toArray(new Predicate[0]));
				}
				return createPredicateFromAndOr(predicatesAnd, predicatesOr);
			};

			// distinct, da die Joins doppelte Ergebnisse liefern können
			Root<Task> root = query.from(Task.class);
			query.select(root).distinct(true);
			query.where(predicateFunction.apply(root));

			// A missing sort column falls back to TaskSortColumn.create().
			TaskSortColumn sortColumn = request.getColumn() != null ? request.getColumn() : TaskSortColumn.create();
			Path<?> p = columnToSortAttribute(root, sortColumn);

			TypedQuery<Task> typedQuery = getOrderByTypedQuery(query, request, p);
			List<Task> tasks = typedQuery.getResultList();
			// The count comes from re-applying predicateFunction, so it covers every match, while
			// tasks holds whatever getOrderByTypedQuery returns for this request.
			return createResponse.apply(getCountOfDistinctEntity(Task.class, predicateFunction), tasks);
		} catch(Exception e) {
			throw new InternalServerErrorException("Error while searching for tasks.", e);
		}

	}

	/**
	 * Matches only the TaskChallenge idHash and, with a user, membership. Unlike
	 * getChallengePredicate, it checks neither the challenge's dates nor completedAt.
	 */
	private Predicate getTaskChallengePredicat(Root<Task> root, StringId challengeId, StringId userId) {
		CriteriaBuilder builder = getCriteriaBuilder();

		ListJoin<Task, TaskChallenge> challengeJoin = root.join(Task_.challenges, JoinType.LEFT);
		Predicate taskChallengePredicate = builder.equal(challengeJoin.get(TaskChallenge_.idHash), challengeId.getId());
		if(userId != null) {
			Predicate userIdChallengePredicate = builder.equal(challengeJoin
					.join(TaskChallenge_.departments, JoinType.LEFT)
					.join(Department_.members, JoinType.LEFT)
					.get(User_.idHash), userId.getId());
			return builder.and(taskChallengePredicate, userIdChallengePredicate);
		}
		return taskChallengePredicate;
	}

	private Predicate getTaskBadgePredicate(Root<Task> root, StringId taskBadgeId) {
		CriteriaBuilder builder = getCriteriaBuilder();

		return builder.equal(root.join(Task_.badges, JoinType.LEFT).get(TaskBadge_.idHash), taskBadgeId.getId());
	}

	/**
	 * Only CREATEDAT and TITLE map to task attributes; any other column throws.
	 */
	private Path<?> columnToSortAttribute(Root<Task> root, TaskSortColumn c) {
		switch(c) {
		case CREATEDAT:
			return root.get(Task_.createdAt);
		case TITLE:
			return root.get(Task_.title);
		default:
			throw new InternalServerErrorException("Unknown sort column used in sort task request.");

		}
	}
}
