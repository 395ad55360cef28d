package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * Computes the color tables of the scan color scales and provides panels
 * that display these scales.
 * 
 * The first table is the one channel scale fading from white over pink, red,
 * yellow, green, cyan and blue to black. The further tables fade from the
 * brightest variant of a single color to that color and then to black.
 */
public class ColorScaleCalculator {

  /** Table length */
  private static final int TABLE_LENGTH        = 256;

  /** The resolution factor of the color scale. */
  private static final float COLOR_RESOLUTION_FAKTOR   = 0.007843F;

  /** The resolution factor of the one channel color scale. */
  private static final float ONE_CHANNEL_RESOLUTION = 0.0273f;

  /** The value for the darkest color with full intensity. */
  private static final int   MAX_COLOR               = 108;

  /** The value of the brightes color. */
  private static final int   BRIGHTEST_COLOR_VALUE     = 236;

  /** Blue color pattern. */
  private static final Color BRIGHTEST_COLOR_BLUE      = new Color(BRIGHTEST_COLOR_VALUE,
      BRIGHTEST_COLOR_VALUE, 255);

  /** Red color pattern. */
  private static final Color BRIGHTEST_COLOR_RED       = new Color(255, BRIGHTEST_COLOR_VALUE,
      BRIGHTEST_COLOR_VALUE);

  /** Green color pattern. */
  private static final Color BRIGHTEST_COLOR_GREEN     = new Color(BRIGHTEST_COLOR_VALUE, 255,
      BRIGHTEST_COLOR_VALUE);

  /** Yellow color pattern. */
  private static final Color BRIGHTEST_COLOR_YELLOW    = new Color(255, 255,
      BRIGHTEST_COLOR_VALUE);

  /** Cyan color pattern. */
  private static final Color BRIGHTEST_COLOR_CYAN      = new Color(BRIGHTEST_COLOR_VALUE, 255,
      255);

  /** Size of the color scale in the x axis. */
  private static final int   X_COLOR_SCALE_SIZE        = 100;

  /** Smallest distance between two different color of the scale */
  private static final float X_BRIGHTEST_COLOR_LENGTH  = 1 / 12.5f;

  /** Size of the color scale in the y axis. */
  private static final int   Y_COLOR_SCALE_SIZE        = 10;

  /** In which heigth will the color scale be drawn. */
  private static final int   Y_POSITION_COLOR_SCALE    = 5;

  /**
   * Defines the length of a colorfade in the one channel scale. Used for
   * walking the code array, one fade each for white, magenta, red, yellow,
   * green, cyan, blue.
   */
  private static final int   INDEX_STEPS               = (TABLE_LENGTH - 1) / 7;

  /** The width of one color rectangle of the one channel scale panel. */
  private static final float SIZE_OF_ONE_RECT_SM       = 14.0F;

  // Color codes for the color scales. The index of the element represents the
  // channel in the sequence red, green, blue; 1 means the channel has full intensity.
  /** Blue color code. */
  private static final int[] BLUE_CODE                 = { 0, 0, 1 };

  /** Green color code. */
  private static final int[] GREEN_CODE                = { 0, 1, 0 };

  /** Red color code. */
  private static final int[] RED_CODE                  = { 1, 0, 0 };

  /** Yellow color code. */
  private static final int[] YELLOW_CODE               = { 1, 1, 0 };

  /** Pink color code. */
  private static final int[] PINK_CODE                 = { 1, 0, 1 };

  /** White color code. */
  private static final int[] WHITE_CODE                = { 1, 1, 1 };

  /** Cyan color code. */
  private static final int[] CYAN_CODE                 = { 0, 1, 1 };

  /** Black code. */
  private static final int[] BLACK_CODE                = { 0, 0, 0 };

  /** The blue color table. */
  private Color[]            m_blueTable               = new Color[TABLE_LENGTH];

  /** The red color table. */
  private Color[]            m_redTable                = new Color[TABLE_LENGTH];

  /** The green color table. */
  private Color[]            m_greenTable              = new Color[TABLE_LENGTH];

  /** The yellow color table. */
  private Color[]            m_yellowTable             = new Color[TABLE_LENGTH];

  /** The cyan color table. */
  private Color[]            m_cyanTable               = new Color[TABLE_LENGTH];

  /** The one channel color table. */
  private Color[]            m_oneChannelTable         = new Color[TABLE_LENGTH];

  /** The list of scale panels. */
  private ScalePanel[]       m_scalePanel;

  /** A list of all color tables. */
  private ArrayList<Color[]> m_tableList               = new ArrayList<Color[]>();

  /** The color blue. */
  private static final Color BLUE                      = Color.blue;

  /** The color black. */
  private static final Color BLACK                     = Color.black;

  /** The color cyan. */
  private static final Color CYAN                      = Color.CYAN;

  /** The color red. */
  private static final Color RED                       = Color.RED;

  /** The color green. */
  private static final Color GREEN                     = Color.green;

  /** The color yellow. */
  private static final Color YELLOW                    = Color.yellow;

  /** The color white. */
  private static final Color WHITE                     = Color.white;

  /** The color pink. */
  private static final Color PINK                      = Color.PINK;

  /**
   * This constructor initialies the different color tables and the scale panels.
   */
  public ColorScaleCalculator() {

    // Fills m_oneChannelTable in place, so it must run before that table is added to the list
    // below. The other tables are replaced by freshly returned arrays.
    calcMainTable();
    initScaleList();

    m_blueTable = calcColorTable(BLUE_CODE);
    m_redTable = calcColorTable(RED_CODE);
    m_greenTable = calcColorTable(GREEN_CODE);
    m_yellowTable = calcColorTable(YELLOW_CODE);
    m_cyanTable = calcColorTable(CYAN_CODE);

    // The list order (one channel, blue, red, green, yellow, cyan) is the same as the order of
    // m_scalePanel.
    addToTableList(m_oneChannelTable);
    addToTableList(m_blueTable);
    addToTableList(m_redTable);
    addToTableList(m_greenTable);
    addToTableList(m_yellowTable);
    addToTableList(m_cyanTable);
  }

  /**
   * Create the scale panels for the different colors.
   */
  private void initScaleList() {
    m_scalePanel = new ScalePanel[6];
    // A null colour marks the one channel panel. Its paint method then draws the seven-segment
    // gradient.
    m_scalePanel[0] = new ScalePanel(null, null);
    m_scalePanel[1] = new ScalePanel(Color.blue, BRIGHTEST_COLOR_BLUE);
    m_scalePanel[2] = new ScalePanel(Color.red, BRIGHTEST_COLOR_RED);
    m_scalePanel[3] = new ScalePanel(Color.green, BRIGHTEST_COLOR_GREEN);
    m_scalePanel[4] = new ScalePanel(Color.YELLOW, BRIGHTEST_COLOR_YELLOW);
    m_scalePanel[5] = new ScalePanel(Color.CYAN, BRIGHTEST_COLOR_CYAN);
  }

  /**
   * Returns the color scale panels.
   * 
   * @return the scale panel array
   */
  public ScalePanel[] getScalePanels() {
    return m_scalePanel;
  }

  /**
   * Add color tables to the list.
   * 
   * @param table new color table
   */
  private void addToTableList(Color[] table) {
    m_tableList.add(table);
  }

  /**
   * Fills a color table for the given color code. The first half fades from
   * the brightest variant to the color with full intensity, the second half
   * fades from the color to black.
   * 
   * @param code
   *          color parts
   * @return new color table
   */
  private Color[] calcColorTable(int[] code) {

    Color[] table = new Color[TABLE_LENGTH];
    // Equals MAX_COLOR * COLOR_RESOLUTION_FAKTOR (108 * 0.007843 = 0.847044). Entries 0 to 20 keep
    // this mix before the ramp starts at i < 108.
    final float fadeLevel = 0.847044F;
    float changeFactor = fadeLevel;
    // Index 128 splits the table: entries 0 to 127 fade towards the colour and entries 128 to 255
    // fade towards black.
    int index = TABLE_LENGTH / 2;

    int r = code[0];
    int g = code[1];
    int b = code[2];

    // opposite color
    int inverseR = getInverse(r);
    int inverseGreen = getInverse(g);
    int inverseBlue = getInverse(b);

    // Change for full intensity color
    for (int i = index; i > 0; i--) {
      if (i < MAX_COLOR) {
        // COLOR_RESOLUTION_FAKTOR is about 2/255. The factor falls from 0.831 at i = 107 to 0 at i
        // = 1, so table[127] holds the pure colour.
        changeFactor = (i - 1) * COLOR_RESOLUTION_FAKTOR; // i*colorFaktor is
                                                          // here needed for
                                                          // scale to 255 for
                                                          // color
      }
      // Channels with code 1 have an inverse of 0 and stay at 1. The other channels get the
      // factor, which is never above 0.847, so the float Color stays within 0 to 1.
      table[index - i] = new Color(r + changeFactor * inverseR, g + changeFactor * inverseGreen, b
          + changeFactor * inverseBlue);
    }

    // Change for dark color
    for (int i = index; i > 0; i--) {
      // table[128] uses 127 * 0.007843, about 0.996, and table[255] uses 0, which is black.
      changeFactor = (i - 1) * COLOR_RESOLUTION_FAKTOR;
      table[index * 2 - i] = new Color(r * changeFactor, g * changeFactor, b * changeFactor);
    }

    return table;
  }

  /**
   * Evaluate the inverse of the given value.
   * @param colorValue The color value.
   * @return The inverse code.
   */
  private int getInverse(int colorValue) {

    // Codes are only 0 or 1. Any value other than 1 is treated as 0.
    if (colorValue == 1) {
      return 0;
    }
    else {
      return 1;
    }
  }

  /**
   * Fills the one channel color table.
   */
  private void calcMainTable() {

    // Each call fills INDEX_STEPS = 255 / 7 = 36 entries starting at 36 * rgbIndex, so the seven
    // fades cover entries 0 to 251.
    int rgbIndex = 0;

    // fade out at first white till nose, and then this on as new input for next
    // loop
    checkChangesDraw(WHITE_CODE, PINK_CODE, rgbIndex++);
    // draw nose till red
    checkChangesDraw(PINK_CODE, RED_CODE, rgbIndex++);
    checkChangesDraw(RED_CODE, YELLOW_CODE, rgbIndex++);
    checkChangesDraw(YELLOW_CODE, GREEN_CODE, rgbIndex++);
    checkChangesDraw(GREEN_CODE, CYAN_CODE, rgbIndex++);
    checkChangesDraw(CYAN_CODE, BLUE_CODE, rgbIndex++);

    // fade out black in
    checkChangesDraw(BLUE_CODE, BLACK_CODE, rgbIndex++);
    // set the remaining entries 252 to 255 to black
    for (int index = 0; index < 4; index++) {
      m_oneChannelTable[252 + index] = BLACK;
    }
  }

  /**
   * Check if there is a change in the color code due to an nose in the
   * one channel code.
   * 
   * @param outputCode
   *          output code
   * @param changedCode
   *          output code
   * @param rgbIndex
   *          rgb index
   */
  private void checkChangesDraw(int[] outputCode, int[] changedCode, int rgbIndex) {

    boolean firstIsBigger = true;
    // For example, the blue-to-black fade uses rgbIndex 6 and starts at entry 216.
    int startPosition = INDEX_STEPS * rgbIndex;

    // Each pair passed in by calcMainTable differs in exactly one channel, so only one branch
    // runs. Every branch rewrites the whole 36-entry segment, starting again from outputCode.
    if (outputCode[0] != changedCode[0]) { // red changes

      // True means the channel goes from 1 to 0, which selects the falling brightness in
      // setColors.
      firstIsBigger = firstIsBigger(outputCode[0], changedCode[0]);
      setColors(startPosition, outputCode, RED_CODE, firstIsBigger);

    }
    if (outputCode[1] != changedCode[1]) { // green changes

      firstIsBigger = firstIsBigger(outputCode[1], changedCode[1]);
      setColors(startPosition, outputCode, GREEN_CODE, firstIsBigger);
    }
    if (outputCode[2] != changedCode[2]) { // blue changes

      firstIsBigger = firstIsBigger(outputCode[2], changedCode[2]);
      setColors(startPosition, outputCode, BLUE_CODE, firstIsBigger);

    }
  }

  /**
   * Set the color for the one channel scale.
   * 
   * @param pos
   *          start pixel for one part of color scale
   * @param resultCode
   *          the color code of result
   * @param correctCode
   *          the color code of the channel to produce
   * @param nosePart
   *          before nose or behind nose
   */
  private void setColors(int pos, int[] resultCode, int[] correctCode, boolean nosePart) {

    // table position
    float red, green, blue;
    int i, counter;
    float brightnessFactor = 0;

    // set index
    i = pos;
    counter = 0;

    // new color pattern for made line
    red = resultCode[0];
    green = resultCode[1];
    blue = resultCode[2];
    // flag, an improvement for white to pink line, where brightness not only
    // halfes per rgb channel
    boolean halfFactor = false;
    // for higher resolution of the pink line, use a fixed value for the first steps
    final int stairColorEnd = TABLE_LENGTH / 3;

    // if white to pink line, factor halves per rgb channel
    if (Arrays.equals(resultCode, WHITE_CODE)) {
      halfFactor = true;
    }

    for (i = pos; i < INDEX_STEPS + pos; i++) {

      // for halves only if at white
      if (halfFactor && counter < stairColorEnd / 4) {
        // After these entries the ramp goes on from 1 - 0.0273 * 21, about 0.427, so the segment
        // holds at 0.454 and then falls.
        brightnessFactor = 0.454f;// middle last counter
      }
      else {
        if (nosePart) {
          // Runs from 1 down to 1 - 0.0273 * 35, about 0.044, never leaving the 0 to 1 range.
          brightnessFactor = 1 - ONE_CHANNEL_RESOLUTION * counter;
        }
        else {
          // Rises from 0 to about 0.956 over the 36 entries.
          brightnessFactor = ONE_CHANNEL_RESOLUTION * counter;
        }
      }
      // Only the changing channel is set. The other channels keep their values from resultCode.
      if (correctCode[0] == 1) {
        red = brightnessFactor;
      }
      if (correctCode[1] == 1) {
        green = brightnessFactor;
      }
      if (correctCode[2] == 1) {
        blue = brightnessFactor;
      }

      m_oneChannelTable[i] = new Color(red, green, blue);
      counter++;
    }
  }

  /**
   * Check if first given parameter is bigger.
   * 
   * @param base
   *          the base
   * @param compare
   *          the compare color
   * @return true if bigger
   */
  private boolean firstIsBigger(int base, int compare) {

    if (base > compare) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * @return the scalePanel
   */
  public ScalePanel getColorScalePanel() {
    // Panel 0 is the one channel panel.
    return m_scalePanel[0];
  }

  /**
   * Returns the list of tables.
   * 
   * @return the tables
   */
  public ArrayList<Color[]> getTables() {
    // Returns the internal list itself, so changes made by callers affect this object.
    return m_tableList;
  }

  /**
   * Defines a single scale panel.
   * @see de.galrivio.sopas.control.fieldeditor.gui.scanview.ColorScaleCalculator ColorScaleCalculator
   * for more information
   * 
   */
  static final class ScalePanel extends JPanel {

    /** The serial version uid. */
    private static final long serialVersionUID = 1789637615583839929L;

    /** Reference to the brightest color. */
    private final Color       m_brightest;

    /** Reference to the color. */
    private final Color       m_color;

    /**
     * Creates a scale panel.
     * 
     * @param color the color code of the scale panel
     * @param brightest the code of the brightest color
     */
    public ScalePanel(Color color, Color brightest) {
      super();
      m_color = color;
      m_brightest = brightest;
      // A 2 by 2 minimum lets layouts shrink the panel almost completely.
      setMinimumSize(new Dimension(2, 2));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g) {

      // A null colour draws the one channel scale. Any other colour draws the two-part fade.
      if (m_color == null) {
        createOneChannelCode(g, 0);
      }
      else {
        createColorCode(g, m_color, 0, m_brightest);
      }
    }

    /**
     * Two 50-pixel gradients side by side: the brightest variant to the colour at x 0 to 50, then
     * the colour to black at x 50 to 100. The position moves the scale down.
     */
    private void createColorCode(Graphics g, Color c, int position, Color brightest) {

      // draw brightest to c
      drawRect(g, brightest, c, 0, Y_POSITION_COLOR_SCALE + position);
      // draw c to black
      drawRect(g, c, BLACK, 50, Y_POSITION_COLOR_SCALE + position);

    }

    /**
     * Creates the one channel code.
     * 
     * @param g
     *          graphics
     * @param y
     *          The y position of the color scale.
     */
    private void createOneChannelCode(Graphics g, int y) {

      // walk over one channel array
      int pos = 0;
      drawOneChannelRect(g, WHITE, PINK, pos);
      pos++;
      drawOneChannelRect(g, PINK, RED, pos);
      pos++;
      drawOneChannelRect(g, RED, YELLOW, pos);
      pos++;
      drawOneChannelRect(g, YELLOW, GREEN, pos);
      pos++;
      drawOneChannelRect(g, GREEN, CYAN, pos);
      pos++;
      drawOneChannelRect(g, CYAN, BLUE, pos);
      pos++;
      drawOneChannelRect(g, BLUE, BLACK, pos);
    }

    /**
     * Draw one color of the one channel scale panel.
     * 
     * @param g
     *          graphics
     * @param start
     *          start color
     * @param end
     *          end color
     * @param nextPos
     *          pos in output color array
     */
    private void drawOneChannelRect(Graphics g, Color start, Color end, int nextPos) {

      Graphics2D g2d = (Graphics2D) g;
      // Seven segments of 14 pixels each, so the scale is 98 pixels wide.
      float currentPosition = nextPos * SIZE_OF_ONE_RECT_SM;
      Rectangle2D.Double myRect = new Rectangle2D.Double(currentPosition, 0,
          SIZE_OF_ONE_RECT_SM, Y_COLOR_SCALE_SIZE);
      // Non-cyclic, so the paint does not repeat beyond the segment ends.
      GradientPaint gradientColor = new GradientPaint(currentPosition, 0, start,
          currentPosition + SIZE_OF_ONE_RECT_SM, 0, end, false);

      g2d.setPaint(gradientColor);
      g2d.fill(myRect);
    }

    /**
     * Draws a rectangle.
     * @param g The graphics.
     * @param start The color to start.
     * @param end The color to end.
     * @param xPos The X position of the rectangle.
     * @param yPos The y position of the rectangle.
     */
    private void drawRect(Graphics g, Color start, Color end, int xPos, int yPos) {

      Graphics2D g2d = (Graphics2D) g;

      float factor = 0f;
      // Compares by identity, so only the BLACK constant counts as black. Fades that do not end in
      // black start their gradient 8 pixels in, leaving the first 8 pixels in the solid start
      // colour.
      if (end != BLACK) {
        factor = 8f;
      }
      Rectangle2D.Double myRect = new Rectangle2D.Double(xPos, yPos, 50.0, Y_COLOR_SCALE_SIZE);
      GradientPaint gradientColor = new GradientPaint(xPos + factor, yPos, start, xPos + 50, yPos,
          end, false);

      g2d.setPaint(gradientColor);
      g2d.fill(myRect);
    }
  }

}
