/*
 * Serves the "departments" resource over HTTP: each method checks authorization, validates its
 * input where it has any, and then hands the work to a DepartmentAdapter fetched from the injected
 * provider on each call. Adapter exceptions become HTTP status codes, so a duplicate bean and a
 * version conflict both come back as 409 Conflict. Apart from the provider, the class keeps no
 * state between requests.
 */
package com.galsanex.server.io;

import com.galsanex.api.GetAllBadgesByDepartmentRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllMemberByDepartmentRequest;
import com.galsanex.server.api.adapter.DepartmentAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.exception.DuplicateBeanException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.response.GetAllDepartmentBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserResponse;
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
@Path("departments")
public class DepartmentRest extends BaseRest {

	/**
	 * The provider is asked for an adapter inside each request method, so this application-scoped
	 * resource never holds one adapter instance.
	 */
	@Inject
	private Provider<DepartmentAdapter> departmentAdapterProvider;

	public DepartmentRest() {

	}

	@GET
	public GetAllDepartmentResponse getDepartments(@BeanParam GetAllDepartmentRequest request) {
		// Listing and single reads pass false to checkAuthorization, while create, update and
		// member listing call the form with no argument.
		checkAuthorization(false);
		validate(request);

		return departmentAdapterProvider.get().getDepartments(request);
	}

	@POST
	public Department createDepartment(@NotNull Department request) {
		checkAuthorization();

		// The Default and Create groups both run here, so creation-only constraints apply, whereas
		// updateDepartment validates with the default group alone.
		validate(request, Default.class, Create.class);

		try {
			return departmentAdapterProvider.get().create(request);
		} catch (DuplicateBeanException e) {
			// The exception's message goes into the 409 response; the version-conflict case in
			// updateDepartment sends a 409 without a message.
			throw new WebApplicationException(e.getMessage(), Response.Status.CONFLICT);
		}
	}

	@GET
	@Path("{departmentid}")
	public Department getDepartment(@Valid @NotNull @PathParam("departmentid") StringId departmentId) {
		checkAuthorization(false);

		return departmentAdapterProvider.get().getDepartment(departmentId);
	}

	@POST
	@Path("{departmentid}")
	public Department updateDepartment(@Valid @NotNull @PathParam("departmentid") StringId departmentId,
			@NotNull Department department) {
		checkAuthorization();

		validate(department);

		// The path id must equal the body's id hash. For example, POST departments/a with a body
		// whose id hash is b fails with 409. This check runs only after validate(department)
		// returns and before the adapter is reached.
		if (!departmentId.getId().equals(department.getIdHash())) {
			throw new WebApplicationException(Response.Status.CONFLICT);
		}

		try {
			return departmentAdapterProvider.get().update(department);
		} catch (VersionConflictException e) {
			throw new WebApplicationException(Response.Status.CONFLICT);
		} catch (DuplicateBeanException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.CONFLICT);
		}
	}

	@GET
	@Path("{departmentid}/members")
	public GetAllUserResponse getMembers(@Valid @NotNull @PathParam("departmentid") StringId departmentId,
			@BeanParam GetAllMemberByDepartmentRequest request) {
		// Unlike the other read endpoints in this class, member listing uses the no-argument
		// checkAuthorization.
		checkAuthorization();
		validate(request);

		return departmentAdapterProvider.get().getMembers(request, departmentId);
	}

	@GET
	@Path("{departmentid}/badges")
	public GetAllDepartmentBadgeLevelsResponse getBadgesByDeparment(
			@Valid @NotNull @PathParam("departmentid") StringId departmentId,
			@BeanParam GetAllBadgesByDepartmentRequest request) {
		checkAuthorization(false);
		validate(request);

		// The path id and the query bean are passed in the opposite order from getMembers.
		return departmentAdapterProvider.get().getBadgeLevels(departmentId, request);
	}

}
