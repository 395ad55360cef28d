package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Graphics2D;

/**
 * Interface for classes which are responsible for rendering the axes.
 */
public interface IAxisRenderer {
    
    /**
     * Draws the axis on the graphic.
     * @param gridResolution The current grid resolution.
     * @param g2d The graphics.
     * @param scanViewModel The ScanViewModel instance to retrieve all necessary data for drawing the axis.
     * @param scanViewPanel The panel the axis is drawn for.
     */
    void drawAxis( int gridResolution, Graphics2D g2d, ScanViewModel scanViewModel, CoordinatePanel scanViewPanel );

}
