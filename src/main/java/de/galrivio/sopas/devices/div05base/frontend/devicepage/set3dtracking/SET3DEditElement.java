/*
 * Reads tracking parameters from a device, turns them into a shared SET3DSettings object and
 * builds a Swing panel holding a toolbar, a 3D view, a scrollbar and a result table. The framework
 * lifecycle drives it: initializeVariables resolves the configured device variables, and
 * initializeControl reads their values asynchronously and only builds the view once they arrive.
 * registerEvents subscribes to the event variables, and updateData converts their changes into
 * maps for the event handler. Settings are loaded from and saved to a per-device folder under the
 * working directory, and terminateControl saves them and stops the view parts.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DADeviceListener;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SET3DEditElement extends DAControl {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the data description in the properties of the data element.
	 */

	public static final String KEY_PARAM_VOLUME_EVENT = "ParamVMDResult";
	public static final String KEY_PARAM_GEOMETRY_EVENT = "ParamGeomEvent";
	public static final String KEY_PARAM_BARCODE_EVENT = "ParamBarcodeEvent";
	public static final String KEY_PARAM_INC_LENGTH = "ParamIncLength";
	public static final String KEY_PARAM_ENC_SYSINC_DIV = "ParamEncToSysIncDiv";
	public static final String KEY_PARAM_BELTSPEED = "ParamBeltspeed";
	public static final String KEY_PARAM_AREA_LEFT = "ParamAreaLeft";
	public static final String KEY_PARAM_AREA_RIGHT = "ParamAreaRight";
	public static final String KEY_PARAM_SYS_INCR_RES = "ParamSysIncrRes";
	public static final String DEVICE_NAME = "DeviceName";
	
	
	/**
	 * Device variables resolved from the configuration; any of them may stay null, and a null one
	 * is skipped when reading, registering and unregistering.
	 */
	private IDAVariable m_parameterVolumeEvent = null;
	private IDAVariable m_parameterGeometryEvent = null;
	private IDAVariable m_parameterBarcodeEvent = null;
	private IDAVariable m_parameterIncLength = null;
	private IDAVariable m_parameterEnc2SysIncDiv = null;
	private IDAVariable m_parameterBeltspeed = null;
	private IDAVariable m_parameterAreaLeft = null;
	private IDAVariable m_parameterAreaRight = null;
	private IDAVariable m_parameterSysIncrRes = null;
	
	private DAVariableListener m_varListener = null;
	private OnlineDeviceListener m_DevOnlineListener = null;

	private SET3DDefaultEventHandler eventHandler = null;
	private SET3DSettings settings = null;
	private SET3DVRview canvas3D = null;
	private SET3DControls cont = null;
	private SET3DTable table = null;

	// standard Java GUI: Panel placed on the context's surface
	private JPanel m_mainpanel = null;

	// the configuration values used for this control
	//  - incrementLength: distance between two scan lines on the object (mm)
	//  - enc2SysIncDiv: ratio of encoder resolution to system-increment
	//  - sysIncrRes: resolution of the system-increment (nanometer)
	private double m_incLength;
	private double m_enc2SysIncDiv;
	private float m_sysIncrRes;
	/**
	 * Stays -1 when no belt speed was read, which readValuesToSettings treats as not available.
	 */
	private float m_beltSpeed;
	/**
	 * Area edges as read from the device; they are only scaled by 1/1000 inside updateBand.
	 */
	private float m_bandLeft;
	private float m_bandRight;
	/**
	 * One column by four rows, matching the four rows buildControl fills.
	 */
	private final Dimension gridSize = new Dimension(1, 4);
	/**
	 * Extended once with the lower-case device name when the first read result arrives, then
	 * combined with user.dir to load and save the settings file.
	 */
	private String m_saveSettingsRelativePath = File.separator + "data" + File.separator + "devices" + File.separator;
	/**
	 * Empty until the first read result, so later refreshes do not append the device name to the
	 * settings path a second time.
	 */
	private String m_deviceName = "";

	public SET3DEditElement()
	{
		super();
	}
	
	public JComponent getComponent()
	{
		return m_mainpanel;
	}
	
	protected void initializeVariables()
	{
		super.initializeVariables();
		// readVarForSettings relies on the variables resolved here; a field left null is never
		// read.
		extractValuesFromArguments();
	}

	protected void initializeControl()
	{
		super.initializeControl();
		// The panel exists before the asynchronous read finishes, so getComponent and the error
		// dialog have it; it stays empty until buildControl runs.
		m_mainpanel = new JPanel();
		// Passing true builds the view once the values arrive; in this class only this call passes
		// true.
		readVarForSettings(true);
	}

	/**
	 * reads the persisted and readable data from the device
	 * the data is than used to initialize the 3D control
	 * @param buildCtrl - set true to build the complete control
	 */
	protected void readVarForSettings(final boolean buildCtrl)
	{

		//read data from the device
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<HashMap<String, IDANode>>() {

				// Collects raw nodes keyed by variable name; any read failure, including the
				// DeviceIdent read, ends the task and reaches handleResult as the exception.
				protected HashMap<String, IDANode> doWork( IDAProgressProvider progress)
					throws Exception {
					HashMap<String, IDANode> retMap = new HashMap<String, IDANode>();
					if (null != m_parameterIncLength)
					{
						retMap.put(m_parameterIncLength.getName(), m_parameterIncLength.read());
					}
					if (null != m_parameterEnc2SysIncDiv)
					{
						retMap.put(m_parameterEnc2SysIncDiv.getName(), m_parameterEnc2SysIncDiv.read());
					}
					if (null != m_parameterSysIncrRes)
					{
						retMap.put(m_parameterSysIncrRes.getName(), m_parameterSysIncrRes.read());
					}
					if (null != m_parameterBeltspeed)
					{
						retMap.put(m_parameterBeltspeed.getName(), m_parameterBeltspeed.read());
					}
					// The area edges are read only as a pair, which is also how handleResult and
					// readValuesToSettings use them.
					if (null != m_parameterAreaLeft && null != m_parameterAreaRight)
					{
						retMap.put(m_parameterAreaLeft.getName(), m_parameterAreaLeft.read());
						retMap.put(m_parameterAreaRight.getName(), m_parameterAreaRight.read());
					}
					
					// Read unconditionally; its Name child becomes the name of the settings
					// folder.
					retMap.put(DEVICE_NAME, getContext().getDevice().getVariable("DeviceIdent").read());
					
					return retMap;
				}

				protected void handleResult(HashMap<String, IDANode> result, Exception ex) {

					if (ex != null) {
						// the view is not built without the device's values
						ex.printStackTrace();
						JOptionPane.showMessageDialog(m_mainpanel, ex.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
					} else {
						// Kept when DeviceIdent yields no name, so the settings then go to an
						// "unknown" folder.
						String l_deviceName = "unknown";
				        // A type or path error stops the remaining conversions, but values already
				        // set are kept and the settings are still built below.
				        try {
							if (null != m_parameterIncLength && result.containsKey(m_parameterIncLength.getName()))
							{
								m_incLength = result.get(m_parameterIncLength.getName()).getNumber().doubleValue();
							}
							if (null != m_parameterEnc2SysIncDiv && result.containsKey(m_parameterEnc2SysIncDiv.getName()))
							{
								m_enc2SysIncDiv = result.get(m_parameterEnc2SysIncDiv.getName()).getNumber().doubleValue();
							}
							if (null != m_parameterSysIncrRes && result.containsKey(m_parameterSysIncrRes.getName()))
							{
								m_sysIncrRes = result.get(m_parameterSysIncrRes.getName()).getNumber().floatValue();
							}
							// the beltspeed parameter can exist as number or struct
							if (null != m_parameterBeltspeed && result.containsKey(m_parameterBeltspeed.getName()))
							{
								// Example: a struct whose Value is 2500 gives a belt speed of 2.5,
								// while a plain number is used as it is.
								IDANode beltspeedNode = result.get(m_parameterBeltspeed.getName());
								
								// belt speed is a number
								if (beltspeedNode.isNumber())
								{
									m_beltSpeed = beltspeedNode.getNumber().floatValue();
								}
								// belt speed is a struct
								else
								{
									// the struct value is scaled by 1/1000
									m_beltSpeed = beltspeedNode.getChild("Value").getNumber().floatValue() / 1000;
								}
								
							}
							// no beltspeed available
							else
							{
								// Marks the belt speed as unavailable for readValuesToSettings.
								m_beltSpeed = -1;
							}
							if (null != m_parameterAreaLeft && null != m_parameterAreaRight)
							{
								// Both entries exist here because doWork reads the pair whenever
								// both variables are set.
								m_bandLeft = result.get(m_parameterAreaLeft.getName()).getNumber().floatValue();
								m_bandRight = result.get(m_parameterAreaRight.getName()).getNumber().floatValue();
							}
							if (result.containsKey(DEVICE_NAME))
							{
								l_deviceName = result.get(DEVICE_NAME).getChild("Name").getString();
							}
						} catch (DAInvalidTypeException e) {
							e.printStackTrace();
						} catch (DAInvalidPathException e) {
							e.printStackTrace();
						}
						
						if (m_deviceName.isEmpty()) {
							// Example: a device named "Unit" gives user.dir followed by data,
							// devices and unit, joined with the platform separator.
							m_saveSettingsRelativePath += l_deviceName.toLowerCase() + File.separator;
							m_deviceName = l_deviceName;
						} 
						
						// load previously saved settings (if any, otherwise default); a refresh keeps the
						// settings object the view and the options work on
						if (settings == null)
							settings = new SET3DFileIO().openSettings(System.getProperty("user.dir") + m_saveSettingsRelativePath);
						// Falls back to default settings when openSettings returned null.
						if (settings == null)
							settings = new SET3DSettings();
						
						// Runs on every read, so device values overwrite the ones loaded from
						// file.
						readValuesToSettings();
						
						
						if(buildCtrl) {
							buildControl();						
						}
					}
				}
			});
	}//readVarForSettings
	
	/**
	 * Creates all components and measure levels used for the control
	 */
	private void buildControl() {
		
		//The 3D window
		canvas3D = new SET3DVRview(settings);
		
		//Datastructure for incmming events
		eventHandler = new SET3DDefaultEventHandler(canvas3D, settings);
		
		//control
		cont = new SET3DControls(canvas3D, eventHandler, settings, this);
		
		// The controls start in the offline state before the real online flag is applied a few
		// lines below.
		cont.getStateManager().setState( "START_OFFLINE" );
		
		/* Device Listener -->> May be used to check the state of the client sensor */
		m_DevOnlineListener = new OnlineDeviceListener();
		// Registered before the initial deviceOnline call, so later online changes are forwarded
		// to the controls; terminateControl removes it.
		getContext().getDevice().addDeviceListener(m_DevOnlineListener);
		
		cont.deviceOnline(getContext().getDevice().isOnline());
	
		//Table
		table = new SET3DTable(settings, cont.standartToolbar);
		JScrollPane tableScroller = new JScrollPane(table);
		
		// The table observes the view so it follows the changes the view reports.
		canvas3D.addObserver(table);
		
		m_mainpanel.setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		// Single column, with each component filling its cell in both directions.
		c.fill = GridBagConstraints.BOTH;
		
		// Zero preferred and minimum sizes let the layout decide the canvas size, capped at twice
		// settings.canvaswidth in width and 500 in height.
		canvas3D.getCanvas3d().setMaximumSize(new Dimension(settings.canvaswidth*2,500));
		canvas3D.getCanvas3d().setPreferredSize(new Dimension(0,0));
		canvas3D.getCanvas3d().setMinimumSize(new Dimension(0,0));
		
		table.setPreferredScrollableViewportSize(new Dimension(0,18));
		
		//Standart Toolbar
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		m_mainpanel.add(cont.standartToolbar, c);
		
		//Canvas3D
		c.gridy = 1;
		c.weightx = 1;
		// Only the canvas row has vertical weight, so it takes all the extra height of the panel.
		c.weighty = 1;
		m_mainpanel.add(canvas3D.getCanvas3d(), c);
		
		//Horizontal bar
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 0;
		m_mainpanel.add(cont.sbHorizontal, c);
		
		//Table
		c.gridy = 3;
		c.weightx = 1;
		c.weighty = 0;
		m_mainpanel.add(tableScroller, c);
	}
	
	/**
	 * Looks up the device variables named in the configuration properties.
	 */
	public void extractValuesFromArguments() {

		// ParamIncLength
		String param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_INC_LENGTH);
		// The first five lookups pass the property value even when it is absent; the last four
		// skip the lookup and leave the field null.
		m_parameterIncLength = getContext().getDevice().getVariable(param);
		
		// ParamEncToSysIncDiv
		param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_ENC_SYSINC_DIV);
		m_parameterEnc2SysIncDiv = getContext().getDevice().getVariable(param);
		
		// ParamBeltspeed
		param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_BELTSPEED);
		m_parameterBeltspeed = getContext().getDevice().getVariable(param);
		
		// ParamAreaLeft
		param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_AREA_LEFT);
		m_parameterAreaLeft = getContext().getDevice().getVariable(param);

		// ParamAreaRight
		param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_AREA_RIGHT);
		m_parameterAreaRight = getContext().getDevice().getVariable(param);

		// ParamVMDResult
		param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_VOLUME_EVENT);
		// Without this property no volume event is registered and volumeIsAvailable becomes false.
		if (param != null)
		{
			m_parameterVolumeEvent = getContext().getDevice().getVariable(param);
		}

		// ParamBarcodeEvent
		param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_BARCODE_EVENT);
		if (param != null)
		{
			m_parameterBarcodeEvent = getContext().getDevice().getVariable(param);
		}

		// ParamGeomEvent
		param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_GEOMETRY_EVENT);
		if (param != null)
		{
			m_parameterGeometryEvent = getContext().getDevice().getVariable(param);
		}

		// ParamSysIncrRes
		param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_SYS_INCR_RES);
		if (param != null)
		{
			m_parameterSysIncrRes = getContext().getDevice().getVariable(param);
		}
	}
	
	/**
	 * Gets the grid size Dimension(1, 4).
	 */
	public Dimension getGridSize() {
		// Returns the same instance on every call, so a caller that changes it changes this
		// control's grid size.
		return gridSize;
	}
	
	/**
	 * Every incoming event will call this function.
	 * A struct is splited into elements with property NUMBER,
	 * then the values are written into the elements.
	 * These then can be handled one by one step.
	 */
	public void updateData(IDAVariable variable, IDANode newNode) {
		// Struct nodes carry the three event records and the belt speed struct; number nodes carry
		// a plain belt speed or an area edge.
		if (newNode.isStruct()) {
			try {
				if (variable.equals(m_parameterGeometryEvent)) {
					Map<String, Object> event = new HashMap<String, Object>();
					event.put("diObjectIndex", newNode.getChild("diObjectIndex").getNumber().intValue());
					event.put("iNumPoints", newNode.getChild("iNumPoints").getNumber().shortValue());
				
					IDANode childStruct = newNode.getChild("polyPoints");
					// Sized by the array's maximum length, and every slot up to it is read and
					// stored regardless of iNumPoints.
					HashMap<String,Object>[] array = new HashMap[childStruct.getArrayAttributes().getMaxLength()];

					HashMap<String, Object> subStruct;
					for (int i=0; i<childStruct.getArrayAttributes().getMaxLength(); i++) {
						subStruct = new HashMap<String, Object>();
						// Array elements are addressed by their index used as a child name: "0",
						// "1" and so on.
						subStruct.put("diX", childStruct.getChild(String.valueOf(i)).getChild("diX").getNumber().intValue());
						subStruct.put("diY", childStruct.getChild(String.valueOf(i)).getChild("diY").getNumber().intValue());
						subStruct.put("diZ", childStruct.getChild(String.valueOf(i)).getChild("diZ").getNumber().intValue());
						array[i] = subStruct;
					}
					event.put("polyPoints", array);
					// polygon event
					eventHandler.putEvent(0, event);
			  } else if (variable.equals(m_parameterVolumeEvent)) {
					Map<String, Object> event = new HashMap<String, Object>();
					event.put("diVMDIndex",    newNode.getChild("diVMDIndex").getNumber().intValue()); 
					event.put("diObjectID",    newNode.getChild("diObjectID").getNumber().intValue());
					event.put("fVMDLength",    newNode.getChild("fVMDLength").getNumber().floatValue());
					event.put("fVMDWidth",     newNode.getChild("fVMDWidth").getNumber().floatValue());
					event.put("fVMDHeight",    newNode.getChild("fVMDHeight").getNumber().floatValue());
					event.put("fVMDBoxVol",    newNode.getChild("fVMDBoxVol").getNumber().floatValue());
					event.put("fVMDRealVol",   newNode.getChild("fVMDRealVol").getNumber().floatValue());
					event.put("fVMDAngle",     newNode.getChild("fVMDAngle").getNumber().floatValue());
					event.put("diVMDStatus",   newNode.getChild("diVMDStatus").getNumber().intValue());
					event.put("diVMDStatus2",  newNode.getChild("diVMDStatus2").getNumber().intValue());
					event.put("diVMDStatus3",  newNode.getChild("diVMDStatus3").getNumber().intValue());
					event.put("diVMDScanObj",  newNode.getChild("diVMDScanObj").getNumber().intValue());
					event.put("diVMDHeightObj",newNode.getChild("diVMDHeightObj").getNumber().intValue());
					event.put("diVMDInfo1",    newNode.getChild("diVMDInfo1").getNumber().intValue());
					event.put("diVMDInfo2",    newNode.getChild("diVMDInfo2").getNumber().intValue());	
					// measurement event
					eventHandler.putEvent(1, event);
			  } else if (variable.equals(m_parameterBarcodeEvent)){
					Map<String, Object> event = new HashMap<String, Object>();
					event.put("diObjectIndex",  newNode.getChild("diObjectIndex").getNumber().intValue()); 
					event.put("diObjectID",     newNode.getChild("diObjectID").getNumber().intValue()); 
					event.put("diScanInc",   newNode.getChild("diScanInc").getNumber().intValue()); 
					event.put("fXpos",       newNode.getChild("fXpos").getNumber().floatValue()); 
					event.put("fXrel",       newNode.getChild("fXrel").getNumber().floatValue()); 
					event.put("fYpos",       newNode.getChild("fYpos").getNumber().floatValue()); 
					event.put("fYrel",       newNode.getChild("fYrel").getNumber().floatValue());
					event.put("fZpos",       newNode.getChild("fZpos").getNumber().floatValue());
					event.put("fXMinTol",    newNode.getChild("fXMinTol").getNumber().floatValue()); 
					event.put("fYMinTol",    newNode.getChild("fYMinTol").getNumber().floatValue()); 
					event.put("fZMinTol",    newNode.getChild("fZMinTol").getNumber().floatValue());
					event.put("fXMaxTol",    newNode.getChild("fXMaxTol").getNumber().floatValue());
					event.put("fYMaxTol",    newNode.getChild("fYMaxTol").getNumber().floatValue());
					event.put("fZMaxTol",    newNode.getChild("fZMaxTol").getNumber().floatValue());
					event.put("szCodeID",    newNode.getChild("szCodeID").getString());
					event.put("szDeviceList",newNode.getChild("szDeviceList").getString());
					event.put("diCodeLen",   newNode.getChild("diCodeLen").getNumber().intValue());
					event.put("szContent",   newNode.getChild("szContent").getString());
					event.put("diCS",        newNode.getChild("diCS").getNumber().intValue());
					// code event
					eventHandler.putEvent(2, event);
			  }
			  // A separate if rather than else-if, because the belt speed is checked independently
			  // of the three event variables; its value is forwarded only while the event handler
			  // reports a connection.
			  if (variable.equals(m_parameterBeltspeed)) {
					if(eventHandler.isConected())
					{
						// is a struct --> value is scaled by 1/1000
						Number beltSpeedStruct = newNode.getChild("Value").getNumber();
						// Example: a Value of 1500 gives 1.5, the same scaling readVarForSettings
						// applies.
						Float beltSpeed = new Float(beltSpeedStruct.floatValue()/1000);
						
						// beltspeed event
						eventHandler.putEvent(3, beltSpeed);
					}
			  }
			} catch (DAInvalidTypeException e) {
				// A malformed struct is logged and dropped; putEvent runs only after all of its
				// fields were read, so no partial event is queued.
				e.printStackTrace();
			} catch (DAInvalidPathException e) {
				e.printStackTrace();
			}
		}
		else if (newNode.isNumber()) {
			// A plain-number belt speed is forwarded unscaled, matching the number case in
			// readVarForSettings.
			if (variable.equals(m_parameterBeltspeed) && eventHandler.isConected()) {
				try {
					eventHandler.putEvent(3, newNode.getNumber().floatValue());
				} catch (DAInvalidTypeException e) {
					e.printStackTrace();
				}
			} else if (variable.equals(m_parameterAreaLeft) && eventHandler.isConected()) {
				try { 
					// Only the left edge changes; the right edge is taken from the current
					// settings.
					updateBand(newNode.getNumber().floatValue(), settings.bandRight);
				} catch (DAInvalidTypeException e) {
					e.printStackTrace();
				}
			} else if (variable.equals(m_parameterAreaRight) && eventHandler.isConected()) {
				try {
					// Only the right edge changes; the left edge is taken from the current
					// settings.
					updateBand(settings.bandLeft, newNode.getNumber().floatValue());
				} catch (DAInvalidTypeException e) {
					e.printStackTrace();
				}
			}
		}
	}//updateData
	
	/**
	 * Does like buildPrintOutput() in class DAControl.
	 */
	public void buildPrintOutput(StringBuffer sb, List<Image> images) {
		super.buildPrintOutput(sb, images);
	}//buildPrintOutput

	/**
	 * Enables or disables the main panel.
	 */
	protected void enableEditElement(boolean enabled) {
		m_mainpanel.setEnabled(enabled);
	}
	
	
	public void registerEvents() {
		// One listener instance serves every variable, and updateData tells them apart by
		// comparing the variable it receives.
		m_varListener = new VarListener();
		try {
			
			
			if(m_parameterBeltspeed != null) {
				m_parameterBeltspeed.addVariableListener(m_varListener);
				// Besides the listener, each variable gets the EVENT refresh instruction;
				// unregisterEvents removes both.
				m_parameterBeltspeed.addRefreshInstruction(DARefreshInstruction.EVENT);
			}
			if(m_parameterVolumeEvent != null) {
				m_parameterVolumeEvent.addVariableListener(m_varListener);
				m_parameterVolumeEvent.addRefreshInstruction(DARefreshInstruction.EVENT);
			}
			if(m_parameterBarcodeEvent != null) {
				m_parameterBarcodeEvent.addVariableListener(m_varListener);
				m_parameterBarcodeEvent.addRefreshInstruction(DARefreshInstruction.EVENT);
			}
			if(m_parameterGeometryEvent != null) {
				m_parameterGeometryEvent.addVariableListener(m_varListener);
				m_parameterGeometryEvent.addRefreshInstruction(DARefreshInstruction.EVENT);
			}
		} catch (DAInvalidTypeException e) {
			// A type error stops the registration of the remaining variables.
			e.printStackTrace();
		}
	}
	
	/**
	 * transports all mandatory values from device to the 3D control into the settings-objects attributes
	 */
	public void readValuesToSettings() {
		// Recreated on each call from the context's resources.
		settings.res = new SET3DResources(getContext().getResources());
		
		//incremental length für Bandbreiten
		settings.incrementLength = (float)(m_incLength * (m_enc2SysIncDiv/1000.0));
		// Update incrementLength if value is available
		if( 0.0f != m_sysIncrRes){
			// A non-zero system increment resolution overrides the computed value. Example:
			// incLength 4 and enc2SysIncDiv 250 give 4 × 0.25 = 1.0, and a sysIncrRes of 500000
			// then replaces it with 0.5.
			settings.incrementLength = m_sysIncrRes/1000000.0f;
		}
		
		//Beltspeed
		if (-1 == m_beltSpeed)
		{
			// -1 is the marker set when no belt speed was read; the previous settings.beltSpeed is
			// left untouched.
			settings.beltSpeedIsAvailable = false;
		}
		else
		{
			settings.beltSpeed = m_beltSpeed;
			settings.beltSpeedIsAvailable = true;
		}
		
		//Bandwidth: use parameter values if both exist, else default
		float beginn = 1.0f, end = 0.0f;
		if ((m_parameterAreaLeft != null ) && ( m_parameterAreaRight != null))
		{
			beginn = m_bandLeft;
			end = m_bandRight;

		}
		// The defaults 1.0 and 0.0 become 0.001 and 0.0 in updateBand, a positive width, so they
		// pass its check.
		updateBand(beginn, end);


		// Each event type counts as available when its variable was resolved, whether or not
		// events ever arrive.
		settings.volumeIsAvailable = ((m_parameterVolumeEvent != null) ? true : false);
		settings.barcodeIsAvailable = ((m_parameterBarcodeEvent != null) ? true : false);
		settings.polygonIsAvailable = ((m_parameterGeometryEvent != null) ? true : false);
	}
	
	protected void terminateVariables() {
	     super.terminateVariables();
	     // Unsubscribes after the base class terminates, using the listener instance that
	     // registerEvents created.
	     unregisterEvents();
	}

	protected void terminateControl() {
	    // The online listener exists only if buildControl ran.
	    if (m_DevOnlineListener != null)
	        getContext().getDevice().removeDeviceListener(m_DevOnlineListener);
	    super.terminateControl();
	    // nothing to save or stop when a failed read left the view unbuilt
	    if (canvas3D == null) return;
	    
	    // saves the settings and stops 3D event handling...
	    new SET3DFileIO().saveSettings(settings, System.getProperty("user.dir") + m_saveSettingsRelativePath);
	    
	    // Settings have already been saved to the folder they were loaded from; the view, the
	    // event handling and the table are stopped in that order.
	    canvas3D.terminate();
	    eventHandler.stopEventHandling();
	    table.terminate();
	    
	    // clean up
	    System.runFinalization();
	    System.gc();
	}
	
	protected void unregisterEvents(){
		 try {
					
					 if (m_parameterGeometryEvent != null){
						 // For each variable, the refresh instruction is removed before the
						 // listener.
						 m_parameterGeometryEvent.removeRefreshInstruction(DARefreshInstruction.EVENT);
						 m_parameterGeometryEvent.removeVariableListener(m_varListener);				
					 }
					 if (m_parameterBeltspeed != null){
						 m_parameterBeltspeed.removeRefreshInstruction(DARefreshInstruction.EVENT);
						 m_parameterBeltspeed.removeVariableListener(m_varListener);				
					 }
					 if (m_parameterVolumeEvent != null){
						 m_parameterVolumeEvent.removeRefreshInstruction(DARefreshInstruction.EVENT);
						 m_parameterVolumeEvent.removeVariableListener(m_varListener);				
					 }
					 if (m_parameterBarcodeEvent != null){
						 m_parameterBarcodeEvent.removeRefreshInstruction(DARefreshInstruction.EVENT);
						 m_parameterBarcodeEvent.removeVariableListener(m_varListener);				
					 }
				} catch (DAInvalidTypeException e) {
					// A type error skips the remaining variables.
					e.printStackTrace();
				}
	}
	
	private class VarListener extends DAVariableListener {
		/**
		 * Forwards every change to updateData.
		 */
		public void valueChanged(IDAVariable variable, IDANode newNode) {
			updateData(variable, newNode);
		}
	}
	
	protected void updateBand(float start, float end){
		
		//divide by 1000
		float begin = start / 1000;
		float stop = end / 1000;
		
		// Example: 500 and 200 give 0.5 and 0.2, a difference of 0.3, so both are stored and a
		// built view calls updateBand and updateLineal. With 200 and 500 the difference is
		// negative, so a message is printed and the settings keep their old edges.
		if((begin - stop) > 0.0f){
			settings.bandLeft = begin;
			settings.bandRight = stop;
			
			if (canvas3D != null){ // view may not be built yet
				canvas3D.updateBand();
				canvas3D.updateLineal();
			}
		}else{
			System.out.println("Parametrized Bandwidth <= 0. Using default bandwidth.");
		}
	}
	
	class OnlineDeviceListener extends DADeviceListener {
		public void onlineChanged(IDADevice device, boolean online)
		{
			super.onlineChanged(device, online);
			// Forwards online changes to the controls created in buildControl.
			cont.deviceOnline(online);	
		}
	}
}
