/*
 * Builds JPA criteria queries over facilities: a lookup of one facility by idHash, and a sorted,
 * paged listing optionally filtered by name. The listing's filter is a function of the query root,
 * so it is applied to the page query and also passed to getCountOfDistinctEntity for the total.
 * createResponse then combines that total with the page rows.
 */
package com.galsanex.server.manager.facility.dao;

import com.galsanex.api.FacilitySortColumn;
import com.galsanex.api.GetAllFacilityRequest;
import com.galsanex.api.SortedPageRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.Facility;
import com.galsanex.server.api.db.facility.Facility_;
import com.galsanex.server.api.response.GetAllFacilityResponse;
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
public class FacilityDao extends GenericDao<Facility> {

	@SuppressWarnings("Duplicates")
	public Facility find(StringId facilityId) {
		EntityManager entityManager = getEntityManager();
		CriteriaBuilder builder = getCriteriaBuilder();

		CriteriaQuery<Facility> query = builder.createQuery(Facility.class);
		Root<Facility> root = query.from(Facility.class);
		query.select(root);

		// Matches idHash against the id inside the StringId; no match yields null below rather
		// than an exception.
		query.where(builder.equal(root.get(Facility_.idHash), facilityId.getId()));

		TypedQuery<Facility> q = entityManager.createQuery(query);
		try {
			return q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}

	}

	public GetAllFacilityResponse findFacilities(BiFunction<Long, List<Facility>, GetAllFacilityResponse > createResponse, GetAllFacilityRequest request) {
		try {
			CriteriaBuilder builder = this.getCriteriaBuilder();
			CriteriaQuery<Facility> query = builder.createQuery(Facility.class).distinct(true);

			// Kept as a function of a root rather than a finished predicate so the count query can
			// rebuild the same conditions on its own root.
			Function<Root<Facility>, Predicate> predicateFunction = r -> {
				List<Predicate> predicatesAnd = new ArrayList<>();
				List<Predicate> predicatesOr = new ArrayList<>();

				String text = request.getSearchText();
				// Search text must be non-blank and at least two characters by its untrimmed
				// length, so "a" adds no filter while "ab" becomes the pattern "%ab%", a contains
				// match on the name.
				if(text != null && !text.trim().isEmpty() && text.length() >= 2) {
					text = "%" + text + "%";
					predicatesOr.add(builder.like(r.get(Facility_.name), text));
				}

				if (predicatesOr.isEmpty()) {
					// With no text filter this calls and() with no arguments, which JPA treats as
					// an always-true conjunction, so every facility matches.
					return builder.and(predicatesAnd.toArray(new Predicate[0]));
				}
				return this.createPredicateFromAndOr(predicatesAnd, predicatesOr);
			};

			Root<Facility> root = query.from(Facility.class);
			query.select(root);
			query.where(predicateFunction.apply(root));

			FacilitySortColumn sortColumn = request.getColumn() != null ? request.getColumn() : FacilitySortColumn.create();
			Path<?> p = this.columnToSortAttribute(root, sortColumn);

			TypedQuery<Facility> typedQuery = this.getOrderByTypedQuery(query, request, p);
			List<Facility> facilitys = typedQuery.getResultList();
			return createResponse.apply(this.getCountOfDistinctEntity(Facility.class, predicateFunction), facilitys);
		} catch (Exception e) {
			throw new InternalServerErrorException("Error while searching for facilitys.", e);
		}
	}

	/**
	 * Only NAME and CREATEDAT map to an ordering attribute.
	 */
	private Path<?> columnToSortAttribute(Root<Facility> root, FacilitySortColumn c) {
		switch (c) {
			case NAME:
				return root.get(Facility_.name);
			case CREATEDAT:
				return root.get(Facility_.createdAt);
			default:
				throw new InternalServerErrorException("Unknown sort column used in sort facility request.");
		}
	}
}
