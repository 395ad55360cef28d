/*
 * A Swing panel that lists the devices reported by the SerialNumberEvent variable and lets the
 * user make a listed node beep or give it a new node ID. Device values arrive either from an
 * initial read on the device-model executor or from the listener that initializeVariables
 * registers, and both go through addValueToField. That method rebuilds the table, resets the
 * controls and writes the sorted node-ID list back to two device variables. Selecting a row, by
 * mouse or by the up and down keys, stores the row's serial in m_serNum and puts its node ID in
 * the text field. The buttons then hand those values to sendMethod, which calls the device method
 * InitializeCLV.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.dialogs.MessageBox;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The Class MDWPrepareProject.
 * <p> This control shows all MDWs reported on the CAN-Bus. It allows to: </p>
 * <ul>
 * <li>Beep MDW node
 * <li>Assign new Node ID.
 * </ul>
 */
public class MDWPrepareProject extends DAControl {
	
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(MDWPrepareProject.class);
	/**
	 * Put in front of serials that start with "77" when they are shown in the serial column.
	 */
	private final String MAC_PREFIX = "00-06-";

	private JPanel m_panel;

	private JPanel m_networkConfigTable;

	private JTable m_statusTable;

	private JScrollPane m_scrollPane;

	private DefaultTableModel m_defTableModel;

	private JTextField m_newNodeID;

	private JButton m_btnBeep;

	private JButton m_btnSetID;

	/**
	 * Serial of the selected row, as a number. Selection handlers set it, sendMethod reads it, and
	 * initializeControl resets it to 0.
	 */
	private long m_serNum;

	/**
	 * Set here, before the initial read in initializeControl and the listener removal in
	 * terminateVariables use it, so this method must run before both.
	 */
	private IDAVariable m_serNumEvent;

	private VarListener m_varListener;


	
	/* (non-Javadoc)
	 * @see de.galrivio.sopas.control.api.DAControl#initializeVariables()
	 */
	@Override
	protected void initializeVariables() {
		super.initializeVariables();
		m_serNumEvent = getContext().getDevice().getVariable("SerialNumberEvent");
		m_varListener = new VarListener();
		m_serNumEvent.addVariableListener(m_varListener);
		try {
			// Asks for event-driven refreshes of the variable, so that changes reach
			// VarListener.valueChanged and the table is rebuilt.
			m_serNumEvent.addRefreshInstruction(DARefreshInstruction.EVENT);
		} catch (DAInvalidTypeException e) {
			e.printStackTrace();
		}
	}

    /* (non-Javadoc)
     * @see de.galrivio.sopas.control.api.DAControl#initializeControl()
     */
    @Override
    protected void initializeControl() {
        super.initializeControl();
        m_serNum = 0;
        
        /******** panel for the buttons *****************/
        
        m_networkConfigTable = new JPanel();
        m_networkConfigTable.setLayout(new GridBagLayout()); // default is FlowLayout 
        
        /******** panel for the table *****************/
        
        m_statusTable = new JTable() {
            private static final long serialVersionUID = 1L;
            // Every cell is read-only, so a click only selects a row and never starts an editor.
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        m_statusTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Listener for Arrow Keys
        m_statusTable.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) { 
             }
            // Acts on key release, when the up or down key has already moved the selection, so
            // getSelectedRow returns the row just reached.
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
                    JTable table = (JTable) e.getSource();
                    int row = table.getSelectedRow();
                    m_newNodeID.setText(table.getModel().getValueAt(row, 2).toString());
                    // A serial beginning with "77" is parsed as hexadecimal and any other as
                    // decimal. For example, "7700001A" gives 0x7700001A, while "1234" gives 1234.
                    if(table.getModel().getValueAt(row, 1).toString().startsWith("77")){
                        m_serNum = Long.parseLong(table.getModel().getValueAt(row, 1).toString(), 16);    
                    }else{
                        m_serNum =Long.parseLong(table.getModel().getValueAt(row, 1).toString());
                    }
                    m_newNodeID.setEnabled(true);
                    m_btnBeep.setEnabled(true);
                    m_btnSetID.setEnabled(true);
           }
            }
            public void keyTyped(KeyEvent e) {
            }
        });
        
        m_statusTable.addMouseListener(new MouseAdapter() {
            
            // Same selection logic as the key listener: column 2 fills the node-ID field, column 1
            // sets m_serNum, and the three controls are enabled.
            public void mouseClicked (MouseEvent e){         
                JTable table = (JTable) e.getSource();
                int row = table.getSelectedRow();
                m_newNodeID.setText(table.getModel().getValueAt(row, 2).toString());
                if(table.getModel().getValueAt(row, 1).toString().startsWith("77")){
                    m_serNum = Long.parseLong(table.getModel().getValueAt(row, 1).toString(), 16);    
                }else{
                    m_serNum =Long.parseLong(table.getModel().getValueAt(row, 1).toString());
                }
                    m_newNodeID.setEnabled(true);
                    m_btnBeep.setEnabled(true);
                    m_btnSetID.setEnabled(true);
                }
            });
        
        
        
        /******** data model for the table *****************/
        m_defTableModel = new DefaultTableModel();
        
        m_scrollPane = new JScrollPane(m_statusTable);
        m_statusTable.setPreferredScrollableViewportSize(new Dimension(300, 400));
        
        /******** header definition of the table********/
        Vector<String> headerVec = new Vector<String>();
        headerVec.add(RES.getString("TX_NB"));
        headerVec.add(RES.getString("TX_SERIAL_NUMBER"));
        headerVec.add(RES.getString("TX_NODE_ID"));
        // Starts with no rows and the three localized headers; addValueToField fills the rows
        // later.
        m_defTableModel.setDataVector(null, headerVec);
        m_statusTable.setModel(m_defTableModel);
        
        TableColumn column = null;
        TableCellRenderer renderer=null;
        renderer = new MyTableCellRender();
        // Column 0, the running number, is fixed at 30 pixels. The serial and node-ID columns
        // start at 100 pixels, and all three share one renderer instance.
        for (int i = 0; i < headerVec.size(); i++) {
            column = m_statusTable.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setMinWidth(30);
                column.setPreferredWidth(30);
                column.setMaxWidth(30);
            } else {
                column.setPreferredWidth(100);
            }
            column.setCellRenderer(renderer);
        }
        
        /******** buttons and and the panel to the buttons********/

        GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for every component. Only gridy changes, so the
        // components stack in rows 1 to 4 with the same horizontal fill and insets.
        c.gridx = 0;
        c.gridy = 0;
        m_btnBeep = new JButton(RES.getString("TX_IDENTIFY"));
        m_btnBeep.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Option 2 makes the selected node identify itself (beep), with the current
            	// node-ID text sent along.
            	sendMethod(2);
            }
        });
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 10, 5, 10); 
        m_networkConfigTable.add(m_btnBeep, c); 
        
        m_btnSetID = new JButton(RES.getString("TX_ACCEPT"));
        m_btnSetID.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {				
				long intLim = 63;
				// Only node IDs from 1 to 63 inclusive are sent, with option 1. For example, "64"
				// or "0" brings up the error box instead, with %limit% replaced by 63.
				if( 0 < Long.parseLong(m_newNodeID.getText()) && Long.parseLong(m_newNodeID.getText()) <= intLim){
					sendMethod(1);
				}else{
					MessageBox.showError(getContext().getContainer(), RES.getString("TX_MSG_ERROR_MDW"), 
													 RES.getString("TX_MSG_ERROR_INVALID_NODE_ID").replace("%limit%", String.valueOf(intLim)));
				}
				
			}
		});
		
        
        c.gridy = 2;
        
        m_networkConfigTable.add(m_btnSetID, c);
        
        c.gridy = 3;
        
        JLabel lbl = new JLabel(RES.getString("TX_NEW_NODE_ID"));
        m_networkConfigTable.add(lbl, c);
        
        // Created after the button listeners that read it. This works because those listeners run
        // only on later clicks.
        m_newNodeID = new JTextField(3);

        m_newNodeID.setHorizontalAlignment(JTextField.RIGHT);
        // The IntegerDocument blocks any typed or pasted text that does not parse as an int.
        m_newNodeID.setDocument(new IntegerDocument());
       
        c.gridy = 4;
       
        m_networkConfigTable.add(m_newNodeID, c); 
        
        /******** main panel *****************/

        m_panel = new JPanel();    
        m_panel.setLayout(new BorderLayout());
        m_panel.add(m_scrollPane, BorderLayout.CENTER);
        m_panel.add(m_networkConfigTable, BorderLayout.EAST);
        Border raisedbevel = BorderFactory.createLineBorder(Color.LIGHT_GRAY);        
        m_panel.setBorder(raisedbevel);
        
        /******** add main panel to container *****************/
        Container container = getContext().getContainer();
        container.setLayout(new BorderLayout());
        container.add(m_panel, BorderLayout.CENTER);


    	// Runs on the device-model executor. It first writes false to
    	// CreateProjectAndCANConfigActive and then reads SerialNumberEvent, so the table is filled
    	// before any event arrives.
    	getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
			@Override
			protected IDANode doWork(IDAProgressProvider progressProvider)
					throws Exception {
				IDAVariable var = getContext().getDevice().getVariable("CreateProjectAndCANConfigActive");                
                IDANode producedData = var.read();
                producedData.setBoolean(false);
                var.write(producedData);
                // retrieve the list of available CAN devices 
                return m_serNumEvent.read();
			}

			/**
			 * After reading the available CAN devices are added to the panel.
			 */
			@Override
			protected void handleResult(IDANode result, Exception error) {
				// A failed read is only printed, so the table stays empty until the listener
				// delivers a value.
				if (error != null) {
					error.printStackTrace();
				} else {
					addValueToField(result);
				}				
			}
		});
    }

    /* (non-Javadoc)
     * @see de.galrivio.sopas.control.api.DAControl#terminateVariables()
     */
    @Override
    protected void terminateVariables() {
    	//remove the variables added on initialization
    	m_serNumEvent.removeVariableListener(m_varListener);
		// Undoes the listener and refresh instruction added in initializeVariables, in the same
		// pairing.
		try {
			m_serNumEvent.removeRefreshInstruction(DARefreshInstruction.EVENT);
		} catch (DAInvalidTypeException e) {
			e.printStackTrace();
		}
		m_varListener = null;
    	super.terminateVariables();
    }
    
    /* (non-Javadoc)
     * @see de.galrivio.sopas.control.api.DAControl#terminateControl()
     */
    @Override
    protected void terminateControl() {
        // Drops the UI references, so getComponent returns null after this method runs.
        m_networkConfigTable = null;
        m_statusTable = null;
        m_defTableModel = null;
        m_scrollPane = null;
        m_panel = null;
        
        super.terminateControl();
    }
    
    @Override
    public JComponent getComponent() {
        return m_panel;
    }
    
    /**
	 * Send one of the methods defined for this control (according to the id).
	 * @param id
	 */
	private void sendMethod(final int id) {
		// The method call runs on the device-model executor, and handleResult then reports the
		// outcome.
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
			
			@Override
			protected IDANode doWork(IDAProgressProvider progressProvider)
					throws Exception {
				IDAMethod method = getContext().getDevice().getMethod("InitializeCLV");
	       		IDANode producedData = method.createArgs();
	       		// Reads the node-ID text at run time, not at click time.
	       		producedData.getChild("NodeID").setNumber(Long.parseLong(m_newNodeID.getText()));
	       		String serial = String.valueOf(m_serNum);
	       		if(serial.startsWith("77")){
	       			m_serNum = Long.parseLong(serial, 16);
	       		}
	       		// The SerialNumber argument takes the m_serNum value from the last row selection.
	       		producedData.getChild("SerialNumber").setNumber(m_serNum);
	       		// The Option argument tells the device what to do: 1 to assign the node ID, 2 to
	       		// beep.
	       		producedData.getChild("Option").setNumber(new Long((long) id));
	       		return method.invoke(producedData);
			}

			@Override
			protected void handleResult(IDANode result, Exception error) {
				if (error != null) {
					error.printStackTrace();
				} else {
					try {
						// The error box is shown only when the device returns Success as false,
						// and the title has the serial appended. Read errors of the result are
						// only printed.
						if( false == result.getChild("Success").getBoolean()) {
							
							MessageBox.showError(getContext().getContainer(), RES.getString("TX_MSG_ERROR_MDW") + String.valueOf(m_serNum),
													RES.getString("TX_MSG_ERROR_FOR_SERNB"));
							
						}
					} catch (DAInvalidTypeException e) {
						e.printStackTrace();
					} catch (DAInvalidPathException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Add the value to the table in the control.
	 * Eventually the list of nodes needs to be updated if a new device is added
	 * on the network.
	 * @param var
	 */
    protected void addValueToField(IDANode var) {
        // A value that is not an array leaves the table and controls unchanged.
        if (var.isArray()) {
            try {
            	List<Integer> nodeIDs = new ArrayList<Integer>();
                
            	// All rows are cleared first, so each event replaces the whole list and does not
            	// add to it.
            	m_defTableModel.getDataVector().removeAllElements();
                 for( int i = 0; i < var.getArrayLength(); i++ ){
                	 Vector<String> data = new Vector<String>();
                	IDANode node = var.getChild(String.valueOf(i));
                    String sn =  node.getChild("SerialNumber").getString();
                    String id = String.valueOf(node.getChild("NodeID").getNumber().intValue());
                   
                    // Column 0 is a 1-based running number; columns 1 and 2 hold the serial text
                    // and the node ID as given by the device.
                    data.add(String.valueOf(i+1));
                    data.add(sn);
                    data.add(id);
                    m_defTableModel.insertRow(i, data);
                    // Node IDs are collected without duplicates, so several devices with the same
                    // ID add it only once.
                    Integer intNodeID = new Integer(id);
					if( !nodeIDs.contains(intNodeID) ) {
						nodeIDs.add(intNodeID);
					}
                 }
                 // Builds a comma-separated list of the sorted distinct IDs. For example, IDs 5,
                 // 3, 5 give "3,5,", and the substring step removes the trailing comma. With no
                 // devices, the list stays empty.
                 String devList = "";
				Collections.sort(nodeIDs);
				for( int i = 0; i < nodeIDs.size(); i++ ) {
					devList = devList.concat(nodeIDs.get(i) + ",");
				}
				if(0 < nodeIDs.size()) {
					devList = devList.substring(0, devList.length() - 1);
				}
				// After each rebuild the selection no longer drives the controls, so both buttons
				// and the field are disabled and the field is reset to "0" until a row is selected
				// again.
				m_btnBeep.setEnabled(false);
	            m_btnSetID.setEnabled(false);
				m_newNodeID.setText("0");
	            m_newNodeID.setEnabled(false);
	            final String netSlaveList = devList;

				// The same list goes to NetSlaveList and then to NetMonDevList1 on the
				// device-model executor. Each variable is read and then written with only its
				// string changed.
				getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						IDAVariable var = getContext().getDevice().getVariable("NetSlaveList");                
		                IDANode producedData = var.read();
						producedData.setString(netSlaveList);
		                var.write(producedData);
		                
						var = getContext().getDevice().getVariable("NetMonDevList1");
						producedData = var.read();
						producedData.setString(netSlaveList);
		                var.write(producedData);
		                
						return null;
					}
	    		});
		
            } catch (DAInvalidTypeException e) {
				e.printStackTrace();
			} catch (DAInvalidPathException e) {
				e.printStackTrace();
			}
        }
    }
	
	/**
	 * Class to catch the event received.
	 * 
	 */
	class VarListener extends DAVariableListener {
		@Override
		public void valueChanged(IDAVariable var,final IDANode node) {
			// Every event value is handed to addValueToField, which rebuilds the table from it.
			addValueToField(node);
		}
    }

	// controls the text field, only integers are allowed as input
	private class IntegerDocument extends PlainDocument {

		private static final long serialVersionUID = 1L;

		/* (non-Javadoc)
		 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		@Override
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		    // Each inserted chunk must parse as an int as a whole, so a chunk such as "1a" is
		    // dropped entirely and not filtered character by character.
		    try {
		        Integer.parseInt(str);        
		    } catch (Exception e) {
		    	return;
		    }
		    super.insertString(offset, str, attr);
		}
	
	}
	
	// renders column 0 right aligned and the other columns centered
    private class MyTableCellRender extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public MyTableCellRender() {
		}

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex,
                int vColIndex) {
            // Starts from the default renderer's label, so only alignment and, in column 1, the
            // text are changed.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
            JLabel cellComp = (JLabel) c;

            // cells of column 0 are right aligned
            if (vColIndex == 0) {
                cellComp.setHorizontalAlignment(RIGHT);
            } else {
                cellComp.setHorizontalAlignment(CENTER);
            }
                // cells of column 1 are prefixed with a hex MAC address  
            if (vColIndex == 1) {
                // Uses the cell text, which addValueToField stored as the device's serial string.
                String sn = cellComp.getText();
                if(sn.startsWith("77")) {
                    // Takes the first eight characters in pairs. For example, "77A1B2C3" is shown
                    // as "00-06-77-A1-B2-C3", while other serials are shown as they are.
                    cellComp.setText(MAC_PREFIX+sn.substring(0, 2)+"-"+sn.substring(2, 4)+"-"+sn.substring(4, 6)+"-"+sn.substring(6, 8));
                }
            } 
            return cellComp;
        }
    }
}
