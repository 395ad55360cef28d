/*
 * Holds the event monitor's fixed layout sizes, buffer sizes, grid defaults and colours as static
 * constants shared by the package; the private constructor means the class is only used through
 * its static fields.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Parameter class for models, containing definition of global constants.
 */
public final class SETEMParams {

    /* declaring variables for the layout */
    protected static final int captionWidth = 120;
    protected static final int dgVisibleWidth = 660;
    protected static final int dgVisibleHeight = 500;
    protected static final int dgMaxShowTime = 5000000;
    protected static final int minPlotHeight = 70;
    protected static final int toolboxWidth = 450;
    protected static final int toolboxHeight = 400;
    protected static final int eventSelectorDialogHeight = 300;
    protected static final int eventSelectorDialogWidth = 400;
    /* Input and View Buffers */
    protected static final int INPUT_BUFFER_SIZE = 512;
    /**
     * The view buffer holds half as many entries as the input buffer: 256 against 512.
     */
    protected static final int VIEW_BUFFER_SIZE = 256;
    /* Button size */
    protected static final Dimension buttonSize = new Dimension(28, 24);
    /* Grid */
    protected static final int GRID_DISTANCE = 10;
    /**
     * These are startup defaults only: both flags are final, so any later toggling has to be kept
     * elsewhere.
     */
    protected static final boolean gridVisibleOnStartup = true;
    protected static final boolean numbersVisibleOnStartup = true;

    /**
     * Colours are given as RGB triples, each part in the 0 to 255 range.
     */
    static final Color lightgrey = new Color(231, 231, 231);
    static final Color darkgrey = new Color(216, 218, 213);
    static final Color SICKblue = new Color(0, 132, 194);
    static final Color darkblue = new Color(50, 102, 159);
    static final Color blue = new Color(198, 216, 233);
    static final Color lightblue = new Color(222, 232, 242);
    static final Color greengrey = new Color(180, 185, 173);
    static final Color orange1 = new Color(240, 200, 90);

    /*
     * Array of a well defined number colors, to be used with plotting events.
     */
    static final Color[] plotColors = {new Color(255, 69, 0),
        new Color(138, 43, 226),
        new Color(165, 42, 42),
        new Color(124, 252, 0),
        new Color(210, 105, 30),
        new Color(220, 20, 60),
        new Color(184, 134, 11),
        new Color(0, 100, 0),
        new Color(139, 0, 139),
        new Color(255, 140, 0),
        new Color(255, 20, 147),
        new Color(178, 34, 34),
        new Color(255, 215, 0),
        new Color(32, 178, 170),};

    /**
     * The scroller size of 802 by 523 is kept apart from the 660 by 500 visible diagram size
     * above.
     */
    protected static final int scrollerWidth = 802;
    protected static final int scrollerHeight = 523;

    /**
     * The constructor is private and empty, so no instance can be created from outside the class.
     */
    private SETEMParams() {
    }
}
