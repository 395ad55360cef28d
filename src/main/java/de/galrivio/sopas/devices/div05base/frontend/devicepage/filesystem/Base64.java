/*
 * Thin wrapper over java.util.Base64 for the file transfer code. Encoding always uses the basic
 * alphabet on one line, and decoding uses the MIME decoder.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

/**
 * Base64 coding of the file data sent to and read from the device (the "data" attribute of a
 * filecontent packet, the buffers of the remote accessor). The coding itself is done by
 * java.util.Base64; the text is written without line breaks.
 */
public class Base64
{
	private Base64()
	{
	}

	/**
	 * @param source the bytes to encode
	 * @return the Base64 text, without line breaks
	 */
	public static String encodeBytes(byte[] source)
	{
		// The basic encoder never inserts line breaks.
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * @param source the bytes to encode
	 * @param options coding options; the only one the callers pass, 8 (no line breaks), is how
	 *            the text is always written
	 * @return the Base64 text, without line breaks
	 */
	public static String encodeBytes(byte[] source, int options)
	{
		// options has no effect; every value produces the same output as the one-argument form.
		return encodeBytes(source);
	}

	/**
	 * @param text Base64 text; line breaks in it are skipped
	 * @return the decoded bytes
	 */
	public static byte[] decode(String text)
	{
		// The MIME decoder ignores characters outside the Base64 alphabet, such as line breaks.
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	/**
	 * @param text buffer holding Base64 text
	 * @param offset index of the first character to decode
	 * @param length number of characters to decode
	 * @return the decoded bytes
	 */
	public static byte[] decode(StringBuffer text, int offset, int length)
	{
		// Decodes the characters from offset up to offset + length; a range past the end of the
		// buffer throws StringIndexOutOfBoundsException.
		return decode(text.substring(offset, offset + length));
	}
}
