/*
 * Runs the alibi memory browser on a simulated device. The browser lists the log files, loads the
 * selected one into an AlibiRecordTable and filters it with the search fields. The helpers share
 * m_browser and m_table, which the test sets. Each helper does its Swing work on the Swing thread
 * and then waits for the table to reach an expected row count. The dialog answerer set up first
 * records any message the page shows, and that list must stay empty.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.alibistorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.DevicePageHost;
import de.galrivio.sopas.host.SwingTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.junit.Test;

public class ETAlibiMemoryBrowserTest {

	private ETAlibiMemoryBrowser m_browser;
	private AlibiRecordTable m_table;

	/** A device log is read and its records checked; searches filter by ident and time; a local log reads too. */
	@Test
	public void readsChecksAndSearchesLogs() throws Exception {
		// Set up before the page starts, so dialogs opened during start-up are already answered
		// and recorded.
		List<String> messages = DevicePageHost.answerDialogs("");
		m_browser = (ETAlibiMemoryBrowser) DevicePageHost.start("AlibiMemoryBrowser");
		m_table = SwingTestSupport.find(m_browser.getComponent(), AlibiRecordTable.class, 0);
		final JComboBox files = SwingTestSupport.find(m_browser.getComponent(), JComboBox.class, 0);
		assertEquals(4, files.getItemCount());
		assertEquals("61214.log", files.getItemAt(2)); // newest first
		// Loading this file yields five records; the first has a matching checksum, the fourth
		// does not.
		select(files, "61214.log", 5);
		assertEquals("yes", m_table.getValueAt(0, 2));
		assertEquals("no", m_table.getValueAt(3, 2));
		// Loading a file also sets the date field; only its year and day are compared.
		Calendar date = Calendar.getInstance();
		date.setTime((Date) SwingTestSupport.find(m_browser.getComponent(), JFormattedTextField.class, 0).getValue());
		assertEquals(2016, date.get(Calendar.YEAR));
		assertEquals(14, date.get(Calendar.DAY_OF_MONTH));

		search("", "", "PKG0003", 1);
		assertTrue(m_table.getValueAt(0, 3).toString().contains(";2310;"));
		// The time field takes a regular expression: 08:0[01]:.. matches the records from 08:00
		// and 08:01, three here.
		search("14.12.16 08:0[01]:..", "", "", 3);
		search("", "5", "", 1);

		// A file outside the device's list is loaded by its path. It is written in ISO-8859-1 with
		// the header line and one record whose checksum is valid.
		File local = File.createTempFile("alibi", ".log");
		Files.write(local.toPath(), ("Alibi memory log format V1.05\n"
				+ "R;14.12.16 08:00:01;1;MSC800;1.05;1250;g;0;0;420;310;150;mm;1;0;0;0;OK;PKG0001;0;AE34\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		select(files, local.getPath(), 1);
		assertEquals("yes", m_table.getValueAt(0, 2));
		assertTrue(messages.toString(), messages.isEmpty());
		SwingTestSupport.onSwing(() -> m_browser.terminate());
	}

	/**
	 * A non-editable JComboBox ignores a selection that is not in its list, so an unknown path is
	 * added to the model first.
	 */
	private void select(final JComboBox files, final String item, final int rows) throws Exception {
		SwingTestSupport.onSwing(new Callable<Object>() {
			public Object call() {
				if (((javax.swing.DefaultComboBoxModel) files.getModel()).getIndexOf(item) < 0) {
					files.addItem(item);
				}
				files.setSelectedItem(item);
				return null;
			}
		});
		waitForRows(rows);
	}

	/** Fills time, index and ident (fields 4 to 6 after date, version and checksum) and searches. */
	private void search(final String time, final String index, final String ident, int rows) throws Exception {
		SwingTestSupport.onSwing(new Callable<Object>() {
			public Object call() {
				SwingTestSupport.find(m_browser.getComponent(), JTextField.class, 3).setText(time);
				SwingTestSupport.find(m_browser.getComponent(), JTextField.class, 4).setText(index);
				SwingTestSupport.find(m_browser.getComponent(), JTextField.class, 5).setText(ident);
				// Buttons are tried in order until the one labeled Search is found and clicked.
				for (int i = 0;; i++) {
					JButton b = SwingTestSupport.find(m_browser.getComponent(), JButton.class, i);
					if ("Search".equals(b.getText())) {
						b.doClick();
						return null;
					}
				}
			}
		});
		waitForRows(rows);
	}

	/**
	 * The fixed pause lets the load or search begin before polling, so a row count left over from
	 * the previous state is not taken as the result.
	 */
	private void waitForRows(final int rows) throws Exception {
		Thread.sleep(300);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return m_table.getRowCount() == rows;
			}
		}));
	}
}
