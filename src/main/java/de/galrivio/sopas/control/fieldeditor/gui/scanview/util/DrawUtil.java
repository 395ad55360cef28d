package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * Draw utilities for the Screen View.
 * 
 */
public final class DrawUtil {
  
    /**
     * Diameter of the hook point marker, in pixels.
     */
    private static final int HOOK_POINT_SIZE = 8;
    
    
    public static final void drawString(Graphics2D g2d, String label, RealWorldPoint rwp, AffineTransform at) {
        Point2D p = mapRealWorldPointToDiagram(rwp, at);
        // The mapped point becomes the baseline start of the text, rounded to the nearest pixel.
        g2d.drawString(label, (int)Math.round(p.getX()), (int)Math.round(p.getY()));
    }
    
    /**
     * Draw a line from two {@link RealWorldPoint}s.
     */
    public static final void drawLine(Graphics2D g2d, RealWorldPoint p1, RealWorldPoint p2, AffineTransform at) {
        Point2D diagramP1 = mapRealWorldPointToDiagram(p1, at);
        Point2D diagramP2 = mapRealWorldPointToDiagram(p2, at);
        g2d.drawLine((int)Math.round(diagramP1.getX()), (int)Math.round(diagramP1.getY()), (int)Math.round(diagramP2.getX()), (int)Math.round(diagramP2.getY()));
    }
    

    /**
     * Draw a straight line from the origin to the border of the given dimension,
     * using the given angle. e.g.: angle < Triangular.calcAngleToScanner(....)
     * up to the middle of one side: angle == 90
     * up to the next corner: angle == Triangular.calcAngleToScanner(....)
     */
    public static final void drawStraightLineFromOrigin(Graphics2D g2d, double angle, double angleOriginY, AffineTransform at, Dimension2D dim) {
        // The angle is normalized to 0..360 before the border point is computed.
        RealWorldPoint outsidePoint = calcPointOnBorder(mapTo360(angle), angleOriginY, dim);
        drawLine(g2d, RealWorldPoint.ORIGIN, outsidePoint, at);
    }    
    
    /**
     * Draw a circle around the ORIGIN with given radius.
     */
    public static final void drawCircle(Graphics2D g2d, double radius, AffineTransform at) {
        // Bounding square in world coordinates. For radius 10 the corners are (-10, 10) and (10,
        // -10). Width and height come from the mapped corner differences.
        RealWorldPoint upperLeft = RealWorldPoint.ORIGIN.translate(-radius, radius);
        RealWorldPoint lowerRight = upperLeft.translate(2 * radius, 2 * -radius);
        
        // map to diagram
        Point2D diagramUpperLeft = mapRealWorldPointToDiagram(upperLeft, at);
        Point2D diagramLowerRight = mapRealWorldPointToDiagram(lowerRight, at);
        g2d.drawOval((int)Math.round(diagramUpperLeft.getX()),
                        (int)Math.round(diagramUpperLeft.getY()),
                        (int)Math.round(diagramLowerRight.getX() - diagramUpperLeft.getX()),
                        (int)Math.round(diagramLowerRight.getY() - diagramUpperLeft.getY()));
    }

    /**
     * Draw a circle arc around the ORIGIN with given radius.
     */
    public static final void drawArc(Graphics2D g2d, double radius, double startAngle, double endAngle, AffineTransform at) {
        RealWorldPoint upperLeft = RealWorldPoint.ORIGIN.translate(-radius, radius);
        RealWorldPoint lowerRight = upperLeft.translate(2 * radius, 2 * -radius);
        
        // map to diagram
        Point2D diagramUpperLeft = mapRealWorldPointToDiagram(upperLeft, at);
        Point2D diagramLowerRight = mapRealWorldPointToDiagram(lowerRight, at);
        // drawArc takes a start angle and an extent in whole degrees. Start 30 with end 120 gives
        // extent 90.
        g2d.drawArc((int)Math.round(diagramUpperLeft.getX()),
                        (int)Math.round(diagramUpperLeft.getY()),
                        (int)Math.round(diagramLowerRight.getX() - diagramUpperLeft.getX()),
                        (int)Math.round(diagramLowerRight.getY() - diagramUpperLeft.getY()),
                        (int)Math.round(startAngle),
                        (int)Math.round(endAngle - startAngle));
    }
    
    /**
     * Draws a hook plot around the center of the given RealWorldPoint. 
     */
    public static void drawCircleHookPoint(Graphics2D g2d, RealWorldPoint rwp, Color color, AffineTransform at) {
        Point2D p = mapRealWorldPointToDiagram(rwp, at);
        
        g2d.setColor(color);
        
        // draw hookpoint anchor
        g2d.fillOval((int)p.getX() - HOOK_POINT_SIZE/2, (int)p.getY() - HOOK_POINT_SIZE/2, HOOK_POINT_SIZE, HOOK_POINT_SIZE);
        
        // draw boundaries for hookpoint anchor
        g2d.setColor(Color.black);
        // The outline is drawn after the fill so it stays visible. The graphics color is left
        // black afterwards.
        g2d.drawOval((int)p.getX() - HOOK_POINT_SIZE/2, (int)p.getY() - HOOK_POINT_SIZE/2, HOOK_POINT_SIZE, HOOK_POINT_SIZE); 
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    // some helper methods to calculate points on the bounds of a rectangle.
    /////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Calculates the point on the border by intersecting with a line, which runs through the origin
     * into the direction given by the angel.   
     * 
     * @return point on the bound defined by dimension
     */
    public static final RealWorldPoint calcPointOnBorder(double angle, double originDistance, Dimension2D dim) {
        // The rectangle is centered on the origin. Half extents define where the corners lie.
        double dX = dim.getWidth() / 2;
        double dY = dim.getHeight() / 2;
        
        // the angle from the origin to the corner.
        double angleToScanner = Triangular.calcAngleToScanner(dX, dY);
        
        // map all angles to 0 <= a <= 360
        double mAngle = mapTo360(angle);
       

        double d = 0;
        
        // pointer pointing to right
        if (mAngle >= 0 && mAngle < angleToScanner) {
            d = calcXDistanceToBounds(mAngle, dX);
            
            return RealWorldPoint.createFromScannerCoordinates(d, mAngle);
        } else if (mAngle >= angleToScanner && mAngle < 90) {
            d = calcYDistanceToBounds(mAngle, dY);
            return RealWorldPoint.createFromScannerCoordinates(d, mAngle);
        } else if (mAngle >= 90 && mAngle < 180 - angleToScanner) {
            d = calcYDistanceToBounds(mAngle, dY);
            return RealWorldPoint.createFromScannerCoordinates(d, mAngle);
        } else if (mAngle >= 180 - angleToScanner && mAngle < 180) {
            d = calcXDistanceToBounds(mAngle, dX);
            return RealWorldPoint.createFromScannerCoordinates(d, mAngle);
        } else if (mAngle >= 180 && mAngle < 180 + angleToScanner) {
            d = calcXDistanceToBounds(mAngle, dX);
            return RealWorldPoint.createFromScannerCoordinates(d, mAngle);
        } else if (mAngle >= 180 + angleToScanner && mAngle < 270) {
            d = calcYDistanceToBounds(mAngle, dY);
            return RealWorldPoint.createFromScannerCoordinates(d, mAngle);
        } else if (mAngle >= 270 && mAngle < 360 - angleToScanner){
            d = calcYDistanceToBounds(mAngle, dY);
            return RealWorldPoint.createFromScannerCoordinates(d, mAngle);
        }  else if (mAngle >= 360 - angleToScanner && mAngle <= 360){
            d = calcXDistanceToBounds(mAngle, dX);
            return RealWorldPoint.createFromScannerCoordinates(d, mAngle);
        } else {
            // Reached for a NaN angle, because every comparison with NaN is false.
            throw new IllegalArgumentException("Undefined angle: " + mAngle);
        }
    }
    
    /**
     * Calculates the distance from the origin to x-boundary by using the cosine
     * of the angle and the given X distance to the boundary.
     */
    private static double calcXDistanceToBounds(double angle, double dX) {
        // abs keeps the distance positive in every quadrant. The cosine nears zero at 90 and 270,
        // which is why only the sectors around 0 and 180 call this.
        return Math.abs(dX / Math.cos(Math.toRadians(angle)));
    }
    
    /**
     * Calculates the distance from the origin to y-boundary by using the sinus
     * function on the angle and the Y distance to the boundary.
     */
    private static double calcYDistanceToBounds(double angle, double dY) {
        // The sine is zero at 0 and 180, so only the sectors around 90 and 270 call this.
        return Math.abs(dY / Math.sin(Math.toRadians(angle)));
    }
    
    /**
     * Calculate an equivalent angle within a 360 circle.
     * e.g.: -45 |-> 315
     *       380 |-> 20
     * @return equivalent angle between 0 and 360
     */
    public static double mapTo360(double degrees) {
        // Java's % keeps the dividend's sign, hence the +360 for negatives. Examples: 720 maps to
        // 0, -90 to 270, and -360 to 360. Values from 0 to 360 stay unchanged.
        if (degrees > 360) {
            degrees = degrees % 360;
        } else if (degrees < 0) {
            degrees = (degrees % 360) + 360;
        }
        
        return degrees;
    }
    
    /** Maps a RealWorldPoint to the coordinate system of the Diagram drawn. */
    private static Point2D mapRealWorldPointToDiagram(RealWorldPoint rwp, AffineTransform at) {
        // Writes into a new point, so the point from toPoint2D is the only input.
        return at.transform(rwp.toPoint2D(), new Point2D.Double());
    }
}
