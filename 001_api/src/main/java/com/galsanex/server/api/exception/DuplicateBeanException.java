/*
 * Unchecked exception for a duplicate bean. It inherits @ApplicationException(rollback = true,
 * inherited = true) from ManagerRuntimeException, so throwing it rolls back the transaction.
 */
package com.galsanex.server.api.exception;

public class DuplicateBeanException extends ManagerRuntimeException {

	private static final long serialVersionUID = -1087525201107048248L;

	public DuplicateBeanException() {
		super();
	}

	public DuplicateBeanException(String message, Throwable cause) {
		super(message, cause);
	}

	public DuplicateBeanException(String message) {
		super(message);
	}

	public DuplicateBeanException(Throwable cause) {
		super(cause);
	}
}
