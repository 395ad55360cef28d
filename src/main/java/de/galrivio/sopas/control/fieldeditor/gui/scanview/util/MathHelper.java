package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

/**
 * Mathematical helper methods.
 *
 */
public class MathHelper {
    
    private static final double POSITIVE = 1d;
    private static final double NEGATIVE = -1d;

    /** 
     * Indicates sign of a number.<br>
     * Differs from {@code Math.signum(double)}, because in this implementation {@code 0} is never returned.<br>
     * {@code NaN} yields {@code NaN} and {@code 0} yields {@code 1}.<br>
     * {@code +/-Inf} has the resulting signs {@code +/-1}.
     * @return {@code -1} for negative numbers and {@code +1} otherwise
     */
    public static double signum(double val) {
        if (Double.isNaN(val)) {
            return Double.NaN;
        }

        // -0.0 < 0 is false, so -0.0 yields +1.
        return (val < 0d) ? NEGATIVE : POSITIVE;
    }

}
