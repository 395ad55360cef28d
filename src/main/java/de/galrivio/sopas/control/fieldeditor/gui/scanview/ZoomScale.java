package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * ZoomScale restricts zoom scale factors to <code>MIN_ZOOM_SCALE</code>
 * and the maximum zoom scale.<br>
 * <br>
 * It contains the zoom scale factors as a pair of real numbers for x-axes and
 * y-axes. These values are simply "multiplied" with the screen scale.<br>
 * <br>
 * ZoomScale contains also the information about the center point of the zoom.
 * This center point is given in "real world" coordinates.<br>
 * <br>
 * Finally ZoomScale contains a normalization factor for the initial file
 * coordinate system.
 */
public class ZoomScale implements Cloneable
{
    // Minimum zoom of factor 1 ensures that the whole area of the scan is
    // visible and that any zoom will keep this property.
    private static final double  MIN_ZOOM_SCALE                                   = 1d;

    // Maximum zoom scale, can be changed by setMaxZoomScale.
    private static double        ms_maxZoomScale                                  = 2500;

    // Default factor to move between different zoom scale factors.
    private static final double  DEFAULT_ZOOM_FACTOR                              = 1.5;

    // Defines the sensitivity of zoom when the center of the visible rectangle
    // is compared with the center of a given border rectangle.
    public static final int      CENTER_SENSITIVITY                               = 10;

    /**
     * Both factors always lie between MIN_ZOOM_SCALE and the maximum in force when they were last
     * set. The constructor, incrementRectangular, increment and decrement all pass them through
     * adjustToBounds.
     */
    private double               m_zoomScaleX;
    private double               m_zoomScaleY;

    private RealWorldPoint       m_center;

    // normalization factor for different file contents
    private double               m_normFactor;

    /**
     * Creates a zoom scale with factor 10 in both directions, centered at
     * <code>RealWorldPoint.ORIGIN</code>.
     *
     * @param normFactor normalization factor
     */
    public ZoomScale(double normFactor)
    {
        // The default of 10 is clamped like any other value, so a maximum set below 10 lowers it.
        this(10d, 10d, RealWorldPoint.ORIGIN, normFactor);
    }

    /**
     * Shortcut for <code>ZoomScale(scale, scale, RealWorldPoint.ORIGIN, normFactor)</code><br>
     * <br>
     *
     * @param scale zoom scale factor
     * @param normFactor normalization factor
     */
    public ZoomScale(double scale, double normFactor) {
        this(scale, scale, RealWorldPoint.ORIGIN, normFactor);
    }

    public ZoomScale(double scaleX, double scaleY, double normFactor) {
        this(scaleX, scaleY, RealWorldPoint.ORIGIN, normFactor);
    }

    private ZoomScale(double scaleX, double scaleY, RealWorldPoint center,
            double normFactor)
    {
        m_zoomScaleX = adjustToBounds(scaleX);
        m_zoomScaleY = adjustToBounds(scaleY);

        m_center = center;
        m_normFactor = normFactor;
    }

    /**
     * Sets the maximum zoom scale used for all zoom scales.
     *
     * @param maxZoomScale
     */
    public static void setMaxZoomScale(double maxZoomScale)
    {
        // The maximum is shared by all instances. Existing scales are not re-clamped, so a scale
        // sitting at the old maximum makes isMaximumZoom false until it is next adjusted.
        ms_maxZoomScale = maxZoomScale;
    }

    /**
     * Calculates the new scale settings so that the given rectangle is
     * displayed in full size of the canvas.<br>
     * <br>
     * <b>NOTE:</b> The rectangle need not have the same ratio of width and
     * height as the canvas!
     *
     * @param selectionRect Rectangle selection from where to zoom to.
     * @param panel CoordinatePanel for visible rectangle and coordinate
     *            translation
     * @param ref not used
     */
    public void incrementRectangular(
            Rectangle selectionRect, final CoordinatePanel panel, final Point2D ref)
    {
        // All three real-world values come from this one inverse transform, taken once at the
        // start, so they share one mapping.
        final AffineTransform inverseTransformation = panel.getInverseTransformation();
        final Point2D selectionDim = calcRealDimensionFromRectangular(selectionRect, inverseTransformation);
        final Point2D baseDim = calcRealDimensionFromRectangular(panel.getVisibleRect(), inverseTransformation);

        // Compute center of the given selection rectangle.
        final Point2D center = new Point2D.Double(selectionRect.getCenterX(), selectionRect.getCenterY());

        m_center = RealWorldPoint.valueOf(inverseTransformation.transform(center, new Point2D.Double()));

        // Only the ratio of the two widths matters, so the signs from
        // calcRealDimensionFromRectangular cancel. Example: visible width 400, selection width
        // 100, scale 10 becomes 40. A zero-size selection gives an infinite ratio, which
        // adjustToBounds clamps to a bound.
        m_zoomScaleX = m_zoomScaleX * baseDim.getX() / selectionDim.getX();
        m_zoomScaleY = m_zoomScaleY * baseDim.getY() / selectionDim.getY();

        m_zoomScaleX = adjustToBounds(m_zoomScaleX);
        m_zoomScaleY = adjustToBounds(m_zoomScaleY);
    }

    /**
     * Maps three corners of the screen rectangle. The x value is left minus right and the y value
     * is lower minus upper, so each sign depends on the axis directions of the transform.
     */
    private Point2D calcRealDimensionFromRectangular(Rectangle selectionRect, final AffineTransform inverseTransformation)
    {
        final Point2D upperLeftCorner = inverseTransformation.transform(new Point2D.Double(selectionRect.getMinX(), selectionRect.getMinY()), new Point2D.Double());
        final Point2D upperRightCorner = inverseTransformation.transform(new Point2D.Double(selectionRect.getMaxX(), selectionRect.getMinY()), new Point2D.Double());
        final Point2D lowerLeftCorner = inverseTransformation.transform(new Point2D.Double(selectionRect.getMinX(), selectionRect.getMaxY()), new Point2D.Double());

        // Width and height in real world coordinates, held in a Point2D to
        // simplify code.
        final Point2D selectionDim = new Point2D.Double(
                upperLeftCorner.getX()-upperRightCorner.getX(),
                lowerLeftCorner.getY()-upperLeftCorner.getY());
        return selectionDim;
    }

    /**
     * Increases zoom scale by default factor and sets the given center
     * if it is not null.
     *
     * @param center
     */
    public void increment(final RealWorldPoint center)
    {
        if (center != null) {
            m_center = center;
        }
        // Example: 10 becomes 15. With a maximum of 2500, 2000 becomes 2500, not 3000.
        final double newZoomX = m_zoomScaleX * DEFAULT_ZOOM_FACTOR;
        final double newZoomY = m_zoomScaleY * DEFAULT_ZOOM_FACTOR;

        m_zoomScaleX = adjustToBounds(newZoomX);
        m_zoomScaleY = adjustToBounds(newZoomY);
    }

    /**
     * Decreases zoom scale by default factor and sets the given center
     * if it is not null.
     *
     * @param center
     */
    public void decrement(final RealWorldPoint center)
    {
        if (center != null) {
            m_center = center;
        }
        // Example: 15 becomes 10, and 1 stays 1. Decrement undoes increment exactly only when
        // neither step hit a bound.
        final double newZoomX = m_zoomScaleX / DEFAULT_ZOOM_FACTOR;
        final double newZoomY = m_zoomScaleY / DEFAULT_ZOOM_FACTOR;

        m_zoomScaleX = adjustToBounds(newZoomX);
        m_zoomScaleY = adjustToBounds(newZoomY);
    }

    /**
     * Returns <code>newZoomScale</code> or <code>MIN_ZOOM_SCALE</code> and
     * the maximum zoom scale if <code>newZoomScale</code> is below or
     * above respectively.<br>
     *
     * @param newZoomScale
     * @return the zoom scale limited to the bounds
     */
   private static double adjustToBounds(double newZoomScale)
   {
       // The maximum is checked first, so a maximum set below 1 wins over MIN_ZOOM_SCALE. A NaN
       // fails both tests and is returned unchanged.
       if (newZoomScale >= ms_maxZoomScale) {
           return ms_maxZoomScale;
       }

       if (newZoomScale <= MIN_ZOOM_SCALE) {
           return MIN_ZOOM_SCALE;
        }

        return newZoomScale;
    }

    /**
     * @return Returns true if zoom scale factors in both directions are
     *         minimum.
     */
    public boolean isMinimumZoom() {
       // Exact comparison holds here because adjustToBounds returns the bound values themselves.
       return (m_zoomScaleX == MIN_ZOOM_SCALE && m_zoomScaleY == MIN_ZOOM_SCALE);
    }

    /**
     * @return Returns true if zoom scale factors in both directions are
     *         maximum.
     */
    public boolean isMaximumZoom() {
        return (m_zoomScaleX == ms_maxZoomScale && m_zoomScaleY == ms_maxZoomScale);
    }

    /**
     * @return Returns true if zoom scale is quadratic. Means scale in both
     *         direction are same.
     */
    public boolean isQuadratic() {
        // This is exact double equality. Factors computed separately in incrementRectangular
        // seldom match unless both were clamped to the same bound.
        return m_zoomScaleX == m_zoomScaleY;
    }

    /**
     * Returns the zoom scale factor.
     *
     * @return the zoom scale factor.
     */
    public double getScaleX()
    {
        return m_zoomScaleX;
    }

    /**
     * Returns the zoom scale factor.
     *
     * @return the zoom scale factor.
     */
    public double getScaleY()
    {
        return m_zoomScaleY;
    }

    public RealWorldPoint getCenter() {
    	// m_center must not be null here, unlike in toString, equals and hashCode, which accept
    	// null.
    	return RealWorldPoint.createFromScannerCoordinates(m_center.getDistance(), m_center.getAngle()); // returns a copy
    }

    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer(getClass().getName());
        buffer.append("[scaleX=");
        buffer.append(m_zoomScaleX);

        buffer.append(", scaleY=");
        buffer.append(m_zoomScaleY);

        buffer.append(", center=");
        buffer.append(m_center);

        buffer.append("]");

        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same m_center instance.
        return super.clone();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the same four fields as equals. doubleToLongBits makes NaN equal to NaN and tells
        // 0.0 from -0.0, matching equals.
        int result = 1;
        result = 31 * result + ((m_center == null) ? 0 : m_center.hashCode());

        long temp;
        temp = Double.doubleToLongBits(m_normFactor);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(m_zoomScaleX);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(m_zoomScaleY);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        final ZoomScale other = (ZoomScale) obj;
        if (m_center == null) {
            if (other.m_center != null) {
                return false;
            }
        } else if (!m_center.equals(other.m_center)) {
            return false;
        }
        // m_normFactor counts for equality although no zoom operation changes it and toString does
        // not print it.
        if (Double.doubleToLongBits(m_normFactor) != Double.doubleToLongBits(other.m_normFactor)) {
            return false;
        }
        if (Double.doubleToLongBits(m_zoomScaleX) != Double.doubleToLongBits(other.m_zoomScaleX)) {
            return false;
        }
        if (Double.doubleToLongBits(m_zoomScaleY) != Double.doubleToLongBits(other.m_zoomScaleY)) {
            return false;
        }

        return true;
    }
}
