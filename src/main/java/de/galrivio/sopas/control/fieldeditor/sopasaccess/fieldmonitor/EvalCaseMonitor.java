package de.galrivio.sopas.control.fieldeditor.sopasaccess.fieldmonitor;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.icc.IDAMessageConsumer;
import de.galrivio.sopas.control.api.icc.IDAMessageProducer;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.FieldBaseAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.FieldStateMessageProducer;
import de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor.FieldEvalController;
import de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor.FieldEvalModel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor.FieldEvalPanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.MirroringActiveMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.RotationAngleMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.CIDStoredProperties;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.ControlPropertiesHelper;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.IControlProperties;
import de.galrivio.sopas.control.fieldeditor.sopasaccess.scanview.AbstractScanView;
import de.galrivio.sopas.device.api.DADeviceListener;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDAVariable;

/**
 * Scan view control monitoring the evaluation cases of a device.
 */
public class EvalCaseMonitor extends AbstractScanView {

	/** Key of the configuration item. */
	public static final String MAXFIELDNUM = "KEY_MAX_FIELD_NUM";
	/** Key of the configuration item. */
	public static final String FIELDS_PER_FIELDSET = "KEY_FIELDS_PER_FIELDSET";
	/** Key of the configuration item. */
	public static final String NESTEDFIELDS = "KEY_NESTED_FIELDS";
	/** Key of the configuration item. */
	public static final String MAXGRIDRESOLUTION = "KEY_MAX_GRID_RESOLUTION";
	/** Key of the configuration item. */
	public static final String TEACHINSTATE = "KEY_TEACHIN_STATE";
	/** Key of the configuration item. */
	public static final String EVALCASEPARAM = "KEY_EVALCASEPARAM";
	/** Key of the configuration item. */
	public static final String EVALCASERESULT = "KEY_EVALCASERESULT";
	/** Key of the configuration item. */
	public static final String INPUTSTATE = "KEY_INPUTSTATE";
	/** Key of the configuration item. */
	public static final String OUTPUTSTATE = "KEY_OUTPUTSTATE";
	/** Key of the configuration item. */
	public static final String FRONTPANELSTATE = "KEY_FRONTPANELSTATE";
	/** Key of the configuration item. */
	public static final String NUMBER_OF_INPUTS = "KEY_NUMBER_OF_INPUTS";
	/** Key of the configuration item. */
	public static final String NUMBER_OF_HW_INPUTS = "KEY_NUMBER_OF_HW_INPUTS";
	/** Key of the configuration item. */
	public static final String NUMBER_OF_LOG_INPUTS = "KEY_NUMBER_OF_LOG_INPUTS";
	/** Key of the configuration item. */
	public static final String NUMBER_OF_OUTPUTS = "KEY_NUMBER_OF_OUTPUTS";
	/** Key of the configuration item. */
	public static final String NUMBER_OF_HW_OUTPUTS = "KEY_NUMBER_OF_HW_OUTPUTS";
	/** Key of the configuration item. */
	public static final String NUMBER_OF_LOG_OUTPUTS = "KEY_NUMBER_OF_LOG_OUTPUTS";

	/** Key of the configuration item. */
	public static final String EXTERNAL_IO_ENABLED = "KEY_EXTERNAL_IO_ENABLED";

	/** <code>JPanel</code> to display the current field data. */
	protected FieldEvalPanel m_evalCaseMonitor;
	
	/** <code>FieldEvalController</code> for this control. */
	private FieldEvalController m_controller;
	
	/** The <code>IDAControlContext</code> given by initialize method. */
	private IDAControlContext m_context = null;
	
	/** The adapterClass-property is used for dynamic definition at runtime. */
	private String m_adapterClass = "";

	/** temporary storage of <code>de.galrivio.sopas.device.api.IDADevice</code> */
	private IDADevice m_device;
	
	/** Listener. Will be added to the <code>IDADevice</code>-object. */
	private DeviceListener m_deviceListener;
	/** Listener on message. Will be added to the <code>IDAMessageConsumer</code>-object. */
	private RotationAngleMessageListener m_rotationAngleMessageListener;
	/** Listener on message. Will be added to the <code>IDAMessageConsumer</code>-object. */
	private MirroringActiveMessageListener m_mirroringActiveMessageListener;

	private IDAMessageConsumer m_consumer;
	
	private IDAMessageProducer m_producer;

	/**
	 * Only for internal use!<br>
	 * Standard-constructor.
	 */
	public EvalCaseMonitor() {
		super();
		m_evalCaseMonitor = null;
		m_device = null;
	}

	/**
	 * @see de.galrivio.sopas.control.api.IDAControl#initialize(IDAControlContext)
	 */
	@Override
	public void initialize(IDAControlContext context) {

		// Must run first: the base class starts the model event worker and reads the scan data,
		// application range, rotation angle, mirroring, max distance and image resource that the
		// adapter configuration and panel below depend on.
		super.initialize(context);

		m_context = context;
		// properties stored for the current device
		CIDStoredProperties properties = new CIDStoredProperties(getContext().getDevice());
		
		// Null when the configuration has no scanner adapter entry; the value is passed on to the
		// adapter configuration unchanged.
		m_adapterClass = (String) (m_context.getConfiguration().getProperties()
				.get(SCANNER_ADAPTER));
		
		// Input and output state may come back null here; the completeness checks below then
		// switch the inputs or outputs off entirely.
		IDAVariable inputStateVar = ControlPropertiesHelper.readVariableByProperty(m_context, INPUTSTATE, false);
		IDAVariable outputStateVar = ControlPropertiesHelper.readVariableByProperty(m_context, OUTPUTSTATE, false);
		IDAVariable frontPanelStateVar = ControlPropertiesHelper.readVariableByProperty(m_context, FRONTPANELSTATE);
		IDAVariable evalCaseResultVar = ControlPropertiesHelper.readVariableByProperty(m_context, EVALCASERESULT);
		IDAVariable evalCaseParamVar = ControlPropertiesHelper.readVariableByProperty(m_context, EVALCASEPARAM);
		// Looked up by this fixed method name, not through a configuration key.
		IDAMethod resetOutputCounterMethod = ControlPropertiesHelper.readMethodByName(m_context, "mResetOutputCounter");

		IDAVariable hwInputsVar = ControlPropertiesHelper.readVariableByProperty(m_context,
			NUMBER_OF_HW_INPUTS, false);
		// Falls back to an offset of 0 when the property is not set.
		double rotationAngleOffset = ControlPropertiesHelper.readFloatProperty(m_context, ROTATIONANGLEOFFSET, false, 0);
		int width = 0;
		int mask  = 0;
		int yoff  = 0;
		int xoff  = 0;
		int logicalInputsOffset = 0;
    int scaleFactor = 1;

		int scannerNumberOfInputs = 0;
		int scannerNumberOfHWInputs = 0;
		int scannerNumberOfOutputs = 0;
		int scannerNumberOfHWOutputs = 0;
		

		// NUMBER_OF_INPUTS = #input available on scanner device (max. number!)
		int numberOfInputs = ControlPropertiesHelper.readIntProperty(m_context, NUMBER_OF_INPUTS, false,0); 
		// NUMBER_OF_LOG_INPUTS = #inputs supported by scanner (firmware)
		int scannerNumberOfLogInputs = 0;

		// NUMBER_OF_OUTPUTS = #outputs supported by scanner
		int numberOfOutputs = ControlPropertiesHelper.readIntProperty(m_context, NUMBER_OF_OUTPUTS, false,0);
		// NUMBER_OF_LOG_OUTPUTS = #outputs supported by scanner (firmware)
		int scannerNumberOfLogOutputs = 0;
		// NUMBER_OF_HW_OUTPUTS = #physical outputs available on scanner device
		int numberOfHWOutputs = ControlPropertiesHelper.readIntProperty(m_context, NUMBER_OF_HW_OUTPUTS, false,0);

		// KEY_MAX_FIELD_NUM = max. number of field-configurations
		int maxFieldNum = ControlPropertiesHelper.readIntProperty(m_context, MAXFIELDNUM);

		// KEY_FIELDS_PER_FIELDSET = number of fields in a fieldset
		int fieldsPerFieldUnit = ControlPropertiesHelper.readIntProperty(m_context, FIELDS_PER_FIELDSET, false,1);

		// KEY_NESTED_FIELDS = flag if fields could be nested
		boolean nestedFields = ControlPropertiesHelper.readBooleanProperty(m_context, NESTEDFIELDS, false,false);

		// use default value for a device, that not supports a fieldset
		if (fieldsPerFieldUnit == 0) {
			// A device without fieldsets reports 0 fields per set. Each field is then treated as
			// its own one-field unit, and nesting is turned off because there is nothing to nest.
			fieldsPerFieldUnit = 1;
			nestedFields = false;
		}

		IDAVariable teachInStateVar = ControlPropertiesHelper.readVariableByProperty(m_context, TEACHINSTATE, false);

		// KEY_MAX_GRID_RESOLUTION = max. sizeX, sizeY-Resolution of a fieldset
		int maxGridResolution = ControlPropertiesHelper.readIntProperty(m_context, MAXGRIDRESOLUTION, false,1);

		// KEY_EXTERNAL_IO_ENABLED = if the external IO is enabled
		IDAVariable externalIoEnabledVar = ControlPropertiesHelper.readVariableByProperty(m_context,
				EXTERNAL_IO_ENABLED);

		m_device = getContext().getDevice();
		// Removed again in terminate(); the listener forwards online and user level changes to the
		// controller.
		m_device.addDeviceListener(m_deviceListener = new DeviceListener());
		
		// Released in terminate(); the consumer below uses the same channel, so this view's own
		// messages travel on it too.
		m_producer = m_context.getMessageCenter().obtainMessageProducer(ICCCHANNELID_SCANVIEW);
		FieldStateMessageProducer fieldStateMessageProducer =  new FieldStateMessageProducer(m_producer, null); 

			// inputs/outputs are only used if completely configured
			if ((hwInputsVar == null) 
				|| (numberOfInputs == 0) 
				|| (inputStateVar == null) ) {
				// Inputs are all or nothing. For example, numberOfInputs 4 with no input state
				// variable leaves 0 inputs and no variables, so the adapter never sees a half
				// configuration.
				hwInputsVar = null;
				inputStateVar = null;
				numberOfInputs = 0;
				scannerNumberOfLogInputs = 0;
			}
			// Same rule for outputs: any missing piece clears every output setting.
			if ((numberOfHWOutputs == 0)
			|| (numberOfOutputs == 0)
			|| (outputStateVar == null)) {
				numberOfHWOutputs = 0;
				outputStateVar = null;
				numberOfOutputs = 0;
				scannerNumberOfLogOutputs = 0;
			}
			// Arguments are positional, so their order must match the FieldBaseAdapterConfig
			// constructor. isLMSxxxByArgument throws unless the ISLMSXXX entry is exactly "TRUE"
			// or "FALSE".
			FieldBaseAdapterConfig adapterConfig = 
				new FieldBaseAdapterConfig(m_adapterClass, m_context,
						m_scandata,
						maxFieldNum, fieldsPerFieldUnit, nestedFields, maxGridResolution,
						teachInStateVar, evalCaseParamVar, evalCaseResultVar,
						inputStateVar, outputStateVar, frontPanelStateVar,
						m_applRange, isLMSxxxByArgument(ISLMSXXX), properties,
						numberOfInputs, hwInputsVar,
						scannerNumberOfLogInputs, numberOfOutputs,
						numberOfHWOutputs, scannerNumberOfLogOutputs, externalIoEnabledVar,
						m_maxMeasDistance, 0, 
            m_rotationAngle, m_mirroringActive, rotationAngleOffset, m_scannerImageResource, resetOutputCounterMethod);
			
			
			// Overridable hook; the same model goes to the controller and to the panel.
			FieldEvalModel fieldEvalModel = createModel(adapterConfig);
			
			m_controller = new FieldEvalController(fieldEvalModel, fieldStateMessageProducer);
			// Removed in terminate() through the same getControlStateListener() call.
			this.m_context.addControlStateListener(m_controller.getControlStateListener());
			
			m_consumer = m_context.getMessageCenter().obtainMessageConsumer(ICCCHANNELID_SCANVIEW);
			m_rotationAngleMessageListener = new RotationAngleMessageListener(m_controller);
			m_mirroringActiveMessageListener = new MirroringActiveMessageListener(m_controller);
			// Rotation angle and mirroring messages on the scan view channel are forwarded to the
			// controller; both listeners are removed before the consumer is released.
			m_consumer.addMessageListener(m_rotationAngleMessageListener);
			m_consumer.addMessageListener(m_mirroringActiveMessageListener);
			
			// Assigns m_evalCaseMonitor, which setDimension() below adds to the main panel; an
			// override must assign it as well.
			createPanel(properties, adapterConfig, fieldEvalModel, m_controller);
			
			// Events are switched on only after model, controller and panel exist; terminate() and
			// terminateVariables() switch them off again.
			m_controller.getScannerAdapter().setApplRangeEvent(true);
			m_controller.getScannerAdapter().setFieldDataEvents(true);
			m_controller.getScannerAdapter().setMonitoringEvents(true);
			
			// activate the background fields 1 to 3
			m_controller.activateBackgroundField(1, true);
			m_controller.activateBackgroundField(2, true);
			m_controller.activateBackgroundField(3, true);
			// Closes the selection after all three background fields have been activated.
			m_controller.endBackgroundFieldSelection();

		setDimension(m_evalCaseMonitor);

	}

	/**
	 * Create the model for this controller based on the specified adapter configuration
	 * @param adapterConfig the adapter configuration
	 * @return the new model
	 */
	protected FieldEvalModel createModel(ScannerAdapterConfig adapterConfig) {
		// Subclasses can return a specialised model; it is created before the controller and the
		// panel.
		return new FieldEvalModel(true, adapterConfig);
	}

	/**
	 * Create the panel for this controller which will be added to the component
	 * of this view
	 * @param properties the stored properties
	 * @param adapterConfig the adapter configuration
	 * @param fieldEvalModel the model
	 * @param fieldEvalController the controller
	 */
	protected void createPanel(IControlProperties properties, FieldBaseAdapterConfig adapterConfig, FieldEvalModel fieldEvalModel, FieldEvalController fieldEvalController) {
		// Uses the base class worker, so this must only be called after super.initialize().
		m_evalCaseMonitor = new FieldEvalPanel(	fieldEvalModel, 
				fieldEvalController, 
				adapterConfig,
				properties,
				getModelEventWorker());
	}

	/**
	 * terminates all variables before the condition changes possibility will be removed
	 */
	@Override
	protected void terminateVariables() {
		// The controller is null if initialize() did not get that far, or after terminate().
		if (null != m_controller) {
            m_controller.getScannerAdapter().setApplRangeEvent(false);
            m_controller.getScannerAdapter().setFieldDataEvents(false);
            m_controller.getScannerAdapter().setMonitoringEvents(false);
            m_controller.getScannerAdapter().setScanEnabled(false);  
        }
		// Device events are stopped before the base class tears down the variables.
		super.terminateVariables();
	}
	
	/**
	 * @see de.galrivio.sopas.control.api.DAControl#terminate()
	 */
	@Override
	public void terminate() {
        if (null != m_controller) {
            m_controller.getScannerAdapter().setApplRangeEvent(false);
            m_controller.getScannerAdapter().setFieldDataEvents(false);
            m_controller.getScannerAdapter().setMonitoringEvents(false);
            m_controller.getScannerAdapter().setScanEnabled(false);  
        }
		// Listeners and ICC endpoints are released in the reverse order of their setup in
		// initialize().
		this.m_context.removeControlStateListener(m_controller.getControlStateListener());
		m_device.removeDeviceListener(m_deviceListener);
		m_context.getMessageCenter().releaseMessageProducer(this.m_producer);
		m_consumer.removeMessageListener(m_rotationAngleMessageListener);
		m_consumer.removeMessageListener(m_mirroringActiveMessageListener);
		m_context.getMessageCenter().releaseMessageConsumer(this.m_consumer);
		// Null if the panel was never created or terminate() already ran.
		if (m_evalCaseMonitor != null) {
			this.getComponent().remove(m_evalCaseMonitor);
			m_evalCaseMonitor.terminate();
		}
		m_controller = null;
		m_evalCaseMonitor = null;
		// Called last so the model event worker stops only after the panel has been terminated.
		super.terminate();
	}

	/**
	 * Listener on <code>IDADevice</code>
	 */
	class DeviceListener extends DADeviceListener {
		/**
		 * @see de.galrivio.sopas.device.api.DADeviceListener#onlineChanged(IDADevice, boolean)
		 */
		@Override
		public void onlineChanged(IDADevice device, boolean online) {
			m_controller.scannerStateChanged(online);
		}

		/**
		 * Grants user access from the authorized client level on.
		 */
		public void userLevelChanged(IDADevice device, DAUserLevel level) {
			// AUTHORIZEDCLIENT and every higher level grant access; any lower level revokes it.
			if (level.intValue() >= DAUserLevel.AUTHORIZEDCLIENT.intValue())
				m_controller.userAccessChanged(true);
			else
				m_controller.userAccessChanged(false);
		}
	}
	
	

}
