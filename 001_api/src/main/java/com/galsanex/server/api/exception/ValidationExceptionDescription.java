package com.galsanex.server.api.exception;

import java.util.List;

/**
 * Body of a 400 response to a request that failed validation; it lists every violation found.
 */
public class ValidationExceptionDescription {

	private final List<Violation> violations;

	/**
	 * The list is kept by reference, not copied, and keeps the order it was given in.
	 */
	public ValidationExceptionDescription(List<Violation> violations) {
		this.violations = violations;
	}

	public List<Violation> getViolations() {
		return violations;
	}
}
