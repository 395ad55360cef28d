package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import de.galrivio.sopas.control.api.icc.IDAMessageProducer;

import java.awt.geom.Point2D;

/**
 * This class defines the methods to provide scan view state information
 * as DA string messages 
 */
public class ScanViewStateMessageProducer
{
    
    /**
     * The base producer is required. Rotation and mirroring messages call it with no null check.
     */
    IDAMessageProducer m_producerBase;
         
    /**
     * The extended producer is optional. When it is null, zoom factor, position, zoom mode, scan
     * active and coordinate system messages are silently dropped.
     */
    IDAMessageProducer m_producerExtended;
    

    
    /**
     * Creates a new instance of {@link ScanViewStateMessageProducer}
     * 
     * @param producerBase base DA message producer
     * @param producerExtended extended DA message producer
     * 
     */
    public ScanViewStateMessageProducer(IDAMessageProducer producerBase, IDAMessageProducer producerExtended) {
        m_producerBase = producerBase;
        m_producerExtended = producerExtended;
        
    }
    
    /**
     * Provides current zoom factor
     * 
     */
    public void provideZoomFactor(double zoomScaleX, double zoomScaleY) {
        // Writes "x,y" with Double.toString, the form ZoomFactorMessageListener splits at the
        // comma and parses back.
        if(m_producerExtended!=null)
            m_producerExtended.provideStringMessage(ZoomFactorMessageListener.ICC_MESSAGE_ID, Double.toString(zoomScaleX)+","+Double.toString(zoomScaleY));
        
    }
    
    /**
     * Provides current center position
     * 
     */
    public void providePosition(Point2D center) {
        // Concatenating a double also uses Double.toString, so the text matches what
        // PositionMessageListener parses.
        if(m_producerExtended!=null)
            m_producerExtended.provideStringMessage(PositionMessageListener.ICC_MESSAGE_ID, center.getX()+","+center.getY());
        
    }
    
    /**
     * Provides current rotation angle
     * 
     */
    public void provideRotationAngle(double angle) {
        m_producerBase.provideStringMessage(RotationAngleMessageListener.ICC_MESSAGE_ID, Double.toString(angle));
        
    }
    
    /**
     * Provides current mirroring active state
     * 
     */
    public void provideMirroringActive(boolean active) {
        m_producerBase.provideStringMessage(MirroringActiveMessageListener.ICC_MESSAGE_ID, Boolean.toString(active));
        
    }

    /**
     * Provides zoom mode (enabled or disabled)
     * 
     */
    public void provideZoomMode(int mode) {
        if(m_producerExtended!=null)
            m_producerExtended.provideStringMessage(ZoomModeMessageListener.ICC_MESSAGE_ID, Integer.toString(mode));
        
    }
    
    /**
     * Provides scan active state (active or inactive)
     * 
     */
    public void provideScanActive(boolean active) {
        if(m_producerExtended!=null)
            m_producerExtended.provideStringMessage(ScanActiveMessageListener.ICC_MESSAGE_ID, Boolean.toString(active));
        
    }

    /**
     * Provides active coordinate system 
     * 
     */
    public void provideActiveCoordinateSystem(int design) {
        if(m_producerExtended!=null) {
        	// Validation runs only when the extended producer exists. Without it, even an unknown
        	// design returns with no error.
        	if(design!=0 && design!=1)
        		throw new IllegalArgumentException("Unknown coordinate system design.");
        	
            m_producerExtended.provideStringMessage(CoordinateSystemMessageListener.ICC_MESSAGE_ID, Integer.toString(design));
        }
        
    }
}
