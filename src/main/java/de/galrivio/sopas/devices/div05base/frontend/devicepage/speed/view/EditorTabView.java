/*
 * A tabbed editor area for script files in which every tab holds a DecoratedEditorPane except the
 * last, which is always a placeholder "add" tab. Most public methods pass their work to
 * _currentEditPanel, the pane last chosen by a mouse click, tab navigation or opening a file.
 * Editor tabs therefore sit at indices 0 to getTabCount()-2, and the loops and index arithmetic
 * here rely on that layout. The class also listens for save-state changes, which swap a tab's
 * icon, and for debugger state, which shows the file and line where the debugger waits.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.ToSaveListener;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.Debugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.StateChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs.FileSelector;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search.TextFinder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class EditorTabView extends JTabbedPane implements ToSaveListener, StateChangeListener {

	/**
	 * The pane that the document actions below act on; null when no editor tab has been chosen or
	 * all have been closed.
	 */
	private DecoratedEditorPane    _currentEditPanel  = null;
	private DeviceHandler          _deviceHandler     = null;
	private SpeedCodingDesk        _speedCodingDesk   = null;
    /**
     * Placeholder component of the trailing "add" tab; clicking it creates or loads a script
     * instead of showing it.
     */
    private JPanel   _dummy          = new JPanel();

	public EditorTabView(SpeedCodingDesk speedCodingDesk) {
		this._speedCodingDesk = speedCodingDesk;
		_deviceHandler        = speedCodingDesk.getDeviceHandler();

		addMouseListener(new MouseListener() {
			private Component component;

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// The component is recorded on press, before any reselection, so the click handler
				// still sees the placeholder even after the editor tab is put back below.
				component = getSelectedComponent();
				// Keeps the placeholder from staying visible by switching back to the last editor
				// pane.
				if(component == _dummy && _currentEditPanel != null){
					setSelectedComponent(_currentEditPanel);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if(component == _dummy){
					// The left button creates a new script; any other button loads one.
					if(e.getButton() == MouseEvent.BUTTON1){
					    _speedCodingDesk.newScript();
					}else{
					    _speedCodingDesk.loadScript();
					}
				}else{
					_currentEditPanel = (DecoratedEditorPane)component;
					// The right button opens the tab menu for the pane just made current.
					if(e.getButton() == MouseEvent.BUTTON3 && getTabCount() > 0){
						JPopupMenu popup = makePopup();
						popup.show(EditorTabView.this, e.getX(), e.getY());
					}
				}
			}
		});

		// Added last so that newTab can always insert editor tabs just before it.
		addTab("", _deviceHandler.getImageIcon("IMG_SPEED_ADD"),_dummy,"Add new script");
		speedCodingDesk.getDebugger().addStateChangeListener(this);
    }

	private JPopupMenu makePopup() {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_CLOSETAB", "Close")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// remove is overridden below, so closing one tab saves it first and then selects a
				// neighbour.
				int index = indexOfComponent(_currentEditPanel);
				remove(index);
			}
		});
		popupMenu.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_CLOSETAB_OTHERS", "Close Others")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				int index = indexOfComponent(_currentEditPanel);
				// removeAll keeps only the tab at this index.
				removeAll(index);
			}
		});
		popupMenu.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_CLOSETAB_ALL", "Close All")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// -1 matches no tab index, so every editor tab is saved and closed.
				removeAll(-1);
			}
		});
		popupMenu.addSeparator();
		popupMenu.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_SAVEAS_SCRIPT", "Save As..")) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FileSelector selector = FileSelector.create(_deviceHandler.getText("TX_SPEED_SAVE_SCRIPT", "Save script"));
				selector.addFilter(".lua", _deviceHandler.getText("TX_SPEED_FILEDESC_LUA","Lua file(*.lua)"));
				FileSelector.FileSelectorResult selected = selector.openSaveDialog(_speedCodingDesk);
				// Nothing is written when the dialog is cancelled or returns no file.
				if (selected.getFile() != null && !selected.hasAborted()) {
					_currentEditPanel.saveDocument(selected.getFile());
				}
			}
		});
		return popupMenu;
	}

    public void printCurrentDocument() {
		if(_currentEditPanel != null){
			_currentEditPanel.printDocument();
		}
	}
    public void gotoLineInCurrentDocument(int line) {
		if(_currentEditPanel != null){
			_currentEditPanel.gotoLine(line);
		}
	}
    public void searchInCurrentDocument(TextFinder finder) {
		if(_currentEditPanel != null){
			_currentEditPanel.search(finder);
		}
	}
    public void selectInCurrentDocument(int start, int length) {
		if(_currentEditPanel != null){
			_currentEditPanel.select(start, length);
		}
	}

	private int indexOfTabWithFile(ProjectFile pFile){
		// Starts at getTabCount()-2 to skip the placeholder tab; returns -1 when no editor tab
		// holds an equal file.
		for (int i = getTabCount() -2 ; i >= 0; i--) {
			DecoratedEditorPane de = (DecoratedEditorPane) getComponentAt(i);
			if(pFile.equals(de.getDocumentFile())){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Renames the matching tab and reloads its content into it, making it current without
	 * selecting it; unknown files are ignored.
	 */
	public void updateTabFor(ProjectFile pFile){
		int index = indexOfTabWithFile(pFile);
		if(index >= 0){
			setTitleAt(index, pFile.getName());
			_currentEditPanel = (DecoratedEditorPane) getComponentAt(index);
			_currentEditPanel.openDocument(pFile);
		}
	}
	
	/**
	 * Cycles only through editor tabs. For example, with three editors plus the placeholder (tc =
	 * 4), moving forward from index 2 gives 3, which wraps to 0, and moving back from 0 gives -1,
	 * which becomes tc - 2 = 2.
	 */
	public void nextTab(boolean previous){
		int tc = getTabCount();
        int index = getSelectedIndex() + (previous ? -1 : 1);
        if (index < 0){
        	index = tc - 2;
        }
        if (index >= tc - 1){
        	index = 0;
        }
        setSelectedIndex(index);
        // The bounds check keeps the placeholder from being stored as the current pane.
        if (index >= 0 && index < tc - 1){
        	_currentEditPanel = (DecoratedEditorPane) getComponentAt(index);
        }
	}

	/**
	 * Walks the tabs from last to first, so files come back in reverse tab order.
	 */
	public List<ProjectFile> getOpenFiles(){
		List<ProjectFile> ofiles = new Vector<ProjectFile>();
		for (int i = getTabCount() -2 ; i >= 0; i--) {
			DecoratedEditorPane de = (DecoratedEditorPane) getComponentAt(i);
			ofiles.add(de.getDocumentFile());
		}
		return ofiles;
	}
	/**
	 * Closes each of the package's files that has a tab, without saving.
	 */
	public void closeAllProjektFiles(ProjectPackage pkg){
		List<ProjectFile> ofiles = pkg.getAllProjectFiles();
		for (ProjectFile file : ofiles) {
			closeProjektFile(file, false);
		}
	}
	public void closeProjektFile(ProjectFile pFile, boolean save){
		int index = indexOfTabWithFile(pFile);
		if(index >= 0){
			if(save){
				saveDocument(index);
			}
			removeTabAt(index);
			selectTabInTheNearOf(index);
			// A neighbouring tab has already been selected, and this steps one further.
			nextTab(false);
		}
	}
	/**
	 * Here tc counts the remaining editor tabs, so index % tc keeps the same position or wraps to
	 * the first tab. For example, after closing the last of four editors, index 3 % 3 selects tab
	 * 0. With no editor left, the current pane is cleared.
	 */
	private void selectTabInTheNearOf(int index) {
        int tc = getTabCount() - 1;
        if(tc > 0){
            setSelectedIndex(index % tc);
            _currentEditPanel = (DecoratedEditorPane) getSelectedComponent();
        }else{
        	_currentEditPanel = null;
        }
    }
	private void removeAll(int index) {
        // Runs backwards so that removing a tab does not shift the indices still to be visited.
        for (int i = getTabCount() -2 ; i >= 0; i--) {
        	if(index != i){
				saveDocument(i);
	            removeTabAt(i);
        	}
        }
        selectTabInTheNearOf(0);
    }

	public void copySelectionOfCurrentDocument() {
		if(_currentEditPanel != null){
			_currentEditPanel.copySelection();
		}
	}
	public void cutSelectionOfCurrentDocument() {
		if(_currentEditPanel != null){
			_currentEditPanel.cutSelection();
		}
	}
	public void pasteFromClipboardToCurrentDocument() {
		if(_currentEditPanel != null){
			_currentEditPanel.pasteFromClipboard();
		}
	}
    public void undoCurrentDocument() {
		if(_currentEditPanel != null){
			_currentEditPanel.undo();
		}
	}
    public void redoCurrentDocument() {
		if(_currentEditPanel != null){
			_currentEditPanel.redo();
		}
	}
	public void setTextInCurrentDocument(String content) {
		if(_currentEditPanel != null){
			_currentEditPanel.setText(content);
		}
	}
	public void replaceSelectedInCurrentDocument(String content) {
		if(_currentEditPanel != null){
			_currentEditPanel.replaceSelected(content);
		}
	}
	/**
	 * Returns the pane's result, or false when there is no current pane.
	 */
	public boolean saveCurrentDocument(File f) {
		boolean changed = false;
		if(_currentEditPanel != null){
			changed = _currentEditPanel.saveDocument(f);
		}
		return changed;
	}
	public void openDocument(ProjectFile pFile) {
		String name = pFile.getName();
		// Only .lua and .xml names, checked without regard to case, are opened; any other file is
		// ignored.
		if(!(name.toLowerCase().endsWith(".lua") || name.toLowerCase().endsWith(".xml"))) return;
		int index = indexOfTabWithFile(pFile);
		if(index < 0){
			_currentEditPanel = new DecoratedEditorPane(_speedCodingDesk);
			// Registering this view makes the pane report edits and saves through changeSaveState,
			// which updates the tab icon.
			_currentEditPanel.addToSaveListener(this);
			newTab(name);
			_currentEditPanel.openDocument(pFile);
		}else{
			setSelectedIndex(index);
		    _currentEditPanel = (DecoratedEditorPane) getComponentAt(index);
		}
		setSelectedComponent(_currentEditPanel);
	}
	/**
	 * Inserts the current pane just before the placeholder, which stays last, and gives the tab a
	 * ClosableTab label.
	 */
	private void newTab(String title){
		int indexOfCloseButton = getTabCount() - 1;
		Icon icon = _deviceHandler.getImageIcon("IMG_SPEED_DOC");
		insertTab(title, icon, _currentEditPanel, null, indexOfCloseButton);
        ClosableTab ctabLabel = new ClosableTab(title, icon, this);
		setTabComponentAt(indexOfCloseButton, ctabLabel);
	}
	
    private void saveDocument(int index) {
		DecoratedEditorPane de = (DecoratedEditorPane) getComponentAt(index);
		de.saveDocument();
	}
	public void saveAllOpenFiles() {
		for (int i = getTabCount() -2 ; i >= 0; i--) {
			saveDocument(i);
		}
	}
	@Override
	public void setEnabled(boolean isEnabled){
		// Only the current pane is switched along with the tab pane itself.
		if(_currentEditPanel != null){
		    _currentEditPanel.setEnabled(isEnabled);
		}
		super.setEnabled(isEnabled);
	}
	@Override
	public void change(Debugger debugger) {
		if(_currentEditPanel != null){
			// Acts only while the debugger waits. It asks the desk to open the debugger's file,
			// then moves the current pane to the program position.
			if(debugger.getMode() == Debugger.Mode.WAITING){
				_speedCodingDesk.openDocumentByRelativePath(debugger.getCurrentFile());
				_currentEditPanel.gotoLine(debugger.getProgramPosition());
				_currentEditPanel.repaint();
				updateUI();
			}	
		}
	}
	@Override
	public void changeSaveState(boolean hasChangedSinceLastSave, Component doc) {
		int tabIndex = indexOfComponent(doc);
	    Icon imageIcon = null;
        if(hasChangedSinceLastSave){
            imageIcon = _deviceHandler.getImageIcon("IMG_SPEED_DOC_CHANGED");
        }else{
        	imageIcon = _deviceHandler.getImageIcon("IMG_SPEED_DOC");
        }
	    setIconAt(tabIndex, imageIcon);
	}
	@Override
	public void setIconAt(int tabIndex, Icon icon) {
		((ClosableTab)getTabComponentAt(tabIndex)).setIcon(icon);
	}
	@Override
	public void remove(int tabIndex) {
		saveDocument(tabIndex);
		super.remove(tabIndex);
		selectTabInTheNearOf(tabIndex);
	}
	public File getCurrentFile() {
		return _currentEditPanel != null ? _currentEditPanel.getDocumentFile().getPath() : null;
	}
}
