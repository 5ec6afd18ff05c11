/*
 * Facility booking contract. create links a Facility to a full User entity, while complete
 * identifies the user only by StringId.
 */
package com.galsanex.server.api.manager;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.Facility;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.user.User;

public interface FacilityBookingManager {

	FacilityBooking create(final Facility facility, final User user);

	FacilityBooking find(StringId bookingId);

	FacilityBooking complete(Facility facility, StringId userId);
}
