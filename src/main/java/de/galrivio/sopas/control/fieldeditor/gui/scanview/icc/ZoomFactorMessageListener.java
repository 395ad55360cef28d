package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

import java.util.StringTokenizer;

/**
 * This class implements the specific behaviour for zoomFactor DA messages 
 */
public class ZoomFactorMessageListener extends DAMessageListener
{
    
    
    public final static String ICC_MESSAGE_ID="zoomFactor";
    
    private IScanViewStateInterest m_controller;

    
    public ZoomFactorMessageListener(IScanViewStateInterest controller) {
        super(ICC_MESSAGE_ID);
        m_controller = controller;
    }
    
    

    public void messageRevoked(String ID) {
      // do nothing        
    }

    
    public void stringMessageReceived(IDAStringMessage addressedMessage) {
        // Expects "x,y" as written by provideZoomFactor. Messages without exactly two non-empty
        // tokens are ignored. Bad numbers throw NumberFormatException, and good ones are passed on
        // unchecked.
        StringTokenizer st = new StringTokenizer(addressedMessage.getMessage(),","); 
        
        // unparseable data received or something went wrong in processing!
        if(st.countTokens()!=2) return;
        
        double x =Double.parseDouble(st.nextToken());
        double y =Double.parseDouble(st.nextToken());
        
        // Apply zoom factor settings
        m_controller.setICCZoomFactor(x, y);
        
    }





}
