package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.awt.Color;
import java.awt.Dimension;

import javax.vecmath.Color3f;

public class SET3DParams {

	/** dimension of buttons */
	public static final Dimension buttonSize = new Dimension(28, 24);
	public static final Dimension bigButtonSize = new Dimension(35, 24);

	/** Size of the buffer of the 3D view */
	public static final int VIEW_BUFFER_SIZE = 200;

	public static final Color darkgrey = new Color(216,218,213);
	public static final Color3f DEFAULT_BG_COLOR = new Color3f(0.0f, 0.1f,	1.0f);
	/**
	 * Components are divided by 256, not 255: 132 gives about 0.516 and 194 about 0.758.
	 */
	public static final Color3f SICK_BLUE = new Color3f( 0.0f, 132.0f / 256.0f, 194.0f / 256.0f);

	/** Factor for zoom */
	public static final double ZOOM_RATE = 0.3;

	/** Height of bands */
	public static final float BAND_HEIGHT = 0.05f;
	/** Coordinates of the bands */
	public static final float BAND_BEGIN = -4.0f;
	public static final float BAND_END = 20.0f;
	/**
	 * With the bounds above this is 20 - (-4) = 24.
	 */
	public static final float BAND_LENGTH = BAND_END - BAND_BEGIN;
}
