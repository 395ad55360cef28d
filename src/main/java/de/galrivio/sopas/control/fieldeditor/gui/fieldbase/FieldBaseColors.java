package de.galrivio.sopas.control.fieldeditor.gui.fieldbase;

import java.awt.Color;

/**
 * Standardfarben fuer den Field Editor.
 */
public final class FieldBaseColors {
	/** EVC-Anzeige fuer Inactive und invalid Felder */
	public static final Color EVC_INVALID_INACTIVE = Color.GRAY;
	/** EVC-Anzeige fuer verletztes Feld */
	public static final Color EVC_HURT = Color.ORANGE;
	/** EVC-Anzeige fuer freies Feld */
	public static final Color EVC_FREE = new Color(0, 180, 50);

	/**
	 * Same RGB as the opaque colour, with alpha 180 of 255, which is about 70 % opaque.
	 */
	public static final Color EVC_INVALID_INACTIVE_TRANSPARENT = new Color(EVC_INVALID_INACTIVE.getRed(), EVC_INVALID_INACTIVE
					.getGreen(), EVC_INVALID_INACTIVE.getBlue(), 180);
	public static final Color EVC_HURT_TRANSPARENT = new Color(EVC_HURT.getRed(), EVC_HURT.getGreen(), EVC_HURT.getBlue(),
					180);
	/**
	 * Written out as literals rather than derived, so it has to match EVC_FREE (0, 180, 50) by
	 * hand, with the same alpha 180.
	 */
	public static final Color EVC_FREE_TRANSPARENT = new Color(0, 180, 50, 180);

	/** Farbe fuer Feldpolygone */
	public static final Color FIELDPOLYGON = Color.RED;
	/** Fuellfarbe fuer Feld, wenn dieses im Editiermodus dargestellt wird */
	public static final Color FIELDPOLYGON_EDIT = new Color(255, 255, 0, 180);
	/** Fuell- und Zeichenfarbe fuer Feld, wenn dieses im dynamischen Modus dargestellt wird */
    public static final Color FIELDPOLYGON_DYNAMIC = new Color(255, 128, 128);
	/** Fuell- und Zeichenfarbe fuer Feld, wenn dieses im Hintergrund dargestellt wird */
	public static final Color FIELDPOLYGON_BACKGROUND = new Color(240, 240, 240);

	/** Zeichnungsfarbe fuer Punkte */
	public static final Color POINT = new Color(0, 153, 0);
	/** Zeichnungsfarbe fuer ausgeschaltete Punkte */
	public static final Color POINT_DISABLED = Color.darkGray;
	/** Zeichnungsfarbe wenn der Punkt hinzugefuegt wird */
	public static final Color POINT_ADD = Color.YELLOW;
	/** Zeichnungsfarbe wenn der Punkt geloescht wird */
	public static final Color POINT_DELETE = new Color(255, 128, 128);
	/** Zeichnungsfarbe wenn der Punkt editiert wird */
	public static final Color POINT_EDIT = new Color(0, 128, 255);
}
