/*
 * Metamodel of the composite key used by FacilityBooking, with typed facilityId and userId
 * attributes and their name constants.
 */
package com.galsanex.server.api.db.facility;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FacilityBookingKey.class)
public abstract class FacilityBookingKey_ {
    public static volatile SingularAttribute<FacilityBookingKey, Integer> facilityId;
    public static volatile SingularAttribute<FacilityBookingKey, Integer> userId;

    public static final String FACILITY_ID = "facilityId";
    public static final String USER_ID = "userId";
}
