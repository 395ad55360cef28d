package de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

/**
 * A helper class implementing an {@link DAMessageListener} which can be registered at an ICC 
 * consumer for information about number of a selected field.
 * <p>
 * A Control which is interested in information about selected field should implement interface
 * {@link IFieldStateInterest} and register himself as an listener for this ICC message. 
 *
 */
public class SelectedFieldMessageListener extends DAMessageListener {

    /**
     * Must equal the message name used by FieldStateMessageProducer.provideSelectedField(), or no
     * updates arrive.
     */
    public static final String ICC_MESSAGE_ID = "selectedField";

    private IFieldStateInterest m_controller;

    /**
     * Creates an ICC message listener who calls method setICCSelectedField() at the
     * given IFieldStateInterest instance.
     *
     * @param controller Instance of an object to be informed about icc selected field updates.
     * @see IFieldStateInterest#setICCSelectedField(int)
     */
    public SelectedFieldMessageListener(IFieldStateInterest controller) {
        super(ICC_MESSAGE_ID);
        m_controller = controller;
    }

    /**
     * Revocation is ignored, so the last selected field stays in place.
     */
    public void messageRevoked(String description) {
    }

    public void stringMessageReceived(IDAStringMessage message) {
        String text = message.getMessage();
        // an empty message means that no field is selected
        int selectedField = (text == null || text.length() == 0) ? -1 : Integer.parseInt(text);
        m_controller.setICCSelectedField(selectedField);
    }
}
