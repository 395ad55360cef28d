package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icon which displays arrows like &lt;-, -&gt;, v, /_\
 *
 */
public class ArrowIcon implements Icon
{
  /**
   * Statics
   */
  public static final int NORTH = 1;
  public static final int EAST = 2;
  public static final int SOUTH = 3;
  public static final int WEST = 4;

  /**
   * These instances are shared, so calling setColor on one of them recolors it everywhere it is
   * painted.
   */
  public static final ArrowIcon NORTHICON = new ArrowIcon(NORTH);
  public static final ArrowIcon EASTICON = new ArrowIcon(EAST);
  public static final ArrowIcon SOUTHICON = new ArrowIcon(SOUTH);
  public static final ArrowIcon WESTICON = new ArrowIcon(WEST);

  /**
   * Direction of the arrow.
   */
  private int _direction;

  /**
   * Width and height of the icon in pixels.
   */
  private int _width = 7;
  private int _height = 7;

  /**
   * Color of the displayed arrow.
   */
  private Color _color = Color.BLACK;

  /**
   * Create a new arrow icon.
   *
   * @param direction the direction of the arrow. Use NORTH, EAST, SOUTH or WEST from this class.
   */
  public ArrowIcon(int direction)
  {
    _direction = direction;
  }

  /**
   * Create a new arrow icon.
   *
   * @param direction the direction of the arrow. Use NORTH, EAST, SOUTH or WEST from this class.
   * @param width the width of the icon in pixels. The arrow will be drawn a little smaller in order to have some margin around the arrow. Must be a positive value, minimum is 5.
   * @param height the height of the icon in pixels. The arrow will be drawn a little smaller in order to have some margin around the arrow. Must be a positive value, minimum is 5.
   */
  public ArrowIcon(int direction, int width, int height)
  {
    _direction = direction;

    // Sizes below 5 are ignored without notice and the 7x7 default stays. Width and height are
    // only replaced together.
    if ((width > 4) && (height > 4))
    {
      _width = width;
      _height = height;
    }
  }

  /**
   * Assign a new color to be used when drawing the arrows.
   *
   * @param color the new color
   */
  public void setColor(Color color)
  {
    _color = color;
  }

  /**
   * @return the icon's height.
   */
  @Override
  public int getIconHeight()
  {
    return _height;
  }

  /**
   * @return the icon's width.
   */
  @Override
  public int getIconWidth()
  {
    return _width;
  }

  /**
   * Paints this arrow.
   *
   * @param c the component which holds the icon painting area.
   * @param g the graphics object.
   * @param x the x-position.
   * @param y the y-position.
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    Polygon polygon = new Polygon();
    int width, height;

    // Compute the drawing area.
    width = (_width % 2 == 1) ? (_width - 1) : (_width - 2);
    height = (_height % 2 == 1) ? (_height - 1) : (_height - 2);

    // Draw the arrow.
    switch (_direction)
    {
      case NORTH:
      {
        polygon.addPoint(x, y + height);
        polygon.addPoint(x + width, y + height);
        // The apex sits at the horizontal middle, e.g. x + 3 for the default width.
        polygon.addPoint(x + width / 2, y);
      }
      break;

      case EAST:
      {
        polygon.addPoint(x, y);
        polygon.addPoint(x, y + height);
        polygon.addPoint(x + width, y + height / 2);
      }
      break;

      case SOUTH:
      {
        polygon.addPoint(x, y);
        polygon.addPoint(x + width, y);
        polygon.addPoint(x + width / 2, y + height);
      }
      break;

      case WEST:
      {
        polygon.addPoint(x + width, y);
        polygon.addPoint(x + width, y + height);
        polygon.addPoint(x, y + height / 2);
      }
      break;

      // An unknown direction leaves the polygon empty, so nothing is filled.
      default:
        break;
    }

    // Fill the polygon with the selected color.
    g.setColor(_color);

    // The cast fails with a ClassCastException if g is not a Graphics2D. The antialiasing hint
    // stays set on the caller's graphics after painting.
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    g.fillPolygon(polygon);
  }
}
