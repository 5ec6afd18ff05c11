package com.galsanex.server.api.exception;

/**
 * Thrown when an update carries a version that differs from the stored one, that is when the
 * client changed an outdated copy; it rolls back the transaction like every
 * ManagerRuntimeException.
 */
public class VersionConflictException extends ManagerRuntimeException {

	/**
	 * Declared explicitly so serialized instances stay readable after compatible changes to the
	 * class, rather than depending on a computed default value.
	 */
	private static final long serialVersionUID = -2415310733190187212L;

	public VersionConflictException() {
		super();
	}

	public VersionConflictException(String message, Throwable cause) {
		super(message, cause);
	}

	public VersionConflictException(String message) {
		super(message);
	}

	public VersionConflictException(Throwable cause) {
		super(cause);
	}
}
