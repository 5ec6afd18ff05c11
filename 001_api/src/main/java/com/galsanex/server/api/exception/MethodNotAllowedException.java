package com.galsanex.server.api.exception;

/**
 * Thrown when an operation is refused in the current state of an entity, for example updating a
 * completed challenge; it rolls back the transaction like every ManagerRuntimeException.
 */
public class MethodNotAllowedException extends ManagerRuntimeException {

	/**
	 * Declared explicitly so serialized instances stay readable after compatible changes to the
	 * class, rather than depending on a computed default.
	 */
	private static final long serialVersionUID = 4583071985036552871L;

	public MethodNotAllowedException() {
		super();
	}

	public MethodNotAllowedException(String message, Throwable cause) {
		super(message, cause);
	}

	public MethodNotAllowedException(String message) {
		super(message);
	}

	public MethodNotAllowedException(Throwable cause) {
		super(cause);
	}
}
