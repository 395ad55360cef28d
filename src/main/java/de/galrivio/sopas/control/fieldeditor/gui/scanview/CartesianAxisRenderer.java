/*
 * Implements the axis renderer callback with an empty drawAxis, so calling it paints nothing for
 * either axis.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Graphics2D;

public class CartesianAxisRenderer implements IAxisRenderer {

  /**
   * {@inheritDoc}
   */
  @Override
  public void drawAxis(int axis, Graphics2D g, ScanViewModel model, CoordinatePanel coordinateField) {
  }
}
