/*
 * Starts ScanViewPro on stubs/devices/lms.xml through StandInHost and reaches its
 * ScanViewController through two private fields. It switches measuring on from the Swing thread
 * and waits until the controller's model holds scan data. Then it sets the device offline and
 * checks that the model reports offline and has dropped its scan data.
 */
package de.galrivio.sopas.control.fieldeditor.sopasaccess.scanview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewController;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewPanel;
import de.galrivio.sopas.device.api.StandInDevice;
import de.galrivio.sopas.host.StandInHost;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ScanViewProTest {

	/** The live scan reaches the view, and going offline clears it. */
	@Test
	public void showsLiveScanUntilDeviceGoesOffline() throws Exception {
		ScanViewPro view = (ScanViewPro) StandInHost.start(new File("stubs/devices/lms.xml"), "ScanViewPro");
		// ScanViewPro keeps a ScanViewPanel in m_scanView, and the panel keeps the controller in
		// m_controller. Both fields are private, so both are opened before the nested get.
		Field f = ScanViewPro.class.getDeclaredField("m_scanView");
		f.setAccessible(true);
		Field c = ScanViewPanel.class.getDeclaredField("m_controller");
		c.setAccessible(true);
		final ScanViewController controller = (ScanViewController) c.get(f.get(view));
		final StandInDevice device = (StandInDevice) view.getContext().getDevice();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				controller.setActiveMeassuring(true);
			}
		});
		// Scan data arrive in the background. The loop polls every 100 ms, at most 40 times (about
		// 4 s), and stops as soon as the model holds data. If the data never come, the next line
		// fails with a NullPointerException rather than an assertion message.
		for (int i = 0; i < 40 && controller.getModel().getScanData() == null; i++) {
			Thread.sleep(100);
		}
		// The first scan channel of the live scan must hold 541 values.
		assertEquals(541, controller.getModel().getScanData().getScanData(0).length);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Going offline is set on the Swing thread, and the model's reaction must already
				// show once invokeAndWait returns.
				device.setOnline(false);
			}
		});
		assertFalse(controller.getModel().isOnline());
		assertNull(controller.getModel().getScanData());
	}
}
