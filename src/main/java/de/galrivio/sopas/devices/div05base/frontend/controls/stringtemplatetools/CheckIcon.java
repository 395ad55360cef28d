package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Used to display a simple tick for checkbox style controls  
 * @see Icon
 */
public class CheckIcon implements Icon {

	/**
	 * 7x11 default check icon
	 */
	public static final CheckIcon CHECKICON = new CheckIcon(7,11);

	/**
	 * Fixed width of the check icon 
	 */
	private int _width = 7;
	
	/**
	 * Fixed height of the check icon 
	 */
	private int _height = 7;
	
	/**
	 * Use the specified color as paint color
	 */
	private Color _color = Color.BLACK;

	/**
	 * Initialize new check icon instance with default size (7x7)
	 * @see CheckIcon#CheckIcon(int, int)
	 */
	public CheckIcon() {}


	/**
	 * Initialize new check icon instance with the given size (sizes of 4 or less keep the default size 7x7)
	 * @param in_Width Fixed icon width
	 * @param in_Height Fixed icon height
	 * @see CheckIcon#CheckIcon() 
	 */
	public CheckIcon(int in_Width, int in_Height) {
		
		// Both sides must exceed 4; otherwise both keep 7x7, even if one of them was valid.
		if(in_Width > 4 && in_Height > 4) {
				
			_width = in_Width;
			_height = in_Height;
			
		}
		
	}
	
	/**
	 * Set the stroke color of the checkmark itself
	 * @param in_Color The stroke color to apply
	 * @see Component#getForeground()
	 */
	public void setColor(Color in_Color) {
		_color = in_Color;
	}


	/**
	 * Returns the icon's height.
	 * @return an int specifying the fixed height of the icon.
	 * @see Icon#getIconHeight()
	 */
	@Override
	public int getIconHeight() {
		return _height;
	}


	/**
	 * Returns the icon's width.
	 * @return an int specifying the fixed width of the icon.
	 * @see Icon#getIconWidth()
	 */
	@Override
	public int getIconWidth() {
		return _width;
	}


	/**
	 * Draw the check mark using configured parameters
	 * Draw the icon at the specified location.  Icon implementations
	 * may use the Component argument to get properties useful for
	 * painting, e.g. the foreground or background color.
	 * @see Icon#paintIcon(Component,Graphics,int,int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		
		Polygon p = new Polygon();
		
		// The drawing size is cut to the even value below the size (7 gives 6, 8 gives 6, 11 gives
		// 10), so the line ends stay inside the icon bounds.
		int width = (_width%2==1 ? _width-1:_width-2);
		int height = (_height%2==1 ? _height-1:_height-2);
		
		// For CHECKICON (7x11) the points are (0,5), (2,10) and (6,0) relative to x,y.
		p.addPoint(x, y + height/2); 
		p.addPoint(x + width/3, y + height); 
		p.addPoint(x + width, y);
		
		g.setColor(_color);

		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
							RenderingHints.VALUE_ANTIALIAS_ON);

		g.drawPolyline(p.xpoints, p.ypoints, 3); 
		
	}

}
