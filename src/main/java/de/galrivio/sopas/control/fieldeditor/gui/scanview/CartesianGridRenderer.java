package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Draws grid lines at every grid gap on both sides of the origin, limited to the visible area,
 * then draws the two axes through the origin.
 */
public class CartesianGridRenderer implements IGridRenderer {

  /**
   * {@inheritDoc}
   * 
   * @see de.galrivio.sopas.control.fieldeditor.gui.scanview.IGridRenderer#drawGrid(java.awt.Graphics2D, de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewModel,
   *      de.galrivio.sopas.control.fieldeditor.gui.scanview.CoordinatePanel)
   */
  @Override
  public void drawGrid(Graphics2D g, ScanViewModel model, CoordinatePanel coordinateField) {
    Rectangle visibleRect = coordinateField.getVisibleRect();
    // The grid is drawn first in light gray, so the black axes drawn afterwards lie on top of it.
    g.setColor(Color.LIGHT_GRAY);
    drawHorizontalGrid(g, model.getOrigin(), model.getGridGap(), visibleRect);
    drawVerticalGrid(g, model.getOrigin(), model.getGridGap(), visibleRect);
    g.setColor(Color.BLACK);
    drawXAxis(g, model.getOrigin(), visibleRect);
    drawYAxis(g, model.getOrigin(), visibleRect);
  }

  /**
   * Draw the x scaling grid.
   * @param g The graphics to draw on.
   */
  private void drawHorizontalGrid(Graphics2D g, Point2D origin, GridGap gap, Rectangle rect) {

    int startX = (int) rect.getMinX();
    int startY = (int) rect.getMinY();
    int endX = (int) rect.getMaxX();
    int endY = (int) rect.getMaxY();

    // draw axis x from left middle (origin to the right side)
    for (double mmPosition = origin.getX() + gap.getGapX(); mmPosition < rect.getMaxX(); mmPosition += gap.getGapX()) {
      // Lines outside the visible rectangle are skipped, but the loop still steps through them.
      // Gaps must be positive, or these loops never end.
      if ((mmPosition >= startX) && (mmPosition <= endX)) {
        g.drawLine((int) mmPosition, startY, (int) mmPosition, endY);
      }
    }
    for (double mmPosition = origin.getX() - gap.getGapX(); mmPosition > startX; mmPosition -= gap.getGapX()) {
      if ((mmPosition >= startX) && (mmPosition <= endX)) {
        g.drawLine((int) mmPosition, startY, (int) mmPosition, endY);
      }
    }
  }

  /**
   * Draw the y scaling grid.
   * @param g The Graphics2D on that the grid shall be drawn.
   */
  private void drawVerticalGrid(Graphics2D g, Point2D origin, GridGap gap, Rectangle rect) {
    int startX = (int) rect.getMinX();
    int startY = (int) rect.getMinY();
    int endX = (int) rect.getMaxX();
    int endY = (int) rect.getMaxY();

    // draw axis y from the origin
    for (double mmPosition = origin.getY() + gap.getGapY(); mmPosition < endY; mmPosition += gap.getGapY()) {
      if ((mmPosition >= startY) && (mmPosition <= endY)) {
        g.drawLine(startX, (int) mmPosition, endX, (int) mmPosition);
      }
    }
    for (double mmPosition = origin.getY() - gap.getGapY(); mmPosition > startY; mmPosition -= gap.getGapY()) {
      if ((mmPosition >= startY) && (mmPosition <= endY)) {
        g.drawLine(startX, (int) mmPosition, endX, (int) mmPosition);
      }
    }
  }

  /**
   * Paint the x axis of the given scan.
   * @param g Graphics2D to use for paint.
   * @param origin Origin of x axis.
   * @param rect Contains minX, maxX, minY, and maxY values that limit the axis.
   */
  private void drawXAxis(Graphics2D g, Point2D origin, Rectangle rect) {
    // The axis spans only the visible width, not the whole panel.
    g.drawLine((int) rect.getMinX(), (int) origin.getY(),
        (int) rect.getMaxX(), (int) origin.getY());
  }

  /**
   * Paint the y axis of the given scan.
   * @param g Graphics2D to use for paint.
   * @param origin Origin of y axis.
   * @param rect Contains minX, maxX, minY, and maxY values that limit the axis.
   */
  private void drawYAxis(Graphics2D g, Point2D origin, Rectangle rect) {
    g.drawLine((int) origin.getX(), (int) rect.getMinY(),
        (int) origin.getX(), (int) rect.getMaxY());
  }

}
