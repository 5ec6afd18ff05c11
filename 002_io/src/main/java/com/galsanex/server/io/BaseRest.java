/*
 * Shared base for the JAX-RS resources, offering session checks, Bean Validation of request beans,
 * and two ways to turn a body into an object: Base64-encoded JSON strings and the JSON part of a
 * multipart form. Subclasses call a check method first, which returns the session or throws 401 or
 * 403, then parse and validate. Failures surface as WebApplicationException with a matching
 * status.
 */
package com.galsanex.server.io;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galsanex.api.ModelBase;
import com.galsanex.server.api.exception.ValidationExceptionDescription;
import com.galsanex.server.api.exception.Violation;
import com.galsanex.server.api.session.IntranetUserSessionId;

import de.yathos.common.authentication.session.HttpServletAuthenticator;
import de.yathos.common.authentication.session.HttpSessionAuthenticator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Consumes({ MediaType.APPLICATION_JSON })
public class BaseRest {

	public static final String CONTENTUPLOAD_REQUEST_HEADER = "X-Content-Upload-Request";
	protected static final String MULTI_PART_KEY_REQUEST = "request";

	// Named after the runtime subclass, so warnings from BadgeRest are logged under BadgeRest
	// rather than BaseRest.
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Inject
	@HttpSessionAuthenticator
	protected HttpServletAuthenticator<IntranetUserSessionId> sessionAuthenticator;

	// Request and response are injected by JAX-RS and handed together to the authenticator to look
	// up the logged-in session.
	@Context
	protected HttpServletResponse servletResponse;

	@Context
	protected HttpServletRequest servletRequest;


	@Inject
	private Provider<Validator> validatorProvider;

	// Defaults to admin-only.
	protected IntranetUserSessionId checkAuthorization() {
		return checkAuthorization(true);
	}

	// No session gives 401; a non-admin session gives 403 only when onlyAdmin is true, so false
	// admits any logged-in user.
	protected IntranetUserSessionId checkAuthorization(boolean onlyAdmin) {
		IntranetUserSessionId sessionId = sessionAuthenticator.getLoggedInSession(servletRequest, servletResponse);
		if (sessionId == null) {
			throw new WebApplicationException(Status.UNAUTHORIZED);
		}
		if (onlyAdmin && !sessionId.isAdmin()) {
			throw new WebApplicationException(Status.FORBIDDEN);
		}
		return sessionId;
	}

	// With no groups given, Bean Validation checks the Default group. All violations are gathered
	// into one 400 response listing each property path with its message; on success the same
	// request object comes back.
	protected <T extends ModelBase> T validate(T request, Class<?>... groups) {

		Set<ConstraintViolation<T>> violations = this.validatorProvider.get().validate(request, groups);
		if (!violations.isEmpty()) {
			List<Violation> violationDescriptions = violations.stream()
					.map(v -> new Violation(v.getPropertyPath().toString(), v.getMessage()))
					.collect(Collectors.toList());
			ValidationExceptionDescription description = new ValidationExceptionDescription(violationDescriptions);
			throw new WebApplicationException(Response.status(Status.BAD_REQUEST).entity(description).build());
		}
		return request;
	}

	// Expects Base64 of UTF-8 JSON. Malformed Base64 or JSON is logged and answered with 400.
	protected <T> T parseRequestFromString(ObjectMapper mapper, Class<T> type, String requestString) {
		try {
			String decodedRequestString = new String(Base64.getDecoder().decode(requestString), StandardCharsets.UTF_8);
			return mapper.readValue(decodedRequestString, type);
		} catch (IOException | IllegalArgumentException e) {
			log.warn("Could not parse upload request accompanying media upload.", e);
			throw new WebApplicationException(Status.BAD_REQUEST);
		}
	}

	// Same checks as checkAuthorization(false): a session is needed, admin rights never are.
	protected IntranetUserSessionId checkLoggedIn() {
		IntranetUserSessionId sessionId = sessionAuthenticator.getLoggedInSession(servletRequest, servletResponse);
		if (sessionId == null) {
			throw new WebApplicationException(Status.UNAUTHORIZED);
		}
		return sessionId;
	}

	protected <T> T parseMultiPartRequest(FormDataMultiPart multiPart, Class<T> clazz) {
		FormDataBodyPart requestBodyPart = multiPart.getField(MULTI_PART_KEY_REQUEST);
		// Forcing the part's media type to JSON makes getValueAs read it with a JSON reader,
		// whatever type the part was sent with.
		requestBodyPart.setMediaType(MediaType.APPLICATION_JSON_TYPE);
		return requestBodyPart.getValueAs(clazz);
	}
	
}
