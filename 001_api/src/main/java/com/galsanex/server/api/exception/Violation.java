package com.galsanex.server.api.exception;

/**
 * One failed constraint in a 400 response: the property path and the validator's message.
 */
public class Violation {

	private final String path;
	private final String message;

	/**
	 * Both values are stored as given; neither is checked for null or blank.
	 */
	public Violation(String path, String message) {
		this.path = path;
		this.message = message;
	}

	/**
	 * @return The property path of the violated constraint, for example "task.name".
	 */
	public String getPath() {
		return path;
	}

	public String getMessage() {
		return message;
	}
}
