package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel that displays the current x-value of the mouse on top of the draw panel
 */
public class SETEMValuePanel extends GridBagPanel {

    private static final long serialVersionUID = 15642286L;
    private JTextField xAxisValue;
    private JLabel unit;
    private ImageIcon time;
    private ImageIcon inc;
    private SETEMScrollManager scm;
    private SETEMEventProperties eventProperties;
    private SETEMDrawProperties drawProperties;

    /**
     * ctor. creates SETEMValuePanel
     *
     * @param scm the SETEMScrollManager
     * @param eventProperties the SETEMEventProperties
     * @param drawProperties the SETEMDrawProperties
     */SETEMValuePanel(SETEMScrollManager scm, SETEMEventProperties eventProperties, SETEMDrawProperties drawProperties) {

        this.scm = scm;
        this.eventProperties = eventProperties;
        this.drawProperties = drawProperties;
        // create icons to be displayed
        Image img = SETEMUtility.getImage("IMG_RULER_MS");
        // Both axis icons are built once here; setUnit only switches between them.
        time = new ImageIcon(img);
        img = SETEMUtility.getImage("IMG_RULER_INC");
        inc = new ImageIcon(img);
        // set the size of the panel
        this.setSize(new Dimension(110, 20));

        // create the txtfield for the current x-value
        xAxisValue = new JTextField();
        Dimension d = xAxisValue.getPreferredSize();
        // Must follow setSize. With the 110 px panel width this gives the field 80 px, leaving
        // room for the 25 px unit label.
        d.width = getSize().width - 30;
        xAxisValue.setPreferredSize(d);
        xAxisValue.setHorizontalAlignment(SwingConstants.RIGHT);
        xAxisValue.setEditable(false);
        add(xAxisValue, 0, 0, 1, 1, 2, 17, 0, 0, 0, 2);
        // create the JLabel for the unit
        unit = new JLabel();
        unit.setPreferredSize(new Dimension(25, 20));
        add(unit, 0, 1, 1, 1, 2, 13, 0, 2, 0, 0);
        // Shows the icon matching the axis mode at construction. Later mode changes need an
        // explicit setUnit call.
        setUnit(eventProperties.isSortBy());
    }

    /**
     * updates the x axis value text field (must be called if the mouse is moved
     * over the draw panel)
     */void update() {
        // retrieve mouse position
        int iMouseX = drawProperties.getMouseX();
        // get foreground bounds from the scrollmanager
        int[] actualbounds = scm.getForegroundBounds();
        // calculate the right x axis value
        iMouseX = scm.unmap(iMouseX) + actualbounds[0];
        // update the TextField
        xAxisValue.setText(SETEMUtility.makeTimeString(iMouseX, eventProperties.isSortBy()));
    }

    /**
     * sets the icon besides the current x axis value that displays if time or
     * increments are used as x axis
     *
     * @param bIsTimeAxis 'true' if time is used as x axis, 'false' for increments
     */void setUnit(boolean bIsTimeAxis) {
        // set the right icon
        if(bIsTimeAxis) {
            unit.setIcon(time);
        } else {
            unit.setIcon(inc);
        }
    }
}
