/*
 * Edits a FloatValue in a JTable cell using one reused text field. getTableCellEditorComponent
 * loads the value and its limits in presentation units, formats the value and attaches a document
 * listener. On every text change that listener recolours the field and sets canEditBeStopped_.
 * stopCellEditing refuses to finish while that flag is false. getCellEditorValue writes valid text
 * back through FloatValue.setValue and detaches the listener.
 */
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
 * Editor for float values to be used in a table cell.
 *
 */
public class FloatValueEditor extends AbstractCellEditor implements TableCellEditor {
	private JTextField textField_ = null;
	private FloatValue value_ = null;
	private double minValue_ = 0;
	private double maxValue_ = 0;
	private Color normalColor_ = null;
	private boolean canEditBeStopped_ = true;
	private DocumentListener docLst_;

	public FloatValueEditor() {
		textField_ = new JTextField();
		textField_.setBorder(null);
		normalColor_ = textField_.getBackground();
		docLst_ = new DocumentListener() {
			public void changedUpdate(DocumentEvent event) {
				this.doIt();
			}

			public void insertUpdate(DocumentEvent event) {
				this.doIt();
			}

			public void removeUpdate(DocumentEvent event) {
				this.doIt();
			}

			// Runs on every text change. For example, "1e9" with a maximum of 100 fails the range
			// check, so the field turns ERROR_COLOR and editing cannot be stopped.
			private void doIt() {
				Color newColor = normalColor_;
				double newValue = 0;
				String s = textField_.getText();
				canEditBeStopped_ = true;
				try {
					newValue = Double.parseDouble(s);
					if (newValue < minValue_ || newValue > maxValue_) {
						throw new Exception();
					}
				}
				catch (Exception ex) {
					newColor = TableEditor.ERROR_COLOR;
					canEditBeStopped_ = false;
				}
				textField_.setBackground(newColor);
			}
		};
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		if (!(value instanceof FloatValue)) {
			throw new RuntimeException(new IllegalArgumentException("FloatValueEditor only accepts EnumValue objects."));
		}
		value_ = (FloatValue)value;

		// Items disabled by their device condition get no editor component.
		if (!value_.isEditable()) {
			return null;
		}

		double val = 0;
		try {
			val = value_.getValue();
		}
		catch (Exception ex) {}

		minValue_ = value_.getMinValue();
		maxValue_ = value_.getMaxValue();

		// Locale.US gives a dot decimal separator, which Double.parseDouble accepts; for example,
		// 1.23456 is shown as 1.235.
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(3);
		nf.setGroupingUsed(false);
		String s = nf.format(val);

		canEditBeStopped_ = true;
		textField_.setBackground(normalColor_);
		textField_.setText(s);
		textField_.getDocument().addDocumentListener(docLst_);
		textField_.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				fireEditingStopped();
			}
		});
		return textField_;
	}

	public Object getCellEditorValue() {
		double val = 0;
		try {
			val = Double.parseDouble(textField_.getText());
			// Unparsable or out-of-range text is dropped silently, so the FloatValue keeps its
			// previous value.
			if (val < minValue_ || val > maxValue_) {
				throw new Exception();
			}
			value_.setValue(val);
		}
		catch (Exception ex) {}

		textField_.getDocument().removeDocumentListener(docLst_);
		return value_;
	}


	/**
	 * Vetoes the stop while doIt has flagged the current text as invalid, so the editor stays
	 * open.
	 */
	public boolean stopCellEditing() {
		if (canEditBeStopped_) {
			return super.stopCellEditing();
		}
		return false;
	}
}
