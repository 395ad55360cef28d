/*
 * Starts the barcode and volume result lists on the stub device, which pushes results on its own.
 * The tests wait on the event thread until rows appear, then check the table cells and the FO
 * print output. terminate is called before the clear button, and the assertions after it then
 * expect the cleared table and print output to stay that way.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.host.SwingTestSupport;

import java.awt.Image;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

/** ETBarcodeList and ETVMSResultList: live lists of the results the device pushes. */
public class ETResultListsTest {

	/** Newest result on top; clearing leaves one empty row; the print output lists the results. */
	@Test
	public void barcodeListShowsPushedResultsAndClears() throws Exception {
		final DAControl list = DevicePageHost.start("BarcodeList");
		final JTable table = SwingTestSupport.find(list.getComponent(), JTable.class, 0);
		// Two rows are needed to compare the newest result with the one before it.
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() >= 2;
			}
		}));
		// All three cell reads run in one event-thread task, so they see the same table state.
		Object[] newest = SwingTestSupport.onSwing(new Callable<Object[]>() {
			public Object[] call() {
				return new Object[] { table.getValueAt(0, 1), table.getValueAt(1, 1), table.getColumnName(0) };
			}
		});
		// the device cycles through the results with index 1, 2, 3, 4
		assertEquals(((Number) newest[1]).intValue() % 4 + 1, ((Number) newest[0]).intValue());
		assertEquals("Content", newest[2]);

		StringBuffer print = new StringBuffer();
		list.buildPrintOutput(print, new ArrayList<Image>());
		// Either content is accepted, since what the list holds depends on when the results
		// arrived.
		assertTrue(print.toString(), print.toString().contains("<fo:block>4006381333931</fo:block>")
				|| print.toString().contains("<fo:block>PKG-0002-XY</fo:block>"));

		// terminate is called first; the cleared table is then expected to have one row with an
		// empty first cell.
		SwingTestSupport.onSwing(() -> list.terminate());
		SwingTestSupport.onSwing(new Callable<Object>() {
			public Object call() {
				SwingTestSupport.find(list.getComponent(), JButton.class, 0).doClick();
				return null;
			}
		});
		assertEquals(1, table.getRowCount());
		assertEquals(null, table.getValueAt(0, 0));
	}

	/** Each printed result has one cell under each header; cleared results are not printed. */
	@Test
	public void barcodeListPrintsACellPerHeaderAndNoClearedResults() throws Exception {
		final DAControl list = DevicePageHost.start("BarcodeList");
		final JTable table = SwingTestSupport.find(list.getComponent(), JTable.class, 0);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() >= 1;
			}
		}));
		SwingTestSupport.onSwing(() -> list.terminate());
		// rows[0] is the text before the first table row and rows[1] is the header row, so
		// comparisons start at index 2.
		String[] rows = print(list);
		assertTrue(rows.length > 2);
		for (int i = 2; i < rows.length; i++)
			assertEquals(rows[i], rows[1].split("<fo:table-cell>").length, rows[i].split("<fo:table-cell>").length);
		SwingTestSupport.onSwing(() -> SwingTestSupport.find(list.getComponent(), JButton.class, 0).doClick());
		// After clearing, only the leading text and the header row remain.
		assertEquals(2, print(list).length);
	}

	/** The print output's table rows, the header row first after what comes before the table. */
	private static String[] print(DAControl list) {
		StringBuffer print = new StringBuffer();
		list.buildPrintOutput(print, new ArrayList<Image>());
		// The split is taken from the table body onward, so rows the print output may have before
		// the table body do not count.
		return print.substring(print.indexOf("<fo:table-body>")).split("<fo:table-row>");
	}

	/** Each pushed volume result becomes a row; the angle is shown with two decimals. */
	@Test
	public void vmsResultListShowsPushedResults() throws Exception {
		final DAControl list = DevicePageHost.start("VMSResultList");
		final JTable table = SwingTestSupport.find(list.getComponent(), JTable.class, 0);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the last row's first column shows "1".
				return table.getRowCount() >= 1 && "1".equals(table.getValueAt(table.getRowCount() - 1, 0));
			}
		}));
		assertEquals("600", table.getValueAt(table.getRowCount() - 1, 1));
		// Column 4 shows the angle with two decimals, as "2.50", and the print output must contain
		// the same text.
		assertEquals("2.50", table.getValueAt(table.getRowCount() - 1, 4));
		StringBuffer print = new StringBuffer();
		list.buildPrintOutput(print, new ArrayList<Image>());
		assertTrue(print.toString(), print.toString().contains("2.50"));
		SwingTestSupport.onSwing(() -> list.terminate());
	}
}
