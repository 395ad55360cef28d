/*
 * Table model of one local directory listing, rebuilt as a whole by setDirectory. Each row is a
 * two-element Vector of the FileElement and its size text. Row order is the ".." row when a parent
 * exists, then folders, then files, each group sorted by name ignoring case.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the local panel: the entries of one directory. Column 0 holds the
 * {@link FileElement} itself, column 1 its size, "dir" for a folder or "up dir" for the ".." row.
 * The ".." row stands for the listed directory itself (pasting into it writes there, opening it
 * goes to the parent) and is row 0 whenever the directory has a parent.
 */
public class FBTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 2006104L;

	/**
	 * The names are read from Options when the model is created, so the resources must be set in
	 * Options before that.
	 */
	private Object[] columnNames = { Options.getResource().getText("TX_FS_Name"),
		Options.getResource().getText("TX_FS_Size") };

	private Vector rowData = new Vector();

	private File directory;

	/**
	 * Lists a directory: the ".." row, then the folders, then the files, each by name; hidden
	 * entries are left out.
	 *
	 * @param dir the directory to list
	 * @throws FileTransportException if the directory cannot be read
	 */
	public void setDirectory(File dir) throws FileTransportException
	{
		// listFiles returns null when dir is not a readable directory, which is reported as an
		// exception.
		File[] entries = dir.listFiles(new LocalFilesystemFilter());
		if (entries == null)
			throw new FileTransportException("TX_FS_ReadingError", dir.getAbsolutePath());
		// Example order: folders "b" and "A", file "c.txt" sort as "A", "b", "c.txt".
		Arrays.sort(entries, new Comparator<File>()
		{
			public int compare(File f1, File f2)
			{
				if (f1.isDirectory() != f2.isDirectory())
					return f1.isDirectory() ? -1 : 1;
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		// State changes only after the listing succeeded. A failed call leaves the previous
		// directory and rows intact.
		directory = dir;
		rowData.clear();
		// A file system root has no parent, so no ".." row is added for it.
		if (dir.getAbsoluteFile().getParentFile() != null)
			addRow(new FileElement(dir.getAbsolutePath(), true), "up dir");
		for (int i = 0; i < entries.length; i++)
		{
			FileElement element = new FileElement(entries[i].getAbsolutePath());
			// A file's size is its length as decimal text.
			addRow(element, element.isDirectory() ? "dir" : Long.toString(element.length()));
		}
		// Views are notified once, after every row has been rebuilt.
		fireTableDataChanged();
	}

	private void addRow(FileElement element, String size)
	{
		Vector row = new Vector();
		row.addElement(element);
		row.addElement(size);
		rowData.addElement(row);
	}

	/**
	 * @return the directory listed
	 */
	public File getDirectory()
	{
		return directory;
	}

	/**
	 * @return column 0 in row order
	 */
	public Vector getCurrentFiles()
	{
		Vector files = new Vector();
		for (int row = 0; row < rowData.size(); row++)
			files.addElement(getValueAt(row, 0));
		return files;
	}

	public String getColumnName(int column)
	{
		return columnNames[column].toString();
	}

	public int getRowCount()
	{
		return rowData.size();
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public Object getValueAt(int row, int column)
	{
		// Column 0 is the FileElement and column 1 the size string.
		return ((Vector) rowData.elementAt(row)).elementAt(column);
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
