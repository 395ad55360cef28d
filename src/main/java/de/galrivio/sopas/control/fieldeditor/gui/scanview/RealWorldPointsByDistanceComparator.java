package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders points by distance from the origin.
 */
public class RealWorldPointsByDistanceComparator implements Comparator<RealWorldPoint>, Serializable
{

	private static final long serialVersionUID = 4531740778194831619L;

	@Override
	public int compare(RealWorldPoint o1, RealWorldPoint o2)
	{
		// The difference is truncated to int, so distances less than 1 apart compare equal. A
		// TreeSet using this keeps only one such point.
		return (int) (o1.getDistance() - o2.getDistance());
	}

}
