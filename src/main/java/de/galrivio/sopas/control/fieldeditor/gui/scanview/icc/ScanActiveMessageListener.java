/*
 * Receives "scanActive" messages, reads their text as a boolean and sets the scan active state on
 * the controller.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

/**
 * This class implements the specific behaviour for scanActive DA messages 
 */
public class ScanActiveMessageListener extends DAMessageListener
{
    
    
    public final static String ICC_MESSAGE_ID="scanActive";
    
    IScanViewStateInterest m_controller;

    
    public ScanActiveMessageListener(IScanViewStateInterest controller) {
        super(ICC_MESSAGE_ID);
        m_controller = controller;
    }
    
    

    public void messageRevoked(String ID) {
      // do nothing        
    }

    
    public void stringMessageReceived(IDAStringMessage addressedMessage) {
        // Only "true" in any letter case gives true. Empty or malformed text gives false without
        // an exception and is applied as inactive.
        boolean dataString =Boolean.parseBoolean(addressedMessage.getMessage());
        
        // Apply scan active setting
        m_controller.setICCScanActive(dataString);
        
    }





}
