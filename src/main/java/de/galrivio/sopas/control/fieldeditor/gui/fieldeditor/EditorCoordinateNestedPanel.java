/*
 * Draws and edits a group of scanner fields that are nested inside one another, taken from the ICC
 * background selection: 1-based field numbers that index the model's field data array. When the
 * config marks fieldsets as nested, the panel installs its own mouse listeners and draws each
 * selected field in its own shade on an orange-to-red ramp. Rectangles are mirrored, rotated and
 * shifted to the origin by this panel itself. An edit runs press, drag, release: the press picks a
 * handle and makes its field the working field, the drag shows a preview only while the
 * neighbour-distance and controller range checks pass, and the release either commits or falls
 * back to the last valid preview. Segment edits copy the first point and any dragged end points to
 * the other nested fields, with scaled distances; rectangle drawing, point adding and point
 * dragging use the superclass when fieldsets are not nested.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseColors;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldSeg;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.control.fieldeditor.model.scanview.MouseCoordinates;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Custom Panel which displays the Scan and the Fields the user wants to visualize Extension for
 * nested Fieldsets
 */
public class EditorCoordinateNestedPanel extends EditorCoordinatePanel {
  private static final long serialVersionUID = -5339422208519332149L;

  /**
   * Margin that isInNestedFieldRanges adds to every comparison between neighbouring nested fields.
   * With 30, a first radial field whose end distance is 800 needs the next field's end distance
   * below 770. The field is public, static and not final, so a change here affects every panel.
   */
  public static int MINIMUM_DISTANCE_BETWEEN = 30;


  @Override
  public void setFieldEditorModel(FieldEditorModel fieldEditorModel) {
    // The superclass runs first so that m_model is set before the nested flag is read from its
    // config. The three listeners are replaced only when fieldsets are nested; otherwise the
    // superclass listeners stay in place.
    super.setFieldEditorModel(fieldEditorModel);
    if (m_model.getFieldEvalConfig().isFieldsetNested()) {
      m_fieldRectEditorMouseListener = new FieldNestedRectEditorMouseListener();
      m_fieldRadEditorMouseListener = new FieldNestedRadEditorMouseListener();
      m_editorListener = new FieldNestedSegEditorMouseListener();
    }
  }


  @Override
  protected void drawTemporaryRectangleField(Graphics2D g) {
    // An out-of-range temporary rectangle is drawn first in orange, with the final flag set and no
    // points. The edit-colour pass then goes on top and highlights the point numbered by
    // getRectNumericEditedPoint, which is 1, 2, 3 or 6 from the rectangle listener.
    if (m_model.getWorkingFieldData().getTempFieldRectOutOfRange() != null) {
      drawField(g, m_model.getWorkingFieldData(), Color.orange, null, null, null, false,
          0, true);
    }

    drawField(g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON_EDIT, null, null,
        null, true, m_model.getRectNumericEditedPoint(), false);
  }


  @Override
  protected void drawTemporaryRadialField(Graphics2D g) {
    // Uses the same two passes as the rectangle case, but highlights with
    // getRadNumericEditedPoint, which is 5, 6 or 7 from the radial listener.
    if (m_model.getWorkingFieldData().getTempFieldRadOutOfRange() != null) {
      drawField(g, m_model.getWorkingFieldData(), Color.orange, null, null, null, false,
          0, true);
    }

    drawField(g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON_EDIT, null, null,
        null, true, m_model.getRadNumericEditedPoint(), false);
  }


  @Override
  protected void drawFields(Graphics2D g) {
    // Returns without drawing when nothing is selected, so the later iccSelection[i] - 1 lookups
    // never run on an empty array. Field data is fetched from the scanner adapter only when the
    // model holds none yet; after that the stored array is reused.
    int[] iccSelection = m_controller.getICCBackgroundFieldSelection();
    if (iccSelection.length == 0) {
      return;
    }
    int fieldsPerFieldset = m_model.getFieldEvalConfig().getFieldsPerFieldset();
    if (this.m_model.getFieldData() == null) {
      FieldData[] fieldData = m_controller.getScannerAdapter().retrieveFieldData();
      m_model.setFieldData(fieldData);
    }
    // Both branches receive the working field's type, which picks the drawing case inside them.
    if (m_model.getFieldEvalConfig().isFieldsetNested()) {
      drawNestedFields(g, m_model.getWorkingFieldData().getType(), iccSelection, fieldsPerFieldset);
    } else {
      drawFlexibleFields(g, m_model.getWorkingFieldData().getType(), iccSelection,
          fieldsPerFieldset);
    }
  }


  /**
   * This Method contains the modifications which have to be made for a custom fieldset configuration
   * 
   * @param g
   *          Graphics object
   * @param fieldType
   *          field type
   * @param iccSelection
   *          array which contains active fields
   * @param fieldsPerFieldset
   *          amount of fields per fieldset
   * 
   */
  private void drawNestedFields(Graphics2D g, int fieldType, int[] iccSelection,
      int fieldsPerFieldset) {
    // Sets the green step of the colour ramp. With 3 fields per fieldset the step is 65, so slot 0
    // gets Color(255,130,0), slot 1 gets (255,65,0) and slot 2 gets pure red. With 4 fields the
    // step is 48 and the top green is 144. A fieldset size of zero throws ArithmeticException
    // here.
    int fieldAmountVisualizationDivisor = 195 / fieldsPerFieldset;
    switch (fieldType) {
      case 0:
        // Each loop stops at the fieldset size or at the selection length, whichever is smaller,
        // so selections beyond the fieldset are ignored. Points are shown only in MODE_EDIT, and
        // the highlight index passed is the selected field number itself.
        for (int i = 0; (i < fieldsPerFieldset) && (i < iccSelection.length); ++i) {
          drawField(
              g,
              m_model.getFieldData()[iccSelection[i] - 1],
              new Color(255, (fieldsPerFieldset - i - 1) * fieldAmountVisualizationDivisor, 0),
              Color.BLACK,
              m_model.getEditMode() == FieldEditorModel.MODE_EDIT ? FieldBaseColors.POINT : null,
              FieldBaseColors.POINT_DISABLED, false, iccSelection[i], false);
        }
        break;

      case 1:
        for (int i = 0; (i < fieldsPerFieldset) && (i < iccSelection.length); ++i) {
          // Draws every selected field only while field data exists, and highlights each one with
          // the rectangle numeric edit point.
          if (m_model.getFieldData() != null)
            drawField(g, m_model.getFieldData()[iccSelection[i] - 1], new Color(255,
                (fieldsPerFieldset - i - 1) * fieldAmountVisualizationDivisor, 0), Color.BLACK,
                m_model.getEditMode() == FieldEditorModel.MODE_EDIT ? FieldBaseColors.POINT
                    : null, FieldBaseColors.POINT_DISABLED, false,
                m_model.getRectNumericEditedPoint(), false);
        }
        break;

      case 2:
        for (int i = 0; (i < fieldsPerFieldset) && (i < iccSelection.length); ++i) {
          // Draws only when the model mode is 0. Slot 0 shows the working field data, with points
          // whenever the edit mode is positive. The other slots draw stored data without points
          // through the shorter drawField overload.
          if (m_model.getMode() == 0)
            if (i == 0)
              drawField(
                  g,
                  m_model.getWorkingFieldData(),
                  new Color(255, (fieldsPerFieldset - i - 1) * fieldAmountVisualizationDivisor, 0),
                  Color.BLACK, m_model.getEditMode() > 0 ? FieldBaseColors.POINT
                      : null,
                  m_model.getEditMode() > 0 ? FieldBaseColors.POINT_DISABLED
                      : null);
            else
              drawField(
                  g,
                  m_model.getFieldData()[iccSelection[i] - 1],
                  new Color(255, (fieldsPerFieldset - i - 1) * fieldAmountVisualizationDivisor, 0),
                  Color.BLACK, null, null);
        }
        break;
      case 3:
        // Draws only the working field, in the standard polygon colour, without looping over the
        // selection.
        drawField(g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON, null,
            m_model.getEditMode() == FieldEditorModel.MODE_EDIT ? FieldBaseColors.POINT : null,
            FieldBaseColors.POINT_DISABLED, false, m_model.getRectNumericEditedPoint(), false);
        break;

      default:
        // Any other type is rejected. The message reads the type from the working field, which is
        // the same value drawFields passed in.
        throw new IllegalArgumentException("Field type not supported: "
            + m_model.getWorkingFieldData().getType());
    }
  }


  /**
   * This Method contains the modifications which have to be made for a custom fieldset configuration
   * 
   * @param g
   *          Graphics object
   * @param type
   *          field type
   * @param iccSelection
   *          array which contains active fields
   * @param fieldsPerFieldset
   *          amount of fields per fieldset
   * 
   */
  private void drawFlexibleFields(Graphics2D g, int type, int[] iccSelection, int fieldsPerFieldset) {
    // Holds the 1-based position of the selected field within the fieldset.
    int selectedField = m_model.getSelectedFieldInFieldset();

    // drawOrder lists 1-based positions so that the selected one sits in the last slot and is
    // painted last, on top. Example: 3 fields with selectedField 2 give [1, 3, 2]. If
    // selectedField is outside 1 to fieldsPerFieldset, the order stays [1, 2, 3].
    int[] drawOrder = new int[fieldsPerFieldset];
    int drawSlot = 0;
    int fieldAmountVisualizationDivisor = 195 / fieldsPerFieldset;
    for (int i = 1; i <= fieldsPerFieldset; ++i) {
      if (i == selectedField) {
        drawOrder[fieldsPerFieldset - 1] = i;
      } else {
        drawOrder[drawSlot] = i;
        ++drawSlot;
      }
    }

    // Draw inactive areas
    for (int i = 0; i < fieldsPerFieldset; ++i) {
      // Positions beyond the selection length are skipped. The ramp colour is worked out from the
      // position, but every position except the selected one is repainted in the background
      // colour, so only the selected field keeps its ramp shade.
      int index = drawOrder[i] - 1;
      if (index >= iccSelection.length) continue;
      Color color = new Color(255, (fieldsPerFieldset - index - 1) * fieldAmountVisualizationDivisor,
          0);
      // draw only active inner area of selected field
      if (index + 1 != selectedField) color = FieldBaseColors.FIELDPOLYGON_BACKGROUND;

      // The type cases match drawNestedFields, except that type 3 draws the working field once per
      // loop pass.
      switch (type) {
        case 0:
          drawField(g, m_model.getFieldData()[iccSelection[index] - 1], color, null, null, null);
          break;

        case 1:
          if (m_model.getFieldData() != null)
            drawField(g, m_model.getFieldData()[iccSelection[index] - 1], color, Color.BLACK, null,
                null);
          break;

        case 2:
          if (m_model.getMode() == 0)
            drawField(g, m_model.getFieldData()[iccSelection[index] - 1], color, null, null, null);
          break;
        case 3:
          drawField(g, m_model.getWorkingFieldData(), FieldBaseColors.FIELDPOLYGON, null, null, null);
          break;

        default:
          throw new IllegalArgumentException("Field type not supported: "
              + m_model.getWorkingFieldData().getType());
      }
    }

    // Draw points
    for (int i = 0; (i < fieldsPerFieldset) && (i < iccSelection.length); ++i) {
      Color pointColor = m_model.getEditMode() > 0 ? FieldBaseColors.POINT
          : null;
      Color disabledPointColor = m_model.getEditMode() > 0 ? FieldBaseColors.POINT_DISABLED
          : null;
      // disable all points except those of the selected field
      if (i + 1 != selectedField) {
        pointColor = null;
        disabledPointColor = null;
      }
      drawField(g, m_model.getFieldData()[iccSelection[i] - 1], null, Color.BLACK, pointColor,
          disabledPointColor);
    }

  }


  @Override
  protected void drawRectField(Graphics2D g, FieldRect rect, Color fieldPolyBgColor,
      Color fieldPolyColor, Color pointColor, boolean isTemp, int highlightedPointIndex,
      boolean fieldInDanger) {

    // When fieldsets are not nested, drawing is left to the superclass unchanged.
    if (!m_model.getFieldEvalConfig().isFieldsetNested()) {
      super.drawRectField(g, rect, fieldPolyBgColor, fieldPolyColor, pointColor, isTemp,
          highlightedPointIndex, fieldInDanger);
    } else {

      // A null rectangle draws nothing.
      if (rect == null) return;

      // The corners and all three adjusting handles go through the same transforms, so the handles
      // stay lined up with the drawn polygon.
      RealWorldPoint[] corners = rect.getCartesianCornerPoints();
      RealWorldPoint mirrored_widthPoint = rect.getWidthAdjustingPoint();
      RealWorldPoint mirrored_leftPoint = rect.getLeftAdjustingPoint();
      RealWorldPoint mirrored_heightPoint = rect.getHeightAdjustingPoint();
      // This array receives the screen points. The transformed world points stay
      // in corners.
      Point2D[] screenCorners = new Point2D[corners.length];

      // Mirror scan data
      if (m_scanViewModel.getScannerConfig().isScanDataMirroringActive()) {
        // Mirroring comes before rotation and is applied to every corner and handle with the same
        // half range.
        double halfScanRange = 90;
        for (int i = 0; i < screenCorners.length; ++i) {
          corners[i] = corners[i].mirror(halfScanRange);
        }
        mirrored_widthPoint = mirrored_widthPoint.mirror(halfScanRange);
        mirrored_leftPoint = mirrored_leftPoint.mirror(halfScanRange);
        mirrored_heightPoint = mirrored_heightPoint.mirror(halfScanRange);
      }

      // Rotate
      if (m_scanViewModel.getViewAngle() != 0.0) {
        // The rotation step is skipped when the view angle is 0.0.
        for (int i = 0; i < screenCorners.length; ++i) {
          corners[i] = corners[i].rotate(m_scanViewModel.getViewAngle());
        }
        mirrored_widthPoint = mirrored_widthPoint.rotate(m_scanViewModel.getViewAngle());
        mirrored_leftPoint = mirrored_leftPoint.rotate(m_scanViewModel.getViewAngle());
        mirrored_heightPoint = mirrored_heightPoint.rotate(m_scanViewModel.getViewAngle());
      }

      // Convert to graphics points
      for (int i = 0; i < screenCorners.length; ++i) {
        // Each transformed corner is also passed to m_zoomPoints, next to its conversion to a
        // screen point.
        screenCorners[i] = getGraphicsPoint(corners[i]);
        m_zoomPoints.setPoints(corners[i]);
      }

      Point2D widthPoint = getGraphicsPoint(mirrored_widthPoint);
      Point2D leftPoint = getGraphicsPoint(mirrored_leftPoint);
      Point2D heightPoint = getGraphicsPoint(mirrored_heightPoint);

      GeneralPath fieldPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

      // Graphics points are shifted right by the origin x and flipped vertically as origin y minus
      // point y, because Java2D y grows downward. The even-odd path is closed back to the first
      // corner.
      fieldPolygon.moveTo(screenCorners[0].getX() + m_scanViewModel.getOrigin().getX(),
          m_scanViewModel.getOrigin().getY() - screenCorners[0].getY());
      for (int i = 1; i < screenCorners.length; ++i) {
        fieldPolygon.lineTo(screenCorners[i].getX() + m_scanViewModel.getOrigin().getX(),
            m_scanViewModel.getOrigin().getY() - screenCorners[i].getY());
      }
      fieldPolygon.closePath();

      // The fill happens before the outline, so the outline stays visible; a null colour skips
      // that step.
      if (fieldPolyBgColor != null) {
        g.setColor(fieldPolyBgColor);
        g.fill(fieldPolygon);
      }

      if (fieldPolyColor != null) {
        g.setColor(fieldPolyColor);
        g.draw(fieldPolygon);
      }

      // Draw points
      Point2D modelPoint = screenCorners[0];
      // The rectangle angle is taken in degrees and negated before conversion, so 30 becomes about
      // -0.5236 radians for drawPoint.
      double rotation_rad = Math.toRadians(rect.getRotAngle() * -1);

      // Draws the width, left and height handles, then calls this method again with a black
      // outline and no point colour. That null point colour stops the recursion after one level,
      // and it puts the outline above the handles.
      if (pointColor != null) {
        drawPoint(g, widthPoint, pointColor, rotation_rad);
        drawPoint(g, leftPoint, pointColor, rotation_rad);
        drawPoint(g, heightPoint, pointColor, rotation_rad);
        drawRectField(g, rect, null, Color.BLACK, null, false, 0, false);
      }
      // The highlight codes match the rectangle listener: 1 is the model point, which is the first
      // screen corner, 2 is height, 3 is width and 6 is left. Any other value, 4 included, adds
      // nothing.
      if (highlightedPointIndex > 0) {
        switch (highlightedPointIndex) {
          case 1:
            drawPoint(g, modelPoint, FieldBaseColors.POINT_EDIT, rotation_rad);
            break;
          case 2:
            drawPoint(g, heightPoint, FieldBaseColors.POINT_EDIT, rotation_rad);
            break;
          case 3:
            drawPoint(g, widthPoint, FieldBaseColors.POINT_EDIT, rotation_rad);
            break;
          case 6:
            drawPoint(g, leftPoint, FieldBaseColors.POINT_EDIT, rotation_rad);
            break;
          default:
            // nothing to do
        }
      }
    }
  }


  /**
   * Left empty, so this panel draws nothing through this hook.
   */
  @Override
  protected void drawBackgroundFieldRectangles(Graphics2D g) {
  }


  /**
   * Left empty, so this panel draws nothing through this hook either.
   */
  @Override
  protected void drawBackgroundFields(Graphics2D g) {
  }


  /**
   * Check if the rectangle keeps the minimum distance to the neighbouring fields of the nested
   * fieldset
   * 
   * @return true if the rectangle lies within the allowed range
   */
  private boolean isInNestedFieldRanges(FieldRect fieldRect) {
    // The first selected field must enclose the next one by the margin on every compared
    // coordinate. Corners 0 and 3 must lie further left (smaller x), corners 1 and 2 further
    // right, and corners 2 and 3 higher (larger y). Example: if the next field's corner 0 has x =
    // -200, this corner 0 must be below -230.
    int[] nestedFields = m_controller.getICCBackgroundFieldSelection();
    int currentField = m_model.getWorkingFieldIndex();
    RealWorldPoint[] corners = fieldRect.getCartesianCornerPoints();
    if (currentField == nestedFields[0]) {
      RealWorldPoint[] cornersOfNextField =
          m_model.getFieldData()[nestedFields[1] - 1].getFieldRect().getCartesianCornerPoints();
      return ((corners[0].getX() < cornersOfNextField[0].getX() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[1].getX() > cornersOfNextField[1].getX() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[2].getX() > cornersOfNextField[2].getX() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[2].getY() > cornersOfNextField[2].getY() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[3].getX() < cornersOfNextField[3].getX() - MINIMUM_DISTANCE_BETWEEN) && (corners[3]
          .getY() > cornersOfNextField[3].getY() + MINIMUM_DISTANCE_BETWEEN));
    } else if (currentField == nestedFields[nestedFields.length - 1]) {
      // The last selected field must lie inside the previous one by the margin. In addition it
      // must straddle x = 0, with corner 0 left of it and corner 1 right of it. The distances of
      // corners 0 and 1 must sum to more than 600, and corner 3 must have y above the minimum
      // field point sensor distance.
      RealWorldPoint[] cornersOfLastField =
          m_model.getFieldData()[nestedFields[nestedFields.length - 2] - 1].getFieldRect()
              .getCartesianCornerPoints();
      return ((corners[0].getX() > cornersOfLastField[0].getX() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[1].getX() < cornersOfLastField[1].getX() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[2].getX() < cornersOfLastField[2].getX() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[2].getY() < cornersOfLastField[2].getY() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[3].getX() > cornersOfLastField[3].getX() + MINIMUM_DISTANCE_BETWEEN) && (corners[3]
          .getY() < cornersOfLastField[3].getY() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[0].getX() < 0) && (corners[1].getX() > 0)
          && (corners[0].getDistance() + corners[1].getDistance() > 600) && (corners[3].getY() > m_model
          .getFieldEvalConfig().getMinFieldPntSensorDistance()));
    } else {
      // A middle field is found by a linear search of the selection. It must then pass both
      // checks: enclosing the next field and lying inside the previous one.
      int currentFieldPosInFieldConfig = 0;
      for (; nestedFields[currentFieldPosInFieldConfig] != currentField
          && currentFieldPosInFieldConfig < nestedFields.length; ++currentFieldPosInFieldConfig) {
      }
      RealWorldPoint[] cornersOfNextField =
          m_model.getFieldData()[nestedFields[currentFieldPosInFieldConfig + 1] - 1].getFieldRect()
              .getCartesianCornerPoints();
      RealWorldPoint[] cornersOfLastField =
          m_model.getFieldData()[nestedFields[currentFieldPosInFieldConfig - 1] - 1].getFieldRect()
              .getCartesianCornerPoints();

      return ((corners[0].getX() < cornersOfNextField[0].getX() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[1].getX() > cornersOfNextField[1].getX() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[2].getX() > cornersOfNextField[2].getX() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[2].getY() > cornersOfNextField[2].getY() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[3].getX() < cornersOfNextField[3].getX() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[3].getY() > cornersOfNextField[3].getY() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[0].getX() > cornersOfLastField[0].getX() + MINIMUM_DISTANCE_BETWEEN)
          && (corners[1].getX() < cornersOfLastField[1].getX() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[2].getX() < cornersOfLastField[2].getX() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[2].getY() < cornersOfLastField[2].getY() - MINIMUM_DISTANCE_BETWEEN)
          && (corners[3].getX() > cornersOfLastField[3].getX() + MINIMUM_DISTANCE_BETWEEN) && (corners[3]
          .getY() < cornersOfLastField[3].getY() - MINIMUM_DISTANCE_BETWEEN));

    }
  }


  /**
   * Check if the radial field keeps the minimum distance to the neighbouring fields of the nested
   * fieldset
   * 
   * @return true if the radial field lies within the allowed range
   */
  private boolean isInNestedFieldRanges(FieldRad fieldRad) {
    // Radial fields are compared only by end distance, plus the angle span for the first field.
    // The first field needs an end distance above the next field's plus the margin, so 1030 or
    // more strictly for a neighbour at 1000. Its last angle minus its first angle must also exceed
    // 30.
    int[] nestedFields = m_controller.getICCBackgroundFieldSelection();
    int currentField = m_model.getWorkingFieldIndex();
    double endPoint = fieldRad.getEndDist();
    if (currentField == nestedFields[0]) {
      double nextFieldEndPoint =
          m_model.getFieldData()[nestedFields[1] - 1].getFieldRad().getEndDist();
      return (endPoint > nextFieldEndPoint + MINIMUM_DISTANCE_BETWEEN)
          && (fieldRad.getLastAngle() - fieldRad.getFirstAngle() > 30);
    } else if (currentField == nestedFields[nestedFields.length - 1]) {
      // The last field needs an end distance below the previous field's minus the margin and above
      // the minimum field point sensor distance.
      double lastFieldEndPoint =
          m_model.getFieldData()[nestedFields[nestedFields.length - 2] - 1].getFieldRad()
              .getEndDist();
      return (endPoint < lastFieldEndPoint - MINIMUM_DISTANCE_BETWEEN)
          && (endPoint > m_model.getFieldEvalConfig().getMinFieldPntSensorDistance());
    } else {
      // A middle field's end distance must lie strictly between next plus margin and previous
      // minus margin. With neighbours at 1000 and 1500, that is between 1030 and 1470.
      int currentFieldPosInFieldConfig = 0;
      for (; nestedFields[currentFieldPosInFieldConfig] != currentField
          && currentFieldPosInFieldConfig < nestedFields.length; ++currentFieldPosInFieldConfig) {
      }
      double nextFieldEndPoint =
          m_model.getFieldData()[nestedFields[currentFieldPosInFieldConfig + 1] - 1].getFieldRad()
              .getEndDist();
      double lastFieldEndPoint =
          m_model.getFieldData()[nestedFields[currentFieldPosInFieldConfig - 1] - 1].getFieldRad()
              .getEndDist();
      return ((nextFieldEndPoint + MINIMUM_DISTANCE_BETWEEN) < endPoint)
          && (endPoint < (lastFieldEndPoint - MINIMUM_DISTANCE_BETWEEN));
    }
  }


  @Override
  protected void addFieldPoint(MouseCoordinates mousePos) {
    // When fieldsets are not nested, adding points is left to the superclass.
    if (!m_model.getFieldEvalConfig().isFieldsetNested()) {
      super.addFieldPoint(mousePos);
    } else {
      // The angle index comes from the mouse angle. Mode 1 puts the rounded mouse distance in the
      // first distance argument and mode 0 puts it in the second; the other argument is
      // Integer.MAX_VALUE.
      FieldPointRad fieldPoint =
          new FieldPointRad(AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(),
              mousePos.getAngle()), m_model.getMode() == 1 ? Math.round((float) mousePos.getDistance())
              : Integer.MAX_VALUE, m_model.getMode() == 0 ? Math.round((float) mousePos.getDistance())
              : Integer.MAX_VALUE, m_model.getWorkingFieldData());

      FieldSeg fieldSeg = null;
      // The new point is tried on a clone of the working segment. The result is kept only as a
      // temporary segment, never written to the stored one here.
      try {
        fieldSeg = (FieldSeg) m_model.getWorkingFieldData().getFieldSeg().clone();
      } catch (CloneNotSupportedException e) {
      }
      // Add point if allowed
      if (fieldSeg.isAddFieldPointAllowed(fieldPoint, m_model.getFieldEvalConfig())) {
        // An end distance below the minimum sensor distance, or still at Integer.MAX_VALUE, is
        // raised to that minimum. In mode 1 the end distance is always Integer.MAX_VALUE at this
        // point, so the minimum is always applied.
        if ((fieldPoint.getEndDist() < m_model.getFieldEvalConfig().getMinFieldPntSensorDistance())
            || (fieldPoint.getEndDist() == Integer.MAX_VALUE)) {
          fieldPoint.setEndDist(m_model.getFieldEvalConfig().getMinFieldPntSensorDistance(),
              m_model.getFieldEvalConfig());
        }
        fieldSeg.addFieldPoint(fieldPoint, m_model.getFieldEvalConfig());
        m_model.getWorkingFieldData().setTempFieldSeg(fieldSeg);

        // Only the first point of a segment is copied to the nested fields. Each selected field's
        // own stored segment gets a scaled clone and is then set as its temporary segment. Later
        // points go only to the working temporary segment.
        if (fieldSeg.getPointCount() == 1) {
          int[] nestedFields = m_controller.getICCBackgroundFieldSelection();
          if (nestedFields.length == 0) {
            return;
          }
          for (int i = 0; i < nestedFields.length; ++i) {
            FieldSeg nextField = m_model.getFieldData()[nestedFields[i] - 1].getFieldSeg();
            FieldPointRad fieldPointForNestedField = null;
            try {
              fieldPointForNestedField = (FieldPointRad) fieldPoint.clone();
            } catch (CloneNotSupportedException e) {
              e.printStackTrace();
            }
            int fieldsPerFieldset = m_model.getFieldEvalConfig().getFieldsPerFieldset();
            // each further nested field is placed closer to the sensor
            int decreasePercentage = 100 / fieldsPerFieldset;
            if (fieldsPerFieldset == 3) {
              decreasePercentage = 25;
            }
            // The end distance is scaled by (150 - step * i) / 150. With 3 fields and an end
            // distance of 1500, slot 0 keeps 1500, slot 1 gets 125 * 1500 / 150 = 1250 and slot 2
            // gets 1000.
            fieldPointForNestedField.setEndDist((150 - decreasePercentage * i)
                * fieldPointForNestedField.getEndDist() / 150, m_model.getFieldEvalConfig());

            nextField.addFieldPoint(fieldPointForNestedField, m_model.getFieldEvalConfig());
            m_model.getFieldData()[nestedFields[i] - 1].setTempFieldSeg(nextField);
          }
        }
      }
    }
  }


  @Override
  protected boolean dragMarkedPoints(double xOffset, double yOffset, boolean markedForEdit) {
    // When fieldsets are not nested, dragging is left to the superclass.
    if (!m_model.getFieldEvalConfig().isFieldsetNested()) {
      return super.dragMarkedPoints(xOffset, yOffset, markedForEdit);
    }
    // The move happens in screen space. The current points become graphics points through their
    // end point (mode 0) or start point (otherwise), are shifted by the offsets, and are then
    // turned back into an angle index and a grid-scaled distance.
    FieldPointRad[] oldPoints = m_model.getCurrentPoints();
    Point2D[] oldPointsConverted = new Point2D[oldPoints.length];

    // convert from radial to Point2D
    for (int i = 0; i < oldPointsConverted.length; ++i) {
      if (m_model.getMode() == 0) {
        oldPointsConverted[i] =
            getGraphicsPoint(getEndPoint(oldPoints[i], m_model.getWorkingFieldData()));
      } else {
        oldPointsConverted[i] =
            getGraphicsPoint(getStartPoint(oldPoints[i], m_model.getWorkingFieldData()));
      }
    }
    Point2D[] newPointsScreen = new Point2D[oldPointsConverted.length];
    // add offset to current position = new position
    for (int i = 0; i < newPointsScreen.length; ++i) {
      newPointsScreen[i] =
          new Point2D.Double(oldPointsConverted[i].getX() + xOffset, oldPointsConverted[i].getY()
              + yOffset);
    }

    // newPoints Array of field points in polar coordinates
    FieldPointRad[] newPoints = new FieldPointRad[newPointsScreen.length];

    double tmp_angle = 0;
    double tmp_dist = 0;

    // The first and last angle indices are read from the working segment before the loop, so they
    // describe the segment as it was before this drag.
    int firstPointAngleIndex = m_model.getWorkingFieldData().getFieldSeg().getFirstFieldPointRad().getAngleIndex();
    int lastPointAngleIndex = m_model.getWorkingFieldData().getFieldSeg().getLastFieldPointRad().getAngleIndex();
    for (int i = 0; i < newPointsScreen.length; ++i) {
      tmp_dist = getDistance(getCoordinatePoint(newPointsScreen[i]));
      tmp_angle = getAngle(getCoordinatePoint(newPointsScreen[i]), tmp_dist);
      int newPointIndex = AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), tmp_angle);
      double realWorldDist = AngleUtil.calculateScaledDistanceOnGrid(m_model.getWorkingFieldData(), tmp_dist);
      newPoints[i] = new  FieldPointRad(newPointIndex,
              m_model.getMode() == 1 ? Math.round((float) realWorldDist) : Integer.MAX_VALUE,
              m_model.getMode() == 0 ? Math.round((float) realWorldDist) : Integer.MAX_VALUE,
              m_model.getWorkingFieldData());
      // If the first/last point is dragged it keeps its angle
      if(m_model.getMode() == 1) {
          int currentIndex = oldPoints[i].getAngleIndex();
        if (currentIndex == firstPointAngleIndex || currentIndex == lastPointAngleIndex) {
            try {
                newPoints[i].setAngleIndex(oldPoints[i].getAngleIndex());
                newPoints[i].setStartDist(Math.round((float) realWorldDist), m_model.getFieldEvalConfig());
            } catch (IllegalArgumentException illegalE) {
                // do nothing
            }
            newPointsScreen[i] = getGraphicsPoint(getStartPoint(newPoints[i], m_model.getWorkingFieldData()));
        }
      }
    }

    // Mode 0 checks the move with isFEPMoveValid; the other mode uses isFAPMoveValid. Both compare
    // against the model's current points.
    if (m_model.getMode() == 0) {
      if (m_model.getWorkingFieldData().getFieldSeg().isFEPMoveValid(m_model.getCurrentPoints(),
          newPoints, m_model.getWorkingFieldData(), m_model.getFieldEvalConfig())) {
        // markedForEdit commits the move: the working segment's moved points become the current
        // points, the temporary drag is cleared and the controller is notified. Without it, the
        // move is applied only to a clone that is shown as a preview.
        if (markedForEdit) {
          m_model.setCurrentPoints(m_model.getWorkingFieldData().getFieldSeg().moveFieldEndPoints(
              m_model.getCurrentPoints(), newPoints, m_model.getWorkingFieldData(),
              m_model.getFieldEvalConfig()));
          m_model.resetTempDraggedPoints();
          m_controller.fieldPointsMoved();
        } else {
          FieldSeg fs = null;
          try {
            fs = (FieldSeg) m_model.getWorkingFieldData().getFieldSeg().clone();
          } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
          }
          m_model.setTempCurrentPoints(fs.moveFieldEndPoints(m_model.getCurrentPoints(), newPoints,
              m_model.getWorkingFieldData(), m_model.getFieldEvalConfig()));
          m_model.getWorkingFieldData().setTempFieldSeg(fs);
          m_model.setTempDraggedPoints(newPointsScreen);
        }
        // After a committed end-point move, every selected field after the first gets its points
        // updated. A point sharing an old angle index with a moved point takes the new index and
        // an end distance of newEnd * (100 + t[i]) / (100 + t[0]). Example: t[0] = 20, t[i] = -10
        // and a new end distance of 1200 give 900. Only the first matching point is changed for
        // each moved point.
        int[] nestedFields = m_controller.getICCBackgroundFieldSelection();
        int[] thresholdInPercent = m_model.getThresholdPercentage();
        if (nestedFields != null && markedForEdit) {
          for (int i = 1; i < nestedFields.length; ++i) {
            FieldPointRad[] nestedFieldPoints =
                m_model.getFieldData()[nestedFields[i] - 1].getFieldSeg().getFieldPoints();
            for (int j = 0; j < oldPoints.length; ++j) {
              for (int k = 0; k < nestedFieldPoints.length; ++k) {
                if (oldPoints[j].getAngleIndex() == nestedFieldPoints[k].getAngleIndex()) {
                  nestedFieldPoints[k].setAngleIndex(newPoints[j].getAngleIndex());
                  nestedFieldPoints[k].setEndDist(
                      newPoints[j].getEndDist() * (100 + thresholdInPercent[i])
                          / (100 + thresholdInPercent[0]), m_model.getFieldEvalConfig());
                  break;
                }
              }
            }
            // On each pass, the working segment is written into the first selected field's data
            // and the model is marked as changed. With only one selection, this loop body never
            // runs.
            m_model.getFieldData()[nestedFields[0] - 1].setFieldSeg(m_model
                .getWorkingFieldData().getFieldSeg());
            m_model.setEditChanged(true);
          }
        }
        repaint();
        return true;
      } else {
        // For an invalid move, a requested commit still clears the temporary drag and notifies the
        // controller. The panel then repaints and returns false.
        if (markedForEdit) {
          m_model.resetTempDraggedPoints();
          m_controller.fieldPointsMoved();
        }
        repaint();
        return false;
      }
    } else {
      // Start points use the same commit-or-preview steps, but nothing is copied to the nested
      // fields.
      if (m_model.getWorkingFieldData().getFieldSeg().isFAPMoveValid(m_model.getCurrentPoints(),
          newPoints, m_model.getWorkingFieldData(), m_model.getFieldEvalConfig())) {
        if (markedForEdit) {
          m_model.setCurrentPoints(m_model.getWorkingFieldData().getFieldSeg()
              .moveFieldStartPoints(m_model.getCurrentPoints(), newPoints,
                  m_model.getWorkingFieldData(), m_model.getFieldEvalConfig()));
          m_model.resetTempDraggedPoints();
          m_controller.fieldPointsMoved();
        } else {
          FieldSeg fs = null;
          try {
            fs = (FieldSeg) m_model.getWorkingFieldData().getFieldSeg().clone();
          } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
          }
          m_model.setTempCurrentPoints(fs.moveFieldStartPoints(m_model.getCurrentPoints(),
              newPoints, m_model.getWorkingFieldData(), m_model.getFieldEvalConfig()));
          m_model.getWorkingFieldData().setTempFieldSeg(fs);
          m_model.setTempDraggedPoints(newPointsScreen);
        }
        repaint();
        return true;
      } else {
        if (markedForEdit) {
          m_model.resetTempDraggedPoints();
          m_controller.fieldPointsMoved();
        }
        repaint();
        return false;
      }
    }
  }

  @Override
  protected void drawScanData(Graphics2D g) {
    // Scan data is drawn only while the model reports online.
    if (m_model.isOnline())
      super.drawScanData(g);
  }

  /**
   * extended MouseListener for field segment editing.
   */
  protected class FieldNestedSegEditorMouseListener extends FieldSegEditorMouseListener implements
      MouseMotionListener {

    /**
     * This class declares no overrides and inherits all of its handling from
     * FieldSegEditorMouseListener.
     */
    protected FieldNestedSegEditorMouseListener() {
      super();
    }
  }

  /**
   * modifications in this class are necessary to adjust the field point ranges for the configured
   * fieldset
   * 
   * MouseListener for Radius editing. See EditorCoordinatePanel.FieldRadEditorMouseListener.
   */
  protected class FieldNestedRadEditorMouseListener
      extends
      EditorCoordinatePanel.FieldRadEditorMouseListener
      implements MouseMotionListener {
    // Adjusting points
    private static final int
        ADJUST_NONE = 0, ADJUST_ENDDIST = 5, ADJUST_FIRSTANGLE = 6, ADJUST_LASTANGLE = 7;

    // Adjust mode => see points above
    private int m_adjustMode = ADJUST_NONE;

    /**
     * Point which is acting as as base to adjust all other points (point on the field, where the
     * mouse started to trigger an adjustment)
     */
    private RealWorldPoint m_basePointBeforeAdjusting = null;


    /**
     * A press picks a handle and its field and stores the base point. A drag applies the offset
     * from that base to a clone of the working FieldRad as a preview, and the release commits it.
     * The codes 5, 6 and 7 go to setRadNumericEditedPoint so that drawTemporaryRadialField can
     * highlight the handle.
     */
    protected FieldNestedRadEditorMouseListener() {
      super();
    }


    /**
     * Check if two points are closely together - so that the adjust point is focused
     * 
     * @return true if one point is close to the other point - means distance of both is off - or
     *         equals 10 pixels on the screen
     */
    private boolean isPointNearOtherPoint(RealWorldPoint p1, RealWorldPoint p2) {
      // Both points are converted to screen points, and their distance is cut to an int before the
      // comparison. So 10.9 pixels counts as near, while 11.0 does not.
      return ((int) getGraphicsPoint(p1).distance(getGraphicsPoint(p2)) <= 10);
    }


    @Override
    protected int getNearAdjustingPoint(RealWorldPoint adjustingPoint) {

      // Walks the selected fields in order, up to the fieldset size. The end distance handle is
      // checked on every field, but the angle handles only on the first, since releases copy angle
      // edits to the others. The first match makes that field the working field data; with no
      // match the working field is left as it was.
      int[] nestedFields = m_controller.getICCBackgroundFieldSelection();
      int fieldAmountByFieldset = m_model.getFieldEvalConfig().getFieldsPerFieldset();
      FieldData currentField = null;

      for (int i = 0; i < fieldAmountByFieldset && i < nestedFields.length; ++i) {
        currentField = m_model.getFieldData()[nestedFields[i] - 1];
        // Check for all adjusting points
        if (isPointNearOtherPoint(adjustingPoint, currentField.getFieldRad().getDistAdjustPoint())) {
          m_model.setWorkingFieldData(currentField);
          return ADJUST_ENDDIST;
        } else {
          if (i == 0) {
            if (isPointNearOtherPoint(adjustingPoint,
                currentField.getFieldRad().getFirstAngleAdjustPoint())) {
              m_model.setWorkingFieldData(currentField);
              return ADJUST_FIRSTANGLE;
            } else if (isPointNearOtherPoint(adjustingPoint, currentField.getFieldRad()
                .getLastAngleAdjustPoint())) {
              m_model.setWorkingFieldData(currentField);
              return ADJUST_LASTANGLE;
            }
          }
        }
      }

      return ADJUST_NONE;
    }


    /**
     * Radial distance from adjusting base point to current dragged point
     * 
     * @return difference of the distances
     */
    private double getAdjustingDistance(MouseEvent e) {
      // Gives the difference of the two points' radial distances, not the straight distance
      // between them. Moving 50 outward along the same ray gives 50, while moving sideways at the
      // same radius gives 0.
      return getRealWorldPointFromMouseEvent(e).getDistance()
          - m_basePointBeforeAdjusting.getDistance();
    }


    /**
     * Angle from adjusting base point to current dragged point
     * 
     * @return difference of the angles
     */
    private double getAdjustingAngleDistance(MouseEvent e) {
      // Gives the difference of the two getAngle values; it is passed to adjustFirstAngle or
      // adjustLastAngle.
      return getRealWorldPointFromMouseEvent(e).getAngle()
          - m_basePointBeforeAdjusting.getAngle();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      // The superclass handles the event first, and adjusting begins only once a press has set a
      // base point. The preview is replaced only while both the nested range check and the
      // controller range check pass, so an invalid position leaves the last valid preview showing.
      // An IllegalArgumentException still triggers a refresh before it is rethrown.
      super.mouseDragged(e);
      if (m_basePointBeforeAdjusting != null) {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(e));
        try {
          FieldRad tempData =
              (FieldRad) m_model.getWorkingFieldData().getFieldRad().clone();

          adjustField(tempData, e);
          if (isInNestedFieldRanges(tempData) && m_controller.isFieldRadInRange(tempData) ) {
            // Temporarily set modified radial field (for display only)
            m_model.getWorkingFieldData().setTempFieldRad(tempData);
          }
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
        } catch (CloneNotSupportedException ce) {
          // nothing todo
        } catch (IllegalArgumentException ex) {
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw ex;
        }
      }
    }

    @Override
    public void mouseMoved(MouseEvent e) {

      super.mouseMoved(e);
      // The mouse position is reported only while the pointer is within scanner range.
      if (isMouseWithinScannerRange(e)) {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(e));
      }
    }

    @Override
    public void mousePressed(MouseEvent e) {
      // Handles only work in edit mode. A press away from every handle sets the mode to
      // ADJUST_NONE and leaves the base point as it was.
      if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT) {

        RealWorldPoint adjustingPoint = getRealWorldPointFromMouseEvent(e);
        // Check for all adjusting points
        m_adjustMode = getNearAdjustingPoint(adjustingPoint);

        if (m_adjustMode != ADJUST_NONE) {
          m_model.setRadNumericEditedPoint(m_adjustMode);
          // Chosen point is selected - set the base point for adjusting relative to this point
          m_basePointBeforeAdjusting = adjustingPoint;
        }
      }
    }


    /*
     * Adjust the radial field by the mouse move
     */
    private FieldRad adjustField(FieldRad tempData, MouseEvent e) {
      // Offsets are always measured from the base point saved at the press and applied to a fresh
      // clone of the stored field, so they do not pile up across drag events. ADJUST_NONE returns
      // null and leaves the clone untouched.
      if (m_adjustMode == ADJUST_ENDDIST) {
        return tempData.adjustEndDist(getAdjustingDistance(e));
      } else if (m_adjustMode == ADJUST_FIRSTANGLE) {
        return tempData.adjustFirstAngle(getAdjustingAngleDistance(e));
      } else if (m_adjustMode == ADJUST_LASTANGLE) {
        return tempData.adjustLastAngle(getAdjustingAngleDistance(e));
      } else if (m_adjustMode == ADJUST_NONE) {
        // Do nothing only in case of a simple click
        return null;
      } else {
        throw new IllegalArgumentException("Unknown adjust mode: " + m_adjustMode);
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // Repeats the drag calculation with the final mouse position on a fresh clone of the stored
      // field.
      if (m_basePointBeforeAdjusting != null) {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(e));
        try {
          FieldRad tempData =
              (FieldRad) m_model.getWorkingFieldData().getFieldRad().clone();

          adjustField(tempData, e);
          // If the result is valid and an angle handle was dragged, the same angle adjustment is
          // run on every other selected field's FieldRad before the working field takes tempData.
          if (isInNestedFieldRanges(tempData)
              && m_controller.isFieldRadInRange(tempData)) {
            // Adjusted radial field is ok - assign it to the model
            if (m_model.getRadNumericEditedPoint() == ADJUST_FIRSTANGLE
                || m_model.getRadNumericEditedPoint() == ADJUST_LASTANGLE) {
              int[] nestedFields = m_controller.getICCBackgroundFieldSelection();
              for (int i = 0; i < nestedFields.length; ++i) {
                if (m_model.getWorkingFieldIndex() != nestedFields[i]) {
                  FieldRad fieldRadToChange =
                      m_model.getFieldData()[nestedFields[i] - 1].getFieldRad();
                  adjustField(fieldRadToChange, e);
                }
              }
            }
            m_model.getWorkingFieldData().setFieldRad(tempData);

          } else {
            // Adjusting the radial field was not ok - take only the temporary field
            if (m_model.getWorkingFieldData().getTempFieldRad() != null) {
              FieldRad tempFieldRad = m_model.getWorkingFieldData().getTempFieldRad();
              if (m_model.getRadNumericEditedPoint() == ADJUST_FIRSTANGLE
                  || m_model.getRadNumericEditedPoint() == ADJUST_LASTANGLE) {
                int[] nestedFields = m_controller.getICCBackgroundFieldSelection();
                for (int i = 0; i < nestedFields.length; ++i) {
                  if (m_model.getWorkingFieldIndex() != nestedFields[i]) {
                    FieldRad currentFieldRad =
                        m_model.getFieldData()[nestedFields[i] - 1].getFieldRad();
                    currentFieldRad.setFirstAngle(tempFieldRad.getFirstAngle());
                    currentFieldRad.setLastAngle(tempFieldRad.getLastAngle());
                  }
                }
              }

              m_model.getWorkingFieldData().setFieldRad(tempFieldRad);
            }
          }

          // Reset mode - no adjusting is active
          m_adjustMode = ADJUST_NONE;
          m_model.setRadNumericEditedPoint(m_adjustMode);
          m_model.getWorkingFieldData().setTempFieldRad(null);
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);

          m_controller.updateUndoRedo();
          m_model.setEditChanged(true);
        } catch (CloneNotSupportedException ce) {
          // nothing todo
        } catch (IllegalArgumentException ex) {
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw ex;
        }
      }
    }
  }

  /**
   * Modifications in this class are necessary to adjust the field point ranges for the configured
   * fieldset
   * 
   * extended MouseListener for rectangle editing.
   */
  protected class FieldNestedRectEditorMouseListener
      extends EditorCoordinatePanel.FieldRectEditorMouseListener
      implements MouseMotionListener {
    // Adjusting points
    private static final int ADJUST_MODELPOINT = 1, ADJUST_HEIGHT = 2, ADJUST_WIDTH = 3,
        ADJUST_ROTATION = 4, ADJUST_NONE = 0, ADJUST_LEFT = 6;

    // Adjust mode => see points above
    private int m_adjustMode = ADJUST_NONE;

    /**
     * Point which is acting as as base to adjust all other points (point on the field, where the
     * mouse started to trigger an adjustment)
     */
    private RealWorldPoint m_basePointBeforeAdjusting = null;


    /**
     * Follows the same press, drag, release steps as the radial listener. The codes 1, 2, 3 and 6
     * go to setRectNumericEditedPoint and match the highlight cases in drawRectField.
     */
    protected FieldNestedRectEditorMouseListener() {
      super();
    }


    /**
     * Check if two points are closely together - so that the adjust point is focused
     * 
     * @return true if one point is close to the other point - means distance of both is off - or
     *         equals 10 pixels on the screen
     */
    private boolean isPointNearOtherPoint(RealWorldPoint p1, RealWorldPoint p2) {
      // The distance is cut to an int in the same way as in the radial listener, so the 10-pixel
      // limit includes anything under 11.
      return ((int) getGraphicsPoint(p1).distance(getGraphicsPoint(p2)) <= 10);
    }


    @Override
    protected int getNearAdjustingPoint(RealWorldPoint adjustingPoint) {

      // Checks the height, width and left handles of each selected field, in that order; the first
      // match sets the working field. This check never returns ADJUST_MODELPOINT or
      // ADJUST_ROTATION.
      int[] nestedFields = m_controller.getICCBackgroundFieldSelection();
      int fieldAmountByFieldset = m_model.getFieldEvalConfig().getFieldsPerFieldset();
      FieldData currentField = null;

      for (int i = 0; i < fieldAmountByFieldset && i < nestedFields.length; ++i) {
        currentField = m_model.getFieldData()[nestedFields[i] - 1];
        // Check for all adjusting points
        if (isPointNearOtherPoint(adjustingPoint, currentField.getFieldRect().getHeightAdjustingPoint())) {
          m_model.setWorkingFieldData(currentField);
          return ADJUST_HEIGHT;
        } else if (isPointNearOtherPoint(adjustingPoint, currentField.getFieldRect().getWidthAdjustingPoint())) {
          m_model.setWorkingFieldData(currentField);
          return ADJUST_WIDTH;
        }
        else if (isPointNearOtherPoint(adjustingPoint, currentField.getFieldRect().getLeftAdjustingPoint())) {
          m_model.setWorkingFieldData(currentField);
          return ADJUST_LEFT;
        }
      }

      return ADJUST_NONE;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      // The preview is replaced only while both the nested range check and the controller range
      // check pass. The view refreshes after each drag, and also before an
      // IllegalArgumentException is rethrown.
      super.mouseDragged(e);
      if (m_basePointBeforeAdjusting != null) {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(e));
        try {
          FieldRect tempData = (FieldRect) m_model.getWorkingFieldData().getFieldRect().clone();

          adjustField(tempData, e);
          if (isInNestedFieldRanges(tempData) && m_controller.isFieldRectInRange(tempData) ) {
            // Temporarily set modified field rect (for display only)
            m_model.getWorkingFieldData().setTempFieldRect(tempData);
          }
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
        } catch (CloneNotSupportedException ce) {
          // nothing todo
        } catch (IllegalArgumentException ex) {
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw ex;
        }
      }
    }

    @Override
    public void mouseMoved(MouseEvent e) {

      super.mouseMoved(e);
      if (isMouseWithinScannerRange(e)) {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(e));
      }
    }

    /**
     * A press near a handle saves the mode and base point. A press elsewhere sets ADJUST_NONE.
     */
    @Override
    public void mousePressed(MouseEvent e) {
      if (m_model.getEditMode() == FieldEditorModel.MODE_EDIT) {

        RealWorldPoint adjustingPoint = getRealWorldPointFromMouseEvent(e);
        // Check for all adjusting points
        m_adjustMode = getNearAdjustingPoint(adjustingPoint);

        if (m_adjustMode != ADJUST_NONE) {
          m_model.setRectNumericEditedPoint(m_adjustMode);
          // Chosen point is selected - set the base point for adjusting relative to this point
          m_basePointBeforeAdjusting = adjustingPoint;
        }
      }
    }


    /**
     * Distance from adjusting base point to current dragged point
     * 
     * @return Dimension: width is the X distance, height is the Y distance
     */
    private Dimension getAdjustingSize(MouseEvent e) {
      // The world-coordinate offset is cut toward zero. A base of (100, 200) and a mouse at
      // (130.7, 180.2) give a width of 30 and a height of -19.
      RealWorldPoint newMouseLocation = getRealWorldPointFromMouseEvent(e);

      double height = newMouseLocation.getY() - m_basePointBeforeAdjusting.getY();
      double width = newMouseLocation.getX() - m_basePointBeforeAdjusting.getX();

      return new Dimension((int) width, (int) height);
    }


    /**
     * Distance from adjusting base point to current dragged point but rotated back
     * 
     * @return Dimension: width is the X distance, height is the Y distance
     */
    private Dimension getUnRotatedAdjustingSize(double rotAngle, MouseEvent e) {
      // The offset is rotated by the negated rectangle angle, so it is expressed along the
      // rectangle's own axes before resizing, and the result is cut to int again.
      Dimension sizeAdjustment = getAdjustingSize(e);
      RealWorldPoint rotatedAdjustment =
          RealWorldPoint.createFromWorldCoordinates(sizeAdjustment.getWidth(),
              sizeAdjustment.getHeight()).rotate(rotAngle * -1.0);
      return new Dimension((int) rotatedAdjustment.getX(), (int) rotatedAdjustment.getY());
    }


    /*
     * Resize the rectangle by the mouse move
     */
    private FieldRect adjustField(FieldRect tempData, MouseEvent e) {
      // Height, width and left use the unrotated offset, while the model point uses the raw world
      // offset. Rotation and none leave the clone unchanged and return null; callers ignore the
      // return value.
      if (m_adjustMode == ADJUST_HEIGHT || m_adjustMode == ADJUST_WIDTH 
          || m_adjustMode == ADJUST_LEFT) {
        return adjustField(tempData, getUnRotatedAdjustingSize(tempData.getRotAngle(), e));
      } else if (m_adjustMode == ADJUST_MODELPOINT) {
        return adjustModelPoint(tempData, getAdjustingSize(e));
      } else if (m_adjustMode == ADJUST_ROTATION || m_adjustMode == ADJUST_NONE) {
        // Do nothing
        return null;
      } else {
        throw new IllegalArgumentException("Unknown adjust mode: " + m_adjustMode);
      }
    }


    private FieldRect adjustField(FieldRect tempData, Dimension resizeDimension) {
      // Height uses only the y part of the offset and width only the x part.
      switch (m_adjustMode) {
        case ADJUST_HEIGHT:
          tempData.adjustHeight(resizeDimension.height);
          break;
        case ADJUST_WIDTH:
          tempData.adjustWidth(resizeDimension.width);
          break;
        case ADJUST_LEFT:
          // The left handle ignores vertical motion. Dragging it 40 to the left moves the model
          // point by -40 in x and passes 40 as the width argument. The Dimension changed here is a
          // new one made for each call.
          resizeDimension.setSize(resizeDimension.width, 0);
          adjustModelPointAndWidth(tempData, resizeDimension);
          break;
      }
      return tempData;
    }


    private FieldRect adjustModelPoint(FieldRect tempData, Dimension translateDimension) {
      // The model point is moved by both parts of the offset, and the rectangle is then set to
      // that new model point.
      tempData.adjustToNewModelPoint(tempData.getModelPoint().translate(
          translateDimension.getWidth(), translateDimension.getHeight()));
      return tempData;
    }


    private FieldRect adjustModelPointAndWidth(FieldRect tempData, Dimension translateDimension) {
      tempData.adjustToNewModelPointAndWidth(tempData.getModelPoint().translate(
              translateDimension.getWidth(), translateDimension.getHeight()), (int) -translateDimension.getWidth());
      return tempData;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (m_basePointBeforeAdjusting != null) {
        triggerMouseEvent(getRealWorldPointFromMouseEvent(e));
        try {
          FieldRect tempData = (FieldRect) m_model.getWorkingFieldData().getFieldRect().clone();

          // Repeats the drag calculation on a fresh clone, using the release position.
          adjustField(tempData, e);
          if (isInNestedFieldRanges(tempData) && m_controller.isFieldRectInRange(tempData)) {
            // Adjusted field rect is ok - assign it to the model
            m_model.getWorkingFieldData().setFieldRect(tempData);
          } else {
            // Adjusting the field rect was not ok - take only the temporarily field
            // points
            if (m_model.getWorkingFieldData().getTempFieldRect() != null) {
              // If the result is invalid, the stored rectangle is adjusted in place to the model
              // point, rotation and dimension of the last valid preview. Without a preview it
              // stays unchanged.
              FieldRect workingFieldRect = m_model.getWorkingFieldData().getTempFieldRect();
              m_model.getWorkingFieldData().getFieldRect()
                  .adjustFieldRect(workingFieldRect.getModelPoint(),
                      workingFieldRect.getRotAngle(), workingFieldRect.getDimension());
            }
          }

          // Reset mode - no adjusting is active
          m_adjustMode = ADJUST_NONE;
          // Cleanup resets the mode and highlight and clears the preview after the fallback has
          // read it. It then refreshes the view, updates undo/redo and marks the model as changed.
          m_model.setRectNumericEditedPoint(m_adjustMode);
          m_model.getWorkingFieldData().setTempFieldRect(null);
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);

          m_controller.updateUndoRedo();
          m_model.setEditChanged(true);
        } catch (CloneNotSupportedException ce) {
          // nothing todo
        } catch (IllegalArgumentException ex) {
          m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
          throw ex;
        }
      }
    }
  }
}
