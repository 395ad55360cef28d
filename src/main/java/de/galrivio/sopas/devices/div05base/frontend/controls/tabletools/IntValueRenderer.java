package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.devices.div05base.frontend.controls.TableEditor;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * <DT><B>Description:</B><DD>used as TableCellRenderer for Integeger Values.
 * </DL>
 */
public class IntValueRenderer implements TableCellRenderer {
  /**
   * The textfield in which content will be set and returned
   */
  private JTextField textField_ = new JTextField();


  /**
   * Constructor for IntValueRenderer
   */
  public IntValueRenderer() {
    textField_.setBorder(null);
  }


  /**
   *  Renders the given IntValue into the text field.
   *
   @param  table      the table being rendered
   @param  value      the IntValue to render
   @param  isSelected whether the cell is selected
   @param  hasFocus   whether the cell has the focus
   @param  row        the row of the cell
   @param  column     the column of the cell
   @return            the rendering text field
   @exception  RuntimeException if the value is not an IntValue
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
      boolean hasFocus, int row, int column) throws RuntimeException {
    if (!(value instanceof IntValue)) {
      throw new RuntimeException(new IllegalArgumentException("IntValueRenderer only accepts IntValue objects."));
    }
    IntValue var = (IntValue)value;
    double val = 0;
    try {
      // If the read fails, the cell shows 0.
      val = var.getValue();
    } catch (Exception e) {
    //use default
    }
    //check if thre is some special formatting needed
    String specialFormat = var.getSpecialFormat();
    if (specialFormat != null) {
      String hex = null;
      //setValue to textfield in hex..
      if (specialFormat.equals("HEX8")) {
        // The cast to long drops any fraction, then the hex is padded to two uppercase digits,
        // e.g. 10 gives "0x0A". This is the text the editor expects.
        hex = Long.toHexString((long)val).toUpperCase();
        while (hex.length() < 2) {
          hex = "0" + hex;
        }
        hex = "0x" + hex;
        textField_.setText(hex);
      } else if (specialFormat.equals("HEX16")) {
        hex = Long.toHexString((long)val).toUpperCase();
        while (hex.length() < 4) {
          hex = "0" + hex;
        }
        hex = "0x" + hex;
        textField_.setText(hex);
      } else if (specialFormat.equals("HEX32")) {
        hex = Long.toHexString((long)val).toUpperCase();
        while (hex.length() < 8) {
          hex = "0" + hex;
        }
        hex = "0x" + hex;
        textField_.setText(hex);
      } else {
        // An unknown format throws while the cell is being painted.
        throw new IllegalArgumentException("Wrong specialFormat described inside of '*' and '*'. Legal formats are " + 
            "*HEX8*, *HEX16* and *HEX32*.");
      }
    } else {
      // This uses the same formatting as the editor, so entering edit mode shows the same text
      // that was rendered.
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(3);
      nf.setGroupingUsed(false);
      String text = nf.format(val);
      textField_.setText(text);
    }
    // The background is reset on every call because the one field is shared by all cells;
    // otherwise the disabled color would carry over to editable cells.
    textField_.setBackground(table.getBackground());
    textField_.setHorizontalAlignment(SwingConstants.RIGHT);
    if (!var.isEditable()) {
      //set color to tell user: "Not editable"
      textField_.setBackground(TableEditor.DISABLED_COLOR);
    }
    return textField_;
  }
}
