// Stand-in for the de.yathos.common library, written for this project from its callers.
package de.yathos.common.authentication;

import java.security.SecureRandom;

/**
 * Creates random strings for salts and public id hashes.
 */
public final class SaltUtil {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	private static final SecureRandom RANDOM = new SecureRandom();

	private SaltUtil() {
	}

	/**
	 * Returns a random string of the given length made of ASCII letters and digits.
	 *
	 * @param length
	 *            The number of characters, not negative
	 * @return The random string
	 */
	public static String createRandomString(int length) {
		if (length < 0) {
			throw new IllegalArgumentException("length must not be negative");
		}
		char[] result = new char[length];
		for (int i = 0; i < length; i++) {
			result[i] = ALPHABET[RANDOM.nextInt(ALPHABET.length)];
		}
		return new String(result);
	}
}
