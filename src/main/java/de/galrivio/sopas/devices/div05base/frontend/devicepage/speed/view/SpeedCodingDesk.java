/*
 * The main panel of the script editor. It builds the tool bar, project tree, constant helper,
 * editor tabs and an info area with console, search results and debugger. It binds all keyboard
 * actions to itself. It owns the one ProjectModel, and other views reach it, along with the device
 * handler, config and debugger, through the desk's getters. Upload and download move the whole
 * model to and from the device via the DeviceHandler. Most editing calls are passed straight to
 * EditorTabView. The key map must be installed before actions and child views are created, which
 * the constructor does first.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.Error;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.Debugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs.ConfigDialog;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs.SpeedPopup;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search.TextFinder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The coding desk: tool bar, project tree with the constant helper, the editor tabs and the info
 * area (console, search results, debugger). It holds the project model and works on it through the
 * device handler.
 */
public class SpeedCodingDesk extends JPanel
{
	private DeviceHandler		_deviceHandler;
	private Debugger			_debugger;
	/**
	 * The desk creates its own model. upload, addSar and the remove methods change it in place.
	 */
	private ProjectModel		_projectModel = new ProjectModel();
	private SpeedPopup			_popup;
	private EditorTabView		_editorTabView;
	private SpeedToolBar		_toolBar;
	private ProjectPanel		_projectPanel;
	private ConstantHelperPane	_constantHelper;
	private InfoAreaView		_infoArea;
	private SearchView			_searchView;
	/**
	 * A read-only log written through writeToConsole.
	 */
	private JTextArea			_console = new JTextArea();

	public SpeedCodingDesk(DeviceHandler deviceHandler, Debugger debugger)
	{
		super(new BorderLayout());
		_deviceHandler = deviceHandler;
		_debugger = debugger;

		// The key strokes must be known before any action is bound, here or in the editors.
		String keys = getConfig().getConfig("keys", "keymap");
		// A missing keymap entry gives an empty key map. Otherwise each line of the config value
		// is one entry.
		KeyFeatureMapper.setkeyStrokes(keys == null ? new String[0] : keys.split("\n"));
		createActions();

		_popup = new SpeedPopup(this);
		_editorTabView = new EditorTabView(this);
		_projectPanel = new ProjectPanel(this);
		_constantHelper = new ConstantHelperPane(this);
		_toolBar = new SpeedToolBar(this);
		// The tool bar and, further down, the info area both follow debugger state changes.
		_debugger.addStateChangeListener(_toolBar);

		_searchView = new SearchView(this);
		_console.setEditable(false);
		_infoArea = new InfoAreaView();
		_infoArea.addView(deviceHandler.getText("TX_SPEED_CONSOLE", "Console"), new JScrollPane(_console), true);
		_infoArea.addView(deviceHandler.getText("TX_SPEED_SEARCHRESULTS", "Search"), _searchView, true);
		// The debugger tab carries the debugger's name, which InfoAreaView looks it up by.
		_infoArea.addView(_debugger.getNameOfDebugger(), new DebugView(_debugger), false);
		_debugger.addStateChangeListener(_infoArea);
		// Gives the info area an initial height of 160 inside the right split.
		_infoArea.setPreferredSize(new Dimension(600, 160));

		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _projectPanel, _constantHelper);
		// The project tree gets 60% of any extra height, the constant helper the rest.
		left.setResizeWeight(0.6);
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _editorTabView, _infoArea);
		// The editors get 75% of any extra height, the info area 25%.
		right.setResizeWeight(0.75);
		JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		// The left column starts 200 pixels wide.
		center.setDividerLocation(200);
		add(_toolBar, BorderLayout.NORTH);
		add(center, BorderLayout.CENTER);
	}

	private void createActions()
	{
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.SYNC, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The sync key downloads and always reports the result.
				download(true);
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.NEW_PROJECT, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				_projectPanel.newProject();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.ADD_PROJECT, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				_projectPanel.addProject(null);
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.PRINT, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				_editorTabView.printCurrentDocument();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.COPY, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				_editorTabView.copySelectionOfCurrentDocument();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.CUT, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				_editorTabView.cutSelectionOfCurrentDocument();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.PASTE, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				_editorTabView.pasteFromClipboardToCurrentDocument();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.UNDO, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				_editorTabView.undoCurrentDocument();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.REDO, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				_editorTabView.redoCurrentDocument();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.CONFIG, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				ConfigDialog dialog = new ConfigDialog();
				dialog.setLocationRelativeTo(SpeedCodingDesk.this);
				// The dialog edits the same config object that the device handler returns.
				dialog.showConfig(getConfig());
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.HELP, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				showHelp();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.DEBUG_RUN, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The session runs the script of the current editor.
				File file = _editorTabView.getCurrentFile();
				// Starting a session needs a current file. A session that is not STOPPED can be
				// toggled even without one, and then "" is passed. All editors are saved first, so
				// the session works from what was written to disk.
				if (file != null || _debugger.getMode() != Debugger.Mode.STOPPED)
				{
					_editorTabView.saveAllOpenFiles();
					_debugger.toggleDebugMode(file == null ? "" : file.getAbsolutePath());
				}
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.DEBUG_INTO, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Step and step-over act only while the debugger is paused in WAITING. Otherwise
				// the key is ignored.
				if (_debugger.getMode() == Debugger.Mode.WAITING)
					_debugger.step();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.DEBUG_OVER, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (_debugger.getMode() == Debugger.Mode.WAITING)
					_debugger.over();
			}
		});
		KeyFeatureMapper.bindAction(this, KeyFeatureMapper.DEBUG_STOP, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Stop is ignored when no session runs.
				if (_debugger.getMode() != Debugger.Mode.STOPPED)
					_debugger.stop();
			}
		});
	}

	private void showHelp()
	{
		URL url = _deviceHandler.getHelpPage();
		try
		{
			JEditorPane page = new JEditorPane(url);
			page.setEditable(false);
			// A modeless dialog owned by the desk's window, so it can stay open while editing
			// continues.
			JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), _deviceHandler.getText("TX_SPEED_HELP", "Help"));
			dialog.add(new JScrollPane(page));
			dialog.setSize(600, 500);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		}
		catch (IOException e)
		{
			// Any load error for the help page ends up here, and the message names the URL.
			JOptionPane.showMessageDialog(this, "Help not available: " + url);
		}
	}

	public DeviceHandler getDeviceHandler()
	{
		return _deviceHandler;
	}

	public SpeedEditorConfig getConfig()
	{
		return _deviceHandler.getConfig();
	}

	public Debugger getDebugger()
	{
		return _debugger;
	}

	/**
	 * Returns the desk's single project model, despite the getter's name.
	 */
	public ProjectModel getMultiProjectManager()
	{
		return _projectModel;
	}

	public JPopupMenu getPopupMenu()
	{
		return _popup;
	}

	/**
	 * Reads the projects from the device into the model and opens the main script of the first
	 * one. Returns false if the device handler reports an error.
	 */
	public boolean upload()
	{
		// Editors of the projects currently loaded are closed before the device handler refills
		// the model. On error the message is logged, but openFirstMain still runs.
		for (ProjectPackage pp : _projectModel.getAllProjects())
			closeAllProjektFiles(pp);
		Error error = _deviceHandler.uploadProjects(_projectModel);
		if (error.hasError())
			writeToConsole(error.getMessage());
		openFirstMain();
		return !error.hasError();
	}

	/**
	 * Saves the open scripts and writes all projects to the device. The result is shown when
	 * showResult is set; an error is always shown.
	 */
	public boolean download(boolean showResult)
	{
		// Saving first means the download carries the text the editors show. A non-empty check
		// result is only logged and does not stop the download.
		_editorTabView.saveAllOpenFiles();
		String missing = _projectModel.check();
		if (!missing.isEmpty())
			writeToConsole(missing);
		Error error = _deviceHandler.downloadProjects(_projectModel);
		// An empty message means there is nothing to report. A message without an error is logged,
		// and shown in a dialog only when showResult is set. An error message is always shown.
		if (!error.getMessage().isEmpty())
		{
			writeToConsole(error.getMessage());
			if (showResult || error.hasError())
				JOptionPane.showMessageDialog(this, error.getMessage());
		}
		_projectPanel.fireChanges(0);
		return !error.hasError();
	}

	/**
	 * Loads a project archive into the model under the given name.
	 */
	public void addSar(File sar, String name)
	{
		_projectModel.syncProject(sar, null, name);
		openFirstMain();
	}

	private void openFirstMain()
	{
		List<ProjectPackage> projects = _projectModel.getAllProjects();
		// Expands the scripts of every project. Only the first project's main script is opened,
		// and only if it has one.
		for (int row = projects.size() - 1; row >= 0; row--)
			_projectPanel.expandScripts(row);
		if (!projects.isEmpty() && projects.get(0).getMain() != null)
			openDocument(projects.get(0).getMain());
	}

	/**
	 * Removes every project and its working folder, e.g. when the editor is closed.
	 */
	public void cleanupAllProjects()
	{
		// Each project is removed from the model, then its working folder is cleaned up.
		for (ProjectPackage pp : _projectModel.getAllProjects())
		{
			_projectModel.removeProject(pp);
			pp.cleanup(true);
		}
	}

	public void forceLayout(Dimension dim)
	{
		// Setting both the preferred and the actual size keeps the layout's idea of the size and
		// the current size in step. revalidate then lays the children out again.
		setPreferredSize(dim);
		setSize(dim);
		revalidate();
	}

	public void writeToConsole(String text)
	{
		// A newline is added only when missing, so "a" and "a\n" both end as one line. Moving the
		// caret to the end scrolls to the newest text.
		_console.append(text.endsWith("\n") ? text : text + "\n");
		_console.setCaretPosition(_console.getDocument().getLength());
	}

	public void openDocument(ProjectFile file)
	{
		_editorTabView.openDocument(file);
	}

	/**
	 * Opens the project file whose package-relative path ends with the given path.
	 */
	public void openDocumentByRelativePath(String path)
	{
		// Null or empty paths are ignored. The first file in project order whose path ends with
		// the given text wins. For example, "x.s" matches "lib/x.s" but also "ax.s".
		if (path == null || path.isEmpty())
			return;
		for (ProjectPackage pp : _projectModel.getAllProjects())
		{
			for (ProjectFile file : pp.getAllProjectFiles())
			{
				if (file.getPathString(true).endsWith(path))
				{
					openDocument(file);
					return;
				}
			}
		}
	}

	public void updateTabFor(ProjectFile file)
	{
		_editorTabView.updateTabFor(file);
	}

	public void saveAllOpenFiles()
	{
		_editorTabView.saveAllOpenFiles();
	}

	public void closeProjektFile(ProjectFile file, boolean save)
	{
		_editorTabView.closeProjektFile(file, save);
	}

	public void closeAllProjektFiles(ProjectPackage pp)
	{
		_editorTabView.closeAllProjektFiles(pp);
	}

	/**
	 * Closes the project's editors and drops the project with its working folder.
	 */
	public void removeAllProjektFiles(ProjectPackage pp)
	{
		closeAllProjektFiles(pp);
		_projectModel.removeProject(pp);
		pp.cleanup(true);
	}

	public void nextTab(boolean previous)
	{
		_editorTabView.nextTab(previous);
	}

	public void select(int start, int end)
	{
		_editorTabView.selectInCurrentDocument(start, end);
	}

	public void replaceSelected(String text)
	{
		_editorTabView.replaceSelectedInCurrentDocument(text);
	}

	/**
	 * Searches the current document, or lists the hits of the files in the finder's domain in the
	 * search view.
	 */
	public void search(TextFinder finder)
	{
		// The current-file domain searches inside the editor and saves nothing. The other domains
		// save all editors, then gather files. ALL_OPEN uses the open files. CURRENT_PROJECT uses
		// the selected project's files, or none if no project is selected. Any other domain uses
		// all projects. Results go to the search view, which is brought to the front.
		if (finder.getDomain() == TextFinder.CURRENT_FILE)
		{
			_editorTabView.searchInCurrentDocument(finder);
			return;
		}
		_editorTabView.saveAllOpenFiles();
		List<ProjectFile> files = new Vector<ProjectFile>();
		if (finder.getDomain() == TextFinder.ALL_OPEN)
		{
			files = _editorTabView.getOpenFiles();
		}
		else if (finder.getDomain() == TextFinder.CURRENT_PROJECT)
		{
			ProjectPackage pp = _projectPanel.getCurrentProject();
			if (pp != null)
				files = pp.getAllProjectFiles();
		}
		else
		{
			for (ProjectPackage pp : _projectModel.getAllProjects())
				files.addAll(pp.getAllProjectFiles());
		}
		_searchView.setResults(finder.findInFiles(files));
		_infoArea.setSelectedComponent(_searchView);
	}

	/**
	 * Creates a new script in the selected folder, or in the first project if nothing is selected.
	 */
	public void newScript()
	{
		if (selectFolder())
			_projectPanel.newScript();
	}

	/**
	 * Adds script files to the selected folder, or to the first project if nothing is selected.
	 */
	public void loadScript()
	{
		if (selectFolder())
			_projectPanel.addScript();
	}

	private boolean selectFolder()
	{
		// With no selection but a non-empty tree, row 0 is selected, so the first project becomes
		// the target. A false result from selectBestFolder cancels the caller's action.
		if (_projectPanel.getJTree().isSelectionEmpty() && _projectPanel.getJTree().getRowCount() > 0)
			_projectPanel.getJTree().setSelectionRow(0);
		return _projectPanel.selectBestFolder();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Enabling is passed on by hand to these children. The info area is not among them, so it
		// keeps its own state.
		super.setEnabled(enabled);
		_toolBar.setEnabled(enabled);
		_editorTabView.setEnabled(enabled);
		_projectPanel.setEnabled(enabled);
		_constantHelper.setEnabled(enabled);
	}
}
