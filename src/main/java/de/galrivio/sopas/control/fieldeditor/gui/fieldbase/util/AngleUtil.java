package de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;

/**
 * This class offers functionality to recalculate angle or distance values lying
 * on an grid whose size is determined by a field setup. See field data
 * properties to know more in detail.
 *
 */
public class AngleUtil {

    /**
     * Returns the correct scale factor, calculated on the given field-data-set.
     *
     * @param fieldData
     *     Field-data set.
     * @return
     *     Correct scale factor.
     */
    public static double getPreciseScaleFactor(FieldData fieldData) {
        // Angle factor and offset are stored in 1/10000 degree. The step is rounded so that a
        // whole number of steps fills 360 degrees. Example: factor 3333 gives 0.3333 degree,
        // 360/0.3333 is about 1080.1, rint gives 1080, and the result is exactly 1/3 degree.
        return (360d/Math.rint(360d / (fieldData.getAngleScaleFactor() / 10000d)));
    }

    /**
     * Calculate an angle lying on the angle-grid of the given <code>fieldData</code> by
     * scaling the given <code>unscaledAngle</code> to it's angle grid.
     *
     * @param fieldData
     * @param unscaledAngle
     *
     * @return
     *     The angle calculated to its angle-grid.
     */
    public static double calculateScaledAngleOnGrid(FieldData fieldData, double unscaledAngle) {
        return calculateAngleFromIndex(fieldData, calculateIndexFromAngle(fieldData, unscaledAngle));
    }

    /**
     * Calculate an angle-grid index of the given angle with respect to its angle-grid.
     *
     * @param fieldData
     * @param unscaledAngle
     * @return
     */
    public static int calculateIndexFromAngle(FieldData fieldData, double unscaledAngle) {
        double scaleOffset = fieldData.getAngleScaleOffset() / 10000d;

        // Rounds to the nearest grid index. Example: offset -450000 (-45 degrees), step 0.5
        // degree, angle 10.3 gives 55.3/0.5 = 110.6, rounded to 111.
        return (int) Math.round((unscaledAngle - scaleOffset) / getPreciseScaleFactor(fieldData));
    }

    /**
     * Calculate the angle belonging to the given angle-grid index.
     *
     * @param fieldData
     * @param index
     * @return
     */
    public static double calculateAngleFromIndex(FieldData fieldData, int index) {
        double scale = getPreciseScaleFactor(fieldData);
        double offset = fieldData.getAngleScaleOffset() / 10000d;

        // Inverse of calculateIndexFromAngle(). Index 111 from the example above gives 111 * 0.5 -
        // 45 = 10.5 degrees.
        return (index * scale) + offset;
    }

    /**
     * Calculate a distance lying on the distance-grid of the given field data.
     *
     * @param fieldData
     * @param distance
     * @return
     */
    public static double calculateScaledDistanceOnGrid(FieldData fieldData, double distance) {
        return calculateScaledDistanceFromIndex(fieldData, calculateDistanceIndex(fieldData, distance));
    }

    /**
     * Calculate the distance belonging to the given distance-grid index.
     *
     * @param fieldData
     * @param index
     * @return
     */
    public static double calculateScaledDistanceFromIndex(FieldData fieldData, double index) {
        // Unlike angles, distance factor and offset are used as stored, without the 1/10000
        // scaling.
        double scale = fieldData.getDistScaleFactor();
        double offset = fieldData.getDistScaleOffset();

        return (index * scale + offset);
    }

    /**
     * Calculate an distance-grid index of the given distance with respect to its distance-grid.
     *
     * @param fieldData
     * @param distance
     * @return
     */
    public static int calculateDistanceIndex(FieldData fieldData, double distance) {
        double scale = fieldData.getDistScaleFactor();
        double offset = fieldData.getDistScaleOffset();

        // Example: factor 2, offset 0, distance 7 gives round(3.5) = 4, so
        // calculateScaledDistanceOnGrid() returns 8.
        return (int) Math.round((distance - offset) / scale);
    }

    /**
     * Calculate a position lying on the grid of the given field data.
     *
     * @param rwp
     * @param fieldData
     * @return
     */
    public static RealWorldPoint calculateSnapToScannerGridOnRealWorldPoint(RealWorldPoint rwp, FieldData fieldData) {
        // Snaps distance and angle separately on their own grids, then rebuilds the point from
        // scanner coordinates.
        return RealWorldPoint.createFromScannerCoordinates(calculateScaledDistanceOnGrid(fieldData, rwp.getDistance()), calculateScaledAngleOnGrid(fieldData, rwp.getAngle()));
    }

}
