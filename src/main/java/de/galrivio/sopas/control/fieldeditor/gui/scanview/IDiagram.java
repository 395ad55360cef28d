package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * Interface definition for a diagram.
 * This interface is implemented by classes which represent a rectangular area in the UI
 * that maps another logical area, e.g. the real device space.
 * In other words we talk about a (real) device space and a screen space
 * and we need a way to translate from one coordinate system into the other.
 * This interface enforces the implementing classes to provide necessary methods for this. 
 */
public interface IDiagram extends IAxisRendererAware, IGridRendererAware, IModelChangeListener {

    /**
     * Gets the transformation of real world coordinates (mm) to screen coordinates (pixels).
     * @return The transformation of real world coordinates to screen coordinates.
     */
    AffineTransform getTransformation();

    /**
     * Gets the inverse transformation of screen coordinate (pixel) to real world coordinate (mm).
     * @return The transformation of screen coordinate (pixel) to real world coordinate (mm).
     */
    AffineTransform getInverseTransformation();

    /**
     * Gets the real size of the diagram.
     * (Allowed distances. Distances greater than this are out of the device's range of sight.)
     * @return The real diagram's size in millimeters.
     */
    Dimension2D getRealDiagramSize();

    /**
     * Gets the real world point for a given screen point.
     * @param scanViewPoint The scan view point.
     * @return The real world point.
     */
    RealWorldPoint getRealWorldPoint(Point2D scanViewPoint);

    /**
     * Gets the scan view point for a given real world point.
     * @param realWorldPoint The real world point.
     * @return The scan view point.
     */
    Point2D getDiagramPoint(RealWorldPoint realWorldPoint);
    
}
