/*
 * Roles a user can hold, mapped through User_.userRole.
 */
package com.galsanex.server.api.db.user;

public enum UserRole {

	ADMIN,

	USER


}
