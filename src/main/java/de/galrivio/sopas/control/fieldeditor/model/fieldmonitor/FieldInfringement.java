/*
 * Builds a read-only snapshot of one field infringement from a device data node. The constructor
 * reads the type choice and three points from the infringement-points list: index 0 is the start,
 * 1 the end and 2 the nearest point, each stored as a ray index and a distance. All three ray
 * indices become angles through the same linear mapping, index times resolution plus offset, so
 * they share the caller's scan geometry. Every setter except the nearest-point distance is
 * private, so the other values are fixed once construction returns.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldmonitor;

import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FieldInfringement {
	private static final Logger LOG = Logger.getLogger(FieldInfringement.class
			.getName());

	protected static final String ANGLE_INDEX = "uiAngleIdx";
	protected static final String DISTANCE = "uiDist";
	private static final String TYPE = "eType";
	private static final String INFRINGEMENT_POINTS = "InfringementPnts";
	private int m_type;
	private double m_startAngle;
	private double m_endAngle;
	private double m_nearestPntAngle;
	private int m_startDist;
	private int m_endDist;
	private int m_nearestPntDist;

	/**
	 * angleOffset and angleResolution must describe the scan the node came from. A
	 * DAInvalidPathException from any missing child propagates unchanged, while a
	 * DAInvalidTypeException is logged and rethrown as an unchecked RuntimeException.
	 */
	public FieldInfringement(IDANode node, double angleOffset,
			double angleResolution) throws DAInvalidPathException {
		try {
			int type = ((IDAChoice) node.getChild(TYPE).getValue()).getValue();
			this.setType(type);
			// The cast assumes each child holds an Integer; any other boxed type fails with
			// ClassCastException instead of being converted.
			int startRayIdx = (Integer) node.getChild(
					INFRINGEMENT_POINTS + "/0/" + ANGLE_INDEX).getValue();
			this.setStartAngle(startRayIdx, angleOffset, angleResolution);
			int startDist = (Integer) node.getChild(
					INFRINGEMENT_POINTS + "/0/" + DISTANCE).getValue();
			this.setStartDist(startDist);
			int endRayIdx = (Integer) node.getChild(
					INFRINGEMENT_POINTS + "/1/" + ANGLE_INDEX).getValue();
			this.setEndAngle(endRayIdx, angleOffset, angleResolution);
			int endDist = (Integer) node.getChild(
					INFRINGEMENT_POINTS + "/1/" + DISTANCE).getValue();
			this.setEndDist(endDist);
			int npRayIdx = (Integer) node.getChild(
					INFRINGEMENT_POINTS + "/2/" + ANGLE_INDEX).getValue();
			this.setNearestPntAngle(npRayIdx, angleOffset, angleResolution);
			int npDist = (Integer) node
					.getChild(INFRINGEMENT_POINTS + "/2/" + DISTANCE).getValue();
			this.setNearestPntDist(npDist);
		} catch (DAInvalidTypeException e) {
			LOG.log(Level.SEVERE, e.toString());
			throw new RuntimeException(e);
		}
	}

	public double getStartAngle() {
		return m_startAngle;
	}

	private void setStartAngle(int startAngle, double angleOffset,
			double angleResolution) {
		// For example, ray index 10 at resolution 0.5 and offset -45 gives 10 * 0.5 - 45 = -40.
		this.m_startAngle = startAngle * angleResolution + angleOffset;
	}

	public double getEndAngle() {
		return m_endAngle;
	}

	private void setEndAngle(int endAngle, double angleOffset,
			double angleResolution) {
		this.m_endAngle = endAngle * angleResolution + angleOffset;
	}

	public int getEndDist() {
		return m_endDist;
	}

	private void setEndDist(int endDist) {
		this.m_endDist = endDist;
	}

	public int getStartDist() {
		return m_startDist;
	}

	private void setStartDist(int startDist) {
		this.m_startDist = startDist;
	}

	public int getType() {
		return m_type;
	}

	public double getNearestPntAngle() {
		return m_nearestPntAngle;
	}

	private void setNearestPntAngle(int nearestPntAngle, double angleOffset,
			double angleResolution) {
		this.m_nearestPntAngle = nearestPntAngle * angleResolution + angleOffset;
	}

	public int getNearestPntDist() {
		return m_nearestPntDist;
	}

	public void setNearestPntDist(int nearestPntDist) {
		this.m_nearestPntDist = nearestPntDist;
	}

	private void setType(int type) {
		this.m_type = type;
	}
}
