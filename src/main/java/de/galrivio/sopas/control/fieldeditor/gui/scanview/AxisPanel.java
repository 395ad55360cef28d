package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * Ruler drawn beside the scan view for the x or the y axis, with tick marks at every grid gap and
 * labels derived from the grid distances.
 */
public class AxisPanel extends JPanel implements IAxisRendererAware {

  /** The serial version UID */
  private static final long serialVersionUID   = 1695796859579277857L;

  /** Marker for x-axis. */
  public static final int   X_AXIS             = 1;

  /** Marker for y-axis. */
  public static final int   Y_AXIS             = 2;

  /** Length of the scale marks and vertical label offset. */
  private static final int  AX_LEN             = 4;

  /** The preferred height for the x-axis or the preferred width for the y-axis. */
  protected static final int PANEL_SIZE         = 50;

  /** default format for fraction digits */
  private final DecimalFormat m_format         = new DecimalFormat("##.###");

  /** the size of the axis. */
  private int                m_size;

  /**
   * Set only by scaleChanged. drawAxis paints no ticks while this is zero or less.
   */
  private int                m_max;

  /**
   * Pixel position of the origin along this axis, set by scaleChanged. No ticks are drawn while it
   * is zero or less.
   */
  private int                m_zero;

  /** Stores X_AXIS or Y_AXIS. */
  private final int          m_mode;

  /** Reference to the model. */
  private ScanViewModel      m_model           = null;

  private IAxisRenderer m_axisRenderer;

  /** Creates the axis panel for the given mode (either X_AXIS or Y_AXIS). */
  public AxisPanel(int mode) {
    if (mode == Y_AXIS) {
      m_mode = Y_AXIS;
      // A freshly built component has zero width and height, so m_size stays 0 until scaleChanged
      // reads the size from the model.
      m_size = getHeight();
    }
    else {
      m_mode = X_AXIS;
      m_size = getWidth();
    }

  }

  /**
   * Setup the model for this axis panel.
   * 
   * @param model Reference to the model.
   */
  public void setModel(ScanViewModel model) {
    m_model = model;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void paintComponent(Graphics graphics) {

    // Without a model not even the background is filled.
    if (m_model == null) {
      return;
    }

    // Draws on a copy so that colour changes do not leak into the caller's Graphics. The copy is
    // disposed below.
    Graphics2D g = (Graphics2D) graphics.create();

    g.setColor(Color.lightGray);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());

    drawAxis(g);

    g.dispose();
  }

  protected int centerLabelOnScaleMark(String markerLabel, int locationPixels) {
    // Approximates half the label width as two pixels per character instead of measuring it. For
    // example, "1.5" has three characters and is shifted 6 pixels left.
    return locationPixels - (markerLabel.length() * 2);
  }

  /**
   * This method is called by the paintComponent method to paint the axis.
   * 
   * @param g The graphics for painting.
   */
  private void drawAxis(Graphics2D g) {

    // Only the grid line distance is checked here. The loops below also step by the grid gap.
    if ((m_zero <= 0) || (m_max <= 0) || (m_model.getGridLineDistance() <= 0)) {
      return;
    }

    Rectangle visibleRect = getVisibleRect();
    double distance = 0.0;
    double mmPosition = 0.0;
    g.setColor(Color.black);
    GridGap gridGap = m_model.getGridGap();

    if (m_mode == X_AXIS) {

      // getting start and end position from viewport
      int startX = (int) visibleRect.getMinX();
      int endX = (int) visibleRect.getMaxX();

      int widerEnd = PANEL_SIZE - 4;
      int hundredCmFontPos = PANEL_SIZE - 10;

      distance = 0.0;
      // The first loop starts at the origin and labels it 0. The second loop starts one gap away,
      // so the origin is drawn only once.
      mmPosition = m_zero;
      // draw axis x from left middle (origin to the right side)
      while (mmPosition < endX) {
        // Positions outside the visible rectangle are still stepped through so that the distance
        // keeps counting, but they are not drawn.
        if ((mmPosition >= startX) && (mmPosition <= endX)) {
          drawXScaleMarkAndLabel(g, widerEnd, hundredCmFontPos, mmPosition, distance);
        }
        mmPosition = mmPosition + gridGap.getGapX();
        distance = distance + gridGap.getDistanceX();
      }

      distance = 0.0;
      mmPosition = m_zero - gridGap.getGapX();
      distance = distance - gridGap.getDistanceX();
      // draw axis x from left middle (origin) to the left side (always negative)
      while (mmPosition > startX) {
        if ((mmPosition >= startX) && (mmPosition <= endX)) {
          drawXScaleMarkAndLabel(g, widerEnd, hundredCmFontPos, mmPosition, distance);
        }
        mmPosition = mmPosition - gridGap.getGapX();
        distance = distance - gridGap.getDistanceX();
      }

    }
    else {
      // y-Achse
      // getting start and end position from viewport
      int startY = (int) visibleRect.getMinY();
      int endY = (int) visibleRect.getMaxY();

      int widerEnd = PANEL_SIZE - 4;
      distance = 0.00;
      // Screen y grows downwards, so the distance falls as the loop moves down and the ticks below
      // the origin get negative labels.
      mmPosition = m_zero;
      // draw axis y from the origin downwards (negative values)
      while (mmPosition < endY) {
        if ((mmPosition >= startY) && (mmPosition <= endY)) {
          drawYScaleMarkAndLabel(g, widerEnd, mmPosition, distance);
        }
        mmPosition = mmPosition + gridGap.getGapY();
        distance = distance - gridGap.getDistanceY();
      }

      distance = 0.00;
      // Starts one gap above the origin so that the zero tick is not drawn twice.
      mmPosition = m_zero - gridGap.getGapY();
      distance = distance + gridGap.getDistanceY();
      // draw axis y from the origin upwards (positive values)
      while (mmPosition > startY) {
        if ((mmPosition >= startY) && (mmPosition <= endY)) {
          drawYScaleMarkAndLabel(g, widerEnd, mmPosition, distance);
        }
        mmPosition = mmPosition - gridGap.getGapY();
        distance = distance + gridGap.getDistanceY();
      }
    }
  }

  protected void drawYScaleMarkAndLabel(Graphics2D g,
                                        int widerEnd,
                                        double mmPosition,
                                        double distanceDm) {
    g.drawLine(widerEnd, (int) mmPosition, PANEL_SIZE, (int) mmPosition);
    String markerLabel = formatDecimal(distanceDm);
    FontMetrics fontMetrics = g.getFontMetrics(); // Size of current Font

    // Right-aligns the label 10 pixels before the panel edge. Its baseline sits AX_LEN pixels
    // below the tick.
    g.drawString(markerLabel,
        (PANEL_SIZE - 10) - (int) fontMetrics.getStringBounds(markerLabel, g).getWidth(),
        (int) mmPosition + AX_LEN);
  }

  protected void drawXScaleMarkAndLabel(Graphics2D g, int widerEnd, int hundredCmFontPos,
                                        double mmPosition, double distance) {
    g.drawLine((int) mmPosition, widerEnd, (int) mmPosition, PANEL_SIZE);

    String markerLabel = formatDecimal(distance);
    int fmFontPos = centerLabelOnScaleMark(markerLabel, (int) mmPosition);

    g.drawString(markerLabel, fmFontPos, hundredCmFontPos);
  }

  protected String formatDecimal(double distanceDm) {
    // The label is the distance divided by 1000, with up to three fraction digits. For example,
    // 1500 is shown as "1.5".
    double distanceM = distanceDm / 1000.0;
    return m_format.format(distanceM);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension getPreferredSize() {
    // The panel is always PANEL_SIZE across the axis. Along the axis it takes the model's size, so
    // a scroll pane can match it to the view.
    return (m_mode == Y_AXIS ? (new Dimension(PANEL_SIZE, m_size)) : (new Dimension(m_size,
        PANEL_SIZE)));
  }

  /**
   * Needs a model to be set. It must run after the model's origin, maximum or size changes, and it
   * revalidates so that the new preferred size is picked up.
   */
  void scaleChanged() {
    m_zero = m_mode == Y_AXIS
        ? (int) m_model.getOrigin().getY()
        : (int) m_model.getOrigin().getX();
    m_max = m_mode == Y_AXIS
        ? m_model.getMaxY()
        : m_model.getMaxX();
    m_size = m_mode == Y_AXIS
        ? m_model.getSizeY()
        : m_model.getSizeX();
    revalidate();
    repaint();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setAxisRenderer(IAxisRenderer axisRenderer) {
    if (axisRenderer == null) {
      throw new IllegalArgumentException("axisRenderer should not be null.");
    }
    m_axisRenderer = axisRenderer;
  }

}
