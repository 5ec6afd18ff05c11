/*
 * Serves the badges resource over JAX-RS. Listing, reading and a badge's tasks are GET calls;
 * create and update take a multipart form whose "request" part holds the JSON body and whose
 * optional image parts are attached to it as ImageData. Each method first demands an admin session
 * through BaseRest, validates the request bean where there is one, then calls a BadgeAdapter from
 * its provider. The adapter's checked exceptions are turned into HTTP statuses: 409 for duplicates
 * and version clashes, 404 for unknown entities and 405 for disallowed operations.
 */
package com.galsanex.server.io;

import com.galsanex.api.GetAllBadgeRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.adapter.BadgeAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.Badge;
import com.galsanex.server.api.exception.DuplicateBeanException;
import com.galsanex.server.api.exception.MethodNotAllowedException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.request.CreateTaskBadgeRequest;
import com.galsanex.server.api.request.UpdateTaskBadgeRequest;
import com.galsanex.server.api.response.GetAllBadgeResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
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

@Path("badges")
@ApplicationScoped
public class BadgeRest extends BaseRest {

	/**
	 * Form field names for the single badge image and the repeatable level images; the JSON body
	 * sits under the inherited request key.
	 */
	private static final String MULTI_PART_KEY_IMAGE = "image";
	private static final String MULTI_PART_KEY_LEVEL_IMAGE = "levelImage";

	/**
	 * Resolved through get() on each call rather than held as one instance by this
	 * application-scoped resource.
	 */
	@Inject
	private Provider<BadgeAdapter> badgeAdapterProvider;

	/**
	 * Admin-only listing; the query parameters are bound into the request bean and checked with
	 * the default group before the adapter builds the response.
	 */
	@GET
	public GetAllBadgeResponse getBadges(@BeanParam GetAllBadgeRequest request) {
		checkAuthorization();
		validate(request);
		return badgeAdapterProvider.get().getBadges(request);
	}

	@POST
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@RequestBody(content = @Content(schema = @Schema(type = "object", requiredProperties = MULTI_PART_KEY_REQUEST), schemaProperties = {
			@SchemaProperty(name = MULTI_PART_KEY_REQUEST, schema = @Schema(implementation = CreateTaskBadgeRequest.class)),
			@SchemaProperty(name = MULTI_PART_KEY_IMAGE, schema = @Schema(type = "object")),
			@SchemaProperty(name = MULTI_PART_KEY_LEVEL_IMAGE, array = @ArraySchema(schema = @Schema(type = "object"))) }))
	public Badge createBadge(
			FormDataMultiPart multiPart) {

		checkAuthorization();
		// The request part is read as JSON whatever content type the client gave it.
		CreateTaskBadgeRequest request = parseMultiPartRequest(multiPart, CreateTaskBadgeRequest.class);
		// A missing image part leaves the request's image untouched; a present one is wrapped as
		// ImageData.
		Optional.ofNullable(multiPart.getField(MULTI_PART_KEY_IMAGE)).map(ImageData::new).ifPresent(request::setImage);
		// getFields yields null when no part has this name, so the fallback makes that an empty
		// list; three levelImage parts give three ImageData entries.
		List<FormDataBodyPart> levelImageParts = Optional.ofNullable(multiPart.getFields(MULTI_PART_KEY_LEVEL_IMAGE)).orElse(Collections.emptyList());
		List<ImageData> levelImages = levelImageParts.stream().map(ImageData::new).collect(Collectors.toList());
		request.setLevelImages(levelImages);
		// Runs after the images are set, so they are part of the check; the Create group adds its
		// constraints to the default ones.
		validate(request, Default.class, Create.class);
		try {
			return badgeAdapterProvider.get().create(request);
		} catch (DuplicateBeanException e) {
			// A duplicate is reported as 409 with the adapter's message.
			throw new WebApplicationException(e.getMessage(), Status.CONFLICT);
		}

	}

	/**
	 * Admin-only lookup by the path id; an unknown id becomes 404 with the adapter's message.
	 */
	@GET
	@Path("{badgeid}")
	public Badge getBadge(
			@Valid
			@NotNull
			@PathParam("badgeid")
			final StringId badgeId) {
		checkAuthorization();
		try {
			return badgeAdapterProvider.get().getBadge(badgeId);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
		}
	}

	@POST
	@Path("{badgeid}")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@RequestBody(content = @Content(schema = @Schema(type = "object", requiredProperties = MULTI_PART_KEY_REQUEST), schemaProperties = {
			@SchemaProperty(name = MULTI_PART_KEY_REQUEST, schema = @Schema(implementation = UpdateTaskBadgeRequest.class)),
			@SchemaProperty(name = MULTI_PART_KEY_IMAGE, schema = @Schema(type = "object")),
			@SchemaProperty(name = MULTI_PART_KEY_LEVEL_IMAGE, array = @ArraySchema(schema = @Schema(type = "object"))) }))
	public Badge updateBadge(
			@Valid
			@NotNull
			@PathParam("badgeid")
			StringId badgeId,
			FormDataMultiPart multiPart) {

		checkAuthorization();
		UpdateTaskBadgeRequest request = parseMultiPartRequest(multiPart, UpdateTaskBadgeRequest.class);
		Optional.ofNullable(multiPart.getField(MULTI_PART_KEY_IMAGE)).map(ImageData::new).ifPresent(request::setImage);
		List<FormDataBodyPart> levelImageParts = Optional.ofNullable(multiPart.getFields(MULTI_PART_KEY_LEVEL_IMAGE)).orElse(Collections.emptyList());
		List<ImageData> levelImages = levelImageParts.stream().map(ImageData::new).collect(Collectors.toList());
		request.setLevelImages(levelImages);
		// Unlike create, only the default group is checked on update.
		validate(request);
		// The path id must equal the idHash of the badge in the body; path abc with body idHash
		// xyz is refused with 409 before the adapter runs.
		if (!badgeId.getId().equals(request.getTaskBadge().getIdHash())) {
			throw new WebApplicationException(Response.Status.CONFLICT);
		}
		try {
			return badgeAdapterProvider.get().update(badgeId, request);
		} catch (VersionConflictException e) {
			// A version conflict yields a bare 409, while a duplicate below yields 409 with a
			// message.
			throw new WebApplicationException(Response.Status.CONFLICT);
		} catch (DuplicateBeanException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.CONFLICT);
		}
	}

	/**
	 * Admin-only; an unknown badge maps to 404 and a MethodNotAllowedException to 405.
	 */
	@GET
	@Path("{badgeid}/tasks")
	public GetAllTaskResponse getTasksByTaskBadge(
			@Valid
			@NotNull
			@PathParam("badgeid")
			StringId badgeId,
			@BeanParam GetAllTaskRequest request) {
		checkAuthorization();
		validate(request);
		try {
			return badgeAdapterProvider.get().getTasks(badgeId, request);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
		} catch (MethodNotAllowedException e) {
			throw new WebApplicationException(e.getMessage(), Status.METHOD_NOT_ALLOWED);
		}
	}
}
