package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.DrawUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders points by angle after mapping both through DrawUtil.mapTo360.
 */
public class RealWorldPointsByAngleComparator implements Comparator<RealWorldPoint>, Serializable
{

	private static final long serialVersionUID = 348932654419818795L;

	@Override
	public int compare(RealWorldPoint o1, RealWorldPoint o2)
	{
		// The difference is truncated to int, so angles less than 1° apart compare equal.
		return (int) (DrawUtil.mapTo360(o1.getAngle()) - DrawUtil.mapTo360(o2.getAngle()));

	}
}
