package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.awt.Color;

/**
 * This class collects the colors that are used by
 * the output format simulator.
 */
public class Colors
{
    /////////////////////////
    // The output format code strings...
    /**
     * Standard text color. Normally black.
     */
    public static Color GetNormatOutputFormatTextColor()
    {
        // All colors here are fixed; no getter reads a setting.
        return Color.BLACK;
    }

    /**
     * Function character color. Normally magenta.
     */
    public static Color GetOutputFormatFunctionCharacterColor()
    {
        return Color.MAGENTA;
    }
    
    /**
     * Big character color. Normally blue.
     */
    public static Color GetOutputFormatBigCharacterColor()
    {
        return Color.BLUE;
    }
    
    ///////////////////////
    // The drag & drop stuff.
    /**
     * Color for a drag icon.
     */
    public static Color GetDragIconBackground()
    {
        // RGB components 151, 208, 239, each in the range 0 to 255. A new instance is made per
        // call, while the other getters return shared Color constants.
        return new Color (151, 208, 239);
    }
    
    /**
     * Color for a drag icon's frame.
     */
    public static Color GetDragIconFrameColor()
    {
        return Color.BLACK;
    }
    
    /**
     * Foreground color for the drag text.
     */
    public static Color GetDragDescriptionTextForeground()
    {
        return Color.DARK_GRAY;
    }
}
