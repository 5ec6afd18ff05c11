package com.galsanex.server.api.session;

import com.galsanex.server.api.db.user.User;

/**
 * Result of a successful login: the session id to store in the HTTP session and the user to
 * return to the client.
 */
public class LoginResponse {

    private final IntranetUserSessionId sessionId;
    private final User user;

    /**
     * Both are kept as given. The admin flag in the session id is fixed at this point, so a later
     * role change needs a new login.
     */
    public LoginResponse(final IntranetUserSessionId sessionId, final User user) {
        this.sessionId = sessionId;
        this.user = user;
    }

    public IntranetUserSessionId getSessionId() {
        return sessionId;
    }

    public User getUser() {
        return user;
    }
}
