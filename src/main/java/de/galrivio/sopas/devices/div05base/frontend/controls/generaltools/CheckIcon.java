package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icon which displays a check sign (something like /).
 *
 */
public class CheckIcon implements Icon
{
  /**
   * Statics
   */
  public static final CheckIcon CHECKICON = new CheckIcon(7, 11);

  /**
   * Width and height of the icon in pixels.
   */
  private int _width = 7;
  private int _height = 7;

  /**
   * Color of the displayed check sign.
   */
  private Color _color = Color.BLACK;

  /**
   * Create a new check icon.
   */
  public CheckIcon()
  {
    // NOOP.
  }

  /**
   * Create a new check icon.
   *
   * @param width the width of the icon in pixels. Must be a positive value, minimum is 5.
   * @param height the height of the icon in pixels. Must be a positive value, minimum is 5.
   */
  public CheckIcon(int width, int height)
  {
    // Sizes below 5 are ignored without notice and the 7x7 default stays. Width and height are
    // only replaced together.
    if ((width > 4) && (height > 4))
    {
      _width = width;
      _height = height;
    }
  }

  /**
   * Assign a new color to be used when drawing the check sign.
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
   * Paints this check sign.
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
    // The drawn size is made even, as in the lines below: odd sizes lose 1, even sizes lose 2.
    int width, height;

    // Compute the drawing area.
    width = (_width % 2 == 1) ? (_width - 1) : (_width - 2);
    height = (_height % 2 == 1) ? (_height - 1) : (_height - 2);

    // Compute the points of the check sign.
    {
      // The check starts at the left middle, dips to the bottom at one third of the width, then
      // rises to the top right. For CHECKICON (7x11) the points are (0,5), (2,10), (6,0).
      polygon.addPoint(x, y + (height / 2));

      polygon.addPoint(x + (width / 3), y + height);

      polygon.addPoint(x + width, y);
    }

    // Assign the chosen color.
    g.setColor(_color);

    // The cast needs a Graphics2D. The antialiasing hint stays set on the caller's graphics.
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The polygon only collects the three points. They are stroked as an open line, not filled.
    g.drawPolyline(polygon.xpoints, polygon.ypoints, 3);
  }
}
