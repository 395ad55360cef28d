/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.utils;

import java.io.ByteArrayOutputStream;

/** A growing buffer of bytes. */
public class ByteBuffer {
	private final ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();

	public void append(byte[] bytes) {
		m_bytes.write(bytes, 0, bytes.length);
	}

	public int getSize() {
		return m_bytes.size();
	}

	public byte getByteAt(int index) {
		return m_bytes.toByteArray()[index];
	}
}
