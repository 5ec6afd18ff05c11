/*
 * Records facility bookings for users, letting each user hold at most one booking found by user
 * id. create refuses when that lookup already returns a booking and otherwise stamps the start
 * time. complete requires that booking to exist and to be for the given facility, then stamps the
 * end time.
 */
package com.galsanex.server.manager.facility;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.Facility;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.exception.MethodNotAllowedException;
import com.galsanex.server.api.manager.FacilityBookingManager;
import com.galsanex.server.manager.facility.dao.FacilityBookingDao;

import java.time.Instant;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class FacilityBookingManagerImpl implements FacilityBookingManager {
	
	@Inject
	private FacilityBookingDao facilityBookingDao;

	@Override
	public FacilityBooking create(Facility facility, User user) {
		// Any booking the DAO returns for this user blocks a new one, whichever facility it is
		// for.
		FacilityBooking bean = find(user.getStringId());
		if (bean != null) {
			throw new MethodNotAllowedException("You can only book one facility at the same time");
		}
		FacilityBooking facilityBooking = new FacilityBooking();
		facilityBooking.setFacility(facility);
		facilityBooking.setUser(user);
		// The start is set from the server clock at creation, not taken from the caller.
		facilityBooking.setStart(Instant.now());
		return facilityBookingDao.create(facilityBooking);
	}

	@Override
	public FacilityBooking find(StringId userId) {
		return facilityBookingDao.find(userId);
	}

	@Override
	public FacilityBooking complete(Facility bean, StringId userId) {
		FacilityBooking facilityBooking = find(userId);
		if (facilityBooking == null) {
			throw new MethodNotAllowedException("Please book a facility first");
		}
		// Facilities are compared by id hash, so a completion request for a different facility
		// than the one booked is rejected.
		if (!bean.getIdHash().equals(facilityBooking.getFacility().getIdHash())) {
			throw new MethodNotAllowedException("Please book the facility first");
		}
		facilityBooking.setEnd(Instant.now());
		return facilityBookingDao.update(facilityBooking);
	}

}
