package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * <code>BooleanValueEditor</code> is shown when a table cell is being edited and
 * holds the relevant data for a boolean.
 */
public class BooleanValueEditor extends AbstractCellEditor implements TableCellEditor
{
  private JCheckBox checkBox_ = null;

  private BooleanValue value_ = null;

  private ActionListener list_;
  
  /**
   * Creates a new <code>BooleanValueEditor</code> instance.
   */
  public BooleanValueEditor()
  {
    // One check box is reused for every cell this editor edits.
    checkBox_ = new JCheckBox();
    checkBox_.setBorder(null);

    // Any click ends the edit at once, so a single click toggles and commits the value.
    list_ = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fireEditingStopped();
      }
    };  
  }
  
  /** Overridden method refer to JavaDoc of base class for details. This method sets up an instance
   * of a JCheckBox with the check state being set according to the value_ field. The action listener
   * list_ above is added to the JCheckBox in order to fire the editingStopped event upon cell editor
   * checkbox state change. This in turn leads to the invocatino of getCellEditorValue() that finally
   * reads the selected value and stores it in the value_ field that represents the SOPAS variable.
   */
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column)
  {
    if (value instanceof BooleanValue)
    {
      value_ = (BooleanValue) value;
      // A null component is returned when the condition currently forbids editing.
      if (!value_.isEditable())    // If not editable, then do not return an editor component.
        return null;
    }
    else
    {
      throw new RuntimeException(new IllegalArgumentException(
          "BooleanValueEditor only accepts BooleanValue objects."));
    }

    boolean selected = false;
    try
    {
      selected = value_.getValue();
    }
    catch (Exception ex)
    {
      // Don't do anything with the exception here.
    }
    checkBox_.setSelected(selected);
    // The listener is added per edit session and removed in getCellEditorValue(). The two calls
    // must stay paired, or the listener is registered more than once.
    checkBox_.addActionListener(list_);

    checkBox_.setHorizontalAlignment(SwingConstants.CENTER);
    checkBox_.setBackground(table.getBackground());
    
    return checkBox_;
  }

  /**
   * Needs to be overridden in order to return the current value that is entered
   * in the editor.
   */
  public Object getCellEditorValue()
  {
    int i=0;
    
    try
    {
      // The table receives the BooleanValue wrapper, not a Boolean. A failed write is ignored, but
      // value_ may already hold the new state.
      boolean selected = checkBox_.isSelected();
      value_.setValue(selected);
    }
    catch (Exception e)
    {
    }

    checkBox_.removeActionListener(list_);
    return value_;
  }
}
