package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import de.galrivio.sopas.host.SwingTestSupport;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: clicks buttons as a user does and answers the modal dialogs they open. */
public class SwingDriver extends SwingTestSupport {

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
		answer(new Predicate<Window>() {
			public boolean test(Window w) {
				List<JFileChooser> fc = find(w, JFileChooser.class);
				if (fc.isEmpty())
					return false;
				fc.get(0).setSelectedFile(file);
				fc.get(0).approveSelection();
				return true;
			}
		});
	}

	/** Answers the next file chooser with Cancel. */
	public static void cancelFile() {
		answer(new Predicate<Window>() {
			public boolean test(Window w) {
				List<JFileChooser> fc = find(w, JFileChooser.class);
				if (fc.isEmpty())
					return false;
				fc.get(0).cancelSelection();
				return true;
			}
		});
	}

	/**
	 * Clicks the button and answers the option dialog that its action opens with this option: the answer
	 * is queued ahead of the dialog, so it runs first in the dialog's event loop.
	 */
	public static void clickAndAnswer(final AbstractButton b, final int option) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows())
					for (JOptionPane pane : find(w, JOptionPane.class))
						if (w.isShowing())
							pane.setValue(Integer.valueOf(option));
			});
			b.doClick(0);
		});
	}

	/** Ticks every check box of the next dialog that has some and presses the button with this text. */
	public static void tickAllAndPress(final String buttonText) {
		answer(new Predicate<Window>() {
			public boolean test(Window w) {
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

	/** Polls the visible windows from another thread and hands each to the answer on the Swing thread until it takes one. */
	private static void answer(final Predicate<Window> answer) {
		Thread t = new Thread(() -> {
			try {
				answerWindow(answer);
			} catch (Exception e) {
				// the test fails on what was not answered
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
