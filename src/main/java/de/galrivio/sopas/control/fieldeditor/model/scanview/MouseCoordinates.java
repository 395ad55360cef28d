package de.galrivio.sopas.control.fieldeditor.model.scanview;

import java.awt.geom.Point2D;

/**
 * Mouse position in cartesian and polar coordinates.
 */
public class MouseCoordinates {
	private double m_x;
	private double m_y;
	private double m_d; // distance from center
	private double m_a; // angle referred to x-axis
	private Point2D m_graphicsPoint;

	/**
	 * The coordinates are :
	 * <UL>
	 * <LI>x, y: the position in cartesian coordinates
	 * <LI>d, a: the position in polar coordinates (distance, angle referred to x-axis)
	 * </UL>
	 * 
	 * @param x
	 *            horizontal position in cartesian coordinates
	 * @param y
	 *            vertical position in cartesian coordinates
	 * @param d
	 *            distance from center
	 * @param a
	 *            angle referred to x-axis
	 */
	public MouseCoordinates(double x, double y, double d, double a) {
		m_x = x;
		m_y = y;
		m_d = d;
		m_a = a;
	}

	/**
	 * Like {@link MouseCoordinates#MouseCoordinates(double, double, double, double)} but also stores the graphics
	 * coordinates
	 * 
	 * @param x
	 * @param y
	 * @param d
	 * @param a
	 * @param graphicsPoint
	 */
	public MouseCoordinates(double x, double y, double d, double a, Point2D graphicsPoint) {
		// The four-argument constructor leaves the graphics point null.
		this(x, y, d, a);
		m_graphicsPoint = graphicsPoint;

	}

	/**
	 * returns the coordinates in pixels on the screen
	 * 
	 * @return in pixels
	 */
	public Point2D getGraphicsPoint() {
		// Null when the four-argument constructor was used.
		return m_graphicsPoint;
	}

	public double getAngle() {
		return m_a;
	}

	public void setAngle(double a) {
		m_a = a;
	}

	public double getDistance() {
		return m_d;
	}

	public void setDistance(double d) {
		m_d = d;
	}

	public double getX() {
		return m_x;
	}

	public void setX(double x) {
		m_x = x;
	}

	public double getY() {
		return m_y;
	}

	public void setY(double y) {
		m_y = y;
	}

	public Point2D getCoordinates() {
		// Returns a new point on each call, so changing it does not affect this object.
		return (new Point2D.Double(m_x, m_y));
	}
}
