/*
 * Computes the grid spacing for each axis from a device size in millimeters and a diagram size in
 * pixels, both as a pixel gap and as the matching millimeter step, plus an angle step taken from
 * the width alone. GridScaleCalculator computes every value once in the constructor, and none
 * changes afterwards.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.geom.Dimension2D;

/**
 * The gap between the grid lines.
 */
public class GridGap {

    private final double m_gapX;

    private final double m_distanceX;

    private final double m_gapY;

    private final double m_distanceY;

    private final double m_gapAngle;

    /**
     * The constructor.
     * @param device Size of the device in millimeters.
     * @param diagram Size of the diagram in pixels.
     */
    public GridGap(final Dimension2D device, final Dimension2D diagram) {
        // GridScaleCalculator throws IllegalArgumentException if a size is not positive or if no
        // step gives a gap of 45 to 120 pixels. For example, 10000 mm over 500 px gives a 2000 mm
        // step, a 100 px gap and a 9-degree angle step.
        m_gapX = GridScaleCalculator.gridResolutionAsPixels(device.getWidth(), diagram.getWidth());
        m_distanceX = GridScaleCalculator.gridResolutionAsMillimeters(device.getWidth(), diagram.getWidth());

        m_gapY = GridScaleCalculator.gridResolutionAsPixels(device.getHeight(), diagram.getHeight());
        m_distanceY = GridScaleCalculator.gridResolutionAsMillimeters(device.getHeight(), diagram.getHeight());
        
        m_gapAngle = GridScaleCalculator.angleResolutionAsDegrees(device.getWidth(), diagram.getWidth());
    }

    public double getGapAngle() {
        return m_gapAngle;
    }

    public double getGapX() {
        return m_gapX;
    }

    public double getDistanceX() {
        return m_distanceX;
    }

    public double getGapY() {
        return m_gapY;
    }

    public double getDistanceY() {
        return m_distanceY;
    }
}
