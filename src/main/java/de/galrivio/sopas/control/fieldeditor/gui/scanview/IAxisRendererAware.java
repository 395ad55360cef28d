package de.galrivio.sopas.control.fieldeditor.gui.scanview;

/**
 * This interface has to be implemented by classes that are able to use an {@link IAxisRenderer}.
 */
public interface IAxisRendererAware {
    
    /**
     * Sets the axis renderer.
     * @param axisRenderer The axis renderer.
     */
    void setAxisRenderer( IAxisRenderer axisRenderer );

}
