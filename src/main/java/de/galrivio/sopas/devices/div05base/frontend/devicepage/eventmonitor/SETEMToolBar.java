package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 *  Extended JToolBar with optional separator image
 */
public class SETEMToolBar extends JToolBar {

    private static final long serialVersionUID = 61114L;
    /**
     * A null value means the standard JToolBar separators are used.
     */
    private Image separator = null;

    /**
     *  Constructor for toolbar
     *
     *  @param name toolbar caption
     */
    SETEMToolBar( String name) {
        super(name);
        // The bar is fixed in place and buttons highlight on hover.
        this.setFloatable(false);
        this.setRollover(true);
    }

    /**
     *  Constructor for toolbar with additional separator picture
     *
     *  @param name              toolbar caption
     *  @param separatorImage    separator image
     */
    SETEMToolBar( String name, Image separatorImage) {
        super(name);
        this.separator = separatorImage;
        this.setFloatable(false);
        this.setRollover(true);
    }

    /**
     *  Add separator
     */
    public void addSeparator() {
        // With an image, each separator is a JLabel showing that image; otherwise the standard
        // separator is used.
        if (separator != null)
            add(new JLabel(new ImageIcon(separator)));
        else
            super.addSeparator();
    }
}
