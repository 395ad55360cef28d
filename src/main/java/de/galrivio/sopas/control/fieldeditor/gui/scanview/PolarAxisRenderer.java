/*
 * Implements IAxisRenderer with an empty drawAxis, so this renderer draws nothing for any axis.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Graphics2D;

public class PolarAxisRenderer implements IAxisRenderer
{
    @Override
    public void drawAxis(int axis, Graphics2D g, ScanViewModel scanViewModel, CoordinatePanel coordinatePanel) { }
}
