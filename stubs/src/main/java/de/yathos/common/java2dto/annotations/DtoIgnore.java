// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.java2dto.annotations;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

/**
 * Marks a property accessor or field that DTO generation leaves out.
 */
@Documented
@Retention(RUNTIME)
@Target({ METHOD, FIELD })
public @interface DtoIgnore {
}
