package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icon which displays a cross sign (something like x).
 */
public class CrossIcon implements Icon
{
  /**
   * Statics
   */
  public static final CrossIcon CROSSICON = new CrossIcon(7, 7);

  /**
   * Width and height of the icon in pixels.
   */
  private int _width = 7;
  private int _height = 7;

  /**
   * Color of the displayed cross.
   */
  private Color _color = Color.BLACK;

  /**
   * Create a new cross icon.
   */
  public CrossIcon()
  {
    // NOOP.
  }

  /**
   * Create a new cross icon.
   *
   * @param width the width of the icon in pixels. Must be a positive value, minimum is 5.
   * @param height the height of the icon in pixels. Must be a positive value, minimum is 5.
   */
  public CrossIcon(int width, int height)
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
   * Assign a new color to be used when drawing the cross.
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
   * Paints this cross.
   *
   * @param c the component which holds the icon painting area.
   * @param g the graphics object.
   * @param x the x-position.
   * @param y the y-position.
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // The drawn size is made even: odd sizes lose 1, even sizes lose 2. For 7x7 the diagonals run
    // from offset 0 to 6, inside the icon.
    int width, height;

    // Compute the drawing area.
    width = (_width % 2 == 1) ? (_width - 1) : (_width - 2);
    height = (_height % 2 == 1) ? (_height - 1) : (_height - 2);

    // Assign the chosen color.
    g.setColor(_color);

    // The cast needs a Graphics2D. The antialiasing hint stays set on the caller's graphics.
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Draw the cross.
    g.drawLine(x, y, x + width, y + height);
    // This is the second diagonal, from bottom left to top right.
    g.drawLine(x, y + height, x + width, y);
  }
}
