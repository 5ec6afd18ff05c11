// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.validation;

import static java.lang.annotation.ElementType.ANNOTATION_TYPE;
import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.ElementType.TYPE_USE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated string must be null or an absolute URL with a scheme and a host, e.g. {@code https://example.com/a.png}.
 */
@Documented
@Constraint(validatedBy = URLStringValidator.class)
@Retention(RUNTIME)
@Target({ FIELD, METHOD, PARAMETER, ANNOTATION_TYPE, TYPE_USE })
public @interface URLString {

	String message() default "must be an absolute URL";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
