/*
 * Shows a StringValue's text in one reused, borderless text field, using the table's background,
 * or the disabled color when the value's condition blocks editing.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.devices.div05base.frontend.controls.TableEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class StringValueRenderer implements TableCellRenderer
{
    private JTextField textField_;

    public StringValueRenderer()
    {
        textField_ = new JTextField();
        textField_.setBorder(null);
    }
    
    public Component getTableCellRendererComponent 
    (
        JTable table, 
        Object value, 
        boolean isSelected, 
        boolean hasFocus, 
        int row, 
        int column
    )
    {
        if (!(value instanceof StringValue))
            throw new RuntimeException (new IllegalArgumentException
                ("StringValueRenderer only accepts EnumValue objects."));

        StringValue sv = (StringValue) value;
        String repr = "";

        try {
            repr = sv.getValue();
        } catch (Exception e) {
        }

        textField_.setText(repr);

        // The background is reset on each call because the same text field paints every cell, so a
        // previous cell's disabled color would otherwise carry over.
        textField_.setBackground (table.getBackground());

        if (!sv.isEditable())
            textField_.setBackground (TableEditor.DISABLED_COLOR);

        return textField_;
    }
}
