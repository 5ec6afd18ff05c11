/*
 * Metamodel of Facility. It inherits the DatabaseBean_ attributes and adds the timestamps, the
 * name, the points and the bookings.
 */
package com.galsanex.server.api.db.facility;

import com.galsanex.server.api.db.DatabaseBean_;

import java.time.Instant;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Facility.class)
public abstract class Facility_ extends DatabaseBean_ {
    public static volatile SingularAttribute<Facility, Instant> createdAt;
    public static volatile SingularAttribute<Facility, Instant> lastUpdatedAt;
    public static volatile SingularAttribute<Facility, String> name;
    /**
     * A SetAttribute: joining it yields a SetJoin, and the start and end fields from
     * FacilityBooking_ can then filter facilities by their bookings.
     */
    public static volatile SetAttribute<Facility, FacilityBooking> facilityBookings;
    public static volatile SingularAttribute<Facility, Integer> points;

    public static final String CREATED_AT = "createdAt";
    public static final String LAST_UPDATED_AT = "lastUpdatedAt";
    public static final String NAME = "name";
    public static final String FACILITY_BOOKINGS = "facilityBookings";
    public static final String POINTS = "points";
}
