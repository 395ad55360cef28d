package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * General helper class for dynamically getting of colors and font to assure harmonic ranges and color schemes
 */
public class ColorHelper {
	

	/**
	 * Created once and shared by every caller of getEditFont; java.awt.Font has no setters, so
	 * callers cannot alter it for each other.
	 */
	private final static Font EDIT_FONT = new Font("monospaced", Font.BOLD, 16);
	
	/**
	 * Retrieve the (in current L&F configured) background color of a normal editable text field 
	 * @return The color to be used as background color for standard text fields
	 * @see java.awt.Component#getBackground()
	 */
	public static Color getNormalTextBackgroundColor() {
	
		// Looked up at call time, so a look-and-feel change is picked up. UIManager returns null
		// for an unknown key.
		return UIManager.getColor("TextPane.background");

	}
	
	/**
	 * Retrieve the (in current L&F configured) background color of a normal panel 
	 * @return The color to be used as background color for standard panels
	 * @see java.awt.Component#getBackground()
	 */
	public static Color getNormalPanelBackgroundColor() {
	
		return UIManager.getColor("Label.background");
	}

	/**
	 * Retrieve the (in current L&F configured) color of disabled text
	 * @return The color to be used to display disabled text (and its background)
	 * @see javax.swing.text.JTextComponent#getDisabledTextColor() 
	 * @see java.awt.Component#getBackground()
	 */
	public static Color getDisabledTextColor() {

		// The disabled background of text fields serves both as the disabled text color and as its
		// background.
		return UIManager.getColor("TextField.disabledBackground");
		
	}

	/**
	 * Retrieve a pre-configured error color (currently a soft red)
	 * @return The color used to display input errors 
	 * @see java.awt.Component#getBackground()
	 */
	public static Color getErrorColor() {

		// 0xffa0a0 packs RGB 255,160,160; a new instance is returned on every call.
		return new Color(0xffa0a0);
		
	}
	
	/**
	 * Retrieve a pre-configured selection color
	 * @return The color used to display selected items
	 * @see java.awt.Component#getBackground()
	 */
	public static Color getSelectionColor() {

		return Color.LIGHT_GRAY;
		
	}
	
	/**
	 * Retrieve a pre-configured line border color
	 * @return The color used to display line borders
	 * @see java.awt.Component#getForeground()
	 */
	public static Color getLineBorderColor() {

		return Color.DARK_GRAY;
		
	}
	

	/**
	 * Retrieve a pre-configured special character color (currently a soft orange)
	 * @return The color used to display special characters
	 * @see java.awt.Component#getForeground()
	 */
	public static Color getSpecialCharColor()  {

		return new Color(0xffc45e);

	}


	/**
	 * Retrieve a pre-configured attribute color (currently a soft blue)
	 * @return The color used to display attributes
	 * @see java.awt.Component#getForeground()
	 */
	public static Color getAttributeColor()  {

		return new Color(0x97d0ef);

	}


	/**
	 * Retrieve a pre-configured for display of small descriptive texts color
	 * @return The color used to display small descriptive texts
	 * @see java.awt.Component#getForeground()
	 */
	public static Color getSmallDescTextColor() {
		
		// Follows getLineBorderColor, so the two always change together.
		return getLineBorderColor();
		
	}
	

	/**
	 * Retrieve a pre-configured font used for display edit texts
	 * @return The font used for edit controls
	 */
	public static Font getEditFont() {
	
		return EDIT_FONT;
		
	}
	
}
