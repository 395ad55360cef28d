package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * <DT><B>Description:</B><DD>Renders row names as text in a text field with a
 *                            raised bevel border and the disabled text field
 *                            background.
 * </DL>
 */
public class RowNameRenderer implements TableCellRenderer {
  /**
   * This is a compile-time constant; false keeps the text field's default border.
   */
  public static final boolean USE_RAISED_BEVEL_BORDER = true;
  
  /**
   * textfield passed along
   */
  private JTextField textField_ = null;


  /**
   * Constructor for the RowNameRenderer object
   */
  public RowNameRenderer() {
    textField_ = new JTextField();
    if (USE_RAISED_BEVEL_BORDER) {
      textField_.setBorder(BorderFactory.createRaisedBevelBorder());
    }
    // Set once, so every row name keeps the disabled look whatever its selection or focus state.
    textField_.setBackground(UIManager.getColor("TextField.disabledBackground"));
  }


  /**
   * Renders the value's text into the text field.
   *
   @param  table the table being rendered
   @param  value the value to render
   @param  isSelected whether the cell is selected
   @param  hasFocus whether the cell has the focus
   @param  row the row of the cell
   @param  column the column of the cell
   @return The tableCellRendererComponent value
   */
  public Component getTableCellRendererComponent(JTable table, Object value, 
      boolean isSelected, boolean hasFocus, int row, int column) {
    String txt = "";
    // Strings are used as they are and other values via toString(); a null value renders as empty text.
    if (value instanceof String) {
      txt = (String)value;
    } else if (value != null) {
      txt = value.toString();
    }
    // The same field is reused and returned for every row.
    textField_.setText(txt);
    return textField_;
  }
}
