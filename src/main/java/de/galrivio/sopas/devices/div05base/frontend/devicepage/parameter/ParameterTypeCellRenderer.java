/*
 * Renders ParameterType cells with a new component built for each subclass: a text field for
 * ScalarType and StringType, and a combo box listing the choices for EnumType. Each branch
 * measures the shown text in the table font, adds 30 pixels, and raises one running maximum that
 * becomes the column's minimum width. A value of any other type yields this empty transparent
 * component.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Cellrenderer for diffrent types of parameters
 *
 */
public class ParameterTypeCellRenderer extends JComponent implements TableCellRenderer {

	private static final long serialVersionUID = -825299474L;
	/**
	 * One maximum is shared by all rows, columns and parameter kinds and only grows, so
	 * resetTextWidth must be called before smaller values can shrink a column.
	 */
	private int m_textWidth = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
			int row, int column) {

		Component comp = this;
		ParameterType retType = (ParameterType) obj;
		setOpaque(false);

		// ScalarType
		if (retType instanceof ScalarType) {
			JTextField text = new JTextField(retType.getActual());
			Dimension dim = ((JComponent) text).getSize();
			((JComponent) text).setSize(dim.width, dim.height + 8);

			TableColumn col = table.getColumnModel().getColumn(column);
			FontMetrics fm = table.getFontMetrics(table.getFont());
			int width = fm.stringWidth(text.getText()) + 30;

			if (width > m_textWidth) {
				m_textWidth = width;
			}
			// Texts 40 and then 25 pixels wide give 70 and then still 70, so the column keeps the
			// larger minimum until a reset.
			col.setMinWidth(m_textWidth);
			comp = text;

			// StringType
		} else if (retType instanceof StringType) {
			StringType type = (StringType) retType;
			JTextField text = new JTextField(retType.getActual());
			Dimension dim = ((JComponent) text).getSize();
			((JComponent) text).setSize(dim.width, dim.height + 8);

			FontMetrics fm = table.getFontMetrics(table.getFont());
			int width = fm.stringWidth(type.getActual()) + 30;
			if (Integer.parseInt(type.getMaxLength()) < type.getActual().length()) {
				width = fm.stringWidth(type.getMaxLength()) + 30;
			}
			if (width > m_textWidth) {
				m_textWidth = width;
			}

			table.getColumnModel().getColumn(column).setMinWidth(m_textWidth);
			comp = text;

			// EnumType
		} else if (retType instanceof EnumType) {
			EnumType type = (EnumType) retType;
			String[] values = type.getValuesAsStringArray();
			JComboBox combo = new JComboBox(values);
			combo.setModel(new DefaultComboBoxModel(values));
			// If the actual value is not among the choices, the selection stays on the first
			// choice picked by the new model, so the width measured below is that choice's width.
			combo.setSelectedItem(retType.getActual());
			Dimension dim = ((JComponent) combo).getSize();
			((JComponent) combo).setSize(dim.width, dim.height + 8);

			TableColumn col = table.getColumnModel().getColumn(column);
			String selectedItemString = (String) combo.getSelectedItem();

			FontMetrics fm = table.getFontMetrics(table.getFont());
			int width = fm.stringWidth(selectedItemString) + 30;

			if (width > m_textWidth) {
				m_textWidth = width;
			}
			col.setMinWidth(m_textWidth);
			comp = combo;

		}

		return comp;
	}

	public void resetTextWidth() {
		m_textWidth = 0;
	}

	public int getTextWidth() {
		return m_textWidth;
	}

}
