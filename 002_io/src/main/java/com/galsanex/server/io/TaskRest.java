/*
 * Serves the "tasks" resource: it lists and reads tasks, creates and updates them from multipart
 * form data, completes a task from an uploaded image, and lists a task's departments. Each method
 * checks authorization first and delegates to a TaskAdapter fetched from the injected provider on
 * each call. When listing or reading, a non-admin session passes its own user id to the adapter,
 * and an admin session passes null. Create and update build their request from the JSON part read
 * by parseMultiPartRequest plus optional "symbol" and "image" file parts, validate the result, and
 * map adapter exceptions to 409 or 404.
 */
package com.galsanex.server.io;

import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.adapter.TaskAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.exception.DuplicateBeanException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.request.CreateTaskRequest;
import com.galsanex.server.api.request.GetAllDepartmentByTaskRequest;
import com.galsanex.server.api.request.UpdateTaskRequest;
import com.galsanex.server.api.response.CompleteTaskResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.api.session.IntranetUserSessionId;
import com.galsanex.server.api.util.ImageData;
import com.galsanex.server.api.validation.group.Create;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;
import io.swagger.v3.oas.annotations.parameters.RequestBody;

import java.io.InputStream;
import java.util.Optional;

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

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

@ApplicationScoped
@Path("tasks")
public class TaskRest extends BaseRest {

	/**
	 * These are the form field names read from the multipart body. The name of the request part,
	 * MULTI_PART_KEY_REQUEST, is inherited.
	 */
	private static final String MULTI_PART_KEY_SYMBOL = "symbol";
	private static final String MULTI_PART_KEY_IMAGE = "image";

	@Inject
	private Provider<TaskAdapter> taskAdapterProvider;

	public TaskRest() {

	}

	@GET
	public GetAllTaskResponse getTasks(@BeanParam GetAllTaskRequest request) {
		IntranetUserSessionId sessionId = checkAuthorization(false);
		validate(request);

		// Admin sessions leave userId null. Any other session passes its own id; for example, a
		// non-admin session with user id u1 sends new StringId(u1).
		StringId userId = null;
		if (!sessionId.isAdmin()) {
			userId = new StringId(sessionId.getUserId());
		}

		return taskAdapterProvider.get().getTasks(request, userId);
	}

	@GET
	@Path("{taskid}")
	public Task getTask(@Valid @NotNull @PathParam("taskid") StringId taskId) {
		IntranetUserSessionId sessionId = checkAuthorization(false);

		StringId userId = null;
		if (!sessionId.isAdmin()) {
			userId = new StringId(sessionId.getUserId());
		}

		// Only UnknownEntityException is translated here, into 404.
		try {
			return taskAdapterProvider.get().getTask(taskId, userId);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		}
	}

	@POST
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@RequestBody(
			content = @Content(
					schema = @Schema(
							type = "object",
							requiredProperties = {MULTI_PART_KEY_REQUEST, MULTI_PART_KEY_SYMBOL}
					),
					schemaProperties = {
							@SchemaProperty(
									name = MULTI_PART_KEY_REQUEST,
									schema = @Schema(implementation = CreateTaskRequest.class)
							),
							@SchemaProperty(
									name = MULTI_PART_KEY_SYMBOL,
									schema = @Schema(type = "object")
							),
							@SchemaProperty(
									name = MULTI_PART_KEY_IMAGE,
									schema = @Schema(type = "object")
							)
					}
			)
	)
	public Task createTask(FormDataMultiPart multiPart) {
		checkAuthorization();

		// A missing request part falls back to an empty CreateTaskRequest, so the file parts can
		// still be attached. The validation below then decides whether the empty fields are
		// accepted.
		CreateTaskRequest request = parseMultiPartRequest(multiPart, CreateTaskRequest.class);
		if (request == null) {
			request = new CreateTaskRequest();
		}

		// The symbol is stored as a stream plus its file name, whereas updateTask wraps the symbol
		// in ImageData.
		FormDataBodyPart symbolBodyPart = multiPart.getField(MULTI_PART_KEY_SYMBOL);
		if (symbolBodyPart != null) {
			request.setSymbolInputStream(symbolBodyPart.getEntityAs(InputStream.class));
			request.setSymbolFileName(symbolBodyPart.getFormDataContentDisposition().getFileName());
		}

		// An absent image part leaves the request's image unset.
		Optional
				.ofNullable(multiPart.getField(MULTI_PART_KEY_IMAGE))
				.map(ImageData::new)
				.ifPresent(request::setImage);

		// Validation runs after all parts are attached, so constraints on the symbol and image
		// fields see the attached values.
		validate(request, Default.class, Create.class);

		try {
			return taskAdapterProvider.get().create(request);
		} catch (DuplicateBeanException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.CONFLICT);
		}
	}

	@POST
	@Path("{taskid}")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@RequestBody(
			content = @Content(
					schema = @Schema(
							type = "object",
							requiredProperties = {MULTI_PART_KEY_REQUEST}
					),
					schemaProperties = {
							@SchemaProperty(
									name = MULTI_PART_KEY_REQUEST,
									schema = @Schema(implementation = UpdateTaskRequest.class)
							),
							@SchemaProperty(
									name = MULTI_PART_KEY_SYMBOL,
									schema = @Schema(type = "object")
							),
							@SchemaProperty(
									name = MULTI_PART_KEY_IMAGE,
									schema = @Schema(type = "object")
							)
					}
			)
	)
	public Task updateTask(@Valid @NotNull @PathParam("taskid") StringId taskId, FormDataMultiPart multiPart) {
		checkAuthorization();

		// Uses the same empty-request fallback as createTask.
		UpdateTaskRequest request = parseMultiPartRequest(multiPart, UpdateTaskRequest.class);
		if (request == null) {
			request = new UpdateTaskRequest();
		}

		Optional
				.ofNullable(multiPart.getField(MULTI_PART_KEY_SYMBOL))
				.map(ImageData::new)
				.ifPresent(request::setSymbol);

		Optional
				.ofNullable(multiPart.getField(MULTI_PART_KEY_IMAGE))
				.map(ImageData::new)
				.ifPresent(request::setImage);

		// Only the default group runs here, whereas createTask adds the Create group.
		validate(request);

		// request.getTask() is read only after validation. The path id must equal the task's id
		// hash, or the call fails with 409. Unlike the department and facility updates, this
		// adapter call also receives the path id.
		if (!taskId.getId().equals(request.getTask().getIdHash())) {
			throw new WebApplicationException(Response.Status.CONFLICT);
		}

		try {
			return taskAdapterProvider.get().update(taskId, request);
		} catch (VersionConflictException e) {
			throw new WebApplicationException(Response.Status.CONFLICT);
		} catch (DuplicateBeanException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.CONFLICT);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		}
	}

	/**
	 * The body is raw image bytes rather than multipart, and the stream is handed to the adapter
	 * without being read here.
	 */
	@POST
	@Path("{taskid}/complete")
	@Consumes({"image/png", "image/jpeg", "image/jpg"})
	public CompleteTaskResponse completeTask(@Valid @NotNull @PathParam("taskid") StringId taskId,
			InputStream inputStream) {
		IntranetUserSessionId sessionId = checkAuthorization(false);
		// The completing user always comes from the session, whether or not it is an admin
		// session.
		StringId userId = new StringId(sessionId.getUserId());

		try {
			return taskAdapterProvider.get().completeTask(taskId, userId, inputStream);
		} catch (UnknownEntityException e) {
			throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
		}
	}

	@GET
	@Path("{taskid}/departments")
	public GetAllDepartmentResponse getDepartmentsByTask(@Valid @NotNull @PathParam("taskid") StringId taskId,
			@BeanParam GetAllDepartmentByTaskRequest request) {
		// Uses the no-argument checkAuthorization, unlike the task reads above, which pass false.
		checkAuthorization();
		validate(request);

		return taskAdapterProvider.get().getDepartments(taskId, request);
	}
}
