/*
 * Shows RFID read results in a sortable table and keeps a few summary values in step with the
 * device. Each event of the device variable "RFIDResult" becomes one row at the top of the table,
 * and the table is emptied whenever the object ID changes. After every change the code counts the
 * valid tags, averages the RSSI of the rows marked as on the object, and writes that average to
 * "RFIDObjectRSSI". The user can also edit the average directly or toggle the on-object column.
 * While the panel is being built, the context's devices are scanned for one matching "RFU6.*". The
 * result is written to "AppRFU6xxConnected", and when a match is found an antenna power field is
 * added that writes txpower to ADconfig1 to ADconfig4 of each such device. initializeVariables
 * registers the listener, initializeControl builds the panel, and terminateVariables removes the
 * listener and its refresh instruction again.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class MDWDockDoorRSSI extends MDWConfigBase
{
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(MDWDockDoorRSSI.class);
    private JPanel m_panel;
    private LinkedList<IDANode> m_list;
    private IDAVariable m_variable;
    private DAVariableListener m_varListener;
    private Vector<Vector<Object>> m_table;
    /**
     * Cap for both the table rows and the raw node list m_list; older entries are dropped from the
     * end.
     */
    private int m_iNumMaxLines = 300;
    private int m_iTableHeight = 126;
    private int m_iTableWidth = 240;
    private int m_iFontSize = 20;

    private int m_iRecvCnt = 0;
    private int m_iRecvValCnt = 0;
    /**
     * Holds a running RSSI sum while RecalcValues works and the averaged value afterwards; the
     * rounded average is both shown and written to the device.
     */
    private long m_iCalcRSSIAvg = 0;

    private JTable m_statusTable;
    private JScrollPane m_scrollPane;
    private MyTableModel m_defTableModel;

    private JLabel m_numberOfTagsLabel;
    private JTextField m_numberOfTagsField;

    private JLabel m_AvgRSSIOnObjectLabel;
    private JTextField m_AvgRSSIOnObjectField;

    private JLabel m_AntennaPowerLabel;
    private JTextField m_AntennaPowerField;
    private JLabel m_AntennaPowerUnitLabel;

    private JLabel m_SpeedLabel;
    private JTextField m_SpeedField;
    private JLabel m_SpeedUnitLabel;

    /**
     * Starts at -1 so the first result always counts as a new object and goes through ClearList.
     */
    private int m_ilastObjectId = -1;
	/**
	 * Default antenna power in dBm, used until AddAntennaPower reads the real value from the RFU
	 * device.
	 */
	private int m_iAntennaTxPower = 27;

    /* Child names in the RFID result node */
	private String m_strLocationIndex = "diObjectID";
	private String m_strLocationTagID = "szContent";
	private String m_strLocationCS = "diCS";
	private String m_strLocationRSSI = "diRSSIAvg";
	private String m_strLocationConfidence = "fQuality";
	private String m_strLocationValidity = "diValidity";
	private String m_strLocationSpeed = "diObjectSpeed";

	private IDAVariable         m_DARFUConnected;


    @Override
    public JComponent getComponent()
    {
        return m_panel;
    }

    @Override
    protected void initializeVariables()
    {
        super.initializeVariables();
        m_list = new LinkedList<IDANode>();
        extractValuesFromArguments();
        m_varListener = new VarListener();
        // Every EVENT on RFIDResult reaches VarListener.valueChanged, which feeds loadData;
        // terminateVariables undoes both steps.
        m_variable = getContext().getDevice().getVariable("RFIDResult");
        m_variable.addVariableListener(m_varListener);
        try
        {
            m_variable.addRefreshInstruction(DARefreshInstruction.EVENT);
        }
        catch (DAInvalidTypeException e)
        {
            e.printStackTrace();
        }

        // Flag variable that changeRFU first resets to false and then sets to whether an RFU6
        // device was found.
        m_DARFUConnected = getContext().getDevice().getVariable("AppRFU6xxConnected");
    }

    private void extractValuesFromArguments()
    {
    }

    @Override
    protected void initializeControl()
    {
        super.initializeControl();
        m_panel = new JPanel();
        m_statusTable = new JTable();
        m_defTableModel = new MyTableModel();
        m_scrollPane = new JScrollPane(m_statusTable);
        m_statusTable.setPreferredScrollableViewportSize(new Dimension(m_iTableWidth, m_iTableHeight));
        m_statusTable.setFont(new Font("Arial", Font.BOLD, m_iFontSize));
        // Row height is 125 percent of the font size, for example 20 * 125 / 100 = 25 pixels.
        m_statusTable.setRowHeight(m_iFontSize * 125 / 100);

        TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>();
        // With a sorter, view row indices can differ from model indices, so the cell renderer
        // converts them before it reads the validity column.
        m_statusTable.setRowSorter(sorter);
        sorter.setModel(m_defTableModel);

        m_panel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.insets = new Insets(10, 0, 10, 10);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 6;
        m_panel.add(m_scrollPane, gbc);

        Vector<String> col = new Vector<String>();
        col.add(RES.getString("TX_COLUMN_OBJECT_ID"));
        col.add(RES.getString("TX_COLUMN_TAG_ID"));
        col.add(RES.getString("TX_COLUMN_CS"));
        col.add(RES.getString("TX_COLUMN_RSSI"));
        col.add(RES.getString("TX_COLUMN_CONF"));
        col.add(RES.getString("TX_COLUMN_ON_OBJECT"));
        m_table = new Vector<Vector<Object>>();
        // Column indices are fixed by this order: 0 object ID, 1 tag ID, 2 CS, 3 RSSI, 4
        // confidence, 5 on-object; MyTableModel, RecalcValues and the renderer all depend on these
        // indices.
        m_defTableModel.setDataVector(m_table, col);

        m_statusTable.setModel(m_defTableModel);
        m_statusTable.setEnabled(true);

        Object[] data = null;

        MyTableCellRender rendLeft = new MyTableCellRender();
        rendLeft.setHorizontalAlignment(JLabel.RIGHT);

        // Columns 0 to 4 get the right-aligned custom renderer, with the tag ID column 400 wide;
        // column 5 keeps the default Boolean renderer (a checkbox) at 80 wide.
        for (int i = 0; i < col.size(); i++)
        {
            TableColumn tcl = m_statusTable.getColumnModel().getColumn(i);

            if(1 == i)
            {
                tcl.setPreferredWidth(400);
                m_statusTable.getColumnModel().getColumn(i).setCellRenderer(rendLeft);
            }
            else if(5 == i)
            {
                tcl.setPreferredWidth(80);
            }
            else
            {
                tcl.setPreferredWidth(100);
                m_statusTable.getColumnModel().getColumn(i).setCellRenderer(rendLeft);
            }
        }

        //Label
        m_numberOfTagsLabel = new JLabel(RES.getString("TX_NUMBER_OF_TAGS_ONOBJ"));
        m_numberOfTagsLabel.setHorizontalAlignment(SwingConstants.LEFT);

        //Field
        m_numberOfTagsField = new JTextField(6);
        m_numberOfTagsField.setHorizontalAlignment(JTextField.RIGHT);
        m_numberOfTagsField.setEditable(false);

        GridBagConstraints gbcg2 = new GridBagConstraints();
        gbcg2.anchor = GridBagConstraints.FIRST_LINE_START;
        gbcg2.insets = new Insets(10, 0, 10, 10);
        gbcg2.fill = GridBagConstraints.HORIZONTAL;

        Dimension dim = null;
        // The same Dimension object, with its width set to 60, is reused below as the minimum size
        // of the speed and average fields.
        dim = m_numberOfTagsField.getMinimumSize();
        dim.width = 60;
        m_numberOfTagsField.setMinimumSize(dim);

        gbcg2.gridx = 0;
        gbcg2.gridy = 1;
        m_panel.add(m_numberOfTagsLabel, gbcg2);
        gbcg2.gridx = 1;
        m_panel.add(m_numberOfTagsField, gbcg2);

        //Label
        m_SpeedLabel = new JLabel(RES.getString("TX_VELOCITY"));

        //Field
        m_SpeedField = new JTextField(6);
        m_SpeedField.setMinimumSize(dim);
        m_SpeedField.setEditable(false);
        m_SpeedField.setHorizontalAlignment(JTextField.RIGHT);

        //Unit
        m_SpeedUnitLabel = new JLabel("m/s");
        m_SpeedUnitLabel.setHorizontalAlignment(SwingConstants.LEFT);

        gbcg2.gridx = 2;
        m_panel.add(m_SpeedLabel, gbcg2);
        gbcg2.gridx = 3;
        m_panel.add(m_SpeedField, gbcg2);
        gbcg2.gridx = 4;
        m_panel.add(m_SpeedUnitLabel, gbcg2);


        //Label
        m_AvgRSSIOnObjectLabel = new JLabel(RES.getString("TX_AVERAGE_RSSI"));
        m_AvgRSSIOnObjectLabel.setHorizontalAlignment(SwingConstants.LEFT);

        //Field
        m_AvgRSSIOnObjectField = new JTextField(6);
        m_AvgRSSIOnObjectField.setHorizontalAlignment(JTextField.RIGHT);
        m_AvgRSSIOnObjectField.setMinimumSize(dim);

        // Reads the stored average RSSI through the device model executor and shows it in the
        // field; if the read fails, the exception is printed and the field stays empty.
        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>()
                {
                    @Override
                    protected Boolean doWork(IDAProgressProvider progress) throws Exception
                    {
                        try
                        {
                            m_iCalcRSSIAvg = getContext()
                                    .getDevice()
                                    .getVariable("RFIDObjectRSSI")
                                    .read()
                                    .getNumber()
                                    .intValue();

                            m_AvgRSSIOnObjectField.setText(String.valueOf(m_iCalcRSSIAvg));
                        }
                        catch (DAInvalidTypeException e)
                        {
                            e.printStackTrace();
                        }
                        catch (DAException e)
                        {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void handleResult(Boolean result, Exception e)
                    {
                    }

                });

        // Any edit to the average field is parsed; only values from 1 to 10000 are kept and
        // written to RFIDObjectRSSI. Text that is not a number ends in the catch below.
        m_AvgRSSIOnObjectField.getDocument().addDocumentListener(new DocumentListener()
                {
                    @Override
                    public void changedUpdate(javax.swing.event.DocumentEvent arg0)
                    {
                        performChange();
                    }

                    @Override
                    public void removeUpdate(javax.swing.event.DocumentEvent arg0)
                    {
                        performChange();
                    }

                    @Override
                    public void insertUpdate(javax.swing.event.DocumentEvent arg0)
                    {
                        performChange();
                    }

                    public void performChange()
                    {
                        try
                        {
                            // A setText call first removes the old text, which fires an event with
                            // an empty field; this check skips that intermediate empty state.
                            // Averages set by UpdateValues also pass through here and are written
                            // again.
                            if (!m_AvgRSSIOnObjectField.getText().isEmpty())
                            {
                                int val = Integer.parseInt(m_AvgRSSIOnObjectField.getText());
                                if(0 < val && 10000 >= val)
                                {
                                    m_iCalcRSSIAvg = val;
                                    setVariableNumber("RFIDObjectRSSI", m_iCalcRSSIAvg);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

        gbcg2.gridx = 0;
        gbcg2.gridy = 2;
        m_panel.add(m_AvgRSSIOnObjectLabel, gbcg2);

        gbcg2.gridx = 1;
        gbcg2.gridy = 2;
        m_panel.add(m_AvgRSSIOnObjectField, gbcg2);

        m_panel.setPreferredSize(new Dimension(1000, 500));

        // Must run after m_panel exists, because AddAntennaPower adds its widgets to that panel.
        changeRFU();
    }

    @Override
    protected void terminateVariables()
    {
        try
        {
            m_variable.removeRefreshInstruction(DARefreshInstruction.EVENT);
        }
        catch (DAInvalidTypeException e)
        {
            e.printStackTrace();
        }
        // Removing the listener stops loadData from running against a control that is being torn
        // down.
        m_variable.removeVariableListener(m_varListener);
        super.terminateVariables();
    }

    @Override
    protected void terminateControl()
    {
        // After this, AddAntennaPower or later table updates would have no panel to add to.
        m_panel = null;
        super.terminateControl();
    }

    /**
     * Builds one row from the children of a result node, in the column order set in
     * initializeControl; a null node adds no row but still runs the recount and the trimming. If a
     * child read fails, the method returns before inserting the row or recalculating.
     */
    private void loadData(IDANode data)
    {
        Vector<Object> row = new Vector<Object>();

        if (null != data)
        {
            try
            {
                IDANode node = null;

				node = data.getChild(m_strLocationIndex);
				row.add(node.getNumber());
                // A change of object ID empties the table before the new row is added, so the
                // table only shows tags of the current object. For example, rows for object 7 are
                // removed when the first result for object 8 arrives.
                if(m_ilastObjectId != node.getNumber().intValue())
                {
                    m_ilastObjectId = node.getNumber().intValue();
                    ClearList();
                }

				node = data.getChild(m_strLocationTagID);
				row.add(node.getString());
				node = data.getChild(m_strLocationCS);
				row.add(node.getNumber());
				node = data.getChild(m_strLocationRSSI);
				// RSSI is stored as an Integer because RecalcValues and the column class both
				// treat column 3 as Integer.
				row.add(new Integer(node.getNumber().intValue()));
				node = data.getChild(m_strLocationConfidence);
				row.add(node.getNumber());
				node = data.getChild(m_strLocationValidity);
				Boolean bVal = new Boolean(false);
				// Any validity above zero marks the tag as on the object; zero or negative values
				// leave the checkbox unticked and the row grey.
				if(0 < node.getNumber().intValue()) {
				    ++m_iRecvValCnt;
				    bVal = true;
				}
				row.add(bVal);

                node = data.getChild(m_strLocationSpeed);
                // Example: a speed of 2340 mm/s gives 2.34 m/s, which is shown as "2.3".
                float fSpeed = (float)node.getNumber().intValue() / 1000.0f;  // mm/s -> m/s
                m_SpeedField.setText(String.format("%2.1f", fSpeed));

                // RecalcValues recounts these counters from the table rows straight after this, so
                // the table decides what is displayed.
                ++m_iRecvCnt;


            }
            catch (DAException e)
            {
                e.printStackTrace();
                return;
            }
            // Inserting at index 0 keeps the newest result at the top of the model.
            m_defTableModel.insertRow(0, row);
        }

        RecalcValues();
        UpdateValues();

        try
        {
            // Trims from the end of the model, which holds the oldest results, until at most
            // m_iNumMaxLines rows remain.
            while (m_defTableModel.getRowCount() > m_iNumMaxLines)
            {
                m_defTableModel.removeRow(m_defTableModel.getRowCount() - 1);
            }
        }
        catch (ArrayIndexOutOfBoundsException ae)
        {
            System.out.println(ae.toString());
        }
    }

    /**
     * Resets counters, the node list and every table row; the final loadData(null) runs the
     * recount on the empty table, so the tag field shows "0 (0)".
     */
    private void ClearList()
    {
        m_iRecvCnt = 0;
        m_iRecvValCnt = 0;
        m_iCalcRSSIAvg = 0;

        m_list.clear();
        while (m_defTableModel.getRowCount() > 0)
        {
            m_defTableModel.removeRow(m_defTableModel.getRowCount() - 1);
        }
        loadData(null);
    }

    /**
     * Counts all rows and the rows ticked in column 5, and averages the RSSI of the ticked rows
     * only. Example: ticked rows with RSSI 40 and 60 plus one unticked row with 90 give 2 valid, 3
     * total, and an average of (40 + 60) / 2 = 50, which is written to RFIDObjectRSSI.
     */
    private void RecalcValues()
    {
        m_iRecvCnt = 0;
        m_iRecvValCnt = 0;
        m_iCalcRSSIAvg = 0;
        ArrayList nRSSIList = new ArrayList();

        for(int i = 0; i < m_defTableModel.getRowCount(); i++)
        {
            ++m_iRecvCnt;
            boolean bVal = (boolean)m_defTableModel.getValueAt(i, 5);
            if(bVal) {
                ++m_iRecvValCnt;
                m_iCalcRSSIAvg += (int)m_defTableModel.getValueAt(i, 3);
                nRSSIList.add((int)m_defTableModel.getValueAt(i, 3));
            }
        }

        // When no row is ticked, or the RSSI sum is not positive, no average is written, and
        // m_iCalcRSSIAvg keeps the sum (0 or less). UpdateValues then leaves the field as it was.
        if(0 < m_iRecvValCnt && 0 < m_iCalcRSSIAvg)
        {
            Collections.sort(nRSSIList);
            m_iCalcRSSIAvg = 0;
            int i = 0;
            for(i = 0; i < nRSSIList.size(); i++) {
                m_iCalcRSSIAvg += (int)nRSSIList.get(i);
            }

            if(0 != i) {
                // Integer division truncates, for example (41 + 60) / 2 = 50.
                m_iCalcRSSIAvg /= i;

                setVariableNumber("RFIDObjectRSSI", m_iCalcRSSIAvg);
            }
        }
    }

    /**
     * The tag field shows the valid count followed by the total in brackets, such as "2 (3)". The
     * average field changes only for a positive average, so after a clear it still shows the last
     * value.
     */
    private void UpdateValues()
    {
        m_numberOfTagsField.setText(String.valueOf(m_iRecvValCnt) + " ("
                + String.valueOf(m_iRecvCnt) + ")");

        if(0 < m_iCalcRSSIAvg) {
            m_AvgRSSIOnObjectField.setText(String.valueOf(m_iCalcRSSIAvg));
        }
    }

    /* Listener for DA */
    private class VarListener extends DAVariableListener
    {
        @Override
        public void valueChanged(IDAVariable variable, IDANode value)
        {
            // m_list keeps the raw result nodes newest first, capped like the table, and is
            // emptied in ClearList along with the table.
            m_list.addFirst(value);
            while (m_list.size() > m_iNumMaxLines)
            {
                m_list.removeLast();
            }
            loadData(value);
        }
    }

    /**
     * Declares column types so that the sorter compares numbers as numbers and column 5 appears as
     * a checkbox. Only the on-object column can be edited.
     */
    private class MyTableModel extends DefaultTableModel
    {
        public Class<?> getColumnClass(int columnIndex)
        {
            if (columnIndex == 3 || columnIndex == 2)
            {
                return Integer.class;
            }
            else if (columnIndex == 4)
            {
                return Float.class;
            }
            else if (columnIndex == 5)
            {
                return Boolean.class;
            }
            else
                return super.getColumnClass(columnIndex);
        }

        public boolean isCellEditable(int row, int col)
        {
            if (col == 5)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Toggling an on-object checkbox therefore recalculates the counts and average at once and
         * writes the new average to the device.
         */
        public void setValueAt(Object oValue, int row, int col)
        {
            super.setValueAt(oValue, row, col);
            RecalcValues();
            UpdateValues();
            fireTableDataChanged();
        }

    }

    /**
     * Draws rows that are not on the object in light grey and formats Float cells with two
     * decimals.
     */
    private class MyTableCellRender extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;

        public MyTableCellRender()
        {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The renderer gets a view row index; it converts it to a model index so the validity
            // lookup matches the row being drawn when the table is sorted.
            int rmod = table.convertRowIndexToModel(row);

            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    rmod, column);

            JLabel l = null;

            // Only columns 0 to 4 are recoloured; column 5 does not use this renderer anyway.
            if (5 > column)
            {
                l = (JLabel) c;

                boolean bVal = (boolean) table.getModel().getValueAt(rmod, 5);

                if (true == bVal)
                {
                    l.setBackground(Color.white);
                    l.setForeground(Color.black);
                }
                else
                {
                    l.setBackground(Color.white);
                    l.setForeground(Color.lightGray);
                }

                // Example: a confidence of 0.875f is shown as "0.88".
                if(Float.class == value.getClass()) {
                    l.setText(String.format("%1.2f", value));
                }
            }
            return c;
        }
    }

    private void changeRFU()
    {
        /* Reset the RFU flag, then set it depending on whether an RFU device is present */
        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>()
                {
                    @Override
                    protected Boolean doWork(IDAProgressProvider progress) throws Exception
                    {
                        // Writes false first, so the flag is false while the scan runs and stays
                        // false if it fails. The scan returns true at the first device matching
                        // "RFU6.*", after adding the antenna power row for that device, and
                        // returns false for a context that is not a multi-device wizard context or
                        // when no device matches.
                        IDANode nodeBool = m_DARFUConnected.read();
                        nodeBool.setBoolean(false);
                        m_DARFUConnected.write(nodeBool);

                        IDAControlContext context = getContext();
                        if (context instanceof IMDWControlContext)
                        {
                            IMDWControlContext mdwContext = (IMDWControlContext) context;
                            for (IDADevice device : mdwContext.getDevices())
                            {
                                if (true == isDeviceOfType(device,"RFU6.*"))
                                {
                                	AddAntennaPower(device);
                                	return true;
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    protected void handleResult(Boolean bResult, Exception ex)
                    {
                        if (ex != null)
                        {
                        	ex.printStackTrace();
                        }
                        else
                        {
                            try
                            {
                                // Writes the scan result to the flag; if the scan threw an
                                // exception, only the stack trace is printed and the flag stays
                                // false.
                                IDANode nodeBool = m_DARFUConnected.read();
                                nodeBool.setBoolean(bResult);
                                m_DARFUConnected.write(nodeBool);
                            }
                            catch (DAException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the current txpower from the device's ADconfig2 as the starting value and adds a
     * label, field and unit in row 3 of the panel. If the read fails, nothing is added.
     */
    private void AddAntennaPower(IDADevice dev)
    {
    	try {

    		IDAVariable davar = dev.getVariable("ADconfig2");
    		IDANode node = davar.read();
    		node = node.getChild("txpower");
    		m_iAntennaTxPower = node.getNumber().intValue();

    		m_AntennaPowerLabel = new JLabel(RES.getString("TX_ANTENNA_TX_POWER"));
    		m_AntennaPowerLabel.setHorizontalAlignment(SwingConstants.LEFT);

    		m_AntennaPowerField = new JTextField(6);
    		m_AntennaPowerField.setHorizontalAlignment(JTextField.RIGHT);
    		m_AntennaPowerField.setText(String.valueOf(m_iAntennaTxPower));

            Dimension dim = null;
            dim = m_AntennaPowerField.getMinimumSize();
            dim.width = 60;
            m_AntennaPowerField.setMinimumSize(dim);

    		m_AntennaPowerUnitLabel = new JLabel("dBm");
    		m_AntennaPowerUnitLabel.setHorizontalAlignment(SwingConstants.LEFT);

    		m_AntennaPowerField.getDocument().addDocumentListener(new DocumentListener()
            {
                @Override
                public void changedUpdate(javax.swing.event.DocumentEvent arg0)
                {
                    performChange();
                }

                @Override
                public void removeUpdate(javax.swing.event.DocumentEvent arg0)
                {
                    performChange();
                }

                @Override
                public void insertUpdate(javax.swing.event.DocumentEvent arg0)
                {
                    performChange();
                }

                public void performChange()
                {
                    try
                    {
                        if (!m_AntennaPowerField.getText().isEmpty())
                        {
                            int val = Integer.parseInt(m_AntennaPowerField.getText());
                            // Only whole numbers from 5 to 33 dBm are sent to the device; other
                            // values stay in the field without effect.
                            if(5 <= val && 33 >= val)
                            {   // set value
                                changeAntennaPower(val);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    	e.printStackTrace();
                    }
                }
            });

    		GridBagConstraints gbcg2 = new GridBagConstraints();
            gbcg2.anchor = GridBagConstraints.FIRST_LINE_START;
            gbcg2.insets = new Insets(10, 0, 10, 10);
            gbcg2.gridx = 0;
            gbcg2.gridy = 3;
            m_panel.add(m_AntennaPowerLabel, gbcg2);

            gbcg2.gridx = 1;
            gbcg2.gridy = 3;
            m_panel.add(m_AntennaPowerField, gbcg2);

            gbcg2.gridx = 2;
            gbcg2.gridy = 3;
            gbcg2.weightx = 0.0;
            m_panel.add(m_AntennaPowerUnitLabel, gbcg2);

            // The panel may already be on screen, so the new row needs a new layout and a repaint
            // to appear.
            m_panel.revalidate();
            m_panel.repaint();

    	} catch (DAException e) {
			e.printStackTrace();
		}
    }

    /**
     * Stores the power before setRFUParameters runs, because the asynchronous write reads
     * m_iAntennaTxPower only when it executes.
     */
    private void changeAntennaPower(int iAntennaTxPower)
    {
    	/* update Antenna TX Power */
    	m_iAntennaTxPower = iAntennaTxPower;
    	/* Set to RFU */
    	setRFUParameters();
    }

    /**
     * Queues one type check per context device and starts the txpower write only for devices that
     * match "RFU6.*". Outside a multi-device wizard context nothing is written.
     */
    private void setRFUParameters()
	{
		IDAControlContext context = getContext();
		if (context instanceof IMDWControlContext)
		{
			IMDWControlContext mdwContext = (IMDWControlContext) context;
			for (final IDADevice device : mdwContext.getDevices())
			{
				context.getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>()
				{
					@Override
					protected Boolean doWork(IDAProgressProvider progress) throws Exception
					{
						return isDeviceOfType(device, "RFU6.*");
					}

					@Override
					protected void handleResult(Boolean isRfu, Exception e)
					{
						if (e != null)
						{
							e.printStackTrace();
						}
						else if (isRfu)
						{
							setRFUParameters(device);
						}
					}
				});
			}
		}
	}

    private void setRFUParameters(final IDADevice rfudevice)
	{
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				// Writes ADconfig1 to ADconfig4 one after another, from index 1 up to but not
				// including 5. For example, entering 20 sets txpower to 20 in all four nodes; if
				// one write fails, the remaining configs are not written.
				for (int i = 1; i < 5; ++i)
				{
					String varPath = String.format("ADconfig%d", i);
					IDAVariable var = rfudevice.getVariable(varPath);
					IDANode node = var.read();
					node.getChild("txpower").setNumber((long) m_iAntennaTxPower);
					var.write(node);
				}
				return null;
			}
		});
	}
}
