/*
 * Presents the start or end points of a segmented field as a two-column table of doubles: x/y in
 * the cartesian design, distance/angle otherwise. Each read converts a stored point through
 * mirroring and view rotation into the values the scan view shows. setValueAt only fills a pending
 * row. When the selected points change, an edited pending row is turned back into scanner
 * coordinates, previewed on a cloned segment, and applied to the working segment only if the user
 * confirms. getRowCount reloads the point array that getValueAt and the pending row read.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldSeg;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;

import java.awt.geom.Point2D;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * This table model shows the field points of a segmentated field. In the polar
 * coordinate system design it shows the distance and angle values of the field
 * points, in the cartesian design it shows the x and y values.
 * 
 */
public class FieldSegTableModel extends AbstractTableModel implements IFieldSegSelectionPointChangeListener
{
  private static final long     serialVersionUID                 = 6207026006565301709L;

  private static final String   X_COL_NAME                       = "X [m]";
  private static final String   Y_COL_NAME                       = "Y [m]";

  private static final String   DISTANCE_COL_NAME                = "d [m]";
  private static final String   ANGLE_COL_NAME                   = "ß [°]";

  /**
   * Both designs have exactly two columns, so the cartesian and polar index constants share the
   * values 0 and 1.
   */
  private static final int      COL_COUNT                        = 2;
  private static final int      COL_INDEX_CARTESIAN_X            = 0;
  private static final int      COL_INDEX_CARTESIAN_Y            = 1;
  private static final int      COL_INDEX_POLAR_DISTANCE         = 0;
  private static final int      COL_INDEX_POLAR_ANGLE            = 1;

  private FieldEditorModel      m_model;
  private FieldEditorController m_controller;

  /** field points of the mode start points or end points. */
  private FieldPointRad[]       m_points;

  /**
   * Holds the pending edits of a single row, or null when nothing is pending; only one row can be
   * pending at a time.
   */
  private FieldSegEditedRow     m_currentRow                     = null;

  /**
   * Set to -1 so that no row matches in isRowActivated.
   */
  private int                   m_activatedRowIndex              = -1;

  public FieldSegTableModel(FieldEditorModel model, FieldEditorController controller)
  {
    m_model = model;
    m_controller = controller;

    // Only non-null working fields of type 2 are accepted, because the rest of the class reads
    // their FieldSeg.
    if (model == null)
    {
      throw (new IllegalArgumentException("FieldEditorModel must not be null."));
    }
    else if (model.getWorkingFieldData() == null)
    {
      throw (new IllegalArgumentException("The working field must not be null."));
    }
    else if (model.getWorkingFieldData().getType() != 2)
    {
      throw (new IllegalArgumentException(
          "The FieldSegTableModel is only compatible to a segmentated field."));
    }
  }

  /**
   * Mode 1 selects the start points and any other mode the end points. The array is re-read on
   * each call, so a mode switch shows at the next row count.
   */
  private void initPoints()
  {
    if (isModeStartPoints())
    {
      m_points = m_model.getWorkingFieldData().getFieldSeg().getFieldStartPoints();
    }
    else
    {
      m_points = m_model.getWorkingFieldData().getFieldSeg().getFieldEndPoints();
    }
  }

  /**
   * Activates a row and updates it.
   * 
   * @param rowIndex
   */
  public void activateRow(int rowIndex)
  {
    m_activatedRowIndex = rowIndex;
    // Firing an update for just this row makes the table re-render it with the new activation
    // state.
    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  /**
   * Removes activation of a row.
   * 
   */
  public void deactivateRow()
  {
    // No table event is fired here, so the formerly activated row is not redrawn by this call.
    m_activatedRowIndex = -1;
  }

  /**
   * Ask for an activated row.
   * 
   * @param row
   * @return true if the row is activated
   */
  public boolean isRowActivated(int row)
  {
    return m_activatedRowIndex == row;
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    // Every cell reports non-editable, so JTable.editCellAt does not open an editor on its own.
    return false;
  }

  @Override
  public int getRowCount()
  {
    // Reloads m_points before counting, so getValueAt and FieldSegEditedRow rely on the row count
    // having been asked first.
    initPoints();
    return m_points.length;
  }

  @Override
  public int getColumnCount()
  {
    return COL_COUNT;
  }

  private boolean isModeStartPoints()
  {
    return m_model.getMode() == 1;
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    RealWorldPoint realWorldPoint;

    if (isModeStartPoints())
    {
      realWorldPoint = RealWorldPoint.createFromScannerCoordinates(m_points[row].getStartDistAsDouble(),
          m_points[row].getAngleAsDouble());
    }
    else
    {
      realWorldPoint = RealWorldPoint.createFromScannerCoordinates(m_points[row].getEndDistAsDouble(),
          m_points[row].getAngleAsDouble());
    }

    // Mirroring comes first and view rotation second; commitChanges undoes these steps in the
    // reverse order.
    if (m_controller.getScanViewController().getModel().getScannerConfig().isScanDataMirroringActive())
    {
      realWorldPoint = realWorldPoint.mirror(90);
    }

    // The view angle is applied only in the cartesian design (0); the polar columns are shown
    // without it.
    if (m_controller.getScanViewController().getModel().getCoordinateSystemDesign() == 0
        && m_controller.getScanViewController().getModel().getViewAngle() != 0)
    {
      realWorldPoint =
          realWorldPoint.rotate(m_controller.getScanViewController().getModel().getViewAngle());
    }

    // A pending value for this row and column overrides the stored point, so typed numbers show
    // before they are committed. A column with no pending value falls through to the stored point.
    if (m_currentRow != null && m_currentRow.getRow() == row)
    {
      if (getCoordinateSystemDesign() == 0)
      {
        if (column == COL_INDEX_CARTESIAN_X && m_currentRow.getX() != null)
        {
          return m_currentRow.getX();
        }
        else if (column == COL_INDEX_CARTESIAN_Y && m_currentRow.getY() != null)
        {
          return m_currentRow.getY();
        }
      }
      else
      {
        if (column == COL_INDEX_POLAR_ANGLE && m_currentRow.getAngle() != null)
        {
          return m_currentRow.getAngle();
        }
        else if (column == COL_INDEX_POLAR_DISTANCE && m_currentRow.getDistance() != null)
        {
          return m_currentRow.getDistance();
        }
      }
    }

    if (getCoordinateSystemDesign() == 0)
    {
      if (column == COL_INDEX_CARTESIAN_X)
      {
        // Stored coordinates are divided by 1000 for display in metres; for example, x 1500 shows
        // as 1.5.
        return realWorldPoint.getX() / 1000;
      }
      else
      {
        return realWorldPoint.getY() / 1000;
      }
    }
    else
    {
      if (column == COL_INDEX_POLAR_DISTANCE)
      {
        return realWorldPoint.getDistance() / 1000;
      }
      else
      {
        // In the polar design only the distance is scaled; the angle is returned as computed.
        return realWorldPoint.getAngle();
      }
    }
  }

  @Override
  public void setValueAt(Object value, int row, int column)
  {
    // Editing a different row replaces the pending row and drops its values uncommitted; only
    // commitChanges applies them.
    if (m_currentRow == null || m_currentRow.getRow() != row)
    {
      m_currentRow = new FieldSegEditedRow(row);
    }
    // A non-Double value makes FieldSegEditedRow throw IllegalArgumentException.
    m_currentRow.setValueAt(value, column);
  }

  @Override
  public String getColumnName(int column)
  {
    if (getCoordinateSystemDesign() == 0)
    {
      if (column == COL_INDEX_CARTESIAN_X)
      {
        return X_COL_NAME;
      }
      else
      {
        return Y_COL_NAME;
      }
    }
    else
    {
      if (column == COL_INDEX_POLAR_DISTANCE)
      {
        return DISTANCE_COL_NAME;
      }
      else
      {
        return ANGLE_COL_NAME;
      }
    }
  }

  @Override
  public Class<Double> getColumnClass(int column)
  {
    // TODO several values like the distance can only have positive values.
    // 0 - MAX must be checked.
    return Double.class;
  }

  /**
   * Read from the scan view model on every call; in this class 0 is the cartesian design and any
   * other value is the polar design.
   */
  private int getCoordinateSystemDesign()
  {
    return m_controller.getScanViewController().getModel().getCoordinateSystemDesign();
  }

  /**
   * Commits a pending row that holds edits and drops one that holds none; with no pending row it
   * does nothing.
   */
  private void rowChanged()
  {
    // wurde schon etwas editiert?
    if (m_currentRow == null)
    {
      return;
    }
    if (m_currentRow.isEdited())
    {
      commitChanges();
      m_currentRow = null;
    }
    else
    {
      m_currentRow = null;
    }
  }

  @Override
  public void selectionPointsChanged()
  {
    rowChanged();
  }

  /**
   * Übernimmt die Werte der editierten Zeile. Bei einer Zeile ohne Punkt wird
   * ein neuer Punkt erzeugt. Die Änderung wird zunächst temporär angezeigt und
   * nach Bestätigung übernommen.
   */
  public void commitChanges()
  {
    // Needs a pending row, which rowChanged checks before calling. A null point means the row lies
    // beyond the stored points.
    FieldPointRad selectedPoint = m_currentRow.getEditedPoint();

    // neuer Punkt:
    if (selectedPoint == null)
    {
      // The new point starts with both numeric arguments 0 and Integer.MAX_VALUE in the third
      // slot. It is added and announced before the move below positions it.
      selectedPoint = new FieldPointRad(0, 0, Integer.MAX_VALUE, m_model.getWorkingFieldData());
      m_controller.addFieldPoint(selectedPoint);
      m_controller.selectedPointsChanged();
    }

    // werte sind auf dem bildschirm das was am Ende dabei rauskommt.
    // vor allem: mirrored and rotated
    RealWorldPoint newCoord;

    // Columns without a pending value fall back to getValueAt, which returns the displayed metres.
    // For example, if only X is edited to 2.0 while Y shows 0.5, the world point is (2.0, 0.5).
    if (getCoordinateSystemDesign() == 0)
    {
      // cartesian
      newCoord = RealWorldPoint.createFromWorldCoordinates((m_currentRow.getX() != null) ? m_currentRow.getX()
          : (Double) getValueAt(m_currentRow.getRow(), COL_INDEX_CARTESIAN_X),
          (m_currentRow.getY() != null) ? m_currentRow.getY()
              : (Double) getValueAt(m_currentRow.getRow(), COL_INDEX_CARTESIAN_Y));
    }
    else
    {
      // polar
      newCoord = RealWorldPoint.createFromScannerCoordinates((m_currentRow.getDistance() != null) ? m_currentRow
          .getDistance()
          : (Double) getValueAt(m_currentRow.getRow(), COL_INDEX_POLAR_DISTANCE),
          (m_currentRow.getAngle() != null) ? m_currentRow.getAngle()
              : (Double) getValueAt(m_currentRow.getRow(), COL_INDEX_POLAR_ANGLE));
    }

    if (getCoordinateSystemDesign() == 0
        && m_controller.getScanViewController().getModel().getViewAngle() != 0)
    {
      // Rotation is undone before mirroring, the reverse of getValueAt, so the inverse steps match
      // the forward ones one by one.
      newCoord = newCoord.rotate(-m_controller.getScanViewController().getModel().getViewAngle());
    }

    if (m_controller.getScanViewController().getModel().getScannerConfig().isScanDataMirroringActive())
    {
      newCoord = newCoord.mirror(90);
    }

    // The angle becomes an index of the working field. The distance is multiplied by 1000 and
    // placed on the field's grid; for example, 2.5 shown metres enters as 2500 before grid
    // scaling.
    int angle = AngleUtil.calculateIndexFromAngle(m_model.getWorkingFieldData(), newCoord.getAngle());
    int distance;

    distance = (int) AngleUtil.calculateScaledDistanceOnGrid(m_model.getWorkingFieldData(),
        newCoord.getDistance() * 1000);

    int choice = -1;

    FieldSeg tempFieldSeg = null;
    FieldPointRad movedFieldPoint = null;

    // Mode 1 moves a start point and other modes an end point; Integer.MAX_VALUE fills the
    // distance slot that the mode does not set.
    if (m_model.getMode() == 1)
    {
      // Start Point setzen?
      movedFieldPoint = new FieldPointRad(angle, distance, Integer.MAX_VALUE);
      movedFieldPoint.setFieldData(m_model.getWorkingFieldData());

      // The move is tried on a clone, so the working segment stays unchanged while the preview is
      // shown. If the move check fails, tempFieldSeg stays null and no preview segment is set.
      if (m_model.getWorkingFieldData().getFieldSeg().isFAPMoveValid(selectedPoint, movedFieldPoint,
          m_model.getWorkingFieldData(), m_model.getFieldEvalConfig()))
      {

        try
        {
          tempFieldSeg = (FieldSeg) m_model.getWorkingFieldData().getFieldSeg().clone();
        }
        catch (CloneNotSupportedException e)
        {
          System.err.println(e);
        }

        tempFieldSeg.moveFieldStartPoint(selectedPoint, movedFieldPoint, m_model.getWorkingFieldData(),
            m_model.getFieldEvalConfig());
      }
    }
    else
    {
      movedFieldPoint = new FieldPointRad(angle, Integer.MAX_VALUE, distance);
      movedFieldPoint.setFieldData(m_model.getWorkingFieldData());

      if (m_model.getWorkingFieldData().getFieldSeg().isFEPMoveValid(selectedPoint, movedFieldPoint,
          m_model.getWorkingFieldData(), m_model.getFieldEvalConfig()))
      {

        try
        {
          tempFieldSeg = (FieldSeg) m_model.getWorkingFieldData().getFieldSeg().clone();
        }
        catch (CloneNotSupportedException e)
        {
          System.err.println(e);
        }

        tempFieldSeg.moveFieldEndPoint(selectedPoint, movedFieldPoint, m_model.getWorkingFieldData(),
            m_model.getFieldEvalConfig());
      }
    }

    // set tem field seg & ploygon
    m_model.getWorkingFieldData().setTempFieldSeg(tempFieldSeg);

    // deactivate values on polygon
    m_model.setTempDraggedPoints(new Point2D[0]);

    // Redraws everything so the preview is visible while the modal dialog below waits for an
    // answer.
    m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);

    if (m_currentRow != null)
    {
      // ask if you want to commit the data
      choice =
          JOptionPane.showConfirmDialog(null, "Do you want to commit your changes", "Commit field point",
              JOptionPane.YES_NO_OPTION);
    }

    // remove temporary field poly
    m_model.getWorkingFieldData().setTempFieldSeg(null);
    // The preview is cleared whatever the answer, before any real move is made.
    m_model.resetTempDraggedPoints();

    // Only YES applies the move to the working segment. NO or closing the dialog leaves the
    // segment unchanged and just drops the pending row.
    if (choice == JOptionPane.YES_OPTION)
    {
      if (m_model.getMode() == 1)
      {
        m_model.getWorkingFieldData().getFieldSeg()
            .moveFieldStartPoint(selectedPoint, movedFieldPoint, m_model.getWorkingFieldData(),
                m_model.getFieldEvalConfig());
      }
      else
      {
        m_model.getWorkingFieldData().getFieldSeg()
            .moveFieldEndPoint(selectedPoint, movedFieldPoint, m_model.getWorkingFieldData(),
                m_model.getFieldEvalConfig());
      }

      m_currentRow = null;
      // TODO which event should i fire
      m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
    }
    else
    {
      m_currentRow = null;
    }
  }

  public void discardChanges()
  {
    // Drops the pending row without touching the segment, so the next getValueAt shows the stored
    // values again.
    m_currentRow = null;
  }

  /**
   * Collects the values typed into one row until they are committed or discarded. Each coordinate
   * stays null until its column is set, which tells commitChanges to use the displayed value
   * instead.
   */
  private class FieldSegEditedRow
  {
    private int          m_row;
    private FieldPointRad m_editedPoint;

    private Double       m_x             = null;
    private Double       m_y             = null;
    private Double       m_angle         = null;
    private Double       m_distance      = null;
    private boolean      m_edited        = false;

    public FieldSegEditedRow(int row)
    {
      m_row = row;
      // A row at or beyond the current point count has no stored point, and commitChanges then
      // creates one.
      if (row < m_points.length)
      {
        m_editedPoint = m_points[row];
      }
      else
      {
        m_editedPoint = null;
      }
    }

    public FieldPointRad getEditedPoint()
    {
      return m_editedPoint;
    }

    public int getRow()
    {
      return m_row;
    }

    public void setValueAt(Object value, int column)
    {
      // Only Double values mark the row as edited. The design is read at entry, so a value lands
      // in that design's fields, while commitChanges reads the fields of the design active at
      // commit.
      if (value instanceof Double)
      {
        m_edited = true;

        if (getCoordinateSystemDesign() == 0)
        {
          if (column == COL_INDEX_CARTESIAN_X)
          {
            m_x = (Double) value;
          }
          else
          {
            m_y = (Double) value;
          }
        }
        else
        {
          if (column == COL_INDEX_POLAR_ANGLE)
          {
            m_angle = (Double) value;
          }
          else
          {
            m_distance = (Double) value;
          }
        }
      }
      else
      {
        throw (new IllegalArgumentException("FieldSegEditedRow can only work with doubles."));
      }
    }

    public Double getAngle()
    {
      return m_angle;
    }

    public Double getDistance()
    {
      return m_distance;
    }

    public Double getX()
    {
      return m_x;
    }

    public Double getY()
    {
      return m_y;
    }

    public boolean isEdited()
    {
      return m_edited;
    }

  }
}
