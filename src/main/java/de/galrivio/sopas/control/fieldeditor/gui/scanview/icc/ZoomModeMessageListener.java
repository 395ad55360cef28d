/*
 * Receives "zoomMode" messages, parses their text as a decimal integer and passes it to the
 * controller as the zoom mode. The class also holds three mode constants.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

/**
 * This class implements the specific behaviour for zoomMode DA messages 
 */
public class ZoomModeMessageListener extends DAMessageListener
{
    
    
    public final static String ICC_MESSAGE_ID="zoomMode";
    
    IScanViewStateInterest m_controller;

    /**
     * Mode values 1, 2 and 3. The incoming integer is forwarded as parsed, without comparing it to
     * these constants.
     */
    public final static int ZOOM_IN_ENABLED=1;
    
    public final static int ZOOM_OUT_ENABLED=2;
    
    public final static int ZOOM_DISABLED=3;
    
    
    public ZoomModeMessageListener(IScanViewStateInterest controller) {
        super(ICC_MESSAGE_ID);
        m_controller = controller;
    }
    
    

    public void messageRevoked(String ID) {
      // do nothing        
    }

    
    public void stringMessageReceived(IDAStringMessage addressedMessage) {
        // Non-integer text throws NumberFormatException, and setICCZoomMode is not called.
        int dataString =Integer.parseInt(addressedMessage.getMessage());
        
        // Apply zoom mode setting
        m_controller.setICCZoomMode(dataString);
        
    }





}
