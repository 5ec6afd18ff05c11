/*
 * Serves the challenges resource. It lists, reads, creates and updates challenges, completes a
 * challenge, reads its result, and lists its tasks and departments. Create and update take a
 * multipart form with a JSON request part plus a challenge image, a badge image and any number of
 * badge level images. Writes, completion and department listing need an admin session; listing,
 * reading, results and tasks accept any logged-in user. Where the adapter takes a user id, it gets
 * null for admins and the caller's id otherwise, and adapter exceptions map to 409, 404 and 405.
 */
package com.galsanex.server.io;

import com.galsanex.api.GetAllChallengeRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.adapter.ChallengeAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.exception.DuplicateBeanException;
import com.galsanex.server.api.exception.MethodNotAllowedException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.request.CreateChallengeRequest;
import com.galsanex.server.api.request.UpdateChallengeRequest;
import com.galsanex.server.api.response.GetAllChallengeResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.api.response.GetChallengeResultResponse;
import com.galsanex.server.api.session.IntranetUserSessionId;
import com.galsanex.server.api.util.ImageData;
import com.galsanex.server.api.validation.group.Create;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;
import io.swagger.v3.oas.annotations.parameters.RequestBody;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

@Path("challenges")
@ApplicationScoped
public class ChallengeRest extends BaseRest {

	/**
	 * Form field names: two single images plus a repeatable list of badge level images.
	 */
	private static final String MULTI_PART_KEY_IMAGE = "image";
	private static final String MULTI_PART_KEY_IMAGE_BADGE = "badgeImage";
	private static final String MULTI_PART_KEY_IMAGE_BADGE_LEVEL = "badgeLevelImage";

	/**
	 * Resolved through get() on each call rather than held as one instance by this
	 * application-scoped resource.
	 */
	@Inject
	private Provider<ChallengeAdapter> challengeAdapterProvider;

	/**
	 * Any logged-in user may list; admins pass a null user id to the adapter, others pass their
	 * own id wrapped as a StringId.
	 */
	@GET
	public GetAllChallengeResponse getChallenges(
			@BeanParam GetAllChallengeRequest request) {
		IntranetUserSessionId sessionId = checkAuthorization(false);
		validate(request);
		StringId userId = null;
		if (!sessionId.isAdmin()) {
			userId = new StringId(sessionId.getUserId());
		}
		return challengeAdapterProvider.get().getChallenges(request, userId);
	}

	@POST
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@RequestBody(content = @Content(schema = @Schema(type = "object", requiredProperties = MULTI_PART_KEY_REQUEST), schemaProperties = {
			@SchemaProperty(name = MULTI_PART_KEY_REQUEST, schema = @Schema(implementation = CreateChallengeRequest.class)),
			@SchemaProperty(name = MULTI_PART_KEY_IMAGE, schema = @Schema(type = "object")),
			@SchemaProperty(name = MULTI_PART_KEY_IMAGE_BADGE, schema = @Schema(type = "object")),
			@SchemaProperty(name = MULTI_PART_KEY_IMAGE_BADGE_LEVEL, array = @ArraySchema(schema = @Schema(type = "object"))) }))
	public Challenge createChallenge(
			FormDataMultiPart multiPart) {

		checkAuthorization();
		CreateChallengeRequest request = parseMultiPartRequest(multiPart, CreateChallengeRequest.class);
		// If the request part parses to null, an empty request takes its place, so the image
		// setters have a target and validation judges the empty content.
		if (request == null) {
			request = new CreateChallengeRequest();
		}
		Optional.ofNullable(multiPart.getField(MULTI_PART_KEY_IMAGE)).map(ImageData::new).ifPresent(request::setImage);
		// The badge image is a separate single part from the challenge image; each is set only
		// when present.
		Optional.ofNullable(multiPart.getField(MULTI_PART_KEY_IMAGE_BADGE)).map(ImageData::new).ifPresent(request::setBadgeImage);
		// Without badgeLevelImage parts this is an empty list, so setBadgeLevelImages is always
		// called; two parts give two ImageData entries.
		List<FormDataBodyPart> levelImageParts = Optional.ofNullable(multiPart.getFields(MULTI_PART_KEY_IMAGE_BADGE_LEVEL)).orElse(Collections.emptyList());
		List<ImageData> levelImages = levelImageParts.stream().map(ImageData::new).collect(Collectors.toList());
		request.setBadgeLevelImages(levelImages);
		
		// Create-group constraints are checked on top of the defaults, after all images are
		// attached.
		validate(request, Default.class, Create.class);
		try {
			return challengeAdapterProvider.get().create(request);
		} catch (DuplicateBeanException e) {
			// A duplicate becomes 409 with the adapter's message.
			throw new WebApplicationException(e.getMessage(), Status.CONFLICT);
		}
	}

	@GET
	@Path("{challengeid}")
	public Challenge getChallenge(
			@Valid
			@NotNull
			@PathParam("challengeid")
			final StringId challengeId) {
		// Any logged-in user may read; the adapter gets null for admins and the caller's id
		// otherwise.
		IntranetUserSessionId sessionId = checkAuthorization(false);
		StringId userId = null;
		if (!sessionId.isAdmin()) {
			userId = new StringId(sessionId.getUserId());
		}
		try {
			return challengeAdapterProvider.get().getChallenge(challengeId, userId);
		} catch (UnknownEntityException e) {
			// An unknown id becomes 404 with the adapter's message.
			throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
		}
	}

	@POST
	@Path("{challengeid}")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@RequestBody(content = @Content(schema = @Schema(type = "object", requiredProperties = MULTI_PART_KEY_REQUEST), schemaProperties = {
			@SchemaProperty(name = MULTI_PART_KEY_REQUEST, schema = @Schema(implementation = UpdateChallengeRequest.class)),
			@SchemaProperty(name = MULTI_PART_KEY_IMAGE, schema = @Schema(type = "object")),
			@SchemaProperty(name = MULTI_PART_KEY_IMAGE_BADGE, schema = @Schema(type = "object")),
			@SchemaProperty(name = MULTI_PART_KEY_IMAGE_BADGE_LEVEL, array = @ArraySchema(schema = @Schema(type = "object"))) }))
	public Challenge updateChallenge(
			@Valid
			@NotNull
			@PathParam("challengeid")
			final StringId challengeId,
			FormDataMultiPart multiPart) {

		checkAuthorization();
		UpdateChallengeRequest request = parseMultiPartRequest(multiPart, UpdateChallengeRequest.class);
		// Same empty-request fallback as on create.
		if (request == null) {
			request = new UpdateChallengeRequest();
		}
		Optional.ofNullable(multiPart.getField(MULTI_PART_KEY_IMAGE)).map(ImageData::new).ifPresent(request::setImage);
		Optional.ofNullable(multiPart.getField(MULTI_PART_KEY_IMAGE_BADGE)).map(ImageData::new).ifPresent(request::setBadgeImage);
		List<FormDataBodyPart> levelImageParts = Optional.ofNullable(multiPart.getFields(MULTI_PART_KEY_IMAGE_BADGE_LEVEL)).orElse(Collections.emptyList());
		List<ImageData> levelImages = levelImageParts.stream().map(ImageData::new).collect(Collectors.toList());
		request.setBadgeLevelImages(levelImages);
		// Only the default group applies on update.
		validate(request);
		// The path id must equal the idHash of the challenge in the body; path c1 with body idHash
		// c2 is refused with 409 before any adapter call.
		if (!challengeId.getId().equals(request.getChallenge().getIdHash())) {
			throw new WebApplicationException(Response.Status.CONFLICT);
		}
		try {
			return challengeAdapterProvider.get().update(challengeId, request);
		} catch (VersionConflictException e) {
			// Four adapter failures are told apart: a version conflict gives a bare 409, a
			// duplicate 409 with its message, an unknown entity 404 and a disallowed operation
			// 405.
			throw new WebApplicationException(Response.Status.CONFLICT);
		} catch (DuplicateBeanException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.CONFLICT);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		} catch (MethodNotAllowedException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.METHOD_NOT_ALLOWED);
		}
	}

	@POST
	@Path("{challengeid}/complete")
	public Challenge completeChallenge(
			@Valid
			@NotNull
			@PathParam("challengeid")
			final StringId challengeId) {
		// Admin-only; unknown challenges give 404 and a MethodNotAllowedException gives 405 with
		// its message.
		checkAuthorization();
		try {
			return challengeAdapterProvider.get().complete(challengeId);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		} catch (MethodNotAllowedException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.METHOD_NOT_ALLOWED);
		}
	}

	@GET
	@Path("{challengeid}/result")
	public GetChallengeResultResponse getChallengeResult(
			@Valid
			@NotNull
			@PathParam("challengeid")
			final StringId challengeId) {
		// Open to any logged-in user, and unlike listing or reading, no user id is passed, so
		// admins and others make the same adapter call.
		checkAuthorization(false);
		try {
			return challengeAdapterProvider.get().getChallengeResult(challengeId);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		}
	}

	@GET
	@Path("{challengeId}/tasks")
	public GetAllTaskResponse getTasksByTaskChallenge(
			@Valid
			@NotNull
			@PathParam("challengeId")
			StringId challengeId,
			@BeanParam GetAllTaskRequest request) {
		IntranetUserSessionId sessionId = checkAuthorization(false);
		validate(request);
		try {
			// Non-admins are passed as a StringId built from their user id and null; admins pass
			// null. The challenge id and query bean follow.
			return challengeAdapterProvider.get().getTasks(sessionId.isAdmin() ? null : new StringId(sessionId.getUserId(),null), challengeId, request);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		} catch (MethodNotAllowedException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.METHOD_NOT_ALLOWED);
		}
	}
	
	@GET
	@Path("{challengeId}/departments")
	public GetAllDepartmentResponse getDepartmentsByChallenge(
			@Valid
			@NotNull
			@PathParam("challengeId")
			StringId challengeId,
			@BeanParam GetAllDepartmentRequest request) {
		// Admin-only; no adapter exception is caught here, so none is mapped to a status by this
		// method.
		checkAuthorization();
		validate(request);
		return challengeAdapterProvider.get().getDepartments(challengeId, request);
	}
}
