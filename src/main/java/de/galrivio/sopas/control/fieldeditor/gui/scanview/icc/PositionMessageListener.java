/*
 * Receives "position" messages of the form "x,y", parses both parts as doubles and sets them as
 * the view position on the controller. This matches the text written by
 * ScanViewStateMessageProducer.providePosition.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

import java.awt.geom.Point2D;
import java.util.StringTokenizer;

/**
 * This class implements the specific behaviour for position DA messages 
 */
public class PositionMessageListener extends DAMessageListener
{
    
    
    public final static String ICC_MESSAGE_ID="position";
    
    IScanViewStateInterest m_controller;

    
    public PositionMessageListener(IScanViewStateInterest controller) {
        super(ICC_MESSAGE_ID);
        m_controller = controller;
    }
    
    

    public void messageRevoked(String ID) {
      // do nothing        
    }

    
    public void stringMessageReceived(IDAStringMessage addressedMessage) {
        // Splitting on commas skips empty parts, so "1,,2" still gives two tokens. Input such as
        // "1,2,3" or "5" gives another count and is dropped below.
        StringTokenizer st = new StringTokenizer(addressedMessage.getMessage(),","); 
        
        // unparseable data received or something went wrong in processing!
        if(st.countTokens()!=2) return;
        
        // Double.parseDouble trims blanks, so "1.5, 2" gives x=1.5 and y=2.0. Non-numeric text
        // throws NumberFormatException before the controller is called.
        double x =Double.parseDouble(st.nextToken());
        double y =Double.parseDouble(st.nextToken());
        
        Point2D.Double position = new Point2D.Double(x,y);
        
        // Apply position setting
        m_controller.setICCPosition(position);
        
    }




}
