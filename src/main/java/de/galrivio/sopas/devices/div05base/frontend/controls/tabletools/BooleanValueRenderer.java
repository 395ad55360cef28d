package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.devices.div05base.frontend.controls.TableEditor;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * <code>BooleanValueRenderer</code> is used by a table to display values of type
 * <code>BooleanValue</code>.
 */
public class BooleanValueRenderer implements TableCellRenderer
{

  /**
   * The renderer has a single shared check box, so each call must reset every property it might
   * have changed.
   */
  private JCheckBox checkBox_ = new JCheckBox();

  /**
   * The BooleanValueRenderer class is responsible for displaying
   * BooleanValue instances in a JTable.
   */
  public BooleanValueRenderer()
  {
    checkBox_.setBorder(null); 
  }
  
  /** Overridden method refer to JavaDoc of base class for details. This method sets up an instance
   * of a JCheckBox with the check state being set according to the BooleanValue.
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    if (!(value instanceof BooleanValue))
    {
      throw new RuntimeException(new IllegalArgumentException(
          "IntValueRenderer only accepts IntValue objects."));
    }

    BooleanValue bv = (BooleanValue) value;
    boolean selected = false;
    try
    {
      selected = bv.getValue();
    }
    catch (Exception ex)
    {
      // Don't do anything with the exception here.
    }
    
    checkBox_.setSelected(selected);
    checkBox_.setBackground(table.getBackground());
    // Enabled state and background are reset before the editability check, or a disabled look
    // would carry over to the next cell.
    checkBox_.setEnabled(true);
    
    if (!bv.isEditable())
    {
      checkBox_.setBackground(TableEditor.DISABLED_COLOR);
      checkBox_.setEnabled(false);
    }

    checkBox_.setHorizontalAlignment(SwingConstants.CENTER);

    return checkBox_;
  }
}
