/*
 * Runs the event monitor control against the eventmonitor stub device as a user would. The class
 * setup selects every event, plays for a while, stops and keeps the plotted events; the tests then
 * record, save, reopen and clear. All tests share one control and the static fields below, and the
 * method name prefixes together with NAME_ASCENDING fix their order. ac_ uses the recording file
 * that ab_ leaves, and b_ compares a reopened save with the events setup logged. SwingDriver
 * answers the dialogs, and each answer must be queued before the click that opens its dialog.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import de.galrivio.sopas.host.SwingTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.host.StandInHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The event monitor as the host runs it: select the events, play, stop, save and open the recording. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SETEMEditElementTest {
	private static DAControl control;
	private static JComponent page;
	/**
	 * Maps each event variable to its events as index=value:type, sorted by name.
	 */
	private static Map<String, List<String>> logged;
	private static File recording;

	@BeforeClass
	public static void logSomeEvents() throws Exception {
		control = (DAControl) StandInHost.start(new File("stubs/devices/eventmonitor.xml"), "SETEMEditElement");
		page = control.getComponent();
		// The answer is queued before the click, since click waits on the Swing thread until the
		// modal event selection dialog is closed.
		SwingDriver.tickAllAndPress("OK");
		SwingDriver.click(SwingDriver.button(page, "CHOOSE_EVENTS"));
		SwingDriver.click(SwingDriver.button(page, "PLAY"));
		// The device pushes events while playing; a_ expects at least four light-barrier events
		// and two read-result events from this window.
		Thread.sleep(2300);
		SwingDriver.click(SwingDriver.button(page, "STOP"));
		Thread.sleep(300);
		logged = plotted();
	}

	@AfterClass
	public static void terminate() throws Exception {
		SwingTestSupport.onSwing(() -> control.terminate());
	}

	/** Each plot's events as "index=value", by event variable. */
	private static Map<String, List<String>> plotted() {
		// A TreeMap keeps the event names sorted, which fixes the key order that a_ compares as a
		// string.
		Map<String, List<String>> m = new TreeMap<String, List<String>>();
		for (SETEMMonitorableEvent plot : SwingDriver.find(page, SETEMMonitorableEvent.class)) {
			List<String> l = new ArrayList<String>();
			// Each plot's data is prepared for the range 0 to 1000000 before hasMoreElements and
			// nextElement walk it.
			plot.data.prepareDrawing(0, 1000000);
			while (plot.data.hasMoreElements()) {
				SETEMEvent e = (SETEMEvent) plot.data.nextElement();
				// Adding the value's class name makes the comparison in b_ check types as well as
				// values, so an Integer read back as a String would differ.
				l.add(e.getIndex() + "=" + e.getValue() + ":" + e.getValue().getClass().getSimpleName());
			}
			m.put(plot.eventName, l);
		}
		return m;
	}

	@Test
	public void a_playPlotsTheEventsTheDevicePushes() {
		assertEquals("[evLightBarrier, evObjectHeight, evReadResult]", logged.keySet().toString());
		assertTrue(logged.toString(), logged.get("evLightBarrier").size() >= 4);
		// The second light-barrier event is expected at index 500 with a Boolean value; object
		// heights are expected as Integers and read results as Strings.
		assertTrue(logged.get("evLightBarrier").get(1).matches("500=(true|false):Boolean"));
		assertTrue(logged.get("evObjectHeight").get(1).matches("500=\\d+:Integer"));
		assertTrue(logged.toString(), logged.get("evReadResult").size() >= 2);
		assertTrue(logged.get("evReadResult").get(1).endsWith(":String"));
	}

	/** The recorder's status line. */
	private static String recorder() {
		// Returns the first label starting with Recorder:, or null when there is none.
		for (JLabel l : SwingDriver.find(page, JLabel.class))
			if (l.getText() != null && l.getText().startsWith("Recorder:"))
				return l.getText();
		return null;
	}

	@Test
	public void ab_recordingStartsAgainAfterItsFileWasClosed() throws Exception {
		File first = File.createTempFile("emrec", ".txt");
		File second = File.createTempFile("emrec", ".txt");
		// The files are deleted again so the chooser is given paths that do not exist yet;
		// deleteOnExit still removes whatever the recorder writes there.
		first.delete();
		second.delete();
		first.deleteOnExit();
		second.deleteOnExit();
		AbstractButton record = SwingDriver.button(page, "RECORD");
		SwingDriver.chooseFile(first);
		SwingDriver.click(record);
		// The status label is waited for rather than read at once.
		assertTrue(SwingDriver.waitOnSwing(() -> "Recorder: on".equals(recorder())));
		SwingDriver.click(record); // pause
		// not appending closes the first file; cancelling the choice of the next one leaves the recorder off
		SwingDriver.cancelFile();
		SwingDriver.clickAndAnswer(record, JOptionPane.NO_OPTION);
		// The first file was closed, so it ends with $END.
		assertTrue(new String(Files.readAllBytes(first.toPath()), "UTF-8").endsWith("$END"));
		assertEquals("Recorder: off", recorder());

		SwingDriver.chooseFile(second);
		SwingDriver.click(record);
		assertTrue(SwingDriver.waitOnSwing(() -> "Recorder: on".equals(recorder())));
		SwingDriver.click(record); // pause, which flushes the file
		// The second file holds $BEGIN once paused, and it stays paused as the recording that ac_
		// works on.
		assertTrue(new String(Files.readAllBytes(second.toPath()), "UTF-8").contains("$BEGIN"));
		recording = second;
	}

	@Test
	public void ac_savingACopyKeepsTheRecordFile() throws Exception {
		File copy = File.createTempFile("emrec", ".txt");
		copy.delete();
		copy.deleteOnExit();
		SwingDriver.chooseFile(copy);
		SwingDriver.click(SwingDriver.button(page, "SAVE"));
		// not appending closes the paused recording with its captions and $END
		SwingDriver.cancelFile();
		SwingDriver.clickAndAnswer(SwingDriver.button(page, "RECORD"), JOptionPane.NO_OPTION);
		// The record file still ends with $END after the copy was saved, so the save did not take
		// it over.
		assertTrue(new String(Files.readAllBytes(recording.toPath()), "UTF-8").endsWith("$END"));
	}

	@Test
	public void b_savedRecordingOpensWithTheSameEvents() throws Exception {
		File file = File.createTempFile("emrec", ".txt");
		file.delete();
		file.deleteOnExit();
		SwingDriver.chooseFile(file);
		// Saves the events logged in setup. The pattern checks the header up to $EOH, the
		// registered events in name order, $BEGIN, a first light-barrier line, the caption line
		// and $END; (?s) lets .* span lines and \R matches any line break.
		SwingDriver.click(SwingDriver.button(page, "SAVE"));
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(text, text.matches("(?s).*\\$EOH\\R\\$REGISTERED=evLightBarrier;evObjectHeight;evReadResult\\R\\$BEGIN\\R"
				+ "evLightBarrier;0;0;\\d+;(true|false)\\R.*\\$CAPTION=evLightBarrier;Light barrier\\R.*\\$END"));

		SwingDriver.chooseFile(file);
		// Opening the same file replaces the plots; after a short wait they must equal what setup
		// logged, types included.
		SwingDriver.click(SwingDriver.button(page, "OPEN"));
		Thread.sleep(500);
		assertEquals(logged, plotted());
		List<String> captions = new ArrayList<String>();
		for (SETEMCaption c : SwingDriver.find(page, SETEMCaption.class))
			captions.add(c.getCaption());
		assertEquals("[Light barrier, Object height, Read result]", captions.toString());
	}

	@Test
	public void c_clearStopsTheOldDataReception() throws Exception {
		final SETEMMonitorableEvent plot = SwingDriver.find(page, SETEMMonitorableEvent.class).get(0);
		// SETEMEventData is a thread; clear must end the old one, and join waits up to two seconds
		// for that.
		SETEMEventData old = plot.data;
		SwingTestSupport.onSwing(() -> plot.clear());
		old.join(2000);
		assertFalse(old.isAlive());
	}

	@Test
	public void d_resetDoesNotAddTheMouseListenersAgain() throws Exception {
		final SETEMMonitorableEvent plot = SwingDriver.find(page, SETEMMonitorableEvent.class).get(0);
		// reset must leave both listener counts as they were, so a reset adds no listeners.
		int listeners = plot.getMouseListeners().length, motionListeners = plot.getMouseMotionListeners().length;
		SwingTestSupport.onSwing(() -> plot.reset());
		assertEquals(listeners, plot.getMouseListeners().length);
		assertEquals(motionListeners, plot.getMouseMotionListeners().length);
	}
}
