/*
 * Scan view state exposed as setter and getter pairs. Each setter is called by exactly one message
 * listener in this package, with the value parsed from that listener's message.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.icc;

import java.awt.geom.Point2D;

/**
 * This interface provides getter and setter for scan view properties
 * which can be accessed via DA messages
 * 
 */
public interface IScanViewStateInterest {
    public void setICCZoomFactor(double zoomFactorX, double zoomFactorY);
    public double getICCZoomFactorX();
    public double getICCZoomFactorY();
    public void setICCPosition(Point2D position);
    public Point2D getICCPosition();
    public void setICCRotationAngle(double angle);
    public double getICCRotationAngle();
    public void setICCMirroringActive(boolean state);
    public boolean isICCMirroringActive();
    /**
     * Receives the integer from zoomMode messages as parsed. ZoomModeMessageListener defines 1, 2
     * and 3 as constants for it.
     */
    public void setICCZoomMode(int mode);
    public int getICCZoomMode();
    public void setICCScanActive(boolean active);
    public boolean isICCScanActive();
    public void setICCCoordinateSystemDesign(int design);
    public int getICCCoordinateSystemDesign();
    
}
