/*
 * Fills a solid rectangle in a settable colour at the icon's origin. The size stays 7x7 unless
 * both requested sides exceed 4. RECTICON is one shared instance, so setColor on it affects every
 * place that paints it.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class RectIcon implements Icon
{
  public static final RectIcon RECTICON = new RectIcon();
  private int _width = 7;
  private int _height = 7;
  private Color _color = Color.BLACK;

  public RectIcon()
  {
  }

  public RectIcon(int w, int h)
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
    // Odd sizes lose one pixel and even sizes lose two: 7 gives 6, and 8 also gives 6.
    int w = _width % 2 == 1 ? _width - 1 : _width - 2;
    int h = _height % 2 == 1 ? _height - 1 : _height - 2;
    g.setColor(_color);
    ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
       g.fillRect(x, y, w, h);
  }

}
