package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This class is the panel to display the device state of the mic3h100
 */
public class StatePanel extends javax.swing.JPanel
{
  private static final long serialVersionUID = 1;
  /** resource driver */
  ResourceDriver m_res = ResourceDriver.getResourceDriver(StatePanel.class);
  private static final boolean DISPLAY3D = false;
  private static final boolean DISPLAYSEGMENTOFF = false;
  private FieldEvalModel m_model;
  private SegmentPanel m_segmentPanel;
  private NumberPanel m_numberPanel;

  /**
   * This constructor
   * 
   * @param model_
   * @param controller_
   */
  public StatePanel(FieldEvalModel model_, FieldEvalController controller_)
  {
    super();
    this.m_model = model_;
    setBorder(new TitledBorder(m_res.getString("TxtFEMon.StateDevice.Label")));
    this.m_segmentPanel = new SegmentPanel();
    this.m_numberPanel = new NumberPanel();

    // The display type is chosen once here; updateState checks the same flag to feed the panel
    // that was added.
    if (m_model.getScanViewModel().getScannerConfig().isSegmentDisplayAvailable())
    {
      add(m_segmentPanel);
    }
    else
    {
      add(m_numberPanel);
    }
  }

  /**
   * This method updates the present state
   */
  public void updateState()
  {
    if (m_model.getScanViewModel().getScannerConfig().isSegmentDisplayAvailable())
    {
      // setStates ignores arrays whose length is not 8 but still repaints.
      m_segmentPanel.setStates(m_model.getFrontPanelState().getAlphaNumDisplayAsArray());
    }
    else
    {
      m_numberPanel.setStates(m_model.getFrontPanelState().getMode(), m_model.getFrontPanelState().getError());
    }
  }

  /**
   * This method returns the preferred size
   * 
   * @return the preferred size
   */
  public Dimension getPreferredSize()
  {
    // A fixed 120x120 preferred size, whichever display is shown.
    return new Dimension(120, 120);
  }

  /**
   * This class is the panel which displays the state as a seven-segment display
   */
  private static final class SegmentPanel extends javax.swing.JPanel
  {
    private static final long serialVersionUID = 1;
    /** segments' coordinates - for each segment six polygon-points (x) */
    int[][] m_polyCoordX = {
    {1, 2, 10, 11, 10, 2}, // A
    {11, 12, 12, 11, 10, 10}, // B
    {11, 12, 12, 11, 10, 10}, // C
    {1, 2, 10, 11, 10, 2}, // D
    {1, 2, 2, 1, 0, 0}, // E
    {1, 2, 2, 1, 0, 0}, // F
    {1, 2, 10, 11, 10, 2}, // G
    {13, 15, 15, 13, 13, 13} // P
    };
    /** segments' coordinates - for each segment six polygon-points (y) */
    int[][] m_polyCoordY = {
    {1, 0, 0, 1, 2, 2}, // A
    {1, 2, 10, 11, 10, 2}, // B
    {11, 12, 20, 21, 20, 12}, // C
    {21, 20, 20, 21, 22, 22}, // D
    {11, 12, 20, 21, 20, 12}, // E
    {1, 2, 10, 11, 10, 2}, // F
    {11, 10, 10, 11, 12, 12}, // G
    {20, 20, 22, 22, 22, 22} // P
    };

    /** colours for displays */
    private static final Color BACKGROUND = new Color(192, 192, 192);
    /**
     * Unlit segments use the background colour, so only lit segments stand out.
     */
    private static final Color NO_SIGNAL = BACKGROUND;
    private static final Color SIGNAL = new Color(200, 0, 0);
    private static final Color DARK_BORDER = Color.black;
    /**
     * Light and dark borders share one colour, so all four edges are drawn black.
     */
    private static final Color LIGHT_BORDER = DARK_BORDER;

    private boolean[] m_states = { false, false, false, false, false, false, false, false };

    /** factor for display-size */
    private static final int FACTOR = 2;

    /** border size */
    private static final int BORDER = 5;

    /**
     * Method to update the display
     * 
     * @param states_
     *            array of states (Seven-segment bit-coded array where indices match the segments A to DP)
     */
    public void setStates(boolean[] states_)
    {
      // Other lengths are ignored because paintComponent reads exactly indices 0 to 7.
      if (states_.length == 8)
      {
        synchronized (m_states)
        {
          // A copy is kept so later changes to the caller's array do not alter the display.
          m_states = new boolean[states_.length];
          System.arraycopy(states_, 0, m_states, 0, states_.length);
        }
      }

      this.repaint();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JPanel#paintComponent(java.awt.Graphics)
     */
    protected void paintComponent(Graphics g_)
    {
      super.paintComponent(g_);
      Graphics2D g2d = (Graphics2D) g_.create();
      // The preferred size, not the real size, is used, so the drawing is always 40x54 from the
      // top left.
      int height = (int) getPreferredSize().getHeight();
      int width = (int) getPreferredSize().getWidth();

      // Draw background
      g2d.setColor(BACKGROUND);
      g2d.fillRect(0, 0, width, height);

      // draw border
      g2d.setColor(DARK_BORDER);
      g2d.drawLine(1, height - 1, width - 1, height - 1);
      g2d.drawLine(width - 1, 1, width - 1, height - 1);
      g2d.setColor(LIGHT_BORDER);
      g2d.drawLine(0, 0, 0, height - 1);
      g2d.drawLine(0, 0, width - 1, 0);

      // go through all segments
      for (int i = 0; i < 8; i++)
      {
        // create polygon for current segment
        Polygon segment = new Polygon();
        // select correct color
        g2d.setColor(m_states[i] ? SIGNAL : NO_SIGNAL);

        // build polygon points
        for (int j = 0; j < 6; j++)
          segment.addPoint(BORDER + FACTOR * m_polyCoordX[i][j], BORDER + FACTOR * m_polyCoordY[i][j]);

        // Each point maps as BORDER + FACTOR * coordinate. Segment P reaches x 15 and y 22, giving
        // (35, 49), which lies inside the 40x54 area.
        g2d.fillPolygon(segment);
      }

      // DISPLAYSEGMENTOFF is false, so these lines are always drawn.
      if (!DISPLAYSEGMENTOFF)
      {
        // clear background of "off-segments"
        g2d.setColor(BACKGROUND);
        // These diagonals cross the upper digit half, x 5 to 29 and y 5 to 29, which is grid 0 to
        // 12 scaled by 2 plus 5.
        g2d.drawLine(5, 5, 29, 29);
        g2d.drawLine(5, 29, 29, 5);
        // These diagonals cross the lower half, y 25 to 49, which is grid 10 to 22 scaled the same
        // way.
        g2d.drawLine(5, 25, 29, 49);
        g2d.drawLine(5, 49, 29, 25);
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize()
    {
      return new Dimension(40, 54);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#getMinimumSize()
     */
    public Dimension getMinimumSize()
    {
      return getPreferredSize();
    }
  }

  /**
   * This class is to display the mode and error state by default.
   */
  private static final class NumberPanel extends javax.swing.JPanel
  {

    private static final long serialVersionUID = 1;

    /** Mode */
    private char m_mode = ' ';
    /** Error */
    private char m_error = ' ';

    /**
     * Method to update the display
     * 
     * @param mode_
     *            the mode character
     * @param error_
     *            the error character ('0' is shown as '-')
     */
    public void setStates(char mode_, char error_)
    {
      this.m_mode = mode_;
      // An error of '0' is stored as '-', which paintComponent draws in the no-error colour. A '-'
      // passed in directly counts as no error too.
      this.m_error = (error_ == '0') ? '-' : error_;

      this.repaint();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JPanel#paintComponent(java.awt.Graphics)
     */
    protected void paintComponent(Graphics g_)
    {
      super.paintComponent(g_);
      Graphics2D g2d = (Graphics2D) g_.create();
      // This uses the actual width, so the two boxes stay centred when the panel is resized.
      int width = getSize().width;
      // Display mode and error
      g2d.setColor(STATE_BACKGROUND);
      // Two 20x20 boxes with a 4-pixel gap around the centre. With width 70 they start at x 13 and
      // x 37.
      g2d.fillRect(width / 2 - 22, 10, 20, 20);
      g2d.fillRect(width / 2 + 2, 10, 20, 20);
      g2d.setColor(STATE_BORDER);
      g2d.drawRect(width / 2 - 22, 10, 20, 20);
      g2d.drawRect(width / 2 + 2, 10, 20, 20);
      g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
      g2d.setColor(STATE_TEXT_MODE);
      // The character is drawn 6 pixels into the mode box, and its baseline 25 lies inside the
      // box's y range of 10 to 30.
      g2d.drawChars(new char[] { m_mode }, 0, 1, width / 2 - 16, 25);
      g2d.setColor((m_error == '-') ? STATE_TEXT_NO_ERROR : STATE_TEXT_ERROR);

      g2d.drawChars(new char[] { m_error }, 0, 1, width / 2 + 9, 25);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize()
    {
      return new Dimension(70, 50);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#getMinimumSize()
     */
    public Dimension getMinimumSize()
    {
      return getPreferredSize();
    }
  }

  /**
   * The color of the output state background
   */
  private final static Color STATE_BACKGROUND = Color.white;
  /**
   * The color of the output state border
   */
  private final static Color STATE_BORDER = Color.black;
  /**
   * The mode state text color
   */
  private final static Color STATE_TEXT_MODE = Color.black;
  /**
   * The color to signal an error
   */
  private final static Color STATE_TEXT_ERROR = Color.red;
  /**
   * The color to signal no error
   */
  private final static Color STATE_TEXT_NO_ERROR = Color.gray;
}
