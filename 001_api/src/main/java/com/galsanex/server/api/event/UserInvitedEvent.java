package com.galsanex.server.api.event;

import com.galsanex.server.api.db.user.User;

/**
 * This bean is a representation of the user invited event.
 *
 */
public class UserInvitedEvent {

	/**
	 * The password is the plain initial one, so the invitation mail can tell it to the user; the
	 * event must not be logged or stored.
	 */
	private final User user;
	private final String password;

	/**
	 * Both values are kept as given and never checked, so a null user or password passes through
	 * to the mail unchanged.
	 */
	public UserInvitedEvent(User user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * @return The user who was invited.
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @return The initial password of the invited user.
	 */
	public String getPassword() {
		return password;
	}

}
