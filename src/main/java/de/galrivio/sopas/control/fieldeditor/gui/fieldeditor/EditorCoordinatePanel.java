package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseColors;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseCoordinatePanel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Triangular;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldDyn;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldSeg;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.control.fieldeditor.model.scanview.MouseCoordinates;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class is the central display class for field editing. Each action done in the editor for fields is calculated here or it is hooked up to controller actions.
 */
public class EditorCoordinatePanel extends FieldBaseCoordinatePanel implements IFieldSegSelectionPointChangeListener
{

  private static final long serialVersionUID = -1067807913389053855L;

  /**
   * Set on a left press and cleared when the mouse leaves the panel. Drags and releases in the
   * segment editor only edit while it is true.
   */
  boolean m_mouseInVisibleRect = false;

  /**
   * In teach-in: the angle distance at which the mouse has to be to the teach-in line to let the teach-in line follow the mouse movement
   */
  private static final double TEACH_IN_MOVING_LIMIT = 5;
  /**
   * In teach-in: which teach-in line is moving (0: none)
   */
  protected int m_teachInMoving = 0;
  /**
   * In teach-in: signals that the teach-in area is moved at its start
   */
  private static final int TEACH_IN_MOVING_START = 1;
  /**
   * In teach-in: signals that the teach-in area is only moved at it's end
   */
  private static final int TEACH_IN_MOVING_END = 2;

  // key codes
  private static final int KEY_CURSOR_LEFT = 37;
  /**
   * Together with the value above, these equal KeyEvent.VK_LEFT, VK_RIGHT, VK_UP, VK_DOWN,
   * VK_ENTER and VK_ESCAPE. The Delete check uses 127, which is KeyEvent.VK_DELETE.
   */
  private static final int KEY_CURSOR_RIGHT = 39;
  private static final int KEY_CURSOR_UP = 38;
  private static final int KEY_CURSOR_DOWN = 40;
  private static final int KEY_ENTER = 10;
  private static final int KEY_ESCAPE = 27;

  protected FieldEditorModel m_model;

  protected FieldEditorController m_controller;

  private double m_x, m_y;

  // m_tempNewPoint = rounded mouse position, angle for the current mouse position
  private Point2D m_tempNewPoint = null;
  /**
   * Double.MAX_VALUE in m_tempAngle and m_tempDistance means no hover value is shown;
   * resetTempPoint restores it.
   */
  private double m_tempAngle = Double.MAX_VALUE;
  private double m_tempDistance = Double.MAX_VALUE;

  // mousehandlers
  private final FieldSegSelectionMouseListener m_selectionListener = new FieldSegSelectionMouseListener();
  protected FieldSegEditorMouseListener m_editorListener = new FieldSegEditorMouseListener();
  protected FieldRectEditorMouseListener m_fieldRectEditorMouseListener = new FieldRectEditorMouseListener();
  protected FieldRadEditorMouseListener m_fieldRadEditorMouseListener = new FieldRadEditorMouseListener();
  private final FieldDynEditorMouseListener m_fieldDynEditorMouseListener = new FieldDynEditorMouseListener();
  private boolean m_selectionListenerRegistered = false;

  /**
   * Adds or saves the currently hovered point
   *
   * @param p_point
   *          a fieldpoint, e.g. from mouseposition
   */
  protected void addFieldPoint(FieldPointRad p_point)
  {
    m_controller.addFieldPoint(p_point);
  }

  /**
   * Sets the m_tempNewPoint variable (which designates currently hovered Points)
   *
   * @param p_coordinates
   *          a screenposition
   */
  private void setTempPoint(MouseCoordinates p_coordinates)
  {
    m_tempNewPoint = getGraphicsPoint(p_coordinates.getX(), p_coordinates.getY());
    this.repaint();
  }

  /**
   * Sets the m_tempNewPoint variable (which designates currently hovered Points)
   *
   * @param p_mousePos
   *          a mousePos
   */
  private void setTempPoint(Point2D p_mousePos)
  {
    Point2D originPos = m_scanViewModel.getOrigin();

    // Converts component pixels to origin-relative pixels with y upwards, truncating the mouse
    // position first. Origin (400, 300) and mouse (450.7, 200) give (50, 100).
    m_tempNewPoint = new Point2D.Double((originPos.getX() - (int) p_mousePos.getX()) * -1, originPos.getY() - (int) p_mousePos.getY());
    this.repaint();
  }

  /**
   * Resets the m_tempNewPoint variable (currently hovered Points) to null and triggers a repaint
   */
  protected void resetTempPoint()
  {
    m_tempNewPoint = null;
    m_tempAngle = Double.MAX_VALUE;
    m_tempDistance = Double.MAX_VALUE;
    this.repaint();
  }

  /**
   * Basic init method which calls the basic init of the FieldBaseCoordinatePanel and inits the keyhandlers
   */
  @Override
  protected void init()
  {
    super.init();
    initKeyListener();
  }

  /**
   * Keyhandler init; handles arrow up, down, left, right, return, escape and delete keys.
   */
  private void initKeyListener()
  {
    Dimension l_displaySize = this.getToolkit().getScreenSize();

    // step width: one hundredth of the screen size
    int l_stepX = Math.round(((float) l_displaySize.getWidth()) / 100);
    int l_stepY = Math.round(((float) l_displaySize.getHeight()) / 100);

    this.addKeyListener(new KeyAdapter()
    {
      private int m_moveX, m_moveY;

      @Override
      public void keyPressed(KeyEvent p_event)
      {
        // Arrow keys, Escape and Enter act only while a point selection exists. Delete is handled
        // on key release without this check.
        if (m_model.getCurrentPoints() != null)
        {
          int keyCode = p_event.getKeyCode();
          int moveX = 0;
          int moveY = 0;

          if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT
              && (keyCode == KEY_CURSOR_LEFT || keyCode == KEY_CURSOR_RIGHT || keyCode == KEY_CURSOR_UP || keyCode == KEY_CURSOR_DOWN))
          {
            m_selectionRectangle = null;
            // The running offset is cleared only when a new cursor move starts; further arrow
            // presses add to it.
            if (!m_model.isPerformingCursorMoveAction())
            {
              m_moveX = 0;
              m_moveY = 0;
            }
            m_model.setPerformingCursorMoveAction(true);
            // Get the keycode for in which direction the points are to be moved

            switch (keyCode)
            {
              case KEY_CURSOR_UP:
              {
                // Up is a positive y step because the drag offsets use origin-relative coordinates
                // with y growing upwards.
                moveY = l_stepY;
                break;
              }
              case KEY_CURSOR_DOWN:
              {
                moveY = l_stepY * -1;
                break;
              }
              case KEY_CURSOR_RIGHT:
              {
                moveX = l_stepX;
                break;
              }
              case KEY_CURSOR_LEFT:
              {
                moveX = l_stepX * -1;
                break;
              }
            }

            m_moveX += moveX;
            m_moveY += moveY;

            // Check whether the resulting positions are valid and update...
            if (dragMarkedPoints(m_moveX, m_moveY, false) == false)
            {
              // ... or revert
              m_moveX -= moveX;
              m_moveY -= moveY;
            }
          }
          else if (keyCode == KEY_ESCAPE)
          { // On ESC undo any moving or selection actions
            // Arrow steps never touched the working field, so Escape only has to drop the
            // selection, the preview and the cursor-move state.
            m_model.setCurrentPoints(null);
            m_model.resetTempDraggedPoints();
            m_model.setPerformingCursorMoveAction(false);
            repaint();
          }
          else if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT && keyCode == KEY_ENTER)
          {
            // Enter applies the accumulated offset. If that offset is no longer valid, the preview
            // is dropped and the field stays as it was.
            dragMarkedPoints(m_moveX, m_moveY, true);
            m_model.resetTempDraggedPoints();
            m_model.setPerformingCursorMoveAction(false);
          }
        }
        // Every key event is consumed, including keys this handler ignores.
        p_event.consume();
      }

      @Override
      public void keyReleased(KeyEvent p_event)
      {
        // On Del and delete mode: Delete the selected points
        if (m_model.getEditMode() == FieldEditorModel.MODE_DELETE && p_event.getKeyCode() == 127)
        {
          // Delete acts only in edit mode 2, on key release.
          m_controller.deleteSelectedPoints();
        }
        p_event.consume();
      }

      @Override
      public void keyTyped(KeyEvent p_event)
      {
        p_event.consume();
      }
    });

  }

  /**
   * Sets the TempPoint values to the given mouse position
   *
   * @param p_mousePos -
   * @param p_show
   *          do we display the value
   */
  private void showMousePoint(Point2D p_mousePos, boolean p_show)
  {
    if (m_model.getEditMode() == FieldEditorModel.MODE_ADD)
    {
      Point2D point = getCartesianCoordinatesFromGraphicsPoint(p_mousePos);
      if (p_show == true)
      {
        m_tempDistance = getDistance(point);
        m_tempAngle = getAngle(point, m_tempDistance);
      }
      else
      {
        m_tempAngle = Double.MAX_VALUE;
        m_tempDistance = Double.MAX_VALUE;
      }
      if (m_x != p_mousePos.getX() || m_y != p_mousePos.getY())
      {
        setTempPoint(p_mousePos);
      }
    }
  }

  /**
   * Sets the TempPoint values to the given mousecoordinates
   *
   * @param p_coordinates
   *          the precalculated mousecoordinates
   * @param p_show
   *          do we display the value
   */
  private void showMousePoint(MouseCoordinates p_coordinates, boolean p_show)
  {
    if (m_model.getEditMode() == FieldEditorModel.MODE_ADD)
    {
      if (p_show == true)
      {
        m_tempDistance = p_coordinates.getDistance();
        m_tempAngle = p_coordinates.getAngle();
      }
      else
      {
        m_tempDistance = Double.MAX_VALUE;
        m_tempAngle = Double.MAX_VALUE;
      }
      setTempPoint(p_coordinates);
    }
  }

  @Override
  protected void drawBeforeScanner(Graphics2D p_g)
  {
    // Without a working field this returns before the base drawing, so nothing from this stage is
    // drawn.
    if ((m_model == null) || (m_model.getWorkingFieldData() == null))
    {
      return;
    }

    super.drawBeforeScanner(p_g);

    // Drawing the existing field
    drawFields(p_g);

    // Drawing new Fields, points and a temporarily the field border as an indicator if the hovered area will be legiti
    switch (m_model.getWorkingFieldData().getType())
    {
      // Types 0 to 3 match FieldRad, FieldRect, FieldSeg and FieldDyn, as in modelChanged.
      // Rectangular and dynamic fields share the same preview drawing.
      case 0:
        drawTemporaryRadialField(p_g);
        break;
      case 2:
        drawTemporarySegmentatedField(p_g);
        break;
      case 1:
        drawTemporaryRectangleField(p_g);
        break;
      case 3:
        drawTemporaryRectangleField(p_g);
        break;
      default:
        throw new IllegalArgumentException("Field type not supported: " + m_model.getWorkingFieldData().getType());
    }

    // Hilfeslinien fuer maximalen Sichtbereich
    if (m_model.getViewTeachInLimits())
    {
      drawTeachInLimits(p_g);
    }
  }

  /**
   * Drawing of rect and rad field boundaries
   *
   * @param p_g -
   */
  protected void drawTemporaryRectangleField(Graphics2D p_g)
  {
    // Draw normal Field in orange area if field point cannot be accepted
    if (m_model.getWorkingFieldData().getTempFieldRectOutOfRange() != null)
    {
      drawField(p_g, m_model.getWorkingFieldData(), Color.orange, null, null, null, false, 0, true);
    }

    drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON_EDIT, null, null, null, true,
        m_model.getRectNumericEditedPoint(), false);
  }

  /**
   * Drawing of rect and rad field boundaries
   *
   * @param p_g -
   */
  protected void drawTemporaryRadialField(Graphics2D p_g)
  {
    // Draw normal Field in orange area if field point cannot be accepted
    if (m_model.getWorkingFieldData().getTempFieldRectOutOfRange() != null)
    {
      drawField(p_g, m_model.getWorkingFieldData(), Color.orange, null, null, null, false, 0, true);
    }

    drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON_EDIT, null, null, null, true,
        m_model.getRectNumericEditedPoint(), false);
  }

  /**
   * Drawing of segmentated field boundaries
   *
   * @param p_g -
   */
  private void drawTemporarySegmentatedField(Graphics2D p_g)
  {
    // If the mousepoint is legit, DRAW
    if (m_tempAngle < Double.MAX_VALUE && m_tempNewPoint != null)
    {
      // Draw a line from the last field point to a ...
      drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON_EDIT, null, FieldBaseColors.POINT, FieldBaseColors.POINT_DISABLED, true);

    }

    if (m_tempNewPoint != null)
    {
      // ... hovered point where a dotted field point will gets inserted
      drawPoint(p_g, m_tempNewPoint, FieldBaseColors.POINT_ADD);
    }

    if (m_model.getTempDraggedPoints() != null)
    {
      drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON_EDIT, null, FieldBaseColors.POINT, FieldBaseColors.POINT_DISABLED, true);
    }

  }

  /**
   * Draw the fields
   *
   * @param p_g
   *          the context to work in
   */
  protected void drawFields(Graphics2D p_g)
  {
    // Drawing the existing field
    switch (m_model.getWorkingFieldData().getType())
    {
      case 0:
        drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON, null, (m_model.getEditMode() == FieldEditorModel.MODE_EDIT)
            ? FieldBaseColors.POINT : null, FieldBaseColors.POINT_DISABLED, false, m_model.getRectNumericEditedPoint(), false);
        break;
      case 2:
        // The two point colours swap between mode 0 and mode 1.
        if (m_model.getMode() == 0)
        {
          drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON, null, FieldBaseColors.POINT, FieldBaseColors.POINT_DISABLED);
        }
        else
        {
          drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON, null, FieldBaseColors.POINT_DISABLED, FieldBaseColors.POINT);
        }
        break;
      case 1:
        drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON, null, (m_model.getEditMode() == FieldEditorModel.MODE_EDIT)
            ? FieldBaseColors.POINT : null, FieldBaseColors.POINT_DISABLED, false, m_model.getRectNumericEditedPoint(), false);
        break;
      case 3:
        drawField(p_g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON, null, (m_model.getEditMode() == FieldEditorModel.MODE_EDIT)
            ? FieldBaseColors.POINT : null, FieldBaseColors.POINT_DISABLED, false, m_model.getRectNumericEditedPoint(), false);
        break;
      default:
        throw new IllegalArgumentException("Field type not supported: " + m_model.getWorkingFieldData().getType());
    }

  }

  public void setFieldEditorController(FieldEditorController p_controller)
  {
    // Registers this panel for selection changes and takes the base model from the controller; the
    // controller must be set before the first selection change arrives.
    m_controller = p_controller;
    m_controller.addFieldSegSelectionPointChangeListener(this);
    setFieldBaseModel(m_controller.getModel());
  }

  public void setFieldEditorModel(FieldEditorModel p_model)
  {
    m_model = p_model;
  }

  @Override
  protected void drawBeforeBlindSector(Graphics2D p_g)
  {
    // Hilfslinien fuer Abstandslimit von Feldpunkten
    if (m_model.getScannerConfig().getMaxDistance() != m_model.getFieldEvalConfig().getMaxFieldPntDistance())
    {
      drawFieldPntLimit(p_g);
    }

    super.drawBeforeBlindSector(p_g);

    // The teach-in sector and the teach-in limit lines are alternatives; the sector shows only
    // while the limit lines are off.
    if (!m_model.getViewTeachInLimits())
    {
      drawTeachInArea(p_g);
    }
  }

  /**
   * Hilfslinien fuer Abstandslimit von Feldpunkten
   *
   * @param p_g -
   */
  private void drawFieldPntLimit(Graphics2D p_g)
  {
    p_g.setColor(Color.BLACK);
    double originX = m_scanViewModel.getOrigin().getX();
    double originY = m_scanViewModel.getOrigin().getY();

    // Width and height are the circle's diameter in pixels, scaled separately per axis. 5000 mm at
    // 10 mm per pixel gives 1000 pixels, and the bounding box starts 500 pixels left of and above
    // the origin.
    int breite = (int) (m_model.getFieldEvalConfig().getMaxFieldPntDistance() * 2 / m_scanViewModel.getMillimetrePerPixelX());
    int hoehe = (int) (m_model.getFieldEvalConfig().getMaxFieldPntDistance() * 2 / m_scanViewModel.getMillimetrePerPixelY());

    int x = (int) (originX - breite / 2.0);
    int y = (int) (originY - hoehe / 2.0);

    // dashed circle: 4 degree arcs every 7 degrees
    for (int i = 0; i < 360; i = i + 7)
    {
      p_g.drawArc(x, y, breite, hoehe, i, 4);
    }
  }

  /**
   * Mark teach-in area if teach-in is active
   *
   * @param p_g -
   */
  private void drawTeachInArea(Graphics2D p_g)
  {
    if (m_model.isTeachInActive())
    {
      double[] angles = m_model.getTeachInArea();
      drawSector(p_g, angles[0], angles[1], FieldEditorModel.TEACH_IN_COLOR);
    }
  }

  /**
   * Draw teach-in limit lines if teach-in is active (and if teach-in-limit-line is enabled in menu)
   *
   * @param p_g
   *          the context to work in
   */
  private void drawTeachInLimits(Graphics2D p_g)
  {

    if (m_model.isTeachInActive())
    {
      double[] l_teachInAngles = m_model.getTeachInArea();
      Point2D l_pointOnBorder1;
      Point2D l_pointOnBorder2;
      l_pointOnBorder1 = m_controller.getScanViewController().calcPointOnBorder(
          m_controller.getScanViewController().getRotatedAngle(l_teachInAngles[0]), m_model.getFieldEvalConfig().getMaxFieldPntDistance());
      l_pointOnBorder2 = m_controller.getScanViewController().calcPointOnBorder(
          m_controller.getScanViewController().getRotatedAngle(l_teachInAngles[1]), m_model.getFieldEvalConfig().getMaxFieldPntDistance());
      Point2D l_position = m_scanViewModel.getOrigin();
      p_g.setColor(Color.BLACK);
      // Border points are origin-relative with y upwards, so their y is subtracted from the
      // origin.
      p_g.drawLine((int) l_position.getX(), (int) l_position.getY(), (int) l_pointOnBorder1.getX() + (int) l_position.getX(), (int) l_position.getY()
          - (int) l_pointOnBorder1.getY());
      p_g.drawLine((int) l_position.getX(), (int) l_position.getY(), (int) l_pointOnBorder2.getX() + (int) l_position.getX(), (int) l_position.getY()
          - (int) l_pointOnBorder2.getY());
    }
  }

  @Override
  protected void drawAfterFieldArea(Graphics2D p_g, FieldData p_field)
  {
    super.drawAfterFieldArea(p_g, p_field);

    // show teach in points?
    if (m_model.isTeachInActive() && p_field == m_model.getWorkingFieldData())
    {
      drawTeachInPoints(p_g);
    }

  }

  /**
   * Draws the teach in Points
   *
   * @param p_g
   *          the context to work in
   */
  private void drawTeachInPoints(Graphics2D p_g)
  {
    FieldPointRad[] l_points = m_model.getTeachInPoints();
    if (l_points == null || l_points.length == 0)
    {
      return;
    }
    p_g.setColor(Color.GRAY);

    Point2D l_sopasPoint = null;
    for (int i = 0; i < l_points.length; i++)
    {
      // Teach-in points sit on the start positions in mode 1 and on the end positions otherwise.
      if (m_model.getMode() == 1)
      {
        l_sopasPoint = getStartPoint(l_points[i], m_model.getWorkingFieldData());
      }
      else
      {
        l_sopasPoint = getEndPoint(l_points[i], m_model.getWorkingFieldData());
      }
      Point2D l_screenPoint = getGraphicsPoint(l_sopasPoint);
      // Each teach-in point is a 16 x 16 square centred on its position.
      p_g.fillRect((int) (l_screenPoint.getX() + m_scanViewModel.getOrigin().getX()) - 8,
          (int) (m_scanViewModel.getOrigin().getY() - l_screenPoint.getY()) - 8, 16,
          16);
    }
  }

  @Override
  protected void drawSelectionRectangle(Graphics2D p_g)
  {
    if (m_selectionRectangle != null)
    {
      p_g.setColor(Color.BLACK);
      p_g.draw(m_selectionRectangle);
    }
  }

  /**
   * Drags the field points which are included in m_currentPoints by a distance and angle
   * 
   * @param p_event
   *          the occurred mouse event
   * @param p_commit
   *          true: changes will be committed, false: the move can be aborted/undone
   * @return true if the new position is valid and false otherwise
   */
  private boolean dragMarkedPoints(MouseEvent p_event, boolean p_commit)
  {
    // Find the handle/pixel which is dragged (2nd point or whatever)
    FieldPointRad pointRad2Drag = m_model.getDragStartPoint();
    Point2D graphpoint2Drag;
    if (m_model.getMode() == 0)
    {
      graphpoint2Drag = getGraphicsPoint(getEndPoint(pointRad2Drag, m_model.getWorkingFieldData()));
    }
    else
    {
      graphpoint2Drag = getGraphicsPoint(getStartPoint(pointRad2Drag, m_model.getWorkingFieldData()));
    }

    // Now find out where this pixel was moved to
    Point2D destinationPoint = p_event.getPoint();
    // The mouse position goes through the cartesian conversion and back, which puts it in the same
    // origin-relative space that getGraphicsPoint gives for the grabbed point.
    Point2D coordinatePoint = getCartesianCoordinatesFromGraphicsPoint(destinationPoint);
    Point2D graphicsPoint = getGraphicsPoint(coordinatePoint);
    double dragX = graphicsPoint.getX() - graphpoint2Drag.getX();
    double dragY = graphicsPoint.getY() - graphpoint2Drag.getY();

    return dragMarkedPoints(dragX, dragY, p_commit);
  }

  /**
   * Moves every selected point by the same screen offset and checks the result before anything
   * changes. The offset is in origin-relative pixels, with y growing upwards. With p_commit false
   * the move goes into a clone of the FieldSeg, which becomes the temp seg, so Escape can still
   * drop it. With p_commit true the working FieldSeg itself changes and fieldPointsMoved fires.
   * Returns false when the seg rejects the move; the key handler relies on this to take back its
   * last step.
   */
  protected boolean dragMarkedPoints(double p_dragX, double p_dragY, boolean p_commit)
  {
    // Now find all selected pixels screen position
    FieldPointRad[] selectedPoints = this.m_model.getCurrentPoints();
    Point2D[] graphicsSelection = new Point2D[selectedPoints.length];
    for (int i = 0; i < graphicsSelection.length; i++)
    {
      if (this.m_model.getMode() == 0)
      {
        graphicsSelection[i] = getGraphicsPoint(getEndPoint(selectedPoints[i], m_model.getWorkingFieldData()));
      }
      else
      {
        graphicsSelection[i] = getGraphicsPoint(getStartPoint(selectedPoints[i], m_model.getWorkingFieldData()));
      }
    }

    // Calculate the dragged new screen positions
    Point2D[] newPointsScreen = new Point2D[graphicsSelection.length];
    for (int i = 0; i < newPointsScreen.length; i++)
    {
      newPointsScreen[i] = new Point2D.Double(graphicsSelection[i].getX() + p_dragX, graphicsSelection[i].getY() + p_dragY);
    }

    // Do some math to get the new field Sopas-coordinates out of it
    double l_dist, l_angle;
    Point2D l_point2 = null;
    FieldPointRad[] newFpr = new FieldPointRad[newPointsScreen.length];
    double l_sopasX = 0, l_sopasY = 0;
    // get the index of the first and last field point (for convenience)
    int l_startPointAngleIndex = m_model.getWorkingFieldData().getFieldSeg().getFirstFieldPointRad().getAngleIndex();
    int l_endPointAngleIndex = m_model.getWorkingFieldData().getFieldSeg().getLastFieldPointRad().getAngleIndex();

    for (int i = 0; i < newPointsScreen.length; i++)
    {
      // We dont know if this point is an endpoint (keep the angle)
      l_dist = getDistance(getCoordinatePoint(newPointsScreen[i]));
      l_angle = getAngle(getCoordinatePoint(newPointsScreen[i]), l_dist);

      // Angle and distance are snapped to the field's grid before the new point is built, so the
      // preview and the committed move use the same rounded values.
      int l_angleIndex = AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), l_angle);

      double l_distGrid = AngleUtil.calculateScaledDistanceOnGrid(m_model.getWorkingFieldData(), l_dist);
      // For the starting point let the distance be shown in startDist, for the end point in endDist
      newFpr[i] = new FieldPointRad(l_angleIndex, ((m_model.getMode() == 1) ? Math.round((float) l_distGrid) : Integer.MAX_VALUE),
          (m_model.getMode() == 0) ? Math.round((float) l_distGrid) : Integer.MAX_VALUE, m_model.getWorkingFieldData());
      // In mode 1 the first and last field points keep their original angle index, so dragging
      // them can only change their start distance. If setStartDist rejects the distance, the
      // exception is swallowed and the point keeps its old angle index with the distance given by
      // the constructor.
      if ((m_model.getMode() == 1)
          && (selectedPoints[i].getAngleIndex() == l_startPointAngleIndex || selectedPoints[i].getAngleIndex() == l_endPointAngleIndex))
      {
        try
        { 
          // ignore check for left activation when activation angleindex is set
          newFpr[i].setAngleIndex(selectedPoints[i].getAngleIndex());
          newFpr[i].setStartDist(Math.round((float) l_distGrid), m_model.getFieldEvalConfig());
        }
        catch (IllegalArgumentException p_ex)
        {
          ; // corresponding endpoint is to near keep selected point
        }
        // The reference mark is recomputed from the corrected point, so the preview is drawn where
        // the point really lands and not at the raw mouse offset.
        l_point2 = getGraphicsPoint(getStartPoint(newFpr[i], m_model.getWorkingFieldData()));
        newPointsScreen[i] = l_point2;
      }
    }

    FieldPointRad[] fp = null;
    if (m_model.getMode() == 0)
    {
      // Keep the start dist by moving with the Endpoints (Right)
      if (m_model.getWorkingFieldData().getFieldSeg().isFEPMoveValid(m_model.getCurrentPoints(), newFpr, m_model.getWorkingFieldData(),
          m_model.getFieldEvalConfig()))
      {
        // The points returned by the move become the new selection, so the moved points stay
        // selected.
        if (p_commit)
        {
          // apply the change
          fp = m_model.getWorkingFieldData().getFieldSeg().moveFieldEndPoints(m_model.getCurrentPoints(), newFpr, m_model.getWorkingFieldData(),
              m_model.getFieldEvalConfig());
          m_model.setCurrentPoints(fp);
          m_model.resetTempDraggedPoints();
          // and fire the model changed event
          m_controller.fieldPointsMoved();
        }
        else
        {
          // undoable move and preview. Create a new field seg with the preview fieldpoints
          FieldSeg seg = null;
          try
          {
            // Working on a clone leaves the committed seg untouched while only a preview is shown.
            seg = (FieldSeg) m_model.getWorkingFieldData().getFieldSeg().clone();
          }
          catch (CloneNotSupportedException p_ex)
          {
            throw new RuntimeException();
          }
          fp = seg.moveFieldEndPoints(m_model.getCurrentPoints(), newFpr, m_model.getWorkingFieldData(), m_model.getFieldEvalConfig());
          // keep the dragged points and the affected field points after the move, but dont do changes in the fieldsegs until user committed changes
          m_model.setTempCurrentPoints(fp);
          m_model.getWorkingFieldData().setTempFieldSeg(seg);
          m_model.setTempDraggedPoints(newPointsScreen);
        }
        repaint();
        return true;
      }
      else
      {
        // A rejected commit drops the preview and still fires fieldPointsMoved, so views redraw
        // the unchanged field.
        if (p_commit)
        {
          m_model.resetTempDraggedPoints();
          m_controller.fieldPointsMoved();
        }
        repaint();
        return false;
      }
    }
    else
    {
      // Keep the end dist by moving with the Startpoints (Left)
      if (m_model.getWorkingFieldData().getFieldSeg().isFAPMoveValid(m_model.getCurrentPoints(), newFpr, m_model.getWorkingFieldData(),
          m_model.getFieldEvalConfig()))
      {
        if (p_commit)
        {
          // apply the change
          fp = m_model.getWorkingFieldData().getFieldSeg().moveFieldStartPoints(m_model.getCurrentPoints(), newFpr, m_model.getWorkingFieldData(),
              m_model.getFieldEvalConfig());
          m_model.setCurrentPoints(fp);
          m_model.resetTempDraggedPoints();
          // and fire the model changed event
          m_controller.fieldPointsMoved();
        }
        else
        {
          // undoable move and preview. Create a new field seg with the preview fieldpoints
          FieldSeg seg = null;
          try
          {
            seg = (FieldSeg) m_model.getWorkingFieldData().getFieldSeg().clone();
          }
          catch (CloneNotSupportedException p_ex)
          {
            throw new RuntimeException();
          }
          fp = seg.moveFieldStartPoints(m_model.getCurrentPoints(), newFpr, m_model.getWorkingFieldData(), m_model.getFieldEvalConfig());
          // keep the dragged points and the affected field points after the move, but dont do changes in the fieldsegs until user committed changes
          m_model.setTempCurrentPoints(fp);
          m_model.getWorkingFieldData().setTempFieldSeg(seg);
          m_model.setTempDraggedPoints(newPointsScreen);
        }
        repaint();
        return true;
      }
      else
      {
        if (p_commit)
        {
          m_model.resetTempDraggedPoints();
          m_controller.fieldPointsMoved();
        }
        repaint();
        return false;
      }
    }

  }

  /**
   * Adds a new Point or Updates the TempNewPoint.
   *
   * @param p_coordinates
   *          x and y positions
   */
  protected void addFieldPoint(MouseCoordinates p_coordinates)
  {
    // Builds a preview only: the point is added to a clone of the working FieldSeg, which becomes
    // the temp seg, and the working seg is not changed. Only the distance of the side being edited
    // comes from the mouse, rounded to int: start in mode 1, end in mode 0. The other distance is
    // Integer.MAX_VALUE.
    FieldPointRad l_point = new FieldPointRad(AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), p_coordinates.getAngle()),
        (m_model.getMode() == 1) ? Math.round((float) p_coordinates.getDistance()) : Integer.MAX_VALUE,
        (m_model.getMode() == 0) ? Math.round((float) p_coordinates.getDistance()) : Integer.MAX_VALUE, m_model
            .getWorkingFieldData());
    // Add the fieldpoint
    FieldSeg l_currentFieldSeg = null;
    try
    {
      l_currentFieldSeg = (FieldSeg) m_model.getWorkingFieldData().getFieldSeg().clone();
    }
    catch (CloneNotSupportedException l_cloneEx)
    {
      // Unmoeglich
    }
    if (l_currentFieldSeg.isAddFieldPointAllowed(l_point, m_model.getFieldEvalConfig()))
    {
      // Raises an end distance below the sensor minimum to that minimum; with a minimum of 50, an
      // end distance of 30 becomes 50. In mode 1 the end distance is Integer.MAX_VALUE and passes
      // unchanged. The clamp runs after isAddFieldPointAllowed, so that check sees the unclamped
      // point.
      if (l_point.getEndDist() < m_model.getFieldEvalConfig().getMinFieldPntSensorDistance())
      {
        l_point.setEndDist(m_model.getFieldEvalConfig().getMinFieldPntSensorDistance(), m_model.getFieldEvalConfig());
      }
      l_currentFieldSeg.addFieldPoint(l_point, m_model.getFieldEvalConfig());
      m_model.getWorkingFieldData().setTempFieldSeg(l_currentFieldSeg);
    }
  }

  /**
   * From a given mouse event giving screen pos, this method calculates the associated values for angle, distance, x and y coordinates.
   *
   * @param p_event
   *          the mouse event
   * @return the distance, x, y and angle value as a MouseCoordinates points
   */
  protected MouseCoordinates getCoordinatesOnScannerGrid(MouseEvent p_event)
  {
    Point2D point = getCartesianCoordinatesFromGraphicsPoint(p_event.getPoint());

    double distance = getDistance(point);
    double angle = getAngle(point, distance);

    // Round distance and angle to scanners grid
    int angleIndex = AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), angle);
    double distGrid = AngleUtil.calculateScaledDistanceOnGrid(m_model.getWorkingFieldData(), distance);

    // The angle from the grid index is rounded again to the scanner resolution; for example 45.3
    // with resolution 0.5 gives round(90.6) * 0.5 = 45.5. x and y are built from the snapped
    // distance and the rotated angle, while the returned angle stays unrotated.
    double l_roundedAngle = Math.round(
        AngleUtil.calculateAngleFromIndex(m_model.getWorkingFieldData(), angleIndex) / m_model.getScannerConfig().getScannerResolution())
        * m_model.getScannerConfig().getScannerResolution();

    double l_rotatedAngle = m_controller.getScanViewController().getRotatedAngle(l_roundedAngle);
    double x = Triangular.calcCarthesianXFromPolar(distGrid, l_rotatedAngle);
    double y = Triangular.calcCarthesianYFromPolar(distGrid, l_rotatedAngle);

    return new MouseCoordinates(x, y, distGrid, l_roundedAngle);
  }

  /**
   * From a given screen position, this method calculates the associated angle
   *
   * @param p_graphicsPoint
   *          the screen position of the mouse
   * @return the angle
   */
  protected double getAngleFromMousePoint(Point2D p_graphicsPoint)
  {
    Point2D point = getCartesianCoordinatesFromGraphicsPoint(p_graphicsPoint);
    double l_distance = getDistance(point);
    double l_angle = getAngle(point, l_distance);

    return l_angle;
  }

  @Override
  protected void drawAfterScanData(Graphics2D p_g)
  {
    super.drawAfterScanData(p_g);
    drawSelectionRectangle(p_g);

  }

  /**
   * Sets the rectangle for the point selection and selects the points inside it
   *
   * @param p_rect
   *          the selected rectangle in a Rectangle class
   * @param p_addToSelection
   *          true: The points inside the rectangle are added to the current selection, false: The points inside the rectangle replace the current selection
   */
  protected void setSelectionRectangle(Rectangle p_rect, boolean p_addToSelection)
  {
    m_selectionRectangle = p_rect;
    List<FieldPointRad> points = getFieldPointsInRectangle(m_selectionRectangle);
    if (p_addToSelection)
    {
      // With Ctrl the rectangle hits are added to the temp selection; otherwise they replace it.
      m_model.addTempCurrentPoints(points.toArray(new FieldPointRad[points.size()]));
    }
    else
    {
      m_model.setTempCurrentPoints(points.toArray(new FieldPointRad[points.size()]));
    }
    m_controller.selectedPointsChanged();

  }

  /**
   * Selects all points whose euclidic grid position is inside the values given by the rectangle.
   *
   * @param p_rect
   *          the screen values of the selection rectangle
   * @return the field points inside the rectangle
   */
  protected List<FieldPointRad> getFieldPointsInRectangle(Rectangle p_rect)
  {
    FieldPointRad[] points = m_model.getWorkingFieldData().getFieldSeg().getFieldPoints();
    FieldPointRad p1 = null;
    boolean acceptStartPoint = m_model.getMode() == 1;
    List<FieldPointRad> selectedPoints = new ArrayList<FieldPointRad>();
    for (int i = 0; i < points.length; i++)
    { // Traverse points
      p1 = points[i];
      Point2D coord;
      // Mode 1 tests start positions and other modes test end positions, so selection follows the
      // side being edited.
      if (acceptStartPoint)
      {
        coord = getStartPoint(p1, m_model.getWorkingFieldData());
      }
      else
      {
        coord = getEndPoint(p1, m_model.getWorkingFieldData());
      }
      Point2D graphicsCoord = getGraphicsPoint(coord);
      // getGraphicsPoint gives positions relative to the scanner origin with y upwards; this turns
      // them into component pixels. Origin (400, 300) and point (50, 100) give (450, 200).
      graphicsCoord.setLocation(graphicsCoord.getX() + m_scanViewModel.getOrigin().getX(), m_scanViewModel.getOrigin().getY() - graphicsCoord.getY());
      if (p_rect.contains(graphicsCoord))
      {
        selectedPoints.add(p1);
      }
    }
    return selectedPoints;
  }

  /**
   * The edit mode has changed, so adjust the display, the zoom and mouse events accordingly
   */
  public void editModeChanged()
  {

    // Rectangular zoom is off in edit modes 1, 2 and 3, so a drag edits or selects instead of
    // zooming.
    if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT || m_model.getEditMode() == FieldEditorModel.MODE_ADD
        || m_model.getEditMode() == FieldEditorModel.MODE_DELETE)
    {
      m_controller.getScanViewController().enableRectangularZoom(false);
    }
    else
    {
      m_controller.getScanViewController().enableRectangularZoom(true);
    }

    if (m_model.getWorkingFieldData() != null && m_model.getWorkingFieldData().getType() == 2)
    {
      if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT || m_model.getEditMode() == FieldEditorModel.MODE_DELETE)
      {
        // The flag stops the selection listener being added twice; AWT would deliver each event
        // once per registration.
        if (m_selectionListenerRegistered == false)
        {
          addMouseListener(m_selectionListener);
          addMouseMotionListener(m_selectionListener);
          m_selectionListenerRegistered = true;
        }
      }
      else
      {
        removeMouseListener(m_selectionListener);
        removeMouseMotionListener(m_selectionListener);
        m_selectionListenerRegistered = false;
      }
    }
    else
    {
      if (m_selectionListenerRegistered == true)
      {
        removeMouseListener(m_selectionListener);
        removeMouseMotionListener(m_selectionListener);
        m_selectionListenerRegistered = false;
      }
    }
    repaint();
  }

  /**
   * Override base method to draw points in specified color. Overriden in order to draw the selected points in a modified color.
   * 
   * @param p_graphics
   *          the graphic context
   * @param p_color
   *          color to draw the points in
   * @param p_points
   *          the field points to draw
   */
  @Override
  protected void drawFieldStartPoints(Graphics2D p_graphics, Color p_color, Point2D[] p_points)
  {
    // draw either left or right points
    if (m_model.getMode() == 0)
    {
      super.drawFieldEndPoints(p_graphics, p_color, p_points);
      return;
    }

    Color l_selectColor = null;

    int[] l_currentPoints = m_model.getCurrentPointIndices();
    int currentPointsIndex = 0;
    // Selected indices are matched by walking l_currentPoints forward once, so they must be in
    // ascending order for every selected point to get the selection colour.
    for (int i = 0; i < p_points.length; i++)
    {
      // Check if this point is part of the selection
      if ((l_currentPoints != null) && (l_currentPoints.length > 0) && (l_currentPoints.length > currentPointsIndex)
          && l_currentPoints[currentPointsIndex] == i)
      {
        currentPointsIndex = currentPointsIndex + 1;
        // Selected points are drawn in the delete color in delete mode, otherwise in the edit color
        if (m_model.getEditMode() == FieldEditorModel.MODE_DELETE)
        {
          l_selectColor = FieldBaseColors.POINT_DELETE;
        }
        else
        {
          l_selectColor = FieldBaseColors.POINT_EDIT;
        }
      }
      else
      {
        l_selectColor = p_color;
      }
      if (i == 0 || i == p_points.length - 1)
      {
        drawCirclePoint(p_graphics, p_points[i], l_selectColor); // first and last point are drawn as circles
      }
      else
      {
        drawPoint(p_graphics, p_points[i], l_selectColor);
      }
    }
  }

  /**
   * Override base method to draw points in specified color. Overriden in order to draw the selected points in a modified color.
   * 
   * @param p_graphics
   *          the graphic context
   * @param p_color
   *          color to draw the points in
   * @param p_points
   *          the field points to draw
   */
  @Override
  protected void drawFieldEndPoints(Graphics2D p_graphics, Color p_color, Point2D[] p_points)
  {
    // draw either left or right points
    if (m_model.getMode() == 1)
    {
      super.drawFieldEndPoints(p_graphics, p_color, p_points);
      return;
    }

    Color l_selectColor = null;

    int[] l_currentPoints = m_model.getCurrentPointIndices();
    int currentPointsIndex = 0;
    // Same forward walk as for start points: the indices must be ascending.
    for (int i = 0; i < p_points.length; i++)
    {
      // Check if this point is part of the selection
      if ((l_currentPoints != null) && (l_currentPoints.length > 0) && (l_currentPoints.length > currentPointsIndex)
          && l_currentPoints[currentPointsIndex] == i)
      {
        currentPointsIndex = currentPointsIndex + 1;
        // Selected points are drawn in the delete color in delete mode, otherwise in the edit color
        if (m_model.getEditMode() == FieldEditorModel.MODE_DELETE)
        {
          l_selectColor = FieldBaseColors.POINT_DELETE;
        }
        else
        {
          l_selectColor = FieldBaseColors.POINT_EDIT;
        }
      }
      else
      {
        l_selectColor = p_color;
      }
      drawPoint(p_graphics, p_points[i], l_selectColor);
    }
  }

  /**
   * This method starts the listeners for field editing depending on the field type
   */
  @Override
  public void modelChanged(ModelChangedEvent p_event)
  {
    super.modelChanged(p_event);

    if ((m_model == null) || (m_model.getWorkingFieldData() == null))
    {
      return;
    }

    // In each case remove the old listener
    removeMouseListener();

    // Every editor listener is removed first, so exactly one stays attached whatever the previous
    // field type was. Removing a listener that was never added has no effect in AWT. An unknown
    // type throws after the removal and leaves no editor listener attached.
    switch (m_model.getWorkingFieldData().getType())
    {
      case 0:
        addMouseMotionListener(m_fieldRadEditorMouseListener);
        addMouseListener(m_fieldRadEditorMouseListener);
        break;
      case 1:
        addMouseMotionListener(m_fieldRectEditorMouseListener);
        addMouseListener(m_fieldRectEditorMouseListener);
        break;
      case 2:
        addMouseMotionListener(m_editorListener);
        addMouseListener(m_editorListener);
        break;
      case 3:
        addMouseMotionListener(m_fieldDynEditorMouseListener);
        addMouseListener(m_fieldDynEditorMouseListener);
        break;
      default:
        throw new IllegalArgumentException("Field type not supported: " + m_model.getWorkingFieldData().getType());
    }
  }

  protected void removeMouseListener()
  {
    removeMouseMotionListener(m_editorListener);
    removeMouseListener(m_editorListener);
    removeMouseMotionListener(m_fieldRectEditorMouseListener);
    removeMouseListener(m_fieldRectEditorMouseListener);
    removeMouseMotionListener(m_fieldRadEditorMouseListener);
    removeMouseListener(m_fieldRadEditorMouseListener);
    removeMouseMotionListener(m_fieldDynEditorMouseListener);
    removeMouseListener(m_fieldDynEditorMouseListener);
  }

  @Override
  public void selectionPointsChanged()
  {
    repaint();
  }

  /**
   * Implementation of the mouselisteners interfaces. Handles the selection of points for the FieldSeg Editor
   *
   */
  private class FieldSegSelectionMouseListener extends MouseAdapter implements MouseMotionListener, Serializable
  {
    /**
     * Registered only for segmented fields in edit modes 2 and 3, next to the segment editor
     * listener. It turns clicks and drags into point selection and point moves.
     */
    private static final long serialVersionUID = -773575125928165947L;
    private Point m_startPoint;
    private boolean m_dragSelect = false;

    @Override
    public void mousePressed(MouseEvent p_event)
    {
      // Any press drops a pending keyboard move along with the selection it was moving.
      if (m_model.isPerformingCursorMoveAction())
      { // undo any moving of points (see arrow key function)
        m_model.setPerformingCursorMoveAction(false);
        m_model.setCurrentPoints(null);
      }
      // Double clicks are ignored here; the first click of the pair was already handled.
      if (p_event.getClickCount() > 1)
      {
        return;
      }
      // If mouse is pressed on a selected point in edit mode, prepare for drag
      if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT && isMouseOnSelectedPoint(p_event) && !p_event.isControlDown())
      {
        m_selectionRectangle = null;
        m_model.setPerformingMoveAction(true);

        List<FieldPointRad> l_fieldPointsAtPlace = getFieldPointsAtMousePosition(p_event);
        // If no point is found, the previous drag start point stays in place.
        if (l_fieldPointsAtPlace.size() > 0)
        {
          // use first found
          m_model.setDragStartPoint(l_fieldPointsAtPlace.get(0));
        }
      }
      else
      {
        // else prepare a new selection rectangle
        m_startPoint = p_event.getPoint();
      }
    }

    @Override
    public void mouseDragged(MouseEvent p_event)
    {
      if (m_model.isPerformingMoveAction())
      {
        // Outside the visible area no preview is kept.
        if (m_mouseInVisibleRect)
        { // (if mouse is inside the visible matrix)
          dragMarkedPoints(p_event, false);
        }
        else
        {
          // moving is not allowed if mouse is outside
          m_model.resetTempDraggedPoints();
        }
      }
      else
      {
        // Otherwise draw the selection rectangle
        int x1 = (int) m_startPoint.getX();
        int y1 = (int) m_startPoint.getY();

        // Normalises the rectangle for any drag direction; start (100, 50) and mouse (40, 80) give
        // x 40, y 50, width 60, height 30.
        int x = ((x1 < p_event.getX()) ? x1 : p_event.getX());
        int y = ((y1 < p_event.getY()) ? y1 : p_event.getY());
        int width = Math.abs((int) m_startPoint.getX() - p_event.getX());
        int height = Math.abs((int) m_startPoint.getY() - p_event.getY());

        setSelectionRectangle(new Rectangle(x, y, width, height), p_event.isControlDown());
      }
      m_dragSelect = true;
    }

    @Override
    public void mouseMoved(MouseEvent p_event)
    {
      // nothing to do
    }

    @Override
    public void mouseReleased(MouseEvent p_event)
    {
      // If we where dragging
      if (m_model.getTempDraggedPoints() != null && m_model.isPerformingMoveAction())
      {
        // Apply the dragging
        dragMarkedPoints(p_event, true);
        m_model.setEditChanged(true);
      }
      // If the mouse is released and ctrl is not pressed, adding to the selection is cancled
      else if (!p_event.isControlDown())
      {
        m_model.resetTempDraggedPoints();
        repaint();
      }
      // Whenever the mouse is released, this component wants the keyboard focus for edit actions
      if (!hasFocus())
      {
        // Focus is needed for the arrow, Enter, Escape and Delete handling.
        requestFocus();
      }
      m_selectionRectangle = null; // currently all Elements found in m_currentPoints are selected

      // The selection is reported as finished only after a rectangle drag, not after a point move.
      if (m_dragSelect && !m_model.isPerformingMoveAction())
      {
        m_controller.pointSelectionFinished(p_event.isControlDown());
        m_dragSelect = false;
      }

      if (m_model.isPerformingMoveAction())
      {
        m_model.setPerformingMoveAction(false);
      }
    }

    @Override
    public void mouseClicked(MouseEvent p_event)
    {
      // In edit mode 2, a click without Ctrl on a selected point deletes the selection instead of
      // changing it.
      if (!p_event.isControlDown() && isMouseOnSelectedPoint(p_event))
      {
        // If we have Del on
        if (m_model.getEditMode() == FieldEditorModel.MODE_DELETE)
        {
          // Delete current selection
          m_controller.deleteSelectedPoints();

          // And perform update
          return;
        }
      }

      if (!p_event.isControlDown())
      {
        // Clear old selection
        m_model.setCurrentPoints(null);
      }
      // Get points at mouse position and change selection state
      List<FieldPointRad> fieldPoints = getFieldPointsAtMousePosition(p_event);
      // Only the first point found is toggled, even if several lie inside the box.
      if (!fieldPoints.isEmpty())
      {
        // put only first found into selection
        m_model.toggleSelectionState(fieldPoints.get(0));
      }

      m_controller.selectedPointsChanged();
    }

    /**
     * @param p_event
     *          -
     * @return List with all points which are at mouse position (may contain zero, one or more than one point that is nearest to the mouse)
     */
    protected List<FieldPointRad> getFieldPointsAtMousePosition(MouseEvent p_event)
    {
      // create a 32x32 pixel rectangle at mouse position
      final int PIXEL_RECT_SIZE = 32;
      // A 32 x 32 box centred on the mouse. A mouse at (200, 100) covers x 184 to 215 and y 84 to
      // 115, because Rectangle.contains leaves out the right and bottom edges.
      Rectangle lRect = new Rectangle(p_event.getX() - 16, p_event.getY() - 16, PIXEL_RECT_SIZE,
          PIXEL_RECT_SIZE);

      // and do the same magic as we do for searching all points in selection rectangle
      return getFieldPointsInRectangle(lRect);
    }

    /**
     * @param p_event
     *          -
     * @return true if mouse is on selected point
     */
    protected boolean isMouseOnSelectedPoint(MouseEvent p_event)
    {

      List<FieldPointRad> fieldPointsAtMousePosition = getFieldPointsAtMousePosition(p_event);
      if (!fieldPointsAtMousePosition.isEmpty())
      {
        // search if at least one is a point in the selected points. If there is at least one point of the selected points belonging to the found point(s),
        // then mouse is on an arleady selected point and clicking and draggin moves these points.
        List<FieldPointRad> selectedPointsList = new Vector<FieldPointRad>(Arrays.asList(m_model.getCurrentPoints()));
        // retainAll keeps the selected points equal to a point under the mouse, so this test
        // depends on FieldPointRad.equals.
        selectedPointsList.retainAll(fieldPointsAtMousePosition);
        return !selectedPointsList.isEmpty();
      }

      return false;
    }

  }

  /**
   * Implementation of the mouse listeners interfaces. This mousehandler handles the events generated from field data view in edit mode
   *
   */
  protected class FieldSegEditorMouseListener extends MouseAdapter implements MouseMotionListener
  {

    /**
     * Edit modes 1 and 3 snap to the scanner grid; other modes use the raw coordinates.
     */
    private MouseCoordinates getTempMousePoint(MouseEvent p_event)
    {
      // with radial grid: snap to grid
      if (m_model.getEditMode() == FieldEditorModel.MODE_ADD || m_model.getEditMode() == FieldEditorModel.MODE_EDIT)
      {
        return getCoordinatesOnScannerGrid(p_event);
      }
      // else leave values unmodified
      return getCoordinates(p_event);
    }

    @Override
    public void mouseDragged(MouseEvent p_event)
    {
      // TEACH-IN (must be active, so only at segmented fields)
      // the teach-in area markers got moved
      if (m_model.isTeachInActive() && m_teachInMoving != 0)
      {
        double l_angle = getAngleFromMousePoint(p_event.getPoint());
        double[] l_taArea = m_model.getTeachInArea();
        if (m_teachInMoving == TEACH_IN_MOVING_START)
        {
          m_model.setTeachInArea(l_angle, l_taArea[1]);
        }
        else
        {
          m_model.setTeachInArea(l_taArea[0], l_angle);
        }
        m_controller.guiTeachInUpdate(); // Update the gui
      }

      if (isMouseWithinScannerRange(p_event) && m_mouseInVisibleRect)
      {
        MouseCoordinates tempP = getTempMousePoint(p_event);
        triggerMouseEvent(tempP);
        if (m_model.getMode() == 1)
        {
          int index = AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), getAngleFromMousePoint(p_event.getPoint()));
          // In mode 1, hover feedback appears only inside the field's angle range.
          if (m_model.getWorkingFieldData().getFieldSeg().isAngleIndexWithinField(index))
          {
            showMousePoint(tempP, true);
          }
          else
          {
            resetTempPoint();
          }
        }
        else
        {
          showMousePoint(tempP, true);
        }
        if (m_model.getEditMode() == FieldEditorModel.MODE_ADD)
        {
          // Each drag event builds the temp seg from a fresh clone of the working seg, so the
          // preview holds only the latest hovered point. The real point is added on release.
          addFieldPoint(tempP);
        }
      }
      else
      {
        resetTempPoint();
      }
    }

    @Override
    public void mouseMoved(MouseEvent p_event)
    {
      if (isMouseWithinScannerRange(p_event))
      {
        MouseCoordinates tempP = getTempMousePoint(p_event);
        triggerMouseEvent(tempP);

        // Moving without a button shows the hover point without values. Outside mode 1, only the
        // teach-in border test runs, and only while teach-in is active.
        if (m_model.getMode() == 1)
        {
          int index = AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), getAngleFromMousePoint(p_event.getPoint()));

          if (m_model.getWorkingFieldData().getType() == 2)
          {
            if (m_model.getWorkingFieldData().getFieldSeg().isAngleIndexWithinField(index))
            {
              showMousePoint(tempP, false);
            }
            else
            {
              resetTempPoint();
            }
          }
        }
        else if (m_model.isTeachInActive())
        { // TEACH IN marker marked mouse
          double l_angle = getAngleFromMousePoint(p_event.getPoint());
          double[] l_taArea = m_model.getTeachInArea();
          if (l_taArea != null)
          {
            // A border counts as hit within TEACH_IN_MOVING_LIMIT of the mouse angle. The second
            // test adds a full turn, so a mouse at 2 and a border at 358 give |2 + 360 - 358| = 4,
            // which is below 5. The start border wins when both are close.
            if (Math.abs(l_angle - l_taArea[0]) < TEACH_IN_MOVING_LIMIT || Math.abs(l_angle + 360 - l_taArea[0]) < TEACH_IN_MOVING_LIMIT)
            {
              m_teachInMoving = TEACH_IN_MOVING_START;
              setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }
            else if (Math.abs(l_angle - l_taArea[1]) < TEACH_IN_MOVING_LIMIT || Math.abs(l_angle + 360 - l_taArea[1]) < TEACH_IN_MOVING_LIMIT)
            {
              m_teachInMoving = TEACH_IN_MOVING_END;
              setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }
            else
            {
              setCursor(Cursor.getDefaultCursor());
              showMousePoint(p_event.getPoint(), false);
            }
          }
          else
          {
            showMousePoint(tempP, false);
          }
        }
      }
      else
      {
        resetTempPoint();
      }
    }

    @Override
    public void mouseClicked(MouseEvent p_event)
    {
      // Nothing to do yet, all the stuff is done with the press anyway.
    }

    @Override
    public void mouseExited(MouseEvent p_event)
    {
      m_mouseInVisibleRect = false;
      resetTempPoint();
    }

    @Override
    public void mousePressed(MouseEvent p_event)
    {
      if (!SwingUtilities.isLeftMouseButton(p_event))
      {
        return; // only for left mouse button
      }

      // A left press marks the mouse as inside, which drag and release depend on.
      m_mouseInVisibleRect = true;
      // TEACH IN, if marker was marked, set moving-variable
      if (m_model.isTeachInActive())
      {
        double l_angle = getAngleFromMousePoint(p_event.getPoint());
        double[] l_taArea = m_model.getTeachInArea();
        // Same hit test as on mouse move, so a press can grab a border without a hover first.
        if (Math.abs(l_angle - l_taArea[0]) < TEACH_IN_MOVING_LIMIT || Math.abs(l_angle + 360 - l_taArea[0]) < TEACH_IN_MOVING_LIMIT)
        {
          m_teachInMoving = TEACH_IN_MOVING_START;
          setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
        else if (Math.abs(l_angle - l_taArea[1]) < TEACH_IN_MOVING_LIMIT || Math.abs(l_angle + 360 - l_taArea[1]) < TEACH_IN_MOVING_LIMIT)
        {
          m_teachInMoving = TEACH_IN_MOVING_END;
          setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
      }

      if (isMouseWithinScannerRange(p_event))
      {
        MouseCoordinates tempP = getTempMousePoint(p_event);
        triggerMouseEvent(tempP);
        if (m_model.getMode() == 1)
        {
          int index = AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), getAngleFromMousePoint(p_event.getPoint()));
          if (m_model.getWorkingFieldData().getFieldSeg().isAngleIndexWithinField(index))
          {
            showMousePoint(p_event.getPoint(), true);
          }
          else
          {
            resetTempPoint();
          }
        }
        else
        {
          showMousePoint(p_event.getPoint(), true);
        }
        if (m_model.getEditMode() == FieldEditorModel.MODE_ADD)
        {
          addFieldPoint(tempP);
        }
      }
      else
      {
        resetTempPoint();
      }
    }

    @Override
    public void mouseReleased(MouseEvent p_event)
    {
      if (!SwingUtilities.isLeftMouseButton(p_event))
      {
        return; // only for left mouse button
      }

      // TEACH IN
      if (m_model.isTeachInActive())
      {
        // Releasing the left button always ends a teach-in border move.
        m_teachInMoving = 0;
        setCursor(Cursor.getDefaultCursor());
      }
      // alle moeglichen tmp daten auf null setzen.
      resetTempPoint();

      if (m_model.getEditMode() == FieldEditorModel.MODE_ADD && m_mouseInVisibleRect)
      {
        // The added point is computed from the raw mouse position, not from the snapped hover
        // coordinates.
        Point2D point = getCartesianCoordinatesFromGraphicsPoint(p_event.getPoint());
        double distance = getDistance(point);
        double angle = getAngle(point, distance);
        // A click closer than the minimum sensor distance is moved out to that minimum instead of
        // being rejected.
        if (distance < m_model.getFieldEvalConfig().getMinFieldPntSensorDistance())
        {
          distance = m_model.getFieldEvalConfig().getMinFieldPntSensorDistance();
        }
        int index = AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), angle);
        // This check comes after the temp point was reset, so a release outside the scanner range
        // adds nothing and leaves no preview behind.
        if (!isMouseWithinScannerRange(p_event))
        {
          return;
        }
        // In mode 1 a point is added only at an angle index that already belongs to the field; in
        // mode 0 any angle inside the range is accepted.
        if (m_model.getMode() == 1)
        {
          // if this point is part of the field (did you click inside a field in left mode?)
          if (m_model.getWorkingFieldData().getFieldSeg().isAngleIndexWithinField(index))
          {
            addFieldPoint(new FieldPointRad(index, distance, Integer.MAX_VALUE, m_model.getWorkingFieldData()));
          }
        }
        else
        {
          addFieldPoint(new FieldPointRad(index, Integer.MAX_VALUE, distance, m_model.getWorkingFieldData()));
        }
      }
    }
  }

  /**
   * Edits dynamic fields (type 3) by dragging handles. Every change is made on a clone and checked
   * with isFieldRectInRange before it reaches the working field.
   */
  private class FieldDynEditorMouseListener extends MouseAdapter implements MouseMotionListener
  {
    private static final int ADJUST_NONE = 0;

    private static final int ADJUST_MODELPOINT = 1;

    private static final int ADJUST_HEIGHT = 2;

    private static final int ADJUST_WIDTH = 3;

    private static final int ADJUST_ROTATION = 4;

    private static final int ADJUST_HEIGHT_MAX = 5;

    private int m_adjustMode = ADJUST_NONE;

    private RealWorldPoint m_basePointBeforeAdjusting = null;

    private boolean isPointNearOtherPoint(RealWorldPoint p_point, RealWorldPoint p_other)
    {
      int radius = 10;
      Point2D p1 = getGraphicsPoint(p_point);
      Point2D p2 = getGraphicsPoint(p_other);
      // The distance is truncated before the comparison, so anything below 11 pixels counts as
      // near.
      return (int) p1.distance(p2) <= radius;
    }

    private int getNearAdjustingPoint(RealWorldPoint p_point)
    {
      FieldData fieldData = m_model.getWorkingFieldData();

      // Handles are tested in a fixed order. Where two lie within 10 pixels of the mouse, the
      // model point wins, then height, width and maximum height.
      if (isPointNearOtherPoint(p_point, fieldData.getFieldDyn().getModelPoint()))
      {
        return ADJUST_MODELPOINT;
      }
      else if (isPointNearOtherPoint(p_point, fieldData.getFieldDyn().getHeightAdjustingPoint()))
      {
        return ADJUST_HEIGHT;
      }
      else if (isPointNearOtherPoint(p_point, fieldData.getFieldDyn().getWidthAdjustingPoint()))
      {
        return ADJUST_WIDTH;
      }
      else if (isPointNearOtherPoint(p_point, getFieldDynHeightMaxAdjustingPoint(fieldData.getFieldDyn())))
      {
        return ADJUST_HEIGHT_MAX;
      }
      return ADJUST_NONE;
    }


    @Override
    public void mouseDragged(MouseEvent p_event)
    {
      super.mouseDragged(p_event);
      // A adjusting action is active?
      if (m_basePointBeforeAdjusting != null)
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
        try
        {
          // Each drag event adjusts a fresh clone of the committed field by the total offset from
          // the press point, so offsets do not add up across events.
          FieldDyn newRect = (FieldDyn) m_model.getWorkingFieldData().getFieldDyn().clone();
          adjustField(newRect, p_event);
          // Let controller decide if view on temp field rect is allowed
          if (m_controller.isFieldRectInRange(newRect))
          {
            m_model.getWorkingFieldData().setTempFieldMaxDyn(newRect);
            m_model.getWorkingFieldData().setTempFieldDyn(newRect);
          }
          // and update the view
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
        }
        catch (CloneNotSupportedException p_ex)
        {

        }
        catch (IllegalArgumentException xferror)
        {
          // zeig das Feld nochmal wie es vorher war
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          // The view is first refreshed to the previous state, then the exception is passed on.
          throw xferror;
        }
      }
    }

    @Override
    public void mouseMoved(MouseEvent p_event)
    {
      super.mouseMoved(p_event);
      if (isMouseWithinScannerRange(p_event))
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
      }
    }

    @Override
    public void mousePressed(MouseEvent p_event)
    {
      // Handles can be grabbed only in edit mode 3; the press position is the base for all later
      // deltas.
      if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT)
      {
        RealWorldPoint point = getRealWorldPointFromMouseEvent(p_event);
        m_adjustMode = getNearAdjustingPoint(point);
        if (m_adjustMode != ADJUST_NONE)
        {
          m_model.setRectNumericEditedPoint(m_adjustMode);
          m_basePointBeforeAdjusting = point;
        }
      }
    }

    /**
     * Gets width and height difference caused by mouse dragging.
     * 
     * @param p_event
     *          the MouseEvent
     * @return a Dimension that contains the difference between drag source point and current mouse point
     */
    private Dimension getAdjustingSize(MouseEvent p_event)
    {
      RealWorldPoint point = getRealWorldPointFromMouseEvent(p_event);

      double deltaY = point.getY() - m_basePointBeforeAdjusting.getY();
      double deltaX = point.getX() - m_basePointBeforeAdjusting.getX();

      // Dimension holds ints, so the world deltas are truncated toward zero; 7.8 becomes 7.
      return new Dimension((int) deltaX, (int) deltaY);
    }

    /**
     * Width and height are adjusted in each direction, so to adjust a non rotated rectangle, the adjusting is applied to the edge which is located outside the center
     * of the current field rectangle. This functions rotates a dimension to the tilt of the current field rectangle.
     * 
     * @param p_rotAngle
     *          angle to rotate
     * @param p_event
     *          mouseevent with the current mouse point
     * @return adjusting width & height
     */
    private Dimension getUnRotatedAdjustingSize(double p_rotAngle, MouseEvent p_event)
    {
      Dimension size = getAdjustingSize(p_event);

      // Rotating the delta back by the field's rotation gives the mouse movement along the field's
      // own width and height axes. Converting to Dimension drops fractions toward zero, so 12.9
      // becomes 12 and -0.7 becomes 0.
      RealWorldPoint rotatedPoint = RealWorldPoint.createFromWorldCoordinates(size.getWidth(), size.getHeight());
      // rotate in opposite direction
      rotatedPoint = rotatedPoint.rotate(-1.0 * p_rotAngle);

      return new Dimension((int) rotatedPoint.getX(), (int) rotatedPoint.getY());
    }

    /**
     * Applies the mouse event to the passed fieldrect clone N.B. The current mouse point is provided by the MouseEvent, The base point before adjusting is
     * m_basePointBeforeAdjusting. This method depends on this value and thus shouldn't called while m_basePointBeforeAdjusting is null.
     *
     * @param p_rect
     *          a copy of a fieldrect to adjust using the action currently advised.
     * @param p_event
     *          the MouseEvent
     * @return p_rect with the adjustments applied to or null if the adjusting point currently active is not valid
     */
    private FieldDyn adjustField(FieldDyn p_rect, MouseEvent p_event)
    {

      // Height, width and maximum height use the delta in the field's own axes; the model point
      // uses the plain world delta.
      if ((m_adjustMode == ADJUST_HEIGHT) || (m_adjustMode == ADJUST_WIDTH))
      {
        return adjustField(p_rect, getUnRotatedAdjustingSize(p_rect.getRotAngle(), p_event));
      }
      else if (m_adjustMode == ADJUST_HEIGHT_MAX)
      {
        return adjustField(p_rect, getUnRotatedAdjustingSize(p_rect.getRotAngle(), p_event));
      }
      else if (m_adjustMode == ADJUST_MODELPOINT)
      {
        return adjustModelPoint(p_rect, getAdjustingSize(p_event));
      }
      else if (m_adjustMode == ADJUST_ROTATION)
      {
        return adjustRotation(p_rect, p_event);
      }
      else if (m_adjustMode == ADJUST_NONE)
      {
        return null;
      }
      throw new IllegalArgumentException("Unknown adjust mode: " + m_adjustMode);
    }

    /**
     * Applies the mouse dimmension to the passed fieldrect.
     *
     * @param p_rect
     *          a copy of a fieldrect to adjust using the action currently advised.
     * @param p_dimension
     *          the computed dimension to apply to the field rect
     * @return p_rect with the adjustments applied to
     */
    private FieldDyn adjustField(FieldDyn p_rect, Dimension p_dimension)
    {
      switch (m_adjustMode)
      {
        case ADJUST_HEIGHT:
          p_rect.adjustHeight(p_dimension.height);
          break;
        case ADJUST_WIDTH:
          p_rect.adjustWidth(p_dimension.width);
          break;
        case ADJUST_HEIGHT_MAX:
          p_rect.adjustHeightMax(p_dimension.height);
          break;
      }
      return p_rect;
    }

    private FieldDyn adjustModelPoint(FieldDyn p_rect, Dimension p_dimension)
    {
      RealWorldPoint newModelPoint = p_rect.getModelPoint().translate(p_dimension.getWidth(), p_dimension.getHeight());
      p_rect.adjustToNewModelPoint(newModelPoint);
      return p_rect;
    }

    private FieldDyn adjustRotation(FieldDyn p_rect, MouseEvent p_event)
    {
      
      RealWorldPoint model = p_rect.getModelPoint();
      RealWorldPoint firstDragPoint = m_basePointBeforeAdjusting;
      RealWorldPoint lastDragPoint = getRealWorldPointFromMouseEvent(p_event);

      double angleModelToFirstDrag = Triangular.calcAngleToScanner((model.getX() - firstDragPoint.getX()),
          (model.getY() - firstDragPoint.getY()));
      double angleModelToLastDrag = Triangular.calcAngleToScanner((model.getX() - lastDragPoint.getX()),
          (model.getY() - lastDragPoint.getY()));
      double changedAngle = angleModelToLastDrag - angleModelToFirstDrag;

      // Keeps the change within (-180, 180], so crossing the 0/360 seam turns the short way. For
      // example, first 170 and last -170 give -340 + 360 = 20.
      if (changedAngle <= -180.0)
      {
        changedAngle = changedAngle + 360.0;
      }

      if (changedAngle > 180.0)
      {
        changedAngle = changedAngle - 360.0;
      }

      p_rect.adjustRotation(changedAngle);
      return p_rect;
    }

    @Override
    public void mouseReleased(MouseEvent p_event)
    {
      // A adjusting action is active?
      if (m_basePointBeforeAdjusting != null)
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
        try
        {
          FieldDyn newRect = (FieldDyn) m_model.getWorkingFieldData().getFieldDyn().clone();
          adjustField(newRect, p_event);

          // Let controller decide if rect is ok
          if (m_controller.isFieldRectInRange(newRect))
          {
            m_model.getWorkingFieldData().setFieldDyn(newRect);
          }
          // otherwise apply the last temporary field
          else if (m_model.getWorkingFieldData().getTempFieldDyn() != null)
          {
            FieldDyn tmpNewRect = m_model.getWorkingFieldData().getTempFieldDyn();
            m_model.getWorkingFieldData().getFieldDyn().adjustFieldRect(tmpNewRect.getModelPoint(), tmpNewRect.getRotAngle(), tmpNewRect.getDimension());
          }

          // Copy has been forwarded to model and is worked upon there
          m_adjustMode = ADJUST_NONE;
          m_model.setRectNumericEditedPoint(m_adjustMode);
          // The temp field is cleared after committing, so no preview is drawn over the real field
          // any more.
          m_model.getWorkingFieldData().setTempFieldDyn(null);
          // and update the view
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          m_controller.updateUndoRedo(); // remember move
          m_model.setEditChanged(true);
        }
        catch (CloneNotSupportedException p_ex)
        {

        }
        catch (IllegalArgumentException xferror)
        {
          // zeig das Feld nochmal wie es vorher war
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw xferror ;
        }
      }
    }
  }

  /**
   * Edits radial fields (type 0) by dragging the distance and angle handles in edit mode 3.
   * Changes are made on a clone and checked with isFieldRadInRange.
   */
  protected class FieldRadEditorMouseListener extends MouseAdapter implements MouseMotionListener
  {

    private static final int ADJUST_NONE = 0;

    private static final int ADJUST_ENDDIST = 5;

    private static final int ADJUST_FIRSTANGLE = 6;

    private static final int ADJUST_LASTANGLE = 7;

    private int m_adjustMode = ADJUST_NONE;

    private RealWorldPoint m_basePointBeforeAdjusting = null;

    private boolean isPointNearOtherPoint(RealWorldPoint p_point, RealWorldPoint p_other)
    {
      int radius = 10;
      Point2D p1 = getGraphicsPoint(p_point);
      Point2D p2 = getGraphicsPoint(p_other);
      return (int) p1.distance(p2) <= radius;
    }

    protected int getNearAdjustingPoint(RealWorldPoint p_point)
    {
      FieldData fieldData = m_model.getWorkingFieldData();

      if (isPointNearOtherPoint(p_point, fieldData.getFieldRad().getDistAdjustPoint()))
      {
        return ADJUST_ENDDIST;
      }
      else if (isPointNearOtherPoint(p_point, fieldData.getFieldRad().getFirstAngleAdjustPoint()))
      {
        return ADJUST_FIRSTANGLE;
      }
      else if (isPointNearOtherPoint(p_point, fieldData.getFieldRad().getLastAngleAdjustPoint()))
      {
        return ADJUST_LASTANGLE;
      }
      return ADJUST_NONE;
    }


    @Override
    public void mouseDragged(MouseEvent p_event)
    {
      super.mouseDragged(p_event);
      // A adjusting action is active?
      if (m_basePointBeforeAdjusting != null)
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
        try
        {
          FieldRad newRect = (FieldRad) m_model.getWorkingFieldData().getFieldRad().clone();
          adjustField(newRect, p_event);
          // Let controller decide if view on temp field rect is allowed
          if (m_controller.isFieldRadInRange(newRect))
          {
            m_model.getWorkingFieldData().setTempFieldRad(newRect);
          }
          // and update the view
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
        }
        catch (CloneNotSupportedException p_ex)
        {

        }
        catch (IllegalArgumentException xferror)
        {
          // zeig das Feld nochmal wie es vorher war
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw xferror ;
        }
      }
    }

    @Override
    public void mouseMoved(MouseEvent p_event)
    {
      super.mouseMoved(p_event);
      if (isMouseWithinScannerRange(p_event))
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
      }
    }

    @Override
    public void mousePressed(MouseEvent p_event)
    {
      if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT)
      {
        RealWorldPoint point = getRealWorldPointFromMouseEvent(p_event);
        m_adjustMode = getNearAdjustingPoint(point);
        if (m_adjustMode != ADJUST_NONE)
        {
          m_model.setRadNumericEditedPoint(m_adjustMode);
          m_basePointBeforeAdjusting = point;
        }
      }
    }

    /**
     * Applies the mouse event to the passed fieldrad clone N.B. The current mouse point is provided by the MouseEvent, The base point before adjusting is
     * m_basePointBeforeAdjusting. This method depends on this value and thus shouldn't called while m_basePointBeforeAdjusting is null.
     *
     * @param p_rect
     *          a copy of a fieldrad to adjust using the action currently advised.
     * @param p_event
     *          the MouseEvent
     * @return the adjusted field or null if the adjusting point currently active is not valid
     */
    private FieldRad adjustField(FieldRad p_rect, MouseEvent p_event)
    {

      if (m_adjustMode == ADJUST_ENDDIST)
      {
        // Distance and angle change by their difference from the press point, applied to a fresh
        // clone of the committed field each time.
        return p_rect.adjustEndDist(getAdjustingDistance(p_event));
      }
      else if (m_adjustMode == ADJUST_FIRSTANGLE)
      {
        return p_rect.adjustFirstAngle(getAdjustingAngle(p_event));
      }
      else if (m_adjustMode == ADJUST_LASTANGLE)
      {
        return p_rect.adjustLastAngle(getAdjustingAngle(p_event));
      }
      else if (m_adjustMode == ADJUST_NONE)
      {
        return null;
      }
      throw new IllegalArgumentException("Unknown adjust mode: " + m_adjustMode);
    }


    private double getAdjustingDistance(MouseEvent p_event)
    {
      RealWorldPoint point = getRealWorldPointFromMouseEvent(p_event);
      double deltaDistance = point.getDistance() - m_basePointBeforeAdjusting.getDistance();
      return deltaDistance;
    }

    private double getAdjustingAngle(MouseEvent p_event)
    {
      RealWorldPoint point = getRealWorldPointFromMouseEvent(p_event);
      double deltaAngle = point.getAngle() - m_basePointBeforeAdjusting.getAngle();
      return deltaAngle;
    }

    @Override
    public void mouseReleased(MouseEvent p_event)
    {
      // A adjusting action is active?
      if (m_basePointBeforeAdjusting != null)
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
        try
        {
          FieldRad newRect = (FieldRad) m_model.getWorkingFieldData().getFieldRad().clone();
          adjustField(newRect, p_event);

          // Let controller decide if rect is ok
          if (m_controller.isFieldRadInRange(newRect))
          {
            m_model.getWorkingFieldData().setFieldRad(newRect);
          }
          else if (m_model.getWorkingFieldData().getTempFieldRad() != null)
          {
            m_model.getWorkingFieldData().getTempFieldRad();
          }

          // Copy has been forwarded to model and is worked upon there
          m_adjustMode = ADJUST_NONE;
          m_model.setRadNumericEditedPoint(m_adjustMode);
          m_model.getWorkingFieldData().setTempFieldRad(null);
          // and update the view
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL); // trigger fieldmodelChanged to update model point
                                                                                    // if numeric editor is active.
          m_controller.updateUndoRedo(); // remember move
          m_model.setEditChanged(true);
        }
        catch (CloneNotSupportedException p_ex)
        {

        }
        catch (IllegalArgumentException xferror)
        {
          // zeig das Feld nochmal wie es vorher war
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw xferror ;
        }
      }

    }
  }

  /**
   * Edits rectangular fields (type 1) by dragging handles in edit mode 3. It follows the same
   * clone, range-check and fallback rules as FieldDynEditorMouseListener.
   */
  protected class FieldRectEditorMouseListener extends MouseAdapter implements MouseMotionListener
  {

    private static final int ADJUST_NONE = 0;

    private static final int ADJUST_MODELPOINT = 1;

    private static final int ADJUST_HEIGHT = 2;

    private static final int ADJUST_WIDTH = 3;

    private static final int ADJUST_ROTATION = 4;

    private int m_adjustMode = ADJUST_NONE;

    private RealWorldPoint m_basePointBeforeAdjusting = null;

    private boolean isPointNearOtherPoint(RealWorldPoint p_point, RealWorldPoint p_other)
    {
      int radius = 10;
      Point2D p1 = getGraphicsPoint(p_point);
      Point2D p2 = getGraphicsPoint(p_other);
      return (int) p1.distance(p2) <= radius;
    }

    protected int getNearAdjustingPoint(RealWorldPoint p_point)
    {
      FieldData fieldData = m_model.getWorkingFieldData();

      // Test order decides overlapping handles: model point, then height, width and rotation.
      if (isPointNearOtherPoint(p_point, fieldData.getFieldRect().getModelPoint()))
      {
        return ADJUST_MODELPOINT;
      }
      else if (isPointNearOtherPoint(p_point, fieldData.getFieldRect().getHeightAdjustingPoint()))
      {
        return ADJUST_HEIGHT;
      }
      else if (isPointNearOtherPoint(p_point, fieldData.getFieldRect().getWidthAdjustingPoint()))
      {
        return ADJUST_WIDTH;
      }
      else if (isPointNearOtherPoint(p_point, getFieldRectRotationAdjustingPoint(fieldData.getFieldRect())))
      {
        return ADJUST_ROTATION;
      }
      return ADJUST_NONE;
    }


    @Override
    public void mouseDragged(MouseEvent p_event)
    {
      super.mouseDragged(p_event);
      // A adjusting action is active?
      if (m_basePointBeforeAdjusting != null)
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
        try
        {
          // Each event starts again from the committed rectangle, so the delta from the press
          // point is the whole change.
          FieldRect newRect = (FieldRect) m_model.getWorkingFieldData().getFieldRect().clone();
          adjustField(newRect, p_event);
          // Let controller decide if view on temp field rect is allowed
          if (m_controller.isFieldRectInRange(newRect))
          {
            m_model.getWorkingFieldData().setTempFieldRect(newRect);
          }
          // and update the view
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
        }
        catch (CloneNotSupportedException p_ex)
        {

        }
        catch (IllegalArgumentException xferror)
        {
          // zeig das Feld nochmal wie es vorher war
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw xferror ;
        }
      }
    }

    @Override
    public void mouseMoved(MouseEvent p_event)
    {
      super.mouseMoved(p_event);
      if (isMouseWithinScannerRange(p_event))
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
      }
    }

    @Override
    public void mousePressed(MouseEvent p_event)
    {
      if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT)
      {
        RealWorldPoint point = getRealWorldPointFromMouseEvent(p_event);
        m_adjustMode = getNearAdjustingPoint(point);
        if (m_adjustMode != ADJUST_NONE)
        {
          m_model.setRectNumericEditedPoint(m_adjustMode);
          m_basePointBeforeAdjusting = point;
        }
      }
    }

    /**
     * Gets width and height difference caused by mouse dragging.
     * 
     * @param p_event
     *          the MouseEvent
     * @return a Dimension that contains the difference between drag source point and current mouse point
     */
    private Dimension getAdjustingSize(MouseEvent p_event)
    {
      RealWorldPoint point = getRealWorldPointFromMouseEvent(p_event);

      double deltaY = point.getY() - m_basePointBeforeAdjusting.getY();
      double deltaX = point.getX() - m_basePointBeforeAdjusting.getX();

      return new Dimension((int) deltaX, (int) deltaY);
    }

    /**
     * Width and height are adjusted in each direction, so to adjust a non rotated rectangle, the adjusting is applied to the edge which is located outside the center
     * of the current field rectangle. This functions rotates a dimension to the tilt of the current field rectangle.
     * 
     * @param p_rotAngle
     *          angle to rotate
     * @param p_event
     *          mouseevent with the current mouse point
     * @return adjusting width & height
     */
    private Dimension getUnRotatedAdjustingSize(double p_rotAngle, MouseEvent p_event)
    {
      Dimension size = getAdjustingSize(p_event);

      // Turns the world delta into the rectangle's own axes; fractions are dropped toward zero.
      RealWorldPoint rotatedPoint = RealWorldPoint.createFromWorldCoordinates(size.getWidth(), size.getHeight());
      // rotate in opposite direction
      rotatedPoint = rotatedPoint.rotate(-1.0 * p_rotAngle);

      return new Dimension((int) rotatedPoint.getX(), (int) rotatedPoint.getY());
    }

    /**
     * Applies the mouse event to the passed fieldrect clone N.B. The current mouse point is provided by the MouseEvent, The base point before adjusting is
     * m_basePointBeforeAdjusting. This method depends on this value and thus shouldn't called while m_basePointBeforeAdjusting is null.
     *
     * @param p_rect
     *          a copy of a fieldrect to adjust using the action currently advised.
     * @param p_event
     *          the MouseEvent
     * @return p_rect with the adjustments applied to or null if the adjusting point currently active is not valid
     */
    private FieldRect adjustField(FieldRect p_rect, MouseEvent p_event)
    {

      if ((m_adjustMode == ADJUST_HEIGHT) || (m_adjustMode == ADJUST_WIDTH))
      {
        return adjustField(p_rect, getUnRotatedAdjustingSize(p_rect.getRotAngle(), p_event));
      }
      else if (m_adjustMode == ADJUST_MODELPOINT)
      {
        return adjustModelPoint(p_rect, getAdjustingSize(p_event));
      }
      else if (m_adjustMode == ADJUST_ROTATION)
      {
        return adjustRotation(p_rect, p_event);
      }
      else if (m_adjustMode == ADJUST_NONE)
      {
        return null;
      }
      throw new IllegalArgumentException("Unknown adjust mode: " + m_adjustMode);
    }

    /**
     * Applies the mouse dimmension to the passed fieldrect.
     *
     * @param p_rect
     *          a copy of a fieldrect to adjust using the action currently advised.
     * @param p_dimension
     *          the computed dimension to apply to the field rect
     * @return p_rect with the adjustments applied to
     */
    private FieldRect adjustField(FieldRect p_rect, Dimension p_dimension)
    {
      switch (m_adjustMode)
      {
        case ADJUST_HEIGHT:
          p_rect.adjustHeight(p_dimension.height);
          break;
        case ADJUST_WIDTH:
          p_rect.adjustWidth(p_dimension.width);
          break;
      }
      return p_rect;
    }

    private FieldRect adjustModelPoint(FieldRect p_rect, Dimension p_dimension)
    {
      RealWorldPoint newModelPoint = p_rect.getModelPoint().translate(p_dimension.getWidth(), p_dimension.getHeight());
      p_rect.adjustToNewModelPoint(newModelPoint);
      return p_rect;
    }

    private FieldRect adjustRotation(FieldRect p_rect, MouseEvent p_event)
    {
      RealWorldPoint model = p_rect.getModelPoint();
      RealWorldPoint firstDragPoint = m_basePointBeforeAdjusting;
      RealWorldPoint lastDragPoint = getRealWorldPointFromMouseEvent(p_event);

      double angleModelToFirstDrag = Triangular.calcAngleToScanner((model.getX() - firstDragPoint.getX()),
          (model.getY() - firstDragPoint.getY()));
      double angleModelToLastDrag = Triangular.calcAngleToScanner((model.getX() - lastDragPoint.getX()),
          (model.getY() - lastDragPoint.getY()));
      double changedAngle = angleModelToLastDrag - angleModelToFirstDrag;

      // Same normalisation as for dynamic fields: the result lies within (-180, 180].
      if (changedAngle <= -180.0)
      {
        changedAngle = changedAngle + 360.0;
      }

      if (changedAngle > 180.0)
      {
        changedAngle = changedAngle - 360.0;
      }

      p_rect.adjustRotation(changedAngle);
      return p_rect;
    }

    @Override
    public void mouseReleased(MouseEvent p_event)
    {
      // A adjusting action is active?
      if (m_basePointBeforeAdjusting != null)
      {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(p_event));
        try
        {
          FieldRect newRect = (FieldRect) m_model.getWorkingFieldData().getFieldRect().clone();
          adjustField(newRect, p_event);

          // Let controller decide if rect is ok
          if (m_controller.isFieldRectInRange(newRect))
          {
            m_model.getWorkingFieldData().setFieldRect(newRect);
          }
          // otherwise apply the last temporary field
          else if (m_model.getWorkingFieldData().getTempFieldRect() != null)
          {
            FieldRect tmpNewRect = m_model.getWorkingFieldData().getTempFieldRect();
            m_model.getWorkingFieldData().getFieldRect().adjustFieldRect(tmpNewRect.getModelPoint(), tmpNewRect.getRotAngle(), tmpNewRect.getDimension());
          }

          // Copy has been forwarded to model and is worked upon there
          m_adjustMode = ADJUST_NONE;
          m_model.setRectNumericEditedPoint(m_adjustMode);
          m_model.getWorkingFieldData().setTempFieldRect(null);
          // and update the view
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL); // trigger fieldmodelChanged to update model point if numeric editor is
                                                                                    // active.
          m_controller.updateUndoRedo(); // remember move
          m_model.setEditChanged(true);
        }
        catch (CloneNotSupportedException p_ex)
        {

        }
        catch (IllegalArgumentException xferror)
        {
          // zeig das Feld nochmal wie es vorher war
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw xferror ;
        }
      }
    }


  }
}
