/*
 * Edits angle cells with one shared AngleTextField. When editing starts, the cell value is loaded
 * into the field; when the table asks for the result, the typed text is committed and read back.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.AngleTextField;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class FieldSegNumericTableAngleCellEditor extends AbstractCellEditor implements TableCellEditor
{

  private static final long serialVersionUID = 7989950231811841208L;

  private AngleTextField    m_valueField     = new AngleTextField();

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column)
  {
    // A null cell opens at 0 rather than showing the previous edit.
    if (value == null)
    {
      m_valueField.setValue(new Double(0));
    }
    else
    {
      m_valueField.setValue(value);
    }
    return m_valueField;
  }

  @Override
  public Object getCellEditorValue()
  {
    try
    {
      // prepares the float value, otherwise the uncommited value is
      // returned
      m_valueField.commitEdit();
    }
    catch (ParseException pe)
    {
      // empty
    }
    // If commitEdit threw, this is the value last set or committed, so unparsable text yields the
    // old value.
    return m_valueField.getValue();
  }

}
