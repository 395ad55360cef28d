package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * <code>EnumValueEditor</code> is shown when a table cell is being edited and
 * holds the relevant data for a choice set.
 */
public class EnumValueEditor extends AbstractCellEditor implements
    TableCellEditor
{

  private JComboBox comboBox_;

  private EnumValue value_ = null;
  
  /**
   * Combo index and device enum value differ. For example, values {0, 5, 9} map to indices 0, 1
   * and 2. Both maps are rebuilt on every call because one editor serves cells with different
   * choice sets.
   */
  private Map indexToEnumMap = new HashMap();
  private Map enumToIndexMap = new HashMap();

  /**
   * Creates a new <code>EnumValueEditor</code> instance.
   */
  public EnumValueEditor()
  {
    comboBox_ = new JComboBox();
    comboBox_.setBorder(null);
  }

  /** Overridden method refer to JavaDoc of base class for details. This method sets up an instance
   * of a JComboBox with the items based on the enumItems field that are the string labels for the
   * current choice set. Then, the current value of the enumeration is read and set to the combo box.
   */                  
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column)
  {
    if (value instanceof EnumValue)
    {
      indexToEnumMap.clear();
      enumToIndexMap.clear();
      EnumValue ev = (EnumValue) value;
      value_ = (EnumValue) value;
      // A null component is returned while the condition forbids editing.
      if (!value_.isEditable())    // If not editable, then do not return an editor component.
        return null;
      String enumItems[] = ev.getEnumItems();
      int enumValues[] = ev.getEnumValues();
      comboBox_.removeAllItems();
      for (int i=0; i<enumItems.length; i++)
      {
        comboBox_.addItem(enumItems[i]);
        indexToEnumMap.put(new Integer(i), new Integer(enumValues[i]));
        // With duplicate enum values, the last index wins.
        enumToIndexMap.put(new Integer(enumValues[i]), new Integer(i));
      }
    }
    else
    {
      throw new RuntimeException(new IllegalArgumentException(
          "EnumValueEditor only accepts EnumValue objects."));
    }

    try
    {
      // A value with no matching choice gives a null map entry. The exception it causes is caught,
      // and the selection is then cleared.
      int enumCompositeVal = ((Integer)enumToIndexMap.get(new Integer(value_.getValue()))).intValue();
      comboBox_.setSelectedIndex(enumCompositeVal);
    }
    catch (Exception ex)
    {
      // If no choice can be selected, just don't select anything.
      comboBox_.setSelectedIndex(-1);
    }

    return comboBox_;
  }

  /**
   * Needs to be overridden in order to return the current value that is entered
   * in the editor.
   */
  public Object getCellEditorValue()
  {
    // When nothing is selected the index is -1, the lookup finds nothing, and the value stays
    // unchanged.
    short rawVal = (short) comboBox_.getSelectedIndex();
    try
    {
      int enumCompositeVal = ((Integer)indexToEnumMap.get(new Integer(rawVal))).intValue();
      value_.setValue((short)enumCompositeVal);
    }
    catch (Exception e)
    {
    }

    // The table receives the EnumValue wrapper, not the chosen number.
    return value_;
  }
}
