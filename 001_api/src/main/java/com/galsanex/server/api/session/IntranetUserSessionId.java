package com.galsanex.server.api.session;

import java.io.Serializable;

/**
 * What the HTTP session keeps about a logged-in user: the user's idHash and whether the user is
 * an admin. Both are fixed at login, so a role change takes effect at the next login.
 */
public class IntranetUserSessionId implements Serializable {
    /**
     * Declared explicitly because the container may serialize the HTTP session that holds this
     * object, for example across a restart.
     */
    private static final long serialVersionUID = 6412938470251436873L;

    private final String userId;
    private final boolean admin;

    public IntranetUserSessionId(final String userId, final boolean admin) {
        this.userId = userId;
        this.admin = admin;
    }

    /**
     * @return the idHash of the logged-in user, without a version.
     */
    public String getUserId() {
        return userId;
    }

    public boolean isAdmin() {
        return admin;
    }
}
