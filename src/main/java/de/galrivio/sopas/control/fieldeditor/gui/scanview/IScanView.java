package de.galrivio.sopas.control.fieldeditor.gui.scanview;

/**
 * This interface has to be implemented by scan views.
 * This guarantees, these classes have all necessary setter methods to define e.g. the way the
 * grids or axes are rendered.
 */
public interface IScanView extends IGridRendererAware, IAxisRendererAware {

}
