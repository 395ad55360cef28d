package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest;

/** @category Controller
 * Special message listener for edit mode.
 */
public class EditModeMessageListener extends DAMessageListener {
	public static final String ICC_MESSAGE_ID = "editMode";

	private IFieldStateInterest m_controller;
	
	/** Constructor.
	 * @param controller Controller to inform.
	 */
	public EditModeMessageListener(IFieldStateInterest controller) {
		super(ICC_MESSAGE_ID);
		m_controller = controller;
	}
	
	/** @see DAMessageListener#messageRevoked(java.lang.String) */
	public void messageRevoked(String peerUid) {
		// do nothing.
	}

	/** @see DAMessageListener#stringMessageReceived(IDAStringMessage) */
	public void stringMessageReceived(IDAStringMessage message) {
		// The whole message must be a decimal integer such as "2". Surrounding spaces or an empty
		// message throw NumberFormatException, and setICCEditMode is not called.
		int mode = Integer.parseInt(message.getMessage());
		m_controller.setICCEditMode(mode);
	}
}
