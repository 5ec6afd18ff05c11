// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.validation;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Validates {@link URLString}: null is valid, otherwise the value must parse as an absolute URI with a scheme and a host that
 * {@link java.net.URL} supports.
 */
public class URLStringValidator implements ConstraintValidator<URLString, String> {

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		if (value == null) {
			return true;
		}
		try {
			URI uri = new URI(value);
			if (uri.getScheme() == null || uri.getHost() == null) {
				return false;
			}
			// Fails for schemes without a URL handler.
			uri.toURL();
			return true;
		} catch (URISyntaxException | MalformedURLException | IllegalArgumentException e) {
			return false;
		}
	}
}
