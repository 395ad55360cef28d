/*
 * Paints a small filled, antialiased oval as a Swing icon, red and 7 by 7 pixels by default, with
 * a colour that can be changed.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class DotIcon implements Icon
{
    private int _width = 7;
    private int _height = 7;
    private Color _color = Color.RED;
    
    public DotIcon(){};
    
    /**
     * Sizes of 4 or less on either axis are ignored, keeping the 7 by 7 default.
     */
    public DotIcon(int width, int height)
    {
        if ((width>4) && (height>4))
        {
            _width  = width;
            _height = height;
        }
    }
    
    public void setColor(Color c)
    {
        _color = c;
    }

    public int getIconHeight()
    {
        return _height;
    }

    public int getIconWidth()
    {
        return _width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // The oval is one pixel smaller than an odd size and two smaller than an even one, so
        // widths 7 and 8 both give 6.
        int ellipseWidth  = (_width % 2) == 1 ? _width-1 : _width-2;
        int ellipseHeight = (_height % 2) == 1 ? _height-1 : _height-2;
        
        // The previous colour is restored afterwards for whoever paints next with this Graphics.
        Color tmpColor = g.getColor();
        g.setColor(_color);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.fillOval(x,y,ellipseWidth,ellipseHeight);
        g.setColor(tmpColor);
    }
}
