/*
 * Starts the ETMSC800Status control of msc800.xml and watches two pushed states in turn. Each poll
 * takes the device-ready and read-result icons together with the time text, so icons 0 and 1
 * belong to 12:00:01 and icons 2 and 3 to 12:00:02. The control is stopped in finally even when a
 * wait or check fails.
 */
package de.galrivio.sopas.devices.msc800.frontend.devicepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.devices.msc800.frontend.controls.mdw.MDWHost;
import de.galrivio.sopas.host.SwingTestSupport;

import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/** The status page of stubs/devices/msc800.xml shows the pushed state and LEDs. */
public class ETMSC800StatusTest {

	@Test
	public void showsStateAndLeds() throws Exception {
		final DAControl c = MDWHost.start("msc800.xml", "ETMSC800Status");
		try {
			// Text fields by depth-first index: 0 date, 1 time, 2 speed.
			final JTextField time = SwingTestSupport.find(c.getComponent(), JTextField.class, 1);
			final JTextField speed = SwingTestSupport.find(c.getComponent(), JTextField.class, 2);
			// labels of the general panel: date, time, speed, device ready + LED, system ready + LED,
			// read result + LED
			final JLabel devReady = SwingTestSupport.find(c.getComponent(), JLabel.class, 4);
			// Counting the labels in the order above, 4 is the device-ready LED and 8 the
			// read-result LED.
			final JLabel readResult = SwingTestSupport.find(c.getComponent(), JLabel.class, 8);
			final Icon[] icons = new Icon[4];
			assertTrue(SwingTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					icons[0] = devReady.getIcon();
					icons[1] = readResult.getIcon();
					// The icons are taken in the same poll that sees this time, so they belong to
					// this state.
					return time.getText().equals("12:00:01");
				}
			}));
			assertTrue(SwingTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					icons[2] = devReady.getIcon();
					icons[3] = readResult.getIcon();
					return time.getText().equals("12:00:02");
				}
			}));
			assertEquals("2.5", speed.getText()); // 2500 mm/s
			assertEquals("14.12.26", SwingTestSupport.find(c.getComponent(), JTextField.class, 0).getText());
			// assertSame compares identity: the same icon object means the LED did not change, and
			// a different object means it did.
			assertSame(icons[0], icons[2]); // device ready stays on
			assertNotSame(icons[1], icons[3]); // read result goes off
		} finally {
			MDWHost.stop(c);
		}
	}
}
