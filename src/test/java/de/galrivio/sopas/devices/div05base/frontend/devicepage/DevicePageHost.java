/*
 * Starts controls from the device-pages stub and runs a background thread that answers any
 * question dialog for the test. Every 50 ms the thread scans the open windows on the event thread,
 * records each dialog's message and chooses yes, typing the current input text into input dialogs.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import static de.galrivio.sopas.host.SwingTestSupport.find;
import static de.galrivio.sopas.host.SwingTestSupport.onSwing;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.host.StandInHost;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/** Test support: starts a control of stubs/devices/device-pages.xml through the host example. */
public final class DevicePageHost {
	private DevicePageHost() {
	}

	public static DAControl start(String control) throws Exception {
		return (DAControl) StandInHost.start(new File("stubs/devices/device-pages.xml"), control);
	}

	/**
	 * Written on the event thread and read by the test thread, so a copy-on-write list is used.
	 */
	private static final List<String> MESSAGES = new CopyOnWriteArrayList<String>();
	/**
	 * Volatile because the test thread sets it and the event thread reads it.
	 */
	private static volatile String s_input;
	private static Thread s_answerer;

	/**
	 * From now on answers every question dialog with yes/OK (an input dialog with the given text);
	 * progress dialogs are left alone. The returned list collects the messages shown from now on.
	 */
	public static synchronized List<String> answerDialogs(String input) {
		s_input = input;
		MESSAGES.clear();
		// Only one answering thread is started. Later calls only replace the input and clear the
		// messages, so every test shares the same list object. Being a daemon, the thread never
		// keeps the JVM alive, and any exception from sleep or onSwing ends it.
		if (s_answerer == null) {
			s_answerer = new Thread() {
				public void run() {
					while (true) {
						try {
							Thread.sleep(50);
							onSwing(DevicePageHost::answer);
						} catch (Exception e) {
							return;
						}
					}
				}
			};
			s_answerer.setDaemon(true);
			s_answerer.start();
		}
		return MESSAGES;
	}

	private static void answer() {
		for (Window w : Window.getWindows()) {
			JOptionPane pane = find(w, JOptionPane.class, 0);
			// Progress dialogs also hold a JOptionPane, so the JProgressBar check is what leaves
			// them open.
			if (w instanceof JDialog && w.isShowing() && pane != null && find(w, JProgressBar.class, 0) == null) {
				MESSAGES.add(String.valueOf(pane.getMessage()));
				if (pane.getWantsInput()) {
					pane.setInputValue(s_input);
				}
				// Setting the value on a JOptionPane closes the dialog it was shown in, as if yes
				// or OK had been pressed.
				pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
			}
		}
	}
}
