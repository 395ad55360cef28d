package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.host.StandInHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** Test support: starts a control of stubs/devices/part7-device.xml through the host example. */
public final class Part7Host {
	private Part7Host() {
	}

	public static DAControl start(String control) throws Exception {
		return (DAControl) StandInHost.start(new File("stubs/devices/part7-device.xml"), control);
	}

	/** The index-th component of that type under c, depth first, or null. */
	public static <T> T find(Component c, Class<T> type, int index) {
		int[] left = { index };
		return type.cast(find(c, type, left));
	}

	private static Component find(Component c, Class<?> type, int[] left) {
		if (type.isInstance(c) && left[0]-- == 0) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, type, left);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the work on the Swing thread and returns its result. */
	public static <T> T onSwing(final Callable<T> work) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(work.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return result.get();
	}

	/** Waits up to ten seconds for the condition, checked on the Swing thread; returns its last result. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (onSwing(condition)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	private static final List<String> MESSAGES = new CopyOnWriteArrayList<String>();
	private static volatile String s_input;
	private static Thread s_answerer;

	/**
	 * From now on answers every question dialog with yes/OK (an input dialog with the given text);
	 * progress dialogs are left alone. The returned list collects the messages shown from now on.
	 */
	public static synchronized List<String> answerDialogs(String input) {
		s_input = input;
		MESSAGES.clear();
		if (s_answerer == null) {
			s_answerer = new Thread() {
				public void run() {
					while (true) {
						try {
							Thread.sleep(50);
							onSwing(new Callable<Object>() {
								public Object call() {
									answer();
									return null;
								}
							});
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
			if (w instanceof JDialog && w.isShowing() && pane != null && find(w, JProgressBar.class, 0) == null) {
				MESSAGES.add(String.valueOf(pane.getMessage()));
				if (pane.getWantsInput()) {
					pane.setInputValue(s_input);
				}
				pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
			}
		}
	}
}
