/*
 * Unchecked exception for an entity that cannot be found. Through ManagerRuntimeException's
 * inherited @ApplicationException(rollback = true), throwing it also rolls back the running
 * transaction.
 */
package com.galsanex.server.api.exception;

public class UnknownEntityException extends ManagerRuntimeException {

	private static final long serialVersionUID = -5969326853598859089L;

	public UnknownEntityException() {
		super();
	}

	public UnknownEntityException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnknownEntityException(String message) {
		super(message);
	}

	public UnknownEntityException(Throwable cause) {
		super(cause);
	}
}
