/*
 * Paints a waste-bin outline with antialiased 1.5-pixel strokes in a settable colour: an ellipse
 * for the rim, two lower half-arcs, and two slanted sides joining the rim to the bottom arc. The
 * size stays 32x32 unless both requested sides exceed 4.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class GarbageIcon implements Icon
{
  /**
   * Shared instance; calling setColor on it changes the colour for every place that paints it.
   */
  public static final GarbageIcon GARBAGEICON = new GarbageIcon(32, 32);
  private int _width = 32;
  private int _height = 32;
  private Color _color = Color.BLACK;

  public GarbageIcon()
  {
  }

  public GarbageIcon(int w, int h)
  {
    if (w > 4 && h > 4)
    {
      _width = w;
      _height = h;
    }
  }

  public void setColor(Color color)
  {
    _color = color;
  }

  public int getIconHeight()
  {
    return _height;
  }

  public int getIconWidth()
  {
    return _width;
  }

  public void paintIcon(Component comp, Graphics g, int x, int y)
  {
    // Drawing size is made even and at least one pixel smaller: 32 gives 30, 33 gives 32. With 30
    // and r = 3 the rim is 30x10, and the bottom arc starts at x+7, y+25 and is 15x5.
    int w = _width % 2 == 1 ? _width - 1 : _width - 2;
    int h = _height % 2 == 1 ? _height - 1 : _height - 2;
    final int r = 3;
    g.setColor(_color);
    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
    ((Graphics2D)g).setStroke(new BasicStroke(1.5f));
    g.drawArc(x, y, w, h / r, 0, 360);
    g.drawArc(x + w / 4, y + h - h / r / 2, w / 2, h /r /2, 180, 180);
    g.drawArc(x + w / 4, y + h / 3, w / 4, h /r, 180, 180);
    g.drawLine(x + 1, y + h / r / 2 - 1, x + w / 4, y + h - h / r / 2);
    g.drawLine(x + w - 1, y + h / r / 2, x + w - w / 4, y + h - h / r / 2);
  }

}
