package com.galsanex.server.api.exception;

import javax.ejb.ApplicationException;

/**
 * It is the base class and specific exception type for all the manager->service exception scenarios.
 *
 */
@ApplicationException(rollback = true, inherited = true) // ensures that if this exception is thrown, the transaction will automatically roll back
abstract public class ManagerRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 5757124441239187642L;

	public ManagerRuntimeException() {
		super();
	}

	public ManagerRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ManagerRuntimeException(String message) {
		super(message);
	}

	public ManagerRuntimeException(Throwable cause) {
		super(cause);
	}

}
