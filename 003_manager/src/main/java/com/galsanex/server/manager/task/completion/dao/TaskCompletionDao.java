/*
 * Finds the task completions made by members of one department within a time window, using a JPA
 * Criteria query built from GenericDao's builder and entity manager. A completion is reached
 * through its user to that user's departments, so the joins can repeat rows, and distinct
 * collapses them. Any failure is rethrown as an HTTP 500 InternalServerErrorException.
 */
package com.galsanex.server.manager.task.completion.dao;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.department.Department_;
import com.galsanex.server.api.db.task.completion.TaskCompletion;
import com.galsanex.server.api.db.task.completion.TaskCompletion_;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.manager.GenericDao;

import java.time.Instant;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

@Stateless
public class TaskCompletionDao extends GenericDao<TaskCompletion> {

	public List<TaskCompletion> findTaskCompletions(StringId departmentId, Instant validFrom, Instant validUntil) {
		try {
			CriteriaBuilder builder = getCriteriaBuilder();
			CriteriaQuery<TaskCompletion> query = builder.createQuery(TaskCompletion.class).distinct(true);

			// distinct, da die Joins doppelte Ergebnisse liefern können
			Root<TaskCompletion> root = query.from(TaskCompletion.class);
			query.select(root).distinct(true);
			// The department is matched by its idHash against departmentId's id. A null
			// departmentId throws inside the try, so it also ends up as the 500 error.
			Predicate departmentPredicate = builder.equal(root.join(TaskCompletion_.user).join(User_.departments).get(Department_.idHash), departmentId.getId());
			// Both bounds are exclusive: a completion dated exactly at validFrom or validUntil is
			// left out.
			Predicate validPredicate = builder.and(
					builder.greaterThan(root.get(TaskCompletion_.date), validFrom),
					builder.lessThan(root.get(TaskCompletion_.date), validUntil));

			query.where(builder.and(departmentPredicate, validPredicate));
			TypedQuery<TaskCompletion> typedQuery = getEntityManager().createQuery(query);
			return typedQuery.getResultList();

		} catch(Exception e) {
			throw new InternalServerErrorException("Error while searching for task completions.", e);
		}
	}
}
