/*
 * Paints a 10-pixel white box with a black border and a horizontal bar, over a half-transparent
 * black shadow offset 3 pixels down and right. The box is anchored 5 pixels from the right and
 * bottom edges, so its left edge is at x + width - 15. The size stays 18x18 unless both requested
 * sides exceed 4.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class MinusIcon implements Icon
{
  private int _width = 18;
  private int _height = 18;

  public MinusIcon()
  {
  }

  public MinusIcon(int w, int h)
  {
    if (w > 4 && h > 4)
    {
      _width = w;
      _height = h;
    }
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
    int iwidth = 10;
    int clippixel = 5;
    int clipx = _width - clippixel;
    int clipy = _height - clippixel;
    g.setColor(new Color(0, 0, 0, 128));
    g.fillRect(x + clipx - iwidth + 3, y + clipy - iwidth + 3, iwidth , iwidth);

    g.setColor(Color.WHITE);
    g.fillRect(x + clipx - iwidth, y + clipy - iwidth, iwidth , iwidth);
    g.setColor(Color.BLACK);
    g.drawRect(x + clipx - iwidth, y + clipy - iwidth, iwidth , iwidth);
    // For 18x18, clipx is 13, so the box spans x+3 to x+13 and the bar runs at y+8 from x+5 to
    // x+11.
    g.drawLine(x + clipx - iwidth + 2, y + clipy - iwidth / 2,
               x + clipx - 2, y + clipy - iwidth / 2);
  }

}
