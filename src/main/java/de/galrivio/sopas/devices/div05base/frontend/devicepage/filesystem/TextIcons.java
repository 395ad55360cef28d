package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

/**
 * A FileIcon which Displays a Text - little info bubble
 */
public class TextIcons extends MetalIconFactory.TreeLeafIcon
{
	/**
	 * Just the default string to compile
	 */
	private static final long serialVersionUID = 236L;
	/** String displayed on the Icon */
    protected String label;
    /**
     * table to define the labels to the file extensions
     */
    private static Hashtable labels;
    
	/**
	 * Just constructs the object
	 */
	protected TextIcons()
	{
		super();
	}
	
    /**
     * simple method from the label as text int the file sign
     * 
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        super.paintIcon(c, g, x, y);
        if (label != null)
        {
            FontMetrics fm = g.getFontMetrics();
            int iconWidth = getIconWidth();
            int iconHeight = getIconHeight();
            int stringWidth = fm.stringWidth(label);
            int stringHeight = fm.getHeight();
            // Centers the text. For example, a 16-wide icon with an 8-wide string gives offsetX 4.
            // A 16-high icon with a 14-high font gives offsetY -1, so the baseline lands at y+13.
            int offsetX = (iconWidth - stringWidth) / 2;
            int offsetY = (iconHeight - stringHeight) / 2 - 2;
            g.setColor(Color.BLACK);
            g.drawString(label, x + offsetX, y + offsetY + fm.getHeight());
        }
    }

    /**
     * extracting the fileType from a fileName and it makes it lower-case
     * 
     * @param fileName
     */
    public static String getFileType(String fileName)
    {

        // Without a dot lastIndexOf is -1, so the whole name is used. "Readme" gives "readme" and
        // "a.tar.GZ" gives "gz".
        return (fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase());
    }

    
    
    /**
     * 
     * trying to extract the extension from a filename and return the correct text extension to use
     * 
     * @param fileName
     */
    private static String getInternalFileType(String fileName)
    {
        String fileType = getFileType(fileName);
        // HERE ARE THE EXTENSION TO USE
        if (fileType.equalsIgnoreCase("c") || fileType.equalsIgnoreCase("cpp") || fileType.equalsIgnoreCase("cxx") || fileType.equalsIgnoreCase("c++") || fileType.equalsIgnoreCase("chh"))
            return ("c");
        else if (fileType.equalsIgnoreCase("h") || fileType.equalsIgnoreCase("hpp"))
            return ("h");
        else if (fileType.equalsIgnoreCase("html") || fileType.equalsIgnoreCase("xml") || fileType.equalsIgnoreCase("xsd")||fileType.equalsIgnoreCase("html")||fileType.equalsIgnoreCase("svg"))
        	return ("x");
        else
            return (fileType);
    }
    
    /**
     * assigns a label according to the filename the label will be a string on the Icon or nothing
     * 
     * @param fileName
     */
    public static Icon getIcon(String fileName)
    {
    		// The table is filled lazily with defaults on first use by either entry point.
    		if(labels == null)
    		{
    			// we must init the hashtable
    			labels = new Hashtable();
    			setDefaultSet();
    		}
    	    TextIcons newIc = new TextIcons();
    	// An extension that is not in the table gives a null label, and the icon is then drawn
    	// without text.
    	newIc.label = (String)labels.get(getInternalFileType(fileName));
    	    return(newIc);
    }

	
	
	/**
	 * @param type
	 * @param text
	 */
	public static void setLabelSet(String type, String text)
	{
		if(labels == null)
		{
			labels = new Hashtable();
			setDefaultSet();
		}
		// The defaults are loaded before this put, so an entry set here overrides the default for
		// the same key.
		labels.put(type, text);

	}
	/**
	 *  this method sets the default set of extensions
	 */
	private static void setDefaultSet()
	{
        // HERE ADD NEW Extensions
		labels.put("c","C");
		labels.put("java","J");
		labels.put("h","H");
		labels.put("x","X");
        labels.put("exe", "*");
        labels.put("eds", "E");
        labels.put("ed0", "#");
        labels.put("log", "L");
        labels.put("txt", "A");
        labels.put("rc", "$");
	}
	
}
