/*
 * Renders cells holding JLabel values by copying their text into one reused transparent label, and
 * widens the column to fit the widest text measured so far.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JLabelCellRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = -1410535714L;
	/**
	 * Running maximum width in pixels, shared by every row and column this renderer serves until
	 * resetTextWidth sets it back to zero.
	 */
	private int m_textWidth = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		JLabel comp = (JLabel) value;
		// A null value leaves the label showing the previous cell's text.
		if (comp != null) {
			setText(comp.getText());
			setOpaque(false);
			TableColumn col = table.getColumnModel().getColumn(column);

			FontMetrics fm = table.getFontMetrics(table.getFont());
			// Adds 20 pixels of padding: text 80 pixels wide gives 100, which is kept only if it
			// exceeds the current maximum.
			int width = fm.stringWidth(comp.getText()) + 20;

			if (width > m_textWidth) {
				m_textWidth = width;
			}

			col.setPreferredWidth(m_textWidth);
		}

		return this;
	}

	public void resetTextWidth() {
		m_textWidth = 0;
	}

	public int getTextWidth() {
		return m_textWidth;
	}

}
