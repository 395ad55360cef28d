/*
 * Shared helpers for the action tests. A static block copies everything printed to System.out into
 * TRAFFIC, which is how the tests see the device calls that StandInHost prints. start clears
 * TRAFFIC and starts the named action or control, and awaitTraffic polls TRAFFIC for lines in
 * order. answer starts a background thread that finds open dialogs through SwingTestSupport,
 * answers them and collects their texts; get returns those texts, waiting at most 20 s. answer is
 * called before the action, so that the thread is already waiting when the first dialog opens.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.host.StandInHost;
import de.galrivio.sopas.host.SwingTestSupport;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Test helper: runs actions through the host stand-in on the descriptions stubs/devices/actions*.xml,
 * records the device traffic the stand-in prints and answers the dialogs the actions show.
 */
public class ActionTestSupport {
	/**
	 * Printing threads and the test thread use this buffer at the same time, so every access locks
	 * on it, which keeps reset and toString apart from writes.
	 */
	private static final ByteArrayOutputStream TRAFFIC = new ByteArrayOutputStream();
	/**
	 * Holds the dialogs already answered, so a later step cannot pick a dialog that is still
	 * closing. The weak keys let disposed dialogs be collected.
	 */
	private static final Set<Window> ANSWERED = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());

	static {
		// The original stream is kept so that every byte still reaches the console after it is
		// copied into TRAFFIC.
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				synchronized (TRAFFIC) {
					TRAFFIC.write(b);
				}
				out.write(b);
			}
		}, true));
	}

	/** Starts the named action or control of the description as the host does; the traffic starts empty. */
	public static Object start(String description, String name) throws Exception {
		// Each start clears the traffic, so a later awaitTraffic or traffic call sees only what
		// this run printed.
		synchronized (TRAFFIC) {
			TRAFFIC.reset();
		}
		return StandInHost.start(new File("stubs/devices/" + description), name);
	}

	public static DAAction action(String description, String name) throws Exception {
		return (DAAction) start(description, name);
	}

	public static String traffic() {
		synchronized (TRAFFIC) {
			return TRAFFIC.toString();
		}
	}

	/** Waits until the device has been told these lines, in this order. */
	public static void awaitTraffic(String... lines) throws InterruptedException {
		// Polls every 100 ms, at most 100 times (about 10 s). If the lines still do not show, the
		// assertion fails with the whole traffic as its message.
		for (int i = 0; i < 100 && !inOrder(lines); i++) {
			Thread.sleep(100);
		}
		assertTrue(traffic(), inOrder(lines));
	}

	/**
	 * Each search starts where the previous line was found. For the traffic "x ab y cd", the lines
	 * ab, cd are found at 2 and then at 7, which gives true; cd, ab fails, because ab does not
	 * occur at or after 7. Since a search starts at the previous match and not after it, two equal
	 * lines in a row can both match one occurrence. No lines at all gives true.
	 */
	private static boolean inOrder(String[] lines) {
		String t = traffic();
		int at = 0;
		for (String l : lines) {
			at = t.indexOf(l, at);
			if (at < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Answers the next dialogs one after the other: types text into the first one's text field when
	 * text is given, then presses the button with that label, or closes the dialog where the label is
	 * null. Gives the dialogs' texts.
	 */
	public static FutureTask<String> answer(final String text, final String... buttons) {
		FutureTask<String> task = new FutureTask<String>(() -> {
			final StringBuilder shown = new StringBuilder();
			for (int n = 0; n < buttons.length; n++) {
				final String button = buttons[n];
				// Text is typed only into the first dialog; every later dialog only gets its
				// button pressed or is closed.
				final String type = n == 0 ? text : null;
				// The predicate answers the dialog as a side effect and returns true only when it
				// has done so. If no dialog can be answered, the exception thrown here reaches the
				// caller of get as an ExecutionException.
				if (!SwingTestSupport.answerWindow(
						w -> w instanceof JDialog && !ANSWERED.contains(w) && answer(w, type, button, shown))) {
					throw new IllegalStateException("no dialog with " + button + " after " + shown);
				}
			}
			return shown.toString();
		});
		// The thread is a daemon, so an answer thread still waiting for a dialog does not keep the
		// JVM running after the tests end.
		Thread t = new Thread(task, "answer");
		t.setDaemon(true);
		t.start();
		return task;
	}

	/**
	 * Collects the texts of the dialog's labels and text components, types the text into the
	 * editable ones and looks for the button with the given label. If a label is given but no such
	 * button is found, it returns false without marking the dialog, so the same dialog can be
	 * tried again later.
	 */
	private static boolean answer(Window w, String text, String button, StringBuilder shown) {
		AbstractButton press = null;
		StringBuilder texts = new StringBuilder();
		for (Component c : SwingTestSupport.find(w, Component.class)) {
			if (c instanceof JLabel && ((JLabel) c).getText() != null) {
				texts.append(((JLabel) c).getText()).append('\n');
			} else if (c instanceof JTextComponent) {
				JTextComponent tc = (JTextComponent) c;
				if (text != null && tc.isEditable()) {
					tc.setText(text);
				}
				try {
					// The text is read after setText, so the texts returned include what was
					// typed.
					texts.append(tc.getDocument().getText(0, tc.getDocument().getLength())).append('\n');
				} catch (BadLocationException e) {
					throw new IllegalStateException(e);
				}
			} else if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(button)) {
				press = (AbstractButton) c;
			}
		}
		if (button != null && press == null) {
			return false;
		}
		// The dialog is marked before the click, so the next step does not take it again while it
		// is still open.
		ANSWERED.add(w);
		shown.append(texts);
		if (press == null) {
			w.setVisible(false);
		} else {
			// The click is passed to the Swing thread, because this method may run on the answer
			// thread.
			SwingUtilities.invokeLater(press::doClick);
		}
		return true;
	}

	public static String get(FutureTask<String> answer) throws Exception {
		// Throws TimeoutException if the dialogs have not all been answered within 20 s.
		return answer.get(20, TimeUnit.SECONDS);
	}
}
