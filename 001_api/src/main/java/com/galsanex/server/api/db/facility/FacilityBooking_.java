/*
 * Metamodel of FacilityBooking, holding its start and end instants, its embedded key and its user
 * and facility associations as typed attributes, with matching name constants.
 */
package com.galsanex.server.api.db.facility;

import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FacilityBooking.class)
public abstract class FacilityBooking_ {
    public static volatile SingularAttribute<FacilityBooking, Instant> start;
    public static volatile SingularAttribute<FacilityBooking, Instant> end;
    /**
     * Embedded key; its facilityId and userId parts are reached through FacilityBookingKey_.
     */
    public static volatile SingularAttribute<FacilityBooking, FacilityBookingKey> id;
    public static volatile SingularAttribute<FacilityBooking, User> user;
    public static volatile SingularAttribute<FacilityBooking, Facility> facility;

    public static final String START = "start";
    public static final String END = "end";
    public static final String ID = "id";
    public static final String USER = "user";
    public static final String FACILITY = "facility";
}
