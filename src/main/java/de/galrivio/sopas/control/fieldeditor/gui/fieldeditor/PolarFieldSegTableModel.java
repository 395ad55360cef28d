/*
 * Builds, once in the constructor, a snapshot of a segmented field's points as a distance/angle
 * table of doubles. Later changes to the field do not show until a new instance is made. Mode 1
 * lists start points and other modes list getFieldPoints.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldSeg;

import javax.swing.table.AbstractTableModel;

public class PolarFieldSegTableModel extends AbstractTableModel
{
  private static final long   serialVersionUID     = 6207026006565301709L;

  private static final String DISTANCE_COL_NAME    = "d [m]";
  private static final String ANGLE_COL_NAME       = "a [°]";
  private static final int    COL_COUNT            = 2;

  private FieldEditorModel    m_model;

  /**
   * Rows of {distance in metres, angle}; empty when the working field or its segment is missing.
   */
  double[][]                  m_data               = new double[0][0];

  public PolarFieldSegTableModel(FieldEditorModel model, FieldEditorController controller)
  {
    m_model = model;

    m_data = new double[0][0];

    if (m_model.getWorkingFieldData() != null)
    {
      FieldSeg seg = m_model.getWorkingFieldData().getFieldSeg();

      if (seg == null)
      {
        return;
      }

      FieldPointRad[] points;

      if (m_model.getMode() == 1)
      {
        points = seg.getFieldStartPoints();
      }
      else
      {
        points = seg.getFieldPoints();
      }

      double[][] tempData = new double[points.length][2];

      int k = 0;

      for (int i = 0; i < points.length; i++)
      {
        FieldPointRad fp = points[i];

        if (m_model.getMode() == 1)
        {
          // Points whose distance for the mode equals Integer.MAX_VALUE are skipped, and k counts
          // the rows kept.
          if (fp.getStartDist() != Integer.MAX_VALUE)
          {
            // The distance is divided by 1000.0 to give metres, so 2500 becomes 2.5; the angle is
            // copied unscaled.
            tempData[k][0] = fp.getStartDist() / 1000.0;
            tempData[k][1] = fp.getAngleAsDouble();
            k++;
          }
        }
        else
        {
          if (fp.getEndDist() != Integer.MAX_VALUE)
          {
            tempData[k][0] = fp.getEndDist() / 1000.0;
            tempData[k][1] = fp.getAngleAsDouble();
            k++;
          }
        }
      }

      // When points were skipped, the table is trimmed to k rows; for example, 5 points with one
      // skipped copy the first 4 row arrays.
      if (k == points.length)
      {
        m_data = tempData;
      }
      else
      {
        m_data = new double[k][2];
        System.arraycopy(tempData, 0, m_data, 0, k);
      }
    }
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return true;
  }

  @Override
  public int getRowCount()
  {
    return m_data.length;
  }

  @Override
  public int getColumnCount()
  {
    return COL_COUNT;
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    // Each value is boxed into a new Double, matching getColumnClass.
    return new Double(m_data[row][column]);
  }

  @Override
  public String getColumnName(int column)
  {
    if (column == 0)
    {
      return DISTANCE_COL_NAME;
    }
    else
    {
      return ANGLE_COL_NAME;
    }
  }

  @Override
  public Class<Double> getColumnClass(int column)
  {
    return Double.class;
  }

}
