package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.devices.div05base.frontend.controls.TableEditor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <code>EnumValueRenderer</code> is used by a table to display values of type
 * <code>EnumValue</code>.
 */
public class EnumValueRenderer implements TableCellRenderer
{

  /**
   * The renderer has one shared combo box, so items, selection and background are rebuilt on every
   * call.
   */
  private JComboBox comboBox_;
  private Map enumToIndexMap = new HashMap();
  
  /**
   * Creates a new <code>EnumValueRenderer</code> instance.
   */
  public EnumValueRenderer()
  {
    comboBox_ = new JComboBox();
    comboBox_.setBorder(null);
  }

  /** Overridden method refer to JavaDoc of base class for details. This method sets up an instance
   * of a JComboBox with the items based on the enumItems field that are the string labels for the
   * current choice set. Then, the current value of the enumeration is read and set to the combo box.
   */                  
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    final EnumValue valueIns;
    
    if (value instanceof EnumValue)
    {
      valueIns = (EnumValue) value;
      enumToIndexMap.clear();
      comboBox_.removeAllItems();
      String enumItems[] = valueIns.getEnumItems();
      int enumValues[] = valueIns.getEnumValues();
      for (int i=0; i<enumItems.length; i++)
      {
        comboBox_.addItem(enumItems[i]);
        // Maps device enum values to combo indices, for example values {0, 5, 9} to indices 0, 1
        // and 2.
        enumToIndexMap.put(new Integer(enumValues[i]), new Integer(i));
      }
    }
    else
    {
      throw new RuntimeException(new IllegalArgumentException(
          "EnumValueRenderer only accepts EnumValue objects."));
    }

    try
    {
      // Without a match, the selection stays as it was after the list was filled.
      int enumCompositeVal = ((Integer)enumToIndexMap.get(new Integer(valueIns.getValue()))).intValue();
      comboBox_.setSelectedIndex(enumCompositeVal);
    }
    catch (Exception ex)
    {
      // Select no choice if there is no matching one.
    }
    // The background is reset first, so a disabled colour does not carry over to the next cell.
    comboBox_.setBackground(table.getBackground());

    if (!valueIns.isEditable())
    {
      comboBox_.setBackground(TableEditor.DISABLED_COLOR);
    }

    return comboBox_;
  }
}
