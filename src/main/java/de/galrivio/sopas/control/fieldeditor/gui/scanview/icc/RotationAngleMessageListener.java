/*
 * Receives "rotationAngle" messages, parses their text as one double and sets it as the rotation
 * angle on the controller. The producer writes it with Double.toString, which parseDouble reads
 * back exactly.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

/**
 * This class implements the specific behaviour for rotationAngle DA messages 
 */
public class RotationAngleMessageListener extends DAMessageListener
{
    
    
    public final static String ICC_MESSAGE_ID="rotationAngle";
    
    IScanViewStateInterest m_controller;

    
    public RotationAngleMessageListener(IScanViewStateInterest controller) {
        super(ICC_MESSAGE_ID);
        m_controller = controller;
    }
    
    

    public void messageRevoked(String ID) {
      // do nothing        
    }

    
    public void stringMessageReceived(IDAStringMessage addressedMessage) {

        // Text that is not a number throws NumberFormatException, so the setter is not reached.
        // "NaN" and "Infinity" parse and are passed on.
        double value = Double.parseDouble(addressedMessage.getMessage());
        
        // Apply rotation angle setting
        m_controller.setICCRotationAngle(value);
        
    }





}
