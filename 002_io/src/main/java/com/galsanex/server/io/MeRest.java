/*
 * Handles the caller's own account. It returns the logged-in user, logs in by creating a session
 * from the adapter's login result, and logs out by destroying that session. The
 * sessionAuthenticator and the servlet request and response are not declared here; they are
 * reached through BaseRest.
 */
package com.galsanex.server.io;

import com.galsanex.api.LoginRequest;
import com.galsanex.server.api.adapter.UserAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.session.IntranetUserSessionId;
import com.galsanex.server.api.session.LoginResponse;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

@ApplicationScoped
@Path("me")
public class MeRest extends BaseRest {

	@Inject
	private Provider<UserAdapter> userAdapterProvider;

	public MeRest() {

	}

	@GET
	public User me() {
		// checkLoggedIn supplies the session; the user id inside it picks the user to return.
		IntranetUserSessionId sessionId = checkLoggedIn();
		StringId userId = new StringId(sessionId.getUserId());

		return userAdapterProvider.get().getUser(userId);
	}

	@POST
	@Path("login")
	public User login(@Valid @NotNull LoginRequest request) {
		// No authorization check comes before this call, because the session is created inside
		// logIn.
		LoginResponse response = logIn(request);

		return response.getUser();
	}

	@DELETE
	public void logout() {

		// Logout runs no authorization or login check before the session is destroyed.
		sessionAuthenticator.destroyLoggedInSession(servletRequest, servletResponse);
	}

	private LoginResponse logIn(LoginRequest loginRequest) {

		LoginResponse response = userAdapterProvider.get().login(loginRequest);

		// A null response from the adapter ends the call with 401, and no session is created.
		if (response == null) {
			throw new WebApplicationException(Response.Status.UNAUTHORIZED);
		}

		IntranetUserSessionId sessionId = response.getSessionId();
		sessionAuthenticator.createLoggedInSession(sessionId, servletRequest, servletResponse);

		return response;
	}

}
