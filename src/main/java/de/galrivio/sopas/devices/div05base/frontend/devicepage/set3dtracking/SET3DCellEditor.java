/*
 * Cell editor that returns the cell's own component when the value is one, so the table shows and
 * forwards events to that component while editing.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor of the Details column of {@link SET3DTable}: it hands the cell's own component
 * (the Details button) to the table, so a click on the cell reaches the button.
 */
public class SET3DCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;
    private Object value;

    public Component getTableCellEditorComponent(JTable table, Object value,
	    boolean isSelected, int row, int column) {
	// Saved so getCellEditorValue hands the same object back, leaving the cell value unchanged
	// after editing.
	this.value = value;
	if (value instanceof Component)
	    return (Component) value;
	// A value that is not a component is shown as read-only text, and null as empty text.
	return new JLabel(value == null ? "" : value.toString());
    }

    public Object getCellEditorValue() {
	return value;
    }
}
