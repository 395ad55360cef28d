package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * This panel is for use in the top left corner of the ScanView. If requested it
 * draws a diagonal line from the top left to the bottom right corner as well as
 * 2 strings beside this line which describe the names of the plot axes.
 */
public class CornerPanel extends JPanel {

    private static final long serialVersionUID = -5185364276319790849L;

    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(CornerPanel.class);

    /**
     * The trailing space separates the axis letter from the parenthesised unit, e.g. "x (" +
     * entity + ")".
     */
    private static final String RES_X = "x ";

    private static final String RES_Y = "y ";

    /** the entity of the length values **/
    private String m_entity = RES.getString("TxtScanView.Distance.Entity");

    private final boolean m_writeEntities;

    /**
     * The constructor.
     * @param writeAxisLabels Defines if the axis labels are drawn in the diagonal.
     */
    public CornerPanel(final boolean writeAxisLabels) {
        super();
        m_writeEntities = writeAxisLabels;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        // Set the preferred Size
        setPreferredSize(getPreferredSize());

        // work on a copy of the graphics config
        final Graphics2D g2 = (Graphics2D) g.create();

        // sets gray color for backgound filling
        g2.setColor(Color.LIGHT_GRAY);
        // fill background in gray color
        g2.fillRect(0, 0, getWidth(), getHeight());

        if (m_writeEntities) {
            // drawing diagonal line from top left to bottom right corner
            g2.setColor(Color.BLACK);
            // The x label is drawn above this diagonal and the y label below it.
            g2.drawLine(0, 0, getWidth(), getHeight());

            // set smaller font
            g2.setFont(g2.getFont().deriveFont(8f));
            // write x in upper right corner
            g2.drawString(RES_X + "(" + m_entity + ")", (int) (getWidth() * 0.35), 15);
            // write y in bottom left corner
            g2.drawString(RES_Y + "(" + m_entity + ")", 2, getHeight() - 5);
        }

        // release the graphics copy
        g2.dispose();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(240, 240);
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public String getEntity() {
        return m_entity;
    }

    /**
     * A null entity is printed as "null" by string concatenation.
     */
    public void setEntity(final String newValue) {
        m_entity = newValue;
    }

}
