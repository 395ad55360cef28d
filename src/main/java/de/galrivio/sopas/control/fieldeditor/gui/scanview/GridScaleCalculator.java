package de.galrivio.sopas.control.fieldeditor.gui.scanview;

/**
 * This provides functionality for calculating the grid resolution.
 */
public final class GridScaleCalculator {

    /** The default gap in pixels. */
    public static final int DEF_GAP = 85;

    /** The finest possible grid resolution. */
    public static final int MAX_GRID_RESOLUTION = 1;

    // Gaps below 45 or above 120 pixels
    // seem to be gaps that don't make sense
    private static final int MIN_GAP = 45;

    private static final int MAX_GAP = 120;

    /**
     * Must stay in descending order and the same length as POSSIBLE_ANGLE_RESOLUTIONS, because
     * both arrays are read with the same index.
     */
    private static final int[] POSSIBLE_GRID_RESOLUTIONS = new int[] { 500000, 200000, 100000, 50000, 20000, 10000,
            5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5, 2, 1 };
    
    /**
     * Entry i is the angle step used when grid step i is selected.
     */
    private static final double[] POSSIBLE_ANGLE_RESOLUTIONS = new double[] { 15.0, 15.0, 15.0, 15.0, 15.0, 15.0,
        9.0, 9.0, 9.0, 9.0, 9.0, 9.0, 5.0, 5.0, 5.0, 5.0, 5.0, 5.0 };  

    /**
     * This function takes the device size (the sensor's range of sight) and the
     * length (either width or height in pixels!) of the diagram to calculate
     * the resolution of the grid.
     * 
     * @param deviceSize The sensor's range of sight.
     * @param diagramLength The width or the height of the diagram in pixel.
     * @return The resolution of the grid.
     */
    public static double gridResolutionAsMillimeters(final double deviceSize, final double diagramLength) {

        if (deviceSize <= 0) {
            throw new IllegalArgumentException("Scanner range of sight must not be zero or negative.");
        }

        if (diagramLength <= 0) {
            throw new IllegalArgumentException("The axis length must not be zero or negative.");
        }

        final double range = deviceSize;
        // The gap shrinks as the step shrinks, so the first match is the coarsest step that fits.
        // Example: 10000 mm over 500 px gives 250 px for 5000 (too wide), then 100 px for 2000, so
        // 2000 is returned.
        for (int i = 0; i < POSSIBLE_GRID_RESOLUTIONS.length; ++i) {

            final double gap = gapForResolution(range, diagramLength, POSSIBLE_GRID_RESOLUTIONS[i]);

            if (isGapInRange(gap)) {
                return POSSIBLE_GRID_RESOLUTIONS[i];
            }

        }

        // Thrown when even the finest step of 1 leaves gaps above 120 px, or the coarsest leaves
        // gaps below 45 px. Example: 1 mm over 500 px gives a 500 px gap.
        throw new IllegalArgumentException("Could not find a valid resolution for given scanner range=" + deviceSize + " and diagram length " + diagramLength + ".");
    }
    
    /**
     * This function takes the device size (the sensor's range of sight) and the
     * length (either width or height in pixels) of the diagram to calculate
     * the gap between grid lines in pixels.
     *
     * @param deviceSize    The sensor's range of sight.
     * @param diagramLength The width or the height of the diagram in pixel.
     * @return The gap between grid lines in pixels.
     */
    public static double gridResolutionAsPixels(final double deviceSize, final double diagramLength) {

        if (deviceSize <= 0) {
            throw new IllegalArgumentException("Scanner range of sight must not be zero or negative.");
        }

        if (diagramLength <= 0) {
            throw new IllegalArgumentException("The axis length must not be zero or negative.");
        }

        final double gridResolution = gridResolutionAsMillimeters(deviceSize, diagramLength);
        
        // The result always lies between 45 and 120 pixels.
        return gapForResolution(deviceSize, diagramLength, gridResolution);
    }
    
    /**
     * Calculates the gap in pixels for a given grid resolution.
     *
     * @param deviceSize      The device size.
     * @param diagramLength   The length of the diagram.
     * @param gridResolution  The grid resolution.
     * @return The gap in pixels.
     */
    private static double gapForResolution(final double deviceSize, final double diagramLength, final double gridResolution) {
        // Pixels per grid step: the diagram length divided by the number of steps across the
        // range.
        return diagramLength / (deviceSize / gridResolution);
    }
    
    /**
     * Check if the gap is in the correct range.
     * @param gap The gap to validate.
     * @return true, if the gap is in the correct range, otherwise false.
     */
    private static boolean isGapInRange(double gap) {
        return gap >= MIN_GAP && gap <= MAX_GAP;
    }

    /**
     * This function returns the angle resolution in degrees.
     *
     * @param deviceSize    The sensor's range of sight.
     * @param diagramLength The width or the height of the diagram in pixel.
     * @return The resolution of the grid in degrees.
     */
    public static double angleResolutionAsDegrees(final double deviceSize, final double diagramLength) {
        if (deviceSize <= 0) {
            throw new IllegalArgumentException("Scanner range of sight must not be zero or negative.");
        }

        if (diagramLength <= 0) {
            throw new IllegalArgumentException("The axis length must not be zero or negative.");
        }

        for (int i = 0; i < POSSIBLE_ANGLE_RESOLUTIONS.length; ++i) {

            // Selects by grid step, not by angle, so the angle follows the same gap rule.
            final double gap = gapForResolution(deviceSize, diagramLength, POSSIBLE_GRID_RESOLUTIONS[i]);

            if (isGapInRange(gap)) {
                return POSSIBLE_ANGLE_RESOLUTIONS[i];
            }

        }

        throw new IllegalArgumentException("Could not find a valid resolution for given scanner range=" + deviceSize + " and diagram length " + diagramLength + ".");
    }
}
