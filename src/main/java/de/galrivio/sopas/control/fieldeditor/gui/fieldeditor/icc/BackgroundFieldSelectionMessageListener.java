/*
 * Receives inter-component messages with the id below, whose text is a comma-separated integer
 * list such as "1,3,5,7". It turns that text into an int array and passes the array to the
 * field-state controller; revocations are ignored.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest;

import java.util.StringTokenizer;

/** @category Controller
 * Special message listener for background fields.
 */
public class BackgroundFieldSelectionMessageListener extends DAMessageListener {
	public static final String ICC_MESSAGE_ID = "backgroundFieldSelection";

	IFieldStateInterest m_controller;
	
	/** Constructor.
	 * @param controller Controller to inform.
	 */
	public BackgroundFieldSelectionMessageListener(IFieldStateInterest controller) {
		super(ICC_MESSAGE_ID);
		m_controller = controller;
	}
	
	/** @see DAMessageListener#messageRevoked(java.lang.String) */
	public void messageRevoked(String peerUid) {
		// do nothing.
	}

	/** @see DAMessageListener#stringMessageReceived(IDAStringMessage) */
	public void stringMessageReceived(IDAStringMessage message) {
		String csv = message.getMessage(); // expected message format: "1,3,5,7"
		StringTokenizer st = new StringTokenizer(csv, ",");
		// The array is sized by token count, and StringTokenizer skips empty tokens, so "1,,3"
		// gives a length-2 array and an empty message gives a length-0 array.
		int[] fields = new int[st.countTokens()];
		for (int i=0; st.hasMoreTokens(); i++) {
			// A token with spaces or other non-digits, such as " 3", throws NumberFormatException
			// before the controller is reached.
			fields[i] = (new Integer(st.nextToken())).intValue();
		}
		m_controller.setICCBackgroundFieldSelection(fields);
	}
}
