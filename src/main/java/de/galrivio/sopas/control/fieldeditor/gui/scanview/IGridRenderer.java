package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Graphics2D;

/**
 * Interface for classes which are responsible for rendering the grid.
 */
public interface IGridRenderer {
    
    /**
     * Draws the grid on a given {@link java.awt.Graphics2D} graphic.
     * @param g2d The graphic.
     * @param scanViewModel The ScanViewModel instance to retrieve all necessary data for drawing the grid.
     * @param scanViewPanel The panel the grid is drawn for.
     */
    void drawGrid( Graphics2D g2d, ScanViewModel scanViewModel, CoordinatePanel scanViewPanel );

}
