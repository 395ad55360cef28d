/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

public class DAToolException extends Exception {
	public DAToolException(String message) {
		super(message);
	}
}
