/*
 * Helpers for Swing tests. A depth-first component search underlies the index and text lookups.
 * Wrappers run work on the Swing thread and wait for it, and polling loops wait for a condition or
 * a window. waitFor runs its condition on the calling thread, so waitOnSwing wraps a condition
 * that touches components.
 */
package de.galrivio.sopas.host;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Test support for the Swing pages: finds components, runs work on the Swing thread, waits and answers windows. */
public class SwingTestSupport {
	protected SwingTestSupport() {
	}

	/** The components of that type under root, root included, depth first. */
	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root is checked before its children, so a matching container comes before its
		// contents in the list.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			// getComponents gives only child components; separate windows such as dialogs are not
			// found here, and answerWindow covers those.
			for (Component c : ((Container) root).getComponents()) {
				found.addAll(find(c, type));
			}
		}
		return found;
	}

	/** The index-th component of that type under root, depth first, or null. */
	public static <T> T find(Component root, Class<T> type, int index) {
		List<T> found = find(root, type);
		// An index past the end gives null instead of throwing.
		return index < found.size() ? found.get(index) : null;
	}

	/** The first button of that type under root with that text, or null. */
	public static <T extends AbstractButton> T button(Component root, Class<T> type, String text) {
		for (T b : find(root, type)) {
			// text must not be null; a button whose text is null simply does not match.
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** Runs the work on the Swing thread and returns its result. */
	public static <T> T onSwing(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		// invokeAndWait throws an Error when called on the Swing thread itself. An exception from
		// work is kept by the FutureTask and rethrown by get as an ExecutionException.
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Runs the work on the Swing thread. */
	public static void onSwing(Runnable work) throws Exception {
		SwingUtilities.invokeAndWait(work);
	}

	/** Polls the condition for up to ten seconds; returns its last result. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 100 tries with a 100 ms sleep between them is about ten seconds; the condition is
		// checked once more after the last sleep.
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.call();
	}

	/** As waitFor, with the condition checked on the Swing thread. */
	public static boolean waitOnSwing(final Callable<Boolean> condition) throws Exception {
		// Each poll runs the condition through onSwing and waits for its result.
		return waitFor(() -> onSwing(condition));
	}

	/**
	 * Hands the showing windows, on the Swing thread, to the answer until it takes one; polls for up to
	 * ten seconds. Returns whether one was taken.
	 */
	public static boolean answerWindow(final Predicate<Window> answer) throws Exception {
		// A one-element array, so the Swing-thread lambda can set the flag that the polling loop
		// reads.
		final boolean[] done = new boolean[1];
		// 200 rounds of 50 ms make the ten seconds. The sleep comes first, which gives a window
		// time to appear.
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					// Once a window is taken, the rest of that round is skipped and the loop ends.
					if (!done[0] && w.isShowing() && answer.test(w)) {
						done[0] = true;
					}
				}
			});
		}
		return done[0];
	}
}
