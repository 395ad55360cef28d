/*
 * Table model over a list of ScriptListElement rows with a fixed four-column header, where each
 * cell value comes from the element's getColumn. Rows are only added or cleared in bulk, and the
 * owner refreshes the view itself.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.scriptlist;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ScriptListModel extends AbstractTableModel 
{
	private List<ScriptListElement> _liste = new Vector<ScriptListElement>();
	
	String[]	_header = {"Identifier", "Duration (ms)", "Type", "State"};

	public int getColumnCount() 
	{
		// Fixed at the length of _header.
		return 4;
	}

	public int getRowCount() 
	{
		return _liste.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		Object value = null;
		// Rows past the end yield null, which getColumnClass relies on for an empty list.
		if(rowIndex < _liste.size())
		{
			ScriptListElement element = _liste.get(rowIndex); 
			value = element.getColumn(columnIndex);
		}
		return value;
	}

	public String getColumnName(int column) 
	{
		return _header[column];
	}
	
	public Class<? extends Object> getColumnClass(int columnIndex)
	{
		// an empty list has no sample value to take the class from
		Object value = getValueAt(0, columnIndex);
		return value != null ? value.getClass() : Object.class;
	}

	public void addElement(String identifier, boolean type, boolean state, int duration)
	{
		_liste.add(new ScriptListElement(identifier, type, state, duration));
	}

	public void clearList() 
	{
		_liste.clear();
	}
}
