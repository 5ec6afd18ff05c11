// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.el.util;

import javax.el.ELProcessor;

/**
 * Creates {@link ELProcessor}s backed by the container's EL implementation.
 */
public final class ELProcessorBuilder {

	private ELProcessorBuilder() {
	}

	/**
	 * Returns a new processor without variables; callers define them with {@link ELProcessor#defineBean(String, Object)}.
	 */
	public static ELProcessor createElProcessor() {
		return new ELProcessor();
	}
}
