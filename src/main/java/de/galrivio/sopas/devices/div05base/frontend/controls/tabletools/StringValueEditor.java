/*
 * Edits a StringValue cell in a borderless text field, checking each keystroke against the value's
 * length limits and an ASCII-only rule. Invalid text turns the background to the error color and
 * makes stopCellEditing refuse to finish. When editing ends, getCellEditorValue stores valid text
 * in the StringValue and detaches the document listener that getTableCellEditorComponent attached.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.devices.div05base.frontend.controls.TableEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

public class StringValueEditor
    extends AbstractCellEditor
    implements TableCellEditor
{
    private JTextField textField_ = null;
    private StringValue value_ = null;

    private int minLength_ = 0;
    private int maxLength_ = 0;

    private Color normalColor_ = null;

    /**
     * Updated by the document listener after each change; it gates both stopCellEditing and the
     * store in getCellEditorValue.
     */
    private boolean canEditBeStopped_ = true;
    private DocumentListener docList_;

    public StringValueEditor()
    {
        textField_ = new JTextField();
        textField_.setBorder(null);
        normalColor_ = textField_.getBackground();

        docList_ = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) { doIt(); }
            public void insertUpdate(DocumentEvent e) { doIt(); }
            public void removeUpdate(DocumentEvent e) { doIt(); }
            private void doIt() {
                Color color = normalColor_;
                String str = textField_.getText();
                int len;
                canEditBeStopped_ = true;


                try {
                    len = str.length();
                    // Text is valid when its length lies within minLength_ to maxLength_ and every
                    // character is 127 or below. For example, with a maximum of 8, "ABC" passes
                    // and "ABCDEFGHI" fails; with a maximum of 0, any non-empty text fails.
                    if ((len < minLength_) || (len > maxLength_) || !isAscii(str))
                        throw new Exception ();
                } catch (Exception ex) {
                    color = TableEditor.ERROR_COLOR;
                    canEditBeStopped_ = false;
                }

                textField_.setBackground (color);
            }
        };
    }

    public Component getTableCellEditorComponent
    (
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column
    ) {
        if (!(value instanceof StringValue))
            throw new RuntimeException (new IllegalArgumentException
                ("StringValueEditor only accepts EnumValue objects."));

        value_ = (StringValue) value;

        // A cell whose condition disallows editing gets no editor component.
        if (!value_.isEditable())
            return null;

        String strCell = "";
        try {
            strCell = value_.getValue();
        } catch (Exception e) { }

        minLength_ = value_.getMinLength();
        maxLength_ = value_.getMaxLength();

            // The listener is attached before setText, so the starting text is validated and
            // colored too.
            textField_.getDocument().addDocumentListener (docList_);
        textField_.setText(strCell);

        // Losing focus ends editing whatever the text; getCellEditorValue then keeps invalid text
        // out of the value.
        textField_.addFocusListener (new FocusAdapter() {
            public void focusLost (FocusEvent fe) {
                fireEditingStopped();
            }
        });

        return textField_;
    }

    /**
     * Stores valid text in the StringValue, which also writes it to the device when saveImmediate
     * is set. Invalid text leaves the value unchanged.
     */
    public Object getCellEditorValue() {
        try {
            if (canEditBeStopped_)
                value_.setValue(textField_.getText());
        } catch (Exception ex) {
        }

        textField_.getDocument().removeDocumentListener (docList_);

        // Returns the same StringValue that was edited; the table model's setValueAt passes it on
        // to the cell's setTo.
        return value_;
    }

    public boolean stopCellEditing () {
        if (canEditBeStopped_)
            return super.stopCellEditing ();
        return false;
    }

    /**
     * Checks each character's code and stops at the first one above 127.
     */
    private boolean isAscii (String str) {
        boolean res = true;

        int len = str.length();

        for (int i = 0; i < len && res; i++) {
            int ch = str.charAt (i);

            if (ch > 127)
                res = false;
        }

        return res;
    }
}
