// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.authentication.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps the logged-in session object of a client between requests.
 *
 * @param <T>
 *            The type of the logged-in session object
 */
public interface HttpServletAuthenticator<T> {

	/**
	 * Returns the session object stored for the client of this request, or null if it is not logged in.
	 */
	T getLoggedInSession(HttpServletRequest request, HttpServletResponse response);

	/**
	 * Stores the session object for the client of this request, creating the HTTP session if needed.
	 */
	void createLoggedInSession(T session, HttpServletRequest request, HttpServletResponse response);

	/**
	 * Removes the session object of the client of this request and ends its HTTP session; does nothing if there is none.
	 */
	void destroyLoggedInSession(HttpServletRequest request, HttpServletResponse response);
}
