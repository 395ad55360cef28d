package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import java.awt.geom.Point2D;

/**
 * Static helpers for polar and cartesian conversion and the law of cosines. Angles are in degrees,
 * 0 along +x and 90 along +y.
 */
public class Triangular {

    /**
     * Calculate the carthesian y axis coordinate from polar coordinates.
     *
     * @param radius Distance to scanner (any length unit)
     * @param angle  Angle (degree) 0-360
     *
     * @return The y axis coordinate
     */
    public static double calcCarthesianYFromPolar(final double radius, final double angle) {
        double result = 0.0;
        // Exact 0 and 180 return a clean 0. Math.sin(Math.PI) is about 1.2e-16, not 0. Equivalent
        // angles such as 360 are not special-cased.
        if (angle != 0 && angle != 180) {
            result = radius * Math.sin(Math.toRadians(angle));
        } else {
            result = 0.0;
        }
        return result;
    }

    /**
     * Calculate the carthesian x axis coordinate from polar coordinates.
     *
     * @param radius Distance to scanner (any length unit)
     * @param angle  Angle (degree) 0..360
     *
     * @return The x axis coordinate
     */
    public static double calcCarthesianXFromPolar(final double radius, final double angle) {
        double result = 0.0;

        // Exact 90 and 270 return a clean 0, because cos(toRadians(90)) is about 6.1e-17.
        if (angle != 90 && angle != 270) {
            result = radius * Math.cos(Math.toRadians(angle));
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Calculate the carthesian  coordinate from polar coordinates.
     *
     * @param radius Distance to scanner (any length unit)
     * @param angle  Angle (degree) 0..360
     *
     * @return carthesian coordinate
     */
    public static Point2D calcCarthesianPointFromPolar(final double radius, final double angle) {
        return new Point2D.Double(calcCarthesianXFromPolar(radius, angle), calcCarthesianYFromPolar(radius, angle));
    }

    /**
     * Calculate the distance between the 2 points with the coordinates x and y from 0;0
     *
     * @param sideA side a of triangle
     * @param sideB side b of triangle
     *
     * @return distance
     */
    private static double calcTriangleC(final double sideA, final double sideB) {
        // Pythagoras, e.g. 3 and 4 give 5.
        return Math.sqrt(Math.pow(sideA, 2) + Math.pow(sideB, 2));
    }

    /**
     * Calculates the angle of the side A with the cosinus law:
     * <p/>
     * 1)  a²   =  b² + c² - 2 * b * c * cos(alpha)
     * 2)  a² - b² - c² = -2 * b *c * cos(alpha)
     * 3)  (a² - b² - c²) / (-2 *b *c) = cos(alpha)
     * 4)  alpha = acos((a² - b² - c²) / (-2 *b *c) )
     * <p/>
     * You must convert the result to degree from rad
     *
     * @param sideA side A of the triangle (origin)
     * @param sideB side B of the triangle (the side from the cornerpoint 0 to the object)
     * @param sideC side C of the triangle (the side from the object to the origin point)
     *
     * @return the angle of the side A (the origin)
     */
    public static double calcAngleAlpha(double sideA, final double sideB, final double sideC) {
        double alpha = 0;
        // Checked first so the acos formula below never divides by a zero sideB.
        if (sideB == 0) {
            alpha = 90;
        } else if (sideA == 0 && sideB >= 0) {
            alpha = 0;
        } else  if (sideA == 0 && sideB < 0) {
            alpha = 180;
        } else {
            // The result lies in 0..180 degrees. Sides that cannot form a triangle push the ratio
            // outside -1..1, and acos then returns NaN.
            final double tmpResult = Math.acos(
                    (sideA * sideA - sideB * sideB - sideC * sideC) / (-2 * sideB * sideC));

            alpha = Math.toDegrees(tmpResult);
        }

        return alpha;
    }

    /**
     * Calculate the distance of the point from the origin of the scanner.
     *
     * @param sideOpposite side c of triangle
     * @param sideAdjacent side b of triangle
     *
     * @return distance
     */
    public static double calcDistanceFromScanner(final double sideOpposite, final double sideAdjacent) {
        // Math.abs does not change the result, since both values are squared.
        return calcTriangleC(Math.abs(sideOpposite), Math.abs(sideAdjacent));
    }

    /**
     * Calculate the angle from the scanner to the point.
     *
     * @param sideOpposite side c of the triangle (side A is always zero)
     * @param sideAdjacent side b of the triangle
     *
     * @return angle
     */
    public static double calcAngleToScanner(final double sideOpposite, final double sideAdjacent) {
        double angle = 0.;
        // atan2 takes sideAdjacent as y and sideOpposite as x. Double.compare sends -0.0 to the
        // else branch, where 360 then folds back to 0.
        if (Double.compare(sideAdjacent, 0) >= 0) {
            angle = Math.toDegrees(Math.atan2(sideAdjacent, sideOpposite));
        } else {
            // Negative y gives atan2 a result in -180..0; adding 360 maps it to 180..360.
            angle = Math.toDegrees(Math.atan2(sideAdjacent, sideOpposite)) + 360;
        }

        // Folds 270..360 back to -90..0, so the overall range is -90 up to but not including 270.
        // For example, (1, -1) gives atan2 -45, then 315, then -45.
        if (angle >= 270) {
            angle = -1 * (360 - angle);
        }

        return angle;
    }

    public static double calculateTriangleSideA(final double sideB, final double sideC, final double angleAlpha) {
        // Law of cosines: b=3, c=4, alpha=90 gives a=5.
        return Math.sqrt(Math.pow(sideB, 2) + Math.pow(sideC, 2) - 2 * sideB * sideC * Math.cos(Math.toRadians(angleAlpha)));
    }

    public static double calculateTriangleAngleB(final double sideA, final double sideB, final double sideC) {
        // Angle opposite side B: a=5, b=3, c=4 gives acos(32/40) = acos(0.8), about 36.87 degrees.
        return Math.toDegrees(Math.acos((-1 * Math.pow(sideB, 2) + Math.pow(sideA, 2) + Math.pow(sideC, 2)) / (2 * sideA * sideC)));
    }

    /**
     * Side A is derived first, e.g. b=3, c=4, alpha=90 gives a=5 and then about 36.87 degrees.
     */
    public static double calculateTriangleAngleBFromSideBCAngleA(final double sideB, final double sideC, final double angleAlpha) {
        final double sideA = calculateTriangleSideA(sideB, sideC, angleAlpha);
        return calculateTriangleAngleB(sideA, sideB, sideC);
    }
}
