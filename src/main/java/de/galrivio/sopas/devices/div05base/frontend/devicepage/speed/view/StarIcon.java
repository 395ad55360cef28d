/*
 * Draws a filled five-pointed star of configurable size and colour as a Swing icon. paintIcon
 * computes ten polygon vertices, offset by the paint position. They alternate between outer tips
 * on the ellipse that fills the icon and inner corners at half that radius.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Star icon.
 */
public class StarIcon implements Icon {
    /**
     * Relation between the small and the outer part of the star.
     */
    private static final double _RELATION = 0.5d;

    /** Width. */
    private int _width = 12;

    /** Height. */
    private int _height = 12;

    /** The color. */
    private Color _color = Color.ORANGE;

    /**
     * Standard-constructor.
     */
    public StarIcon() {
    }

    /**
     * Constructor.
     * 
     * @param color
     *            The color.
     */
    public StarIcon(final Color color) {
        _color = color;
    }

    /**
     * Constructor.
     * 
     * @param width
     *            The width.
     * @param height
     *            The height.
     * @param color
     *            The color.
     */
    public StarIcon(final int width, final int height, final Color color) {
        _width = width;
        _height = height;
        _color = color;
    }

    /**
     * Set the color.
     * 
     * @param color
     *            The color.
     */
    public void setColor(final Color color) {
        _color = color;
    }

    /**
     * {@inheritDoc}
     */
    public int getIconHeight() {
        return _height;
    }

    /**
     * {@inheritDoc}
     */
    public int getIconWidth() {
        return _width;
    }

    /**
     * {@inheritDoc}
     */
    public void paintIcon(final Component component, final Graphics graphics,
            final int x, final int y) {
        final int parts = 10;
        final double midX = _width / 2d;
        final double midY = _height / 2d;
        // The caller's colour is saved and later restored, so painting leaves the graphics colour
        // unchanged.
        final Color old = graphics.getColor();

        graphics.setColor(_color);

        ((Graphics2D) graphics).setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        final int[] pointsX = new int[parts];
        final int[] pointsY = new int[parts];
        for (int i = 0; i < parts / 2; i++) {
            // Tips lie 72 degrees apart starting at the top, and each inner corner sits 36 degrees
            // past its tip. For a 12x12 icon at 0,0, i = 0 gives the tip (6, 0). It also gives the
            // inner corner (4, 3), since -sin 36° × 3 + 6 ≈ 4.24 and -cos 36° × 3 + 6 ≈ 3.57
            // truncate to 4 and 3.
            final double pi = i * (2 / (double) (parts / 2)) * Math.PI;
            final double po = pi + (Math.PI * 2 / parts);
            pointsX[i * 2] = (int) (-Math.sin(pi) * midX + midX) + x;
            pointsY[i * 2] = (int) (-Math.cos(pi) * midY + midY) + y;
            // The int cast truncates the non-negative coordinates, so a vertex can land up to one
            // pixel left of or above its exact position.
            pointsX[i * 2 + 1] = (int) (-Math.sin(po) * midX * _RELATION + midX)
                    + x;
            pointsY[i * 2 + 1] = (int) (-Math.cos(po) * midY * _RELATION + midY)
                    + y;
        }

        graphics.fillPolygon(pointsX, pointsY, parts);
        graphics.setColor(old);
    }
}
