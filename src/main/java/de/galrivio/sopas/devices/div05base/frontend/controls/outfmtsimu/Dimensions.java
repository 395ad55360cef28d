package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.awt.Dimension;

/**
 * This class collects dimensions that are applied in the
 * output format simulator.
 */
public class Dimensions
{
    ////////////////////////////////
    // The default dimensions for any component.
    /**
     * Default tool button dimension.
     */
    public static Dimension GetToolButtonDimension()
    {
        // A new Dimension is returned per call because Dimension is mutable. A caller changing its
        // copy affects no other component.
        return new Dimension (22, 22);
    }
    
    ///////////////////////
    // The XML view's dimensions.
    /**
     * XML view dimension.
     */
    public static Dimension GetXMLViewDimension()
    {
        return new Dimension (640, 320);
    }
    
    ////////////////////////
    // The output format view's dimensions.
    /**
     * Output format view dimension.
     */
    public static Dimension GetOutputFormatViewDimension()
    {
        // The XML view, output format view and status field all share the width 640 and differ
        // only in height.
        return new Dimension (640, 75);
    }

    //////////////////////////
    // The status field's dimensions.
    /**
     * Status field dimension.
     */
    public static Dimension GetStatusFieldDimension()
    {
        return new Dimension (640, 25);
    }

    //////////////////////////
    // The template panel's dimensions.
    /**
     * Template panel's minimum height.
     */
    public static int GetTemplatePanelMinimumHeight()
    {
        // A plain int height, not a Dimension, since only the minimum height is fixed.
        return 70;
    }
}
