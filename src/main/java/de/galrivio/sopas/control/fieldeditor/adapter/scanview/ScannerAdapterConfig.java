/*
 * Bundles the handles an adapter or controller needs: the control context, the scan data item,
 * device variables and methods for range, rotation, mirroring, teach-in and I/O state, and fixed
 * limits such as field counts and measuring distances. Four constructors serve four roles: field
 * editor adapter, scan view adapter, field editor controller and fieldset editor controller. Each
 * constructor fills the fields its role does not use with null, zero, false or a grid resolution
 * of 1, so their getters return those placeholders. Only getFieldDataByIndex, isDeviceOnline and
 * isUserAccessAllow query the device on each call.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.scanview;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.IControlProperties;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.device.api.DAArrayHelperFactory;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.IDAArrayHelper;
import de.galrivio.sopas.device.api.IDACidItem;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.utils.Assert;

import java.text.DecimalFormat;

/**
 * The only non-final fields are the adapter class name, the scan data and echo configuration
 * variables and the maximum echo count. No method in this class reassigns them after construction.
 */
public class ScannerAdapterConfig
{
    //TODO Feld in ENUM umwandeln
	/*************************************************************
	 * general context
	 ************************************************************/
    private final IDAControlContext m_context;
    private final IDACidItem m_scanData;
    /**
     * Both adapter constructors set the field limits to zero, false and a grid resolution of 1;
     * only the two controller constructors store real values.
     */
    protected final int m_maxNumberOfFields;
    protected final int m_fieldsPerFieldset;
    protected final boolean m_nestedFields;
	protected final int m_maxGridResolution;

	/*************************************************************
	 * field editor context
	 ************************************************************/ 
    private final IDAVariable m_teachInState;    
    /**
     * Evaluation case data is set by both controller constructors. The evaluation result, input,
     * output and front panel variables are set only by the fieldset editor controller and are null
     * otherwise.
     */
    private final IDAVariable m_evalCaseData;
    private final IDAVariable m_evalCaseResult;
    private final IDAVariable m_inputState;
    private final IDAVariable m_outputState;
    private final IDAVariable m_externalIOEnabled;
    private final IDAVariable m_frontPanelState;
    private final IDAVariable m_applRange;
    /**
     * Scan data configuration, echo configuration and maximum echo count come only from the two
     * adapter constructors. The controller constructors leave the first two at their default null
     * and set the echo count to null explicitly.
     */
    private IDAVariable m_scanDataConfig;
    private IDAVariable m_echoConfig;
    private IDAVariable m_numberMaxEchos;
       
    private final boolean m_isLMSxxx;
    private final int m_numberOfInputs;
    /**
     * The hardware input count is a device variable, while the hardware output count and the other
     * I/O counts are plain integers. All of them are zero or null outside the fieldset editor
     * controller.
     */
    private final IDAVariable m_numberOfHWInputs;
    private final int m_numberOfLogInputs;
    private final int m_numberOfOutputs;
    private final int m_numberOfHWOutputs;
    private final int m_numberOfLogOutputs;
    /**
     * The minimum measuring distance is a fixed integer, while the maximum is a device variable.
     * The fieldset editor controller checks once, at construction, that the maximum it reads is
     * not below the minimum.
     */
    private final int m_minMeasDistance;
    private final IDAVariable m_maxMeasDistance;     
    /**
     * Only the field editor controller constructor passes offline field parameters in; all the
     * others store null.
     */
    private final FieldData[] m_offlineFieldParam;
    /**
     * Fixed angle offset given to every constructor and returned unchanged by getViewAngleOffset.
     */
    private final double m_viewAngleOffset;
    private final IDAVariable m_mirroringActive;
    private final IDAVariable m_rotationAngle;
    private final IDAVariable m_teachinField;
    
    /**
     * The teach-in methods and the teach-in field are set only by the field editor controller. The
     * output counter reset method is set only by the fieldset editor controller, and the scan data
     * update method only by the scan view adapter constructor.
     */
    private final IDAMethod m_initTeachIn;
    private final IDAMethod m_updateScanDataMethod;
    private final IDAMethod m_startTeachInFieldContour;    
    private final IDAMethod m_startTeachInContourRef;
    private final IDAMethod m_stopTeachIn;
    private final IDAMethod m_resetOutputCounters;

	/*************************************************************
	 * general devices information and configuration 
	 ************************************************************/    
    private final IDAVariable m_maxFieldPntDist;
    /**
     * Field point distance limits and the device variant are set only by the field editor
     * controller constructor; elsewhere they are null and zero.
     */
    private final int m_minFieldPntDist;
    private final IDAVariable m_deviceVariant;
    
    /**
     * Image resource name: the scan view adapter constructor always uses "scannerDefault", and the
     * others take it as a parameter.
     */
    private final String m_scannerImageResource;

    /* Adapter */
    private String m_adapterClass;
    
    /**
     * Every constructor builds this from the context's device, so the context must not be null.
     */
    private final IDAArrayHelper m_arrayHelper;
    private final IControlProperties m_properties;
	/**
	 * Pattern giving three-digit, zero-padded field numbers in getFieldDataByIndex.
	 */
	private final static String DECIMAL_FORMAT_FOR_VARNAMES = "000";

    
    /*************************************************************
	 * constructor for field editor adapter
	 ************************************************************/     
    public ScannerAdapterConfig(String adapterClass, IDAControlContext context,
			IDAVariable scanDataConfig, IDAVariable echoConfig, IDAVariable numberMaxEchos, IDACidItem scanData,
			IDAVariable applRange, boolean isLMSxxx, IControlProperties properties, 
			IDAVariable maxMeasDistance, int minMeasDistance, IDAVariable rotationAngle, IDAVariable mirroringActive,
			double viewAngleOffset, String scannerImageResource)
    {
    	//TODO Konstruktor überarbeiten?
    	
    	m_adapterClass = adapterClass;
    	// The context must be stored before the next line, which creates the array helper from its
    	// device.
    	m_context = context;
    	m_arrayHelper = DAArrayHelperFactory.getInstance().createArrayHelper(m_context.getDevice());
    	m_scanDataConfig = scanDataConfig;
    	m_echoConfig = echoConfig;
    	m_numberMaxEchos = numberMaxEchos;
    	m_scanData = scanData;
    	// Field editor adapter role: the field limits get neutral values, with a grid resolution
    	// of 1 rather than 0, and all teach-in, I/O and evaluation handles are null.
    	m_maxNumberOfFields = 0;
    	m_fieldsPerFieldset = 0;
    	m_nestedFields = false;
    	m_maxGridResolution = 1;
    	m_teachInState = null;
    	m_applRange = applRange;
    	m_offlineFieldParam = null;
    	m_maxMeasDistance = maxMeasDistance;
    	m_minMeasDistance = minMeasDistance;
		m_rotationAngle = rotationAngle;
		m_mirroringActive = mirroringActive;
		m_isLMSxxx = isLMSxxx;
		m_teachinField = null;
		m_initTeachIn = null;
		m_startTeachInFieldContour = null;
		m_startTeachInContourRef = null;
		m_stopTeachIn = null;
		m_resetOutputCounters = null;
        m_properties = properties;
        m_evalCaseData = null;
        m_evalCaseResult = null;
        m_inputState = null;
        m_outputState = null;
        m_frontPanelState = null;
        m_numberOfInputs = 0;
        m_numberOfHWInputs = null;
        m_numberOfLogInputs = 0;
        m_numberOfOutputs = 0;
        m_numberOfHWOutputs = 0;
        m_numberOfLogOutputs = 0;
        m_externalIOEnabled = null;
        m_viewAngleOffset = viewAngleOffset;
        m_maxFieldPntDist = null;
		m_minFieldPntDist = 0;
	    m_deviceVariant = null;
        m_updateScanDataMethod = null;
	    m_scannerImageResource = scannerImageResource;
    }

    /*************************************************************
	 * constructor for scanview adapter
	 ************************************************************/
    public ScannerAdapterConfig(String adapterClass, IDAControlContext context, IDAVariable scanDataConfig, IDAVariable echoConfig, IDAVariable numberMaxEchos, IDACidItem scanData, 
    		IDAVariable applRange, boolean isLMSxxx, IControlProperties properties, 
    		IDAVariable maxMeasDistance, int minMeasDistance, IDAVariable rotationAngle, IDAVariable mirroringActive,
			double viewAngleOffset, IDAMethod updateScanDataMethod)
    {
    	// Scan view adapter role: this stores the same values as the field editor adapter
    	// constructor, except that it keeps the scan data update method and fixes the image
    	// resource.
    	m_adapterClass = adapterClass;
    	m_context = context;
    	m_arrayHelper = DAArrayHelperFactory.getInstance().createArrayHelper(m_context.getDevice());
    	m_scanDataConfig = scanDataConfig;
    	m_echoConfig = echoConfig;
    	m_numberMaxEchos = numberMaxEchos;
    	m_scanData = scanData;
        m_maxNumberOfFields = 0;
    	m_nestedFields = false;
        m_fieldsPerFieldset = 0;
		m_maxGridResolution = 1;
		m_applRange = applRange;
		m_offlineFieldParam = null;
		m_maxMeasDistance = maxMeasDistance;
    	m_minMeasDistance = minMeasDistance;	
		m_rotationAngle = rotationAngle;
		m_mirroringActive = mirroringActive;
        m_isLMSxxx = isLMSxxx;
        m_teachinField = null;
        m_teachInState = null;

        m_initTeachIn = null;
        m_startTeachInFieldContour = null;
        m_startTeachInContourRef = null;
        m_stopTeachIn = null;
        m_resetOutputCounters = null;
        m_properties = properties;
        m_evalCaseData = null;
        m_evalCaseResult = null;
        m_inputState = null;
        m_outputState = null;
        m_frontPanelState = null;
        m_numberOfInputs = 0;
        m_numberOfHWInputs = null;
        m_numberOfLogInputs = 0;
        m_numberOfOutputs = 0;
        m_numberOfHWOutputs = 0;
        m_numberOfLogOutputs = 0;
        m_externalIOEnabled = null;
        m_viewAngleOffset = viewAngleOffset;
        m_maxFieldPntDist = null;
		m_minFieldPntDist = 0;
	    m_deviceVariant = null;
        m_updateScanDataMethod = updateScanDataMethod;
	    m_scannerImageResource = "scannerDefault";
    }
    
	/*************************************************************
	 * constructor for field editor controller
	 ************************************************************/    
    public ScannerAdapterConfig(String adapterClass, IDAControlContext context, IDACidItem scanData, int maxNumberOfFields,
			int fieldsPerFieldset, boolean nestedFields, int maxGridResolution, IDAVariable teachInState, 
			IDAVariable evalCaseData, IDAVariable applRange, boolean isLMSxxx, IControlProperties properties,
			FieldData[] offlineFieldParam, IDAVariable maxMeasDistance, int minMeasDistance, IDAVariable rotationAngle, IDAVariable mirroringActive, 
			double viewAngleOffset, String scannerImageResource, IDAVariable teachinField, IDAMethod initTeachIn, 
			IDAMethod startTeachInFieldContour, IDAMethod startTeachInContourRef, IDAMethod stopTeachIn, IDAVariable maxFieldPntDist, int minFieldPntDist, 
			IDAVariable deviceVariant) 
    {    
    	/*************************************************************
    	 * general context
    	 ************************************************************/
    	m_adapterClass = adapterClass;
    	// Field editor controller role: this takes field limits, teach-in handles, field point
    	// distances and the device variant, but no scan data or echo configuration.
    	m_context = context;
    	m_arrayHelper = DAArrayHelperFactory.getInstance().createArrayHelper(m_context.getDevice());
    	m_scanData = scanData;
		m_maxNumberOfFields = maxNumberOfFields;
		m_fieldsPerFieldset = fieldsPerFieldset;
		m_nestedFields = nestedFields;
		m_maxGridResolution = maxGridResolution;
		
    	/*************************************************************
    	 * field editor context
    	 ************************************************************/
		m_teachInState = teachInState;
		m_applRange = applRange;
		m_offlineFieldParam = offlineFieldParam;
		m_maxMeasDistance = maxMeasDistance;
		m_minMeasDistance = minMeasDistance;
		m_rotationAngle = rotationAngle;
		m_mirroringActive = mirroringActive;		
		m_isLMSxxx = isLMSxxx;
        m_teachinField = teachinField;
        m_initTeachIn = initTeachIn;
        m_startTeachInFieldContour = startTeachInFieldContour;
        m_startTeachInContourRef = startTeachInContourRef;
        m_stopTeachIn = stopTeachIn;
        m_resetOutputCounters = null;
        m_properties = properties;
        m_evalCaseData = evalCaseData;
        m_evalCaseResult = null;
        m_inputState = null;
        m_outputState = null;
        m_frontPanelState = null;
        m_numberOfInputs = 0;
        m_numberOfHWInputs = null;
        m_numberOfLogInputs = 0;
        m_numberOfOutputs = 0;
        m_numberOfHWOutputs = 0;
        m_numberOfLogOutputs = 0;
        m_externalIOEnabled = null;
        m_viewAngleOffset = viewAngleOffset;
        
        /*************************************************************
		 * general devices information and configuration 
		 ************************************************************/ 
        m_maxFieldPntDist = maxFieldPntDist;
		m_minFieldPntDist = minFieldPntDist;
        m_deviceVariant = deviceVariant;
        // m_scanDataConfig and m_echoConfig are not assigned here, so they keep their default
        // null, like the explicit null for the echo count.
        m_numberMaxEchos = null;
        m_updateScanDataMethod = null;
        m_scannerImageResource = scannerImageResource;
	}

	/*************************************************************
	 * constructor for fieldset editor controller
	 ************************************************************/	
	public ScannerAdapterConfig(String adapterClass, IDAControlContext context, IDACidItem scanData, int maxNumberOfFields,
	        int fieldsPerFieldset, boolean nestedFields, int maxGridResolution, IDAVariable teachInState, 
	        IDAVariable evalCaseData, IDAVariable evalCaseResult, IDAVariable inputState, IDAVariable outputState, 
	        IDAVariable frontPanelState, IDAVariable applRange, boolean isLMSxxx, IControlProperties properties,
	        int numberOfInputs, IDAVariable numberOfHWInputs, int numberOfLogInputs, int numberOfOutputs, int numberOfHWOutputs, int numberOfLogOutputs, 
	        IDAVariable externalIOEnabled, IDAVariable maxMeasDistance, int minMeasDistance, IDAVariable rotationAngle, IDAVariable mirroringActive, 
	        double viewAngleOffset, String scannerImageResource, IDAMethod resetOutputCounters)
    {
		/*************************************************************
    	 * general context
    	 ************************************************************/		
    	m_adapterClass = adapterClass;
    	// Fieldset editor controller role: this takes evaluation results, input, output and front
    	// panel states, I/O counts and the output counter reset method, but no teach-in handles.
    	m_context = context;
    	m_arrayHelper = DAArrayHelperFactory.getInstance().createArrayHelper(m_context.getDevice());
    	m_scanData = scanData;
		m_maxNumberOfFields = maxNumberOfFields;
		m_fieldsPerFieldset = fieldsPerFieldset;
		m_nestedFields = nestedFields;
		m_maxGridResolution = maxGridResolution;
		
		/*************************************************************
    	 * field editor context
    	 ************************************************************/        
		m_teachInState = teachInState;
		m_applRange = applRange;
		m_rotationAngle = rotationAngle;
		m_mirroringActive = mirroringActive;
		m_isLMSxxx = isLMSxxx;
        m_properties = properties;
		m_evalCaseData = evalCaseData;
		m_evalCaseResult = evalCaseResult;
		m_inputState = inputState;
		m_outputState = outputState;
		m_frontPanelState = frontPanelState;
        
        // Only the total input and output counts are checked for being non-negative; the hardware
        // and logical counts are stored unchecked.
        Assert.evalAssertion(numberOfInputs >= 0);
        Assert.evalAssertion(numberOfOutputs >= 0);
		m_numberOfInputs = numberOfInputs;
		m_numberOfHWInputs = numberOfHWInputs;
		m_numberOfLogInputs = numberOfLogInputs;
        m_numberOfOutputs = numberOfOutputs;
        m_numberOfHWOutputs = numberOfHWOutputs;
        m_numberOfLogOutputs = numberOfLogOutputs;
        m_externalIOEnabled = externalIOEnabled;
		
		// Reading the maximum distance contacts the device. If that fails, the DAException is
		// printed and construction goes on without the range check. maxMeasDistance must not be
		// null here, because it is read before it is stored.
		try 
		{
			// For example, a maximum read as 4000 with a minimum of 50 passes, and 30 against 50
			// fails. intValue drops any fraction, so 49.9 is compared as 49.
			Assert.evalAssertion(maxMeasDistance.read().getNumber().intValue() >= minMeasDistance);
		}
		catch (DAException e) 
		{
			e.printStackTrace();
		}
		
		m_offlineFieldParam = null;
		m_maxMeasDistance = maxMeasDistance;
		m_minMeasDistance = minMeasDistance;
        m_teachinField = null;
        m_initTeachIn = null;
        m_startTeachInFieldContour = null;
        m_startTeachInContourRef = null;
        m_stopTeachIn = null;
        m_resetOutputCounters = resetOutputCounters;
        m_viewAngleOffset = viewAngleOffset;
        
        /*************************************************************
		 * general devices information and configuration 
		 ************************************************************/ 
    	m_maxFieldPntDist = null;
		m_minFieldPntDist = 0;
	    m_deviceVariant = null;
	    m_numberMaxEchos = null;
        m_updateScanDataMethod = null;
       
    	m_scannerImageResource = scannerImageResource;
	
	}
	
    /**
     * Looks the variable up by name on every call. The index is zero-padded to at least three
     * digits, so index 7 gives "field007" and index 42 gives "field042".
     */
    public IDAVariable getFieldDataByIndex(int index)
    {
    	// A fresh formatter on each call means no DecimalFormat state is shared between callers;
    	// DecimalFormat is not synchronized.
    	DecimalFormat formatter = new DecimalFormat(DECIMAL_FORMAT_FOR_VARNAMES);
    	return m_context.getDevice().getVariable("field" + formatter.format(index));
    }
    
    public IDAMethod getUpdateScanDataMethod()
    {
        // Set only by the scan view adapter constructor and null for every other role.
        return m_updateScanDataMethod;
    }
    
	public boolean isDeviceOnline()
	{
		// Asks the device each time, so the result follows connection changes rather than a stored
		// flag.
		return m_context.getDevice().isOnline();
	}
	
	public boolean isUserAccessAllow() 
	{
		// Compares numeric level values: any level whose intValue is at or above that of
		// AUTHORIZEDCLIENT grants access, and every lower level does not.
		return m_context.getDevice().getUserLevel().intValue() >= DAUserLevel.AUTHORIZEDCLIENT.intValue(); 
	}

	public IDAControlContext getContext() {
		return m_context;
	}

	public IDAVariable getEvalCaseData() {
		return m_evalCaseData;
	}

	public IDAVariable getEvalCaseResult() {
		return m_evalCaseResult;
	}
	
	public IDACidItem getScanData() {
		return m_scanData;
	}
	
	public IDAVariable getInputState() {
		return m_inputState;
	}
	
	public IDAVariable getOutputState() {
		return m_outputState;
	}
	
	public IDAVariable getFrontPanelState() {
		return m_frontPanelState;
	}
	
	public boolean getIsLMSxxx() {
		return m_isLMSxxx;
	}

	public IControlProperties getControlProperties() {
		return m_properties;
	}
	
	public String getAdapterClass() {
		return m_adapterClass;
	}
	
	public int getNumberOfInputs() {
		// Checked to be non-negative in the fieldset editor controller constructor and zero in
		// every other role.
		return m_numberOfInputs;
	}

	public int getNumberOfOutputs() {
		return m_numberOfOutputs;
	}
	
    public FieldData[] getOfflineFieldParam()
    {
        // Returns the stored array itself, not a copy, so any change a caller makes is seen by
        // every other user of this config.
        return m_offlineFieldParam;
    }

	public IDAVariable getMaxMeasDistance() {	    
		return m_maxMeasDistance;
	}

	public int getMinMeasDistance() {	    
		return m_minMeasDistance;
	}

	public IDAVariable getMirroringState() {
		return m_mirroringActive;
	}

	public IDAVariable getRotationAngle() {
		return m_rotationAngle;
	}

	public IDAMethod getStartTeachInFieldContour() {
		// Null unless this config was built by the field editor controller constructor.
		return m_startTeachInFieldContour;
	}
	
	public IDAMethod getInitTeachIn() {
		return m_initTeachIn;
	}

	public IDAMethod getStartTeachInContourRef() {
		return m_startTeachInContourRef;
	}

	public IDAMethod getStopTeachIn() {
		return m_stopTeachIn;
	}

	public IDAVariable getTeachinField() {
		return m_teachinField;
	}

	public IDAVariable getApplRange() {
        return m_applRange;
    }

	public IDAArrayHelper getArrayHelper() {
		// Returns the same helper on every call, created for the context's device at construction.
		return m_arrayHelper;
	}

	public IDAMethod getResetOutputCounters() {
		// Null unless this config was built by the fieldset editor controller constructor.
		return m_resetOutputCounters;
	}

	public IDAVariable getNumberOfHWInputs() {
		// Returns a device variable to be read, unlike getNumberOfHWOutputs, which returns a fixed
		// count.
		return m_numberOfHWInputs;
	}
	
	public int getNumberOfHWOutputs() {
		return m_numberOfHWOutputs;
	}
	
	public int getNumberOfLogInputs() {
		return m_numberOfLogInputs;
	}

	public int getNumberOfLogOutputs() {
		return m_numberOfLogOutputs;
	}
	
	public IDAVariable getExternalIOEnabled() {
		return m_externalIOEnabled;
	}

	public IDAVariable getScanDataConfig() {
		// Null in both controller configs, because neither controller constructor assigns it.
		return m_scanDataConfig;
	}
	
	public IDAVariable getEchoConfig() {
		return m_echoConfig;
	}
	
	public IDAVariable getNumberMaxEchos() {
		return m_numberMaxEchos;
	}
		
	 public double getViewAngleOffset()
	{
	    return m_viewAngleOffset;
	}

	public int getMaxNumberOfFields() {
		return m_maxNumberOfFields;
	}

	public IDAVariable getMaxFieldPntDist() {
		return m_maxFieldPntDist;
	}

	public int getMinFieldPntDist() {
		return m_minFieldPntDist;
	}

	public IDAVariable getDeviceVariant() {
		return m_deviceVariant;
	}

	public int getMaxGridResolution() {
		// 1 in both adapter configs; otherwise the value passed to the controller constructor.
		return m_maxGridResolution;
	}

	public int getFieldsPerFieldset() {
		return m_fieldsPerFieldset;
	}
	
	public boolean isFieldsetNested() {
		return m_nestedFields;
	}

	public IDAVariable getTeachInState() {
		return m_teachInState;
	}
    
	public String getScannerImageResource()
	{
	    return m_scannerImageResource;
	}
}
