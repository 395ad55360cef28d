/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public class DAException extends RuntimeException {
	public DAException(String message) { super(message); }
	public DAException(String message, Throwable cause) { super(message, cause); }
}
