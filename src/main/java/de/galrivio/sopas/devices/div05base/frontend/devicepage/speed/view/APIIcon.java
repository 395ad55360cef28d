/*
 * A Swing icon that paints a 15 by 15 pixel filled circle in a colour that can be changed, with
 * one black character centred on it. The character is held in a one-element array so the
 * char-array font and drawing calls can take it directly.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class APIIcon implements Icon
{

  private int _width = 15 ;
  private int _height = 15;
  private Color _color = Color.ORANGE;
  private char[] _type = { 'C' };

  public APIIcon(char _type, Color _color)
  {
    this._type[0] = _type;
    this._color = _color;
  }

  public void setColor(Color color)
  {
    _color = color;
  }

  @Override public int getIconHeight()
  {
    return _height;
  }

  @Override public int getIconWidth()
  {
    return _width;
  }

  @Override public void paintIcon( Component c, Graphics g, int xInside, int yInside )
  {
    int width = _width;
    int height = _height;

    Color oldColor = g.getColor();
    g.setColor(_color);
    ((Graphics2D) g).setRenderingHint( RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON );
    g.fillOval( xInside, yInside, width, height);
    g.setColor(Color.BLACK);
    FontMetrics fm =  g.getFontMetrics();
    int sw = fm.charWidth(_type[0]);
    int ascent = (int) fm.getLineMetrics(_type, 0, 1, g).getAscent();
    // Centres the glyph horizontally: for the 15-pixel width and a glyph 7 pixels wide, x is
    // offset by (15-7)/2 = 4. The baseline sits at half of height plus ascent, less one pixel.
    g.drawChars(_type, 0, 1, xInside+ (width-sw)/2, yInside + (height+ascent)/2 -1 );
    // Restores the caller's colour so the Graphics is left as it was found.
    g.setColor(oldColor);
  }
}
