/*
 * Shows one numeric value of a device variable as a vertical bar, with optional value text, a
 * three-mark side scale and a scrolling strip of past values. initializeVariables copies the
 * configuration properties into the m_ fields and registers a listener and refresh instruction on
 * the variable. createMainComponent then builds labels whose icons paint directly from those
 * shared fields. Each change notification runs updateValue, which reads the node at the configured
 * path, shifts the old bar value into the history and repaints. terminateVariables removes both
 * registrations, and up to three threshold colors stack above the base color in both icons.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This class implements a control to display a performance bar as graphical
 * user interface representation for some application.
 * 
 */
public class PerformanceBar extends UserControlBase
{
  private static final long serialVersionUID = 1L;

  /**
   * Maps the color names accepted in configuration properties to colors. A name not in the table,
   * or a missing property, looks up to null, which switches the matching color feature off.
   */
  static private HashMap _colorMap = new HashMap();

  static
  {
    _colorMap.put("BLACK", Color.BLACK);
    _colorMap.put("BLUE", Color.BLUE);
    _colorMap.put("CYAN", Color.CYAN);
    _colorMap.put("DARK_GRAY", Color.DARK_GRAY);
    _colorMap.put("GRAY", Color.GRAY);
    _colorMap.put("GREEN", Color.GREEN);
    _colorMap.put("LIGHT_GRAY", Color.LIGHT_GRAY);
    _colorMap.put("MAGENTA", Color.MAGENTA);
    _colorMap.put("ORANGE", Color.ORANGE);
    _colorMap.put("PINK", Color.PINK);
    _colorMap.put("RED", Color.RED);
    _colorMap.put("WHITE", Color.WHITE);
    _colorMap.put("YELLOW", Color.YELLOW);
    // Two custom greens sit beside the AWT constants, so property values can name either kind.
    _colorMap.put("LIGHT_GREEN", new Color(0, 200, 0));
    _colorMap.put("DARK_GREEN", new Color(0, 128, 64));
  }

  /**
   * The grid size this control needs.
   */
  public static final Dimension GRID_SIZE = new Dimension(1, 1);

  public static final String PROP_CAPTION = "Caption";
  public static final String PROP_VARIABLE_NAME = "VariableName";
  public static final String PROP_VARIABLE_PATH = "VariablePath";
  public static final String PROP_MIN_VALUE = "MinValue";
  public static final String PROP_MAX_VALUE = "MaxValue";
  public static final String PROP_SHOW_STRING = "ShowString";
  public static final String PROP_SHOW_PERCENTAGE = "ShowPercentage";

  public static final String PROP_SHOW_BORDER = "ShowBorder";
  public static final String PROP_SHOW_SIDE_INDICATOR = "ShowSideIndicator";
  public static final String PROP_WIDTH = "BarWidth";
  public static final String PROP_HEIGHT = "BarHeight";

  /**
   * Property keys read once in initializeVariables, and each value is a string. Numeric ones are
   * parsed with Integer.valueOf, boolean ones with Boolean.valueOf, and color ones are looked up
   * in _colorMap by name.
   */
  public static final String PROP_RASTER_COUNT = "RasterCount";
  public static final String PROP_BG_COLOR = "BgColor";
  public static final String PROP_BG_STEP_COLOR = "BgStepColor";
  public static final String PROP_BASE_COLOR = "BaseColor";
  public static final String PROP_COLOR_THRESH_1 = "ColorThreshold1";
  public static final String PROP_COLOR_1 = "Color1";
  public static final String PROP_COLOR_THRESH_2 = "ColorThreshold2";
  public static final String PROP_COLOR_2 = "Color2";
  public static final String PROP_COLOR_THRESH_3 = "ColorThreshold3";
  public static final String PROP_COLOR_3 = "Color3";
  public static final String PROP_FONT_SIZE = "FontSize";
  public static final String PROP_SHOW_HISTORY = "ShowHistory";
  public static final String PROP_HISTORY_COUNT = "HistoryCount";
  public static final String PROP_HISTORY_WIDTH = "HistoryWidth";
  public static final String PROP_HISTORY_COLOR = "HistoryColor";
  public static final String PROP_HISTORY_BG_COLOR = "HistoryBGColor";
  public static final String PROP_HISTORY_BG_STEP_COLOR = "HistoryBGStepColor";
  public static final String PROP_HISTORY_RIGHTTOLEFT = "HistoryRightToLeft";

  private JPanel m_Component = null;

  private JLabel m_graphBarLabel;
  private BarGraphIcon m_graphBarIcon;

  private JLabel m_stringLabel;
  private JPanel m_stringLabelPanel;

  private Icon m_leftBarsIcon;
  private JLabel m_leftBarsLabel;

  private HistoryBarIcon m_HistoryBarIcon;
  private JLabel m_HistoryBarLabel;

  /**
   * Display settings shared by the three icon classes, which read them at paint time. A null color
   * disables that layer, and a threshold of -1 means not configured.
   */
  private Color m_bgColor = null;
  private Color m_bgStepColor = null;
  private Color m_baseColor = Color.BLUE;
  private Color m_color1 = null;
  private Color m_color2 = null;
  private Color m_color3 = null;
  private int m_colorThresh1 = -1;
  private int m_colorThresh2 = -1;
  private int m_colorThresh3 = -1;
  private int m_fontSize = 20;

  private boolean m_showString = true;
  private boolean m_showPercentage = true;
  private boolean m_showBorder = true;
  private boolean m_showSideIndicator = true;
  /**
   * Child path inside the variable's read node that holds the displayed number. The default empty
   * string is passed to getChild unchanged.
   */
  private String m_location = "";
  private String m_caption = null;
  /**
   * Number of steps the bar value is snapped to. Zero or below leaves the value unsnapped.
   */
  private int m_rasterCount = -1;
  private int m_minValue = 0;
  private int m_maxValue = 100;
  private int m_width = 30;
  private int m_height = 100;
  private boolean m_showHistory = false;
  private int m_historyCount = 20;
  private int m_historyWidth = 200;
  private Color m_historyColor = Color.BLUE;
  private Color m_historyBGColor = null;
  private Color m_historyBGStepColor = null;
  private boolean m_historyRightToLeft = true;

  /**
   * Variable read on every update. It is bound in initializeVariables and must be non-null before
   * updateValue, terminateVariables or the listener run.
   */
  private IDAVariable m_readResultVar;
  private VarListener m_readResultVarListener = new VarListener();

  /**
   * Icon for the main bar. It keeps the last value given to setValue, after clamping and snapping,
   * and paints it as a column filled upward from the bottom.
   */
  private class BarGraphIcon implements Icon
  {
    private static final int GAP = 2;
    private static final int xGAP = 5;
    private int _value = 0;

    public BarGraphIcon()
    {
    }

    public int getValue()
    {
      return _value;
    }
    
    /**
     * Clamps only at the top, so values above m_maxValue become m_maxValue. With rastering on, the
     * value is then rounded down to a step. Example with min 0, max 100 and raster 4, for value
     * 60: rasterStep = 60*4/100 = 2, so _value = 0 + 2*100/4 = 50.
     */
    public void setValue(int value)
    {
      if (value > m_maxValue)
      {
        _value = m_maxValue;
      }
      else
      {
        _value = value;
      }
      if (m_rasterCount > 0)
      { 
          int range = (m_maxValue - m_minValue);
          int rasterStep =  (((_value - m_minValue) * m_rasterCount ) / range) ;
          _value = m_minValue + rasterStep * range / m_rasterCount; 
      }
    }

    /**
     * Fills the rectangle between two opposite corners given in any order, so callers can pass
     * bottom before top. Width and height are the absolute differences, so the far edge is not
     * filled.
     */
    private void makeRect(Graphics2D g, int x1, int y1, int x2, int y2)
    {
      g.fillRect((x1 < x2) ? x1 : x2, (y1 < y2) ? y1 : y2,
          (x2 > x1) ? (x2 - x1) : (x1 - x2), (y2 > y1) ? (y2 - y1) : (y1 - y2));
    }

    /**
     * @see Icon#paintIcon
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      Graphics2D g2d = (Graphics2D) g;
      // The background fill starts at 0,0 and is one pixel larger than the icon in each direction.
      if (m_bgColor != null)
      {
        g2d.setColor(m_bgColor);
        makeRect(g2d, 0, 0, getIconWidth() + 1, getIconHeight() + 1);
      }
      // Draws four one-pixel rows at quarter steps from the bottom. With icon height 104, the
      // quarter is 26 and the rows land at y 103, 77, 51 and 25.
      if (m_bgStepColor != null)
      {
        for (int i = 0; i < 4; i++)
        {
          g2d.setColor(m_bgStepColor);
          makeRect(g2d, 0, getIconHeight() - i * (getIconHeight() / 4), getIconWidth(),
              getIconHeight() - (i * (getIconHeight() / 4)) - 1);
        }
      }
      // Scales the value and each threshold to pixels. With min 0, max 100 and m_height 100, a
      // value of 60 gives a bar 60 px high, and a threshold of 40 gives 40 px. Integer division
      // rounds toward zero.
      int range = (m_maxValue - m_minValue);
      int nHeight = (_value - m_minValue) * m_height / range;
      int topY = 0;
      int nThreshold1 = -1;
      int nThreshold2 = -1;
      int nThreshold3 = -1;

      // The bar is inset xGAP pixels on each side inside the GAP margin. With m_width 30 it spans
      // from x+7 to x+27.
      int x1 = x + GAP + xGAP;
      int x2 = x + GAP + m_width - xGAP;

      // Thresholds are computed only along the chain color1, color2, color3, matching how
      // initializeVariables reads them. A later color never applies without the earlier ones.
      if (m_color1 != null)
      {
        nThreshold1 = (m_colorThresh1 - m_minValue) * m_height / range;
        if (m_color2 != null)
        {
          nThreshold2 = (m_colorThresh2 - m_minValue) * m_height / range;
          if (m_color3 != null)
          {
            nThreshold3 = (m_colorThresh3 - m_minValue) * m_height / range;
          }
        }
      }

      /*--------------------------------+
       | Paint base color                |
       +--------------------------------*/
      g2d.setColor(m_baseColor);
      g2d.setBackground(m_baseColor);
      if (m_color1 == null)
      {
        makeRect(g2d, x1, y + GAP + m_height, x2, y + GAP + m_height - nHeight);
      }
      else
      {
        // The base color fills from the bottom up to the lower of the bar top and threshold 1.
        // Example with bar 60 and threshold 40: base fills 0 to 40 px, and color 1 fills 40 to 60
        // px.
        topY = (nHeight < nThreshold1) ? nHeight : nThreshold1;
        makeRect(g2d, x1, y + GAP + m_height, x2, y + GAP + m_height - topY);
        /*--------------------------------+
         | Paint color 1                   |
         +--------------------------------*/
        g2d.setColor(m_color1);
        g2d.setBackground(m_color1);
        // Each color band is drawn only once the bar reaches its threshold. It runs from that
        // threshold up to the bar top, or up to the next threshold when a further color exists.
        if (nHeight >= nThreshold1)
        {
          if (m_color2 == null)
          {
            makeRect(g2d, x1, y + GAP + m_height - nThreshold1, x2, y + GAP + m_height - nHeight);
          }
          else
          {
            topY = (nHeight < nThreshold2) ? nHeight : nThreshold2;
            makeRect(g2d, x1, y + GAP + m_height - nThreshold1, x2, y + GAP + m_height
                - topY);
            /*--------------------------------+
             | Paint color 2                   |
             +--------------------------------*/
            g2d.setColor(m_color2);
            g2d.setBackground(m_color2);
            if (nHeight >= nThreshold2)
            {
              if (m_color3 == null)
              {
                makeRect(g2d, x1, y + GAP + m_height - nThreshold2, x2, y + GAP + m_height
                    - nHeight);
              }
              else
              {
                topY = (nHeight < nThreshold3) ? nHeight : nThreshold3;
                makeRect(g2d, x1, y + GAP + m_height - nThreshold2, x2, y + GAP + m_height
                    - topY);
                /*--------------------------------+
                 | Paint color 3                   |
                 +--------------------------------*/
                g2d.setColor(m_color3);
                g2d.setBackground(m_color3);
                if (nHeight >= nThreshold3)
                  {
                    makeRect(g2d, x1, y + GAP + m_height - nThreshold3, x2, y + GAP + m_height
                        - nHeight);
                  }
              }
            }
          }
        }
      }
    }

    /**
     * @see Icon#getIconWidth
     */
    public int getIconWidth()
    {
      // Adds the GAP margin on both sides, so a bar width of 30 gives a 34 px icon.
      return m_width + GAP * 2;
    }

    /**
     * @see Icon#getIconHeight
     */
    public int getIconHeight()
    {
      return m_height + GAP * 2;
    }

  }

  /**
   * Icon for the history strip. It holds m_historyCount past bar values, newest at index 0, and
   * draws each as a narrow column using the same threshold coloring as the main bar, but with
   * m_historyColor as the base.
   */
  private class HistoryBarIcon implements Icon
  {
    private static final int GAP = 2;
    private int _values[] = null;

    public HistoryBarIcon()
    {
      // The array length is fixed from m_historyCount at construction. m_historyCount must
      // therefore already hold its configured value when this icon is created.
      _values = new int[m_historyCount];
      for (int i = 0; i < m_historyCount; i++)
      {
        _values[i] = 0;
      }
    }
    
    /**
     * @see Icon#getIconHeight
     */
    public int getIconHeight()
    {
      return m_height + GAP * 2;
    }
    
    /**
     * @see Icon#getIconWidth
     */
    public int getIconWidth()
    {
      return m_historyWidth + GAP * 2;
    }
    
    private void makeRect(Graphics2D g, int x1, int y1, int x2, int y2)
    {
      g.fillRect((x1 < x2) ? x1 : x2, (y1 < y2) ? y1 : y2,
          (x2 > x1) ? (x2 - x1) : (x1 - x2), (y2 > y1) ? (y2 - y1) : (y1 - y2));
    }

    /**
     * Phase of the vertical grid lines, cycling 0 to 4. addValue advances it with every sample, so
     * the lines move along with the scrolling columns.
     */
    private int curStep = 1;
    
   /**
    * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
    */
   public void paintIcon(Component component, Graphics graphics, int x, int y)
   {
      Graphics2D g2d = (Graphics2D) graphics;
      if (m_historyBGColor != null)
        {
          g2d.setColor(m_historyBGColor);
          makeRect(g2d, 0, 0, getIconWidth() + 1, getIconHeight() + 1);
        }
      if (m_historyBGStepColor != null)
        {
          for (int i = 0; i < 4; i++)
            {
              g2d.setColor(m_historyBGStepColor);
              makeRect(g2d, 0, getIconHeight() - i * (getIconHeight() / 4), getIconWidth(),
                  getIconHeight() - (i * (getIconHeight() / 4)) - 1);
            }
        }
      int range = (m_maxValue - m_minValue);
      for (int i = 0; i < _values.length; i++)
      {
        int valIndex = i;
        // When drawing right to left, the index is reversed so the newest value, at index 0, lands
        // in the rightmost column.
        if (m_historyRightToLeft)
        {
          valIndex = _values.length - 1 - i;
        }
        int nHeight = (_values[valIndex] - m_minValue) * m_height / range;
        int nThreshold1 = -1;
        int nThreshold2 = -1;
        int nThreshold3 = -1;

        // Column width is m_historyWidth / m_historyCount in whole pixels. With 200 and 20 each
        // column is 10 px wide, and x2 = x1 + 9 leaves a one-pixel gap between columns.
        int delta =  m_historyWidth / m_historyCount * i;
        int x1 = x + GAP + delta;
        int x2 = x + GAP + delta + m_historyWidth / m_historyCount - 1;

        if (m_historyBGStepColor != null)
        {
          g2d.setColor(m_historyBGStepColor);
          // Right to left, a grid line goes at each column where (i + curStep) % 5 == 1. For
          // curStep 1 those are columns 0, 5, 10, and for curStep 2 they are columns 4, 9, 14, so
          // the lines shift by one column per sample.
          if (m_historyRightToLeft)
          {
            if ((i + curStep)  % 5 == 1)
            {
              makeRect(g2d, x2, 0, x2 +1, getIconHeight() + 1);
            }
          } else
          {          
            // Left to right, Java's remainder is negative when i < curStep. For curStep 4 the
            // formula matches columns 5 and 10 but misses column 0, so the extra clause draws that
            // line.
            if ((i - curStep)  % 5 == 1 || 
                (i == 0 && curStep==4 ))
            {
              makeRect(g2d, x1, 0, x1 -1, getIconHeight() + 1);
            }
          }
        }
        
        // Thresholds are recomputed for each column from the same shared fields as the main bar.
        // All columns therefore share the color bands.
        if (m_color1 != null)
        {
          nThreshold1 = (m_colorThresh1 - m_minValue) * m_height / range;
          if (m_color2 != null)
          {
            nThreshold2 = (m_colorThresh2 - m_minValue) * m_height / range;
            if (m_color3 != null)
            {
              nThreshold3 = (m_colorThresh3 - m_minValue) * m_height / range;
            }
          }
        }

        /*--------------------------------+
         | Paint base color                |
         +--------------------------------*/
        g2d.setColor(m_historyColor);
        g2d.setBackground(m_historyColor);
        if (m_color1 == null)
        {
          makeRect(g2d, x1, y + GAP + m_height, x2, y + GAP + m_height - nHeight);
        }
        else
        {
        int topY = (nHeight < nThreshold1) ? nHeight : nThreshold1;
          makeRect(g2d, x1, y + GAP + m_height, x2, y + GAP + m_height - topY);
          /*--------------------------------+
           | Paint color 1                   |
           +--------------------------------*/
          g2d.setColor(m_color1);
          g2d.setBackground(m_color1);
          if (nHeight >= nThreshold1)
          {
            if (m_color2 == null)
            {
              makeRect(g2d, x1, y + GAP + m_height - nThreshold1, x2, y + GAP + m_height - nHeight);
            }
            else
            {
              topY = (nHeight < nThreshold2) ? nHeight : nThreshold2;
              makeRect(g2d, x1, y + GAP + m_height - nThreshold1, x2, y + GAP + m_height
                  - topY);
              /*--------------------------------+
               | Paint color 2                   |
               +--------------------------------*/
              g2d.setColor(m_color2);
              g2d.setBackground(m_color2);
              if (nHeight >= nThreshold2)
              {
                if (m_color3 == null)
                {
                  makeRect(g2d, x1, y + GAP + m_height - nThreshold2, x2, y + GAP + m_height
                      - nHeight);
                }
                else
                {
                  topY = (nHeight < nThreshold3) ? nHeight : nThreshold3;
                  makeRect(g2d, x1, y + GAP + m_height - nThreshold2, x2, y + GAP + m_height
                      - topY);
                  /*--------------------------------+
                   | Paint color 3                   |
                   +--------------------------------*/
                  g2d.setColor(m_color3);
                  g2d.setBackground(m_color3);
                    if (nHeight >= nThreshold3)
                    {
                      makeRect(g2d, x1, y + GAP + m_height - nThreshold3, x2, y + GAP + m_height
                          - nHeight);
                    }
                }
              }
            }
          }
        }
      }
      
   }   

    /**
     * Adds a value to the history.
     * @param value The value to be added.
     */
    public void addValue(int value)
    {
      // Shifts every stored value one slot toward the end, dropping the oldest, then puts the new
      // value at index 0.
      for (int i = (m_historyCount - 1) ; i > 0; i--)
      {
        _values[i] = _values[i -1]; 
      }
      _values[0] = value;
      // Advances the grid phase in step with the shift. It wraps from 5 back to 0 so it stays in
      // the range the paint conditions expect.
      curStep++;
      if (curStep == 5)
      {
        curStep = 0;
      }
    }
  }
  
  /**
   * Draws three black round-capped lines, at the top, middle and bottom of a 20 px wide strip,
   * beside the bar. The height follows m_height plus its own GAP of 3.
   */
  private class SideIndicatorIcon implements Icon
  {
    private static final int GAP = 3;
    private static final int WIDTH = 20;

    /**
     * @see Icon#paintIcon
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor(Color.BLACK);
      g2d
          .setStroke(new BasicStroke((float) GAP, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

      int w = getIconWidth();
      int h = getIconHeight();
      int x1 = x + GAP;
      int x2 = x + w - GAP * 2;
      int y1 = y + GAP;
      int y2;

      // upper gap
      g2d.drawLine(x1, y1, x2, y1);
      // middle gap
      y2 = y + h / 2;
      g2d.drawLine(x1, y2, x2, y2);
      // last gap
      y1 = y + h - GAP;
      g2d.drawLine(x1, y1, x2, y1);
    }

    /**
     * @see Icon#getIconWidth
     */
    public int getIconWidth()
    {
      return WIDTH;

    }

    /**
     * @see Icon#getIconHeight
     */
    public int getIconHeight()
    {
      return m_height + GAP * 2;
    }

  }

  /**
   * Does some initialization stuff at the time this control will be added to a
   * (diagnostic) application view
   */
  protected void initializeVariables()
  {
    Map user_defined_properties = getContext()
        .getConfiguration().getProperties();
    // The variable is looked up from the VariableName property through the base class. The
    // listener is added right away, so later changes call updateValue.
    m_readResultVar = getVariableFromProperty(user_defined_properties, PROP_VARIABLE_NAME, new ArrayList());
    m_readResultVar.addVariableListener(m_readResultVarListener);
    String path = (String) user_defined_properties.get(PROP_VARIABLE_PATH);
    if (path != null)
    {
      m_location = path;
    }
    String property = (String) user_defined_properties.get(PROP_CAPTION);
    if (property != null)
    {
      m_caption = property;
    }
    // Each numeric property replaces its default only when present. Integer.valueOf throws
    // NumberFormatException on non-numeric text, and it is not caught here.
    property = (String) user_defined_properties.get(PROP_WIDTH);
    if (property != null)
    {
      m_width = (Integer.valueOf(property)).intValue();
    }
    property = (String) user_defined_properties.get(PROP_HEIGHT);
    if (property != null)
    {
      m_height = (Integer.valueOf(property)).intValue();
    }
    property = (String) user_defined_properties.get(PROP_SHOW_BORDER);
    if (property != null)
    {
      m_showBorder = (Boolean.valueOf(property)).booleanValue();
    }
    property = (String) user_defined_properties.get(PROP_SHOW_STRING);
    if (property != null)
    {
      m_showString = (Boolean.valueOf(property)).booleanValue();
    }
    // ShowPercentage is read only when ShowString is on. Otherwise m_showPercentage keeps its
    // default of true.
    if (m_showString)
    {
      property = (String) user_defined_properties.get(PROP_SHOW_PERCENTAGE);
      if (property != null)
      {
        m_showPercentage = (Boolean.valueOf(property)).booleanValue();
      }
    }
    property = (String) user_defined_properties.get(PROP_SHOW_SIDE_INDICATOR);
    if (property != null)
    {
      m_showSideIndicator = (Boolean.valueOf(property)).booleanValue();
    }
    property = (String) user_defined_properties.get(PROP_RASTER_COUNT);
    if (property != null)
    {
      m_rasterCount = (Integer.valueOf(property)).intValue();
    }
    property = (String) user_defined_properties.get(PROP_MIN_VALUE);
    if (property != null)
    {
      m_minValue = (Integer.valueOf(property)).intValue();
    }
    property = (String) user_defined_properties.get(PROP_MAX_VALUE);
    if (property != null)
    {
      m_maxValue = (Integer.valueOf(property)).intValue();
    }
    property = (String) user_defined_properties.get(PROP_BG_COLOR);
    m_bgColor = (Color) _colorMap.get(property);
    property = (String) user_defined_properties.get(PROP_BG_STEP_COLOR);
    m_bgStepColor = (Color) _colorMap.get(property);
    property = (String) user_defined_properties.get(PROP_BASE_COLOR);
    // The base color falls back to blue when the name is missing or unknown. The bar therefore
    // always has a paint color.
    m_baseColor = (Color) _colorMap.get(property);
    if (m_baseColor == null)
    {
      m_baseColor = Color.BLUE;
    }

    property = (String) user_defined_properties.get(PROP_COLOR_1);
    m_color1 = (Color) _colorMap.get(property);
    // Threshold 1 is read even without color 1, but it only takes effect in painting when m_color1
    // is set.
    property = (String) user_defined_properties.get(PROP_COLOR_THRESH_1);
    if (property != null)
    {
      m_colorThresh1 = (Integer.valueOf(property)).intValue();
    }
    if (m_color1 != null)
    {
      // Only read thresholds and colors if color1 is defined
      property = (String) user_defined_properties.get(PROP_COLOR_2);
      m_color2 = (Color) _colorMap.get(property);
      property = (String) user_defined_properties.get(PROP_COLOR_THRESH_2);
      if (property != null)
      {
        m_colorThresh2 = (Integer.valueOf(property)).intValue();
      }
      if (m_color2 != null)
      {
        // Only read thresholds and colors if color2 is defined
        property = (String) user_defined_properties.get(PROP_COLOR_3);
        m_color3 = (Color) _colorMap.get(property);
        property = (String) user_defined_properties.get(PROP_COLOR_THRESH_3);
        if (property != null)
        {
          m_colorThresh3 = (Integer.valueOf(property)).intValue();
        }
      }
    }

    property = (String) user_defined_properties.get(PROP_FONT_SIZE);
    if (property != null)
    {
      m_fontSize = (Integer.valueOf(property)).intValue();
    }

    property = (String) user_defined_properties.get(PROP_SHOW_HISTORY);
    if (property != null)
    {
      m_showHistory = (Boolean.valueOf(property)).booleanValue();
    }
    property = (String) user_defined_properties.get(PROP_HISTORY_COUNT);
    if (property != null)
    {
      m_historyCount = (Integer.valueOf(property)).intValue();
    }
    // The history length is raised to at least 5 entries, whatever was configured.
    if (m_historyCount < 5)
    {
      m_historyCount = 5;
    }
    property = (String) user_defined_properties.get(PROP_HISTORY_WIDTH);
    if (property != null)
    {
      m_historyWidth = (Integer.valueOf(property)).intValue();
    }
    
    property = (String) user_defined_properties.get(PROP_HISTORY_COLOR);
    m_historyColor = (Color) _colorMap.get(property);
    // The history color falls back to the bar's base color, which by this point is never null.
    if (m_historyColor == null)
    {
      m_historyColor = m_baseColor;
    }
    property = (String) user_defined_properties.get(PROP_HISTORY_BG_COLOR);
    m_historyBGColor = (Color) _colorMap.get(property);
    property = (String) user_defined_properties.get(PROP_HISTORY_BG_STEP_COLOR);
    m_historyBGStepColor = (Color) _colorMap.get(property);
    property = (String) user_defined_properties.get(PROP_HISTORY_RIGHTTOLEFT);
    if (property != null)
    {
      m_historyRightToLeft = (Boolean.valueOf(property)).booleanValue();
    }
    // The base class runs only after every field is set. The refresh instruction is then attached
    // to the variable, and a type mismatch is printed and otherwise ignored.
    super.initializeVariables();
    try
    {
      m_readResultVar.addRefreshInstruction(m_refreshInstruction);
    }
    catch (DAInvalidTypeException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Does some initialization stuff when this control will really be used.
   */
  public void initializeControl()
  {
    super.initializeControl();
    // Rebuilds the value label font with the configured size, keeping the label's current font
    // name and style.
    String fontName = m_stringLabel.getFont().getName();
    int fontStyle = m_stringLabel.getFont().getStyle();
    Font font = new Font(fontName, fontStyle, m_fontSize);
    m_stringLabel.setFont(font);
    m_graphBarLabel.setBorder(BorderFactory.createTitledBorder(m_caption != null ? m_caption : ""));
    // When m_showBorder is true, the lowered bevel replaces the caption's titled border set just
    // above. The history label gets the same bevel only if it exists.
    if (m_showBorder)
    {
      m_graphBarLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      if (m_showHistory)
      {
        m_HistoryBarLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      }
    }
    // Shows the current variable value at once, rather than waiting for the first change
    // notification.
    updateValue();
  }

  /**
   * Creates the visual component of this user control.
   * 
   * @return The visual component of this user control
   */
  protected JComponent createMainComponent()
  {
    // Every label is created, but only the enabled ones are added. The panel lays them out left to
    // right as text, bar, side indicator and history.
    m_graphBarIcon = new BarGraphIcon();
    m_graphBarLabel = new JLabel(m_graphBarIcon);
    m_stringLabel = new JLabel("");
    m_stringLabelPanel = new JPanel( new FlowLayout (FlowLayout.CENTER));
    m_stringLabelPanel.add(m_stringLabel);
    // Fixed preferred size for the text area, so the bar does not shift as the number's width
    // changes.
    m_stringLabelPanel.setPreferredSize(new java.awt.Dimension(60, 50)); 
    m_leftBarsIcon = new SideIndicatorIcon();
    m_leftBarsLabel = new JLabel(m_leftBarsIcon);
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    if (m_showString)
    {
      panel.add(m_stringLabelPanel);
    }
    panel.add(m_graphBarLabel);
    if (m_showSideIndicator)
    {
      panel.add(m_leftBarsLabel);
    }
    // The history icon and label exist only when history is shown. updateValue and
    // initializeControl check m_showHistory before using them.
    if (m_showHistory)
    {
      m_HistoryBarIcon = new HistoryBarIcon();
      m_HistoryBarLabel = new JLabel(m_HistoryBarIcon);
      panel.add(m_HistoryBarLabel);
    }
    m_Component = panel;
    return m_Component;
  }

  /**
   * Does some clean up stuff to be done when this control will immediately be
   * disposed.
   */
  protected void terminateControl()
  {
    super.terminateControl();
  }

  /**
   * Does some cleanup when the control disappears from the application view
   */
  protected void terminateVariables()
  {
    // Undoes the registrations made in initializeVariables, so the variable no longer calls this
    // control.
    m_readResultVar.removeVariableListener(m_readResultVarListener);
    super.terminateVariables();
    try
    {
      m_readResultVar.removeRefreshInstruction(m_refreshInstruction);
    }
    catch (DAInvalidTypeException e)
    {
      e.printStackTrace();
    }
  }

  public void updateValue()
  {
    Number number = null;
    try
    {
      // Any failure while reading the variable or the child node returns without changing the
      // display, as does a node without a number.
      number = m_readResultVar.read().getChild(this.m_location).getNumber();
    }
    catch (Exception e)      
    {
      return;
    }
    if (number == null)
    {
      return;
    }
    int value = 0;
    // Short, Integer, Float and Double are converted to int, with Float and Double truncated
    // toward zero, so 59.9 becomes 59. Any other Number type leaves the display unchanged.
    if (number instanceof Short)
    {
      value = ((Short) number).intValue();
    }
    else if (number instanceof Integer)
    {
      value = ((Integer) number).intValue();
    }
    else if (number instanceof Float)
    {
      value = ((Float) number).intValue();
    }
    else if (number instanceof Double)
    {
      value = ((Double) number).intValue();
    }
    else if ((Object) number instanceof Boolean)
    {
      value = (((Boolean) (Object) number).booleanValue()) ? 1 : 0;
    }
    else
    {
      return;
    }
    // The history receives the bar's previous value before the new one is set, so the strip ends
    // one sample behind the bar.
    if (m_showHistory)
    {
      m_HistoryBarIcon.addValue(m_graphBarIcon.getValue());
      m_HistoryBarLabel.invalidate();
      m_HistoryBarLabel.revalidate();
      m_HistoryBarLabel.repaint();
    }
    m_graphBarIcon.setValue(value);
    m_graphBarLabel.invalidate();
    m_graphBarLabel.revalidate();
    m_graphBarLabel.repaint();
    // The text shows the raw value, not the clamped or snapped bar value. With raster 4 and value
    // 60, the text reads "60 %" while the bar shows 50.
    String str = "";
    if (m_showString)
    {
      str += value;
    }
    if (m_showPercentage)
    {
      str += " %";
    }
    m_stringLabel.setText(str);

  }

  public Collection getRelatedVariables()
  {
    // Resolves the configured variable name against the device. With no name configured, it
    // returns an empty set.
    String name = (String) getContext().getConfiguration().getProperties().get(
        PROP_VARIABLE_NAME);
    if (name != null)
    {
      return Collections.singleton(getContext().getDevice().getVariable(name));
    }
    return Collections.EMPTY_SET;
  }

  /**
   * Forwards every value change of the watched variable to updateValue.
   */
  private class VarListener extends DAVariableListener
  {
    public void valueChanged(IDAVariable sender, IDANode value)
    {
      updateValue();
    }
  }

  protected DAVariableListener getVariableListener()
  {
    return m_readResultVarListener;
  }

  /**
   * Returns true only when the variable is bound, its child at m_location can be read, and that
   * child reports a number. A DAException while reading gives false.
   */
  protected boolean checkType()
  {
    boolean bRet = false;
    IDANode node;
    try
    {
      if (null != m_readResultVar)
      {
        node = m_readResultVar.read()
                              .getChild(this.m_location);
        if (node.isNumber())
        {
          bRet = true;
        }        
      }
    }
    catch (DAException e)
    {
      bRet = false;
    }
    return bRet;
  }

}
