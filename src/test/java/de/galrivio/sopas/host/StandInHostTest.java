/*
 * Starts the PerformanceBar control of example.xml through StandInHost and polls until its percent
 * label leaves 0 %. Then it checks that the label shows one of the pushed values and equals the
 * Performance variable read in the same Swing task.
 */
package de.galrivio.sopas.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;

import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StandInHostTest {

	/** PerformanceBar started through the host shows the value the device pushes (it starts at 0). */
	@Test
	public void performanceBarShowsDeviceValue() throws Exception {
		final DAControl bar = (DAControl) StandInHost.start(new File("stubs/devices/example.xml"), "PerformanceBar");
		final String[] shown = new String[2];
		// Up to 50 polls of 100 ms each, ending early once the label shows something other than 0
		// %.
		for (int i = 0; i < 50 && (shown[0] == null || shown[0].equals("0 %")); i++) {
			Thread.sleep(100);
			// Both values are read in one Swing task, so they come from the same moment.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					shown[0] = percentLabel(bar.getComponent()).getText();
					shown[1] = bar.getContext().getDevice().getVariable("Performance").read().getNumber() + " %";
				}
			});
		}
		// The shown text is the failure message, so a failure names what was seen.
		assertTrue(shown[0], shown[0].matches("(20|45|80|60) %"));
		assertEquals(shown[1], shown[0]);
		SwingTestSupport.onSwing(() -> bar.terminate());
	}

	/**
	 * Returns the first label whose text ends with %, or null if there is none.
	 */
	private static JLabel percentLabel(Component c) {
		for (JLabel l : SwingTestSupport.find(c, JLabel.class)) {
			if (l.getText().endsWith("%")) {
				return l;
			}
		}
		return null;
	}
}
