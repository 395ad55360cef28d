/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.utils;

public class Assert {
	/** Throws IllegalStateException when the condition does not hold. */
	public static void evalAssertion(boolean condition) {
		evalAssertion(condition, "Assertion failed");
	}

	public static void evalAssertion(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}
}
