/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public class DAInvalidTypeException extends DAException {
	public DAInvalidTypeException(String message) { super(message); }
}
