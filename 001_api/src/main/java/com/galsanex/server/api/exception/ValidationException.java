package com.galsanex.server.api.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;

/**
 * Exception thrown by the managers to signal some input data validation issue that should be handled by client
 */
public class ValidationException extends ManagerRuntimeException {

	private static final long serialVersionUID = -4662892263689049654L;
	/**
	 * Null only when the no-argument constructor was used; every other constructor sets a list.
	 */
	private List<ConstraintViolation<?>> violatedFields;

	/**
	 * Leaves violatedFields null, so getViolatedFields returns null for exceptions built this way.
	 */
	public ValidationException() {
		super();
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
		violatedFields = Collections.emptyList();
	}

	public ValidationException(String message) {
		super(message);
		violatedFields = Collections.emptyList();
	}

	public ValidationException(Throwable cause) {
		super(cause);
		violatedFields = Collections.emptyList();
	}

	/**
	 * Private so that violation lists are built only through createValidationException.
	 */
	private ValidationException(final List<ConstraintViolation<?>> violatedFields) {
		this.violatedFields = violatedFields;
	}

	public List<ConstraintViolation<?>> getViolatedFields() {
		return violatedFields;
	}


	/**
	 * Constructs new exception based on passed {@code violations} set.
	 *
	 * @param violations constrain violations to be wrapped by the exception
	 * @param <T>        type of the validated entities
	 * @return constructed exception
	 */
	public static <T> ValidationException createValidationException(final Set<ConstraintViolation<T>> violations) {
		// Copying into an ArrayList widens each ConstraintViolation<T> to ConstraintViolation<?>,
		// which a Set<ConstraintViolation<T>> cannot be cast to. An empty set gives an empty list.
		return new ValidationException(new ArrayList<ConstraintViolation<?>>(violations));
	}

}
