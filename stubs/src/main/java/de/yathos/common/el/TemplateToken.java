// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.el;

import javax.el.ELProcessor;

/**
 * A parsed template or a part of it, see {@link TemplateParser}.
 */
public interface TemplateToken {

	/**
	 * Writes the output of this token into result, evaluating its expressions with the processor.
	 *
	 * @param result
	 *            The output
	 * @param processor
	 *            The processor that evaluates the expressions
	 * @param escapingType
	 *            The escaping applied to evaluated values; literal text is written unchanged
	 * @throws javax.el.ELException
	 *             if an expression can not be evaluated
	 */
	void executeToken(StringBuilder result, ELProcessor processor, EscapingType escapingType);
}
