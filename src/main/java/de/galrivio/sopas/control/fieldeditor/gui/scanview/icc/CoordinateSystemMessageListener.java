/*
 * Receives "coordinateSystem" messages, parses their text as a decimal integer and passes it to
 * the controller as the coordinate system design. ScanViewStateMessageProducer sends only 0 or 1
 * under this ID.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

/**
 * This class implements the specific behaviour for coordinateSystem DA messages 
 */
public class CoordinateSystemMessageListener extends DAMessageListener
{
    
    
    /**
     * The same constant is used by the producer, so sent and received messages share one ID.
     */
    public final static String ICC_MESSAGE_ID="coordinateSystem";
    
    IScanViewStateInterest m_controller;

    
    public CoordinateSystemMessageListener(IScanViewStateInterest controller) {
        super(ICC_MESSAGE_ID);
        m_controller = controller;
    }
    
    

    public void messageRevoked(String ID) {
      // do nothing        
    }

    
    public void stringMessageReceived(IDAStringMessage addressedMessage) {
        // Integer.parseInt throws NumberFormatException for text such as " 1" or "1.0", and the
        // controller is then not called.
        int dataString =Integer.parseInt(addressedMessage.getMessage());
        
        // Apply coordinate system design setting
        m_controller.setICCCoordinateSystemDesign(dataString);
        
    }





}
