/*
 * Declares facility operations: create and update take whole Facility entities, alongside listing
 * and fetching and a per-user pair of book and complete calls.
 */
package com.galsanex.server.api.adapter;

import com.galsanex.api.GetAllFacilityRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.Facility;
import com.galsanex.server.api.response.CompleteFacilityResponse;
import com.galsanex.server.api.response.GetAllFacilityResponse;

public interface FacilityAdapter {

    Facility create(Facility facility);

    GetAllFacilityResponse getFacilities(GetAllFacilityRequest all);

    Facility getFacility(StringId id);

    Facility update(Facility facility);

    /**
     * Booking returns the Facility itself, while completion returns a separate response type.
     */
    Facility bookFacility(StringId facilityId, StringId userId);

    CompleteFacilityResponse completeFacility(StringId facilityId, StringId userId);
}
