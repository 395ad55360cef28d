/*
 * Builds a wizard page that lists the V2D6xx devices of the multi-device context in a table and
 * spaces their Y coordinates evenly. Two integer fields give a start offset and a step, and any
 * edit in them reruns setDefaultYPos. setDefaultYPos sorts the devices by NetDeviceID, writes
 * ScannerPosYCoord to each through the device model executor, and then refreshes the table through
 * updateList. updateList also runs when the context device's X or Z coordinate changes; it reads
 * each device's position into rows and copies the first listed device's position into the context
 * device. Listeners are added in initializeVariables and removed in terminateVariables, and
 * initializeControl builds the panel that getComponent returns.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.NumberFormatter;

public class MDWLectorPosition extends MDWConfigBase {
	// ***************************************************
	// ************* attributes **************************
	// ***************************************************

	// status table
	private JPanel m_panel;			// main panel holding the table and the settings
	private JPanel m_rightPanel;	// panel that handles the settings of the Y-Offset and Y-Difference
	private JTable m_statusTable; 	// table that shows the configuration for all devices
	private JScrollPane m_scrollPane; 			//	Scrollpane for the table
	private DefaultTableModel m_defTableModel; 	//	default Tablemodel for the table
	private JFormattedTextField m_YOffset;	// offset for the Y-Position
	private JFormattedTextField m_YDifference; // difference in Y-direction between each lector

	private DAVariableListener m_SensorPosXListener;  // listener for changes on the X-Coordinate
	private DAVariableListener m_SensorPosZListener; // listener for changes on the Z-Coordinate

	/**
	 * Counts the data values per row built in updateList. The table itself has ten columns,
	 * because a row number is put in front and the UID column gets no value.
	 */
	private static int TABLE_SIZE = 8; // number of columns per row

	// Initial settings
	private static int DEFAULT_Y_OFFSET = 100; 		// offset for the y coordinate
	private static int DEFAULT_Y_DIFFERENCE = 150; 	// distance between the lectors on the y coordinate

	// resources
	private static final ResourceDriver RES=ResourceDriver.getResourceDriver(MDWLectorPosition.class);

	/**
	 * Initializes the variables
	 */
	@Override
	protected void initializeVariables() {
	   	super.initializeVariables();

	   	// Both listeners only call updateList, so a change of the context device's X or Z
	   	// coordinate refreshes the whole table.
	   	m_SensorPosXListener = new DAVariableListener(){
			// listener on changes of the X-Coordinate
	   		@Override
	   		public void valueChanged(IDAVariable arg0, IDANode arg1) {
	   			updateList();
	   		}

	   	};

	   	// Listener on changes of the X-Coordinate
	   	getContext().getDevice().getVariable("ScannerPosXCoord").addVariableListener(m_SensorPosXListener);

	   	// Listener on changes of the Z-Coordinate
	   	m_SensorPosZListener = new DAVariableListener(){
	   		@Override
	   		public void valueChanged(IDAVariable arg0, IDANode arg1) {
	   			updateList();
	   		}
	   	};

	   	getContext().getDevice().getVariable("ScannerPosZCoord").addVariableListener(m_SensorPosZListener);
	}

	@Override
	protected void terminateVariables() {
		// The listeners must be removed from the same named variables they were added to;
		// otherwise they would stay registered and keep calling updateList.
		getContext().getDevice().getVariable("ScannerPosXCoord").removeVariableListener(m_SensorPosXListener);
		m_SensorPosXListener = null;

		getContext().getDevice().getVariable("ScannerPosZCoord").removeVariableListener(m_SensorPosZListener);
		m_SensorPosZListener = null;

		super.terminateVariables();
	}

	/*
	 * Initiates the control panel for showing the table
	 */
	@Override
	protected void initializeControl() {
		super.initializeControl();

		// Cells are never editable; all values come from updateList.
		m_statusTable = new JTable(){
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int row, int column){
				return false;
			}
		};
		m_statusTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//KeyListener for arrow Navigation
		m_statusTable.addKeyListener(new KeyListener(){
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN){
					int selectedRow = m_statusTable.getSelectedRow();
				}
			}

		});

		//MouseListener for the selection of the devices
		m_statusTable.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				JTable target = (JTable)e.getSource();
				int selectedRow = target.getSelectedRow();
			}
		});

		m_defTableModel = new DefaultTableModel();
		m_scrollPane = new JScrollPane(m_statusTable);
		m_statusTable.setPreferredScrollableViewportSize(new Dimension(380, 400));

		// Setup the table
		Vector<String> header = new Vector<String>();
	    header.add(RES.getString("TX_NB"));
	    header.add(RES.getString("TX_LOCATION_NAME"));
	    header.add(RES.getString("TX_DEVICE_ID"));
	    header.add(RES.getString("TX_X_COORDINATE"));
	    header.add(RES.getString("TX_Y_COORDINATE"));
	    header.add(RES.getString("TX_Z_COORDINATE"));
	    header.add(RES.getString("TX_ALPHA"));
	    header.add(RES.getString("TX_BETA"));
	    header.add(RES.getString("TX_GAMMA"));
	    // UID is a tenth header that no row built in updateList fills; DefaultTableModel pads each
	    // inserted row to the column count.
	    header.add("UID");

	    // A null data vector gives an empty table with the header columns; rows arrive later from
	    // updateList.
	    m_defTableModel.setDataVector(null, header);
		m_statusTable.setModel(m_defTableModel);

		// Align the cell text
		DefaultTableCellRenderer headerRenderer =null;
	    TableCellRenderer myRenderer = null;

	    // One renderer instance is set on every column below.
	    myRenderer = new MyTableCellRender();

	    // Set the column sizes
	    for(int i = 0; i < header.size(); i++){
	    	TableColumn col = m_statusTable.getColumnModel().getColumn(i);

	    	// Columns 0 to 2 get a fixed width. Columns 6 to 9 (alpha, beta, gamma, UID) are
	    	// hidden with a zero width. Columns 3 to 5, the coordinates, only get a preferred
	    	// width of 80.
	    	if(i==0){
	    		col.setMinWidth(30);
	    		col.setPreferredWidth(30);
	    		col.setMaxWidth(30);
	    	}
	    	else if (i == 1){
	    		col.setMinWidth(100);
	    		col.setPreferredWidth(100);
	    		col.setMaxWidth(100);
	    	}
	    	else if (i == 2){
	    		col.setMinWidth(60);
	    		col.setPreferredWidth(60);
	    		col.setMaxWidth(60);
	    	/*
	    	 Angle positions and UID are hidden
	    	*/
	    	}
	    	else if (i > 5){
	    		col.setMinWidth(0);
	    		col.setPreferredWidth(0);
	    		col.setMaxWidth(0);
	    	}
	    	else
	    		col.setPreferredWidth(80);

	    	col.setCellRenderer(myRenderer);
	    }

	    // Setup the right panel information
	    m_rightPanel = new JPanel();
	    m_rightPanel.setLayout(new GridBagLayout());

	    // One constraints object is reused for all six components, so gridwidth and ipadx set for
	    // one component are reset before the next.
	    GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridwidth = 2;
		JLabel lbl = new JLabel(RES.getString("TX_Y_OFFSET"));
		m_rightPanel.add(lbl, gbc);
		gbc.gridwidth =1;

		// Only allow numbers
		NumberFormat fmt = NumberFormat.getIntegerInstance();
		// Without grouping, 1500 shows as 1500 and not 1,500, so Integer.parseInt in
		// setDefaultYPos can read the text.
		fmt.setGroupingUsed(false);

		NumberFormatter intFormatter = new NumberFormatter(fmt);
		intFormatter.setValueClass(Integer.class);
		// Keystrokes that would leave text the formatter cannot parse are refused.
		intFormatter.setAllowsInvalid(false);

		// Create the IntegerField
		m_YOffset = new JFormattedTextField(intFormatter);
		// The value is set before the listener is added, so this default does not start
		// setDefaultYPos while m_YDifference is still null.
		m_YOffset.setValue(DEFAULT_Y_OFFSET);
		m_YOffset.setHorizontalAlignment(JTextField.RIGHT);
		// Every insert or removal, each keystroke included, rewrites the Y positions of all
		// devices. While 150 is typed, 1 and 15 are written first.
		m_YOffset.getDocument().addDocumentListener(new DocumentListener(){

			public void changedUpdate(DocumentEvent arg0) {
				performChange();
			}

			public void removeUpdate(DocumentEvent arg0) {
				performChange();
			}

			public void insertUpdate(DocumentEvent arg0) {
				performChange();
			}

			public void performChange()
			{
				// Exceptions from scheduling are printed and not passed back into the document
				// event.
				try {
					setDefaultYPos();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		gbc.gridx = 0;
		gbc.gridy = 1;
		// Makes the field at least 30 pixels wider than its minimum width.
		gbc.ipadx = 30;
		m_rightPanel.add(m_YOffset,gbc);
		gbc.ipadx = 0; // reset

		gbc.gridx=1;
		lbl = new JLabel(RES.getString("TX_MM"));
		m_rightPanel.add(lbl, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;

		gbc.gridwidth = 2;
		lbl = new JLabel(RES.getString("TX_Y_DIFFERENCE"));
		m_rightPanel.add(lbl, gbc);
		gbc.gridwidth =1;

		// Create the IntegerField
		m_YDifference = new JFormattedTextField(intFormatter);
		m_YDifference.setValue(DEFAULT_Y_DIFFERENCE);
		m_YDifference.setHorizontalAlignment(JTextField.RIGHT);
		// As with m_YOffset, the default is set before listening, and each later edit reruns
		// setDefaultYPos.
		m_YDifference.getDocument().addDocumentListener(new DocumentListener(){

			public void changedUpdate(DocumentEvent arg0) {
				performChange();
			}

			public void removeUpdate(DocumentEvent arg0) {
				performChange();
			}

			public void insertUpdate(DocumentEvent arg0) {
				performChange();
			}

			public void performChange()
			{
				try {
					setDefaultYPos();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.ipadx = 30;
		m_rightPanel.add(m_YDifference,gbc);
		gbc.ipady = 0;

		gbc.gridx=1;
		lbl = new JLabel(RES.getString("TX_MM"));
		m_rightPanel.add(lbl, gbc);

		// Setup the entire panel
		m_panel = new JPanel();
		m_panel.setLayout(new BorderLayout());

		// The table takes the centre and the settings panel sits on the right at its preferred
		// width.
		m_panel.add(m_scrollPane, BorderLayout.CENTER);
    	m_panel.add(m_rightPanel, BorderLayout.EAST);
		m_panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

		// Writes the default positions once when the page is built. Its completion calls
		// updateList, which fills the table for the first time.
		setDefaultYPos();
	}

	@Override
	protected void terminateControl() {
		m_rightPanel = null;
		m_statusTable = null;
		m_defTableModel = null;
		m_scrollPane = null;
		m_panel = null;
		super.terminateControl();
	}

	@Override
	public JComponent getComponent() {
		// Null until initializeControl has run, and again after terminateControl.
		return m_panel;
	}

	/**
	 * Sets the default Y values
	 */
	private void setDefaultYPos(){

		// The iterator is created here, on the calling thread, and used up by the single doWork
		// run, so each call needs a fresh one.
		final Iterator<IDADevice> deviceIterator = ((IMDWControlContext) getContext()).getDevices().iterator();
		// Device reads and writes happen in doWork, which is scheduled on the device model
		// executor; handleResult then receives its return value or exception.
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>(){
	        @Override
			protected Boolean doWork(IDAProgressProvider progressProvider) throws Exception {
	        	// The texts are read when doWork runs. While either field is empty, nothing is
	        	// written and the current positions stay.
	        	if ( 0 < m_YOffset.getText().length() && 0 < m_YDifference.getText().length()) {

	        		// Get the number entered
	        		int yOffset = Integer.parseInt(m_YOffset.getText());
	        		int yDifference = Integer.parseInt(m_YDifference.getText());

	        		// Now calculate the Y position for each id
	        		int nextYPos = yOffset;

	        		// get the devices in ascending order
	        	    List<DeviceAndNumber> devnumbers = new ArrayList<DeviceAndNumber>();
	        	    // Only V2D6xx devices take part; each one's NetDeviceID is read once for
	        	    // sorting.
	        	    while ( deviceIterator.hasNext() )
	                {
	                    IDADevice dev = deviceIterator.next();

	                    if ( isV2D6xx( dev ) )
	                    {
	                        int devid = dev.getVariable("NetDeviceID").read().getNumber().intValue();
	        	    		devnumbers.add(new DeviceAndNumber(dev, devid));
	                    }
                }

	        	    // Sorts by ascending NetDeviceID. Collections.sort is stable, so devices with
	        	    // equal IDs keep the collection's order.
	        	    Collections.sort(devnumbers);

	        	    for (DeviceAndNumber dn : devnumbers) {
	        	    	IDADevice thedev = dn.dev;

	        	    	// Example: offset 100, difference 150, IDs 7, 2 and 5 in collection order:
	        	    	// ID 2 gets 100, ID 5 gets 250 and ID 7 gets 400.
	        	    	setVariableNumber("ScannerPosYCoord",nextYPos,thedev);

	        	    	nextYPos += yDifference;
	        	    }
	        	}
	        	// Always false; handleResult only checks the exception.
	        	return false;
	        }

	        @Override
			protected void handleResult(Boolean errorOccurred, Exception exception){
	        	if ( exception != null ) {
	        		exception.printStackTrace();
	        	} else {
	        		// The table is refreshed only after the writes completed without an exception,
	        		// so it shows the new Y values.
	        		updateList();
	        	}
	        }
	    });
	}

	/**
	 * Pairs a device with its NetDeviceID so the list can be sorted by ID.
	 */
	public class DeviceAndNumber implements Comparable<DeviceAndNumber> {
		public IDADevice dev = null;
		public int devid = 0;

		DeviceAndNumber(IDADevice dev, int devid) {
			this.dev = dev;
			this.devid = devid;
		}

		@Override
		public int compareTo(DeviceAndNumber o) {
			// Returns -1, 0 or 1 by direct comparison, so equal IDs compare as equal and no
			// subtraction overflow can occur.
			if (this.devid < o.devid) {
				return -1;
			} else if (this.devid == o.devid) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Updates the table with the positions
	 */
	private void updateList(){

		// The collection is kept so doWork can walk it twice: once to count rows and once to fill
		// them.
		final Collection<IDADevice> devices = ((IMDWControlContext) getContext()).getDevices();

		final Iterator<IDADevice> deviceIterator = devices.iterator();

		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<String[][]>(){
            @Override
			protected String[][] doWork(IDAProgressProvider progressProvider) throws Exception {

            	// Only count devices with the correct type
        		int deviceCounter = 0;
                // The first pass sizes the array, so rows are only allocated for V2D6xx devices.
                while ( deviceIterator.hasNext() )
                {
                    IDADevice dev = deviceIterator.next();

                    if ( isV2D6xx( dev ) )
                        deviceCounter++;
                }

                int column = 0;

            	final Iterator<IDADevice> iter = devices.iterator();
            	Integer ittCount = 0;
            	boolean isFirst = true;

            	// Example: three V2D6xx devices among five gives a 3 x 8 array. ittCount selects
            	// the row and column the value within it.
            	String[][] myDataArray = new String[deviceCounter][TABLE_SIZE];

                while ( iter.hasNext() )
                {
                    IDADevice dev = iter.next();

                    if ( isV2D6xx( dev ) ) {
						column = 0;

						// The value order matches table columns 1 to 8: location name, device ID,
						// X, Y, Z, alpha, beta, gamma.
						myDataArray[ittCount][column++] = dev.getVariable(
								"LocationName").read().getString();
						myDataArray[ittCount][column++] = dev.getVariable(
								"NetDeviceID").read().getNumber().toString();
						myDataArray[ittCount][column++] = dev.getVariable(
								"ScannerPosXCoord").read().getNumber()
								.toString();
						myDataArray[ittCount][column++] = dev.getVariable(
								"ScannerPosYCoord").read().getNumber()
								.toString();
						myDataArray[ittCount][column++] = dev.getVariable(
								"ScannerPosZCoord").read().getNumber()
								.toString();
						myDataArray[ittCount][column++] = dev.getVariable(
								"ScannerPosAlpha").read().getNumber()
								.toString();
						myDataArray[ittCount][column++] = dev.getVariable(
								"ScannerPosBeta").read().getNumber()
								.toString();
						myDataArray[ittCount][column++] = dev.getVariable(
								"ScannerPosGamma").read().getNumber()
								.toString();

						// Set the positions in the Coordinate system if the first device exists
						if (isFirst)
						{
							// The first V2D6xx device in collection order, not the lowest ID, has
							// its six position values copied into the context device's own
							// variables.
							getContext().getDevice().getVariable("ScannerPosXCoord").write(
								dev.getVariable("ScannerPosXCoord").read());

							getContext().getDevice().getVariable("ScannerPosYCoord").write(
								dev.getVariable("ScannerPosYCoord").read());

							getContext().getDevice().getVariable("ScannerPosZCoord").write(
									dev.getVariable("ScannerPosZCoord").read());

							getContext().getDevice().getVariable("ScannerPosAlpha").write(
									dev.getVariable("ScannerPosAlpha").read());

							getContext().getDevice().getVariable("ScannerPosBeta").write(
									dev.getVariable("ScannerPosBeta").read());

							getContext().getDevice().getVariable("ScannerPosGamma").write(
									dev.getVariable("ScannerPosGamma").read());

							isFirst = false; // Positions of the first device already written
						}

						ittCount++;
					}
                }

                return myDataArray;
            }

            @Override
			protected void handleResult(String[][] result, Exception exception){
            	if ( exception != null ) {
            		exception.printStackTrace();
            	} else {
            		// Existing rows are dropped and the table is rebuilt in full.
            		if( m_defTableModel.getDataVector() != null)
            		{
            		    m_defTableModel.getDataVector().removeAllElements();

		            	for ( int i=0; i<result.length; i++) {
		            		Vector<String> v = new Vector<String>();
		            		// Column 0 gets the 1-based row position before the eight device
		            		// values.
		            		v.add(String.valueOf(i + 1));

		            		for ( int j=0;j<TABLE_SIZE;j++)
		            			v.add(result[i][j]);

		            		m_defTableModel.insertRow(i, v);
						}
            		}
            	}
            }

        });
	}

	/**
	 * Column 0, the row number, is aligned right and all other columns are centred.
	 */
	private class MyTableCellRender extends DefaultTableCellRenderer{

		private static final long serialVersionUID = 1L;

		public MyTableCellRender(){
			super();
		}


		@Override
		public Component getTableCellRendererComponent(JTable table, Object obj,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass returns the same JLabel for every cell, so both branches set the
			// alignment; otherwise one cell's setting would carry over to the next.
			JLabel hr = (JLabel)super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);

			if(column == 0) // Align the row numbers to the right
				hr.setHorizontalAlignment(SwingConstants.RIGHT);
			else
				hr.setHorizontalAlignment(SwingConstants.CENTER);
			return hr;
		}
	}

}
