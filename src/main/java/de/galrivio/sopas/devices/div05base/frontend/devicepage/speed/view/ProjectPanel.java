/*
 * A Swing panel that shows the project model as a tree, with tooltips, in-place renaming and drag
 * support, below a title label. A mouse press stores the clicked row in _currSel, and the
 * selection listener keeps that field in step with keyboard selection. A double-click opens a file
 * in the desk, and a right-click builds a context menu that depends on the node type. Every menu
 * action works on the node at _currSel, then calls fireChanges, which goes through the model back
 * to this panel's treeNodesChanged to refresh the tree. A rename starts an edit in the tree, and
 * editingStopped applies the typed name.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs.FileSelector;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs.NewScriptDialog;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectBase;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFolder;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.dnd.ProjectTransferHandler;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The UI-Part of the ProjectManager
 *
 */
public class ProjectPanel extends JPanel implements MouseListener, TreeModelListener, 
  TreeSelectionListener, CellEditorListener{
	/** Scroll-Panel **/
	private JScrollPane _scrollPane = null;
	/** Tree-Representation of the Manager **/
	private JTree _projecttree = null;
	/** The Manager **/
	private ProjectModel _projectManager;
	/** The Speed-Desk */
	private SpeedCodingDesk _editorDesk;
	/** The currently selected row **/
	private int _currSel = -1;
	
	/**
	 * Supplies localized texts through getText(key, default) and carries out the device-level
	 * rename and removal of projects.
	 */
	private DeviceHandler _deviceHandler= null;
	
	/**
	 * Creates a new ProjectPanel
	 * 
	 * @param desk The speed-script-desk
	 * 
	 */
	
	public ProjectPanel(SpeedCodingDesk desk){	
		// The model and device handler must be read before setupTree and the title label are
		// built, because both of them use these fields.
		_projectManager = desk.getMultiProjectManager();
		_editorDesk  = desk;
		_deviceHandler = desk.getDeviceHandler();
		setLayout(new BorderLayout());
		JPanel theTitle = new JPanel(new BorderLayout());
		theTitle.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		theTitle.add(new JLabel(_deviceHandler.getText("TX_SPEED_PROJECT_TITLE", "Project view")),BorderLayout.CENTER);
		theTitle.add(new JSeparator(),BorderLayout.SOUTH);
		add(theTitle,BorderLayout.NORTH);
		// now set up the real tree
		setupTree();
		// setupTree has to run first, because _projecttree is still null until it does and the
		// scroll pane wraps it.
		_scrollPane = new JScrollPane(_projecttree);
		add(_scrollPane,BorderLayout.CENTER);
	}
	
	private void setupTree(){
		// The anonymous subclass asks the node under the pointer for its own tooltip; when the
		// pointer is not over a row, or the node is not a ProjectBase, it returns null and no tip
		// is shown.
		_projecttree = new JTree(_projectManager){
			public String getToolTipText(MouseEvent evt) {
		        String tip = null;
		        TreePath path = getPathForLocation(evt.getX(), evt.getY());
		        if (path != null){
		        	Object comp = path.getLastPathComponent();
		        	if(comp instanceof ProjectBase){
		        		tip = ((ProjectBase)comp).getToolTip();
		        	}
		        }		        
		        return tip;
			}
		};
		// Without registering the tree with the shared ToolTipManager, the overridden
		// getToolTipText would never be asked.
		ToolTipManager.sharedInstance().registerComponent(_projecttree);
		
		_projecttree.setAutoscrolls(true);
		// The panel listens to its own model, so a fireChanges call comes back here as
		// treeNodesChanged and refreshes the tree.
		_projectManager.addTreeModelListener(this);
		ProjectTreeRenderer renderer = new ProjectTreeRenderer(_deviceHandler);
		_projecttree.setCellRenderer(renderer);		
		_projecttree.addMouseListener(this);
		_projecttree.addTreeSelectionListener(this);		
		_projecttree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The root is expanded before it is hidden, so its children (the projects) appear as the
		// top-level rows.
		_projecttree.expandRow(0);
		_projecttree.setRootVisible(false);
		_projecttree.setEditable(true);
		// The editor reuses the renderer, and this panel listens to it so that editingStopped can
		// apply the new name.
		ProjectTreeCellEditor ed = new ProjectTreeCellEditor(_projecttree,renderer);
		ed.addCellEditorListener(this);
		_projecttree.setCellEditor(ed);
		_projecttree.setDragEnabled(true);
		_projecttree.setTransferHandler(new ProjectTransferHandler(this));
	}
	
	/**
	 * Returns null for a row that has no path, such as -1 or a row beyond the row count; the cast
	 * assumes every node is a ProjectBase.
	 */
	private ProjectBase getProjectBaseOfRow(int rownr){
		TreePath path = _projecttree.getPathForRow(rownr);
		ProjectBase bs = null;
		if(path != null){
			bs = (ProjectBase)path.getLastPathComponent();
		}
		return bs;
	}
	
	/**
	 * Wraps the path of the given row in an event and sends it through the model, which also
	 * reaches this panel's treeNodesChanged.
	 */
	public void fireChanges(int rownr){	
		TreePath path = _projecttree.getPathForRow(rownr);			
		TreeModelEvent evt = new TreeModelEvent(this,path);		
		_projectManager.fireTreeNodesChanged(evt);
	} 

	
	/**
	 * The package test comes first, because renameFolder handles packages as folders and a package
	 * would otherwise get the folder menu; any other node type gets an empty menu.
	 */
	private JPopupMenu makePopup(Object component){
		JPopupMenu popup = new JPopupMenu();
		if(component instanceof ProjectPackage){
			createPackageMenu(popup);	
		}else if(component instanceof ProjectFolder){
			createFoldersMenu(popup);
		}else if(component instanceof ProjectFile){
			createFileMenu(popup,(ProjectFile)component);
		}		
		return popup;
	}
	
	/**
	 * Only script files get "Set as main"; Remove and Rename are offered for every file.
	 */
	private void createFileMenu(JPopupMenu popup,final ProjectFile file){
		if(file.isScript()){
			popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_LOAD_MAIN", "Set as main")){
				public void actionPerformed(ActionEvent arg0) {
					setMain();
					fireChanges(_currSel);				
				}				
			});
			popup.addSeparator();
		}
		popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_PROJECT_REMOVE", "Remove")){
			public void actionPerformed(ActionEvent arg0) {
				removeFile();
				fireChanges(_currSel);					
			}							
		});  
		popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_RENAME_FILE", "Rename")){
			public void actionPerformed(ActionEvent arg0) {
				renameTreeElement();				
			}							
		});
	}
	
	private void createPackageMenu(JPopupMenu popup){
		createCreatePart(popup);
		// In legacy configuration, projects can't be removed or renamed, but export and import
		// stay available.
		if(!_editorDesk.getConfig().isLegacy()){
			popup.addSeparator();
			popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_REMOVE_PROJECT", "Remove Project")){
				public void actionPerformed(ActionEvent arg0) {
					removeProject();
				}							
			});
			popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_RENAME_PROJECT", "Rename Project")){
				public void actionPerformed(ActionEvent arg0) {
					renameTreeElement();				
				}							
			});			
		}
		popup.addSeparator();
		popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_EXPORT_TO_SAR", "Export to SAR")){
			public void actionPerformed(ActionEvent arg0) {
				exportToSAR();				
			}							
		});
		popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_EXPORT_TO_FOLDER", "Export to Folder")){
			public void actionPerformed(ActionEvent arg0) {
				exportToFolder();				
			}							
		});
		popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_IMPORT_SAR", "Import SAR")){
			public void actionPerformed(ActionEvent arg0) {
				importSAR();	
			}							
		});
	}
	
	private void createFoldersMenu(JPopupMenu popup){
		createCreatePart(popup);			
		if(!_editorDesk.getConfig().isLegacy()){
			popup.addSeparator();
			popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_REMOVE_FOLDER", "Remove folder")){
			public void actionPerformed(ActionEvent arg0) {
				removeFolder();
			}							
			});
			popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_RENAME_FOLDER", "Rename folder")){
				public void actionPerformed(ActionEvent arg0) {
					renameTreeElement();				
				}							
		});
	}
	}
	
	/**
	 * Shared by the package and folder menus; creating sub-folders is offered only outside legacy
	 * configuration.
	 */
	private void createCreatePart(JPopupMenu popup){
		popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_NEW_SCRIPT", "New script")){
			public void actionPerformed(ActionEvent arg0) {
				newScript();				
			}							
		});
		popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_LOAD_MODULE", "Add script")){			
			public void actionPerformed(ActionEvent arg0) {
				addScript();
			}							
		});
		if(!_editorDesk.getConfig().isLegacy()){
			popup.add(new AbstractAction(_deviceHandler.getText("TX_SPEED_CREATE_FOLDER", "Create folder")){			
				public void actionPerformed(ActionEvent arg0) {
					createFolder();
				}							
			});
		}
	}
	
	/**
	 * Each file found by getAllProjectFiles is closed in the desk and removed before the folder
	 * itself, so no open editor is left pointing at a removed file.
	 */
	protected void removeFolder() {
		ProjectBase pb = getProjectBaseOfRow(_currSel);
		if(pb!=null && pb instanceof ProjectFolder){
			java.util.List<ProjectFile> files = ((ProjectFolder)pb).getAllProjectFiles();
			for(ProjectFile pf:files){
				_editorDesk.closeProjektFile(pf,false);
				pf.remove();
			}
			pb.remove();
			expandScripts(_currSel);
			fireChanges(_currSel);
		}		
	}

	/**
	 * Adds a child folder named "newFolder" to the selected folder; the expand and change event
	 * run even when the row is not a folder.
	 */
	protected void createFolder() {
		ProjectBase pb = getProjectBaseOfRow(_currSel);
		if(pb != null && pb instanceof ProjectFolder){
			ProjectFolder pf = ((ProjectFolder)pb);
			pf.addChild(new ProjectFolder(pf, "newFolder"));
		}
		expandScripts(_currSel);
		fireChanges(_currSel);		
	}

	/**
	 * The file name is read after the dialog has been shown, and a null name means no script is
	 * created; a newly created script is opened in the desk right away.
	 */
	void newScript(){
		NewScriptDialog nscript = new NewScriptDialog(_deviceHandler);
		nscript.setLocationRelativeTo(_projecttree);			
		nscript.setVisible(true);
		String fname = nscript.getFileName();
		ProjectBase pb  = getProjectBaseOfRow(_currSel);
		if(fname != null && pb != null && pb instanceof ProjectFolder){
			ProjectFile pf = ((ProjectFolder)pb).newScript(fname);
			if(pf!=null){
				_editorDesk.openDocument(pf);
			}
		}
		expandScripts(_currSel);
		fireChanges(_currSel);
	}
	
	
	/**
	 * Rows that are not files, including a missing row, fail the instanceof test and are ignored.
	 * The editor is closed before the file is removed.
	 */
	private void removeFile(){
		ProjectBase bs = getProjectBaseOfRow(_currSel);
		if(bs instanceof ProjectFile){
			_editorDesk.closeProjektFile((ProjectFile)bs, false);
			((ProjectFile)bs).remove();
		}
	}
	
	private void setMain(){
		ProjectBase bs = getProjectBaseOfRow(_currSel);
		if(bs instanceof ProjectFile){
			((ProjectFile)bs).setMain();
		}
	}
	
	
	

	
	
	public void mouseClicked(MouseEvent ev) {}
	public void mouseEntered(MouseEvent ev) {}
	public void mouseExited(MouseEvent ev) {}
	/**
	 * A row of -1 means the press hit no row, and then nothing happens. Otherwise the row is
	 * stored in _currSel before either branch, so the menu actions work on the node that was
	 * clicked.
	 */
	public void mousePressed(MouseEvent evt) {
		int selRow = _projecttree.getRowForLocation(evt.getX(),evt.getY());
		TreePath selPath = _projecttree.getPathForLocation(evt.getX(),evt.getY());
		   if(selRow != -1) {
			   _currSel = selRow;
			   ProjectBase base = (ProjectBase)selPath.getLastPathComponent();   
			   if(evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount()==2) {
					if(base instanceof ProjectFile){
						_editorDesk.openDocument((ProjectFile)base);					
					}
			   }else if(evt.getButton() == MouseEvent.BUTTON3) {
				   // Selecting the row on a right-click makes the highlight match the node the
				   // popup acts on.
				   _projecttree.setSelectionRow(selRow);
				   MouseEvent newEvent = SwingUtilities.convertMouseEvent(_projecttree,evt,_scrollPane);
				   makePopup(base).show(this, newEvent.getX(), newEvent.getY());
			   }	    	  	   
		   }
	}
	
	public void mouseReleased(MouseEvent ev) { }
	
	/**
	 * Only the tree is enabled or disabled; the panel's own enabled state is not changed.
	 */
	public void setEnabled(boolean enabled){
		_projecttree.setEnabled(enabled);
	}
	
	/**
	 * updateUI reinstalls the tree's UI delegate, so row sizes are recomputed after a name
	 * changes.
	 */
	public void treeNodesChanged(TreeModelEvent arg0) {
		_projecttree.updateUI();
	}
	
	public void treeNodesInserted(TreeModelEvent arg0) {}
	public void treeNodesRemoved(TreeModelEvent arg0) {}
	/**
	 * Since the root is hidden, a collapsed root would show no rows at all, so it is expanded
	 * again before the refresh.
	 */
	public void treeStructureChanged(TreeModelEvent arg0) {
		TreePath tpath = new TreePath(_projectManager.getRoot());
		if(_projecttree.isCollapsed(tpath)) {
			_projecttree.expandPath(tpath);
		}
		_projecttree.updateUI();
	}
	
	/**
	 * The new name is applied to the node at _currSel, which is the row renameTreeElement started
	 * editing; the editor value is cast to String.
	 */
	public void editingStopped(ChangeEvent evt) {		
		if(evt.getSource() instanceof CellEditor){
			CellEditor ed = (CellEditor)evt.getSource();
			String newName = (String)ed.getCellEditorValue();
			ProjectBase bs = getProjectBaseOfRow(_currSel);
			if(bs instanceof ProjectFile){
				renameFile((ProjectFile)bs, newName);
			}else if(bs instanceof ProjectFolder){
				renameFolder((ProjectFolder)bs, newName);
			}
		}	
	}
	
	/** 
	 * Unused
	 */
	public void editingCanceled(ChangeEvent evt){}
	
	
	

	/**
	 * An unchanged name does nothing. Otherwise all open files are saved before the rename, and
	 * the editor tab of the file is updated afterwards.
	 */
	private void renameFile(ProjectFile file,String newName){
		if(!newName.equals(file.getName())){
			_editorDesk.saveAllOpenFiles();
			file.rename(newName);
			_editorDesk.updateTabFor(file);
			fireChanges(_currSel);
			updateUI();
		}	
	}
	
	/**
	 * A package may only take a name that no loaded project has. For example, with projects "A"
	 * and "B", renaming to "B" sets found to true and nothing is renamed, though the change event
	 * still fires. A plain folder is renamed with no check.
	 */
	private void renameFolder(ProjectFolder folder,String newName){
		if(folder.getName()!=newName){
			if(folder instanceof ProjectPackage){
				   boolean found  = false;
		           for(ProjectPackage pp : _projectManager.getAllProjects()){
		            	found = found || (newName.equals(pp.getName()));              
		           }
		           if (!found){     
		        	  _deviceHandler.renameProject((ProjectPackage)folder, newName);
		        	    folder.rename(newName);		              
		           }
			}else{
				folder.rename(newName); 	  
			}
			fireChanges(_currSel);
			updateUI();
		}
	}
	
	
	/**
	 * Expands the given row, for example to show the contents of a project or folder that has just
	 * changed.
	 */
	public void expandScripts(int row){
		if(_projecttree.getRowCount() >= 0){
			_projecttree.expandRow(row);
		}	
	}
	
	/**
	 * The name comes from the current time with the pattern HmsSS; for example, 14:05:09.123 gives
	 * "Project1459123". A null project means the model did not create one, and then nothing is
	 * selected.
	 */
	public void newProject(){
		DateFormat sdf = new SimpleDateFormat("HmsSS");
		Date nowDate = new Date();
		ProjectPackage proj  = _projectManager.newProject(null, "Project"+ sdf.format(nowDate));
		if(proj != null){
			// Projects are direct children of the root, so the path root, project finds the new
			// row.
			Object[] path = { _projectManager.getRoot(),proj };
			TreePath tpath = new TreePath(path);
			_currSel = _projecttree.getRowForPath(tpath);
			_projecttree.setSelectionRow(_currSel);
			expandScripts(_currSel);
		}
	}
	
	/**
	 * A null file opens a load dialog for .sar files; otherwise the given file is used directly.
	 * The file name becomes the project name, and a null result from newProject is reported as
	 * already loaded.
	 */
	public void addProject(File file){
		File theSelectedFile = file;
		boolean ok = file != null;
		if(file==null){
			FileSelector sel = FileSelector.create(_deviceHandler.getText("TX_SPEED_LOAD_PROJECT", "Load Projekt"));
			sel.addFilter(".sar", _deviceHandler.getText("TX_SPEED_FILEDESC_SAR", "Project in sar (*.sar)"));
			ok = sel.openLoadDialog(_editorDesk);
			theSelectedFile = sel.getSelectedFile();
		}	
		if(ok && theSelectedFile != null){
			ProjectPackage proj  = _projectManager.newProject(null, theSelectedFile.getName());
			if(proj == null){
				JOptionPane.showMessageDialog(_editorDesk,theSelectedFile.getName()+" already loaded.");
			}else{						
				proj.loadProjectFile(theSelectedFile);
				Object[] path = { _projectManager.getRoot(),proj };
				TreePath tpath = new TreePath(path);
				_currSel = _projecttree.getRowForPath(tpath);
				_projecttree.setSelectionRow(_currSel);
				expandScripts(_currSel);
			}		
		}
	}
	
	/**
	 * Returns the project that holds the node at _currSel, or null when no row is stored.
	 */
	public ProjectPackage getCurrentProject(){
		ProjectBase base = getProjectBaseOfRow(_currSel);
		if(base !=null){
			return base.getProjectPackage();
		}
		return null;
	}
	
	/**
	 * Selects the next possible ProjectPath to a folder
	 * @return true, if succesfull, false, if no folder could be found.
	 */
	public boolean selectBestFolder(){
		// Walks up from the selected path, or from the lead path if nothing is selected, until it
		// reaches a folder. For example, from root, project, folder, file, it moves to root,
		// project, folder and selects that folder. It stops at a path of length 1, so the hidden
		// root is never selected.
		boolean ok = false;
		TreePath path = _projecttree.getSelectionPath();
		if(path == null){
			path = _projecttree.getLeadSelectionPath(); 
		}
		while((!ok) && (path != null) && (path.getPathCount() > 1)){
			// The cast throws if a node on the path is not a ProjectBase.
			Object o = (ProjectBase)path.getLastPathComponent();
			if(o instanceof ProjectFolder){
				_currSel = _projecttree.getRowForPath(path);
				_projecttree.setSelectionRow(_currSel);
				ok = true;
			}else{
			   path = path.getParentPath();
			}
		} 
		return ok;
	}
	
	/**
	 * Several .lua files can be chosen at once. The row is cast to ProjectFolder, which holds
	 * because this action is offered only in package and folder menus. Only files that addFile
	 * accepted (not null) are opened.
	 */
	public void addScript(){
		FileSelector sel = FileSelector.create(_deviceHandler.getText("TX_SPEED_LOAD_MODULE", "Add script"));
		sel.addFilter(".lua", _deviceHandler.getText("TX_SPEED_FILEDESC_LUA", "Lua file(*.lua)"));
		boolean ok = sel.openMultiFileLoadDialog(_editorDesk);
		File[] set = sel.getSelectedFiles();
		if(ok && set != null && set.length > 0){
			ProjectFolder folder =(ProjectFolder)getProjectBaseOfRow(_currSel); 
			for(File file:set){
				ProjectFile theFile  = folder.addFile(file);
				if(theFile != null){
					_editorDesk.openDocument(theFile);
				}
			}
			fireChanges(_currSel);
			expandScripts(_currSel);
		}
	}
	
	
	/**
	 * Exports the current project to a SAR-File
	 */
	private void exportToSAR(){
		// Open files are saved first, so the package that makePackage builds holds the current
		// edits; that file is then moved to the chosen target. A failed move is only printed.
		FileSelector sel = FileSelector.create(_deviceHandler.getText("TX_SPEED_EXPORT_TO_SAR", "Export to SAR"));
		sel.addFilter(".sar", _deviceHandler.getText("TX_SPEED_FILEDESC_SAR", "Project in sar (*.sar)"));
		FileSelector.FileSelectorResult result= sel.openSaveDialog(_editorDesk);	
		if(result.getFile() != null){
			_editorDesk.saveAllOpenFiles();
			ProjectPackage pp = (ProjectPackage)getProjectBaseOfRow(_currSel); 
			File targetFile = pp.makePackage();
			try {
				FileTools.move(targetFile, result.getFile());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Exports the current project to a folder
	 */
	private void exportToFolder(){
		// Saves the open files, then writes the selected project into the chosen folder; the row
		// is cast to ProjectPackage because this action appears only in the package menu.
		FileSelector sel = FileSelector.create(_deviceHandler.getText("TX_SPEED_EXPORT_TO_FOLDER", "Export to Folder"));
		FileSelector.FileSelectorResult result= sel.openFolderDialog(_editorDesk);
		if(result.getFile() != null){
			_editorDesk.saveAllOpenFiles();
			ProjectPackage pp = (ProjectPackage)getProjectBaseOfRow(_currSel); 
			pp.saveToFolder(result.getFile());
		}
	}
	
	
	
	/**
	 * Replaces the contents of the selected project after a confirmation. Only a non-null chosen
	 * file goes on; its open files are closed and the project is cleaned up before the SAR is
	 * loaded.
	 */
	private void importSAR(){
		int res= JOptionPane.showConfirmDialog(_editorDesk, _deviceHandler.getText("TX_SPEED_CONFIRM_NEW", "Sure?"),	_deviceHandler.getText("TX_SPEED_LOAD_PROJECT", "Import Project")+"?",
	                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	    if(res == JOptionPane.OK_OPTION){
	    	FileSelector sel = FileSelector.create(_deviceHandler.getText("TX_SPEED_LOAD_PROJECT", "Load Projekt"));
			sel.addFilter(".sar", _deviceHandler.getText("TX_SPEED_FILEDESC_SAR", "Project in sar (*.sar)"));
			sel.openLoadDialog(_editorDesk);
			File file = sel.getSelectedFile(); 	
			if(file != null){
				ProjectPackage pp = (ProjectPackage)getProjectBaseOfRow(_currSel); 
				_editorDesk.closeAllProjektFiles(pp);
				pp.cleanup(false);
				pp.loadProjectFile(file);
				fireChanges(_currSel);
				expandScripts(_currSel);
			}
	    }
	}
	
	/**
	 * Scrolls the row into view and starts the in-place editor; the typed name is applied later in
	 * editingStopped.
	 */
	protected void renameTreeElement(){
		_projecttree.scrollRowToVisible(_currSel);
        _projecttree.startEditingAtPath(_projecttree.getPathForRow(_currSel));
	}
	
	/**
	 * After confirmation, removes the project from the device and closes its files. The refresh
	 * uses row 0, because the removed project's row is gone.
	 */
	protected void removeProject(){
        int res= JOptionPane.showConfirmDialog(_editorDesk, _deviceHandler.getText("TX_SPEED_CONFIRM_NEW", "Sure?"),	_deviceHandler.getText("TX_SPEED_REMOVE_PROJECT", "remove project")+"?",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if(res==JOptionPane.OK_OPTION){
			ProjectPackage pp   = (ProjectPackage)getProjectBaseOfRow(_currSel);
			_deviceHandler.removeFromDevice(pp);
			_editorDesk.removeAllProjektFiles(pp);
			fireChanges(0);	
        }
	}
	
	public JTree getJTree(){
		return _projecttree;
	}
	
	

	/**
	 * Removes the project that belongs to the given file from the model and refreshes from the
	 * first row.
	 */
	public void remove(File pack){
		_projectManager.removeProject(pack);
		fireChanges(0);
	}
	

	/**
	 * JTree selection events
	 */	
	public void valueChanged(TreeSelectionEvent arg0) {
		// Keeps _currSel in step with selection changes from the keyboard or from code;
		// getRowForPath gives -1 when the path is not visible.
		_currSel = _projecttree.getRowForPath(arg0.getNewLeadSelectionPath());
	}
}
