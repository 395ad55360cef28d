/*
 * Shows a remote file tree, held as XML elements in a RemoteSystemTableModel, as a table whose
 * every cell is drawn by one shared renderer. The constructor clears the table's key bindings,
 * installs its own navigation keys and four named actions, and adds a double-click handler. Enter,
 * double click and ctrl PAGE_UP all lead to processActionOnRow, which acts only on folder rows: it
 * asks the model to browse into the folder and then picks a row to select. Ctrl R reloads the
 * current listing through the model's refresh. Every getModel call is cast to
 * RemoteSystemTableModel, so any other model type throws ClassCastException.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import org.jdom.Element;

public class RemoteTable extends JTable
{
	private static final long serialVersionUID = 263326398L;

	private RemoteFileCellRenderer renderer = new RemoteFileCellRenderer();
	
	/**
	 * Default Constructor
	 */
	public RemoteTable()
	{
		super();
		// The maps are cleared before addKeys fills them; in the other order the table's own
		// bindings would be wiped as well.
		removeDefaultKeys();
		addKeys();
		addMouseActions();
		setOtherProperties();
	}

	private void setOtherProperties()
	{
		/*
		 * setting some properties of the table
		 */
		getTableHeader().setReorderingAllowed(false);
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		setColumnSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		this.setIntercellSpacing(new Dimension(10, 0));
		// A fresh selection model replaces the table's current one and starts with rows 1 to 2
		// selected.
		DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
		selectionModel.setSelectionInterval(1, 2);
		setSelectionModel(selectionModel);
	}

	/**
	 * Removing all predefined KeyActions
	 */
	private void removeDefaultKeys()
	{
		// Each of the three input map conditions is emptied so that addKeys starts from empty
		// maps.
		InputMap ancestorInputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap focusInputMap = getInputMap();
		InputMap windowInputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ancestorInputMap.clear();
		focusInputMap.clear();
		windowInputMap.clear();
	}

	/**
	 * Adding a lot of predefined KeyStrokes for the JTable
	 */
	private void addKeys()
	{
		// Bindings in this map fire while the table or one of its children has focus; names such
		// as selectNextRow are resolved through the action map, where the table's look and feel
		// supplies them.
		InputMap in = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// first setting the default keyStrokes
		in.put(KeyStroke.getKeyStroke("DOWN"), "selectNextRow");
		in.put(KeyStroke.getKeyStroke("KP_DOWN"), "selectNextRow");
		in.put(KeyStroke.getKeyStroke("UP"), "selectPreviousRow");
		in.put(KeyStroke.getKeyStroke("KP_UP"), "selectPreviousRow");
		in.put(KeyStroke.getKeyStroke("shift DOWN"), "selectNextRowExtendSelection");
		in.put(KeyStroke.getKeyStroke("shift KP_DOWN"), "selectNextRowExtendSelection");
		in.put(KeyStroke.getKeyStroke("shift UP"), "selectPreviousRowExtendSelection");
		in.put(KeyStroke.getKeyStroke("shift KP_UP"), "selectPreviousRowExtendSelection");
		in.put(KeyStroke.getKeyStroke("PAGE_UP"), "scrollUpChangeSelection");
		in.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "scrollDownChangeSelection");
		in.put(KeyStroke.getKeyStroke("shift PAGE_UP"), "scrollUpExtendSelection");
		in.put(KeyStroke.getKeyStroke("shift PAGE_DOWN"), "scrollDownExtendSelection");
		// upOneDirectory runs processActionOnRow on row 0, which in a folder listing is the '..'
		// entry the model puts first.
		in.put(KeyStroke.getKeyStroke("ctrl PAGE_UP"), "upOneDirectory");
		in.put(KeyStroke.getKeyStroke("ctrl PAGE_DOWN"), "scrollDownChangeSelection");
		in.put(KeyStroke.getKeyStroke("HOME"), "selectFirstRow");
		in.put(KeyStroke.getKeyStroke("END"), "selectLastRow");
		in.put(KeyStroke.getKeyStroke("shift END"), "selectLastRowExtendSelection");
		in.put(KeyStroke.getKeyStroke("shift HOME"), "selectFirstRowExtendSelection");
		in.put(KeyStroke.getKeyStroke("ctrl A"), "selectAll");
		in.put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
		in.put(KeyStroke.getKeyStroke("ENTER"), "fileAction");
		// now adding some own Keys
		InputMap inLow = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// TAB is bound in both the window map and the ancestor map, so changePanelAction is
		// reached even when focus is elsewhere in the window.
		inLow.put(KeyStroke.getKeyStroke("TAB"), "changePanelAction");
		in.put(KeyStroke.getKeyStroke("TAB"), "changePanelAction");
		in.put(KeyStroke.getKeyStroke("ctrl R"), "refreshAction");
		in.put(KeyStroke.getKeyStroke("INSERT"), "selectNextRowExtendSelection");  // somewhat strange...
		// now adding the Actions
		getActionMap().put("fileAction", new FileAction());
		getActionMap().put("upOneDirectory", new UpDirectoryAction());
		getActionMap().put("changePanelAction", new ChangePanelAction());
		getActionMap().put("refreshAction", new RefreshAction());
	}
	
	
	
	
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// One renderer instance serves every row and column.
		return (renderer);
	}
	
	public void refresh()
	{
		((RemoteSystemTableModel)this.getModel()).refresh();
	}

	/**
	 * A double click on a row performs the action for that row
	 */
	private void addMouseActions()
	{
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// rowAtPoint gives -1 outside any row, so the bounds check keeps clicks on empty
				// space from reaching the model.
				int row = rowAtPoint(e.getPoint());
				if (e.getClickCount() == 2 && row >= 0 && row < ((RemoteSystemTableModel)getModel()).getRowCount())
				{
					processActionOnRow(row);
				}
			}
		});
	}
	
	/**
	 * This is the standard File action
	 */
	private class FileAction implements Action
	{
		public void actionPerformed(ActionEvent e)
		{
			// The action is fired from this table's input maps, so the source is this table;
			// getSelectedRow gives the lowest selected index, or -1 when nothing is selected.
			RemoteTable selectedTable = (RemoteTable) e.getSource();
			int row = selectedTable.getSelectedRow();
			if (row >= 0 && row < ((RemoteSystemTableModel)getModel()).getRowCount())
			{
				processActionOnRow(row);
			}
		}
		public void addPropertyChangeListener(PropertyChangeListener listener)
		{
		}
		public Object getValue(String key)
		{
			return null;
		}
		public boolean isEnabled()
		{
			return true;
		}
		public void putValue(String key, Object value)
		{
		}
		public void removePropertyChangeListener(PropertyChangeListener listener)
		{
		}
		public void setEnabled(boolean b)
		{
		}
	}
	/**
	 * This is the up directory File action
	 */
	private class UpDirectoryAction implements Action
	{
		public void actionPerformed(ActionEvent e)
		{
			// In a drive listing row 0 is the drive element itself, which is not named folder, so
			// the call does nothing there.
			processActionOnRow(0);
		}
		public void addPropertyChangeListener(PropertyChangeListener listener)
		{
		}
		public Object getValue(String key)
		{
			return null;
		}
		public boolean isEnabled()
		{
			return true;
		}
		public void putValue(String key, Object value)
		{
		}
		public void removePropertyChangeListener(PropertyChangeListener listener)
		{
		}
		public void setEnabled(boolean b)
		{
		}
	}
	/**
	 * This is the Refresh File action
	 */
	private class RefreshAction implements Action
	{
		public void actionPerformed(ActionEvent e)
		{
			RemoteTable.this.refresh();
			   
		}
		public void addPropertyChangeListener(PropertyChangeListener listener)
		{
		}
		public Object getValue(String key)
		{
			return null;
		}
		public boolean isEnabled()
		{
			return true;
		}
		public void putValue(String key, Object value)
		{
		}
		public void removePropertyChangeListener(PropertyChangeListener listener)
		{
		}
		public void setEnabled(boolean b)
		{
		}
	}
	
	/**
	 * This is the action to change the focus between the two panels
	 */
	private class ChangePanelAction implements Action
	{
		public void actionPerformed(ActionEvent e)
		{
			
		}
		public void addPropertyChangeListener(PropertyChangeListener listener)
		{
		}
		public Object getValue(String key)
		{
			return null;
		}
		public boolean isEnabled()
		{
			return true;
		}
		public void putValue(String key, Object value)
		{
		}
		public void removePropertyChangeListener(PropertyChangeListener listener)
		{
		}
		public void setEnabled(boolean b)
		{
		}
	}
	
	/**
	 * @param row
	 */
	private void processActionOnRow(int row)
	{
		// Column 0 of every row holds the JDOM Element; column 1 only holds a size or type text.
		Element file = (Element)((RemoteSystemTableModel)getModel()).getValueAt(row, 0);
		// Elements with no parent are skipped unless named '..'; the model builds the '..' row as
		// a new detached folder element, so that row still passes.
		if(file.getParent() == null && !file.getAttributeValue("name").equalsIgnoreCase(".."))
		{
			return;
		}
		// File rows and the drive row fall through here, so only folders and the '..' entry change
		// the listing.
		if(file.getName().equalsIgnoreCase("folder"))
		{
			((RemoteSystemTableModel)getModel()).browseDirectory(file);
			// after changing the directory select the row of the element, otherwise the first row
			int index = ((RemoteSystemTableModel)getModel()).getCurrentFiles().indexOf(file);
			// indexOf compares elements from the new listing; the clicked element is normally not
			// among them, so index is -1 and row 0 gets selected.
			if(index >= 0)
				this.getSelectionModel().setSelectionInterval(index,index);
			else 
				this.getSelectionModel().setSelectionInterval(0,0);
		}
		
		
	}

	/**
	 * returns the Element containing the status information of the RemoteTable
	 * 
	 * @return
	 */
	public Element getXMLElement()
	{
		// paramString returns the table's property description string, which is stored whole as
		// the tableContent attribute.
		Element temp = new Element("RemoteTable");
		temp.setAttribute("tableContent", this.paramString()); // this will provide all relevant informations - 
		// changes in swing will hopefully not affect that result
		return (temp);
	}
	
	
	
	/*
	 * 
	 * now overriden the classes from the Table
	 */
	
	
	public void selectAll()
	{
		// After selecting every row the status bar shows a count: 1 row gives the single-file
		// text, 5 rows give '5 ' plus the plural text, and an empty table leaves the status bar
		// unchanged.
		super.selectAll();
		int[] selectedRows = getSelectedRows();
		if(selectedRows.length == 1)
		      Options.setStatusBarText(Options.getResource().getText("TX_FS_LocaleFileSelected"));
		else if(selectedRows.length > 1)
			Options.setStatusBarText(selectedRows.length + " " +  Options.getResource().getText("TX_FS_LocalFilesSelected"));
	}
	
}
