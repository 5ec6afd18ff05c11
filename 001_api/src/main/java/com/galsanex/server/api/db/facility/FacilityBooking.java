package com.galsanex.server.api.db.facility;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;
import javax.persistence.Table;

/**
 * Join entity recording that a user booked a facility; end stays null until the booking is
 * completed.
 */
@Entity
@Table(name = "FACILITY_BOOKING")
public class FacilityBooking {

    /**
     * The key is left out of JSON. Its values are set via MapsId from facility and user.
     */
    @JsonIgnore
    @EmbeddedId
    private FacilityBookingKey id;

    /**
     * MapsId copies the facility's id into id.facilityId, so the key and the association always
     * name the same facility.
     */
    @ManyToOne
    @MapsId("facilityId")
    @JoinColumn(name = "facilityId")
    private Facility facility;

    /**
     * Likewise for id.userId. The pair forms the primary key, so a user can hold only one booking
     * row per facility. A second booking of the same facility by the same user collides with the
     * first.
     */
    @ManyToOne
    @MapsId("userId")
    @JoinColumn(name = "userId")
    private User user;

    /**
     * START and END are SQL words, so the columns carry a prefix.
     */
    @Convert(converter = InstantConverter.class)
    @Column(name = "bookingStart", precision = InstantConverter.PRECISION, nullable = false)
    private Instant start;

    @Convert(converter = InstantConverter.class)
    @Column(name = "bookingEnd", precision = InstantConverter.PRECISION)
    private Instant end;

    /**
     * Also carries the values of facility and user, which MapsId copies into it.
     */
    public FacilityBookingKey getId() {
        return id;
    }

    public void setId(final FacilityBookingKey id) {
        this.id = id;
    }

    public Facility getFacility() {
        return facility;
    }

    public void setFacility(final Facility facility) {
        this.facility = facility;
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    public Instant getStart() {
        return start;
    }

    public void setStart(final Instant start) {
        this.start = start;
    }

    public Instant getEnd() {
        return end;
    }

    public void setEnd(final Instant end) {
        this.end = end;
    }

}
