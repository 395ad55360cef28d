/*
 * Shows device variables as an editable Swing table laid out from one configuration string.
 * initializeVariables reads the "ParamArgument" property, strips whitespace, splits it on ';' and
 * hands each part to an interpreter that fills the settings fields: where the row and column
 * counts come from, the Locator grid tableData_, names, the caption, the accept button and sizes.
 * It then checks that the grid has no gaps and is at least as large as the counts, and builds the
 * SopasVarTableModel from those fields. initializeControl needs table_ and model_ from
 * initializeVariables, so it must run afterwards; it attaches the model, the editor and renderer
 * trampolines and a column-width keeper, then lays out the panel. terminateControl and
 * terminateVariables detach the width listener, unregister the popup menu and terminate the model.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.BooleanValue;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.BooleanValueEditor;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.BooleanValueRenderer;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.EditorTrampolin;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.EnumValue;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.EnumValueEditor;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.EnumValueRenderer;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.FloatValue;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.FloatValueEditor;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.FloatValueRenderer;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IntValue;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IntValueEditor;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IntValueRenderer;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.Locator;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.RendererTrampolin;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.RowNameRenderer;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.SopasVarTableModel;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.StringValue;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.StringValueEditor;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.StringValueRenderer;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.VariableReadWriteConverter;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableEditor extends NonDefaultUserControlBase {
		public static final Color DISABLED_COLOR = new Color(0xF0F0FA);	
		public static final Color ERROR_COLOR = new Color(0xFFA0A0);

    public static final String ARGUMENTS = "ParamArgument"; // Key by this control is given the command for the parameter

    /**
     * These prefixes are matched with startsWith in interpretArgumentPart, so test order matters:
     * "rowCount={" must be tried before "rowCount=", and "[x][x]={" before "[", otherwise the
     * shorter prefix would claim the part.
     */
    public static final String ROW_COUNT_LOCATOR_START = "rowCount={";
    public static final String COLUMN_COUNT_LOCATOR_START = "columnCount={";
    public static final String ROW_COUNT_INTEGER_PARAM_START = "rowCount=";
    public static final String COLUMN_COUNT_INTEGER_PARAM_START = "columnCount=";
    public static final String TWO_DIMENSIONAL_PARAM_LOCATOR_START = "[x][x]={";
    public static final String NORMAL_PARAM_LOCATOR_START = "[";
    public static final String ROWDIM_ANY_VALUE_SPECIFIER = "x";
    public static final String COLDIM_ANY_VALUE_SPECIFIER = "x";
    public static final String ROW_NAMES_START = "rowNames={";
    public static final String COLUMN_NAMES_START = "columnNames={";
    public static final String SHOW_ACCEPT_BUTTON = "showAcceptButton={";
    public static final String ACCEPT_BUTTON_LABEL_RESSOURCE = "acceptButtonLabelRessource={";
    public static final String CAPTION = "caption={";
    public static final String PREFERED_SIZE = "preferredSize=";
    public static final String PREFERED_COL_WIDTH = "preferredColWidth=";
    public static final String PREFERED_COL_WIDTHS = "preferredColWidths={";

    /**
     * Passed as the third Locator argument for the row and column count locators.
     */
    public static final String NO_UNIT = null;

    
    /**
     * First source that getText consults, before the context resources.
     */
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver( TableEditor.class );

    private JTable table_ = null;
    private JPanel component_ = null;
    private JLabel captionLabel_ = null;
    private JButton acceptButton_ = null;
    private String acceptButtonLabel_ = "Accept";
    private SopasVarTableModel model_;
    private String[] rowNames_;        // rowNames
    private String[] columnNames_;     // columnNames
    /**
     * Snapshot of each column's preferred width, refreshed by m_PropLst and written back onto the
     * columns after a model change.
     */
    private int[] actualColWidths_;      // actual columnWidths
    

    /**
     * Set by a "rowCount={...}" part; parsing a "rowCount=" integer part clears it, so whichever
     * of the two comes last wins.
     */
    private Locator rowCountLoc_;      // Locator Parameter
    private Locator columnCountLoc_;   // Locator Parameter
    // Only one of the following params is used - which is indicated by rowCountLoc_ != null
    private Integer rowCountInt_;
    private Integer columnCountInt_;
    /**
     * Indexed [row][col]; every cell must hold a Locator once parsing ends, or interpretArguments
     * throws.
     */
    private Locator[][] tableData_;    // Locator Parameter

    private boolean showAcceptButton_ = false; // is set to true if param showAcceptButton="true" found in ParamArgument
    /**
     * Zero means not configured; initializeControl wraps the table in a scroll pane only if one of
     * the two sizes is positive.
     */
    private int preferedWidth_ = 0;
    private int preferedHeight_ = 0;
    /**
     * Only a positive value has an effect, and it also switches off column auto-resizing.
     */
    private int preferedColWidth_ = 0;
    private int[] preferedColWidths_ = null;


    /**
     * Becomes false once any cell's variable is not writable; see initializeVariables.
     */
    private boolean m_Enabled = true;
    /**
     * Picks the cell editor by the class of the cell value; filled in the constructor.
     */
    private EditorTrampolin etr_ = new EditorTrampolin();
    private RendererTrampolin rtr_;
    private PropertyChangeListener m_PropLst;

    
    /**
     * Registers one editor and one renderer per cell value class. String values go to
     * RowNameRenderer, and String has no editor.
     */
    public TableEditor(){
    	super();
    	etr_.setCellEditorForValueClass(new EnumValueEditor(), EnumValue.class);
    	etr_.setCellEditorForValueClass(new FloatValueEditor(), FloatValue.class);
    	etr_.setCellEditorForValueClass(new IntValueEditor(), IntValue.class);
    	etr_.setCellEditorForValueClass(new StringValueEditor(), StringValue.class);
    	etr_.setCellEditorForValueClass(new BooleanValueEditor(), BooleanValue.class);

    	rtr_ = new RendererTrampolin();
    	rtr_.setRendererForValueClass(new RowNameRenderer(), String.class);
    	rtr_.setRendererForValueClass(new EnumValueRenderer(), EnumValue.class);
    	rtr_.setRendererForValueClass(new FloatValueRenderer(), FloatValue.class);
    	rtr_.setRendererForValueClass(new IntValueRenderer(), IntValue.class);
    	rtr_.setRendererForValueClass(new StringValueRenderer(), StringValue.class);
    	rtr_.setRendererForValueClass(new BooleanValueRenderer(), BooleanValue.class);
    }
    
    /**
     * Creates table_ and model_; throws a RuntimeException when the "ParamArgument" property is
     * missing.
     */
    protected void initializeVariables(){
        super.initializeVariables();
        String arg =(String)getContext().getConfiguration().getProperties().get(ARGUMENTS);
        if (arg == null){
            throw new RuntimeException("ParamArgument is not set correctly!");
        }
        // Cleared so that growLocatorGrid starts from an empty grid instead of adding to cells
        // from an earlier run.
        tableData_ = null;
        // The locators get the table, so it exists before the arguments are interpreted.
        table_ = new JTable();
        // interpret the arguments and collect all Locators-Objects
        interpretArguments(arg);

        // ANDs isWritable over all cells; both loop conditions stop at the first non-writable
        // cell.
        if (tableData_ != null){
            int rc=tableData_.length;
            for (int row=0;row<rc && m_Enabled;row++){
                int cc=tableData_[row].length;
                for (int col=0;col<cc && m_Enabled;col++){
                    m_Enabled &= tableData_[row][col].getParameter().isWritable();
                }
            }
        }
        
        try{
	        IDAControlContext context = getContext();
			IDADevice device = context.getDevice();

        	// The flag passed is the inverse of showAcceptButton_, so it is true exactly when no
        	// accept button is shown; with a button, the button's click calls saveAllValues
        	// instead. Any failure here is rethrown unchecked.
        	model_ = new SopasVarTableModel(device,	rowCountLoc_, columnCountLoc_,
                    rowCountInt_, columnCountInt_, tableData_, rowNames_,
                    columnNames_, !showAcceptButton_,etr_,rtr_,context);             
        }
        catch (Exception e){
            throw new RuntimeException(e);
        }         
    }

    protected void initializeControl(){
        component_ = new JPanel(new BorderLayout());

        // This client property makes the JTable stop a running cell edit when it loses focus.
        table_.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table_.setModel(model_);
        table_.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Registered for Object.class, the fallback JTable uses for a column class without a
        // default of its own, so cells reach the trampolines, which pick by value class.
        table_.setDefaultEditor(Object.class, etr_);
        table_.setDefaultRenderer(Object.class, rtr_);

        // Any property change on a watched column re-reads the preferred width of every column
        // into a fresh array, so the snapshot follows user resizing.
        m_PropLst = new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt){
                int colCount = table_.getColumnCount();
                actualColWidths_ = new int[colCount];
                TableColumnModel dtcm = table_.getColumnModel();
                TableColumn column;
                for (int col = 0;col<colCount;col++){
                    column = dtcm.getColumn(col);
                    actualColWidths_[col] = column.getPreferredWidth();
                }
            }
        };
        
        // Takes the first snapshot and hooks every current column to m_PropLst.
        int colCount = table_.getColumnCount();
        TableColumnModel dtcm = table_.getColumnModel();
        TableColumn column;
        actualColWidths_ = new int[colCount];
        for (int col = 0;col<colCount;col++){
            column = dtcm.getColumn(col);
            column.addPropertyChangeListener(m_PropLst);
            actualColWidths_[col] = column.getPreferredWidth();
        }
        
        // After a model change the listener is first removed from all columns, so that the
        // setPreferredWidth calls below do not trigger m_PropLst and overwrite the snapshot while
        // it is being applied. It is then reattached to the columns present now.
        model_.addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent e){
                int colCount = table_.getColumnCount();
                TableColumnModel dtcm = table_.getColumnModel();
                TableColumn column;
                for (int col = 0; col<colCount;col++){
                    dtcm.getColumn(col).removePropertyChangeListener(m_PropLst);
                }
                if (actualColWidths_ != null){
                    // When the column count changed, widths are not restored, and the snapshot
                    // keeps its old length until a column fires a property change.
                    if (actualColWidths_.length != colCount){
                        // nothing happen -> we just collect the old sizes.
                    }
                    else{
                        for(int col=0; col<colCount;col++){
                            column = dtcm.getColumn(col);
                            int preferredWidth = column.getPreferredWidth();
                            int actualWidth = actualColWidths_[col];
                            if (actualWidth != preferredWidth){
                                column.setPreferredWidth(actualWidth);
                            }
                        }
                    }
                }
                for (int col = 0; col<colCount;col++){
                    dtcm.getColumn(col).addPropertyChangeListener(m_PropLst);
                }
            }
            
        });
        // With auto-resize off, each column keeps this width and the table may grow wider than its
        // container.
        if (preferedColWidth_ > 0){
            table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            int cc = table_.getColumnCount();
            for (int i=0;i<cc;i++){
                table_.getColumnModel().getColumn(i).setPreferredWidth(preferedColWidth_);
            }
        }
        // Applied after preferredColWidth, so listed columns override it. Extra entries are
        // ignored and columns past the list keep their width; the auto-resize mode is not changed
        // here.
        if (preferedColWidths_ != null){
            int cc = table_.getColumnCount();
            for (int i = 0;i<cc;i++){
                TableColumn column2 = table_.getColumnModel().getColumn(i);
                if (i < preferedColWidths_.length){
                    column2.setPreferredWidth(preferedColWidths_[i]);
                }
            }
        }
        
        // The header is added to the panel by hand because the table itself is never placed
        // directly in a scroll pane; even with a preferred size the scroll pane wraps this panel.
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createLoweredBevelBorder());
        p.add(table_.getTableHeader(), BorderLayout.NORTH);
        p.add(table_, BorderLayout.CENTER);
        // Shown only with "showAcceptButton={true}"; clicking it writes all cached values through
        // saveValue.
        if (showAcceptButton_){
            acceptButton_ = new JButton(acceptButtonLabel_);
            JPanel b = new JPanel(new FlowLayout());
            b.add(acceptButton_);
            component_.add(b, BorderLayout.SOUTH);
            acceptButton_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent arg0){
                    saveValue();
                }
            });
        }
        if (captionLabel_ != null){
            component_.add(captionLabel_, BorderLayout.WEST);
        }
        // Either size alone is enough; the other stays 0, so "preferredSize=300*0" gives a 300 by
        // 0 preferred size.
        if (preferedHeight_ > 0 || preferedWidth_ > 0){
            JScrollPane scrollPane = new JScrollPane(p);
            scrollPane.setPreferredSize(new Dimension(preferedWidth_, preferedHeight_));
            component_.add(scrollPane, BorderLayout.CENTER);
        }
        else{
            component_.add(p, BorderLayout.CENTER);
        }
        
        super.initializeControl();
        try
        {
    		getPopupMenu().registerComponent(table_);
        }
        catch (Throwable notGood) // a failing context menu registration is not critical
        {
        	//This means that this control has no context menu yet.
        }
    }

    public JComponent getComponent(){
       return component_;
    }

    /**
     * Removes m_PropLst from the current columns before dropping the references; getComponent
     * returns null afterwards.
     */
    protected void terminateControl(){
    	if(table_ != null)
    	{
            int colCount = table_.getColumnCount();
            TableColumnModel dtcm = table_.getColumnModel();
            for (int col = 0; col<colCount;col++){
                dtcm.getColumn(col).removePropertyChangeListener(m_PropLst);
            }
    	}
    	m_PropLst = null;
        try
        {
        	getPopupMenu().unregisterComponent(table_);
        }
        catch (Throwable notGood) // a failing context menu unregistration is not critical
        {
            	//This means that this control has no context menu yet.
        }
        super.terminateControl();
        component_ = null;
        table_ = null;        
    }

    /**
     * Lets the model release what it holds before the base class ends its own variable handling.
     */
    protected void terminateVariables()
    {
    	if (model_ != null){
    		model_.terminate();
    	}
     super.terminateVariables();
    }

    protected DAVariableListener getVariableListener(){
    	return null;
    }

    /**
     * Called only from the accept button's action listener.
     */
    private void saveValue(){
        model_.saveAllValues();        
     }

    /*
     * ----------------------------Divide and Reduce------------------------------
     */

    private void interpretArguments(String arg){
        // All blanks, tabs and line breaks are removed first, so names and captions cannot contain
        // spaces: "caption={My Title}" becomes "caption={MyTitle}". StringTokenizer skips empty
        // parts, so ";;" is harmless.
        String arg2 = arg.replace(" ", "").replace("\r", "").replace("\n", "").replace("\t", "");
        StringTokenizer st = new StringTokenizer(arg2,";");
        String argPart;
        while (st.hasMoreTokens()){
            argPart = st.nextToken();
            interpretArgumentPart(argPart);
        }
        // A missing grid counts as not filled, so at least one variable part is required.
        if (! isGridWhollyFilled()){
            throw new IllegalArgumentException("Parameters do not specify a whole two-dimensional grid.");
        }
        // Also fails when no row count or no column count was given.
        if (! dimensionsFit()){
            throw new IllegalArgumentException("Dimension may be more than table is available");
        }
    }
    
    /**
     * Parts whose prefix matches none of the constants are ignored without an error.
     */
    private void interpretArgumentPart(String argPart){
        if (argPart.startsWith(ROW_COUNT_LOCATOR_START)){
            interpretRowCountLocator(argPart);
        }
        else if (argPart.startsWith(COLUMN_COUNT_LOCATOR_START)){
            interpretColumnCountLocator(argPart);
        }
        else if (argPart.startsWith(ROW_COUNT_INTEGER_PARAM_START)){
            interpretRowCountIntegerStart(argPart);
        }
        else if (argPart.startsWith(COLUMN_COUNT_INTEGER_PARAM_START)){
            interpretColumnCountIntegerStart(argPart);
        }
        else if (argPart.startsWith(TWO_DIMENSIONAL_PARAM_LOCATOR_START)){
            interpretTwoDimensionalArrayVariable(argPart);
        }
        else if (argPart.startsWith(NORMAL_PARAM_LOCATOR_START)){
            interpretOtherVariableType(argPart);
        }
        else if (argPart.startsWith(ROW_NAMES_START)){
            interpretRowNames(argPart);
        }
        else if (argPart.startsWith(COLUMN_NAMES_START)){
            interpretColumnNames(argPart);
        }
        else if (argPart.startsWith(SHOW_ACCEPT_BUTTON)){
            interpretShowAcceptButton(argPart);
        }
        else if (argPart.startsWith(ACCEPT_BUTTON_LABEL_RESSOURCE)){
            interpretAcceptButtonLabelRessource(argPart);
        }
        else if (argPart.startsWith(CAPTION)){
            interpretCaption(argPart);
        }
        else if (argPart.startsWith(PREFERED_SIZE)){
            interpretPreferredSize(argPart);
        }
        else if (argPart.startsWith(PREFERED_COL_WIDTH)){
            interpretPreferedColWidth(argPart);
        }
        else if (argPart.startsWith(PREFERED_COL_WIDTHS)){
        	interpretPreferedColWidths(argPart);
        }
    }

    /**
     * Expects "rowCount={name}" or "rowCount={name,unit}". The last character is dropped as the
     * closing brace without checking it. Example: "rowCount={#Rows,mm}" gives inner "#Rows,mm",
     * name "Rows", p_isFlashParam true and "mm" as the Locator's second argument.
     */
    private void interpretRowCountLocator(String argPart){
        String innerRowCount = argPart.substring(ROW_COUNT_LOCATOR_START.length(), argPart.length()-1);
        StringTokenizer s_innerRowCount = new StringTokenizer(innerRowCount,",");
        if (s_innerRowCount.countTokens() < 1 || s_innerRowCount.countTokens() > 2){
            throw new IllegalArgumentException("rowCount={ has illegal Syntax:"+argPart);
        }
        boolean p_isFlashParam = false;
        String p_name = s_innerRowCount.nextToken();
        if (p_name.startsWith("#")){
            p_isFlashParam = true;
            p_name = p_name.substring(1);
        } 
        String p_dispUnit = "";
        if (s_innerRowCount.hasMoreTokens()){ 
            p_dispUnit = s_innerRowCount.nextToken();
        }
        // An unknown variable name ends parsing with an IllegalArgumentException.
        IDAVariable p = getContext().getDevice().getVariable(p_name);
        if (p == null){
            throw new IllegalArgumentException("A parameter with name "+p_name+" does not exist!");
        }
        rowCountLoc_ = new Locator(p,p_dispUnit,NO_UNIT,null,null,p_isFlashParam,null,table_);
        rowCountInt_ = null;
    }

    /**
     * Same syntax and rules as interpretRowCountLocator, applied to the column count.
     */
    private void interpretColumnCountLocator(String argPart){
        String innerColumnCount = argPart.substring(COLUMN_COUNT_LOCATOR_START.length(), argPart.length()-1);
        StringTokenizer s_innerColCount = new StringTokenizer(innerColumnCount,",");
        if (s_innerColCount.countTokens() < 1 || s_innerColCount.countTokens() > 2){
            throw new IllegalArgumentException("columnCount={ has illegal Syntax:"+argPart);
        }
        boolean isFlashParam = false;
        String p_name = s_innerColCount.nextToken();
        if (p_name.startsWith("#")){
            isFlashParam = true;
            p_name = p_name.substring(1);
        } 
        String p_dispUnit = "";
        if (s_innerColCount.hasMoreTokens()){ 
            p_dispUnit = s_innerColCount.nextToken();
        }
        IDAVariable p = getContext().getDevice().getVariable(p_name);
        if (p == null){
            throw new IllegalArgumentException("A parameter with name "+p_name+" does not exist!");
        }
        columnCountLoc_ = new Locator(p,p_dispUnit,NO_UNIT,null,null,isFlashParam,null,table_);
        columnCountInt_ = null;
    }
        
    /**
     * "rowCount=5" stores 5 and clears rowCountLoc_; "rowCount=abc" throws. The value is not
     * range-checked here.
     */
    private void interpretRowCountIntegerStart(String argPart){
        String new_int = argPart.substring(ROW_COUNT_INTEGER_PARAM_START.length(), argPart.length());
        int i_new_int=0;
        try{
            i_new_int = Integer.parseInt(new_int);
        }
        catch(NumberFormatException nfe){
            throw new IllegalArgumentException("rowCount=: Number is not an integer:"+new_int);
        }
        rowCountLoc_ = null;
        rowCountInt_ = new Integer(i_new_int);
    }

    /**
     * Same as interpretRowCountIntegerStart, applied to the column count.
     */
    private void interpretColumnCountIntegerStart(String argPart){
        String new_int = argPart.substring(COLUMN_COUNT_INTEGER_PARAM_START.length(), argPart.length());
        int i_new_int=0;
        try{
            i_new_int = Integer.parseInt(new_int);
        }
        catch(NumberFormatException nfe){
            throw new IllegalArgumentException("columnCount=: Number is not an integer:"+new_int);
        }
        columnCountLoc_ = null;
        columnCountInt_ = new Integer(i_new_int);
    }

    /**
     * Handles "[x][x]={Param,...}", where one two-dimensional array supplies every cell. It
     * replaces tableData_ outright, so cells from earlier parts are discarded. Each failure,
     * including a missing variable, is rethrown wrapped in a RuntimeException.
     */
    private void interpretTwoDimensionalArrayVariable(String argPart){
		try {
			String innerTwoDim = argPart.substring(TWO_DIMENSIONAL_PARAM_LOCATOR_START
					.length(), argPart.length() - 1);
			StringTokenizer s_innerTwoDim = new StringTokenizer(innerTwoDim,
					",");
			// One to six tokens are accepted, but only the name and the next four tokens are read.
			if (s_innerTwoDim.countTokens() < 1
					|| s_innerTwoDim.countTokens() > 6) {
				throw new IllegalArgumentException(
						"[x][x]={ has illegal Syntax:" + argPart);
			}
			// Parameter im Device
			String paramName = s_innerTwoDim.nextToken();
			String referencingArrayName = "";

			String p_dollarUnit = null;
			String p_percentUnit = null;
			String p_starUnit = null;
			String p_hashUnit = null;

			for (int i = 0; i < 4; i++) {
				if (s_innerTwoDim.hasMoreTokens()) {
					String nextToken = s_innerTwoDim.nextToken();
					// A unit token loses its first and last character: "$mm$" becomes "mm", and
					// "$mm" becomes "m".
					if (nextToken.startsWith("$")) {
						p_dollarUnit = nextToken.substring(1,
								nextToken.length() - 1);
					} else if (nextToken.startsWith("%")) {
						p_percentUnit = nextToken.substring(1,
								nextToken.length() - 1);
					} else if (nextToken.startsWith("*")) {
						p_starUnit = nextToken.substring(1, nextToken.length() - 1);
					} else if (nextToken.startsWith("#")) {
						p_hashUnit = nextToken.substring(1, nextToken.length() - 1);
					} else {
						// An untagged token is a path to the array inside the variable; a later
						// untagged token replaces an earlier one.
						referencingArrayName = nextToken;
					}
				}
			}
			String name = referencingArrayName;
			// The dot separates the path from the index that is appended to it, e.g. "Sub" becomes
			// "Sub." and then "Sub.[0]".
			if (referencingArrayName.length() > 0) {
				name = referencingArrayName + ".";
			}

			IDAVariable p = getContext().getDevice().getVariable(paramName);
			if (! VariableReadWriteConverter.GetChild(p.read(), referencingArrayName).isArray()) {
				throw new IllegalArgumentException(
						"Parameter with name " + paramName
								+ " is no two-dim. array");
			}
			// The element at index 0 must itself be an array; its maximum length is taken as the
			// width of every row.
			if (! VariableReadWriteConverter.GetChild(p.read(), name + "[0]").isArray()) {
				throw new IllegalArgumentException(
						"Parameter with name " + paramName
								+ " is no two-dim. array");
			}
			// Example: an outer maximum length of 3 and an element maximum length of 4 give a 3 by
			// 4 grid, with the cell at row 2, column 1 named "Sub.[2].[1]" (or "[2].[1]" with no
			// path).
			int maxRowCount = VariableReadWriteConverter.GetChild(p.read(), referencingArrayName)
					.getArrayAttributes().getMaxLength();
			int maxColCount = VariableReadWriteConverter.GetChild(p.read(), name + "[0]")
					.getArrayAttributes().getMaxLength();
			tableData_ = new Locator[maxRowCount][];
			for (int row = 0; row < maxRowCount; row++) {
				Locator[] lArray = new Locator[maxColCount];
				for (int col = 0; col < maxColCount; col++) {
					String realName = name + "[" + row + "].[" + col
					+ "]";
					lArray[col] = new Locator(p, realName, p_dollarUnit,
							p_percentUnit, p_starUnit, false, p_hashUnit,
							table_);
				}
				tableData_[row] = lArray;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * A value that fails to parse prints the stack trace and leaves 0, which initializeControl
     * ignores.
     */
    private void interpretPreferedColWidth(String argPart){
        String new_int = argPart.substring(PREFERED_COL_WIDTH.length(), argPart.length());
        try{
            preferedColWidth_ = Integer.parseInt(new_int);
        }
        catch(NumberFormatException nfe){
            preferedColWidth_ = 0;
            nfe.printStackTrace();
            // do nothing preferedColWidth remains 0
        }
    }

    /**
     * "preferredColWidths={80,,120}" yields [80,120] because empty tokens are skipped. An entry
     * that does not parse stays 0 and is still applied as a width of 0.
     */
    private void interpretPreferedColWidths(String argPart){
        String inner = argPart.substring(PREFERED_COL_WIDTHS.length(), argPart.length()-1);
        StringTokenizer st = new StringTokenizer(inner, ",");
        int columnCount = st.countTokens();
        preferedColWidths_ = new int[columnCount];
        for (int i = 0;i<columnCount;i++){
        	String token = st.nextToken().trim();
        	try{
        		preferedColWidths_[i] = Integer.parseInt(token);
        	} catch(Exception ex){
        		// do nothing, the values remains 0 
        	}
        }
    }
    
	/**
	 * Handles "[r][c]={Param,...}", where r and c are each a number or "x". "x" means the array
	 * runs along that dimension, and a number is a fixed row or column index. Each call adds cells
	 * to the grid and keeps earlier ones.
	 */
	void interpretOtherVariableType(String argument) {
		if (! argument.startsWith("[")) {
			throw new IllegalArgumentException("Illegal [x][y] specifier!");
		}
		// Exactly one '=' is allowed, so the braced part cannot contain another '='.
		StringTokenizer st = new StringTokenizer(argument, "=");
		if (st.countTokens() != 2) {
			throw new IllegalArgumentException("Error in [x][y]={ syntax");
		}
		String dim = st.nextToken();
		String paramUnits = st.nextToken();
		if (paramUnits.length() < 2) {
			throw new IllegalArgumentException("Error in [x][y]={,} syntax");
		}
		paramUnits = paramUnits.substring(1, paramUnits.length() - 1);
		// Splitting on both brackets turns "[x][2]" into "x" and "2".
		st = new StringTokenizer(dim, "[]");
		if (st.countTokens() != 2) {
			throw new IllegalArgumentException("Error in [x][y]={ syntax");
		}
		String dim1 = st.nextToken();
		String dim2 = st.nextToken();
		st = new StringTokenizer(paramUnits, ",");
		if (st.countTokens() < 1 || st.countTokens() > 6) {
			throw new IllegalArgumentException("Error in [x][y]={ syntax");
		}

		// Parameter im Device
		String paramName = st.nextToken();

		String referencingArrayName = "";

		String p_dollarUnit = null;
		String p_percentUnit = null;
		String p_starUnit = null;
		String p_hashUnit = null;

		// Up to five tokens after the name are read, with the same tagging rules as the
		// two-dimensional form.
		for (int i = 0; i < 5; i++) {
			if (st.hasMoreTokens()) {
				String nextToken = st.nextToken();
				if (nextToken.startsWith("$")) {
					p_dollarUnit = nextToken.substring(1,
							nextToken.length() - 1);
				} else if (nextToken.startsWith("%")) {
					p_percentUnit = nextToken.substring(1,
							nextToken.length() - 1);
				} else if (nextToken.startsWith("*")) {
					p_starUnit = nextToken.substring(1, nextToken.length() - 1);
				} else if (nextToken.startsWith("#")) {
					p_hashUnit = nextToken.substring(1, nextToken.length() - 1);
				} else {
					referencingArrayName = nextToken;
				}
			}
		}
		String name = referencingArrayName;
		if (referencingArrayName.length() > 0) {
			name = referencingArrayName + ".";
		}

		int dim1Size = 0;
		boolean isArrayDim1 = true;
		int dim2Size = 0;
		boolean isArrayDim2 = true;

		IDAVariable p = null;
		// For "x" the size is the maximum length of the array at the path; a missing variable or a
		// non-array is reported as "not an array".
		if (dim1.equals("x")) {
			try {
				p = getContext().getDevice().getVariable(paramName);
				if (p == null) {
					throw new Exception();
				}
				dim1Size = VariableReadWriteConverter.GetChild(p.read(), referencingArrayName)
						.getArrayAttributes().getMaxLength();
				isArrayDim1 = true;
			} catch (Exception ex) {
				throw new IllegalArgumentException("Device parameter "
						+ paramName + " is not an array.");
			}
		} else {
			// For a number, dim1Size holds the row index, not a size.
			try {
				p = getContext().getDevice().getVariable(paramName);
				dim1Size = Integer.parseInt(dim1);
				isArrayDim1 = false;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("Error in [x][y]={ syntax");
			}
		}

		if (dim2.equals("x")) {
			try {
				p = getContext().getDevice().getVariable(paramName);
				if (p == null) {
					throw new Exception();
				}
				dim2Size = VariableReadWriteConverter.GetChild(p.read(), referencingArrayName)
						.getArrayAttributes().getMaxLength();
				isArrayDim2 = true;
			} catch (Exception ex) {
				throw new IllegalArgumentException("Device parameter "
						+ paramName + " is not an array.");
			}
		} else {
			try {
				dim2Size = Integer.parseInt(dim2);
				isArrayDim2 = false;
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("Error in [x][y]={ syntax");
			}
		}
		// Column case. Example: "[x][2]={Arr}" with a maximum length of 4 grows the grid to at
		// least 4 by 3 and fills column 2 with "[0]" to "[3]".
		if (isArrayDim1 && !isArrayDim2) {
			// the array fills one column: isArrayDim1 = true and isArrayDim2=false
			tableData_ = growLocatorGrid(tableData_, dim1Size, dim2Size + 1);
			for (int i = 0; i < dim1Size; i++) {
				String realName = name + "[" + i + "]";
				tableData_[i][dim2Size] = new Locator(p, realName, p_dollarUnit,
						p_percentUnit, p_starUnit, false, p_hashUnit, table_);
			}
		} else {
			// Row case. dim1 is then a number, because "[x][x]={" parts are taken by the
			// two-dimensional interpreter. Example: "[1][x]={Arr}" with a maximum length of 3
			// fills row 1 with "[0]", "[1]" and "[2]".
			if (isArrayDim2) {
				// the array fills one row: isArrayDim2=true
				tableData_ = growLocatorGrid(tableData_, dim1Size + 1, dim2Size);
				for (int i = 0; i < dim2Size; i++) {
					String realName = name + "[" + i + "]";
					tableData_[dim1Size][i] = new Locator(p, realName,
							p_dollarUnit, p_percentUnit, p_starUnit, false,
							p_hashUnit, table_);
				}
			} else {
				// A one element array.
				tableData_ = growLocatorGrid(tableData_, dim1Size + 1, dim2Size + 1);
				// With two fixed indices the single cell uses the path itself as its name, without
				// an index.
				tableData_[dim1Size][dim2Size] = new Locator(p,
						referencingArrayName, p_dollarUnit, p_percentUnit,
						p_starUnit, false, p_hashUnit, table_);
			}
		}
	}

    /**
     * Each comma-separated name is looked up with getText; a name without a resource entry is
     * shown as written.
     */
    void interpretRowNames(String argument){
        String inner = argument.substring(ROW_NAMES_START.length(), argument.length()-1);
        StringTokenizer s_inner = new StringTokenizer(inner,",");
        int n = s_inner.countTokens();
        String[] names = new String[n];
        for (int i=0; i<n; i++){
            names[i] = s_inner.nextToken();
        }
        rowNames_ = new String[n];
        for (int i=0;i<n;i++){
            rowNames_[i] = this.getText(names[i],names[i]);
        }
    }

    /**
     * Same lookup as interpretRowNames, for the column headers.
     */
    void interpretColumnNames(String argument){
        String inner = argument.substring(COLUMN_NAMES_START.length(), argument.length()-1);
        StringTokenizer s_inner = new StringTokenizer(inner,",");
        int n = s_inner.countTokens();
        String[] names = new String[n];
        for (int i=0; i<n; i++){
            names[i] = s_inner.nextToken();
        }
        columnNames_ = new String[n];
        for (int i=0;i<n;i++){
            columnNames_[i] = this.getText(names[i],names[i]);
        }
    }
    
    /**
     * Never shrinks the grid. It returns old_ itself when old_ is already big enough, and
     * otherwise a new array copying old_. The width is taken from row 0. Example: old 2 by 3 and a
     * request for 4 by 2 gives 4 by 3, with rows 2 and 3 all null.
     */
    private Locator[][] growLocatorGrid(Locator[][] old_, int newI, int newJ) {
        Locator[][] newLocator;
        if (old_ == null) {
            newLocator = new Locator[newI][];
            for (int i = 0; i < newI; i++) {
                newLocator[i] = new Locator[newJ];
            }
        } else if (old_.length >= newI && old_[0].length >= newJ) {
            newLocator = old_;
        } else {
            int iLen = newI > old_.length ? newI : old_.length;
            int jLen = newJ > old_[0].length ? newJ : old_[0].length;
            newLocator = new Locator[iLen][];
            for (int i = 0; i < iLen; i++) {
                newLocator[i] = new Locator[jLen];
                for (int j = 0; j < jLen; j++) {
                    if (i < old_.length && j < old_[0].length) {
                        newLocator[i][j] = old_[i][j];
                    }
                }
            }
        }
        return newLocator;
    }

    /**
     * Example: "[x][0]" over a 3-element array plus "[x][1]" over a 2-element array leaves the
     * cell at row 2, column 1 null, so the grid does not count as filled.
     */
    private boolean isGridWhollyFilled(){
        boolean gridFilled = false;
        if (tableData_ != null){
            gridFilled = true; 
            for (int i=0; i<tableData_.length && gridFilled;i++){
                for (int j=0; j<tableData_[i].length && gridFilled; j++){
                    if (tableData_[i][j] == null){
                        gridFilled = false;
                    }
                }
            }
        }
        return gridFilled;
    }
    
    /**
     * A fixed integer takes precedence over a locator, whose current value must be a Number. A
     * missing count or any exception, such as a failed cast, counts as not fitting. Example: a 4
     * by 3 grid with "rowCount=5" fails.
     */
    private boolean dimensionsFit(){
        int rowD = 0,colD = 0;
        boolean doFit = true;
        try{
            if (rowCountInt_ != null)
                rowD = rowCountInt_.intValue();
            else if (rowCountLoc_ != null)
                rowD = ((Number)rowCountLoc_.getValue()).intValue();
            else
                throw new Exception();
            if (columnCountInt_ != null)
                colD = columnCountInt_.intValue();
            else if (columnCountLoc_ != null)
                colD = ((Number)columnCountLoc_.getValue()).intValue();
            else
                throw new Exception();
            if (tableData_ == null || tableData_.length < rowD || tableData_[0].length < colD){
                doFit = false;
            }
        }
        catch(Exception ex){
            doFit = false;
        }
        return doFit;
    }

    private void interpretShowAcceptButton(String argument){
        // Requires at least one character between the prefix and the final character; the value is
        // compared case-insensitively.
        if (argument.length() < SHOW_ACCEPT_BUTTON.length() + 2){
            throw new IllegalArgumentException("Error in showAcceptButton={ syntax.");
        }
        String value = argument.substring(SHOW_ACCEPT_BUTTON.length(), argument.length()-1);
        if (value.equalsIgnoreCase("true")){
            showAcceptButton_ = true;
        }
        else if (value.equalsIgnoreCase("false")){
            showAcceptButton_ = false;
        }
        else{
            throw new IllegalArgumentException("Error: showAcceptButton={ only accepts true or false");
        }
    }

    /**
     * The text between the braces is a resource key; when no resource has it, the key itself
     * becomes the button label.
     */
    private void interpretAcceptButtonLabelRessource(String argument){
        if (argument.length() < ACCEPT_BUTTON_LABEL_RESSOURCE.length() + 2){
            throw new IllegalArgumentException("Error in acceptButtonLabelRessource={ syntax.");
        }
        String ressource = argument.substring(ACCEPT_BUTTON_LABEL_RESSOURCE.length(), argument.length()-1);
        acceptButtonLabel_ = this.getText(ressource,ressource);
    }

    private void interpretCaption(String argument){
        if (argument.length() < CAPTION.length() + 2){
            throw new IllegalArgumentException("Error in caption={ syntax.");
        }
        String ressource = argument.substring(CAPTION.length(), argument.length()-1);
        String caption = this.getText(ressource,ressource);
        // The caption sits west of the table, and the two trailing spaces keep a gap between it
        // and the table.
        captionLabel_ = new JLabel(caption+"  ");
    }

    /**
     * "preferredSize=300*200" sets the width to 300 and the height to 200. There are no braces,
     * and repeated '*' separators collapse, because StringTokenizer skips empty tokens.
     */
    private void interpretPreferredSize(String argument){
        if (argument.length() < PREFERED_SIZE.length() + 1){
            throw new IllegalArgumentException("Error in preferredSize= syntax.");
        }
        String size = argument.substring(PREFERED_SIZE.length());
        StringTokenizer st = new StringTokenizer(size, "*");
        if (st.countTokens() != 2){
            throw new IllegalArgumentException("Error in preferredSize= syntax.");            
        }
        
        try{
            String s_width = st.nextToken();
            String s_height = st.nextToken();
            preferedWidth_ = Integer.parseInt(s_width);
            preferedHeight_ = Integer.parseInt(s_height);
        }
        catch(Throwable t){
            throw new IllegalArgumentException("Error in preferredSize= syntax.");                        
        }
    }
    

    protected boolean checkType(){
        return true;
    }

    /**
     * Looks in RES first, then in the context resources, and returns the id itself when neither
     * has a value; lookup exceptions are swallowed.
     */
    public String getText(String id){
        String result = null;
        try{
            result = RES.getString(id);
        } catch(Exception e){
        	// nothin happens over here
        }
        if (result == null){
            try{
                result = getContext().getResources().getText(id);
            } catch(Exception e){
            	// nothin happens over here
            }
        }
        if (result == null){
           result = id;
        }            
       return result;
   }

    /**
     * Same lookup order as getText(String), but falls back to standard; every caller in this class
     * passes the id as standard.
     */
    public String getText(String id, String standard){
        String result = null;
        try{
            result = RES.getString(id);
        } catch(Exception e){
        	// nothin happens over here	
        }
        if (result == null){
            try{
                result = getContext().getResources().getText(id);
            } catch(Exception e){
            	// nothin happens over here	
            }
        }
        if (result == null){
           result = standard;
        }            
       return result;
   }

    
	/**
	 * Returns an empty list before the model exists, so callers never get null.
	 */
	public Collection getRelatedVariables() {
		if (model_ != null){
			return model_.getRelatedVariables();
		}
		else{
			return new ArrayList();
		}
	}

 }
