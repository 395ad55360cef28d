/*
 * Tracks an axis-aligned bounding box in integer world coordinates that only grows as points are
 * passed to setPoints. The default box starts at zero on every side, so a box built from it always
 * contains the origin. isDefined treats the all-zero box as not yet set.
 */
package de.galrivio.sopas.control.fieldeditor.model.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;

import java.awt.geom.Point2D;

/*
 * The class contains the minimal and maximal points in world coordinates where field or casePoints are located
 */
public class ZoomPoints {

  private int m_minX;
  private int m_minY;
  private int m_maxX;
  private int m_maxY;

  public ZoomPoints() {
    m_minX = 0;
    m_minY = 0;
    m_maxX = 0;
    m_maxY = 0;
  }

  public ZoomPoints(int minX, int minY, int maxX, int maxY) {
    m_minX = minX;
    m_minY = minY;
    m_maxX = maxX;
    m_maxY = maxY;
  }

  /**
   * Four zero bounds count as undefined, even when only points at the origin were added.
   */
  public boolean isDefined() {
    return ((m_minX != 0) || (m_minY != 0) || (m_maxX != 0) || (m_maxY != 0));
  }

  /**
   * The int cast truncates toward zero, so -3.7 becomes -3.
   */
  public void setPoints(Point2D point) {
    setPoints((int) point.getX(), (int) point.getY());
  }

  public void setPoints(RealWorldPoint point) {
    setPoints((int) point.getX(), (int) point.getY());
  }

  /**
   * Only widens the bounds; a point already inside changes nothing. From the default box, adding
   * (100, -50) gives minX 0, maxX 100, minY -50, maxY 0.
   */
  public void setPoints(int pointX, int pointY) {
    if (pointX < m_minX) {
      m_minX = pointX;
    }
    if (pointX > m_maxX) {
      m_maxX = pointX;
    }
    if (pointY < m_minY) {
      m_minY = pointY;
    }
    if (pointY > m_maxY) {
      m_maxY = pointY;
    }
  }

  public int getMaxX() {
    return m_maxX;
  }

  /**
   * The direct setters do not check that a minimum stays at or below its maximum.
   */
  public void setMaxX(int maxX) {
    m_maxX = maxX;
  }

  public int getMaxY() {
    return m_maxY;
  }

  public void setMaxY(int maxY) {
    m_maxY = maxY;
  }

  public int getMinX() {
    return m_minX;
  }

  public void setMinX(int minX) {
    m_minX = minX;
  }

  public int getMinY() {
    return m_minY;
  }

  public void setMinY(int minY) {
    m_minY = minY;
  }

  @Override
  public String toString() {
    return "[(minX, maxX) (minY, maxY)] [(" + m_minX + ", " + m_maxX + ") (" + m_minY + ", "
        + m_maxY + ")]";
  }
}
