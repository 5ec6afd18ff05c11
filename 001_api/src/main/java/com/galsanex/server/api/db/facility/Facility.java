package com.galsanex.server.api.db.facility;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.api.ModelBase;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.LastUpdatedAt;

import java.time.Instant;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * A facility users can book and then complete; completing a booking rewards its points to the
 * facility-eligible task badges.
 */
@Entity
public class Facility extends DatabaseBean implements ModelBase, CreatedAt, LastUpdatedAt {
    /**
     * Fixed, so serialized instances stay readable after fields change.
     */
    private static final long serialVersionUID = 4019186040914393752L;

    /**
     * Both timestamps are read-only for JSON, so clients cannot set them through the API.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
    @Convert(converter = InstantConverter.class)
    private Instant createdAt;

    /**
     * Unlike createdAt, this column is nullable, so a row can have no update time.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "lastUpdatedAt", precision = InstantConverter.PRECISION)
    @Convert(converter = InstantConverter.class)
    private Instant lastUpdatedAt;

    /**
     * Names are unique in the table; a second facility with the same name fails at the database.
     */
    @NotBlank
    @Column(name = "name", nullable = false, unique = true)
    private String name;

    /**
     * On a primitive int NotNull always holds; a missing value is 0.
     */
    @NotNull
    @Column(name = "points", nullable = false)
    private int points;

    /**
     * Inverse side, owned by FacilityBooking.facility; kept out of JSON.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "facility")
    private Set<FacilityBooking> facilityBookings;

    /**
     * JPA and Jackson create instances through this no-argument constructor.
     */
    public Facility() { }

    @Override
    public Instant getCreatedAt() {
        return this.createdAt;
    }

    @Override
    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Instant getLastUpdatedAt() {
        return this.lastUpdatedAt;
    }

    @Override
    public void setLastUpdatedAt(Instant lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Any int is accepted, including 0 and negative values; this class does no range check.
     */
    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Adding to this set creates no booking, because FacilityBooking.facility owns the link. It is
     * null for an instance that was never loaded.
     */
    public Set<FacilityBooking> getFacilityBookings() {
        return facilityBookings;
    }
}
