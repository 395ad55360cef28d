/*
 * Checks that JIPAddress parses and formats dotted decimal sections and colon-separated hex
 * sections.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw.ipaddress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class JIPAddressTest {

	/**
	 * Returns once the Swing events queued so far have run, so what setValue queued has taken
	 * effect before it is read.
	 */
	private static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void parsesAndFormatsTheSections() throws Exception {
		JIPAddress ip = new JIPAddress();
		assertTrue(ip.isValueEmpty());
		assertFalse(ip.isValueValid());
		ip.setValue("192.168.010.300");
		flush();
		// A section above 255 is stored as 255, and leading zeros are dropped: 010 becomes 10.
		assertArrayEquals(new short[] { 192, 168, 10, 255 }, ip.getValue());
		assertEquals("192.168.10.255", ip.getStringValue());

		JIPAddress hex = new JIPAddress(4, ':', JIPAddress.HEX_FORMAT);
		hex.setValue("c0:a8:0:1");
		flush();
		// Hex sections come out as two upper-case digits, so 0 becomes 00.
		assertEquals("C0:A8:00:01", hex.getStringValue());
	}
}
