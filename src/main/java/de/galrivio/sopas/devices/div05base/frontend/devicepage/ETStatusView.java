package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * This class is responsible for displaying device messages in a table of the differnt 
 * message categories on the device. For each message, the first occurance, the last occurance,
 * the translated text and a counter for occurance will be shown in this table.<p>
 * Following message categories are supported:
 * <ul>
 * <li>Fatal device messages
 * <li>Error device messages
 * <li>Warning device messages
 * <li>Info device messages
 * <li>Debug device messages - only shown in developer mode
 * </ul> 
 */
public class ETStatusView extends DAControl {
	/**Table holding messages*/
	private JTable statusTable;
	/**ScollPane of table*/
	private JScrollPane scrollPane;
	/**Default table model*/
	private DefaultTableModel defTableModel;
	/** panel of this control */
	private JPanel m_mainPanel;

	/** Holds name of node for all debug messages */
	private String strParamDebugMsg;

	/** Holds name of variable for all info messages */
	private String strParamInfoMsg;

	/** Holds name of variable for all warning messages */
	private String strParamWarningMsg;

	/** Holds name of variable for all error message */
	private String strParamErrorMsg;

	/** Holds name of variavle for all fatal messages */
	private String strParamFatalMsg;
	
	/**Holds name of variable for the message time format*/
	private String strParamTimeFormat;

	/** variable listener that is used */
	private VarListener m_VarListener;

	/** This map holds all msg variables including his children. */
	private HashMap<String, IDANode> m_varList = null;

	/** Holds variable for all debug messages */
	protected IDAVariable parameterDebugMsg = null;

	/** Holds variable for all info messages */
	protected IDAVariable parameterInfoMsg = null;

	/** Holds variable for all warning messages */
	protected IDAVariable parameterWarningMsg = null;
	
	/** Holds variable for the stored message time format (unix or opsecs)*/
	protected IDAVariable parameterTimeFormat = null;

	/** Holds variable for all error messages */
	protected IDAVariable parameterErrorMsg = null;

	/** Holds variable for all fatal messages */
	protected IDAVariable parameterFatalMsg = null;

	/** Holds connection state variable */
	protected IDACondition m_conditionOnline = null;

	/** Holds the key for the variable which stores all current debug device messages */
	public static final String KEY_PARAM_DEBUG_MSG = "ParamDebugMsg";

	/** Holds the key for the variable which stores all info device messages */
	public static final String KEY_PARAM_INFO_MSG = "ParamInfoMsg";

	/** Holds the key for the variable which stores all warning device messages */
	public static final String KEY_PARAM_WARNING_MSG = "ParamWarningMsg";

	/** Holds the key for the variable which stores all error device messages */
	public static final String KEY_PARAM_ERROR_MSG = "ParamErrorMsg";

	/** Holds the key for the variable which stores all fatal device messages */
	public static final String KEY_PARAM_FATAL_MSG = "ParamFatalMsg";
	
	/** Holds the key for the variable which stores the message time format */
	public static final String KEY_PARAM_TIMEFORMAT = "ParamTimeFormat";
	

	/** Color for error messages */
	public static final Color COL_ERROR = Color.RED;
	/** Color for warning messages */
	public static final Color COL_WARNING = Color.YELLOW;
	/** Color for info and debug messages */
	public static final Color COL_INFO = Color.GREEN;
	/** Color for persistent messages */
	public static final Color COL_ONLY_PERMANENT = Color.BLUE;
	/** Format for message time 0: operating seconds, else: unix*/
	public static int timeFormat = 0;
	
	/** Grid size of this control */
	private static final Dimension GRID_SIZE = new Dimension(1, 2);


	/**
	 * @see de.galrivio.sopas.control.api.DAControl#getComponent()
	 */
	public JComponent getComponent(){
		return m_mainPanel;
	}
	
	
	/**
	 * @see de.galrivio.sopas.control.api.DAControl#initializeControl()
	 */
	protected void initializeControl(){
		super.initializeControl();
		m_mainPanel = new JPanel();
		defTableModel = new DefaultTableModel();
		statusTable= new JTable(defTableModel);
		scrollPane = new JScrollPane(statusTable);
		Dimension size = new Dimension(800, 300);
		statusTable.setPreferredScrollableViewportSize(size);
		UserRenderer ren = new UserRenderer();
		// DefaultTableModel reports Object for every column class, so this renderer handles all
		// cells.
		statusTable.setDefaultRenderer(Object.class,ren);
		
		m_mainPanel.add(scrollPane);
	}

	
	/**
	 * @see de.galrivio.sopas.control.api.DAControl#initializeVariables()
	 */
	protected void initializeVariables(){
		super.initializeVariables();
		
		// The variable names come from the configuration, so they must be extracted before any
		// getVariable call below.
		extractValuesFromArguments();

		// m_varList must exist before the queued read finishes and before listeners are added,
		// because both write into it.
		m_varList = new HashMap<String, IDANode>();

		// Get device variables...
		//Zeit Format
		parameterTimeFormat = getContext().getDevice().getVariable(strParamTimeFormat);
		// Device messages
		parameterDebugMsg = getContext().getDevice().getVariable(strParamDebugMsg);
		parameterInfoMsg = getContext().getDevice().getVariable(strParamInfoMsg);
		parameterWarningMsg = getContext().getDevice().getVariable(strParamWarningMsg);
		parameterErrorMsg = getContext().getDevice().getVariable(strParamErrorMsg);
		parameterFatalMsg = getContext().getDevice().getVariable(strParamFatalMsg);
		
		//Get parameter value
		readVariable();
		
		m_VarListener = new VarListener();
		
		// Add listener to all variables...
		parameterTimeFormat.addVariableListener(m_VarListener);
		parameterDebugMsg.addVariableListener(m_VarListener);
		parameterInfoMsg.addVariableListener(m_VarListener);
		parameterWarningMsg.addVariableListener(m_VarListener);
		parameterErrorMsg.addVariableListener(m_VarListener);
		parameterFatalMsg.addVariableListener(m_VarListener);

		// Use only event as refresh instruction...
		try {
			// Only the five message variables get the event refresh instruction; the time format
			// variable does not.
			parameterDebugMsg.addRefreshInstruction(DARefreshInstruction.EVENT);
			parameterInfoMsg.addRefreshInstruction(DARefreshInstruction.EVENT);
			parameterWarningMsg.addRefreshInstruction(DARefreshInstruction.EVENT);
			parameterErrorMsg.addRefreshInstruction(DARefreshInstruction.EVENT);
			parameterFatalMsg.addRefreshInstruction(DARefreshInstruction.EVENT);
		} catch (DAInvalidTypeException e) {
			// All five calls share one try block, so a failure skips every addition after it. The
			// removal block below behaves the same way.
			e.printStackTrace();
		}
	}

	
	/**
	 * Reads the names of the used variables from the configuration properties
	 */
	public void extractValuesFromArguments(){
		strParamTimeFormat = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_TIMEFORMAT);
		strParamDebugMsg = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_DEBUG_MSG);
		strParamInfoMsg = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_INFO_MSG);
		strParamWarningMsg = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_WARNING_MSG);
		strParamErrorMsg = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_ERROR_MSG);
		strParamFatalMsg = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_FATAL_MSG);
	}
	
	/**
	 * Reads MsgLog variable
	 */
	private void readVariable(){

		// All six variables are read in one job, and the results only reach m_varList through
		// handleResult.
		DAUICallable<HashMap<String, IDANode>> callable = new DAUICallable<HashMap<String, IDANode>>() {
			protected HashMap<String, IDANode> doWork(IDAProgressProvider progress)	throws Exception {
				// Read all msgLog variables
				HashMap<String, IDANode> varList = new HashMap<String, IDANode>();
				IDANode node = parameterTimeFormat.read();
				varList.put(parameterTimeFormat.getName(), node);
				
				node = parameterDebugMsg.read();
				varList.put(parameterDebugMsg.getName(), node);
				node = parameterInfoMsg.read();
				varList.put(parameterInfoMsg.getName(), node);
				node = parameterWarningMsg.read();
				varList.put(parameterWarningMsg.getName(), node);
				node = parameterErrorMsg.read();
				varList.put(parameterErrorMsg.getName(), node);
				node = parameterFatalMsg.read();
				varList.put(parameterFatalMsg.getName(), node);

				return varList;
			}

			protected void handleResult(HashMap<String, IDANode> map, Exception exception) {
				// If any of the six reads fails, the whole batch is discarded. The table then
				// keeps no rows until a listener event stores a value.
				if (exception != null) {
					exception.printStackTrace();
				} else {
					
					IDANode node;
					try {
						node = map.get(parameterTimeFormat.getName());
						// timeFormat is static, so the value read by the most recent instance
						// applies to every ETStatusView. It is set here and from listener events.
						// A value of 0 selects OpSecs and any other value selects unix time.
						timeFormat = node.getChoice().getValue();
						m_varList.put(parameterDebugMsg.getName(), map.get(parameterDebugMsg.getName()));
						m_varList.put(parameterInfoMsg.getName(), map.get(parameterInfoMsg.getName()));
						m_varList.put(parameterWarningMsg.getName(), map.get(parameterWarningMsg.getName()));
						m_varList.put(parameterErrorMsg.getName(), map.get(parameterErrorMsg.getName()));
						m_varList.put(parameterFatalMsg.getName(), map.get(parameterFatalMsg.getName()));
					} catch (DAInvalidTypeException e) {
						e.printStackTrace();
					}
					
					loadData();
				}
			}
		};
		// The read is only queued here. The table is filled later in handleResult, and that may
		// happen after listeners have already started delivering values.
		getContext().getDeviceModelExecutor().invokeLater(callable);
	}
	
	
	public Dimension getGridSize(){
		return GRID_SIZE;
	}
	
	protected void terminateVariables() {
		super.terminateVariables();
		
		// Each listener and refresh instruction added in initializeVariables is removed here, in
		// the same set.
		parameterTimeFormat.removeVariableListener(m_VarListener);
		parameterDebugMsg.removeVariableListener(m_VarListener);
		parameterInfoMsg.removeVariableListener(m_VarListener);
		parameterWarningMsg.removeVariableListener(m_VarListener);
		parameterErrorMsg.removeVariableListener(m_VarListener);
		parameterFatalMsg.removeVariableListener(m_VarListener);

		// Remove only event as refresh instruction...
		try {
			parameterDebugMsg.removeRefreshInstruction(DARefreshInstruction.EVENT);
			parameterInfoMsg.removeRefreshInstruction(DARefreshInstruction.EVENT);
			parameterWarningMsg.removeRefreshInstruction(DARefreshInstruction.EVENT);
			parameterErrorMsg.removeRefreshInstruction(DARefreshInstruction.EVENT);
			parameterFatalMsg.removeRefreshInstruction(DARefreshInstruction.EVENT);
		} catch (DAInvalidTypeException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Show data in the table
	 */
	private void loadData(){
		Vector<String> columnText = new Vector<String>();
		int numberMsg = 0;
		columnText.add(getContext().getResources().getText("TX_SV_TYPE"));
		columnText.add(getContext().getResources().getText("TX_SV_FIRSTTIME"));
		columnText.add(getContext().getResources().getText("TX_SV_LASTTIME"));
		columnText.add(getContext().getResources().getText("TX_SV_TEXT"));
		columnText.add(getContext().getResources().getText("TX_SV_EXT_INFO"));
		columnText.add(getContext().getResources().getText("TX_SV_STATE"));
		columnText.add(getContext().getResources().getText("TX_SV_COUNTER"));
		columnText.add(getContext().getResources().getText("TX_SV_NUMBER"));
		Vector<Vector<Object>> values = new Vector<Vector<Object>>(); 

		// Rows appear in the order fatal, error, warning, info, then debug. Debug rows are loaded
		// only at the DEVELOPER user level, and buildPrintOutput follows the same rule.
		numberMsg += loadMsgData(parameterFatalMsg, getContext().getResources().getText("TX_SV_FATAL"), values, COL_ERROR);
		numberMsg += loadMsgData(parameterErrorMsg, getContext().getResources().getText("TX_SV_ERROR"), values, COL_ERROR);
		numberMsg += loadMsgData(parameterWarningMsg, getContext().getResources().getText("TX_SV_WARNING"), values, COL_WARNING);
		numberMsg += loadMsgData(parameterInfoMsg, getContext().getResources().getText("TX_SV_INFO"), values, COL_INFO);
		if (getContext().getDevice().getUserLevel() == DAUserLevel.DEVELOPER) {
			// developer
			numberMsg += loadMsgData(parameterDebugMsg, getContext().getResources().getText("TX_SV_DEBUG"), values, COL_INFO);
		}
		
		// numberMsg counts only rows actually added. When it is zero, a single placeholder row is
		// shown; setTableText always returns 0, so the count stays 0.
		if(0 == numberMsg){
			int num = setTableText(getContext().getResources().getText("TX_SV_NO_MESSAGE"), values);
			numberMsg += num;
		}
		// setDataVector replaces both rows and columns. JTable then rebuilds its columns, which is
		// why the preferred widths are set again on every load.
		defTableModel.setDataVector(values, columnText);
		statusTable.setModel(defTableModel);
		// DefaultTableModel reports every cell as editable, so the table is disabled to block
		// editing.
		statusTable.setEnabled(false);
		
		
		TableColumn column = null;
		// Column indexes: 0 type, 1 first time, 2 last time, 3 text, 4 ext info, 5 state, 6
		// counter, 7 number. These must match the row layout in loadMsgData and setTableText.
		for (int i = 0; i < statusTable.getColumnModel().getColumnCount(); i++) {
		    column = statusTable.getColumnModel().getColumn(i);
		    if((i == 1) || (i == 2)){
		    	// The columns widen only for value 1. Any other non-zero value still prints unix
		    	// dates but keeps the narrow width.
		    	if(1 == timeFormat){
		    		column.setPreferredWidth(80); //unix format
		    	}
		    	else{
		    		column.setPreferredWidth(40); //operating time
		    	}
		    }
		    else if(i == 3) {
		        column.setPreferredWidth(160); 
		    } 
		    else if(i == 4) {
		        column.setPreferredWidth(100); 
		    } 
			else if(i == 6){
				column.setPreferredWidth(20);
			}
			else{
				column.setPreferredWidth(40);
			}
		}
		column = null;
	}
	
	
	/**
	 * Adds a row to the vector which only shows the given text in the text column
	 * @param data Text to show
	 * @param vector The vector for the table rows
	 * @return Always 0
	 */
	private int setTableText(String data, Vector<Vector<Object>> vector){
		int numberMsg = 0;
		String str =""; 
		Vector<Object> singleRow = new Vector<Object>();
		singleRow.add("");
		singleRow.add("");
		singleRow.add("");
		str = data;
		singleRow.add(str);
		singleRow.add("");
		// The state cell holds a CustomTableData with the LED off, so the renderer draws an unlit
		// LED instead of text.
		CustomTableData ctd = new CustomTableData(false, Color.RED);
		singleRow.add(ctd);
		singleRow.add("");
		singleRow.add("");
		vector.add(singleRow);
		return numberMsg;
	}
	
	
	/**
	 * Adds the stored messages of one category as table rows to the specified vector
	 * 
	 * @param variable variable whose stored value is used 
	 * @param col The text shown in the type column
	 * @param vector The vector for the data
	 * @param ledCol The LED color for this category
	 * @return Number of new messages for this category
	 */
	private int loadMsgData(final IDAVariable variable, String col, Vector<Vector<Object>>vector, Color ledCol){
		int numberMsg = 0;
		CustomTableData value = null;
		IDANode singleNode = null;
		IDANode list = null;
		IDANode node = null;
		int arrayLength = 0;
		
		try
		{
			// The value is null until the initial read or a listener event has stored this
			// variable, and in that case nothing is added.
			list = m_varList.get(variable.getName());
			if (null == list) return 0;
			
			arrayLength = list.getArrayLength();
			
			
			for (int i = 0; i < arrayLength; i++) {
				// Array elements are children named "0" to "n-1".
				singleNode = m_varList.get(variable.getName()).getChild(String.valueOf(i));
				long fullErrorCode = singleNode.getChild("ErrorId").getNumber().longValue();
				// Only the low 24 bits of ErrorId select the message text; the full value is kept
				// for the number column. For example, 0x01000123 gives errorCode 0x123.
				Integer errorCode = new Integer((int)(fullErrorCode & 0xffffff)); 
				
				// Entries whose low 24 bits are zero produce no row and are not counted, even when
				// higher ErrorId bits are set.
				if (errorCode != 0){
					String str = "";
					Vector<Object> singleRow = new Vector<Object>();
					singleRow.add(col);
					node = singleNode.getChild("FirstTime");
					if(0 == timeFormat){ //Format OpSecs
						node = node.getChild("OpSecs");
						str = ConvertToTimeString(node.getNumber().longValue());
					}
					else{ //Format unix
						node = node.getChild("TimeOccur");
						str = ConvertUnixToTimeString(node.getNumber().longValue());
					}
					singleRow.add(str);
					node = singleNode.getChild("LastTime");
					if(0 == timeFormat){ //OpSecs
						node = node.getChild("OpSecs");
						str = ConvertToTimeString(node.getNumber().longValue());
					}
					else{ //Format unix
						node = node.getChild("TimeOccur");
						str = ConvertUnixToTimeString(node.getNumber().longValue());
					}
					singleRow.add(str);
					// The key is built from the unpadded hex code and then upper-cased as a whole.
					// For example, 0x1a2 gives "TX_MSGRES_1A2" and 0x0123 gives "TX_MSGRES_123".
					str = getContext().getResources().getText(("TX_MSGRES_" + Integer.toHexString(errorCode.intValue())).toUpperCase());
					singleRow.add(str);
					node = singleNode.getChild("ExtInfo");
					str = node.getString();
					singleRow.add(str);
					node = singleNode.getChild("ErrorState");
					long l = node.getNumber().longValue();
					// An ErrorState of exactly 1 lights the LED in the category colour. Otherwise
					// bit 31 lights it blue, and anything else shows it off. 0x80000001 is not 1,
					// so it shows blue.
					if(l == 1) {
						value = new CustomTableData(true, ledCol);
					}
					else if((l & 0x80000000) != 0) { //is persistent
						value = new CustomTableData(true, COL_ONLY_PERMANENT);
					}
					else {
						value = new CustomTableData(false, ledCol);
					}
					singleRow.add(value);
					node = singleNode.getChild("NumberOccurance");
					str = new String(String.valueOf(node.getNumber().intValue()));
					singleRow.add(str);
					// The full ErrorId is shown in upper-case hex without padding, for example
					// "0x1000123".
					singleRow.add("0x"  + Long.toHexString(fullErrorCode).toUpperCase());
					
					long stateBit31 = 0;
					// Rows with bit 31 set are added and counted only for the SICKSERVICE,
					// PRODUCTION and DEVELOPER user levels. At any other level they are dropped
					// silently and do not count toward the "no message" check.
					stateBit31 = singleNode.getChild("ErrorState").getNumber().longValue() & 0x80000000;
					
					//Persistent Mask 
					if(stateBit31 != 0) {
						//Is a persistent Message
						if((getContext().getDevice().getUserLevel() == DAUserLevel.SICKSERVICE) 
							|| (getContext().getDevice().getUserLevel() == DAUserLevel.PRODUCTION)
							|| (getContext().getDevice().getUserLevel() == DAUserLevel.DEVELOPER)) {
							numberMsg++;
							vector.add(singleRow);
						}
					}
					else {
						numberMsg++;
						vector.add(singleRow);
					}
				}
			}
		} catch (DAException e) {
			e.printStackTrace();
		}
		
		return numberMsg;
	}
	
	
	/**
	 * Appends the message table as XSL-FO to the print output
	 * @param buf Buffer for the print output
	 * @param images Images of the print output
	 */
	public void buildPrintOutput(StringBuffer buf, List<Image> images){
		int numberMsg = 0;
		
		// The superclass output is written first, so the message table follows it.
		super.buildPrintOutput(buf, images);
			//Message frame
			buf.append("<fo:table table-layout=\"fixed\" width=\"100%\">");
			{ // columns
				// The eight widths add up to 10+11+11+24+17+7+10+10 = 100%. Every row must then
				// emit exactly eight cells.
				buf.append("<fo:table-column column-width=\"10%\" />"); //column 1
				buf.append("<fo:table-column column-width=\"11%\" />"); //column 2
				buf.append("<fo:table-column column-width=\"11%\" />"); //column 3 
				buf.append("<fo:table-column column-width=\"24%\" />"); //column 4
				buf.append("<fo:table-column column-width=\"17%\" />"); //column 5
				buf.append("<fo:table-column column-width=\"7%\" />"); //column 6
				buf.append("<fo:table-column column-width=\"10%\" />"); //column 7
				buf.append("<fo:table-column column-width=\"10%\" />"); //column 8
				}
			buf.append("<fo:table-body>");
				{
				//Coloumn description 
				buf.append("<fo:table-row>");
				{//Headline
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_TYPE"));							
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_FIRSTTIME"));
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_LASTTIME"));
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_TEXT"));
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_EXT_INFO"));
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_STATE"));
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_COUNTER"));
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_NUMBER"));
					}
					buf.append("</fo:block></fo:table-cell>");
			}
			buf.append("</fo:table-row>");		
			
			numberMsg += setPrintData(parameterFatalMsg, getContext().getResources().getText("TX_SV_FATAL"), buf);
			numberMsg += setPrintData(parameterErrorMsg, getContext().getResources().getText("TX_SV_ERROR"), buf);
			numberMsg += setPrintData(parameterWarningMsg, getContext().getResources().getText("TX_SV_WARNING"), buf);
			numberMsg += setPrintData(parameterInfoMsg, getContext().getResources().getText("TX_SV_INFO"), buf);
			
			if (getContext().getDevice().getUserLevel() == DAUserLevel.DEVELOPER) {
				//developer
				numberMsg += setPrintData(parameterDebugMsg, getContext().getResources().getText("TX_SV_DEBUG"), buf);
			}
			
			// The print placeholder puts the "no message" text in the fifth cell, while the screen
			// table uses the text column.
			if(0 == numberMsg){
				buf.append("<fo:table-row>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append("");
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append("");
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append("");
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append("");
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append(getContext().getResources().getText("TX_SV_NO_MESSAGE"));							
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append("");
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append("");
					}
					buf.append("</fo:block></fo:table-cell>");
					buf.append("<fo:table-cell><fo:block>");
					{
						buf.append("");
					}
					buf.append("</fo:block></fo:table-cell>");
				buf.append("</fo:table-row>");			
			}			
		}
		buf.append("</fo:table-body>");
		//end Messages
		buf.append("</fo:table>");
	}	
	
	
	/**
	 * Appends the stored messages of one category as XSL-FO table rows to the buffer
	 * @param variable variable whose stored value is used
	 * @param col The text shown in the type column
	 * @param strBuf Buffer for the print output
	 * @return Number of new messages for this category
	 */
	private int setPrintData(final IDAVariable variable, String col, StringBuffer strBuf){
		CustomTableData value = null;
		IDANode singleNode = null;
		IDANode list = null;
		IDANode node = null;
		int arrayLength = 0;
		int numberMsg = 0;
		
		try
		{
			list = m_varList.get(variable.getName());
			if (null == list) return 0;
			arrayLength = list.getArrayLength();
						
			for (int i = 0; i < arrayLength; i++) {
				singleNode = m_varList.get(variable.getName()).getChild(String.valueOf(i));
				long fullErrorCode = singleNode.getChild("ErrorId").getNumber().longValue();
				Integer errorCode = new Integer((int)(fullErrorCode & 0xffffff)); 
				
				if (errorCode != 0){
					long stateBit31 = 0;
					String str = "";
					stateBit31 = singleNode.getChild("ErrorState").getNumber().longValue() & 0x80000000;
					
					if(stateBit31 != 0) {
						//Is a persistent Message
						if((getContext().getDevice().getUserLevel() == DAUserLevel.SICKSERVICE) 
							|| (getContext().getDevice().getUserLevel() == DAUserLevel.PRODUCTION)
							|| (getContext().getDevice().getUserLevel() == DAUserLevel.DEVELOPER)) {
							numberMsg++;
							strBuf.append("<fo:table-row>");
							{
								strBuf.append("<fo:table-cell><fo:block>");
								{
									strBuf.append(col);							
								}
								strBuf.append("</fo:block></fo:table-cell>");
								strBuf.append("<fo:table-cell><fo:block>");
								{
									str = "";
									node = singleNode.getChild("FirstTime");
									
									if(0 == timeFormat){ //Format OpSecs
										node = node.getChild("OpSecs");
										str = ConvertToTimeString(node.getNumber().longValue());
									}
									else{ //Format unix
										node = node.getChild("TimeOccur");
										str = ConvertUnixToTimeString(node.getNumber().longValue());
									}
									strBuf.append(str);
									str = "";	
								}
								strBuf.append("</fo:block></fo:table-cell>");
								strBuf.append("<fo:table-cell><fo:block>");
								{
									node = singleNode.getChild("LastTime");
									if(0 == timeFormat){ //OpSecs
										node = node.getChild("OpSecs");
										str = ConvertToTimeString(node.getNumber().longValue());
									}
									else{ //Format unix
										node = node.getChild("TimeOccur");
										str = ConvertUnixToTimeString(node.getNumber().longValue());
									}
									strBuf.append(str);								
								}
								strBuf.append("</fo:block></fo:table-cell>");
								strBuf.append("<fo:table-cell><fo:block>");
								{
									str = getContext().getResources().getText(("TX_MSGRES_" + Integer.toHexString(errorCode.intValue())).toUpperCase());
									strBuf.append(str);
									str = "";
								}
								strBuf.append("</fo:block></fo:table-cell>");
								strBuf.append("<fo:table-cell><fo:block>");
								{
									node = singleNode.getChild("ExtInfo");
									str = node.getString();
									strBuf.append(str);
									str = "";	
								}
								strBuf.append("</fo:block></fo:table-cell>");
								strBuf.append("<fo:table-cell><fo:block>");
								{
									node = singleNode.getChild("ErrorState");
									long l = node.getNumber().longValue();
									// For example, an ErrorState of 0x80000001 prints as
									// "0x80000001".
									str = new String("0x"  + Long.toHexString(l).toUpperCase());
									strBuf.append(str);
									str = "";	
								}
								strBuf.append("</fo:block></fo:table-cell>");
								strBuf.append("<fo:table-cell><fo:block>");
								{
									node = singleNode.getChild("NumberOccurance");
									str = new String(String.valueOf(node.getNumber().intValue()));
									strBuf.append(str);
									str = "";	
								}
								strBuf.append("</fo:block></fo:table-cell>");
								strBuf.append("<fo:table-cell><fo:block>");
								{
									str = new String("0x"  + Long.toHexString(fullErrorCode).toUpperCase());
									strBuf.append(str);
									str = "";	
								}
								strBuf.append("</fo:block></fo:table-cell>");
							}
							strBuf.append("</fo:table-row>");		
						}
					}
					else {
						numberMsg++;
						strBuf.append("<fo:table-row>");
						{
							strBuf.append("<fo:table-cell><fo:block>");
							{
								strBuf.append(col);							
							}
							strBuf.append("</fo:block></fo:table-cell>");
							strBuf.append("<fo:table-cell><fo:block>");
							{
								str = "";
								node = singleNode.getChild("FirstTime");
								
								if(0 == timeFormat){ //Format OpSecs
									node = node.getChild("OpSecs");
									str = ConvertToTimeString(node.getNumber().longValue());
								}
								else{ //Format unix
									node = node.getChild("TimeOccur");
									str = ConvertUnixToTimeString(node.getNumber().longValue());
								}
								
								strBuf.append(str);
								str = "";	
							}
							strBuf.append("</fo:block></fo:table-cell>");
							strBuf.append("<fo:table-cell><fo:block>");
							{
								node = singleNode.getChild("LastTime");
								if(0 == timeFormat){ //OpSecs
									node = node.getChild("OpSecs");
									str = ConvertToTimeString(node.getNumber().longValue());
								}
								else{ //Format unix
									node = node.getChild("TimeOccur");
									str = ConvertUnixToTimeString(node.getNumber().longValue());
								}
								strBuf.append(str);								
							}
							strBuf.append("</fo:block></fo:table-cell>");
							strBuf.append("<fo:table-cell><fo:block>");
							{
								str = getContext().getResources().getText(("TX_MSGRES_" + Integer.toHexString(errorCode.intValue())).toUpperCase());
								strBuf.append(str);
								str = "";
							}
							strBuf.append("</fo:block></fo:table-cell>");
							strBuf.append("<fo:table-cell><fo:block>");
							{
								node = singleNode.getChild("ExtInfo");
								str = node.getString();
								strBuf.append(str);
								str = "";	
							}
							strBuf.append("</fo:block></fo:table-cell>");
							strBuf.append("<fo:table-cell><fo:block>");
							{
								node = singleNode.getChild("ErrorState");
								long l = node.getNumber().longValue();
								str = new String("0x"  + Long.toHexString(l).toUpperCase());
								strBuf.append(str);
								str = "";	
							}
							strBuf.append("</fo:block></fo:table-cell>");
							strBuf.append("<fo:table-cell><fo:block>");
							{
								node = singleNode.getChild("NumberOccurance");
								str = new String(String.valueOf(node.getNumber().intValue()));
								strBuf.append(str);
								str = "";	
							}
							strBuf.append("</fo:block></fo:table-cell>");
							strBuf.append("<fo:table-cell><fo:block>");
							{
								str = new String("0x"  + Long.toHexString(fullErrorCode).toUpperCase());
								strBuf.append(str);
								str = "";	
							}
							strBuf.append("</fo:block></fo:table-cell>");
						}
						strBuf.append("</fo:table-row>");		
					}
				}
			}
		} catch (DAException e) {
			e.printStackTrace();
		}
		
		return numberMsg;
	}	
	
	/**
	 * Function will convert the device data (OpSecs) into a more readable format
	 * @param s Storage time of the message in OpSecs
	 * @return Resulting string
	 */
	private String ConvertToTimeString(long s){
		// Splits seconds into hours, minutes and seconds, with hours not wrapped at 24. For
		// example, 3725 gives "1:02:05" and 90000 gives "25:00:00".
		Object[] formatArgs = new Object[3];
		// hours
		formatArgs[0] = new Long(s/3600);
		// minutes
		formatArgs[1] = new Long((s-(((Long)formatArgs[0]).longValue()*3600))/60);
		// seconds
		formatArgs[2] = new Long((s-(((Long)formatArgs[0]).longValue()*3600))-(((Long)formatArgs[1]).longValue() * 60));

		return String.format("%1$d:%2$02d:%3$02d", formatArgs);
	}	
	
	
	/**
	 * Function will convert the device data (UNIX) into a more readable format
	 * @param s Storage time of the message in UnixTime
	 * @return Resulting string
	 */
	private String ConvertUnixToTimeString(long s){
		// The time is always formatted in UTC with a two-digit year.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));		

		// Device seconds are scaled to milliseconds. For example, 86400 gives "02.01.70 00:00:00".
		Date date = new Date(s*1000);

		return format.format(date);
	}		
	
	
	/**
	 * Marks the state cell. UserRenderer recognises it by type and draws an LED instead of text.
	 */
	class CustomTableData {
		private boolean value;
		private Color ledCol;
		CustomTableData(boolean v, Color col)
		{
			value = v;
			ledCol = col;
		}
		
		public Color GetLedColor() {
			return ledCol;
		}
		
		public boolean GetValue() {
			return value;
		}
	}
	
	
	/**
	 * Class to renderer the device message LEDs and to center the table text.
	 */
	class UserRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1954725729367784381L;
	
		@Override
		 public Component getTableCellRendererComponent(JTable table,
			        Object value, boolean isSelected, boolean hasFocus, int row,
			        int column) {
			
			// The super call prepares this label; it is returned only for cells that are not LED
			// cells.
			super.getTableCellRendererComponent(table, value, isSelected,
			        hasFocus, row, column);

			//Text alignment of the table (column by column)
			if ((column == 1) || (column == 2) || (column == 5) || (column == 6) || (column == 7)) {
				this.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
			} else{
				this.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
		    }
			
			if (value instanceof CustomTableData) {
				boolean  val = ((CustomTableData)value).GetValue();
				Color col = ((CustomTableData)value).GetLedColor();
				BitViewLED bit = new BitViewLED(col); //LED
				bit.setLEDState(val); //LED state 
				bit.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
				bit.setBackground(Color.WHITE);
				return bit;
			} 
		 	else {
		        return this;
		    }	
		}
	}


	/**
	 * Class for LEDs in the table
	*/
	class BitViewLED extends JLabel {
		private static final long serialVersionUID = 1L;
		private String KEY_LED_GREEN = "IMG_STATUS_VIEW_LED_GREEN";
		private String KEY_LED_YELLOW = "IMG_STATUS_VIEW_LED_YELLOW";
		private String KEY_LED_RED = "IMG_STATUS_VIEW_LED_RED";
		private String KEY_LED_BLUE = "IMG_STATUS_VIEW_LED_BLUE";
		private String KEY_LED_OFF = "IMG_STATUS_VIEW_LED_OFF";
		private ImageIcon m_ledOn = null;
		private ImageIcon m_ledOff = null;
	 
		BitViewLED(Color col) {
				setBorder(new EmptyBorder(0, 0, 0, 0));
				
				// Colours are compared by identity, so only the Color constants themselves match.
				// An equal but separate Color instance falls through to green.
				if(col == Color.YELLOW) {
					m_ledOn  = new ImageIcon(getContext().getResources().getImage(KEY_LED_YELLOW));
				} 
				else if(col == Color.RED) {
					m_ledOn  = new ImageIcon(getContext().getResources().getImage(KEY_LED_RED));
				}
				else if(col == Color.BLUE) {
					m_ledOn  = new ImageIcon(getContext().getResources().getImage(KEY_LED_BLUE));
				}
				else {
					m_ledOn  = new ImageIcon(getContext().getResources().getImage(KEY_LED_GREEN));
				}
			
				m_ledOff  = new ImageIcon(getContext().getResources().getImage(KEY_LED_OFF));
				// The LED starts off and is lit only through setLEDState.
				setIcon(m_ledOff);
		  }
	
		  public void setLEDState(boolean bit) {
		    setIcon(bit ? m_ledOn : m_ledOff);
		  }
	}
	
	
	/**
	 * This class will listen to events from the device (register for events)
	 */
	private class VarListener extends DAVariableListener {
		/**
		 * This method will be called if a variable has a new value.
		 * @param variable DAVariable changed
		 * @param node Changed value of the node
		 */	
		public void valueChanged(IDAVariable variable, IDANode node) {
			// Some variable changed... Store that state...
			if (variable.getName().equals(parameterTimeFormat.getName())) {
				try {
					timeFormat = node.getChoice().getValue();
				} catch (DAInvalidTypeException e) {
					e.printStackTrace();
				}
			}
			m_varList.put(variable.getName(), node);
			// And refresh GUI...
			loadData();
		}
	}
}
