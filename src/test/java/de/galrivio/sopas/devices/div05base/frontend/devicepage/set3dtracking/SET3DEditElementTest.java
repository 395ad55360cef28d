/*
 * Two tests start the 3D tracking edit element through StandInHost in a fresh temporary directory.
 * Each one copies an edited device description and tracking.properties there, points the JVM-wide
 * user.dir at it, and puts the old value back in finally. The first test shows the element in a
 * frame and clicks CONNECT and PLAY. It then waits for the table's first row, opens the details
 * list, changes one option, and reads back the settings that terminate wrote. The second test
 * renames the identity variable so reading fails. It catches the message dialog through a global
 * AWT listener and then terminates the page.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor.SwingDriver;
import de.galrivio.sopas.host.StandInHost;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** The 3D tracking view as the host runs it (needs the native Java 3D renderer, see README). */
public class SET3DEditElementTest {

	/**
	 * invokeAndWait blocks until r has run on the event thread, and rethrows anything r throws
	 * wrapped in an InvocationTargetException.
	 */
	private static void onSwing(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** A cell of the table's only row, read under the row list's lock: the view's threads replace the row (remove, insert). */
	private static String firstRow(SET3DTable table, int column) {
		Vector<?> rows = ((DefaultTableModel) table.getModel()).getDataVector();
		synchronized (rows) {
			// An empty string while no row exists yet lets the polling loop keep waiting instead
			// of failing with an index error.
			return rows.isEmpty() ? "" : String.valueOf(((Vector<?>) rows.get(0)).get(column));
		}
	}

	@Test
	public void tracksThePushedObjectsAndKeepsTheOptions() throws Exception {
		// user.dir is global to the JVM, so the old value is kept for the finally block.
		String userDir = System.getProperty("user.dir");
		File dir = Files.createTempDirectory("set3d").toFile();
		// a copy of the README's device whose belt edges (2000 / 500) differ from the default band (1000 / 0)
		File description = new File(dir, "3dtracking.xml");
		// The replacements match exact text only; if the stub's text differs, nothing changes and
		// the final bandRight assertion is what fails.
		Files.write(description.toPath(), new String(Files.readAllBytes(Paths.get("stubs/devices/3dtracking.xml")))
				.replace("\"AreaLeft\"><number value=\"1000\"", "\"AreaLeft\"><number value=\"2000\"")
				.replace("\"AreaRight\"><number value=\"0\"", "\"AreaRight\"><number value=\"500\"").getBytes());
		Files.copy(Paths.get("stubs/devices/tracking.properties"), new File(dir, "tracking.properties").toPath());
		// The settings read back at the end are looked up under dir/data/devices/tracker, which is
		// why user.dir must point at dir before the element starts.
		System.setProperty("user.dir", dir.getPath());
		final JFrame frame = new JFrame();
		try {
			final DAControl control = (DAControl) StandInHost.start(description, "SET3DEditElement");
			// Polls at most 100 times 50 ms (5 s) until the element has built its children; it
			// gives up silently, so a slow start shows up later as a failed button lookup.
			for (int i = 0; i < 100 && control.getComponent().getComponentCount() == 0; i++)
				Thread.sleep(50);
			onSwing(new Runnable() {
				public void run() {
					frame.add(control.getComponent());
					frame.setSize(1000, 700);
					frame.setVisible(true);
				}
			});
			SwingDriver.click(SwingDriver.button(frame, "CONNECT"));
			SwingDriver.click(SwingDriver.button(frame, "PLAY"));
			final SET3DTable table = SwingDriver.find(frame, SET3DTable.class).get(0);
			String size = "";
			// At most 160 times 50 ms (8 s); the assignment inside the condition keeps the last
			// cell read, so the assertion message shows what was actually there.
			for (int i = 0; i < 160 && !(size = firstRow(table, 1)).startsWith("400 x 400 x "); i++)
				Thread.sleep(50);
			assertTrue(size, size.startsWith("400 x 400 x "));

			// Details: the cell editor hands the click to the button, which lists the object's events once each
			onSwing(new Runnable() {
				public void run() {
					// Column 5 is the details column; editCellAt installs its editor, and
					// doClick(0) presses the editor's button without the usual pressed-state
					// delay.
					table.editCellAt(0, 5);
					((JButton) table.getEditorComponent()).doClick(0);
				}
			});
			assertEquals(3, SwingDriver.find(table.eventList.dialog, JList.class).get(0).getModel().getSize());

			// Options: hide the ruler; closing the page saves it in the settings file
			SwingDriver.click(SwingDriver.button(frame, "OPTIONS_DIALOG"));
			onSwing(new Runnable() {
				public void run() {
					// Searches every open window for the showing one that holds the colour
					// settings page, because the dialog is not reachable from the frame. The
					// second check box on that page is the ruler one, and pressing OK applies the
					// change.
					for (Window w : Window.getWindows()) {
						List<SET3DColorSettingsPage> pages = SwingDriver.find(w, SET3DColorSettingsPage.class);
						if (w.isShowing() && !pages.isEmpty()) {
							SwingDriver.find(pages.get(0), JCheckBox.class).get(1).setSelected(false);
							for (AbstractButton b : SwingDriver.find(w, AbstractButton.class))
								if ("OK".equals(b.getText()))
									b.doClick(0);
						}
					}
				}
			});
			onSwing(new Runnable() {
				public void run() {
					// Terminating on the event thread is what writes the settings file that the
					// next line opens.
					control.terminate();
				}
			});
			SET3DSettings saved = new SET3DFileIO().openSettings(dir + File.separator + "data" + File.separator + "devices"
					+ File.separator + "tracker" + File.separator);
			assertFalse(saved.viewRuler);
			assertEquals(0.5f, saved.bandRight, 0f);
		} finally {
			System.setProperty("user.dir", userDir);
			// Disposing in finally keeps a failed run from leaving the frame open for later tests.
			frame.dispose();
		}
	}

	@Test
	public void aFailedReadIsShownAndThePageStillCloses() throws Exception {
		String userDir = System.getProperty("user.dir");
		File dir = Files.createTempDirectory("set3d").toFile();
		// a device without the identity the view reads
		File description = new File(dir, "3dtracking.xml");
		Files.write(description.toPath(), new String(Files.readAllBytes(Paths.get("stubs/devices/3dtracking.xml")))
				.replace("\"DeviceIdent\"", "\"DeviceIdentity\"").getBytes());
		Files.copy(Paths.get("stubs/devices/tracking.properties"), new File(dir, "tracking.properties").toPath());
		System.setProperty("user.dir", dir.getPath());
		// notes and closes each message dialog as it opens
		final List<Object> shown = new CopyOnWriteArrayList<Object>();
		// Runs on the event thread for every window opening. Setting the pane's value closes a
		// dialog built by JOptionPane, so a modal message cannot block the test. The copy-on-write
		// list lets the test thread read what the event thread adds.
		AWTEventListener opened = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED)
				for (JOptionPane pane : SwingDriver.find(((WindowEvent) e).getWindow(), JOptionPane.class)) {
					shown.add(pane.getMessage());
					pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
				}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(opened, AWTEvent.WINDOW_EVENT_MASK);
		try {
			final DAControl control = (DAControl) StandInHost.start(description, "SET3DEditElement");
			// Passes once at least one message has been recorded; the test fails if waitFor
			// returns false.
			assertTrue(SwingDriver.waitFor(() -> !shown.isEmpty()));
			onSwing(new Runnable() {
				public void run() {
					control.terminate();
				}
			});
		} finally {
			// The listener is global, so it is removed here, or it would go on dismissing dialogs
			// in later tests.
			Toolkit.getDefaultToolkit().removeAWTEventListener(opened);
			System.setProperty("user.dir", userDir);
		}
	}
}
