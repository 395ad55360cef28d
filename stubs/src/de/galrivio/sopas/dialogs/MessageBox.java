/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.dialogs;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Message dialog. Types are those of JOptionPane (0 error, 1 info, 2 warning, 3 question); buttons
 * and answers are bits: 1 OK, 2 Cancel, 4 Yes, 8 No. Closing the dialog answers Cancel.
 */
public class MessageBox {
	private static final int OK = 1, CANCEL = 2, YES = 4, NO = 8;
	private static final int[] BUTTONS = { YES, NO, OK, CANCEL };
	private static final String[] LABELS = { "Yes", "No", "OK", "Cancel" };

	private final int m_type;
	private final Component m_parent;
	private int m_buttons;
	private int m_defaultButton;
	private String m_message = "";
	private String m_title;
	private Icon m_icon;

	public MessageBox(int type, Component parent) {
		m_type = type;
		m_parent = parent;
		m_buttons = type == JOptionPane.QUESTION_MESSAGE ? YES | NO : OK;
		m_title = type == JOptionPane.ERROR_MESSAGE ? "Error" : type == JOptionPane.QUESTION_MESSAGE ? "Question" : "Information";
	}

	public void setButtons(int buttons) {
		m_buttons = buttons;
	}

	public void setDefaultButton(int button) {
		m_defaultButton = button;
	}

	public void setMessage(String message) {
		m_message = message;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	/** Shows the dialog modally and returns the bit of the button pressed. */
	public int show() {
		List<String> labels = new ArrayList<String>();
		List<Integer> values = new ArrayList<Integer>();
		String initial = null;
		for (int i = 0; i < BUTTONS.length; i++) {
			if ((m_buttons & BUTTONS[i]) != 0) {
				labels.add(LABELS[i]);
				values.add(BUTTONS[i]);
				if (BUTTONS[i] == m_defaultButton) {
					initial = LABELS[i];
				}
			}
		}
		int answer = JOptionPane.showOptionDialog(m_parent, m_message, m_title, JOptionPane.DEFAULT_OPTION, m_type, m_icon,
				labels.toArray(), initial);
		return answer < 0 ? CANCEL : values.get(answer);
	}

	public static void showError(Component parent, String message) {
		showError(parent, "Error", message);
	}

	public static void showError(Component parent, String title, String message) {
		MessageBox box = new MessageBox(JOptionPane.ERROR_MESSAGE, parent);
		box.setTitle(title);
		box.setMessage(message);
		box.show();
	}

	public static void showInfo(Component parent, String message) {
		MessageBox box = new MessageBox(JOptionPane.INFORMATION_MESSAGE, parent);
		box.setMessage(message);
		box.show();
	}

	/** Yes, No and Cancel. */
	public static int showQuestion(Component parent, String message, int defaultButton) {
		return showQuestion(parent, message, true, defaultButton, null, null);
	}

	/** Yes and No, with Cancel when withCancel is set; a null title keeps the default one. */
	public static int showQuestion(Component parent, String message, boolean withCancel, int defaultButton, String title,
			Icon icon) {
		MessageBox box = new MessageBox(JOptionPane.QUESTION_MESSAGE, parent);
		box.setButtons(withCancel ? YES | NO | CANCEL : YES | NO);
		box.setDefaultButton(defaultButton);
		box.setMessage(message);
		if (title != null) {
			box.setTitle(title);
		}
		box.m_icon = icon;
		return box.show();
	}
}
