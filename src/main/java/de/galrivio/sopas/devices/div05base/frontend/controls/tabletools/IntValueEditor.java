package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.devices.div05base.frontend.controls.TableEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

/**
 * <DT><B>Description:</B><DD>Used like CellEditor since table will understand
 *                            'TableCellEditor'.
 * </DL>
 */
public class IntValueEditor extends AbstractCellEditor implements TableCellEditor {
  /**
   *  The text-field which will host the value
   */
  private JTextField textField_ = null;
  /**
   *  The temporary object
   */
  private IntValue value_ = null;
  /**
   *  minimum value.
   */
  private double minValue_ = 0;
  /**
   *  max value.
   */
  private double maxValue_ = 0;
  /**
   *  color used for normal non erroneous content (taken from the text field).
   */
  private Color normalColor_ = null;
  /**
   *  flag which indicates whether editing can be stopped.
   */
  private boolean canEditBeStopped_ = true;
  /**
   *  actual listener used to assure that numbers are only edited if they do not
   *  exceed the 'min-' and 'maxValue_'.
   */
  private DocumentListener docList_ = null;
  /**
   *  e.g. *HEX8* /* HEX16 /* HEX32 * (null -> no request for formatting).
   */
  private String specialFormat_ = null;


  /**
   *  Constructor for the IntValueEditor object
   */
  public IntValueEditor() {
    textField_ = new JTextField();
    textField_.setBorder(null);
    // Taken before any error coloring so the listener can restore it once the text is valid again.
    normalColor_ = textField_.getBackground();
    docList_ = new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        doIt();
      }

      public void insertUpdate(DocumentEvent e) {
        doIt();
      }

      public void removeUpdate(DocumentEvent e) {
        doIt();
      }
      
      // Validity is recomputed from the whole text on each change. The flag is reset to true
      // first, so a corrected entry clears an earlier error.
      private void doIt() {
        Color set = normalColor_;
        String txt = textField_.getText();
        canEditBeStopped_ = true;
        if (specialFormat_ != null) {
          //special formatting requested...
          int numDigits = 0;
          int length = 0;
          int pos = 0;
          char lastChar = ' ';
          boolean isOk = true;
          //only digits maximum and hex-letters are allowed
          if (specialFormat_.equals("HEX8")) {
            numDigits = 2;
          } else if (specialFormat_.equals("HEX16")) {
            numDigits = 4;
          } else if (specialFormat_.equals("HEX32")) {
            numDigits = 8;
          } else {
            throw new RuntimeException("Illegal special format. Allowed are: *HEX8*, *HEX16*, *HEX32*");
          }
          //1st check
          if (txt.startsWith("0x")) {
            if (txt.length() == (2 + numDigits)) {
            //ok long enough
            } else {
              isOk = false;
            }
          } else {
            isOk = false;
          }
          //2nd check
          if (isOk) {
            length = txt.length();
            for (pos = 2; pos < length && isOk; pos++) {
              lastChar = txt.charAt(pos);
              // Only uppercase A-F pass, matching the uppercase text the editor and renderer
              // produce; "0x00ff" is flagged as an error.
              if (lastChar >= '0' && lastChar <= '9') {
                //ok
              } else if (lastChar >= 'A' && lastChar <= 'F') {
                //ok
              } else {
                //no number!!
                isOk = false;
              }
            }
          }
          //3rd check
          if (isOk) {
            // Reached only after the prefix, length and digit checks, so at most 8 hex digits are
            // parsed and they fit in a long. The result is compared as a double against the
            // bounds, e.g. "0x00FF" gives 255.
            double value = Long.parseLong(txt.substring(2), 16);
            if (value >= minValue_) {
              if (value <= maxValue_) {
                //ok
              } else {
                //to much
                isOk = false;
              }
            } else {
              //less
              isOk = false;
            }
          }
          if (!isOk) {
            canEditBeStopped_ = false;
            set = TableEditor.ERROR_COLOR;
          }
        } else {
          //only digits allowed
          double value = 0;
          try {
            // An empty or non-numeric text throws here, and so does NaN, which fails the
            // lower-bound test. All of these end in the error color.
            value = Double.parseDouble(txt);
            if (value >= minValue_) {
              if (value <= maxValue_) {
              //only if inside both parameters it is ok
              } else {
                //hey max value exceeded
                throw new Exception();
              }
            } else {
              //hey value too less
              throw new Exception();
            }
          } catch (Exception e) {
            set = TableEditor.ERROR_COLOR;
            canEditBeStopped_ = false;
          }
        }
        textField_.setBackground(set);
      }
    };
  }


  /**
   *  Prepares the text field for editing the given IntValue.
   *
   @param  table      the table being edited
   @param  value      the IntValue to edit
   @param  isSelected whether the cell is selected
   @param  row        the row of the cell
   @param  column     the column of the cell
   @return            the editing text field, or null if the value is read-only
   @exception  RuntimeException if the value is not an IntValue
   */
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, 
      int row, int column) throws RuntimeException {
    if (!(value instanceof IntValue)) {
      throw new RuntimeException(new IllegalArgumentException("IntValueEditor only accepts IntValue objects."));
    }
    value_ = (IntValue)value;
    // Returning null gives JTable no editor component for read-only values.
    if (!value_.isEditable()) {
      //readonly
      return null;
    }
    double val = 0;
    // If the read fails, the editor starts from 0.
    try {
      val = value_.getValue();
    } catch (Exception e) {
    //use default
    }
    // Bounds and format are reloaded on every call because one editor instance serves all IntValue
    // cells.
    minValue_ = value_.getMinValue();
    maxValue_ = value_.getMaxValue();
    specialFormat_ = value_.getSpecialFormat();
    canEditBeStopped_ = true;
    textField_.setBackground(normalColor_);
    if (specialFormat_ != null) {
      //NOTE: specialFormatting uses hex-format
      String hex = null;
      int numDigits = 0;
      //setValue to textfield in hex..
      if (specialFormat_.equals("HEX8")) {
        numDigits = 2;
      } else if (specialFormat_.equals("HEX16")) {
        numDigits = 4;
      } else if (specialFormat_.equals("HEX32")) {
        numDigits = 8;
      } else {
        throw new IllegalArgumentException("Wrong special format. Valid formats are: *HEX8*, *HEX16* and *HEX32*.");
      }
      // The cast to long drops any fraction, and the result is left-padded to numDigits, e.g. 10
      // with HEX8 gives "0x0A".
      hex = Long.toHexString((long)val).toUpperCase();
      while (hex.length() < numDigits) {
        hex = "0" + hex;
      }
      hex = "0x" + hex;
      // The text is loaded before the listener is attached, so loading the value does not run the
      // range check.
      textField_.setText(hex);
      textField_.getDocument().addDocumentListener(docList_);
      textField_.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          //since in JTable the selection of a cell will immediately
          //start the editing-process and another cell can be selected
          //without leaving the former edited cell (or switching to another
          //row) here we must assure that the editing is stopped if a
          //different cell is selected and has no focus.
          fireEditingStopped();
        }
      });
    } else {
      NumberFormat nf = NumberFormat.getInstance(Locale.ROOT);
      nf.setMaximumFractionDigits(3);
      // Grouping is off so the text stays readable by Double.parseDouble, e.g. 1234.5678 shows as
      // "1234.568", not "1,234.568".
      nf.setGroupingUsed(false);
      String text = nf.format(val);
      textField_.setText(text);
      textField_.getDocument().addDocumentListener(docList_);
      textField_.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          //since in JTable the selection of a cell will immediately
          //start the editing-process and another cell can be selected
          //without leaving the former edited cell (or switching to another
          //row) here we must assure that the editing is stopped if a
          //different cell is selected and has no focus.
          fireEditingStopped();
        }
      });
    }
    return textField_;
  }


  /**
   *  Gets the cellEditorValue attribute of the IntValueEditor object
   *
   @return    The cellEditorValue value
   */
  public Object getCellEditorValue() {
    double val = 0;
    if (specialFormat_ != null) {
      //special formatting requested...
      //parse in hex
      try {
        // substring(2) drops the "0x" prefix. Text that is too short or is not hex throws and
        // leaves the stored value unchanged.
        val = Long.parseLong(textField_.getText().substring(2), 16);
        if (val >= minValue_ && val <= maxValue_) {
          value_.setValue(val);
        }
      } catch (Exception e) {
      //don't set wrong value
      }
    } else {
      try {
        val = Double.parseDouble(textField_.getText());
        // These are the same bounds the listener checks. Out-of-range text leaves value_
        // unchanged, but value_ is still returned.
        if (val >= minValue_) {
          if (val <= maxValue_) {
            //only if inside both parameters it is ok
          } else {
            //hey max value exceeded
            throw new Exception();
          }
        } else {
          //hey value too less
          throw new Exception();
        }
        value_.setValue(val);
      } catch (Exception e) {
      //don't set the wrong value!
      }
    }
    // Detached here because the same text field serves every cell, so later setText calls do not
    // run this cell's checks.
    textField_.getDocument().removeDocumentListener(docList_);
    return value_;
  }


  /**
   *  Stops editing only if the current content is valid.
   *
   @return    true if editing was stopped
   */
  public boolean stopCellEditing() {
    // While the text is invalid the editor stays open; JTable keeps the cell in edit mode when
    // this returns false.
    if (canEditBeStopped_) {
      return super.stopCellEditing();
    }
    return false;
  }
}
