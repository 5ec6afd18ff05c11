/*
 * Exposes facility operations by delegating each call to the injected FacilityManager, adding
 * nothing but the factory that builds the list response.
 */
package com.galsanex.server.manager.facility;

import com.galsanex.api.GetAllFacilityRequest;
import com.galsanex.server.api.adapter.FacilityAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.Facility;
import com.galsanex.server.api.manager.FacilityManager;
import com.galsanex.server.api.response.CompleteFacilityResponse;
import com.galsanex.server.api.response.GetAllFacilityResponse;

import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class FacilityAdapterImpl implements FacilityAdapter {
	
	@Inject
	private FacilityManager facilityManager;

	@Override
	public Facility create(Facility facility) {
		return facilityManager.create(facility);
	}

	@Override
	public GetAllFacilityResponse getFacilities(GetAllFacilityRequest request) {
		// Passes createGetAllFacilityResponse as the callback that turns a total count and a page
		// of facilities into the response object.
		return facilityManager.findFacilities(this::createGetAllFacilityResponse, request);
	}
	
	private GetAllFacilityResponse createGetAllFacilityResponse(long count, List<Facility> facilitys) {
		return new GetAllFacilityResponse(count, facilitys);
	}

	@Override
	public Facility getFacility(StringId facilityId) {
		return facilityManager.find(facilityId);
	}

	@Override
	public Facility update(Facility facility) {
		return facilityManager.update(facility);
	}

	@Override
	public Facility bookFacility(StringId facilityId, StringId userId) {
		return facilityManager.bookFacility(facilityId, userId);
	}

	@Override
	public CompleteFacilityResponse completeFacility(StringId facilityId, StringId userId) {
		return facilityManager.completeFacility(facilityId, userId);
	}

}
