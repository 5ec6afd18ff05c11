/*
 * Serves the "facilities" resource: it lists, creates, reads and updates facilities, and books or
 * completes one for the calling user. Every method checks authorization first and then passes the
 * request to a FacilityAdapter obtained from the injected provider on each call. Adapter
 * exceptions map to HTTP statuses: duplicates and version conflicts become 409, unknown facilities
 * 404, and MethodNotAllowedException 405. Booking and completion take the user id from the session
 * that checkAuthorization(false) returns, never from the request body or path.
 */
package com.galsanex.server.io;

import com.galsanex.api.GetAllFacilityRequest;
import com.galsanex.server.api.adapter.FacilityAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.Facility;
import com.galsanex.server.api.exception.DuplicateBeanException;
import com.galsanex.server.api.exception.MethodNotAllowedException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.response.CompleteFacilityResponse;
import com.galsanex.server.api.response.GetAllFacilityResponse;
import com.galsanex.server.api.session.IntranetUserSessionId;
import com.galsanex.server.api.validation.group.Create;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

@ApplicationScoped
@Path("facilities")
public class FacilityRest extends BaseRest {

	/**
	 * Looked up through the provider on every call instead of keeping one adapter instance in this
	 * application-scoped resource.
	 */
	@Inject
	private Provider<FacilityAdapter> facilityAdapterProvider;

	public FacilityRest() {

	}

	@GET
	public GetAllFacilityResponse getFacilities(@BeanParam GetAllFacilityRequest request) {
		checkAuthorization();
		validate(request);

		return facilityAdapterProvider.get().getFacilities(request);
	}

	@POST
	public Facility createFacility(@NotNull Facility request) {
		checkAuthorization();
		// Validation runs the Default and Create groups together, so creation rules apply here but
		// not in updateFacility, which uses only the default group.
		validate(request, Default.class, Create.class);

		try {
			return facilityAdapterProvider.get().create(request);
		} catch (DuplicateBeanException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.CONFLICT);
		}
	}

	@GET
	@Path("{facilityid}")
	public Facility getFacility(@Valid @NotNull @PathParam("facilityid") StringId facilityId) {
		checkAuthorization();

		try {
			return facilityAdapterProvider.get().getFacility(facilityId);
		} catch (UnknownEntityException e) {
			// Only the single-facility read, update, book and complete translate
			// UnknownEntityException to 404. Listing and creation have no such catch.
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		}
	}

	@POST
	@Path("{facilityid}")
	public Facility updateFacility(@Valid @NotNull @PathParam("facilityid") StringId facilityId,
			@NotNull Facility facility) {
		checkAuthorization();

		validate(facility);

		// A body whose id hash differs from the path id is rejected with 409. This happens after
		// validation has passed and before the adapter is called.
		if (!facilityId.getId().equals(facility.getIdHash())) {
			throw new WebApplicationException(Response.Status.CONFLICT);
		}

		try {
			return facilityAdapterProvider.get().update(facility);
		} catch (VersionConflictException e) {
			throw new WebApplicationException(Response.Status.CONFLICT);
		} catch (DuplicateBeanException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.CONFLICT);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		}
	}

	@POST
	@Path("{facilityid}/book")
	public Facility bookFacility(@Valid @NotNull @PathParam("facilityid") StringId facilityId) {
		// The session returned here is the only source of the booking user's id.
		IntranetUserSessionId sessionId = checkAuthorization(false);
		StringId userId = new StringId(sessionId.getUserId());

		try {
			return facilityAdapterProvider.get().bookFacility(facilityId, userId);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		} catch (MethodNotAllowedException e) {
			// The adapter's MethodNotAllowedException becomes 405 and keeps its message.
			throw new WebApplicationException(e.getMessage(), Response.Status.METHOD_NOT_ALLOWED);
		}
	}

	@POST
	@Path("{facilityid}/complete")
	public CompleteFacilityResponse completeFacility(@Valid @NotNull @PathParam("facilityid") StringId facilityId) {
		// The user lookup works the same way as in bookFacility, but the adapter returns a
		// CompleteFacilityResponse instead of the facility.
		IntranetUserSessionId sessionId = checkAuthorization(false);
		StringId userId = new StringId(sessionId.getUserId());

		try {
			return facilityAdapterProvider.get().completeFacility(facilityId, userId);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		} catch (MethodNotAllowedException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.METHOD_NOT_ALLOWED);
		}
	}

}
