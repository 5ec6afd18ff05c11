// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.authentication.session;

import java.io.Serializable;

import javax.enterprise.context.Dependent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * {@link HttpServletAuthenticator} that keeps the logged-in session object as an attribute of the {@link HttpSession}. The container's session
 * cookie (JSESSIONID) identifies the client.
 * <p>
 * The bean is {@link Dependent} because its type has a type variable; it is injected for any {@code HttpServletAuthenticator<X>} with a
 * serializable X.
 *
 * @param <T>
 *            The type of the logged-in session object
 */
@Dependent
@HttpSessionAuthenticator
public class HttpSessionServletAuthenticator<T extends Serializable> implements HttpServletAuthenticator<T> {

	/** Name of the session attribute that holds the logged-in session object. */
	public static final String SESSION_ATTRIBUTE = HttpSessionServletAuthenticator.class.getName() + ".loggedInSession";

	@Override
	@SuppressWarnings("unchecked")
	public T getLoggedInSession(HttpServletRequest request, HttpServletResponse response) {
		HttpSession httpSession = request.getSession(false);
		if (httpSession == null) {
			return null;
		}
		try {
			return (T) httpSession.getAttribute(SESSION_ATTRIBUTE);
		} catch (IllegalStateException e) {
			// The session was invalidated meanwhile.
			return null;
		}
	}

	@Override
	public void createLoggedInSession(T session, HttpServletRequest request, HttpServletResponse response) {
		if (session == null) {
			throw new IllegalArgumentException("session must not be null");
		}
		HttpSession httpSession = request.getSession(false);
		if (httpSession == null) {
			httpSession = request.getSession(true);
		} else {
			// A new id on login prevents session fixation.
			request.changeSessionId();
		}
		httpSession.setAttribute(SESSION_ATTRIBUTE, session);
	}

	@Override
	public void destroyLoggedInSession(HttpServletRequest request, HttpServletResponse response) {
		HttpSession httpSession = request.getSession(false);
		if (httpSession == null) {
			return;
		}
		try {
			httpSession.removeAttribute(SESSION_ATTRIBUTE);
			httpSession.invalidate();
		} catch (IllegalStateException e) {
			// Already invalidated.
		}
	}
}
