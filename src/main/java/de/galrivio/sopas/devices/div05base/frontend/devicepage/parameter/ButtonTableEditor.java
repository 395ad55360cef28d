/*
 * Provides a table cell editor that returns the cell's own value as the editing component, so the
 * value must be a JToolBar; the editor value is always null.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableCellEditor;

public class ButtonTableEditor extends AbstractCellEditor implements TableCellEditor
{

	private static final long serialVersionUID = 12238573L;

	private JToolBar m_toolbar;

	public ButtonTableEditor()
	{

	}

	public Object getCellEditorValue()
	{
		return null;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		m_toolbar = (JToolBar) value;
		return m_toolbar;
	}

}
