/*
 * Swing panel with a border layout and a titled one-pixel line border. The title can be changed
 * later, and the line widened to two pixels to highlight the panel.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel with a titled line border; the border gets thicker while the panel is highlighted.
 */
public class BorderedJPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * the titled border of the panel
     */
    private TitledBorder _border;

    /**
     * creates a panel with border layout and a titled border
     * @param title the title of the border
     */
    public BorderedJPanel( String title )
    {
        super( new BorderLayout() );
        // The titled border is kept in a field so that later calls can change its title and inner
        // line in place instead of replacing it.
        _border = BorderFactory.createTitledBorder( BorderFactory.createLineBorder( ColorHelper.getLineBorderColor(), 1 ), title );
        setBorder( _border );
    }

    /**
     * sets the title of the border
     * @param title the new title
     */
    public void setBorderTitle( String title )
    {
        _border.setTitle( title );
        // setTitle alone does not redraw the panel, so repaint shows the new text.
        repaint();
    }

    /**
     * switches between the thick (highlighted) and the normal border
     * @param thick true for the thick border
     */
    public void setThickBorder( boolean thick )
    {
        // Only the inner line border is swapped, and the title stays. The wider line enlarges the
        // border insets, so revalidate lays the children out again before the repaint.
        _border.setBorder( BorderFactory.createLineBorder( ColorHelper.getLineBorderColor(), thick ? 2 : 1 ) );
        revalidate();
        repaint();
    }
}
