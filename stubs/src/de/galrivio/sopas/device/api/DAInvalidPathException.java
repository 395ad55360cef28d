/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public class DAInvalidPathException extends DAException {
	public DAInvalidPathException(String message) { super(message); }
}
