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
		// Distances are compared exactly, so only points at the same distance compare equal. A
		// TreeSet using this keeps only one such point.
		return Double.compare(o1.getDistance(), o2.getDistance());
	}

}
