/*
 * Holds the mutable display settings of the scan view: coordinate system design, per-axis zoom
 * factors, zoom mode, position, rotation angle, mirroring, scan activity and background field
 * selection. Setters store values as given, except the field selection, which is copied. The
 * position and selection getters return defaults while nothing has been set.
 */
package de.galrivio.sopas.control.fieldeditor.model.scanview;

import java.awt.geom.Point2D;

/**
 * State of the scan view
 */
public class ScanViewState {

	private int m_coordinateSystemDesign;

	private double m_zoomFactorX;
	private double m_zoomFactorY;

	private int m_zoomMode;
	private Point2D m_position;
	private double m_rotationAngle;
	private boolean m_mirroringActive;
	private boolean m_scanActive;
	private int[] m_backgroundFieldSelection;

	// zoom mode
	public static final int ZOOM_INACTIVE = 0;
	/**
	 * Values meant for setZoomMode, which stores any int without checking it against these.
	 */
	public static final int ZOOM_IN_ACTIVE = 1;
	public static final int ZOOM_OUT_ACTIVE = 2;

	/**
	 * set the coordinate system design
	 * 
	 * @param coordinateSystemDesign
	 */
	public void setCoordinateSystemDesign(int coordinateSystemDesign) {
		m_coordinateSystemDesign = coordinateSystemDesign;
	}

	public int getCoordinateSystemDesign() {
		return m_coordinateSystemDesign;
	}

	public void setZoomFactorX(double zoomFactor) {
		m_zoomFactorX = zoomFactor;
	}

	public double getZoomFactorX() {
		return m_zoomFactorX;
	}

	public double getZoomFactorY() {
		return m_zoomFactorY;
	}

	public void setZoomFactorY(double zoomFactor) {
		m_zoomFactorY = zoomFactor;
	}

	public void setZoomMode(int zoomMode) {
		m_zoomMode = zoomMode;
	}

	/**
	 * get the view's current zoom mode:
	 * 
	 * @see #ZOOM_INACTIVE
	 * @see #ZOOM_IN_ACTIVE
	 * @see #ZOOM_OUT_ACTIVE
	 * @return the zoom mode
	 */
	public int getZoomMode() {
		return m_zoomMode;
	}

	public void setPosition(Point2D position) {
		m_position = position;
	}

	public Point2D getPosition() {
		// Before any position is set, each call returns a new origin point; after that, it returns
		// the stored object, so a caller who changes it changes the state.
		if (m_position == null) // return a constant zero position if the position hasnt even been set
			return new Point2D.Double(0, 0);

		return m_position;
	}

	public void setRotationAngle(double angle) {
		m_rotationAngle = angle;
	}

	public double getRotationAngle() {
		return m_rotationAngle;
	}

	public void setMirroringActive(boolean active) {
		m_mirroringActive = active;
	}

	public boolean isMirroringActive() {
		return m_mirroringActive;
	}

	public void setScanActive(boolean active) {
		m_scanActive = active;
	}

	public boolean isScanActive() {
		return m_scanActive;
	}

	public void setBackgroundFieldSelection(int[] launchedFieldSets) {
		// The copy has the same length as the argument, so the Math.min bound equals that length;
		// a null argument throws NullPointerException.
		m_backgroundFieldSelection = new int[launchedFieldSets.length];
		System.arraycopy(launchedFieldSets, 0, m_backgroundFieldSelection, 0, Math.min(launchedFieldSets.length,
		                    m_backgroundFieldSelection.length));
	}

	public int[] getBackgroundFieldSelection() {
		// Returns an empty array before any selection is set; afterwards it returns the internal
		// array, not a copy.
		if (m_backgroundFieldSelection == null)
			return new int[0];

		return m_backgroundFieldSelection;
	}
}
