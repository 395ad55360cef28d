package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * This class represents a point in the real world, the scanner front determines
 * the origin.
 * <p/>
 * 
 */
public class RealWorldPoint {

    /** The origin - right in the middle of the scanner front. */
    public static final RealWorldPoint ORIGIN = new RealWorldPoint(0, 0, 0, 0);

    /** Contains the distance to the scanner center. */
    private final double m_distance;

    /** Contains the angle to the scanner center. */
    private final double m_angle;

    /** Contains the x distance to the center of the scan (calculated). */
    private final double m_x;

    /** Contains the y distance to the center of the scan (calculated). */
    private final double m_y;

    /**
     * Private constructor.
     */
    private RealWorldPoint(double distance, double angle, double x, double y) {
        // Polar and cartesian values are both stored. The factories derive one from the other so
        // they stay consistent.
        m_distance = distance;
        m_angle = angle;
        m_x = x;
        m_y = y;
    }

    /**
     * Creates a RealWorldPoint from carthesian world coordinates.
     * 
     * @param x
     *            x coordinate
     * @param y
     *            y coordinate
     * @return RealWorldPoint
     */
    public static RealWorldPoint createFromWorldCoordinates(double x, double y) {
        // Distance and angle are derived from x and y.
        return new RealWorldPoint(Triangular.calcDistanceFromScanner(x, y),
                                  Triangular.calcAngleToScanner(x, y),
                                  x,
                                  y);
    }

    /**
     * Creates a RealWorldPoint from scanner coordinates.
     * 
     * @param distance
     *            scanner distance
     * @param angle
     *            scanner angle
     * @return RealWorldPoint
     */
    public static RealWorldPoint createFromScannerCoordinates(double distance, double angle) {
        // x and y are derived from distance and angle.
        return new RealWorldPoint(distance,
                                  angle,
                                  Triangular.calcCarthesianXFromPolar(distance, angle),
                                  Triangular.calcCarthesianYFromPolar(distance, angle));
    }

    /**
     * Returns a translated RealWorldPoint of this point.
     * 
     * @param dx
     * @param dy
     * @return
     */
    public RealWorldPoint translate(double dx, double dy) {
        // Works in cartesian coordinates and recomputes the polar values.
        return RealWorldPoint.createFromWorldCoordinates(m_x + dx, m_y + dy);
    }

    /**
     * Returns a rotated copy of this point.
     * 
     * @param deltaAngle
     * @return
     */
    public RealWorldPoint rotate(double deltaAngle) {
        // Keeps the distance. The angle is not normalized, so 350 plus 20 gives 370.
        return RealWorldPoint.createFromScannerCoordinates(m_distance, m_angle + deltaAngle);
    }
    
    /**
     * Creates a mirrored point by using the mirror line that is defined by the
     * line with one line point in the origin and a second point defined by the
     * angle.
     * 
     * @param angle
     * @return
     */
    public RealWorldPoint mirror(double angle) {
        /* Mirror
          |cos2a   sin2a| |X|   |X'|
          |           |*| | = | |
          |sin2a  -cos2a| |Y|   |Y'|
         */
        AffineTransform matrix = new AffineTransform(Math.cos(2 * Math.toRadians(angle)), Math.sin(2 * Math.toRadians(angle)), Math.sin(2 * Math.toRadians(angle)),
                                                     -Math.cos(2 * Math.toRadians(angle)), 0, 0);
        
        // Mirrors across the line at the given angle. At 0, (x, y) becomes (x, -y). At 45, it
        // becomes (y, x). The transform writes in place within the same array.
        double[] input = {m_x, m_y};
        matrix.transform(input, 0, input, 0, 1);
        return RealWorldPoint.createFromWorldCoordinates(input[0], input[1]);
    }
    
    /**
     * Euclidian distance to the given RealWorldPoint.
     * 
     * @param p
     * @return
     */
    public double distanceTo(RealWorldPoint p) {
        // Euclidean distance in cartesian coordinates.
        return (new Point2D.Double(m_x, m_y)).distance(new Point2D.Double(p.getX(), p.getY()));
    }
    
    /**
     * Returns a Point2D of this point (X and Y carthesian coordinates).
     * @return Point2D
     */
    public Point2D toPoint2D() {
        // Returns a new point. Changing it does not affect this instance.
        return new Point2D.Double(getX(), getY());
    }
    
    /**
     * Does the opposite as toPoint2D. 
     * @param p
     * @return new RealWorld Point using carthesian x,y coordinates of the Point2D.
     */
    public static RealWorldPoint valueOf(Point2D p) {
        // Polar values are recomputed from x and y, so they may differ slightly from the ones the
        // source point was built from.
        return RealWorldPoint.createFromWorldCoordinates(p.getX(), p.getY());
    }
    
    /** @return scanner tilt angle to origin. */
    public double getAngle() {
        return m_angle;
    }

    /** @return scanner distance to origin. */
    public double getDistance() {
        return m_distance;
    }

    /** @return x distance to origin. */
    public double getX() {
        return m_x;
    }

    /** @return y distance to origin. */
    public double getY() {
        return m_y;
    }

    public String toString() {
        StringBuffer s = new StringBuffer(getClass().getSimpleName());
        s.append("[");
        s.append("dist="); //$NON-NLS-1$
        s.append(m_distance);
        s.append(", angle="); //$NON-NLS-1$
        s.append(m_angle);
        s.append(", x="); //$NON-NLS-1$
        s.append(m_x);
        s.append(", y="); //$NON-NLS-1$
        s.append(m_y);
        s.append("]");
        return s.toString();
    }
    
    
}
