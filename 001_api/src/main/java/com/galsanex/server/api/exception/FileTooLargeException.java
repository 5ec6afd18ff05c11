/*
 * Unchecked exception for a file that is too large. Because it extends ManagerRuntimeException,
 * its rollback-marking application exception annotation applies and the transaction is rolled
 * back.
 */
package com.galsanex.server.api.exception;

public class FileTooLargeException extends ManagerRuntimeException {

	private static final long serialVersionUID = 966365709171496119L;

	public FileTooLargeException() {
		super();
	}

	public FileTooLargeException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileTooLargeException(String message) {
		super(message);
	}

	public FileTooLargeException(Throwable cause) {
		super(cause);
	}
}
