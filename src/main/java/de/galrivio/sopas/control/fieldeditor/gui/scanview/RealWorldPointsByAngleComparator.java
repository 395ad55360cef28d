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
		// The mapped angles are compared directly, so angles less than 1° apart are still ordered.
		return Double.compare(DrawUtil.mapTo360(o1.getAngle()), DrawUtil.mapTo360(o2.getAngle()));

	}
}
