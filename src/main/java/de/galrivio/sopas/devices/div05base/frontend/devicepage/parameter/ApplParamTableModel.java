/*
 * Acts as a table model whose rows are Vectors stored in m_data, with a fixed column count set at
 * construction. Column 0 is always read-only; the other columns are editable only while the model
 * is enabled. Row changes fire table events so the view repaints.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ApplParamTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = -1431650594L;

	private Vector m_data = null;
	private int m_columnCount = 0;
	
	private boolean m_enabled = true;

	public ApplParamTableModel(int rowCount, int columnCount)
	{
		super();
		m_data = new Vector();
		m_columnCount = columnCount;
	}

	public int getColumnCount()
	{
		return m_columnCount;
	}

	/**
	 * Returns null instead of throwing when the row, or the column within a shorter row, lies past
	 * the end.
	 */
	public Object getValueAt(int row, int col)
	{
		Object result = null;
		if (row < m_data.size() && col < ((Vector) m_data.elementAt(row)).size())
		{
			result = ((Vector) m_data.elementAt(row)).elementAt(col);
		}
		return result;
	}

	public int getRowCount()
	{
		return m_data.size();
	}

	public void addRow(Vector rowData)
	{
		m_data.add(rowData);
		fireTableRowsInserted(m_data.size(), m_data.size());
		fireTableRowsUpdated(0, m_data.size());
		fireTableDataChanged();
	}

	public void addRow(Object[] rowData)
	{
		// A null array becomes a null row entry.
		addRow(convertToVector(rowData));
	}

	protected Vector convertToVector(Object[] rowData)
	{
		if (rowData == null)
		{
			return null;
		}
		Vector temp = new Vector(rowData.length);
		for (int i = 0; i < rowData.length; i++)
		{
			temp.addElement(rowData[i]);
		}
		return temp;
	}

	public boolean isCellEditable(int row, int column)
	{
		// For example, column 0 gives false, and column 2 gives true only while enabled.
		return column >= 1 && m_enabled;
	}

	public void removeAll()
	{
		m_data.removeAllElements();
		fireTableDataChanged();
		fireTableRowsUpdated(0, m_data.size());
		fireTableRowsDeleted(0, m_data.size());
	}

	public void removeRow(int index)
	{
		m_data.remove(index);
		fireTableDataChanged();
		fireTableRowsUpdated(0, m_data.size());
		fireTableRowsDeleted(index, index);
	}
	
	public void setEnabled(boolean enabled)
	{
		m_enabled = enabled;
	}

}
