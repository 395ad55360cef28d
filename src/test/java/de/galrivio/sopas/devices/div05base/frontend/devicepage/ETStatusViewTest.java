/*
 * Starts the status view on a simulated device and waits until its table holds the configured
 * messages. It then changes the MsgTimeFormat variable and checks that the time column is redrawn
 * in the other format. The print output, built into a StringBuffer as XSL-FO, must carry the
 * message text too.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.host.SwingTestSupport;

import java.awt.Image;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JTable;

import org.junit.Test;

public class ETStatusViewTest {

	/** The table lists the messages of the configured variables; a time-format event switches the time columns. */
	@Test
	public void showsMessagesAndFollowsTimeFormat() throws Exception {
		final DAControl view = DevicePageHost.start("StatusView");
		final JTable table = SwingTestSupport.find(view.getComponent(), JTable.class, 0);
		// The rows arrive asynchronously, so the count is polled on the Swing thread before any
		// cell is read.
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() == 3;
			}
		}));
		// fatal (none), error, warning, info; debug only for developers, the persistent warning
		// only from the service levels on
		assertEquals("Error", table.getValueAt(0, 0));
		assertEquals("1:02:05", table.getValueAt(0, 1));
		assertEquals("Motor overload", table.getValueAt(0, 3));
		assertEquals("0x1A2", table.getValueAt(1, 7));
		assertEquals("Device started", table.getValueAt(2, 3));

		IDAVariable format = view.getContext().getDevice().getVariable("MsgTimeFormat");
		IDANode unix = format.read();
		// Value 1 selects the date-and-time form, so row 0's time reads 14.12.16 08:22:05 instead
		// of 1:02:05.
		unix.setValue(1);
		format.write(unix);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return "14.12.16 08:22:05".equals(table.getValueAt(0, 1));
			}
		}));

		StringBuffer print = new StringBuffer();
		// The image list stays empty here; only the text blocks are checked.
		view.buildPrintOutput(print, new ArrayList<Image>());
		assertTrue(print.toString(), print.toString().contains("<fo:block>Motor overload</fo:block>"));
		SwingTestSupport.onSwing(() -> view.terminate());
	}
}
