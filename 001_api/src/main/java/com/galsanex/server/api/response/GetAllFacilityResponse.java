package com.galsanex.server.api.response;

import com.galsanex.server.api.db.facility.Facility;

import java.util.List;

/**
 * Serialized as "facilities" beside the inherited "count"; the list may be empty while count is
 * not.
 */
public class GetAllFacilityResponse extends SortedPageResponse {

    private List<Facility> facilities;

    /**
     * count is the total number of matches, the list one page of them; it is kept by reference.
     */
    public GetAllFacilityResponse(final long count, final List<Facility> facilities) {
        super(count);
        this.facilities = facilities;
    }

    public List<Facility> getFacilities() {
        return facilities;
    }

    public void setFacilities(final List<Facility> facilities) {
        this.facilities = facilities;
    }

}
