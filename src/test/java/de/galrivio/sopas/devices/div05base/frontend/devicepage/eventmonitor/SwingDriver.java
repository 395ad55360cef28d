package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Test helper: clicks buttons as a user does and answers the modal dialogs they open. */
public class SwingDriver {

	/** The components of the given type below root, in tree order. */
	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(find(c, type));
		return found;
	}

	/** The button with this action command below root. */
	public static AbstractButton button(Component root, String command) {
		for (AbstractButton b : find(root, AbstractButton.class))
			if (command.equals(b.getActionCommand()))
				return b;
		throw new AssertionError("no button " + command);
	}

	/** Clicks the button on the Swing thread and waits until its action (and any modal dialog) is done. */
	public static void click(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	/** Answers the next file chooser with this file. */
	public static void chooseFile(final File file) {
		answer(new Answer() {
			public boolean handle(Window w) {
				List<JFileChooser> fc = find(w, JFileChooser.class);
				if (fc.isEmpty())
					return false;
				fc.get(0).setSelectedFile(file);
				fc.get(0).approveSelection();
				return true;
			}
		});
	}

	/** Ticks every check box of the next dialog that has some and presses the button with this text. */
	public static void tickAllAndPress(final String buttonText) {
		answer(new Answer() {
			public boolean handle(Window w) {
				List<JCheckBox> boxes = find(w, JCheckBox.class);
				if (boxes.isEmpty())
					return false;
				for (JCheckBox b : boxes)
					b.setSelected(true);
				for (AbstractButton b : find(w, AbstractButton.class))
					if (buttonText.equals(b.getText()))
						b.doClick(0);
				return true;
			}
		});
	}

	interface Answer {
		boolean handle(Window w);
	}

	/** Polls the visible windows from another thread and hands each to the answer on the Swing thread until it takes one. */
	private static void answer(final Answer answer) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				final boolean[] done = new boolean[1];
				for (int i = 0; i < 200 && !done[0]; i++) {
					try {
						Thread.sleep(50);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window w : Window.getWindows())
									if (!done[0] && w.isShowing() && answer.handle(w))
										done[0] = true;
							}
						});
					} catch (Exception e) {
						return;
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
