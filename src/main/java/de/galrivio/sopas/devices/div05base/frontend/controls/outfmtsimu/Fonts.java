package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.awt.Font;

/**
 * This class collects the fonts that are used by
 * the output format simulator.
 */
public class Fonts
{
    /////////////////////////
    // The fixed size font for documents like the
    // outfmtsimu.xml and output format code.
    /**
     * Returns the fixed space font.
     */
    public static Font GetFixSpaceFont()
    {
        // If no font named Courier is installed, Java substitutes its default font.
        return new Font ("Courier", Font.PLAIN, 12);
    }
}
