/*
 * Hosts the field editor control inside the scan view. initialize reads control properties and
 * device variables and builds a FieldBaseAdapterConfig, a FieldEditorModel and a
 * FieldEditorController. It then creates a single or a nested editor panel, depending on the
 * fields-per-fieldset setting. Messages on two channels, ScanviewChannel and the assistant
 * channel, reach the controller through dedicated listeners. Field state goes out through
 * producers on the same two channels, and a device listener forwards online changes. terminate
 * undoes these registrations, writes pending single-field data and tears down the panel; it relies
 * on the context, consumers and controller that initialize sets up.
 */
package de.galrivio.sopas.control.fieldeditor.sopasaccess.fieldeditor;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.icc.IDAMessageConsumer;
import de.galrivio.sopas.control.api.icc.IDAMessageProducer;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.FieldBaseAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.FieldStateMessageProducer;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.SelectedFieldMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldEditorController;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldEditorModel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldEditorNestedPanel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldEditorPanel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.icc.BackgroundFieldSelectionMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.icc.EditModeMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.CoordinateSystemMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.MirroringActiveMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.PositionMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.RotationAngleMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.ScanActiveMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.ZoomFactorMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.ZoomModeMessageListener;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.CIDStoredProperties;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.ControlPropertiesHelper;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.IControlProperties;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.OfflineFieldData;
import de.galrivio.sopas.control.fieldeditor.sopasaccess.scanview.AbstractScanView;
import de.galrivio.sopas.device.api.DADeviceListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.util.List;

public final class FieldEditor extends AbstractScanView {

  /**
   * Keys of control configuration properties read in initialize; START and END are the two
   * accepted values of the EDITMODE property.
   */
  public static final String EDITMODE = "KEY_EDITMODE";
  public static final String TEACHINFIELD = "KEY_TEACHINFIELD";
  public static final String END = "END";
  public static final String START = "START";
  public static final String MAXFIELDNUM = "KEY_MAX_FIELD_NUM";
  public static final String FIELDS_PER_FIELDSET = "KEY_FIELDS_PER_FIELDSET";
  public static final String NESTEDFIELDS = "KEY_NESTED_FIELDS";
  public static final String MAXGRIDRESOLUTION = "KEY_MAX_GRID_RESOLUTION";
  public static final String TEACHINSTATE = "KEY_TEACHIN_STATE";
  public static final String MAXFIELDDISTANCE = "KEY_MAX_FIELD_DISTANCE";
  public static final String MINFIELDDISTANCE = "KEY_MIN_FIELD_DISTANCE";
  /**
   * Channel name for the extended producer and consumer; the base ones use ScanviewChannel.
   */
  public static final String ICCCHANNELID_ASSISTANT = "FieldEditorAssistant";
  public static final String KEY_OFFLINEFIELDPARAM = "KEY_OFFLINEFIELDPARAM";
  /**
   * Device variable name that is read directly rather than through a property key.
   */
  public static final String EVALCASEPARAM = "aEvalCaseParam";
  /**
   * Forced to 1 when the property reads 0. A value of 1 selects FieldEditorPanel and enables the
   * field write in terminate; any other value selects FieldEditorNestedPanel.
   */
  private int m_fieldsPerFieldset;
  private boolean m_nestedFields;
  private FieldEditorPanel m_fieldEditor;
  /**
   * Device whose online state drives the controller; initialize takes it from the context unless
   * the constructor set it.
   */
  private IDADevice m_device;
  private IDAControlContext m_context = null;
  private DeviceListener m_deviceListener;
  private String m_adapterClass = "";
  private CoordinateSystemMessageListener m_coordinateSystemMessageListener;
  private ZoomFactorMessageListener m_zoomFactorMessageListener;
  private PositionMessageListener m_positionMessageListener;
  private RotationAngleMessageListener m_rotationAngleMessageListener;
  private MirroringActiveMessageListener m_mirroringActiveMessageListener;
  private ZoomModeMessageListener m_zoomModeMessageListener;
  private ScanActiveMessageListener m_scanActiveMessageListener;
  private BackgroundFieldSelectionMessageListener m_backgroundFieldSelectionMessageListener;
  private EditModeMessageListener m_editModeMessageListener;
  private SelectedFieldMessageListener m_selectedFieldMessageListener;
  /**
   * Base consumer and producer use ScanviewChannel, the extended ones use the assistant channel.
   * All four are obtained in initialize and released in terminate.
   */
  private IDAMessageConsumer m_consumerBase;
  private IDAMessageConsumer m_consumerExtended;
  private IDAMessageProducer m_producerBase;
  private IDAMessageProducer m_producerExtended;
  private FieldEditorController m_controller;

  /**
   * Creates a new instance.
   */
  public FieldEditor() {
    m_fieldEditor = null;
    m_device = null;
  }

  /**
   * Presets the device, so initialize uses it instead of the context's device.
   */
  public FieldEditor(IDADevice device) {
    m_fieldEditor = null;
    m_device = device;
  }

  /**
   * Initializes this instance with the specified control context.
   * 
   * @param controlContext the control context to be used.
   */
  @Override
  public void initialize(IDAControlContext controlContext) {
    super.initialize(controlContext);
    m_context = controlContext;
    if (null == this.m_device) {
      this.m_device = getContext().getDevice();
    }
    // Stored properties are built from the context's device, not from m_device, even when a device
    // was passed to the constructor.
    CIDStoredProperties storedProps = new CIDStoredProperties(getContext().getDevice());
    int maxFields = ControlPropertiesHelper.readIntProperty(this.m_context, MAXFIELDNUM);
    this.m_fieldsPerFieldset = ControlPropertiesHelper.readIntProperty(this.m_context,
        FIELDS_PER_FIELDSET, false, 1);
    this.m_nestedFields = ControlPropertiesHelper.readBooleanProperty(this.m_context,
        NESTEDFIELDS, false, false);
    // A count of 0 is treated as single-field mode, and nesting is switched off with it.
    if (this.m_fieldsPerFieldset == 0) {
      this.m_fieldsPerFieldset = 1;
      this.m_nestedFields = false;
    }
    
    try {
      // Builds one OfflineFieldData per field from the children of the offline-parameter variable,
      // each paired with the value of field000; get(i) needs at least maxFields children. A
      // DAException or NullPointerException in this block leaves m_offlineFieldParam null, and
      // that null is handed on to FieldBaseAdapterConfig.
      IDAVariable param = ControlPropertiesHelper.readVariableByProperty(m_context,
          KEY_OFFLINEFIELDPARAM);
      List<IDANode> offlineFieldParamNodes = param.read().getChildren();
      IDAVariable firstField  = ControlPropertiesHelper.readVariableByName(
          m_context, "field000");
      m_offlineFieldParam = new OfflineFieldData[maxFields];
      for (int i = 0; i < maxFields; i++) {
        m_offlineFieldParam[i] = new OfflineFieldData(offlineFieldParamNodes.get(i), firstField.read());
      }
  } catch (DAException e) {
    m_offlineFieldParam = null;
  } catch (NullPointerException e) {
    m_offlineFieldParam = null;
  }
    
    int gridResolution = ControlPropertiesHelper.readIntProperty(this.m_context, MAXGRIDRESOLUTION,
        false, 1);
    IDAVariable teachInState = ControlPropertiesHelper.readVariableByProperty(m_context,
        TEACHINSTATE);
    IDAVariable evalCasesIn = ControlPropertiesHelper.readVariableByName(m_context, EVALCASEPARAM);

    // Adapter class name from the KEY_SCANNERADAPTER property; a value that is not a String fails
    // this cast.
    this.m_adapterClass = (String) m_context.getConfiguration().getProperties().get(
        "KEY_SCANNERADAPTER");
    // FieldStateMessageProducer wraps both producers for the controller, so both are obtained
    // first.
    this.m_producerBase = m_context.getMessageCenter().obtainMessageProducer(
        "ScanviewChannel");
    this.m_producerExtended = m_context.getMessageCenter().obtainMessageProducer(
        ICCCHANNELID_ASSISTANT);
    FieldStateMessageProducer fieldStateMessageProducer = new FieldStateMessageProducer(
        this.m_producerBase, this.m_producerExtended);
    // Collects everything the field model needs. m_scandata, m_applRange, m_maxMeasDistance,
    // m_rotationAngle, m_mirroringActive and m_scannerImageResource are fields inherited from
    // AbstractScanView. The rest comes from properties, variables and the teach-in methods looked
    // up by name, and several property reads pass a default, such as 0.0 for
    // KEY_ROTATION_ANGLE_OFFSET.
    FieldBaseAdapterConfig config = new FieldBaseAdapterConfig(this.m_adapterClass, m_context,
        m_scandata, maxFields, this.m_fieldsPerFieldset, this.m_nestedFields, gridResolution,
        teachInState, evalCasesIn, m_applRange, isLMSxxxByArgument("KEY_ISLMSXXX"), storedProps,
        m_offlineFieldParam, m_maxMeasDistance, 0, m_rotationAngle, m_mirroringActive,
        ControlPropertiesHelper.readFloatProperty(this.m_context, "KEY_ROTATION_ANGLE_OFFSET",
            false, 0.0), m_scannerImageResource, ControlPropertiesHelper.readVariableByProperty(
            this.m_context, TEACHINFIELD), ControlPropertiesHelper.readMethodByName(this.m_context,
            "LFEinitTeachIn"), ControlPropertiesHelper.readMethodByName(this.m_context,
            "LFEstartTeachInFieldContour"), ControlPropertiesHelper.readMethodByName(this.m_context,
            "LFEstartTeachInContourRef"), ControlPropertiesHelper.readMethodByName(this.m_context,
            "LFEstopTeachIn"), ControlPropertiesHelper.readVariableByProperty(this.m_context,
            MAXFIELDDISTANCE, false), ControlPropertiesHelper.readIntProperty(this.m_context,
            MINFIELDDISTANCE, false, 0), ControlPropertiesHelper.readVariableByName(
            this.m_context, "DeviceIdent"));

    FieldEditorModel model = new FieldEditorModel(config);
    // readEditMode throws if EDITMODE is neither START nor END, which aborts initialize at this
    // point.
    model.setMode(readEditMode(EDITMODE));
    this.m_controller = new FieldEditorController(model, fieldStateMessageProducer);
    // Registered with the context here and removed again in terminate.
    m_context.addControlStateListener(m_controller.getControlStateListener());
    if (this.m_fieldsPerFieldset == 1) {
      this.m_fieldEditor = new FieldEditorPanel(model, this.m_controller, config,
          getModelEventWorker());
    }
    else {
      this.m_fieldEditor = new FieldEditorNestedPanel(model, this.m_controller, config,
          getModelEventWorker());
    }
    // The listener is registered before the current state is pushed below, so the controller
    // starts from the device's present state and then follows later changes.
    this.m_device.addDeviceListener(this.m_deviceListener = new DeviceListener());
    // The next step parses the stored selected-field index, which throws NumberFormatException if
    // it is missing or not numeric; a stored 0 selects field 1.
    this.m_controller.scannerStateChanged(this.m_device.isOnline());
    // Field numbers are 1-based: the working field is the one at the stored selected index.
    this.m_controller.setICCSelectedField(Integer.parseInt(
        storedProps.getProperty(IControlProperties.KEY_SELECTED_FIELD_IDX)) + 1);
    setDimension(this.m_fieldEditor);

    // Consumers are obtained only after the controller exists, because every listener below
    // forwards to it.
    this.m_consumerBase = m_context.getMessageCenter().obtainMessageConsumer(
        "ScanviewChannel");
    this.m_consumerExtended = m_context.getMessageCenter().obtainMessageConsumer(
        ICCCHANNELID_ASSISTANT);
    this.m_coordinateSystemMessageListener = new CoordinateSystemMessageListener(this.m_controller);
    this.m_zoomFactorMessageListener = new ZoomFactorMessageListener(this.m_controller);
    this.m_positionMessageListener = new PositionMessageListener(this.m_controller);
    this.m_rotationAngleMessageListener = new RotationAngleMessageListener(this.m_controller);
    this.m_mirroringActiveMessageListener = new MirroringActiveMessageListener(this.m_controller);
    this.m_zoomModeMessageListener = new ZoomModeMessageListener(this.m_controller);
    this.m_scanActiveMessageListener = new ScanActiveMessageListener(this.m_controller);
    this.m_backgroundFieldSelectionMessageListener = new BackgroundFieldSelectionMessageListener(
        this.m_controller);
    this.m_editModeMessageListener = new EditModeMessageListener(this.m_controller);
    this.m_selectedFieldMessageListener = new SelectedFieldMessageListener(this.m_controller);

    // Rotation and mirroring messages arrive on ScanviewChannel, and the other eight listeners use
    // the assistant channel; terminate removes exactly these ten.
    this.m_consumerBase.addMessageListener(this.m_rotationAngleMessageListener);
    this.m_consumerBase.addMessageListener(this.m_mirroringActiveMessageListener);
    this.m_consumerExtended.addMessageListener(this.m_coordinateSystemMessageListener);
    this.m_consumerExtended.addMessageListener(this.m_zoomFactorMessageListener);
    this.m_consumerExtended.addMessageListener(this.m_positionMessageListener);
    this.m_consumerExtended.addMessageListener(this.m_zoomModeMessageListener);
    this.m_consumerExtended.addMessageListener(this.m_scanActiveMessageListener);
    this.m_consumerExtended.addMessageListener(this.m_backgroundFieldSelectionMessageListener);
    this.m_consumerExtended.addMessageListener(this.m_editModeMessageListener);
    this.m_consumerExtended.addMessageListener(this.m_selectedFieldMessageListener);
  }

  /**
   * Maps END to 0 and START to 1. Any other value, including a missing property, throws
   * IllegalArgumentException.
   */
  private int readEditMode(String key) {
    String value = (String) getContext().getConfiguration().getProperties().get(key);
    if (END.equals(value))
      return 0;
    else if (START.equals(value))
      return 1;

    throw new IllegalArgumentException("Unknown edit mode: " + value);
  }

  /**
   * Terminates this instance and releases all resources.
   */
  @Override
  public void terminate() {
    // Teardown mirrors initialize: the producers are released, and each listener is removed from
    // its consumer before that consumer is released.
    this.m_context.getMessageCenter().releaseMessageProducer(this.m_producerBase);
    this.m_context.getMessageCenter().releaseMessageProducer(this.m_producerExtended);
    this.m_consumerBase.removeMessageListener(this.m_rotationAngleMessageListener);
    this.m_consumerBase.removeMessageListener(this.m_mirroringActiveMessageListener);
    this.m_consumerExtended.removeMessageListener(this.m_editModeMessageListener);
    this.m_consumerExtended.removeMessageListener(this.m_selectedFieldMessageListener);
    this.m_consumerExtended.removeMessageListener(this.m_backgroundFieldSelectionMessageListener);
    this.m_consumerExtended.removeMessageListener(this.m_coordinateSystemMessageListener);
    this.m_consumerExtended.removeMessageListener(this.m_zoomFactorMessageListener);
    this.m_consumerExtended.removeMessageListener(this.m_positionMessageListener);
    this.m_consumerExtended.removeMessageListener(this.m_zoomModeMessageListener);
    this.m_consumerExtended.removeMessageListener(this.m_scanActiveMessageListener);
    this.m_context.getMessageCenter().releaseMessageConsumer(this.m_consumerBase);
    this.m_context.getMessageCenter().releaseMessageConsumer(this.m_consumerExtended);
    // The panel is detached from the view, then the control-state and device listeners are
    // unregistered.
    getComponent().remove(this.m_fieldEditor);
    this.m_context.removeControlStateListener(this.m_controller.getControlStateListener());
    // The device listener is removed before m_controller is cleared below, so onlineChanged is no
    // longer called on this instance.
    this.m_device.removeDeviceListener(this.m_deviceListener);

    // Writes the field data to the device if in single field mode and not written yet
    if ((!this.m_controller.getFieldDataWriter().hasBeenInvoked()) && (m_fieldsPerFieldset == 1)) {
      m_controller.getFieldDataWriter().writeFieldData();
    }

    // The write above goes through the controller, so it must run before this reference is
    // cleared; the panel is terminated before the base class.
    this.m_controller = null;
    this.m_fieldEditor.terminate();
    this.m_fieldEditor = null;
    super.terminate();
  }

  /**
   * Forwards device online and offline changes to the enclosing editor's controller, reading
   * m_controller at call time.
   */
  class DeviceListener extends DADeviceListener {
    @Override
    public void onlineChanged(IDADevice device, boolean isOnline) {
      FieldEditor.this.m_controller.scannerStateChanged(isOnline);
    }
  }
}
