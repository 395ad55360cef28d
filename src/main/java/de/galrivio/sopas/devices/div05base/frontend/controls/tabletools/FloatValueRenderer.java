/*
 * Draws a FloatValue in a JTable cell using one shared text field. It shows the presentation value
 * with at most three fraction digits and no grouping, and gives items disabled by their condition
 * a distinct background.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.devices.div05base.frontend.controls.TableEditor;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for FloatValue Objects to be used in a JTable.
 *
 */
public class FloatValueRenderer implements TableCellRenderer {
	private JTextField textField_ = null;

	public FloatValueRenderer() {
		textField_ = new JTextField();
		textField_.setBorder(null);
	}

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		if (!(value instanceof FloatValue)) {
			throw new RuntimeException(new IllegalArgumentException("FloatValueRenderer only accepts EnumValue objects."));
		}
		FloatValue intValue = (FloatValue)value;

		// If getValue throws, the cell shows 0.
		double val = 0;
		try {
			val = intValue.getValue();
		}
		catch (Exception ex) {
		}
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		nf.setGroupingUsed(false);
		String s = nf.format(val);

		textField_.setText(s);
		// The field is reused for every cell, so its background is reset on each call before
		// disabled items are recoloured.
		textField_.setBackground(table.getBackground());
		if (!intValue.isEditable()) {
			textField_.setBackground(TableEditor.DISABLED_COLOR);
		}
		return textField_;
	}

}
