/*
 * REST resource under "users" for listing, reading, inviting and updating users, changing a user's
 * image and departments, and reading per-user departments, badges, facility status and ticket
 * results. Every endpoint checks the session before validating input and calling a UserAdapter
 * fetched from its Provider. Writes to one user go through the private
 * checkAuthorization(StringId), which lets only admins or that same user pass. Invite and
 * department updates use the no-argument check instead. Adapter exceptions are mapped to HTTP
 * statuses such as 404, 409, 405 and 413.
 */
package com.galsanex.server.io;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galsanex.api.GetAllBadgesByUserRequest;
import com.galsanex.api.GetAllDepartmentByUserRequest;
import com.galsanex.api.GetAllUserRequest;
import com.galsanex.api.UpdateUserImageRequest;
import com.galsanex.server.api.adapter.UserAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.exception.DuplicateBeanException;
import com.galsanex.server.api.exception.FileTooLargeException;
import com.galsanex.server.api.exception.MethodNotAllowedException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.request.InviteUserRequest;
import com.galsanex.server.api.request.UpdateDepartmentsByUserRequest;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllUserResponse;
import com.galsanex.server.api.response.GetTicketsResultResponse;
import com.galsanex.server.api.session.IntranetUserSessionId;
import com.galsanex.server.api.validation.group.Own;

import java.io.InputStream;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

@ApplicationScoped
@Path("users")
public class UserRest extends BaseRest {

  /**
   * Used only to parse the JSON request that the image upload carries in a header.
   */
  @Inject
  private ObjectMapper mapper;

  @Inject
  private Provider<UserAdapter> userAdapterProvider;

  /**
   * BeanParam gathers the request fields from the HTTP request, and they are validated before the
   * adapter runs.
   */
  @GET
  public GetAllUserResponse getUsers(
      @BeanParam
          GetAllUserRequest request) {
    checkAuthorization(false);
    validate(request);

    return userAdapterProvider.get()
        .getUsers(request);
  }

  @GET
  @Path("{userid}")
  public User getUser(
      @Valid
      @NotNull
      @PathParam("userid")
          StringId userId) {
    checkAuthorization(false);

    try {
      return userAdapterProvider.get()
          .getUser(userId);
    } catch (final UnknownEntityException e) {
      // A missing user becomes 404 with the adapter's message.
      throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
    }
  }

  @PUT
  @Path("invite")
  public User invite(
      @NotNull
          InviteUserRequest request) {
    // Uses the BaseRest no-argument check rather than the session-only check with false used by
    // the read endpoints.
    checkAuthorization();
    validate(request);

    try {
      return userAdapterProvider.get().create(request);
    } catch (final DuplicateBeanException e) {
      throw new WebApplicationException(e.getMessage(), Status.CONFLICT);
    }
  }

  @POST
  @Path("{userid}")
  public User updateUser(
      @Valid
      @NotNull
      @PathParam("userid")
          StringId userId,
      @NotNull
          User user) {
    // Only admins or the user being changed get past this point.
    IntranetUserSessionId sessionId = checkAuthorization(userId);

    // Admins are validated with validate's default groups, and everyone else is validated against
    // Default plus Own.
    if (sessionId.isAdmin()) {
      validate(user);
    }
    else {
      validate(user, Default.class, Own.class);
    }

    // The path id must match the body's id hash. For example, /users/abc with a body id hash of
    // xyz gives 409 before the adapter is called.
    if (!userId.getId().equals(user.getIdHash())) {
      throw new WebApplicationException(Status.CONFLICT);
    }

    try {
      return userAdapterProvider.get().update(user);
    } catch (final VersionConflictException e) {
      throw new WebApplicationException(Status.CONFLICT);
    } catch (final MethodNotAllowedException e) {
      throw new WebApplicationException(Status.METHOD_NOT_ALLOWED);
    } catch (final DuplicateBeanException e) {
      throw new WebApplicationException(e.getMessage(), Status.CONFLICT);
    } catch (final UnknownEntityException e) {
      throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
    }
  }

  /**
   * The image arrives as a raw octet stream, and its metadata is sent as JSON in the
   * CONTENTUPLOAD_REQUEST_HEADER header.
   */
  @POST
  @Path("{userid}/image")
  @Consumes(MediaType.APPLICATION_OCTET_STREAM)
  public User updateUserImage(
      @Valid
      @NotNull
      @PathParam("userid")
          StringId userId,
      @HeaderParam(CONTENTUPLOAD_REQUEST_HEADER)
          String requestString,
      InputStream inputStream) {
    checkAuthorization(userId);

    final UpdateUserImageRequest request =
        parseRequestFromString(mapper, UpdateUserImageRequest.class, requestString);
    // The stream is attached before validate, so validation sees the complete request.
    request.setInputStream(inputStream);
    validate(request);

    try {
      return userAdapterProvider.get()
          .updateImage(userId, request);
    } catch (final FileTooLargeException e) {
      // An oversized file is reported as 413.
      throw new WebApplicationException(Status.REQUEST_ENTITY_TOO_LARGE);
    }
  }

  @GET
  @Path("{userid}/departments")
  public GetAllDepartmentResponse getDepartmentsByUser(
      @Valid
      @NotNull
      @PathParam("userid")
          StringId userId,
      @BeanParam
          GetAllDepartmentByUserRequest request) {
    checkAuthorization(false);
    validate(request);

    return userAdapterProvider.get().getDepartments(userId, request);
  }

  @GET
  @Path("{userid}/badges")
  public GetAllUserBadgeLevelsResponse getBadgesByUser(
      @Valid
      @NotNull
      @PathParam("userid")
          StringId userId,
      @BeanParam
          GetAllBadgesByUserRequest request) {
    checkAuthorization(false);
    validate(request);

    return userAdapterProvider.get()
        .getBadgeLevels(userId, request);
  }

  /**
   * Reassigns a user's departments with the no-argument check, not the own-or-admin check.
   */
  @POST
  @Path("{userid}/departments")
  public User updateDepartments(
      @Valid
      @NotNull
      @PathParam("userid")
          StringId userId,
      @NotNull
          UpdateDepartmentsByUserRequest request) {
    checkAuthorization();
    validate(request);

    return userAdapterProvider.get()
        .updateDepartments(userId, request);
  }

  /**
   * Under JAX-RS matching the literal segment "facility" wins over the {userid} template, so this
   * handler serves /users/facility.
   */
  @GET
  @Path("facility")
  public FacilityBooking getFacilityStatus() {
    IntranetUserSessionId sessionId = checkAuthorization(false);
    // Uses the caller's own user id from the session, not an id from the path.
    final StringId userId = new StringId(sessionId.getUserId());

    return userAdapterProvider.get().getFacilityStatus(userId);
  }

  @GET
  @Path("tickets/result")
  public GetTicketsResultResponse getTicketsResult() {
    IntranetUserSessionId sessionId = checkAuthorization(false);
    final StringId userId = new StringId(sessionId.getUserId());

    return userAdapterProvider.get()
        .getTicketsResult(userId);
  }

  /** Allows access for admins and for the user the request refers to. */
  private IntranetUserSessionId checkAuthorization(StringId userId) {
    IntranetUserSessionId sessionId = super.checkAuthorization(false);
    // Compares the session's user id with the raw id string from the path.
    if (!sessionId.isAdmin() && !sessionId.getUserId()
        .equals(userId.getId())) {
      throw new WebApplicationException(Status.UNAUTHORIZED);
    }
    return sessionId;
  }
}
