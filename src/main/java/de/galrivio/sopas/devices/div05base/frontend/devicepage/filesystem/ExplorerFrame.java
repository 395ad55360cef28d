package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemCreateDirAction;
import de.galrivio.sopas.devices.div05base.frontend.parameterlistener.FilesystemChangeListener;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.event.MouseInputAdapter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class serves as a container class for all <code>JPanel</code> or
 * derivatives of <code>JPanel</code> which are needed (like toolbar, main
 * panel, status bar).
 *
 * @see ExplorerPanel
 *
 */
public class ExplorerFrame extends JPanel {

	private static final long serialVersionUID = 237245970;	/* explorer frame id */

	/**
	 * This holds the frame for the anonymous listeners below, where a bare this would be the
	 * listener itself. Tasks and dialogs receive the frame through it.
	 */
	private ExplorerFrame instance; /* instance of class - passed to the
									   copy, paste and delete tasks */

	private JToolBar jToolBar = new JToolBar(); /* this object represents the JToolBar from
												 * the GUI
												 */

	/** * **************************************************************************
	 * Buttons added to the jToolBar
	 * *************************************************************************
	 */
	private JButton jButtonCopy = new JButton();	 /*
															 * copy button
															 */
	private JButton jButtonPaste = new JButton();	 /*
															 * paste button
															 */
	private JButton jButtonDelete = new JButton();	 /*
															 * delete button
															 */
	private JButton jButtonCreateDir = new JButton(); /*
															 * create directory button
															 */
	private JButton jButtonRefresh = new JButton(); /*
															 * refresh button
															 */
	private JCheckBox autoRefresh = new JCheckBox();

	private JLabel jStatusBar = new JLabel();

	/**
	 * The range of 0 to 100 matches the range of every ProgressMonitor created below.
	 */
	private JProgressBar jProgressBar = new JProgressBar(0, 100);

	private ProgressMonitor progressMonitor; /*
															 * progress monitor dialog of the
															 * running file operation
															 */

	/*
	 * CopyTask instance
	 */
	private CopyTask copyTask = null;

	/*
	 * icons needed for the buttons
	 */
	private ImageIcon imageCopy;
	private ImageIcon imagePaste;
	private ImageIcon imageDelete;
	private ImageIcon imageCreateDir;
	private ImageIcon imageRefresh;

	private GridBagLayout gridBagLayout1 = new GridBagLayout(); /* the GridBagLayout for this JPanel */

	/*
	 * main panel where the file browsers for the local and remote file system
	 * are located
	 */
	private ExplorerPanel mainPanel = new ExplorerPanel();

	/*
	 * information of the copied files needed for pasting them
	 */
	private String[] sFileNames = null;
	/**
	 * This is filled together with sFileNames from the copy task on each paste and cleared
	 * together with it when there is no task.
	 */
	private StringBuffer[] sEncodedData = null;

	/* the variable which indicates that a refresh is needed */
	private IDAVariable refreshVariable;

	/**
	 * This is null until addParameterListener runs and again after removeParameterListener; a null
	 * value makes removal a no-op. With the no-argument constructor it is never set.
	 */
	private FilesystemChangeListener fcl = null;
	
	/**
	 * reference to the device (could be <code>null</code>!!!)
	 */
	private IDADevice device;

	/* ------------------------------------------------------------------------
	 * Constructors
	 * ------------------------------------------------------------------------
	 */
	public ExplorerFrame() {
		/* set the GridBagLayout */
		this.setLayout(gridBagLayout1);

		/* we are that instance */
		instance = this;

		/* enable the window events */
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// This constructor registers no change listener and leaves refreshVariable and device
		// null. A failure in jbInit is only printed, so the panel may be left partly built.
		try {
			this.jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instantiates a new explorer frame.
	 * 
	 * @param refreshVariable
	 *            the refresh variable
	 */
	public ExplorerFrame(IDAVariable refreshVariable) {
		/* set the GridBagLayout */
		this.setLayout(gridBagLayout1);

		/* we are that instance */
		instance = this;

		this.refreshVariable = refreshVariable;
		
		// This runs before jbInit. It can still reach the right-hand FileBrowser and the refresh
		// button because mainPanel and jButtonRefresh are field initialisers, built before any
		// constructor body runs.
		this.addParameterListener();

		/* enable the window events */
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		/* initialize frame */
		try {
			this.jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instantiates a new explorer frame.
	 * 
	 * @param device
	 *            the device
	 */
	public ExplorerFrame(IDADevice device) {
		/* set the GridBagLayout */
		this.setLayout(gridBagLayout1);
		
		/* save instance of the class */
		instance = this;
		
		/* store the device */
		this.device = device;
		
		/* get the variable used for changes in the filesystem */
		refreshVariable = this.device.getVariable("eFileSystemChanged");
		
		/* add a parameter listener register the variable to the device */
		addParameterListener();
		
		/* enable the window events */
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		
		// With this constructor, device must not be null, since it is read for the
		// eFileSystemChanged variable before this point. As in the other constructors, a failure
		// in jbInit is only printed, and the panel may be left partly built.
		try {
			/* initialize */
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* ------------------------------------------------------------------------
	 * Methods
	 * ------------------------------------------------------------------------
	 */

	/**
	 * <p>
	 * Getter for the device (may be <code>null</code>).
	 * </p>
	 * 
	 * @return the device
	 */
	public IDADevice getDevice() {
		// This is null when the frame was built with a constructor that takes no device.
		return this.device;
	}
	
	/**
	 * Initialize the content of the Panel.
	 *
	 * @throws Exception the exception
	 */
	private void jbInit() throws Exception {
		/* tell the options which main frame we are */
		Options.setMainFrame(this);

		/******************************************************************************
		 * Create the images needed for the buttons
		 ******************************************************************************/
		/* copy button */
		imageCopy = new ImageIcon(Options.getResource().getImage("IMG_FILE_COPY"), "IMG_FILE_COPY");
		/* paste button */
		imagePaste = new ImageIcon(Options.getResource().getImage("IMG_FILE_PASTE"), "IMG_FILE_PASTE");
		/* delete button */
		imageDelete = new ImageIcon(Options.getResource().getImage("IMG_FILE_DELETE"), "IMG_FILE_DELETE");
		/* create directory button */
		imageCreateDir = new ImageIcon(Options.getResource().getImage("IMG_FILE_NEW_DIR"), "IMG_FILE_NEW_DIR");
		/* refresh button */
		imageRefresh = new ImageIcon(Options.getResource().getImage("IMG_FILE_REFRESH"), "IMG_FILE_REFRESH");

		/******************************************************************************
		 * Create the Copy Button
		 ******************************************************************************/
		jButtonCopy.setIcon(imageCopy); /* set its icon */
		// A mouse listener is still called while the button is disabled, so the isEnabled check
		// inside each handler is what makes disabling take effect. Pressing the button from the
		// keyboard reaches none of these handlers, as they react only to mouse clicks. The size
		// set here is overridden once the toolbar's layout manager places the button.
		jButtonCopy.setSize(new Dimension(32, 32)); /* set its dimension */
		jButtonCopy.setToolTipText("Copy"); /* set its tooltip */
		jButtonCopy.setName("Copy");

		/* set a mouse listener to check if this button has been clicked */
		jButtonCopy.addMouseListener(new MouseInputAdapter() {
			/**
			 * Mouse clicked.
			 * 
			 * @param event
			 *            the event
			 */
			public void mouseClicked(MouseEvent event) {
				/* check if it was the left button */
				if (event.getButton() == MouseEvent.BUTTON1) {
					/* if the button is disabled ==> do not copy anything */
					if (true == jButtonCopy.isEnabled()) {
						/* check if left or right file panel is selected */
						if (Options.getActivePanel() == 1) {
							/* left file panel is selected */

							/* create progress monitor dialog */
							progressMonitor = new ProgressMonitor(mainPanel, null, "", 0, 100);

							/* start the copy task on the content of the left panel */
							copyTask = new CopyTask(instance, mainPanel.getSplitPane().getLeftComponent(),
									progressMonitor);
							// The task is kept in copyTask because Paste reads its file names,
							// encoded data, CRC values and total size from it. Every copy replaces
							// the previous task.
							copyTask.start();
						} else {
							/* right file panel is selected */
							removeParameterListener();

							/* create progress monitor dialog */
							progressMonitor = new ProgressMonitor(mainPanel, null, null, 0, 100);

							/* start the copy task on the content of the right panel */
							copyTask = new CopyTask(instance, mainPanel.getSplitPane().getRightComponent(),
									progressMonitor);
							// Unlike the others, this monitor is created with a null note. A
							// ProgressMonitor created that way has no note line, and setNote on it
							// shows nothing. Only the right-hand side removes the change listener
							// before its task starts. While it is removed, changes reported
							// through refreshVariable reach no listener. addParameterListener is
							// called again from enableRefreshEvent.
							copyTask.start();
						}
					}
				}
			}
		});

		/******************************************************************************
		 * Create the Paste Button
		 ******************************************************************************/
		jButtonPaste.setIcon(imagePaste); /* set its icon */
		jButtonPaste.setSize(new Dimension(32, 32)); /* set its dimension */
		jButtonPaste.setToolTipText("Paste"); /* set its tooltip */
		jButtonPaste.setName("Paste");

		/* set a mouse listener to check if this button has been clicked */
		jButtonPaste.addMouseListener(new MouseInputAdapter() {
			/**
			 * Mouse clicked.
			 * 
			 * @param event
			 *            the event
			 */
			public void mouseClicked(MouseEvent event) {
				/* check if left mouse button has been clicked */
				if (event.getButton() == MouseEvent.BUTTON1) {
					/* if the button is disabled ==> do not paste anything */
					if (true == jButtonPaste.isEnabled()) {
						/* init */
						long[] crcValues;
						// Paste uses whatever the last copy task holds at click time. Having no
						// task and having a null name list both end in the same nothing-to-copy
						// warning.
						long totalSize = 0L;

						/* no marked files so show error message dialog */
						if (copyTask == null) {
							/* reason: nothing has been copied so show message
							 * and do nothing 
							 */
							JOptionPane.showMessageDialog(
									instance,
									Options.getResource().getText("TX_FS_NothingToCopy"),
									Options.getResource().getText("TX_FS_ExplorerError"),
									JOptionPane.WARNING_MESSAGE);

							/* copy list can be emptied */
							sFileNames = null;
							sEncodedData = null;

						} else { /* get the copied information */
							/* get the references of the copy task */
							sFileNames = copyTask.getFilenames();
							sEncodedData = copyTask.getEncodedData();

							/* crc values */
							crcValues = copyTask.getCrcValues();

							/* total size of the copied files */
							totalSize = copyTask.getTotalSize();

							/* no marked files so show error message dialog */
							if (sFileNames == null) {
								/* reason: nothing has been copied so show message
								 * and do nothing
								 */
								JOptionPane
										.showMessageDialog(instance,
												Options.getResource().getText("TX_FS_NothingToCopy"),
												Options.getResource().getText("TX_FS_ExplorerError"),
												JOptionPane.WARNING_MESSAGE);
							} else {
								/* check if left or right file panel is selected */
								if (Options.getActivePanel() == 1) { /*
								 * left file panel is selected
								 */

									/* create progress monitor dialog */
									progressMonitor = new ProgressMonitor(mainPanel, null, "", 0, 100);

									/* start the paste task on the content of the left panel */
									(new PasteTask(instance, mainPanel.getSplitPane().getLeftComponent(),
											progressMonitor, sFileNames, sEncodedData, crcValues, totalSize))
											.start();
								} else {
									/* right file panel is selected */
									removeParameterListener();

									/* create progress monitor dialog */
									progressMonitor = new ProgressMonitor(mainPanel, null, "", 0, 100);

									/* start the paste task on the content of the right panel */
									(new PasteTask(instance, mainPanel.getSplitPane().getRightComponent(),
											progressMonitor, sFileNames, sEncodedData, crcValues, totalSize))
											.start();
								}
							}
						}
					}
				}
			}
		});

		/******************************************************************************
		 * Create the Delete Button
		 ******************************************************************************/
		jButtonDelete.setIcon(imageDelete); /* set its icon */
		jButtonDelete.setSize(new Dimension(32, 32)); /* set its dimension */
		jButtonDelete.setToolTipText("Delete"); /* set its tooltip */
		jButtonDelete.setName("Delete");

		/* set a mouse listener to check if this button has been clicked */
		jButtonDelete.addMouseListener(new MouseInputAdapter() {
			/**
			 * Mouse clicked.
			 * 
			 * @param event
			 *            the event
			 */
			public void mouseClicked(MouseEvent event) {
				/* check if it was the left mouse button */
				if (event.getButton() == MouseEvent.BUTTON1) {
					/* if the button is disabled ==> do not delete anything */
					if (true == jButtonDelete.isEnabled()) {
						/* check if left or right file panel is selected */
						if (Options.getActivePanel() == 1) {
							/* left file panel is selected */

							/* create progress monitor dialog */
							progressMonitor = new ProgressMonitor(mainPanel, null, "", 0, 100);

							/* start the delete task on the content of the left panel */
							(new DeleteTask(instance, mainPanel.getSplitPane().getLeftComponent(),
									progressMonitor)).start();
						} else {
							/* create progress monitor dialog */
							progressMonitor = new ProgressMonitor(mainPanel, null, "", 0, 100);

							/* right file panel is selected */

							/* start the delete task on the content of the right panel */
							(new DeleteTask(instance, mainPanel.getSplitPane().getRightComponent(),
									progressMonitor)).start();
						}
					}
				}
			}
		});

		/******************************************************************************
		 * Create the Create Directory Button
		 ******************************************************************************/
		jButtonCreateDir.setIcon(imageCreateDir); /* set its icon */
		jButtonCreateDir.setSize(new Dimension(32, 32)); /* set its dimension */
		jButtonCreateDir.setToolTipText("Create directory"); /* set its tooltip */
		jButtonCreateDir.setName("Create directory");

		/* set a mouse listener to check if this button has been clicked */
		jButtonCreateDir.addMouseListener(new MouseInputAdapter() {
			/**
			 * Mouse clicked.
			 * 
			 * @param event
			 *            the event
			 */
			public void mouseClicked(MouseEvent event) {
				/* check if it was the left button */
				if (event.getButton() == MouseEvent.BUTTON1) {
					/* if the button is disabled ==> do not create anything */
					if (true == jButtonCreateDir.isEnabled()) {

						/* check if left or right file panel is selected */
						if (Options.getActivePanel() == 1) { /*
																 * left file panel is selected
																 */

							/* get content of the left panel */
							FileManagerPanel lPanel = (FileManagerPanel) mainPanel.getSplitPane()
									.getLeftComponent();

							/* init rows */
							int[] rows = Options.getLeftPanelSelections();

							/* check if the directory should be created in more than one path */
							if (rows.length > 1) {
								/* never allow to create a directory in multiple path */
								JOptionPane.showMessageDialog(instance,
										Options.getResource().getText("TX_FS_CreateDirInMultiplePath"),
										Options.getResource().getText("TX_FS_ExplorerError"),
										JOptionPane.WARNING_MESSAGE);

							} else { /* only one path was chosen */
								/* directory should be created in no paths ==> only log it */
								if (rows[0] == -1) {
									// A first selected row of -1 means no row is selected, so
									// nothing is created and the request is only logged. The left
									// panel is still refreshed after this block, as it is after
									// the multiple-path warning.
									System.out
											.println("handleLeftPanelSelection --> directory should be created in no path");
								} else {/* directory should be created in an existing path... */
									/* retrieve the TableModel */
									FBTableModel model = (FBTableModel) ((FBTable) lPanel.getContent()).getModel();

									/* get the element (== directory) for which a directory should be created */
									FileElement element = (FileElement) model.getValueAt(rows[0], 0);

									/* check if directory should not be created in file */
									if (element.isFile()) {/* appointed folder is a file ==> abort */
										JOptionPane
												.showMessageDialog(
														instance,
														Options.getResource().getText("TX_FS_CreateDirInFile"),
														Options.getResource().getText("TX_FS_ExplorerError"),
														JOptionPane.WARNING_MESSAGE);
									} else {
										/* ask user where the new directory should be */

										/* Returns user input, or null if canceled */
										String sNewDirectory = (String) JOptionPane.showInputDialog(
												lPanel, Options.getResource().getText("TX_FS_DirName"),
												Options.getResource().getText("TX_FS_CreateDirectory"),
												JOptionPane.PLAIN_MESSAGE, null, null, "");

										/* create the new directory entered by the user */
										if (sNewDirectory != null) {
											// The row's absolute path and the entered name are
											// joined with the file separator, e.g. "C:\data" and
											// "logs" give "C:\data\logs"; the failure message shows
											// the same string. File.mkdir creates only the last path
											// element and returns false when it already exists or
											// its parent is missing, so both cases end in the
											// error dialog.
											String sWantedDir = element.getAbsolutePath() + File.separator
													+ sNewDirectory;

											/* create new directory and handle errors */
											if (!new File(sWantedDir).mkdir()) {
												/* new directory failed */
												JOptionPane.showMessageDialog(instance, Options
														.getResource().getText("TX_FS_CreateDir")
														+ " "
														+ element.getAbsolutePath()
														+ File.separator
														+ sNewDirectory, Options.getResource().getText(
														"TX_FS_ExplorerError"), JOptionPane.ERROR_MESSAGE);
											}
										}
									}
								}
							}

							/* refresh the left panel */
							((FileBrowserPanel) lPanel).refresh();
						} else { /* right file panel is selected */

							/* get content of the right panel */
							FileManagerPanel rPanel = (FileManagerPanel) mainPanel.getSplitPane()
									.getRightComponent();

							/* init rows */
							int[] rows = Options.getRightPanelSelections();

							/* check if the directory should be created in more than one path */
							if (rows.length > 1) {
								/* never allow to create a directory in multiple path */
								JOptionPane.showMessageDialog(instance,
										Options.getResource().getText("TX_FS_CreateDirInMultiplePath"),
										Options.getResource().getText("TX_FS_ExplorerError"),
										JOptionPane.WARNING_MESSAGE);
							} else { /* only one path was chosen */
								/* directory should be created in no path ==> only log it */
								if (rows[0] == -1) {
									// As on the left, -1 means no row is selected and the request
									// is only logged. Unlike the left side, the right panel is not
									// refreshed after this block.
									System.out
											.println("handleRightPanelSelection --> directory should be created in no path");
								} else {/* directory should be created in an existing path... */
									/* retrieve the TableModel */
									RemoteSystemTableModel model = (RemoteSystemTableModel) ((RemoteTable) rPanel
											.getContent()).getModel();

									/* get the element (== directory) for which a directory should be created */
									Element element = (Element) model.getValueAt(rows[0], 0);

									/* construct path string */
									String path = Options.getRemoteDir();

									/* get index of the first slash */
									int colonIndex = path.indexOf('/');

									/* get name of the directory where the folder is needed */
									String dirName = element.getAttributeValue("name") + "/";

									/* special case of drives or ../ */
									if (element.getName().equalsIgnoreCase("Drive")
											|| dirName.equalsIgnoreCase("../")) {
										// A drive row or the "../" entry adds no directory part,
										// so the new folder goes into the current remote directory
										// itself.
										dirName = "";
									}

									/* concat the pathname */
									if (colonIndex != -1) {
										// The colon is put in front of the first "/", e.g. remote
										// dir "A/data" with row "sub" gives "A:/data/sub/".
										path = path.substring(0, colonIndex) + ":"
												+ path.substring(colonIndex) + "/" + dirName; /*
																									 * path
																									 * already
																									 * contains
																									 * a
																									 * "/"
																									 */
									} else {
										// Without any "/", the remote dir is taken whole as a
										// drive, e.g. "A" with row "sub" gives "A:/sub/", and with
										// a drive row "A:/".
										path = path + ":/" + dirName; /*
																															 * path
																															 * has
																															 * no
																															 * "/"
																															 * ==>
																															 * append
																															 * ":/"
																															 */
									}

									/* check if directory should not be created in file */
									if (element.getName().equalsIgnoreCase("file")) {
										/* appointed folder is a file ==> abort */
										JOptionPane.showMessageDialog(instance, Options.getResource()
												.getText("TX_FS_CreateDirInFile"), Options.getResource()
												.getText("TX_FS_ExplorerError"), JOptionPane.WARNING_MESSAGE);
									} else { /* ask user where the new directory should be */
										/* Returns user input, or null if canceled */
										String sNewDirectory = (String) JOptionPane.showInputDialog(rPanel,
												Options.getResource().getText("TX_FS_DirName"), Options
														.getResource().getText("TX_FS_CreateDirectory"),
												JOptionPane.PLAIN_MESSAGE, null, null, "");

										/* create the new  directory entered by the user */
										if (sNewDirectory != null) {
											// The directory is created on the device, not through
											// java.io.File. execute returns 0 on success; any
											// other value is shown to the user as an error code
											// after the failing path.
											FileSystemCreateDirAction creator = null;

											/* create a new DirAction */
											creator = new FileSystemCreateDirAction(device);

											/* create the new directory and handle errors */
											int iResult = creator.execute(path, sNewDirectory);

											/* check result */
											if (iResult != 0) { /*
																									 * new
																									 * directory
																									 * failed,
																									 * show
																									 * the
																									 * error
																									 * code
																									 */
												JOptionPane.showMessageDialog(instance,
														Options.getResource().getText("TX_FS_CreateDir")
																+ " " + path + "/" + sNewDirectory + "\n"
																+ Options.getResource().getText("TX_FS_Error")
																+ " " + iResult, Options.getResource()
																.getText("TX_FS_ExplorerError"),
														JOptionPane.ERROR_MESSAGE);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		});

		/******************************************************************************
		 * Create the Refresh Button
		 ******************************************************************************/
		jButtonRefresh.setIcon(imageRefresh); /* set its icon */
		jButtonRefresh.setSize(new Dimension(32, 32)); /* set its dimension */
		jButtonRefresh.setToolTipText("Refresh"); /* set its tooltip */
		jButtonRefresh.setName("Refresh");

		/* set a mouse listener to check if this button has been clicked */
		jButtonRefresh.addMouseListener(new MouseInputAdapter() {

			/**
			 * Mouse clicked.
			 * 
			 * @param event
			 *            the event
			 */
			public void mouseClicked(MouseEvent event) {
				/* if the button is disabled ==> do not refresh */
				if (false != jButtonRefresh.isEnabled()) {
					/* check if it was the left button */
					if (event.getButton() == MouseEvent.BUTTON1) {
						// refresh() runs on the event thread between the two cursor changes, so
						// the wait cursor shows for as long as it takes. The button then stays
						// disabled until something enables it again, such as
						// enableRefreshEvent(true) with auto refresh off.
						if (true == jButtonRefresh.isEnabled()) {
							/* set wait cursor */
							Options.setCursor(Cursor.WAIT_CURSOR);

							/* refresh */
							FileManagerPanel rPanel = (FileManagerPanel) mainPanel.getSplitPane()
									.getRightComponent();

							((FileBrowser) rPanel).refresh();

							/* disable the refresh button until the next change is reported */
							jButtonRefresh.setEnabled(false);

							/* default cursor */
							Options.setCursor(Cursor.DEFAULT_CURSOR);
						}
					}
				}
			}
		});

		/******************************************************************************
		 * Disable the Paste Button in the beginning as there is nothing to copy yet
		 ******************************************************************************/
		jButtonPaste.setEnabled(false);

		/******************************************************************************
		 * Unlock the File Manager (i.e. unlock the status bar)
		 ******************************************************************************/
		Options.unlockStatusBar();
		
		/******************************************************************************
		 * Disable the Refresh Button in the beginning
		 ******************************************************************************/
		jButtonRefresh.setEnabled(false);

		/******************************************************************************
		 * Initialize the autoRefresh checkbox
		 ******************************************************************************/
		autoRefresh.setText("Auto Refresh");
		// The initial state is set before the item listener is added, so no item event fires here,
		// and Options is set directly to match. When the box is later ticked, any pending refresh
		// runs at once and the refresh button is disabled, since automatic mode never leaves that
		// button enabled.
		autoRefresh.setSelected(false);
		Options.setAutoRefresh(false);
		
		/*
		 * Connect the checkbox with an action
		 */
		autoRefresh.addItemListener(new ItemListener() {

			/**
			 * Item state changed.
			 *
			 * @param e the item event
			 */
			public void itemStateChanged(ItemEvent e) {
				/* selected */
				if (e.getStateChange() == ItemEvent.SELECTED) {
					/* check if an automatic refresh should be performed */
					if (jButtonRefresh.isEnabled()) {
						/* automatic refresh cannot be done with enabled refresh button */
						jButtonRefresh.setEnabled(false);

						/* and refresh now */
						FileManagerPanel rPanel = (FileManagerPanel) mainPanel.getSplitPane()
								.getRightComponent();

						((FileBrowser) rPanel).refresh();
					}

					/* store this information in the options */
					Options.setAutoRefresh(true);

					/* deselected */
				} else if (e.getStateChange() == ItemEvent.DESELECTED) {
					/* store this information in the options (no auto refresh needed) */
					Options.setAutoRefresh(false);

					/* refresh is done manually */
				}
			}
		});

		/******************************************************************************
		 * Set all toolbar items to the toolbar
		 ******************************************************************************/
		jToolBar.add(jButtonCopy); /* copy button */
		jToolBar.add(jButtonPaste); /* paste button */
		jToolBar.add(jButtonDelete); /* delete button */
		jToolBar.add(jButtonCreateDir); /* create dir button */
		jToolBar.add(jButtonRefresh); /* refresh button */
		jToolBar.add(autoRefresh); /* auto refresh checkbox */
		jToolBar.setFloatable(false); /* toolbar cannot be dragged out */

		/******************************************************************************
		 * Add the toolbar to the panel
		 ******************************************************************************/
		GridBagConstraints gbc = new GridBagConstraints();
		// The toolbar ends its own row and keeps its natural size at the left edge. Both weights
		// are still 0, so it takes no spare space.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gridBagLayout1.setConstraints(jToolBar, gbc);
		add(jToolBar);

		/******************************************************************************
		 * Add mainPanel to the frame
		 ******************************************************************************/
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Weights of 1 give all spare width and height to the main panel, so the toolbar and the
		// status row stay at their natural height.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gridBagLayout1.setConstraints(mainPanel, gbc);
		add(mainPanel);

		/******************************************************************************
		 * Add jStatusBar to the frame
		 ******************************************************************************/
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		// gbc is reused for every component. setConstraints stores a copy, insets included, so
		// changing fields afterwards does not move components already added. Fields not reset
		// here, such as the west anchor, carry over from the earlier rows.
		gbc.insets.top = 5;
		gbc.weightx = 0.8;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		// The status bar and progress bar share the last row. The label sits in column 0 with
		// width 1, 5 pixels below the main panel.
		gbc.gridx = 0;
		jStatusBar.setText(Options.getResource().getText("TX_FS_Ready"));
		gridBagLayout1.setConstraints(jStatusBar, gbc);
		add(jStatusBar);

		/* also set status bar at the Options */
		Options.setStatusBar(jStatusBar);

		/******************************************************************************
		 * Add the ProgressBar to the frame
		 ******************************************************************************/
		gbc.weightx = -1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The progress bar takes column 1 and the rest of the row. The top inset of 5 and the west
		// anchor carry over from the status bar.
		gbc.gridx = 1;
		gridBagLayout1.setConstraints(jProgressBar, gbc);
		jProgressBar.setStringPainted(true);
		add(jProgressBar);

		/* also set progress bar at the options */
		Options.setProgressBar(jProgressBar);
	}

	
	/**
	 * <p>
	 * Free resources.
	 * </p>
	 */
	public void terminate() {
		/* kill all parameter listeners */
		removeParameterListener();
	}
	
	/**
	 * Get an xml string holding all information which is accessible.
	 * 
	 * @return an xml string containing all information
	 */
	public String getXML() {
		/* the document */
		Document xmlDocument = new Document();

		Element xmlToolBar = new Element("ToolBar");

		/* main element */
		Element xmlCopyButton = new Element("Button");
		/* copy button */
		xmlCopyButton.setAttribute("name", jButtonCopy.getName());
		xmlCopyButton.setAttribute("text", jButtonCopy.getText());
		xmlCopyButton.setAttribute("tooltip", jButtonCopy.getToolTipText());
		xmlCopyButton.setAttribute("image", imageCopy.getDescription());

		xmlToolBar.addContent(xmlCopyButton);

		/* main element */
		Element xmlPasteButton = new Element("Button");
		/* paste button */
		xmlPasteButton.setAttribute("name", jButtonPaste.getName());
		xmlPasteButton.setAttribute("text", jButtonPaste.getText());
		xmlPasteButton.setAttribute("tooltip", jButtonPaste.getToolTipText());
		xmlPasteButton.setAttribute("image", imagePaste.getDescription());

		xmlToolBar.addContent(xmlPasteButton);

		/* main element */
		Element xmlDeleteButton = new Element("Button");
		/* delete button */
		xmlDeleteButton.setAttribute("name", jButtonDelete.getName());
		xmlDeleteButton.setAttribute("text", jButtonDelete.getText());
		xmlDeleteButton.setAttribute("tooltip", jButtonDelete.getToolTipText());
		xmlDeleteButton.setAttribute("image", imageDelete.getDescription());

		xmlToolBar.addContent(xmlDeleteButton);

		/* main element */
		Element xmlCreateDirButton = new Element("Button");
		/* create directory button */
		xmlCreateDirButton.setAttribute("name", jButtonCreateDir.getName());
		xmlCreateDirButton.setAttribute("text", jButtonCreateDir.getText());
		xmlCreateDirButton.setAttribute("tooltip", jButtonCreateDir.getToolTipText());
		xmlCreateDirButton.setAttribute("image", imageCreateDir.getDescription());

		xmlToolBar.addContent(xmlCreateDirButton);

		/* main element */
		Element xmlRefreshButton = new Element("Button");
		/* refresh button */
		xmlRefreshButton.setAttribute("name", jButtonRefresh.getName());
		xmlRefreshButton.setAttribute("text", jButtonRefresh.getText());
		xmlRefreshButton.setAttribute("tooltip", jButtonRefresh.getToolTipText());
		xmlRefreshButton.setAttribute("image", imageRefresh.getDescription());

		xmlToolBar.addContent(xmlRefreshButton);

		/* one root element holds the toolbar and the mainpanel tag */
		Element xmlFrame = new Element("ExplorerFrame");
		xmlFrame.addContent(xmlToolBar);
		xmlFrame.addContent(mainPanel.getXMLElement());
		xmlDocument.setRootElement(xmlFrame);

		/* create the string and return it */
		Format format = Format.getRawFormat();

		/*
		 * set format
		 */
		format.setLineSeparator("\n");
		// the string goes into the print output, so no XML declaration
		format.setOmitDeclaration(true);

		// Raw format writes the document without adding indentation or other whitespace; only the
		// line separator is set to "\n".
		XMLOutputter fmt = new XMLOutputter(format);

		/* and return the string */
		return fmt.outputString(xmlDocument);

	}

	/**
	 * enables or disables the refresh button.
	 * 
	 * @param enabled
	 *            indicates if the button should be enabled
	 */
	public void enableRefreshEvent(boolean enabled) {
		/*
		 * check if an automatic refresh has to be performed
		 */
		if (Options.getAutoRefresh()) { /* yes */
			/* automatically refresh */
			if (enabled) {
				/* refresh */
				FileManagerPanel rPanel = (FileManagerPanel) mainPanel.getSplitPane()
						.getRightComponent();

				((FileBrowser) rPanel).refresh();
			}

		} else { /* no */
			/* enable or disable the refresh button */
			jButtonRefresh.setEnabled(enabled);
		}

		/* reset the parameter listener */
		addParameterListener();
	}

	/**
	 * sets the paste button to be enabled.
	 */
	public void enablePasteButton() {
		// Paste starts disabled in jbInit. Besides this method, setEnabled(true) on the frame also
		// turns it on.
		this.jButtonPaste.setEnabled(true);
	}

	/**
	 * set value of the progress bar
	 * 
	 * @param value
	 *            to be set
	 */
	public void setProgressBarValue(int value) {
		// The bar's model forces values outside 0 to 100 into that range, e.g. 150 shows as 100%.
		this.jProgressBar.setValue(value);
	}

	/**
	 * sets indeterminate state of the progress bar
	 * 
	 * @param bValue
	 *            indeterminate (true/false)
	 */
	public void setProgressBarIndeterminate(boolean bValue) {
		this.jProgressBar.setIndeterminate(bValue);
	}

	/**
	 * adds a ParameterListener that enables the refresh button if an event
	 * occurs.
	 */
	private void addParameterListener() {
		/* create a new FilesystemChangeListener */
		fcl = new FilesystemChangeListener();
		// Each call builds a new listener and overwrites fcl; removeParameterListener removes only
		// the one fcl holds at that time. The right component is cast to FileBrowser, so the split
		// pane's right side must be one.
		fcl.setButton(jButtonRefresh);

		/* get the FileBrowser */
		fcl.setFileBrowser((FileBrowser) mainPanel.getSplitPane().getRightComponent());

		/* add the listener */
		this.refreshVariable.addVariableListener(fcl);

		/* and a refresh instruction */
		try {
			// One EVENT refresh instruction is added per call, matching the one removed per
			// removeParameterListener call. A type error here is only printed, and the listener
			// stays registered.
			refreshVariable.addRefreshInstruction(DARefreshInstruction.EVENT);
		} catch (DAInvalidTypeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * removes the ParameterListener
	 */
	public void removeParameterListener() {
		/* only in case a listener has been added */
		if (fcl != null) {
			/* remove the listener */
			this.refreshVariable.removeVariableListener(fcl);

			/* and remove a refresh instruction */
			try {
				// After this, fcl is null, so a second call does nothing.
				refreshVariable.removeRefreshInstruction(DARefreshInstruction.EVENT);
			} catch (DAInvalidTypeException e) {
				e.printStackTrace();
			}

			/* nullify */
			fcl = null;
		}
	}

	/**
	 * <p>
	 * Overridden method to enable or disable the whole panel.
	 * </p>
	 * 
	 * @param enable
	 *            true to enable, false to disable
	 */
	@Override
	public void setEnabled(boolean enable) {
		// Only copy, paste, delete and create-directory follow the panel. The refresh button and
		// the auto-refresh checkbox keep their own state. Enabling the panel also enables paste
		// when nothing has been copied yet; the paste handler answers that with its
		// nothing-to-copy warning.
		super.setEnabled(enable);
		jButtonCopy.setEnabled(enable);
		jButtonPaste.setEnabled(enable);
		jButtonDelete.setEnabled(enable);
		jButtonCreateDir.setEnabled(enable);
	}
}
