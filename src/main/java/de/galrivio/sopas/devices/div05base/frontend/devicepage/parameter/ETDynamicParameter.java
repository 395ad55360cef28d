/*
 * Shows a device's Appid XML configuration as an editable parameter table and keeps it in sync
 * with a byte-array device variable. On start-up the variable's bytes are decoded into an Appid.
 * If the variable is empty or unreadable, a bundled default document is loaded instead. Each
 * successful load rebuilds the table and writes the XML back to the variable. A toolbar loads XML
 * from files or saves it to them, and text that fails to parse opens a raw editor for developers.
 * The enable condition, the user level and the last file directory are shared state read across
 * these paths.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DADownloadMode;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAArrayHelperFactory;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.IDAArrayHelper;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.JDOMException;
import org.w3c.dom.Document;

public class ETDynamicParameter extends DAControl {
	
	/**
	 * Serialization id for this control.
	 */
	private static final long serialVersionUID = -307451154L;
	private static final Logger LOG = Logger.getLogger(ETDynamicParameter.class.getName());

	private static final String XML = "XML";

	private static final String CURRENT_PATH = "CurrentPath";

	/**
	 * Configuration property key whose value names the device variable that holds the XML bytes.
	 */
	private static final String KEY_APPID_FILE_VAR = "KEY_APPID_FILE_VAR";
	private JToolBar m_toolBar = null;
	private IDAResources m_resources = null;
	private DAUserLevel m_userlevel = null;
	private IDAControlContext m_context = null;
	private JPanel m_mainPanel;
	private JTable m_contentTable;
	private Appid m_appid;
	private ApplParamTableModel m_tableModel;
	/**
	 * Created with this control, so the listener can reach it for as long as the control exists.
	 */
	private ApplParamVariableListener m_variableListener = new ApplParamVariableListener(this);
	/**
	 * Last directory used in the file chooser, persisted in preferences between sessions.
	 */
	private String m_currentPath;

	/**
	 * One chooser is shared by open and save, so both start in m_currentPath and share the XML
	 * filter.
	 */
	private final JFileChooser m_FileChooser = new JFileChooser();
	/**
	 * Byte-array variable that stores the XML text, set in initializeVariables.
	 */
	private IDAVariable m_variable;
	/**
	 * Copies bytes between m_variable's node and Java byte arrays.
	 */
	private IDAArrayHelper m_arrayHelper;
	private DAConditionListener m_enableListener = null;

	
	@Override
	public void initialize(IDAControlContext context_p) {
		// Falls back to C:\ when no path was stored. The path is loaded before the base
		// initialization runs, so m_currentPath is set for anything that runs inside it.
		m_currentPath = context_p.getPreferences(ETDynamicParameter.class.getName()).get(CURRENT_PATH, "C:\\");
		
		super.initialize(context_p);
	}

	@Override
	public void terminate() {
		// Saves the last chooser directory so the next session opens there.
		getContext().getPreferences(ETDynamicParameter.class.getName()).put(CURRENT_PATH, m_currentPath);

		super.terminate();
	}
	
	@Override
	protected void initializeVariables() {
		
		// The variable name comes from configuration rather than code, so the same control can be
		// bound to different variables.
		String variable_name = (String) getContext().getConfiguration().getProperties().get(KEY_APPID_FILE_VAR);
		
		m_variable = getContext().getDevice().getVariable(variable_name);
		
		// The listener is registered here and removed in terminateVariables, which keeps the
		// registration paired.
		m_variable.addVariableListener(m_variableListener);
	}
	
	@Override
	protected void terminateVariables() {
		
		if (m_variable != null) {
			
			m_variable.removeVariableListener(m_variableListener);
			m_variable = null;
		}
	}


	@Override
	public void initializeControl() {
		
		m_context = getContext();
		m_resources = m_context.getResources();
		m_userlevel = m_context.getDevice().getUserLevel();
		// The helper is tied to the current device and reads or writes m_variable's array
		// contents.
		m_arrayHelper = DAArrayHelperFactory.getInstance().createArrayHelper(
				m_context.getDevice());

		m_mainPanel = new JPanel();
		m_mainPanel.setPreferredSize(new Dimension(600, 450));
		
		// Enabling or disabling the panel's direct children is forwarded further by the toolbar
		// and scroller overrides in CreateGUI.
		m_enableListener = new DAConditionListener() {
			@Override
			public void stateChanged(IDACondition condition_p, boolean state_p) {
				Component[] comps = m_mainPanel.getComponents();
				for (int i = 0; i < comps.length; ++i) {

					comps[i].setEnabled(state_p);
				}
			}
		};

		m_context.getConfiguration().getEnabledCondition()
		.addConditionListener(m_enableListener);

		CreateGUI();
		
		// read and display app id xml configuration. If parsing or loading the 
		// xml fails the default xml will be loaded.
		try {
			
			// Any failure, including m_variable not being set, falls through to the bundled
			// default XML. An empty array reaches the same default through SignalValueChanged.
			SignalValueChanged(m_variable.read());
		} catch (Exception e) {
			
			LoadDefaultAppid();
		}
		
		// Applies the condition's current state right away instead of waiting for a change
		// notification.
		boolean state = m_context.getConfiguration().getEnabledCondition().getState();
		Component[] comps = m_mainPanel.getComponents();
		for (int i = 0; i < comps.length; ++i) {

			comps[i].setEnabled(state);
		}
		
	}

	@Override
	protected void terminateControl() {
		
		if (m_appid != null) {
			
			// Writes the current Appid back before the table and listener are torn down.
			SaveAppid();
		}

		m_context.getConfiguration().getEnabledCondition()
		.removeConditionListener(m_enableListener);
		// The listener is removed first so later condition changes no longer touch the disposed
		// panel.
		m_enableListener = null;

		DestroyGUI();
		m_mainPanel = null;
	}

	/**
	 * Builds a fresh toolbar, model and table. paintPanel calls this on every refresh, so nothing
	 * may depend on the previous instances surviving.
	 */
	void CreateGUI() {
		
		m_toolBar = new JToolBar("Tools") {

			// Forwards enable state to each toolbar button, because disabling the bar alone would
			// leave the buttons clickable.
			public void setEnabled(boolean b) {

				Component[] as = getComponents();
				for (int i = 0; i < as.length; ++i) {

					as[i].setEnabled(b);
				}
			}
		};
		// Three columns: label, parameter value (editable) and a per-row button toolbar.
		m_tableModel = new ApplParamTableModel(0, 3);
		m_contentTable = new JTable(m_tableModel);
		m_contentTable.setOpaque(false);
		m_contentTable.setShowGrid(false);
		m_contentTable.setIntercellSpacing(new Dimension(10, 10));
		m_contentTable.setRowHeight(m_contentTable.getRowHeight() + 10);
		
		m_contentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		//Configure Columns
		m_contentTable.getColumnModel().getColumn(0).setCellRenderer(new JLabelCellRenderer());
		TableColumn column = m_contentTable.getColumnModel().getColumn(1);
		// The editor gets this control so edits can reach back here, for example to show dialogs.
		column.setCellEditor(new ApplParamTableEditor(this));
		column.setCellRenderer(new ParameterTypeCellRenderer());
		TableColumn button_column = m_contentTable.getColumnModel().getColumn(2);
		button_column.setCellEditor(new ButtonTableEditor());
		button_column.setCellRenderer(new JButtonCellRenderer());
		
		m_contentTable.setTableHeader(null);	
		// enabling the scroll pane enables the table model instead
		JScrollPane scroller = new JScrollPane(m_contentTable) {
			@Override
			public void setEnabled(boolean b) {
				// Enable state goes to the model, which then decides whether cells are editable.
				m_tableModel.setEnabled(b);
			}
		};
		scroller.setColumnHeaderView(null);
		
		GridBagLayout layout = new GridBagLayout();
		m_mainPanel.setLayout(layout);
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.weightx = 1;
		constraint.anchor = GridBagConstraints.WEST;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		setupToolbar();
		// Clears anything left in the panel, so a rebuild never stacks a second toolbar and table.
		m_mainPanel.removeAll();
		m_mainPanel.add(m_toolBar, constraint);
		constraint.gridy = 1;	
		m_mainPanel.add(scroller, constraint);
	}

	/**
	 * Drops the table, model and toolbar. CreateGUI must run again before any of them is used.
	 */
	void DestroyGUI() {
		m_mainPanel.removeAll();
		m_tableModel.removeAll();
		m_tableModel = null;
		m_contentTable.removeAll();
		m_contentTable = null;
		m_toolBar = null;
	}

	/**
	 * Sets the filter on the shared chooser and adds Open then Save As to the current toolbar. It
	 * runs once per CreateGUI, so each rebuild gets fresh buttons.
	 */
	private void setupToolbar() {

		// create a filefilter that enables the chooser to show only directories and
		// xml files.
		FileFilter xml_filter = new FileFilter() {
			@Override
			public boolean accept(File f) {
				// The name is compared in upper case, so data.xml and data.Xml both match.
				// Directories are accepted so the user can navigate.
				if (f.getName().toUpperCase().endsWith(XML) || f.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}
			@Override
			public String getDescription() {
				return XML;
			}
		}; 
		m_FileChooser.setFileFilter(xml_filter);
		
		JButton saveAsButton = makeImageButton("IMG_TB_SAVE_AS", "TX_SAVE_AS");

		saveAsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				SaveAsFileDialog();
			}
		});

		JButton openFileButton = makeImageButton("IMG_TB_OPEN", "TX_DP_OpenFile");
		openFileButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				OpenFileDialog();
			}
		});

		m_toolBar.add(openFileButton);
		m_toolBar.add(saveAsButton);	
		m_toolBar.setFocusable(true);
		m_toolBar.setFloatable(false);
	}

	/**
	 * creates an IconButton.
	 * 
	 * @param iconID icon id
	 * @param tooltip tooltip of this button
	 * @return a button
	 */
	private JButton makeImageButton(String iconID, String tooltip) {

		JButton button = new JButton();
		if (m_resources != null) {

			Image icon = m_resources.getImage(iconID);

			if (icon == null) {

				button.setText(m_resources.getText(tooltip));
			} else {

				button.setIcon(new ImageIcon(icon));
				button.setToolTipText(m_resources.getText(tooltip));
			}
		}
		return button;
	}

	/**
	 * This getter and the three create methods all hand out the same panel, so the host shows one
	 * component in every slot.
	 */
	public JComponent getComponent() {

		return m_mainPanel;
	}

	protected JComponent createUnitComponent() {

		return m_mainPanel;
	}

	protected JComponent createMainComponent() {

		return m_mainPanel;
	}

	protected JComponent createLabelComponent() {

		return m_mainPanel;
	}

	/**
	 * Does nothing until an Appid has loaded. Otherwise it rebuilds the whole GUI and refills the
	 * table. Only parameters whose level is at or below userlevel are listed.
	 */
	public void paintPanel(DAUserLevel userlevel) {
		if (m_appid != null) {
			DestroyGUI();
			CreateGUI();
			// The renderers are new from CreateGUI, but their measured text widths are reset so
			// column sizing starts fresh.
			Iterator<DynamicParameter> dynamicParamIt = m_appid.getDynamicParameter().iterator();
			((JLabelCellRenderer) m_contentTable.getColumnModel().getColumn(0).getCellRenderer()).resetTextWidth();
			((ParameterTypeCellRenderer) m_contentTable.getColumnModel().getColumn(1).getCellRenderer()).resetTextWidth();
		
			m_tableModel.removeAll();
			IDAResources resources = getContext().getResources();
			Image addImg = resources.getImage("IMG_SF_ADD");
			Image deleteImg = resources.getImage("IMG_SF_DELETE");
			Image editImg = resources.getImage("IMG_SF_EDIT");
			ImageIcon iAddButton = new ImageIcon(addImg);
			ImageIcon iDeleteButton = new ImageIcon(deleteImg);
			ImageIcon iEditButton = new ImageIcon(editImg);

			
			// ButtonClickListener keeps this configuration in static state, so it is set before
			// any listener below is created and is shared by all rows.
			ButtonClickListener.setConfirmMessage(resources.getText("TX_DP_ConfirmDialog"), resources.getText("TX_DP_ConfirmDelete"));
			ButtonClickListener.setAppid(m_appid);
			ButtonClickListener.setTableModel(m_tableModel);
			ButtonClickListener.setResource(resources);
			ButtonClickListener.setEtDynamicParameter(this);
			
			while(dynamicParamIt.hasNext()) {
				DynamicParameter param = dynamicParamIt.next();
				// A parameter at DEVELOPER level is hidden from lower levels, for example.
				if (param.getUserLevel().intValue() <= userlevel.intValue()) {			
					Object[] rowContent = param.asTableRow();
					// The row is one slot longer than the parameter's own row. Slot 2 is filled
					// with the button toolbar.
					Object[] row = new Object[rowContent.length + 1];
					
					// button types: 0 = add, 1 = delete, 2 = edit
					JButton addButton = new JButton(iAddButton);
					addButton.addMouseListener(new ButtonClickListener(param, ButtonClickListener.ADD));
					
					JButton deleteButton = new JButton(iDeleteButton);
					deleteButton.addMouseListener(new ButtonClickListener(param, ButtonClickListener.DELETE));

					JButton editButton = new JButton(iEditButton);
					editButton.addMouseListener(new ButtonClickListener(param, ButtonClickListener.EDIT));
					
					JToolBar toolBar = new JToolBar();
					toolBar.setFloatable(false);
					
					// Buttons are created for every row but only added for developers, so other
					// users get an empty toolbar.
					if(userlevel == DAUserLevel.DEVELOPER) {
						toolBar.add(addButton);
						toolBar.add(deleteButton);
						toolBar.add(editButton);
					}
					
					row[0] = rowContent[0];
					row[1] = rowContent[1];
					row[2] = toolBar;
					
					m_tableModel.addRow(row);
				}
			}
			
			for (int i = 0; i < m_contentTable.getRowCount(); i++) {
				// Rows are sized to fit the icons. A 16-pixel icon gives 31-pixel rows.
				m_contentTable.setRowHeight(i, iAddButton.getIconHeight() + 15);
			}
			
			TableColumn buttonColumn = m_contentTable.getColumnModel().getColumn(2);
			if (userlevel == DAUserLevel.DEVELOPER) {
				// Room for three buttons plus padding: 16-pixel icons give 3 × 16 + 50 = 98
				// pixels. For other levels, all three width limits are set to zero to hide the
				// empty column.
				buttonColumn.setMinWidth(iAddButton.getIconWidth() * 3 + 50);
			} else {
				buttonColumn.setMinWidth(0);
				buttonColumn.setWidth(0);
				buttonColumn.setMaxWidth(0);
			}

			// Paints synchronously with the components' current Graphics instead of queuing a
			// repaint.
			m_contentTable.update(m_contentTable.getGraphics());
			m_mainPanel.paintAll(m_mainPanel.getGraphics());
		}
	}

	/**
	 * message is a resource key that is translated here. Only error and warning types show a
	 * dialog; any other type shows nothing.
	 */
	public void showMessageDialog(String message, int messagetype) {
		IDAResources resources = getContext().getResources();
		switch (messagetype) {
		case(JOptionPane.ERROR_MESSAGE):
			JOptionPane.showMessageDialog(m_mainPanel, 
					resources.getText(message), 
					resources.getText("TX_DP_Error"), 
					messagetype);
			break;
		case(JOptionPane.WARNING_MESSAGE):
			JOptionPane.showMessageDialog(m_mainPanel, 
					resources.getText(message), 
					resources.getText("TX_DP_Warning"), 
					messagetype);
			break;
		default: break;
		}
	
	}
	
	/**
	 * Same as showMessageDialog, but the message is shown verbatim, which suits exception text
	 * that has no resource key.
	 */
	public void showDetailedMessageDialog(String message, int messagetype) {
		IDAResources resources = getContext().getResources();
		switch (messagetype) {
		case(JOptionPane.ERROR_MESSAGE):
			JOptionPane.showMessageDialog(m_mainPanel, 
					message, 
					resources.getText("TX_DP_Error"), 
					messagetype);
			break;
		case(JOptionPane.WARNING_MESSAGE):
			JOptionPane.showMessageDialog(m_mainPanel, 
					message, 
					resources.getText("TX_DP_Warning"), 
					messagetype);
			break;
		default: break;
		}
	
	}


	public String getResourceText(String rID) {
		IDAResources resources = getContext().getResources();
		return resources.getText(rID);
	}
	
	/**
	 * Only writes when the bytes differ, so reloading unchanged XML causes no device write and no
	 * run-level change. The XML is encoded with the platform default charset.
	 */
	public void SaveToVariable(String xml) {
		try {

			IDANode node = m_variable.read();
			byte[] arr = xml.getBytes();
			int nByte1 = arr.length;
			int nByte2 = node.getArrayLength();
						
			byte[] data = new byte[nByte2];

			m_arrayHelper.getArrayValue(node, data, 0, nByte2);

			boolean dataEqual = false;

			// Different lengths leave dataEqual false. With equal lengths, a single differing byte
			// is enough.
			if (nByte1 == nByte2) {

				dataEqual = true;
				for (int i = 0; i < nByte1; ++i) {

					if (arr[i] != data[i]) {

						dataEqual = false;
					}
				}
			}

			if (!dataEqual) {

				// The array is resized to the new length before copying, because the stored length
				// can differ from the new XML's.
				node.setArrayLength(nByte1);
				m_arrayHelper.setArrayValue(arr, node, 0, nByte1);
				// write variable.
				m_variable.write(node);

				//force runlevel change
				if (getContext().getDevice().isOnline()
						&& m_userlevel.intValue() >= DAUserLevel.AUTHORIZEDCLIENT.intValue()
						&& m_context.getToolAccess().getDownloadMode() == DADownloadMode.IMMEDIATE) {

					// The run-level change runs asynchronously on the device executor and its
					// result is ignored. It only happens when the device is online, the user is at
					// least AUTHORIZEDCLIENT and downloads are immediate.
					getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

						@Override
						protected IDANode doWork(IDAProgressProvider progress_p) throws Exception {

							IDAMethod method = ETDynamicParameter.this.getContext().getDevice().getMethod("DPForceRunlevelChange");
							return method.invoke(method.createArgs());
						}

						@Override
						protected void handleResult(IDANode result_p, Exception exception_p) {

							//nothing to do
						}
					});
				}
			}
		} catch (DAException e) {

			// Write errors are logged only, so the table may show XML the device does not hold.
			LOG.log(Level.SEVERE, "Error writing appid xml to sopas variable", e);
		}
	}
	
	public void SaveAppid() {
	
		// Requires m_appid to be non-null. Callers check this first.
		SaveToVariable(m_appid.buildXML());
	}
	
	/**
	 * Decodes the variable's bytes with the default charset and loads them. Text fixed in the
	 * developer editor is written straight back to the variable.
	 */
	public void SignalValueChanged(IDANode node) {
	
		 try {
			int nByte2 = node.getArrayLength();
			
			// A zero-length array means nothing is stored yet, so the bundled default is used.
			if (nByte2>0) {
			 
				byte[] data = new byte[nByte2];

				m_arrayHelper.getArrayValue(node, data, 0, nByte2);
				String xml = new String(data);
	            
				LoadXml(xml, new EditFileMouseInputAdapter(){
					
					@Override
					public void Output(String xml) {

						SaveToVariable(xml);
					}
				});
			} else {
				LoadDefaultAppid();
			}
		} catch (DAInvalidTypeException e) {
			LOG.log(Level.SEVERE, "Error showing value", e);
		}
	}
	
	/**
	 * Parses xml into a new Appid and keeps it only when parseAndLoad returns true. For JDOM or
	 * null-pointer failures, developers get the raw-text editor wired to adapter, and other users
	 * get a message dialog.
	 */
	private void LoadXml(String xml, EditFileMouseInputAdapter adapter) {
		
		Appid appid = new Appid();
		try {
			if (true == appid.parseAndLoad(xml)) {
				m_appid = appid;
			}
		}
		catch (java.io.IOException e) {
			JOptionPane.showMessageDialog(m_mainPanel, 
					e.getMessage(), "Error parsing and loading", JOptionPane.PLAIN_MESSAGE);
		}
		catch (JDOMException e) {
			if (m_userlevel.intValue() == DAUserLevel.DEVELOPER.intValue()) {
				try {
					// Opens a modal editor. Text saved there goes to adapter.Output, but it is not
					// parsed again here.
					editFile(xml, adapter);
				}
				catch (FileNotFoundException e1) {
					System.out.println(e1.getMessage());
				}
				catch (IOException e1) {
					System.out.println(e1.getMessage());
				}
			} else {
				JOptionPane.showMessageDialog(m_mainPanel, 
						e.getMessage(), "Error parsing and loading", JOptionPane.PLAIN_MESSAGE);
			}
		}
		catch (java.lang.NullPointerException e) {

			if (m_userlevel.intValue() == DAUserLevel.DEVELOPER.intValue()) {

				try {
					editFile(xml, adapter);
				}
				catch (FileNotFoundException e1) {
					System.out.println(e1.getMessage());
				}
				catch (IOException e1) {
					System.out.println(e1.getMessage());
				}
			} else {
				
				// Unlike the other branches, this one shows the raw XML text instead of an
				// exception message.
				JOptionPane.showMessageDialog(m_mainPanel, 
						xml, "Error parsing and loading", JOptionPane.PLAIN_MESSAGE);
			}
		}
	
		if (m_contentTable != null) {
			// paintPanel builds a new editor for column 1 whenever an Appid exists, so the
			// listener attaches to that fresh editor. The listener is bound to the Appid current
			// at this point.
			paintPanel(m_userlevel);
			m_contentTable.getColumnModel().getColumn(1).getCellEditor().addCellEditorListener(new ApplParamCellEditorListener(m_appid));
		}
		// Runs after every load attempt, so an appid loaded from a file or the default resource is
		// pushed to the device variable too. When parsing failed, m_appid keeps its previous value
		// and that is what gets saved; when nothing was loaded yet, nothing is saved.
		if (m_appid != null) {
			SaveAppid();
		}
	}
	
	private void OpenFileDialog() {

		m_FileChooser.setCurrentDirectory(new File(m_currentPath));
		int result = m_FileChooser.showOpenDialog(m_mainPanel);
		
		if (result == JFileChooser.APPROVE_OPTION) {

			// The chooser's directory is remembered even if loading the file later fails.
			m_currentPath = m_FileChooser.getCurrentDirectory().getAbsolutePath();
			// Passing true means text edited after a parse failure overwrites the opened file.
			LoadXmlFromFile(m_FileChooser.getSelectedFile().getAbsolutePath(), true);
		}
	}
	
	/**
	 * Reads the whole file one character at a time with the default charset, then loads it. With
	 * useFileSaver false, the editor's output is discarded.
	 */
	private void LoadXmlFromFile(String filename, boolean useFileSaver) {
		
		File file = new File(filename);
		try {
	 	    	FileInputStream fis = new FileInputStream(file);
	 	    	 InputStreamReader isr = new InputStreamReader(fis);
	 	    	 int nextChar;
	 	    	 StringBuffer sbuf = new StringBuffer();
	 	    	 while( (nextChar = isr.read()) != -1){
	 	    		 sbuf.append((char)nextChar);
	 	    	 }
	 	    	 isr.close();
	 	    	 String xml = sbuf.toString();
	 	    	 
	 	    	 EditFileMouseInputAdapter adapter = new EditFileMouseInputAdapter(){

				@Override
				public void Output(String xml) {
					//nothing to do here
				}
	 	    		 
	 	    	 };
	 	    	 
	 	    	 if (useFileSaver) {
	 	    		 // The editor's save button then writes back to filename.
	 	    		 adapter = new FileMouseInputAdapter(filename);
	 	    	 }
	 	    	 		
	 	    	 LoadXml(xml, adapter);
		}
		catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
		}
		catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Writes the current Appid's XML to the chosen file. Errors are shown with their raw message,
	 * and String.valueOf turns a null message into "null".
	 */
	private void SaveAsFileDialog() {

		m_FileChooser.setCurrentDirectory(new File(m_currentPath));
		
		File file;
		int result = m_FileChooser.showSaveDialog(m_mainPanel);
		if (result == JFileChooser.APPROVE_OPTION) {
			FileWriter writer = null;
			try {
				file = new File( m_FileChooser.getSelectedFile().getAbsolutePath());
				writer = new FileWriter(file);
				writer.write(m_appid.buildXML());
				writer.close();
			}
			catch (IOException e) {
				showDetailedMessageDialog(String.valueOf(e.getMessage()), JOptionPane.ERROR_MESSAGE);
			}
			finally {
				// Runs even when write throws, so the writer is closed on the error path as well.
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						LOG.log(Level.WARNING, "Error closing file", e);
					}
				}
			}
		}
	}
	
	/**
	 * Edit target that writes the editor's text over the file it came from, using the default
	 * charset. It replaces the previous content.
	 */
	class FileMouseInputAdapter extends EditFileMouseInputAdapter {

		private String m_filename;

		public FileMouseInputAdapter(String filename) {
			m_filename = filename;
		}
		
		@Override
		public void Output(String xml) {
			
			FileOutputStream outputStream;
			try {
				outputStream = new FileOutputStream(new File(m_filename));
				OutputStreamWriter sw = new OutputStreamWriter(outputStream);
				sw.write(xml, 0, xml.length());
				sw.close();
			}
			catch (FileNotFoundException e1) {
				System.out.println(e1.getMessage());
			}
			catch (IOException e1) {
				System.out.println(e1.getMessage());
			}

		}
	}
	
	
	/**
	 * Save-button listener for the raw XML editor. SetEditor must be called before any click,
	 * since mouseClicked reads m_editor.
	 */
	abstract class EditFileMouseInputAdapter extends MouseInputAdapter {

		private JEditorPane m_editor;

		abstract void Output(String xml);

		public void SetEditor(JEditorPane editor) {

			m_editor = editor;
		}

		public void mouseClicked(MouseEvent e)
		{
			// Only the left button triggers output. Other buttons are ignored.
			if (e.getButton() == MouseEvent.BUTTON1)
			{				
				Output(m_editor.getText());
			}
		}	
	}

	/**
	 * Shows data in a modal editor with a save button above it. This call blocks until the dialog
	 * closes, and the save button does not close it. Clicking save passes the current text to
	 * adapter.Output, possibly several times.
	 */
	public void editFile(String data, EditFileMouseInputAdapter adapter)
			throws FileNotFoundException, IOException {

		JEditorPane editor = new JEditorPane();

		editor.setText(data);

		ImageIcon exitIcon = new ImageIcon(m_resources.getImage("IMG_SAVE_BTN"));
		JButton eButton = new JButton();
		eButton.setIcon(exitIcon);

		adapter.SetEditor(editor);
		eButton.addMouseListener(adapter);

		JScrollPane sp = new JScrollPane(editor);

		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.LINE_START;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.RELATIVE;
		// The button takes the first row. RELATIVE height leaves the last row for the scroll pane.
		layout.setConstraints(eButton, c);

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// The scroll pane fills all remaining space and takes every resize, through weights of 1.
		layout.setConstraints(sp, c);

		sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMinimum());

		// The dialog is owned by a new hidden frame, not by this control's window.
		JDialog dialog = new JDialog(new JFrame());
		dialog.setTitle(m_resources.getText("TX_DP_TextEditor"));
		dialog.setLayout(layout);
		dialog.add(eButton);
		dialog.add(sp);
		dialog.setSize(600, 480);
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * Serializes the bundled APPID_XML document to a temporary file with the prefix ~app and the
	 * default suffix, then loads it like a file without write-back. Any failure is only printed,
	 * so m_appid stays as it was.
	 */
	private void LoadDefaultAppid() {
		Document doc = ResourceDriver.getResourceDriver(ETDynamicParameter.class).getDocument("APPID_XML");
		try {
			File temp = File.createTempFile("~app", null);
			
			//use method to write XML file
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
		
			//initialize StreamResult with File object to save to file
			  StreamResult result = new StreamResult(new FileOutputStream(temp));
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
			
			LoadXmlFromFile(temp.getAbsolutePath(), false);		
			
		}
		catch (TransformerConfigurationException e) {

			e.printStackTrace();
		}
		catch (TransformerException tre) {

			tre.printStackTrace();
		}
		catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Caret that keeps its text component from scrolling to follow the caret.
	 */
	static class NoWrapCaret extends DefaultCaret {
		
		private static final long serialVersionUID = 44206L;

	 	/** 
	 	* Do not allow the TextComponent to scroll.
	 	*/ 
	 	protected void adjustVisibility(Rectangle bounds) { 
	 		
	 		// Without a component there is nothing to scroll.
	 		JTextComponent scrollingComponent = getComponent(); 
	 		if (scrollingComponent == null) 
	 		return; 
	 		// On the event thread it scrolls to an empty rectangle at the origin, so the view
	 		// stays put instead of tracking the caret. On other threads it does nothing.
	 		if (SwingUtilities.isEventDispatchThread()) 
	 		scrollingComponent.scrollRectToVisible(new Rectangle(0, 0)); 
	 		}  
	}

}
