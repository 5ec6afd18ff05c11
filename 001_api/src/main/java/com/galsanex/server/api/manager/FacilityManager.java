/*
 * Facility contract. create and update pass whole Facility entities, and find looks one up by
 * StringId. findFacilities hands a Long and the matching list to the caller's responseFactory to
 * build the response.
 */
package com.galsanex.server.api.manager;

import com.galsanex.api.GetAllFacilityRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.Facility;
import com.galsanex.server.api.response.CompleteFacilityResponse;
import com.galsanex.server.api.response.GetAllFacilityResponse;

import java.util.List;
import java.util.function.BiFunction;

public interface FacilityManager {

	Facility create(final Facility facility);

	GetAllFacilityResponse findFacilities(BiFunction<Long, List<Facility>, GetAllFacilityResponse> responseFactory, GetAllFacilityRequest request);

	Facility find(StringId id);

	Facility update(Facility facility);

	Facility bookFacility(StringId facilityId, StringId userID);

	/**
	 * bookFacility returns the Facility itself, whereas completion returns a dedicated
	 * CompleteFacilityResponse.
	 */
	CompleteFacilityResponse completeFacility(StringId facilityId, StringId userId);

}
