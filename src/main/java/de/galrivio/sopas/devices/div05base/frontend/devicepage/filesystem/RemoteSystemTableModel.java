package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Table model for one remote file panel, built from a JDOM tree of drive, folder and file
 * elements. Column 0 of every row holds the element itself and column 1 holds its size or a marker
 * text.
 */
public class RemoteSystemTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = -81745134L;

	private Object[] columnNames = { Options.getResource().getText("TX_FS_Name"),
        Options.getResource().getText("TX_FS_Size") };

    private Vector rowData = new Vector();

    /** part defines the remote panel here: 1 = left side, otherwise right side */
    private int part = -1;

	private Document document;
	
	private Element actElement;
	
	/**
	 * @param part The part to set.
	 */
	public void setPart(int part)
	{
		this.part = part;
	}

	/**
	 * @return Returns the part.
	 */
	public int getPart()
	{
		return part;
	}

	
	public RemoteSystemTableModel(int part)
	{
		setPart(part);
		// Add Listeners here
		addListeners();
	}
	
	private void addListeners()
	{
		// currently nothing to do here
	}
	
	private void initTable()
	{
		browseDrive(Options.getRemoteDir());
	}
	
	
	public int getColumnIndex(Class columnClass)
	{
		if(columnClass == null)
			return (-1);
		else
		{
			for(int cntColumn = 0; cntColumn < columnNames.length; cntColumn++)
			{
				if(getColumnClass(cntColumn) == columnClass)
					return (cntColumn);
			}
			return (-1);
		}
	}
	
	/**
	 * Returns column 0 in row order, so a list index is also a row index.
	 */
	public Vector getCurrentFiles()
	{
		Vector files = new Vector();
		// copy all files from current rows
		for(int row = 0; row < rowData.size(); row++)
		{
			files.addElement(((Vector)rowData.elementAt(row)).elementAt(0));
		}
		return (files);
	}
	
	public void browseDrive(String devName)
	{
		clear();
		Vector files = new Vector();
		try
		{
			
			// With no document set, or a drive without a VolumeName, this throws. The catch shows
			// the mount error dialog, and whatever was collected so far is still handed to Options
			// below.
			Element root = document.getRootElement();
			List driveList = root.getChildren("drive");
			for(Iterator it = driveList.iterator(); it.hasNext(); /**/)
			{
				Element drive = (Element)it.next();
				// Every drive whose VolumeName matches, ignoring case, is listed. Its own row
				// comes first, followed by one row per direct child.
				if(drive.getAttributeValue("VolumeName").equalsIgnoreCase(devName))
				{
					Vector driveRow = new Vector();
					driveRow.addElement(drive);
					driveRow.addElement("drive");
					addRow(driveRow);
					files.addElement(drive);
					for (Iterator it2 = drive.getChildren().iterator(); it2.hasNext(); /**/)
					{
						Vector rowVec = new Vector();
						Element current = (Element)it2.next();
						rowVec.addElement(current);
						if(current.getName().equalsIgnoreCase("file"))
						{
							rowVec.addElement(current.getAttributeValue("Size"));
						}
						else
							rowVec.addElement("dir");
						addRow(rowVec);
						files.addElement(current.getAttributeValue("name"));	
					}
				}
					
			}
			
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(Options.getMainFrame(), Options.getResource()
		               .getText("TX_FS_MountRemoteDrive"), Options.getResource().getText("TX_FS_RemoteSystemTableModelError"),
		               JOptionPane.ERROR_MESSAGE);
		}
		// now set the files in the options class
		if(getPart() == 1)
			Options.setLeftFiles(files);
		else 
			Options.setRightFiles(files);
	}
	
	public void browseDirectory(Element dir)
	{
		clear();
		Vector files = new Vector();
		Vector firstRow = new Vector();
		if(dir.getAttributeValue("name").equalsIgnoreCase(".."))
		{
			// Goes up from the folder currently shown. The remote dir loses two segments because
			// the else branch appends the parent's name again. For example, "D/a/b" becomes "D/a",
			// then "D", and finally "D/a".
			dir = (Element)this.actElement.getParentElement();
			String remDir = Options.getRemoteDir();
			String newRemDir = remDir.substring(0,remDir.lastIndexOf('/'));
			int pos = newRemDir.lastIndexOf('/');
			if(pos != -1)
				newRemDir = newRemDir.substring(0,pos);
			Options.setRemoteDir(newRemDir);
		}
		// A ".." taken from the top folder leads to its drive element. In that case the drive
		// listing replaces the folder listing and the remote dir is reset to the volume name.
		if(dir.getName().equalsIgnoreCase("Drive"))
		{
			browseDrive(dir.getAttributeValue("VolumeName"));
			Options.setRemoteDir(dir.getAttributeValue("VolumeName"));
		}
			
		else
		{
			// The current folder is remembered so that a later ".." and refresh() know where they
			// are.
			this.actElement = dir;
			Options.setRemoteDir(Options.getRemoteDir() + "/" + dir.getAttributeValue("name"));
			// This ".." element is created here and never attached. It always becomes row 0, which
			// the up-directory action relies on.
			Element folder = new Element("folder");
			folder.setAttribute("name","..");
			firstRow.addElement(folder);
			firstRow.addElement("up dir");
			addRow(firstRow);
			files.addElement(folder);
			for (Iterator it = dir.getChildren().iterator(); it.hasNext(); /**/)
			{
				Vector rowVec = new Vector();
				Element current = (Element)it.next();
				rowVec.addElement(current);
				if(current.getName().equalsIgnoreCase("file"))
				{
					rowVec.addElement(current.getAttributeValue("Size"));
				}
				else
					rowVec.addElement("dir");
				addRow(rowVec);
				files.addElement(current);	
			}
			if(getPart() == 1)
				Options.setLeftFiles(files);
			else 
				Options.setRightFiles(files);
		}
	}
	
	public void browseDirectory(String dir, Element elem)
	{
		// The first '/' segment is resolved per call. For "D/a/b" from the root: drive "D" sets
		// the dir to "D", folder "a" makes it "D/a", and browseDirectory(Element) appends "/b".
		// Names are compared ignoring case. When nothing matches, the table is left unchanged.
		int pos = dir.indexOf('/');
		if(pos == -1)
		{
			// we are at the correct parent element
			if(elem.equals(document.getRootElement()))
			{
				Options.setRemoteDir(dir);
				browseDrive(dir);
			}
			else
			{
				for (Iterator it = elem.getChildren().iterator(); it.hasNext(); /**/)
				{
					Element current = (Element)it.next();
					if(current.getAttributeValue("name").equalsIgnoreCase(dir))
					{
						// we found the destination folder
						browseDirectory(current);
						break;
					}
				}
			}
		}
		else
		{
			// we have to go deeper
			String pathPart = dir.substring(0, pos);
			String rest = dir.substring(pos+1);
			for (Iterator it = elem.getChildren().iterator(); it.hasNext(); /**/)
			{
				Element current = (Element)it.next();
				if(current.getName().equalsIgnoreCase("Drive") 
				   && current.getAttributeValue("VolumeName").equalsIgnoreCase(pathPart))
				{
					Options.setRemoteDir(pathPart);
					browseDirectory(rest, current);
					break;
				}
				if(current.getName().equalsIgnoreCase("folder") 
				   && current.getAttributeValue("name").equalsIgnoreCase(pathPart))
				{
					Options.setRemoteDir(Options.getRemoteDir() + "/" + pathPart);
					browseDirectory(rest, current);
					break;
				}
			}
		}
	}

	/*
	 * JTable uses this method to determine the default renderer/ editor for
	 * each cell.
	 */
	public Class getColumnClass(int c)
	{
		// The class is taken from row 0, so this requires at least one row. getColumnIndex depends
		// on it too.
		return getValueAt(0, c).getClass();
	}

	/**
	 * Clears the Data in the 2-dimensional Vector and the Tablemodel
	 */
	public void clear()
	{
		int currentSize = rowData.size();
		rowData.clear();
		fireTableRowsDeleted(0, currentSize);
	}

	/**
	 * Adds a Row to the table
	 * 
	 * @param row
	 *            Vector containing the data for the row
	 */
	public void addRow(Vector row)
	{
		rowData.add(row);
		fireTableRowsInserted(rowData.size(), rowData.size());
	}

	/**
	 * Adds a Row to the table
	 * 
	 * @param row
	 *            Array containing the data for the row
	 */
	public void addRow(Object[] row)
	{
		addRow(convertToVector(row));
	}

	/*
	 * Methods from TableModel Interface
	 */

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
		return ((Vector) rowData.elementAt(row)).elementAt(column);
	}

	/**
	 * No Cells are editable
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public void setValueAt(Object aValue, int row, int column)
	{
		((Vector) rowData.elementAt(row)).setElementAt(aValue, column);
		fireTableCellUpdated(row, column);
	}

	/*
	 * Convenience methods
	 */
	protected static Vector convertToVector(Object[] argArray)
	{
		// Null in gives null out, and a null row stays null in the two-dimensional variant.
		if (argArray == null)
			return null;
		else
		{
			Vector retVector = new Vector(argArray.length);
			for (int i = 0; i < argArray.length; i++)
			{
				retVector.addElement(argArray[i]);
			}
			return retVector;
		}
	}

	protected static Vector convertToVector(Object[][] argArray)
	{
		if (argArray == null)
			return null;
		else
		{
			Vector retVector = new Vector(argArray.length);
			for (int i = 0; i < argArray.length; i++)
			{
				retVector.addElement(convertToVector(argArray[i]));
			}
			return retVector;
		}
	}

	/**
	 * sets the param. document
	 * 
	 * @param newDocument
	 */
	public void setDocument(Document newDocument)
	{
		this.document = newDocument;
		// Loading a document immediately browses the remote dir as a drive name.
		initTable();
	}
	
	public void setActElement(Element e)
	{
		this.actElement = e;
	}

	public void refresh()
	{
		// A drive is shown while the remote dir has no '/'. Otherwise browseDirectory appends the
		// folder name again, so it is dropped from the remote dir first.
		String remDir = Options.getRemoteDir();
		int pos = remDir.lastIndexOf('/');
		if(pos == -1)
			browseDrive(remDir);
		else
		{
			Options.setRemoteDir(remDir.substring(0, pos));
			browseDirectory(actElement);
		}
		
	}
}
