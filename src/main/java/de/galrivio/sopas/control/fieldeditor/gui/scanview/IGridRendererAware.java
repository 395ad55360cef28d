package de.galrivio.sopas.control.fieldeditor.gui.scanview;

/**
 * This interface has to be implemented by classes that are able to use an {@link IGridRenderer}.
 */
public interface IGridRendererAware {
    
    /**
     * Sets the grid renderer.
     * @param gridRenderer The grid renderer.
     */
    void setGridRenderer( IGridRenderer gridRenderer );

}
