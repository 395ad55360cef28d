/*
 * Renders a table cell by returning the cell's value itself, which must be a JToolBar, and records
 * that toolbar's width for getTextWidth.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableCellRenderer;

public class JButtonCellRenderer implements TableCellRenderer {

	private static final long serialVersionUID = -1410535714L;
	private int m_width;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		// A value of any other type fails the cast with ClassCastException, and the stored width
		// only reflects the most recently rendered toolbar.
		JToolBar button = (JToolBar) value;
		m_width = button.getWidth();
		return button;
	}

	public int getTextWidth() {
		return m_width;
	}

}
