/*
 * Identifies one booking by the pair of a facility id and a user id, so a user holds at most one
 * booking per facility; equals and hashCode read only these two ints, so keys built separately
 * with the same pair match in sets, maps and lookups.
 */
package com.galsanex.server.api.db.facility;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

/**
 * Composite key of facility and user, compared as a pair.
 */
@Embeddable
public class FacilityBookingKey implements Serializable {
    private static final long serialVersionUID = 5526918826081310524L;

    /**
     * On a primitive int NotNull always holds; an unset id reads as 0.
     */
    @NotNull
    @Column(name = "facilityId", nullable = false)
    private int facilityId;

    @NotNull
    @Column(name = "userId", nullable = false)
    private int userId;

    public int getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(final int facilityId) {
        this.facilityId = facilityId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(final int userId) {
        this.userId = userId;
    }

    /**
     * Hashes the same two fields that equals compares, so equal keys always give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.facilityId, this.userId);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing classes exactly means an instance of any subclass never equals a plain key,
        // which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FacilityBookingKey other = (FacilityBookingKey) obj;
        return this.facilityId == other.facilityId && this.userId == other.userId;
    }

}
