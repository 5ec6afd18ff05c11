/*
 * Looks up a user's open facility booking, meaning one whose end is still null. It matches by
 * joining to the booking's user and comparing that user's idHash with the given id, and returns
 * null when there is none.
 */
package com.galsanex.server.manager.facility.dao;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.facility.FacilityBooking_;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.manager.GenericDao;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

@Stateless
public class FacilityBookingDao extends GenericDao<FacilityBooking> {

	@SuppressWarnings("Duplicates")
	public FacilityBooking find(StringId userId) {
		EntityManager entityManager = getEntityManager();
		CriteriaBuilder builder = getCriteriaBuilder();

		CriteriaQuery<FacilityBooking> query = builder.createQuery(FacilityBooking.class);
		Root<FacilityBooking> root = query.from(FacilityBooking.class);
		query.select(root);

		// The id is compared with the joined user's idHash, not with any column of the booking
		// itself.
		Predicate userPredicate = builder.equal(root.join(FacilityBooking_.user).get(User_.idHash), userId.getId());
		Predicate notCompletedPredicate = builder.isNull(root.get(FacilityBooking_.end));
		query.where(builder.and(userPredicate, notCompletedPredicate));

		TypedQuery<FacilityBooking> q = entityManager.createQuery(query);
		try {
			// Only the no-row case becomes null; if the user has several open bookings, JPA's
			// NonUniqueResultException is not caught and reaches the caller.
			return q.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}
}
