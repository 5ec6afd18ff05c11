/*
 * Loads departments by their id hash and runs filtered, sorted, paged department searches on top
 * of the shared GenericDao helpers. A search builds its filter once as a function from a root to a
 * predicate. That function is applied to the list query here and is also handed to
 * getCountOfDistinctEntity, so the reported total and the returned page use the same filter. The
 * caller's factory then combines the total and the rows into a response.
 */
package com.galsanex.server.manager.department.dao;

import com.galsanex.api.DepartmentSortColumn;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.challenge.Challenge_;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.department.Department_;
import com.galsanex.server.api.db.task.Task_;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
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
public class DepartmentDao extends GenericDao<Department> {

	/**
	 * Matches on the id hash carried by the StringId. A missing department yields null instead of
	 * an exception, so callers must check for null.
	 */
	public Department find(StringId departmentStringId) {
		EntityManager entityManager = getEntityManager();
		CriteriaBuilder builder = getCriteriaBuilder();
		CriteriaQuery<Department> query = builder
				.createQuery(Department.class);
		Root<Department> root = query.from(Department.class);
		query.select(root);
		query.where(builder.equal(root.get(Department_.idHash),
				departmentStringId.getId()));
		TypedQuery<Department> q = entityManager.createQuery(query);
		try {
			return q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	/**
	 * Any failure inside, including an unknown sort column, is rethrown wrapped in a single
	 * InternalServerErrorException.
	 */
	public GetAllDepartmentResponse findDepartments(
			BiFunction<Long, List<Department>, GetAllDepartmentResponse> createResponse,
			GetAllDepartmentRequest request, StringId userId, StringId taskId, StringId challengeId) {
		try {
			final CriteriaBuilder builder = getCriteriaBuilder();
			final CriteriaQuery<Department> query = builder
					.createQuery(Department.class).distinct(true);
			// Kept as a function of the root, not as a finished predicate, so the count query can
			// rebuild the same filter against its own root.
			Function<Root<Department>, Predicate> predicateFunction = (
					Root<Department> r) -> {
				// Membership predicates
				List<Predicate> predicatesAnd = new ArrayList<Predicate>();
				// Each given id adds an inner join plus an equality test, and all of them are
				// ANDed. For example, passing both a userId and a taskId keeps only departments
				// that have that member and also contain that task.
				if (userId != null) {
					predicatesAnd.add(builder.equal(
							r.join(Department_.members).get(
									User_.idHash), userId.getId()));
				}
				if (taskId != null) {
					predicatesAnd.add(builder.equal(
							r.join(Department_.tasks).get(
									Task_.idHash), taskId.getId()));
				}
				if (challengeId != null) {
					predicatesAnd.add(builder.equal(
							r.join(Department_.challenges).get(
									Challenge_.idHash), challengeId.getId()));
				}
				// Text predicates
				List<Predicate> predicatesOr = new ArrayList<Predicate>();
				String text = request.getSearchText();
				// The length check runs on the untrimmed text, so " a" passes because it is length
				// 2 and not blank. "abc" becomes the pattern "%abc%", a substring match on the
				// name.
				if (text != null && !text.trim().isEmpty() && text.length() >= 2) {
					String likeText = '%' + text + '%';
					predicatesOr.add(builder.like(r.get(Department_.name), likeText));
				}
				if (predicatesOr.isEmpty()) {
					// With no text filter, only the membership predicates are ANDed. An empty list
					// gives a conjunction with no terms, which matches every department.
					return builder.and(predicatesAnd.toArray(new Predicate[0]));
				}
				return createPredicateFromAndOr(predicatesAnd, predicatesOr);
			};
			Root<Department> root = query.from(Department.class);
			query.select(root);
			query.where(predicateFunction.apply(root));
			// order by
			DepartmentSortColumn sortColumn = request.getColumn() != null ? request.getColumn() : DepartmentSortColumn.create();
			Path<?> p = columnToSortAttribute(root, sortColumn);
			TypedQuery<Department> typedQuery = getOrderByTypedQuery(query,
					request, p);
			List<Department> departments = typedQuery.getResultList();
			return createResponse.apply(getCountOfDistinctEntity(Department.class,
					predicateFunction), departments);
		} catch (Exception e) {
			throw new InternalServerErrorException(
					"Error while searching for departments.", e);
		}
	}

	/**
	 * Maps the requested sort column to the entity attribute used in the ORDER BY.
	 */
	private Path<?> columnToSortAttribute(Root<Department> root,
			DepartmentSortColumn c) {
		switch (c) {
		case NAME:
			return root.get(Department_.name);
		case CREATEDAT:
			return root.get(Department_.createdAt);
		default:
			throw new InternalServerErrorException(
					"Unknown sort column used in sort department request.");
		}
	}
}
