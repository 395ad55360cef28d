/*
 * Receives "mirroringActive" messages and applies their text to the controller as a boolean
 * mirroring flag. The producer writes this ID with Boolean.toString, so "true" and "false"
 * round-trip.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

/**
 * This class implements the specific behaviour for mirroringActive DA messages 
 */
public class MirroringActiveMessageListener extends DAMessageListener
{
    
    
    public final static String ICC_MESSAGE_ID="mirroringActive";
 
    private IScanViewStateInterest m_controller;
    
    
    public MirroringActiveMessageListener(IScanViewStateInterest controller) {
        super(ICC_MESSAGE_ID);
        m_controller = controller;
    }
    
    

    public void messageRevoked(String ID) {
      // do nothing        
    }

    
    public void stringMessageReceived(IDAStringMessage addressedMessage) {

        // Boolean.parseBoolean never throws. "TRUE" yields true, while any other text, including
        // "1" or "yes", yields false.
        boolean mirroringActive = Boolean.parseBoolean(addressedMessage.getMessage());
        
        // Apply mirroring setting
        m_controller.setICCMirroringActive(mirroringActive);
        
    }





}
