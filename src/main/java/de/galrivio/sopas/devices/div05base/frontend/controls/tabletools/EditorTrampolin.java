package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/** This class can associate TableCellEditor instances with SOPAS parameter control classes.
 * getTableCellEditorComponent() then returns the correct editor for a given object (an instance
 * of one of the SOPAS parameter control classes).
 * The feature of TableCellEditor that instances could be shared between multiple table cells is not
 * supported by this class.
 */
public class EditorTrampolin extends AbstractCellEditor implements TableCellEditor
{
  /**
   * Keys are exact runtime classes. A subclass of a registered class gets no match and falls back
   * to a text editor.
   */
  private Map classToEditorInstance_ = new HashMap();
  
  private TableCellEditor currentEditor_ = null;
  
  /** Passes the stop and cancel events that the editors fire themselves on to the table. */
  private CellEditorListener forwarder_ = new CellEditorListener()
  {
    public void editingStopped(ChangeEvent e)
    {
      fireEditingStopped();
    }

    public void editingCanceled(ChangeEvent e)
    {
      fireEditingCanceled();
    }
  };
  
  /** Registers a certain cell editor for a certain value class. The editor instance will then be used
   * whenever a table needs to edit a value that returns valueClass instances from the model's
   * getValueAt() method.
   * The editor must not be accessed from outside this class anymore after this call.
   * This class will open/close cell editon sessions according to the TableCellEditor interface
   * internally.
   */
  public void setCellEditorForValueClass(TableCellEditor editor, Class valueClass)
  {
    // Registering the same class again replaces the earlier editor.
    classToEditorInstance_.put(valueClass, editor);
    editor.addCellEditorListener(forwarder_);
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column)
  {
    TableCellEditor editor = value == null ? null
        : (TableCellEditor)classToEditorInstance_.get(value.getClass());
    if (editor == null)
    {
      editor = new DefaultCellEditor(new JTextField());
      editor.addCellEditorListener(forwarder_);
    }
    // Remembered so that getCellEditorValue() reaches the editor that built the current component.
    // It is only valid after getTableCellEditorComponent().
    currentEditor_ = editor;
    return currentEditor_.getTableCellEditorComponent(table, value, isSelected, row, column);
  }
  
  public Object getCellEditorValue()
  {
    return currentEditor_.getCellEditorValue();
  }
  
  public boolean hasEditorFor(Class valueClass)
  {
    return classToEditorInstance_.containsKey(valueClass);
  }
}
