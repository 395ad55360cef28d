/*
 * Builds a wizard page that lets the user choose an application, sorter, sub-types, increment
 * source, tracking mode, object trigger, object gap and two checkboxes, and turns those choices
 * into device variable writes. initializeVariables binds the device variables, registers listeners
 * and queues reads that snapshot the condition and output-format nodes. initializeControl then
 * fills each combo box from the variable's enum choices through queued reads, lays out the panel
 * and registers condition listeners that show or hide rows. Each user change is written through
 * the device model executor, and most changes then call setDeviceParameters. setDeviceParameters
 * starts from variable defaults, applies overrides for the active application and also configures
 * RFU and V2D6xx devices found in the multi-device context. terminateControl and
 * terminateVariables detach the listeners registered during initialization.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDAChoiceAttributes;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.IDAEvalConditionFromSopasVar;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Implements IPropertiesProvider through the getText and getImage methods, and
 * IDBTagProviderProvider through getTagProvider. That is why setDeviceParameters passes this
 * instance twice to every EvalCondition and condition converter, and why initializeVariables
 * passes it to DBTagProvider.createFromString.
 */
public class MDWApplicationConfig extends MDWConfigBase implements IPropertiesProvider, IDBTagProviderProvider {

	/**
	 * Class-level resource bundle used for the widget captions and as the lookup source behind
	 * getText and getImage.
	 */
	private static final ResourceDriver RES = ResourceDriver
			.getResourceDriver(MDWApplicationConfig.class);
	/**
	 * Configuration property key. Its value, not a fixed string, is the name of the device
	 * variable bound to the m_LFT checkbox, so the checkbox target can be changed per
	 * configuration.
	 */
	private static final String PROP_LFT = "LFT";
	/**
	 * The ordinals must equal the SensorType choice indices: index 0 maps to EXTERNAL_INCREMENT
	 * and 1 to SPEED_MEASUREMENT, in both directions. A device value outside 0..1 cannot be mapped
	 * and makes values() indexing throw.
	 */
	private enum IncrementChoice {
		EXTERNAL_INCREMENT, SPEED_MEASUREMENT
	}

	/**
	 * The ordinals follow the AppTracking choice indices. setDeviceParameters only distinguishes
	 * REGULAR from every other value.
	 */
	private enum TrackingChoice {
		REGULAR, ADAPTIVE
	}

	/**
	 * Numeric focus-portal choices passed to changeV2DFocusType by checkLectorConnected. They are
	 * chosen from which focus kinds were found among the V2D6xx devices.
	 */
	private int PURE_FIX_FC = 0;
	private int PURE_DYN_FC = 1;
	private int MIXED_FC = 2;
	/**
	 * Target variables of setDeviceParameters. Each is read for its attribute default, possibly
	 * overridden, and written back at the end of that method.
	 */
	private IDAVariable m_C25ILActive;
	private IDAVariable m_C25ILLengthMode;
	private IDAVariable m_C25ILFixLenList;
	private IDAVariable m_MinNumOfScannerRead2;
	private IDAVariable m_SensorType;
	private IDAVariable m_AssignmentMode;
	private IDAVariable m_LabelAssTol;
	private IDAVariable m_LabelAssMax;
	private IDAVariable m_Trigger1Logic;
	private IDAVariable m_Trigger1DebounceTrack;
	private IDAVariable m_Trigger2Logic;
	private IDAVariable m_Trigger2DebounceTrack;
	private IDAVariable m_Trigger3Logic;
	private IDAVariable m_Trigger3DebounceTrack;
	private IDAVariable m_MaxTrayGap;
	private IDAVariable m_MaxAdaptiveTolerance;
	private IDAVariable m_SourceAdaptiveObjectSignal;
	private IDAVariable m_AdapObjDigSourcePosition;
	private IDAVariable m_UHFGen2Active;
	private IDAVariable m_UHFGen2IATA;
	private IDAVariable m_MinTolerance3D;
	private IDAVariable m_MaxTolerance3D;
	private IDAVariable m_StartOfAssignment;
	private IDAVariable m_ASEnableAS;
	private IDAVariable m_ReaderIP;
	private IDAVariable m_Eth2IP;
	/**
	 * The condition list, its names and output format 4 all need to change together, because the
	 * templates written into output format 4 refer to conditions by name.
	 */
	private IDAVariable m_Conditions;
	private IDAVariable m_ConditionNames;
	private IDAVariable m_OutputFormat4;	
	private IDAVariable m_AVDBTags;
	/**
	 * Snapshots of the condition and format nodes, taken once by the queued read in
	 * initializeVariables. Every setDeviceParameters call writes them back before it adds
	 * anything, which drops conditions added by an earlier run for another application.
	 */
	private IDANode m_ConditionsNode;
	private IDANode m_ConditionNamesNode;
	private IDANode m_OutputFormat4Node;
	private JPanel m_panel;
	private JLabel m_sorterLabel;
	private JComboBox m_sorterBox;
	private JLabel m_applicationLabel;
	private JComboBox m_applicationBox;	
	private JLabel m_alisTypeLabel;
	private JComboBox m_alisTypeBox; 		
	private JLabel m_opsv2dTypeLabel;
	private JComboBox m_opsv2dTypeBox; 	
	private JLabel m_incrementLabel;
	private JComboBox m_incrementBox;
	private JLabel m_trackingLabel;
	private JComboBox m_trackingBox;
	private JLabel m_objectLabel;
	private JComboBox m_objectBox;
	private JLabel m_objectGapLabel;
	private JTextField m_objectGapField;
	private JLabel m_objectGapUnit;
	private JCheckBox m_balanceBox;
	private JCheckBox m_LFT;

	/**
	 * Mirrors of the increment and tracking combo selections, kept so setDeviceParameters can use
	 * them without reading the widgets. They are updated when the device value is first read and
	 * again on each change.
	 */
	private IncrementChoice m_IncrementChoice = IncrementChoice.EXTERNAL_INCREMENT;
	private TrackingChoice m_TrackingChoice = TrackingChoice.REGULAR;

	/**
	 * Device variables behind the widgets. Those marked Connected are written by the check methods
	 * from the device list in the wizard context.
	 */
	private IDAVariable m_DASorterChoice;
	private IDAVariable m_DAApplicationChoice;
	private IDAVariable m_DAAlisSubType;
	private IDAVariable m_DAOPSV2DSubType;
	private IDAVariable m_DAV2DFocusPortalType;
	private IDAVariable m_DATracking;
	private IDAVariable m_DAObjectGap;
	private IDAVariable m_DAObjectChoice;
	private IDAVariable m_DACameraConnected;
	private IDAVariable m_DABalance;
	private IDAVariable m_DARFUConnected;
	private IDAVariable m_DALMS1xxConnected;
	private IDAVariable m_DARFIDTagAmount;
	private IDAVariable m_DAMaxConvSpeed;
	/**
	 * Listener references are kept in fields so terminateControl and terminateVariables can remove
	 * the same instances.
	 */
	private DAConditionListener m_AlisListener;
	private DAConditionListener m_Alis2Listener;
	private DAConditionListener m_DockDoorListener;
	private DAConditionListener m_RFIDTunnelListener;
	private DAConditionListener m_OPSV2DListener;
	private DAVariableListener m_TagAmountListener;
	private DAVariableListener m_ConveyorSpeedListener;
	/**
	 * Stays null until the queued AVDBTags read in initializeVariables completes.
	 */
	private DBTagProvider m_TagProvider;

	
	@Override
	protected void initializeVariables() {
		super.initializeVariables();
		Map<String, String> properties = getContext().getConfiguration().getProperties();
		
		// Configuration variables
		m_DASorterChoice = getContext().getDevice().getVariable("AppSorter");
		m_DAApplicationChoice = getContext().getDevice().getVariable("AppApplication");
		m_DAAlisSubType = getContext().getDevice().getVariable("AppAlisSubType");
		m_DAOPSV2DSubType = getContext().getDevice().getVariable("OPSV2DSubType");
		m_DAV2DFocusPortalType = getContext().getDevice().getVariable("V2DFocusPortalType");
		m_DATracking = getContext().getDevice().getVariable("AppTracking");
		m_DAObjectGap = getContext().getDevice().getVariable("AppObjectGap");
		m_DAObjectChoice = getContext().getDevice().getVariable("ObjTrigSource");
		m_DACameraConnected = getContext().getDevice().getVariable("AppCameraConnected");
		m_DABalance = getContext().getDevice().getVariable("AppScaleConnected");
		m_DARFUConnected = getContext().getDevice().getVariable("AppRFU6xxConnected");
		m_DALMS1xxConnected = getContext().getDevice().getVariable("AppLMS1xxConnected");
		m_DAMaxConvSpeed = getContext().getDevice().getVariable("RFMaxConveyorSpeed");

		m_C25ILActive = getContext().getDevice().getVariable("C25ILActive");
		m_C25ILLengthMode = getContext().getDevice().getVariable("C25ILLengthMode");
		m_C25ILFixLenList = getContext().getDevice().getVariable("C25ILFixLenList");
		m_MinNumOfScannerRead2 = getContext().getDevice().getVariable("MinNumOfScannerRead2");
		m_SensorType = getContext().getDevice().getVariable("SensorType");
		m_AssignmentMode = getContext().getDevice().getVariable("AssignmentMode");
		m_LabelAssTol = getContext().getDevice().getVariable("LabelAssTol");
		m_LabelAssMax = getContext().getDevice().getVariable("LabelAssMax");
		m_Trigger1Logic = getContext().getDevice().getVariable("Trigger1Logic");
		m_Trigger1DebounceTrack = getContext().getDevice().getVariable("Trigger1DebounceTrack");
		m_Trigger2Logic = getContext().getDevice().getVariable("Trigger2Logic");
		m_Trigger2DebounceTrack = getContext().getDevice().getVariable("Trigger2DebounceTrack");
		m_Trigger3Logic = getContext().getDevice().getVariable("Trigger3Logic");
		m_Trigger3DebounceTrack = getContext().getDevice().getVariable("Trigger3DebounceTrack");
		m_MaxTrayGap = getContext().getDevice().getVariable("MaxTrayGap");
		m_MaxAdaptiveTolerance = getContext().getDevice().getVariable("MaxAdaptiveTolerance");
		m_SourceAdaptiveObjectSignal = getContext().getDevice().getVariable("SourceAdaptiveObjectSignal");
		m_AdapObjDigSourcePosition = getContext().getDevice().getVariable("AdapObjDigSourcePosition");
		m_UHFGen2Active = getContext().getDevice().getVariable("UHFGen2Active");
		m_UHFGen2IATA = getContext().getDevice().getVariable("UHFGen2IATA");
		m_MinTolerance3D = getContext().getDevice().getVariable("MinTolerance3D");
		m_MaxTolerance3D = getContext().getDevice().getVariable("MaxTolerance3D");
		m_StartOfAssignment = getContext().getDevice().getVariable("StartOfAssignment");
		// The variable name comes from the configuration property, so this field may refer to any
		// boolean device variable the configuration names.
		m_ASEnableAS = getContext().getDevice().getVariable(properties.get(PROP_LFT));
		m_DARFIDTagAmount = getContext().getDevice().getVariable("RFIDTagAmount");
		m_ReaderIP = getContext().getDevice().getVariable("RFIDReaderIpAddress");
		m_Eth2IP = getContext().getDevice().getVariable("Ether2IPAddress");
		m_Conditions = getContext().getDevice().getVariable("EVCondtions");
		m_ConditionNames = getContext().getDevice().getVariable("EVCondtionNames");
		m_OutputFormat4 = getContext().getDevice().getVariable("TemplateString4");
		m_AVDBTags = getContext().getDevice().getVariable("AVDBTags"); 
		
		// Queues the copy of focus and frame-rate values from attached V2D6xx devices to this
		// device, ahead of the snapshot read below.
		getLectorParameters();
		
		// Reads the current condition, condition-name and output-format nodes once and keeps them
		// as the baseline that setDeviceParameters restores. The same call parses the AVDBTags
		// string into the tag provider. A failure is only printed, which leaves the snapshot
		// fields null.
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
			
			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				m_ConditionsNode = m_Conditions.read();
				m_ConditionNamesNode = m_ConditionNames.read();
				m_OutputFormat4Node = m_OutputFormat4.read();
				String st = m_AVDBTags.read().getString();
				m_TagProvider = DBTagProvider.createFromString(st, MDWApplicationConfig.this);
				return null;
			}
			
			@Override
			protected void handleResult(IDANode arg0, Exception arg1) {
				if (arg1 != null)
				{
					arg1.printStackTrace();
				}
			}
		});
		// The tunnel settings derive FiltRepTimeOut from the maximum conveyor speed, so every
		// change to it rebuilds the whole parameter set.
		m_ConveyorSpeedListener = new DAVariableListener() {

			@Override
			public void valueChanged(IDAVariable arg0, IDANode arg1) {
				setDeviceParameters();
			}
		};
		m_DAMaxConvSpeed.addVariableListener(m_ConveyorSpeedListener);
		// FiltRepBufSize and the RFU frame-slot exponent depend on the tag amount, so a change to
		// it also reruns setDeviceParameters.
		m_TagAmountListener = new DAVariableListener() {

			@Override
			public void valueChanged(IDAVariable arg0, IDANode arg1) {
				setDeviceParameters();
			}
		};
		m_DARFIDTagAmount.addVariableListener(m_TagAmountListener);
	}

	@Override
	protected void initializeControl() {
		// The base class runs first. The four checks below are queued on the executor, where they
		// determine which device types are present and record that in the connection flags.
		super.initializeControl();
		checkLectorConnected();
		checkCameraConnected();
		checkRFUConnected();
		checkLMS1Connected();

		m_panel = new JPanel();
		m_panel.setLayout(new GridBagLayout());

		// The items are filled in asynchronously, so the box is empty when it is added to the
		// panel and gets its entries once the read returns.
		m_applicationLabel = new JLabel(RES
				.getString("TX_APPLICATION_TEXT"));
		m_applicationBox = new JComboBox();
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_DAApplicationChoice.read();
			}

			@Override
			protected void handleResult(IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						// Each item is the localized text for a resource key built from a fixed
						// prefix and the choice label. Missing texts are resolved by the context's
						// resource lookup.
						IDAChoice[] choices = result.getChoiceAttributes()
								.getEnum().getChoices();
						// Unlike the other boxes, this one finds the position whose choice value
						// equals the current value. Values that are not 0..n-1 still select
						// correctly, and an unmatched value falls back to the first item.
						int index = 0;
						for (int i = 0; i < choices.length; i++) {
							IDAChoice choice = choices[i];
							String symbol = "TX_CID_CHOICE_AppApplication_"
									+ choice.getLabel();
							m_applicationBox.addItem(getContext()
									.getResources().getText(symbol));

							if (result.getChoice().getValue() == choice
									.getValue()) {
								index = i;
							}
						}
						// The selection is made before the listener is attached, so showing the
						// current value writes nothing back to the device.
						m_applicationBox.setSelectedIndex(index);
						m_applicationBox.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								JComboBox cb = (JComboBox) arg0.getSource();
								int selectedApplicationIndex = cb
										.getSelectedIndex();
								changeApplication(selectedApplicationIndex);
							}
						});
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});

		m_alisTypeLabel = new JLabel(RES.getString("TX_ALISTYPE_TEXT"));
		m_alisTypeBox = new JComboBox();
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_DAAlisSubType.read();
			}

			@Override
			protected void handleResult(final IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						IDAChoice[] choices = result.getChoiceAttributes()
								.getEnum().getChoices();
						for (int i = 0; i < choices.length; i++) {
							IDAChoice choice = choices[i];
							String symbol = "TX_CID_CHOICE_AppAlisSubType_"
									+ choice.getLabel();
							m_alisTypeBox.addItem(getContext().getResources()
									.getText(symbol));
						}
						// Uses the choice value directly as the list position. This relies on the
						// choices being numbered 0..n-1 in list order, and the same holds for the
						// sub-type, sorter and increment boxes below.
						int index = result.getChoice().getValue();
						m_alisTypeBox.setSelectedIndex(index);
						m_alisTypeBox.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								JComboBox cb = (JComboBox) arg0.getSource();
								int selectedAlisSubTypeIndex = cb
										.getSelectedIndex();
								changeAlisType(selectedAlisSubTypeIndex);
							}
						});
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});

		m_opsv2dTypeLabel = new JLabel(RES.getString("TX_OPDSV2DTYPE_TEXT"));
		m_opsv2dTypeBox = new JComboBox();
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_DAOPSV2DSubType.read();
			}

			@Override
			protected void handleResult(final IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						IDAChoice[] choices = result.getChoiceAttributes()
								.getEnum().getChoices();
						for (int i = 0; i < choices.length; i++) {
							IDAChoice choice = choices[i];
							String symbol = "TX_CID_CHOICE_OPSV2DSubType_"
									+ choice.getLabel();
							m_opsv2dTypeBox.addItem(getContext().getResources()
									.getText(symbol));
						}
						int index = result.getChoice().getValue();
						m_opsv2dTypeBox.setSelectedIndex(index);
						m_opsv2dTypeBox.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								JComboBox cb = (JComboBox) arg0.getSource();
								int selectedSubTypeIndex = cb
										.getSelectedIndex();
								changeOPSV2DType(selectedSubTypeIndex);
							}
						});
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});				
		
		m_sorterLabel = new JLabel(RES.getString("TX_SORTER_TEXT"));
		m_sorterBox = new JComboBox();

		getContext().getDeviceModelExecutor().invokeLater(
				new DAUICallable<IDANode>() {

					@Override
					protected IDANode doWork(final IDAProgressProvider arg0)
							throws Exception {
						return m_DASorterChoice.read();
					}

					@Override
					protected void handleResult(final IDANode result,
							final Exception ex) {
						if (ex != null) {
							ex.printStackTrace();
						} else {
							try {
								IDAChoice[] choices = result
										.getChoiceAttributes().getEnum()
										.getChoices();
								for (int i = 0; i < choices.length; i++) {
									IDAChoice choice = choices[i];
									String symbol = "TX_CID_CHOICE_AppSorter_"
											+ choice.getLabel();
									m_sorterBox.addItem(getContext()
											.getResources().getText(symbol));
								}
								int index = result.getChoice().getValue();
								m_sorterBox.setSelectedIndex(index);
								m_sorterBox
										.addActionListener(new ActionListener() {

											@Override
											public void actionPerformed(
													ActionEvent arg0) {
												JComboBox cb = (JComboBox) arg0
														.getSource();
												int selectedSorterIndex = cb
														.getSelectedIndex();
												changeSorter(selectedSorterIndex);

											}
										});
							} catch (DAInvalidTypeException ex1) {
								ex1.printStackTrace();
							}
						}
					}
				});

		m_incrementLabel = new JLabel(RES.getString("TX_INCREMENT_TEXT"));
		m_incrementBox = new JComboBox();
		
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_SensorType.read();
			}

			@Override
			protected void handleResult(final IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						IDAChoice[] choices = result.getChoiceAttributes()
								.getEnum().getChoices();
						for (int i = 0; i < choices.length; i++) {
							IDAChoice choice = choices[i];
							String symbol = "TX_CID_CHOICE_SensorType_"
									+ choice.getLabel();
							m_incrementBox.addItem(getContext().getResources()
									.getText(symbol));
						}
						int index = result.getChoice().getValue();
						// The mirror is taken from the device value before the listener exists, so
						// setDeviceParameters sees the stored increment even if the user never
						// touches this box.
						m_IncrementChoice = IncrementChoice.values()[index];
						m_incrementBox.setSelectedIndex(index);
						m_incrementBox.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								JComboBox cb = (JComboBox) arg0.getSource();
								int selectedIncrementIndex = cb
										.getSelectedIndex();
								changeIncrement(selectedIncrementIndex);
							}
						});
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});

		m_trackingLabel = new JLabel(RES.getString("TX_TRACKING_TEXT"));
		m_trackingBox = new JComboBox();
		
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_DATracking.read();
			}

			@Override
			protected void handleResult(final IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						IDAChoice[] choices = result.getChoiceAttributes()
								.getEnum().getChoices();
						for (int i = 0; i < choices.length; i++) {
							IDAChoice choice = choices[i];
							String symbol = "TX_CID_CHOICE_AppTracking_"
									+ choice.getLabel();
							m_trackingBox.addItem(getContext().getResources()
									.getText(symbol));
						}
						// Here the listener is attached before setSelectedIndex. Because JComboBox
						// fires an action event on setSelectedIndex, the initial selection runs
						// changeTracking, which writes the value back and reruns
						// setDeviceParameters.
						m_trackingBox.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								JComboBox cb = (JComboBox) arg0.getSource();
								int selectedTrackingIndex = cb
										.getSelectedIndex();
								changeTracking(selectedTrackingIndex);
							}
						});
						int index = result.getChoice().getValue();
						m_TrackingChoice = TrackingChoice.values()[index];
						m_trackingBox.setSelectedIndex(index);
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});

		m_objectLabel = new JLabel(RES.getString("TX_OBJECT_TEXT"));
		m_objectBox = new JComboBox();
		
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_DAObjectChoice.read();
			}

			@Override
			protected void handleResult(final IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						IDAChoice[] choices = result.getChoiceAttributes()
								.getEnum().getChoices();
						for (int i = 0; i < choices.length; i++) {
							IDAChoice choice = choices[i];
							String symbol = "TX_CID_CHOICE_ObjTrigSource_"
									+ choice.getLabel();
							m_objectBox.addItem(getContext().getResources()
									.getText(symbol));
						}
						// As with tracking, attaching the listener first makes the initial
						// setSelectedIndex call changeObject. That writes ObjTrigSource, updates
						// the gap visibility and reruns setDeviceParameters.
						m_objectBox.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent arg0) {
								JComboBox cb = (JComboBox) arg0.getSource();
								int selectedObjectChoiceIndex = cb
										.getSelectedIndex();
								changeObject(selectedObjectChoiceIndex);
							}
						});
						int index = result.getChoice().getValue();
						m_objectBox.setSelectedIndex(index);
						// The gap row is hidden exactly when choice index 1 is selected.
						// changeObject and setAppDependingVisibility use the same index test.
						setObjectGapVisible(index != 1);
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});

		m_objectGapLabel = new JLabel(RES.getString("TX_OBJECT_GAP_TEXT"));
		// The IntegerDocument must be installed before the document listener is added, because
		// setDocument replaces the document the listener is attached to.
		m_objectGapField = new JTextField(6);
		m_objectGapField.setDocument(new IntegerDocument());
		// The current gap is read asynchronously. When setText later applies it, the listener
		// below fires, so the value read is written straight back through changeObjectGap.
		setObjectGapFieldByIDANode();
		// Every edit writes immediately. Typing 600 into an empty field calls changeObjectGap with
		// 6, then 60, then 600, and each of those recomputes the label assignment settings.
		m_objectGapField.getDocument().addDocumentListener(
				new DocumentListener() {

					@Override
					public void changedUpdate(DocumentEvent arg0) {
						performChange();
					}

					@Override
					public void removeUpdate(DocumentEvent arg0) {
						performChange();
					}

					@Override
					public void insertUpdate(DocumentEvent arg0) {
						performChange();
					}

					public void performChange() {
						try {
							// An empty field writes nothing, so deleting the whole value leaves
							// the last written gap on the device. Text that cannot be parsed is
							// only printed.
							if (!m_objectGapField.getText().isEmpty())
								changeObjectGap(Integer.parseInt(m_objectGapField
										.getText()));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

		m_objectGapUnit = new JLabel("mm");
		m_balanceBox = new JCheckBox(RES.getString("TX_BALANCE_TEXT"));
		// The checkbox state comes from AppScaleConnected. The action listener is added right
		// away, but setSelected does not fire action events, so loading the value writes nothing.
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_DABalance.read();
			}

			@Override
			protected void handleResult(final IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						Boolean balance = result.getBoolean();
						m_balanceBox.setSelected(balance);
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});
		m_balanceBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				JCheckBox cb = (JCheckBox) arg0.getSource();
				boolean balance = cb.isSelected();
				changeBalance(balance);
			}
		});

		m_LFT = new JCheckBox(RES.getString("TX_LFT_TEXT"));
		// Reads the variable named by the LFT property. Like the scale box, loading this value
		// does not trigger changeLFT.
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_ASEnableAS.read();
			}

			@Override
			protected void handleResult(final IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						Boolean lft = result.getBoolean();
						m_LFT.setSelected(lft);
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});
		m_LFT.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				JCheckBox cb = (JCheckBox) arg0.getSource();
				boolean lft = cb.isSelected();
				changeLFT(lft);
			}
		});

		// Rows: 0 holds the application and sub-type, 1 the sorter, 2 the increment, 3 tracking,
		// 4 the object trigger with the gap, 5 legal for trade and 6 the scale.
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused for every add. gridwidth is reset to 1 after each
		// two-column combo so that later widgets do not inherit the width.
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.insets = new Insets(0, 0, 10, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;
		m_panel.add(m_applicationLabel, gbc);
		gbc.gridx = 1;
		m_panel.add(m_applicationBox, gbc);
		gbc.gridx = 2;
		// The Alis sub-type and OPSV2D sub-type widgets share columns 2 to 4 of row 0. Only the
		// visibility set by their conditions decides which one shows.
		m_panel.add(m_alisTypeLabel, gbc);
		gbc.gridx = 3;
		gbc.gridwidth = 2;
		m_panel.add(m_alisTypeBox, gbc);
		gbc.gridx = 2;
		gbc.gridwidth = 1;
		m_panel.add(m_opsv2dTypeLabel, gbc);
		gbc.gridx = 3;
		gbc.gridwidth = 2;
		m_panel.add(m_opsv2dTypeBox, gbc);
		gbc.gridwidth = 1;
		
		// Sets the initial sub-type visibility once the queued check has run. After that, the Alis
		// and OPSV2D condition listeners take over.
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>() {

			@Override
			protected Boolean doWork(IDAProgressProvider arg0) throws Exception {
				return isAlis();
			}

			@Override
			protected void handleResult(final Boolean result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					setVisibilityAlisType(result);
					setVisibilityOPSV2DType(isOPSV2DTunnel());
				}
			}
		});

		gbc.gridwidth = 1;
		gbc.gridy = 1;
		gbc.gridx = 0;
		m_panel.add(m_sorterLabel, gbc);
		gbc.gridx = 1;
		m_panel.add(m_sorterBox, gbc);
		
		// The dock-door check only triggers setAppDependingVisibility, which also covers the RFID
		// tunnel case.
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>() {

			@Override
			protected Boolean doWork(IDAProgressProvider arg0) throws Exception {
				return isRFIDDockDoor();
			}

			@Override
			protected void handleResult(final Boolean result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					setVisibilityDockDoor(result);
				}
			}
		});

		gbc.gridx = 0;
		gbc.gridy = 2;
		m_panel.add(m_incrementLabel, gbc);
		gbc.gridx = 1;
		m_panel.add(m_incrementBox, gbc);
		// Increment and tracking rows are shown only for the Alis2 application. Both initial
		// checks use isAlis2, and so does m_Alis2Listener later.
		getContext().getDeviceModelExecutor().invokeLater(
				new DAUICallable<Boolean>() {

					@Override
					protected Boolean doWork(final IDAProgressProvider arg0)
							throws Exception {
						return isAlis2();
					}

					@Override
					protected void handleResult(final Boolean result,
							final Exception ex) {
						if (ex != null) {
							ex.printStackTrace();
						} else {
							setVisibilityIncrement(result);
						}
					}
				});

		gbc.gridx = 0;
		gbc.gridy = 3;
		m_panel.add(m_trackingLabel, gbc);
		gbc.gridx = 1;
		m_panel.add(m_trackingBox, gbc);
		getContext().getDeviceModelExecutor().invokeLater(
				new DAUICallable<Boolean>() {

					@Override
					protected Boolean doWork(IDAProgressProvider arg0)
							throws Exception {
						return isAlis2();
					}

					@Override
					protected void handleResult(final Boolean result,
							final Exception ex) {
						if (ex != null) {
							ex.printStackTrace();
						} else {
							setVisibilityTracking(result);
						}
					}
				});

		gbc.gridx = 0;
		gbc.gridy = 4;
		m_panel.add(m_objectLabel, gbc);
		gbc.gridx = 1;
		m_panel.add(m_objectBox, gbc);
		gbc.gridx = 2;
		m_panel.add(m_objectGapLabel, gbc);
		gbc.gridx = 3;
		m_panel.add(m_objectGapField, gbc);
		gbc.gridx = 4;
		m_panel.add(m_objectGapUnit, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 5;
		m_panel.add(m_LFT, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 6;
		m_panel.add(m_balanceBox, gbc);

		// The panel is added to the container before the condition listeners are registered. Any
		// listener callback therefore finds the widgets already created.
		getContext().getContainer().add(m_panel);
		m_AlisListener = new DAConditionListener() {

			@Override
			public void stateChanged(IDACondition arg0, boolean arg1) {
				setVisibilityAlisType(arg1);
			}
		};
		IDACondition condition = getContext().getDevice().getCondition("IsApplicationAlis");
		condition.addConditionListener(m_AlisListener);
		
		m_Alis2Listener = new DAConditionListener() {

			@Override
			public void stateChanged(IDACondition arg0, boolean arg1) {
				setVisibilityIncrement(arg1);
				setVisibilityTracking(arg1);
			}
		};
		condition = getContext().getDevice().getCondition("IsApplicationAlis2");
		condition.addConditionListener(m_Alis2Listener);
		
		m_DockDoorListener = new DAConditionListener() {

			@Override
			public void stateChanged(IDACondition arg0, boolean arg1) {
				setVisibilityDockDoor(arg1);
			}
		};
		
		condition = getContext().getDevice().getCondition("IsApplicationRFIDDockDoor");
		condition.addConditionListener(m_DockDoorListener);
		
		// Entering RFID tunnel mode forces the object gap to 600 and then reloads the field.
		// Through the document listener this writes 600 once more, and changeObjectGap in tunnel
		// mode also reruns setDeviceParameters.
		m_RFIDTunnelListener = new DAConditionListener() {

			@Override
			public void stateChanged(IDACondition c, boolean arg1) {
				if (arg1) {
					changeObjectGap(600);
					setObjectGapFieldByIDANode();
				}
				setVisibilityRFIDTunnel(arg1);
			}
		};
		
		condition = getContext().getDevice().getCondition("IsApplicationRFIDTunnel");
		condition.addConditionListener(m_RFIDTunnelListener);

		// Applies the same 600 default when the page opens with the tunnel condition already true,
		// because registering the listener does not report the current state.
		if (condition.getState()) {
			changeObjectGap(600);
			setObjectGapFieldByIDANode();
		}
		
		m_OPSV2DListener = new DAConditionListener() {

			@Override
			public void stateChanged(IDACondition c, boolean arg1) {
				setVisibilityOPSV2DType(arg1);
			}
		};
		condition = getContext().getDevice().getCondition("IsApplicationOPSV2D");
		condition.addConditionListener(m_OPSV2DListener);
	}
	
	@Override
	protected void terminateVariables() {
		// Listeners are removed before the fields are set to null, since removal needs the
		// variable references.
		m_DAMaxConvSpeed.removeVariableListener(m_ConveyorSpeedListener);
		m_DARFIDTagAmount.removeVariableListener(m_TagAmountListener);
		m_C25ILActive = null;
		m_C25ILLengthMode = null;
		m_C25ILFixLenList = null;
		m_MinNumOfScannerRead2 = null;
		m_SensorType = null;
		m_AssignmentMode = null;
		m_LabelAssTol = null;
		m_LabelAssMax = null;
		m_Trigger1Logic = null;
		m_Trigger1DebounceTrack = null;
		m_Trigger2Logic = null;
		m_Trigger2DebounceTrack = null;
		m_Trigger3Logic = null;
		m_Trigger3DebounceTrack = null;
		m_MaxTrayGap = null;
		m_MaxAdaptiveTolerance = null;
		m_SourceAdaptiveObjectSignal = null;
		m_AdapObjDigSourcePosition = null;
		m_UHFGen2Active = null;
		m_UHFGen2IATA = null;
		m_MinTolerance3D = null;
		m_MaxTolerance3D = null;
		m_StartOfAssignment = null;
		m_ASEnableAS = null;
		m_DASorterChoice = null;
		m_DAApplicationChoice = null;
		m_DAAlisSubType = null;
		m_DAOPSV2DSubType = null;
		m_DATracking = null;
		m_DAObjectGap = null;
		m_DAObjectChoice = null;
		m_DACameraConnected = null;
		m_DABalance = null;
		m_DARFUConnected = null;
		m_DALMS1xxConnected = null;
		m_DARFIDTagAmount = null;
		m_ReaderIP = null;
		m_Eth2IP = null;
		m_Conditions = null;
		m_ConditionNames = null;
		m_OutputFormat4 = null;
		
		super.terminateVariables();
	}

	@Override
	protected void terminateControl() {
		// Each condition is fetched again by name. The names must match those used in
		// initializeControl, or the listeners stay registered.
		IDACondition condition = getContext().getDevice().getCondition("IsApplicationAlis");
		condition.removeConditionListener(m_AlisListener);
		m_AlisListener = null;
		condition = getContext().getDevice().getCondition("IsApplicationAlis2");
		condition.removeConditionListener(m_Alis2Listener);
		m_Alis2Listener = null;
		condition = getContext().getDevice().getCondition("IsApplicationRFIDDockDoor");
		condition.removeConditionListener(m_DockDoorListener);
		m_DockDoorListener = null;
		condition = getContext().getDevice().getCondition("IsApplicationRFIDTunnel");
		condition.removeConditionListener(m_RFIDTunnelListener);
		m_RFIDTunnelListener = null;
		condition = getContext().getDevice().getCondition("IsApplicationOPSV2D");
		condition.removeConditionListener(m_OPSV2DListener);
		m_OPSV2DListener = null;
		m_panel = null;
		super.terminateControl();
	}

	@Override
	public JComponent getComponent() {
		return m_panel;
	}

	/**
	 * Every change handler reads the whole node, replaces one value and writes the node back, all
	 * inside a single executor task. setDeviceParameters is called after the write so that it sees
	 * the new selection.
	 */
	private void changeSorter(final int selectedSorterIndex) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DASorterChoice.read();
				node.setChoice(node.getChoiceAttributes().getEnum()
						.getChoices()[selectedSorterIndex]);
				m_DASorterChoice.write(node);
				setDeviceParameters();
				return null;
			}
		});
	}

	private void changeApplication(final int selectedApplicationIndex) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DAApplicationChoice.read();
				node.setChoice(node.getChoiceAttributes().getEnum()
						.getChoices()[selectedApplicationIndex]);
				m_DAApplicationChoice.write(node);
				setDeviceParameters();
				return null;
			}
		});
	}

	/**
	 * The widget pairs here are toggled together so that a label never shows without its control.
	 */
	private void setVisibilityAlisType(boolean visibility) {
		m_alisTypeBox.setVisible(visibility);
		m_alisTypeLabel.setVisible(visibility);
	}
	
	private void setVisibilityOPSV2DType(boolean visibility) {
		m_opsv2dTypeBox.setVisible(visibility);
		m_opsv2dTypeLabel.setVisible(visibility);
	}	

	private void setVisibilityIncrement(boolean visibility) {
		m_incrementBox.setVisible(visibility);
		m_incrementLabel.setVisible(visibility);
	}

	private void setVisibilityTracking(boolean visibility) {
		m_trackingBox.setVisible(visibility);
		m_trackingLabel.setVisible(visibility);
	}

	/**
	 * The parameter is ignored. The layout is recomputed from the current dock-door and tunnel
	 * states, since both conditions affect the same row.
	 */
	private void setVisibilityDockDoor(boolean visibility) {
		setAppDependingVisibility();
	}

	private void setVisibilityRFIDTunnel(boolean visibility) {
		setAppDependingVisibility();
	}

	/**
	 * Dock door and RFID tunnel share mode 1. In that mode the gap widgets move to columns 0 to 2
	 * of row 4, where the hidden object-trigger widgets were, and the sorter, object,
	 * legal-for-trade and scale controls are hidden.
	 */
	private void setAppDependingVisibility()
	{
		final boolean bIsDockDoor = isRFIDDockDoor();
		int mode = 0; // normal
		int gridOffset = 2;

		if (bIsDockDoor || isRFIDTunnel()) {
			mode = 1; // docking door / rfid tunnel
			gridOffset = 0;
		}

		// GridBag constraints are fixed when a component is added, so the gap widgets are removed
		// and added again with the new column offset.
		m_panel.remove(m_objectGapLabel);
		m_panel.remove(m_objectGapField);
		m_panel.remove(m_objectGapUnit);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.insets = new Insets(0, 0, 10, 10);
		gbc.gridy = 4;
		gbc.gridx = gridOffset + 0;
		m_panel.add(m_objectGapLabel, gbc);
		gbc.gridx = gridOffset + 1;
		m_panel.add(m_objectGapField, gbc);
		gbc.gridx = gridOffset + 2;
		m_panel.add(m_objectGapUnit, gbc);

		m_sorterBox.setVisible(mode == 0);
		m_sorterLabel.setVisible(mode == 0);
		m_objectBox.setVisible(mode == 0);
		m_objectLabel.setVisible(mode == 0);
		m_LFT.setVisible(mode == 0);
		m_balanceBox.setVisible(mode == 0);
		// The gap row shows unless the application is dock door or object choice 1 is selected. In
		// tunnel mode the gap stays visible for other object choices even though the object box
		// itself is hidden.
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				int selectedIndex = m_objectBox.getSelectedIndex();
				setObjectGapVisible(!bIsDockDoor && 1 != selectedIndex);

				return null;
			}
		});			
	}
	private void changeAlisType(final int selectedAlisSubTypeIndex) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DAAlisSubType.read();
				node.setChoice(node.getChoiceAttributes().getEnum()
						.getChoices()[selectedAlisSubTypeIndex]);
				m_DAAlisSubType.write(node);
				setDeviceParameters();
				return null;
			}
		});
	}

	private void changeIncrement(final int selectedIncrementIndex) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_SensorType.read();
				node.setChoice(node.getChoiceAttributes().getEnum()
						.getChoices()[selectedIncrementIndex]);
				m_SensorType.write(node);
				// The increment mirror is updated after the write and before setDeviceParameters,
				// which uses it to pick the SensorType choice in the Alis2 case.
				m_IncrementChoice = IncrementChoice.values()[selectedIncrementIndex];
				setDeviceParameters();
				return null;
			}
		});
	}

	private void changeTracking(final int selectedTrackingIndex) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DATracking.read();
				node.setChoice(node.getChoiceAttributes().getEnum()
						.getChoices()[selectedTrackingIndex]);
				m_DATracking.write(node);
				// Like the increment mirror, this is set before setDeviceParameters so the Alis2
				// branch sees the new tracking mode.
				m_TrackingChoice = TrackingChoice.values()[selectedTrackingIndex];
				setDeviceParameters();
				return null;
			}
		});
	}

	private void changeObject(final int selectedObjectChoiceIndex) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DAObjectChoice.read();
				node.setChoice(node.getChoiceAttributes().getEnum()
						.getChoices()[selectedObjectChoiceIndex]);
				m_DAObjectChoice.write(node);
				// The gap row toggles after the write. This runs from the executor task rather
				// than from the combo callback.
				setObjectGapVisible(selectedObjectChoiceIndex != 1);
				setDeviceParameters();
				return null;
			}
		});
	}

	/**
	 * Writes the gap and then derives the label assignment tolerance from it: a gap of at most 50
	 * selects the FIX choice and sets LabelAssFix to 20. For example, a gap of 600 selects AUTO
	 * and sets LabelAssMax to (600 - 20) / 2 = 290.
	 */
	private void changeObjectGap(final int objectGap) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DAObjectGap.read();
				node.setNumber(objectGap);
				m_DAObjectGap.write(node);

				// adapt the label assignment tolerance to the new object gap
				IDAVariable labelAssTolVar = getContext().getDevice()
						.getVariable("LabelAssTol");

				IDANode currentLabelAssTol = labelAssTolVar.read();
				IDAChoiceAttributes choiceAttributes = currentLabelAssTol
						.getChoiceAttributes();
				// The attribute default is only a starting value. Both branches below replace it,
				// so it is never written as is.
				IDAChoice newValue = choiceAttributes.getDefaultValue();
				if (objectGap <= 50) {
					// small gap: fixed tolerance
					newValue = choiceAttributes
							.getEnum()
							.getChoice(
									LabelAssignmentToleranceChoice.FIX
											.ordinal());

					IDAVariable fixLabelAssTolVar = getContext().getDevice()
							.getVariable("LabelAssFix");
					IDANode fixLabelAssTolVal = fixLabelAssTolVar.read();
					fixLabelAssTolVal.setNumber(20);
					fixLabelAssTolVar.write(fixLabelAssTolVal);
				} else {
					newValue = choiceAttributes
							.getEnum()
							.getChoice(
									LabelAssignmentToleranceChoice.AUTO
											.ordinal());

					IDAVariable labelAssMaxVar = getContext().getDevice()
							.getVariable("LabelAssMax");
					IDANode labelAssMaxValue = labelAssMaxVar.read();

					// Integer division happens before the cast. A gap of 101 gives 81 / 2 = 40,
					// and gaps between 51 and 59 give values of 15 to 19.
					labelAssMaxValue.setNumber((long) ((objectGap - 20) / 2));
					labelAssMaxVar.write(labelAssMaxValue);
				}
				currentLabelAssTol.setChoice(newValue);
				labelAssTolVar.write(currentLabelAssTol);

				// Only the tunnel parameters depend on the gap, through LabelAssMax and the
				// tracking tolerances, so setDeviceParameters is rerun only in that mode.
				if (isRFIDTunnel()) {
					setDeviceParameters();
				}
				return null;
			}
		});
	}

	private void changeOPSV2DType(final int subTypeChoiceIndex) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DAOPSV2DSubType.read();
				// The sub-type is stored as a plain number, not through setChoice. The combo
				// position becomes the stored value, and setDeviceParameters is not rerun.
				node.setNumber(subTypeChoiceIndex);
				m_DAOPSV2DSubType.write(node);
				return null;
			}
		});
	}
	
	private void changeV2DFocusType(final int fCPortalType) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DAV2DFocusPortalType.read();
				node.setChoice(node.getChoiceAttributes().getEnum().getChoice(fCPortalType));
				m_DAV2DFocusPortalType.write(node);
				return null;
			}
		});
	}
	
	/**
	 * Refreshes the text field from the device. Because setText fires the document listener, each
	 * refresh also writes the read value back through changeObjectGap.
	 */
	private void setObjectGapFieldByIDANode() {
		getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {

			@Override
			protected IDANode doWork(IDAProgressProvider arg0) throws Exception {
				return m_DAObjectGap.read();
			}

			@Override
			protected void handleResult(IDANode result, Exception ex) {
				if (ex != null) {
					ex.printStackTrace();
				} else {
					try {
						Integer gapValue = result.getNumber().intValue();
						m_objectGapField.setText(gapValue.toString());
					} catch (DAInvalidTypeException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		});
	}

	private void setObjectGapVisible(boolean visibility) {
		m_objectGapLabel.setVisible(visibility);
		m_objectGapField.setVisible(visibility);
		m_objectGapUnit.setVisible(visibility);
	}

	private void changeBalance(final boolean balance) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_DABalance.read();
				node.setBoolean(balance);
				m_DABalance.write(node);
				return null;
			}
		});
	}

	/**
	 * Sets AppCameraConnected to true as soon as one device in the wizard context passes isICR.
	 * Outside a multi-device context it is set to false.
	 */
	private void checkCameraConnected() {
		getContext().getDeviceModelExecutor().invokeLater(
				new DAUICallable<Boolean>() {

					@Override
					protected Boolean doWork(IDAProgressProvider arg0)
							throws Exception {
						IDAControlContext ctx = getContext();
						if (ctx instanceof IMDWControlContext) {
							IMDWControlContext mctx = (IMDWControlContext) ctx;
							for (IDADevice device : mctx.getDevices()) {
								if (true == isICR(device)) {
									return true;
								}
							}
						}
						return false;
					}

					@Override
					protected void handleResult(Boolean result, Exception ex) {
						if (ex != null) {
							ex.printStackTrace();
						} else {
							try {
								IDANode n = m_DACameraConnected.read();
								n.setBoolean(result);
								m_DACameraConnected.write(n);
							} catch (DAException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * Scans the V2D6xx devices for their HasAutoFocus flag. Auto and manual together select
	 * MIXED_FC, only auto selects PURE_DYN_FC, and no auto-focus device, including no V2D6xx
	 * device at all, selects PURE_FIX_FC. The returned found flag is not used by handleResult.
	 */
	private void checkLectorConnected() {
		getContext().getDeviceModelExecutor().invokeLater(
				new DAUICallable<Boolean>() {

					@Override
					protected Boolean doWork(IDAProgressProvider arg0)
							throws Exception {
						IDAControlContext ctx = getContext();
						Boolean found = false;
						Boolean manualFocusFound = false;
						Boolean autoFocusFound = false;
						if (ctx instanceof IMDWControlContext) {
							IMDWControlContext mctx = (IMDWControlContext) ctx;
							for (IDADevice device : mctx.getDevices()) {
								if (true == isV2D6xx(device)) {
									found = true;
									// A failed HasAutoFocus read aborts the scan, and the focus
									// type is not written.
									Boolean hasAF = device.getVariable("HasAutoFocus").read().getBoolean();
									if (hasAF)
										autoFocusFound = true;
									else
										manualFocusFound = true;
								}
							}
							if (autoFocusFound) {
								if (manualFocusFound)
									changeV2DFocusType(MIXED_FC);
								else
									changeV2DFocusType(PURE_DYN_FC);
							}
							else
								changeV2DFocusType(PURE_FIX_FC);
						}
						return found;
					}

					@Override
					protected void handleResult(Boolean result, Exception ex) {
						if (ex != null) {
							ex.printStackTrace();
						}
					}
				});
	}	
	
	/**
	 * The connection flag is cleared first inside doWork, then set from the scan result in
	 * handleResult. A failed scan therefore leaves it false.
	 */
	private void checkRFUConnected() {
		getContext().getDeviceModelExecutor().invokeLater(
				new DAUICallable<Boolean>() {

					@Override
					protected Boolean doWork(IDAProgressProvider arg0)
							throws Exception {
						IDANode n = m_DARFUConnected.read();
						n.setBoolean(false);
						m_DARFUConnected.write(n);
						IDAControlContext ctx = getContext();
						if (ctx instanceof IMDWControlContext) {
							IMDWControlContext mctx = (IMDWControlContext) ctx;
							for (IDADevice device : mctx.getDevices()) {
								// Device types are matched by pattern: any type starting with RFU6
								// counts. The LMS check below uses the LMS1 prefix in the same
								// way.
								if (true == isDeviceOfType(device, "RFU6.*")) {
									return true;
								}
							}
						}
						return false;
					}

					@Override
					protected void handleResult(Boolean result, Exception ex) {
						if (ex != null) {
							ex.printStackTrace();
						} else {
							try {
								IDANode n = m_DARFUConnected.read();
								n.setBoolean(result);
								m_DARFUConnected.write(n);
							} catch (DAException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void checkLMS1Connected() {
		getContext().getDeviceModelExecutor().invokeLater(
				new DAUICallable<Boolean>() {

					@Override
					protected Boolean doWork(IDAProgressProvider arg0)
							throws Exception {
						IDAControlContext ctx = getContext();
						if (ctx instanceof IMDWControlContext) {
							IMDWControlContext mctx = (IMDWControlContext) ctx;
							for (IDADevice device : mctx.getDevices()) {
								if (true == isDeviceOfType(device, "LMS1.*")) {
									return true;
								}
							}
						}
						return false;
					}

					@Override
					protected void handleResult(Boolean result, Exception ex) {
						if (ex != null) {
							ex.printStackTrace();
						} else {
							try {
								IDANode n = m_DALMS1xxConnected.read();
								n.setBoolean(result);
								m_DALMS1xxConnected.write(n);
							} catch (DAException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}	
	
	private void changeLFT(final boolean LFT) {
		getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				IDANode node = m_ASEnableAS.read();
				node.setBoolean(LFT);
				m_ASEnableAS.write(node);
				return null;
			}
		});
	}

	/**
	 * Rebuilds the full parameter set. Each target value starts from its attribute default, not
	 * its current value, and is then overridden by the application blocks, which are checked in a
	 * fixed order so that later blocks win. Everything is written once at the end. Any DAException
	 * stops the method and is only printed, so a failure midway leaves the later writes undone.
	 */
	private void setDeviceParameters() {
		try {
			IDANode c25ILActive = m_C25ILActive.read();
			boolean active = c25ILActive.getBooleanAttributes()
					.getDefaultValue();

			IDANode c25ILLengthIDANode = m_C25ILLengthMode.read();
			IDAChoiceAttributes c25ILLengthIDAChoiceAttributes = c25ILLengthIDANode
					.getChoiceAttributes();
			IDAChoice lengthVal = c25ILLengthIDAChoiceAttributes
					.getDefaultValue();
			IDANode c25ILBarcodelist = m_C25ILFixLenList.read();
			// The array values are also taken from their defaults, sized by the default array
			// length. Only element 0 is overridden below, and the loops at the end write all len
			// children back.
			int len = c25ILBarcodelist.getArrayAttributes().getDefaultLength();
			long[] ivData = new long[len];

			for (int i = 0; i < len; i++) {
				IDANode child = c25ILBarcodelist.getChildren().get(i);
				ivData[i] = child.getNumberAttributes().getDefaultValue()
						.longValue();
			}

			IDANode minScansIDANode = m_MinNumOfScannerRead2.read();
			int minScanLen = minScansIDANode.getArrayAttributes().getDefaultLength();
			int[] minScanData = new int[minScanLen];

			for (int i = 0; i < minScanLen; i++) {
				IDANode child = minScansIDANode.getChildren().get(i);
				minScanData[i] = child.getNumberAttributes().getDefaultValue()
						.intValue();
			}

			IDANode sensorIDANode = m_SensorType.read();
			IDAChoiceAttributes sensorAttributes = sensorIDANode
					.getChoiceAttributes();
			IDAChoice sensorVal = sensorAttributes.getDefaultValue();

			IDANode assignModeIDANode = m_AssignmentMode.read();
			IDAChoiceAttributes assignModeAttributes = assignModeIDANode
					.getChoiceAttributes();
			IDAChoice assignModeVal = assignModeAttributes.getDefaultValue();

			IDANode labelAssTolIDANode = m_LabelAssTol.read();
			IDAChoiceAttributes labelAssTolAttributes = labelAssTolIDANode
					.getChoiceAttributes();
			IDAChoice labelAssTolVal = labelAssTolAttributes.getDefaultValue();

			IDANode labelAssMaxIDANode = m_LabelAssMax.read();
			long labelAssMaxVal = labelAssMaxIDANode.getNumberAttributes()
					.getDefaultValue().longValue();

			IDANode trigger1LogicIDANode = m_Trigger1Logic.read();
			IDAChoiceAttributes trigger1LogicAttributes = trigger1LogicIDANode
					.getChoiceAttributes();
			IDAChoice trigger1LogicVal = trigger1LogicAttributes
					.getDefaultValue();

			IDANode trigger1DebounceIDANode = m_Trigger1DebounceTrack.read();
			int trigger1DebounceVal = trigger1DebounceIDANode
					.getNumberAttributes().getDefaultValue().intValue();

			IDANode trigger2LogicIDANode = m_Trigger2Logic.read();
			IDAChoiceAttributes trigger2LogicAttributes = trigger2LogicIDANode
					.getChoiceAttributes();
			IDAChoice trigger2LogicVal = trigger2LogicAttributes
					.getDefaultValue();

			IDANode trigger2DebounceIDANode = m_Trigger2DebounceTrack.read();
			int trigger2DebounceVal = trigger2DebounceIDANode
					.getNumberAttributes().getDefaultValue().intValue();

			IDANode trigger3LogicIDANode = m_Trigger3Logic.read();
			IDAChoiceAttributes trigger3LogicAttributes = trigger3LogicIDANode
					.getChoiceAttributes();
			IDAChoice trigger3LogicVal = trigger3LogicAttributes
					.getDefaultValue();

			IDANode trigger3DebounceIDANode = m_Trigger3DebounceTrack.read();
			int trigger3DebounceVal = trigger3DebounceIDANode
					.getNumberAttributes().getDefaultValue().intValue();

			IDANode maxTrayGapIDANode = m_MaxTrayGap.read();
			int maxTrayGapVal = maxTrayGapIDANode.getNumberAttributes()
					.getDefaultValue().intValue();

			IDANode maxAdaptiveToleranceIDANode = m_MaxAdaptiveTolerance.read();
			int maxAdaptiveToleranceVal = maxAdaptiveToleranceIDANode
					.getNumberAttributes().getDefaultValue().intValue();

			IDANode sourceAdaptiveIDANode = m_SourceAdaptiveObjectSignal
					.read();
			IDAChoiceAttributes sourceAdaptiveAttributes = sourceAdaptiveIDANode
					.getChoiceAttributes();
			IDAChoice sourceAdaptiveVal = sourceAdaptiveAttributes
					.getDefaultValue();

			IDANode adapObjDigPositionIDANode = m_AdapObjDigSourcePosition
					.read();
			int adapObjDigPositionVal = adapObjDigPositionIDANode
					.getNumberAttributes().getDefaultValue().intValue();

			IDANode uhfGen2IDANode = m_UHFGen2Active.read();
			boolean uhfGen2Val = uhfGen2IDANode.getBooleanAttributes()
					.getDefaultValue();

			IDANode uhfIATAIDANode = m_UHFGen2IATA.read();
			boolean uhfIATAVal = uhfIATAIDANode.getBooleanAttributes()
					.getDefaultValue();

			IDANode trackingMinToleranceIDANode = m_MinTolerance3D.read();
			int trackingMinToleranceVal = trackingMinToleranceIDANode
					.getNumberAttributes().getDefaultValue().intValue();

			IDANode trackingMaxToleranceIDANode = m_MaxTolerance3D.read();
			int trackingMaxToleranceVal = trackingMaxToleranceIDANode
					.getNumberAttributes().getDefaultValue().intValue();

			IDANode startOfAssignmentIDANode = m_StartOfAssignment.read();
			long startOfAssignmentVal = startOfAssignmentIDANode
					.getNumberAttributes().getDefaultValue().longValue();

			// Sorter choice value 0 sets SensorType and IncrSourceSpeed directly. SensorType is
			// written again near the end of this method from sensorVal.
			if (m_DASorterChoice.read().getChoice().getValue() == 0)
			{
				setVariableChoice("SensorType", 0);
				setVariableChoice("IncrSourceSpeed", 1);
			}

			// remove parameters from previous configuration
			setVariableToDefault("C128FamiliyActive");
			setVariableToDefault("C39Active");
			setVariableToDefault("RFIDReaderType");
			setVariableToDefault("RFIDRfi641Enabled");
			setVariableToDefault("RFIDAntenna1ID");
			setVariableToDefault("RFIDAntenna2ID");
			setVariableToDefault("RFIDAntenna3ID");
			setVariableToDefault("RFIDAntenna4ID");
			setVariableToDefault("RFIDTrackingMode");
			setVariableToDefault("TrigStartCondition");
			setVariableToDefault("TrigStartCustomTrigNb");
			setVariableToDefault("EnableTrigMon");
			setVariableToDefault("MaxTriggerLength");
			setVariableToDefault("FiltRepBufSize");
			setVariableToDefault("FiltRepTimeOut");
			setVariableToDefault("FiltRepUHFGen2Active");
			setVariableToDefault("RCReadingAreaGenPolygon");
			setVariableToDefault("RFIDRssiAbsThresh");
			setVariableToDefault("RFIDRssiAbsThresh2");
			setVariableToDefault("RFIDRssiAbsThresh3");
			setVariableToDefault("RFIDRssiAbsThresh4");
			setVariableToDefault("RFIDAntenna4RssiGain");
			setVariableToDefault("EncSetting");
			setVariableToDefault("RFIDRssiRelThresh");
			setVariableToDefault("EnableEncMon");
			setVariableToDefault("EnableIndexTel");
			setVariableToDefault("CAN1SendContinousClock");
			setVariableToDefault("TSCTSEnable");
			setVariableToDefault("TSCTSInterface");
			
			// Restores the snapshot taken at initialization. The dock-door and tunnel blocks below
			// re-read these variables and add their conditions on top of this baseline.
			m_Conditions.write(m_ConditionsNode);
			m_ConditionNames.write(m_ConditionNamesNode);
			m_OutputFormat4.write(m_OutputFormat4Node);
			
			// Alis2 sets the same code and scan defaults as Alis1 regular, picks SensorType from
			// the increment mirror (EXTERNAL_INCREMENT gives 0, otherwise 1) and chooses
			// assignment settings by tracking mode.
			if (isAlis2()) {
				active = true;
				lengthVal = c25ILLengthIDAChoiceAttributes.getEnum()
						.getChoice(2);
				ivData[0] = 10;
				minScanData[0] = 2;
				sensorVal = sensorAttributes.getEnum().getChoice(
						(m_IncrementChoice == IncrementChoice.EXTERNAL_INCREMENT) ? 0
								: 1);
				if (m_TrackingChoice == TrackingChoice.REGULAR) {
					assignModeVal = assignModeAttributes.getEnum().getChoice(0);
					labelAssTolVal = labelAssTolAttributes.getEnum().getChoice(
							1);
					labelAssMaxVal = 50;
					trigger1DebounceVal = 0;
				} else// adaptive
				{
					assignModeVal = assignModeAttributes.getEnum().getChoice(3);
					maxTrayGapVal = 80;
					maxAdaptiveToleranceVal = 100;
					sourceAdaptiveVal = sourceAdaptiveAttributes.getEnum()
							.getChoice(1);
					adapObjDigPositionVal = 0;
				}
			}

			// If Alis1 regular and Alis2 were both true, these values would replace the Alis2
			// ones, since this block runs later.
			if (this.isAlis1Regular()) {
				active = true;
				lengthVal = c25ILLengthIDAChoiceAttributes.getEnum()
						.getChoice(2);
				ivData[0] = 10;
				minScanData[0] = 2;
				trigger1DebounceVal = 80;
				sensorVal = sensorAttributes.getEnum().getChoice(0);
				assignModeVal = assignModeAttributes.getEnum().getChoice(0);
				labelAssTolVal = labelAssTolAttributes.getEnum().getChoice(0);
				labelAssMaxVal = 200;
			}

			// The hybrid case sets the RFID antenna IDs directly and only adjusts the locals that
			// the final writes apply.
			if (this.isAlis1Hybrid()) {
				uhfGen2Val = true;
				uhfIATAVal = true;
				trigger1DebounceVal = 80;
				sensorVal = sensorAttributes.getEnum().getChoice(0);
				assignModeVal = assignModeAttributes.getEnum().getChoice(3);
				trackingMinToleranceVal = 30;
				trackingMaxToleranceVal = 50;
				startOfAssignmentVal = 1000L;
				setVariableBoolean("RFIDRfi641Enabled", true);
				setVariableNumber("RFIDAntenna1ID", 21);
				setVariableNumber("RFIDAntenna2ID", 22);
				setVariableNumber("RFIDAntenna3ID", 23);
				setVariableNumber("RFIDAntenna4ID", 24);
				setVariableChoice("RFIDTrackingMode", 0);

			}

			// Dock door disables the barcode families, C25IL and the increment and code
			// configuration pages, enables the Ether2 port with a fixed address, and sets the
			// trigger logic and debounce values for all three triggers. It also writes the
			// legal-for-trade and scale flags to false, queued through changeLFT and
			// changeBalance.
			if (isRFIDDockDoor()){
				setVariableBoolean("C128FamiliyActive", false);
				setVariableBoolean("C39Active", false);
				setVariableBoolean("DDPortalConfigActive", true);
				setVariableBoolean("EnableIndexTel", true);
				active = false;
				uhfGen2Val = true;
				uhfIATAVal = false;
				setVariableChoice("RFIDReaderType", 1);
				setVariableBoolean("RFIDRfi641Enabled", true);
				setVariableChoice("RFIDRFI641EthInterface", 1);
				setVariableBoolean("Ether2Enabled", true);
				// The address node has four children named 0 to 3, one per octet, which are set
				// before the single write.
				IDANode ip = m_Eth2IP.read();
				short[] ipVal = new short[] {192, 168, 0, 32}; 

				ip.getChild("0").setNumber(ipVal[0]);
				ip.getChild("1").setNumber(ipVal[1]);
				ip.getChild("2").setNumber(ipVal[2]);
				ip.getChild("3").setNumber(ipVal[3]);
				m_Eth2IP.write(ip);
				setVariableNumber("RFIDAntennaPosition1", 0);// y1 = 0
				setVariableNumber("RFIDAntenna1ID", 21);
				setVariableNumber("RFIDAntennaPosition2", 0);// y2 = 0
				setVariableNumber("RFIDAntenna2ID", 22);
				setVariableNumber("RFIDAntennaPosition3", 0);// y3 = 0
				setVariableNumber("RFIDAntenna3ID", 23);
				setVariableNumber("RFIDAntennaPosition4", 0);// y4 = 0
				setVariableNumber("RFIDAntenna4ID", 24);				
				setVariableChoice("RFIDTrackingMode", 1);
				setVariableChoice("TrigStartCondition", 12);
				setVariableNumber("TrigStartCustomTrigNb", 4);
				setVariableChoice("IncrDistribute", 1);
				trigger1LogicVal = trigger1LogicAttributes.getEnum().getChoice(1);
				trigger1DebounceVal = 100;
				trigger2LogicVal = trigger2LogicAttributes.getEnum().getChoice(1);
				trigger2DebounceVal = 400;
				trigger3LogicVal = trigger3LogicAttributes.getEnum().getChoice(1);
				trigger3DebounceVal = 400;
				setVariableBoolean("EnableTrigMon", true);
				setVariableNumber("MaxTriggerLength", 40000L);
				setVariableNumber("FiltRepBufSize", 50);
				setVariableNumber("FiltRepTimeOut",3);
				setVariableBoolean("FiltRepUHFGen2Active", true);
				setVariableBoolean("IncrementConfigActive", false);
				setVariableBoolean("CodeConfigActive", false);
				changeLFT(false);
				changeBalance(false);

				IDANode condIDANode = m_Conditions.read();
				IDANode condNamesIDANode = m_ConditionNames.read();
				IDANode outputFormatIDANode = m_OutputFormat4.read();
				
				IDAEvalConditionFromSopasVar condFromSopasVar = new IDAEvalConditionFromSopasVar(condIDANode, condNamesIDANode, this, this);
				EvalCondition[] evNodes = condFromSopasVar.getAllConditions();

				// Conditions are added only when RFIDTag and IsPallet are not both already
				// present. Each further condition is added only if its name is missing, which
				// keeps repeated runs from stacking duplicates of those names.
				if (! (EvalConditionExists(evNodes,"RFIDTag") && EvalConditionExists(evNodes,"IsPallet")))
				{
					ArrayList<EvalCondition> conds = new ArrayList<EvalCondition>(evNodes.length);
					for (int i = 0; i < evNodes.length; i++)
						conds.add(evNodes[i]);
					
					conds.add(new EvalCondition("RFIDTag", "IWA=82", EvalCondition.Type.MATCH_CODE, EvalCondition.Mode.NORMAL, this, this));
					if (!EvalConditionExists(evNodes,"TagOnObject"))
						conds.add(new EvalCondition("TagOnObject", "IWA=82&VAL>0", EvalCondition.Type.MATCH_CODE, EvalCondition.Mode.NORMAL, this, this));
					if (!EvalConditionExists(evNodes,"NotOnObject"))
						conds.add(new EvalCondition("NotOnObject", "IWA=82&VAL=0", EvalCondition.Relation.CODE_RELATED, EvalCondition.Type.FREE, 0, EvalCondition.Mode.NORMAL, this, this));
					if (!EvalConditionExists(evNodes,"IsPalletSize"))
						conds.add(new EvalCondition("IsPalletSize", "OTL>300&OTL<15000", EvalCondition.Relation.OBJECT_RELATED, EvalCondition.Type.FREE, 0, EvalCondition.Mode.NORMAL, this, this));
					if (!EvalConditionExists(evNodes,"IsPallet"))
						conds.add(new EvalCondition("IsPallet", "#TagOnObject>0&IsPalletSize", EvalCondition.Relation.OBJECT_RELATED, EvalCondition.Type.COMBINATION, 1, EvalCondition.Mode.NORMAL, this, this));

					// Finally write the nodes back.
					EvalCondition[] arr = new EvalCondition[conds.size()];
					for (int i = 0; i < conds.size(); i++)
						arr[i] = conds.get(i);

					StringBuffer buf = new StringBuffer();
					IDAEvalConditionFromSopasVar.toSopasNodes(arr, condNamesIDANode, condIDANode, buf);

					// The converter reports problems into the buffer. Conditions, names and the
					// output format are written only when it stays empty, so they change together
					// or not at all.
					if (buf.length() == 0) {
						m_ConditionNames.write(condNamesIDANode);
						m_Conditions.write(condIDANode);
						// The template refers to the IsPallet, TagOnObject and NotOnObject
						// conditions by name, which is why it is written only in the same step
						// that stores them.
						outputFormatIDANode.setString("\\x02[$0002TSHO]:[$0002TSMI]:[$0002TSSE]:[$0003TSMS]"
								+ "\\x20ON_[$ON]\\x20[igt $OSPT 0]Inbound[l][ilt $OSPT 0]Outbound[l]\\x20Direction\\x20detect\\x20Failed[e][e]\\x20OTL_[$OTL]"
								+ "\\x20[iec IsPallet]OnObject:\\x20[#TagOnObject]\\x0d\\x0a[fc TagOnObject]"
								+ "[$BC]\\x20\\x20[igt $QR 0.2][igt $QR 0.5][igt $QR 0,75][igt $QR 0.9]A[l]B[e][l]C[e][l]D[e][l]F[e]"
								+ "\\x20\\x20([$0002QR;#000202]%);\\x20[$0004RSMAX];\\x20[$0003CS]\\x20[$DLCS]"
								+ "\\x0d\\x0a[e]NotOnObject:\\x20[#NotOnObject]\\x0d\\x0a[fc NotOnObject]"
								+ "[$BC]\\x20\\x20F\\x20\\x20[$0004RSMAX];\\x20[$0003CS]\\x20[$DLCS]"
								+ "\\x0d\\x0a[e][l]NoPallet[e]\\x03");
						m_OutputFormat4.write(outputFormatIDANode);
					}
				}
				
			}
			
			else
			{
				// Any application other than dock door clears DDPortalConfigActive. No matching
				// reset exists in the default list above.
				setVariableBoolean("DDPortalConfigActive", false);
			}
			
			// Tunnel mode shares the reader and port setup with dock door, but sets RSSI
			// thresholds, enables the increment configuration and derives the repeat filter and
			// tracking values from tag amount, conveyor speed and object gap.
			if (isRFIDTunnel()) {
				Number tagAmountMax = m_DARFIDTagAmount.read().getNumber();
				
				setVariableBoolean("C128FamiliyActive", false);
				setVariableBoolean("C39Active", false);
				setVariableBoolean("EnableIndexTel", true);
				active = false;
				uhfGen2Val = true;
				uhfIATAVal = false;
				setVariableChoice("RFIDReaderType", 1);
				setVariableBoolean("RFIDRfi641Enabled", true);
				setVariableChoice("RFIDRFI641EthInterface", 1);
				setVariableBoolean("Ether2Enabled", true);
				IDANode ip = m_Eth2IP.read();
				short[] ipVal = new short[] {192, 168, 0, 32};
				ip.getChild("0").setNumber(ipVal[0]);
				ip.getChild("1").setNumber(ipVal[1]);
				ip.getChild("2").setNumber(ipVal[2]);
				ip.getChild("3").setNumber(ipVal[3]);
				m_Eth2IP.write(ip);
				setVariableNumber("RFIDAntenna1ID", 21);
				setVariableNumber("RFIDAntenna2ID", 22);
				setVariableNumber("RFIDAntenna3ID", 23);
				setVariableNumber("RFIDAntenna4ID", 24);
				setVariableNumber("RFIDRssiRelThresh", 60);
				setVariableNumber("RFIDRssiAbsThresh", 10L);
				setVariableNumber("RFIDRssiAbsThresh2", 10L);
				setVariableNumber("RFIDRssiAbsThresh3", 10L);
				setVariableNumber("RFIDRssiAbsThresh4", 10L);				
				setVariableNumber("RFIDAntenna4RssiGain", 1.0f);
				setVariableChoice("RFIDTrackingMode", 0);
				trigger1LogicVal = trigger1LogicAttributes.getEnum().getChoice(1);
				trigger1DebounceVal = 30;
				setVariableBoolean("EnableTrigMon", true);
				setVariableNumber("MaxTriggerLength", 10000L);
				float maxConvSpeed = m_DAMaxConvSpeed.read().getNumber().floatValue();
				// The repeat-filter buffer is twice the expected tag amount. A tag amount of 20
				// gives 40.
				setVariableNumber("FiltRepBufSize", 2 * tagAmountMax.intValue());
				// The timeout is 5 divided by the speed over 1000, truncated to int. A speed of
				// 2500 gives 5 / 2.5 = 2 and 500 gives 10. A speed of 0 divides to infinity, which
				// the int cast turns into Integer.MAX_VALUE.
				setVariableNumber("FiltRepTimeOut", (int)(5.0f / (maxConvSpeed / 1000.0f)));
				setVariableBoolean("FiltRepUHFGen2Active", true);
				setVariableBoolean("IncrementConfigActive", true);
				setVariableBoolean("CodeConfigActive", false);
				
				assignModeVal = assignModeAttributes.getEnum().getChoice(0);
				Number gap = m_DAObjectGap.read().getNumber();
				labelAssTolVal = labelAssTolAttributes.getEnum().getChoice(0);
				// In the tunnel, LabelAssMax equals the object gap itself, unlike the derivation
				// in changeObjectGap. This value is written at the end and replaces the one
				// changeObjectGap stored.
				labelAssMaxVal = gap.longValue();
				// The tolerance bands depend on the gap. A gap of 300 falls in the second band,
				// giving 150 and 250, and a gap of 1500 gives 400 and 600.
				if (gap.intValue() <= 200)
				{
					trackingMinToleranceVal = 50;
					trackingMaxToleranceVal = 150;
				}
				else if (gap.intValue() <= 400)
				{
					trackingMinToleranceVal = 150;
					trackingMaxToleranceVal = 250;
				}
				else if (gap.intValue() <= 600)
				{
					trackingMinToleranceVal = 200;
					trackingMaxToleranceVal = 400;
				}
				else if (gap.intValue() <= 1000)
				{
					trackingMinToleranceVal = 300;
					trackingMaxToleranceVal = 500;
				}
				else
				{
					trackingMinToleranceVal = 400;
					trackingMaxToleranceVal = 600;				
				}
				startOfAssignmentVal = 300L;
			    IDANode condIDANode = m_Conditions.read();
				IDANode condNamesIDANode = m_ConditionNames.read();
				IDANode outputFormatIDANode = m_OutputFormat4.read();
				
				IDAEvalConditionFromSopasVar condFromSopasVar = new IDAEvalConditionFromSopasVar(condIDANode, condNamesIDANode, this, this);
				EvalCondition[] evNodes = condFromSopasVar.getAllConditions();

				// Only the EPCread condition is added, and only when missing. The tunnel output
				// template below counts and lists entries by that name.
				if (! EvalConditionExists(evNodes,"EPCread"))
				{
					ArrayList<EvalCondition> conds = new ArrayList<EvalCondition>(evNodes.length);
					for (int i = 0; i < evNodes.length; i++)
						conds.add(evNodes[i]);
					
					conds.add(new EvalCondition("EPCread", "IWA=82&VAL>0", EvalCondition.Type.MATCH_CODE, EvalCondition.Mode.NORMAL, this, this));				
					// Finally write the nodes back.
					EvalCondition[] arr = new EvalCondition[conds.size()];
					for (int i = 0; i < conds.size(); i++)
						arr[i] = conds.get(i);

					StringBuffer buf = new StringBuffer();
					IDAEvalConditionFromSopasVar.toSopasNodes(arr, condNamesIDANode, condIDANode, buf);

					if (buf.length() == 0) {
						m_ConditionNames.write(condNamesIDANode);
						m_Conditions.write(condIDANode);
						outputFormatIDANode.setString("\\x02\\x0d\\x0aTime=[$0002TSDA].[$TSMO].[$TSYR]\\x20[$0002TSHO]:[$0002TSMI]:[$0002TSSE],[$0003TSMS];OI=[$0008OI];" +
													  "Valid_EPC=[#0003EPCread];Gap=[$0005OGA];L=[$0005OTL];V=[$0_04OSPT];[ige #EPCread 1]\\x0d\\x0a[fc EPCread]" +
													  "OI=[$0008OI];EPC=[$BC];CS=[$0003CS];RSSIMAX=[$0004RSMAX];RSSIAV=[$0004RSAVG];X=[$XR];DEVICE=[$DLCS]\\x0d\\x0a" +
													  "[e][l]No_RFID[e]\\x0d\\x0a\\x03");
						m_OutputFormat4.write(outputFormatIDANode);
					}
				}				
				
				setVariableChoice("EncSetting", 1);
				setVariableBoolean("EnableEncMon", true);
			}

			if (isOPSV2DTunnel()) {
				// Check selected object trigger source
				if (1 == m_objectBox.getSelectedIndex()) {
					assignModeVal = assignModeAttributes.getEnum().getChoice(1);
					trackingMinToleranceVal = 30;
					trackingMaxToleranceVal = 50;
					startOfAssignmentVal = 1000L;
				}
				setVariableBoolean("CAN1SendContinousClock", true);
				setVariableBoolean("TSCTSEnable",true);
				setVariableChoice("TSCTSInterface", 1);
				// Queues the illumination sync settings for each V2D6xx device. These run later on
				// the executor, independently of the writes that follow.
				setLectorParameters();
			}
			
			// The final writes apply every local in a fixed order. Values no block overrode are
			// written as their defaults, which resets anything the user or an earlier run had
			// changed.
			c25ILActive.setBoolean(active);
			m_C25ILActive.write(c25ILActive);
			c25ILLengthIDANode.setChoice(lengthVal);
			m_C25ILLengthMode.write(c25ILLengthIDANode);
			
			for (int i = 0; i < len; i++) {
				IDANode child = c25ILBarcodelist.getChildren().get(i);
				child.setNumber(ivData[i]);
			}
			m_C25ILFixLenList.write(c25ILBarcodelist);

			for (int i = 0; i < minScanLen; i++) {
				IDANode child = minScansIDANode.getChildren().get(i);
				child.setNumber(minScanData[i]);
			}
			m_MinNumOfScannerRead2.write(minScansIDANode);
			sensorIDANode.setChoice(sensorVal);
			m_SensorType.write(sensorIDANode);
			assignModeIDANode.setChoice(assignModeVal);
			m_AssignmentMode.write(assignModeIDANode);
			labelAssTolIDANode.setChoice(labelAssTolVal);
			m_LabelAssTol.write(labelAssTolIDANode);
			labelAssMaxIDANode.setNumber(labelAssMaxVal);
			m_LabelAssMax.write(labelAssMaxIDANode);
			trigger1LogicIDANode.setChoice(trigger1LogicVal);
			m_Trigger1Logic.write(trigger1LogicIDANode);
			trigger1DebounceIDANode.setNumber(trigger1DebounceVal);
			m_Trigger1DebounceTrack.write(trigger1DebounceIDANode);
			trigger2LogicIDANode.setChoice(trigger2LogicVal);
			m_Trigger2Logic.write(trigger2LogicIDANode);
			trigger2DebounceIDANode.setNumber(trigger2DebounceVal);
			m_Trigger2DebounceTrack.write(trigger2DebounceIDANode);
			trigger3LogicIDANode.setChoice(trigger3LogicVal);
			m_Trigger3Logic.write(trigger3LogicIDANode);
			trigger3DebounceIDANode.setNumber(trigger3DebounceVal);
			m_Trigger3DebounceTrack.write(trigger3DebounceIDANode);
			maxTrayGapIDANode.setNumber(maxTrayGapVal);
			m_MaxTrayGap.write(maxTrayGapIDANode);
			maxAdaptiveToleranceIDANode.setValue(maxAdaptiveToleranceVal);
			m_MaxAdaptiveTolerance.write(maxAdaptiveToleranceIDANode);
			sourceAdaptiveIDANode.setValue(sourceAdaptiveVal);
			m_SourceAdaptiveObjectSignal.write(sourceAdaptiveIDANode);
			adapObjDigPositionIDANode.setValue(adapObjDigPositionVal);
			m_AdapObjDigSourcePosition.write(adapObjDigPositionIDANode);
			uhfGen2IDANode.setBoolean(uhfGen2Val);
			m_UHFGen2Active.write(uhfGen2IDANode);
			uhfIATAIDANode.setBoolean(uhfIATAVal);
			m_UHFGen2IATA.write(uhfIATAIDANode);
			trackingMinToleranceIDANode.setValue(trackingMinToleranceVal);
			m_MinTolerance3D.write(trackingMinToleranceIDANode);
			trackingMaxToleranceIDANode.setValue(trackingMaxToleranceVal);
			m_MaxTolerance3D.write(trackingMaxToleranceIDANode);
			startOfAssignmentIDANode.setValue(startOfAssignmentVal);
			m_StartOfAssignment.write(startOfAssignmentIDANode);
			// RFU devices are configured only when the connection flag is set, which depends on
			// checkRFUConnected having run.
			if (true == m_DARFUConnected.read().getBoolean())
			{
				setRFUParameters();
			}
		} catch (DAException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queues a type check for each device in the wizard context. Only devices whose type matches
	 * RFU6 are configured, each in its own later task.
	 */
	private void setRFUParameters()
	{
		IDAControlContext ctx = getContext();
		if (ctx instanceof IMDWControlContext) {
			IMDWControlContext mctx = (IMDWControlContext) ctx;
			for (final IDADevice device : mctx.getDevices()) {
				ctx.getDeviceModelExecutor().invokeLater(
						new DAUICallable<Boolean>() {

							@Override
							protected Boolean doWork(IDAProgressProvider arg0)
									throws Exception {
								return isDeviceOfType(device, "RFU6.*");
							}

							@Override
							protected void handleResult(Boolean result, Exception ex) {
								if (ex != null) {
									ex.printStackTrace();
								} else {
									if (result)
									{
										setRFUParameters(device);
									}
								}
							}
						});
				
			}
		}
	}
	
	/**
	 * Configures one RFU device. It sets fixed feedback, trigger, CAN and tracking choices, copies
	 * the RFU's Ethernet address into this device's reader IP variable, and points the RFU's CAN
	 * trigger source at this device's NetDeviceID.
	 */
	private void setRFUParameters(final IDADevice rfudevice) {
		getContext().getDeviceModelExecutor()
				.invokeLater(new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						Number amount = m_DARFIDTagAmount.read().getNumber();
						setVariableChoice("BeeperLoudness", 0, rfudevice);
						setVariableChoice("FeedbacklightFunc", 0, rfudevice);
						setVariableChoice("TrigStartCondition", 6, rfudevice);
						setVariableChoice("IncrSource", 3, rfudevice);
						setVariableBoolean("TPPIsRSSIFilterActive", true, rfudevice);
						setVariableNumber("TPPrssiThreshold", (short)-10, rfudevice);

						IDANode ip = rfudevice.getVariable("EtherIPAddress").read();
						IDANode ip1 = m_ReaderIP.read();

						// Copies the address octet by octet between the two four-child nodes, then
						// writes this device's reader IP in one step.
						ip1.getChild("0").setNumber(ip.getChild("0").getNumber());
						ip1.getChild("1").setNumber(ip.getChild("1").getNumber());
						ip1.getChild("2").setNumber(ip.getChild("2").getNumber());
						ip1.getChild("3").setNumber(ip.getChild("3").getNumber());

						m_ReaderIP.write(ip1);

						short tms5id = getContext().getDevice()
								.getVariable("NetDeviceID").read().getNumber()
								.shortValue();
						setVariableNumber("TrigCANSource", tms5id, rfudevice);
						setVariableChoice("CAN1Mode", 1, rfudevice);
						setVariableChoice("CAN1Baudrate", 2, rfudevice);

						setVariableChoice("TrackingMode", 1, rfudevice);
						
						// Dock-door antenna configuration: for ADconfig1 to ADconfig4, children 0,
						// 1, 2, 5 and 7 get fixed values, and the gain child 4 is 10 for antennas
						// 1 and 2 and 30 for antennas 3 and 4. The tunnel branch below uses gain
						// 20 for all four antennas.
						if (isRFIDDockDoor()) {
							for (int i = 1; i < 5; i++) {
								String varname = String.format("ADconfig%d", i);
								IDAVariable adConfig = rfudevice.getVariable(varname);
								IDANode adConfigIDANode = adConfig.read();
								List<IDANode> children = adConfigIDANode.getChildren();
								children.get(0).setBoolean(true);
								children.get(1).setNumber(1000L);
								children.get(2).setNumber(27L);
								IDANode gain = children.get(4);
								if (2 >= i)
									gain.setNumber(10L);
								else
									gain.setNumber(30L);
								children.get(5).setNumber(110L);
								children.get(7).setNumber(2L);
								adConfig.write(adConfigIDANode);
							}

							// log2 of the expected tag amount
							short useFrameSlotsExp = (short)Math.floor(Math.log(amount.doubleValue()) / Math.log(2.0));
							// An amount of 2 or 3 gives 1 directly, and an amount of 1 gives log2
							// = 0, which is raised to 1 here. An amount of 20 gives floor(4.32) =
							// 4.
							if (0 == useFrameSlotsExp)
							{
								useFrameSlotsExp = 1;
							}
							IDAVariable ivinvalgparam = rfudevice.getVariable("IVinvAlgParam");
							IDANode ivinvalgparamIDANode = ivinvalgparam.read();
							// The exponent goes into the first child of the second child of the
							// first child of IVinvAlgParam. The node layout must match this path
							// or get(...) throws.
							IDANode node1 = ivinvalgparamIDANode.getChildren().get(0);
							List<IDANode> node1Childs = node1.getChildren();
							IDANode node2 = node1Childs.get(1);
							List<IDANode> node2Childs = node2.getChildren();
							IDANode node3 = node2Childs.get(0);
							node3.setNumber(useFrameSlotsExp);
							ivinvalgparam.write(ivinvalgparamIDANode);
								
							setVariableChoice("LPprofile", 4, rfudevice);
						}
						
						if (isRFIDTunnel()) {
							short useFrameSlotsExp = (short)Math.floor(Math.log(amount.doubleValue()) / Math.log(2.0));
							if (0 == useFrameSlotsExp)
							{
								useFrameSlotsExp = 1;
							}
							IDAVariable ivinvalgparam = rfudevice.getVariable("IVinvAlgParam");
							IDANode ivinvalgparamIDANode = ivinvalgparam.read();
							IDANode node1 = ivinvalgparamIDANode.getChildren().get(0);
							List<IDANode> node1Childs = node1.getChildren();
							IDANode node2 = node1Childs.get(1);
							List<IDANode> node2Childs = node2.getChildren();
							IDANode node3 = node2Childs.get(0);
							node3.setNumber(useFrameSlotsExp);
							ivinvalgparam.write(ivinvalgparamIDANode);
							
							
							for (int i = 1; i < 5; i++) {
								String varname = String.format("ADconfig%d", i);
								IDAVariable adConfig = rfudevice.getVariable(varname);
								IDANode adConfigIDANode = adConfig.read();
								List<IDANode> children = adConfigIDANode.getChildren();
								children.get(0).setBoolean(true);
								children.get(1).setNumber(1000L);
								children.get(2).setNumber(27L);
								children.get(4).setNumber(20L);
								children.get(5).setNumber(110L);
								children.get(7).setNumber(2L);
								adConfig.write(adConfigIDANode);
							}	
							setVariableChoice("LPprofile", 4, rfudevice);
						}

						return null;
					}
				});
	}
	
	/**
	 * For each V2D6xx device, copies its FocusControlLTRNodeID and FrameRate onto this device.
	 * With several such devices, the one processed last determines the stored values.
	 */
	private void getLectorParameters()
	{
		IDAControlContext ctx = getContext();
		if (ctx instanceof IMDWControlContext) {
			IMDWControlContext mctx = (IMDWControlContext) ctx;
			for (final IDADevice device : mctx.getDevices()) {
				ctx.getDeviceModelExecutor().invokeLater(
						new DAUICallable<Boolean>() {

							@Override
							protected Boolean doWork(IDAProgressProvider arg0)
									throws Exception {
								if (isV2D6xx(device)) {
									IDAVariable devVarFocusControlLTRNodeID = device.getVariable("FocusControlLTRNodeID");
									IDANode devNodeFocusControlLTRNodeID = devVarFocusControlLTRNodeID.read();
									getContext().getDevice().getVariable("FocusControlLTRNodeID").write(devNodeFocusControlLTRNodeID);
								
									IDAVariable devVarFrameRate = device.getVariable("FrameRate");
									IDANode devNodeFrameRate = devVarFrameRate.read();
									getContext().getDevice().getVariable("FrameRate").write(devNodeFrameRate);
								}
								return true;
							}

							@Override
							protected void handleResult(Boolean arg0, Exception arg1) {
							    if (arg1 != null)
							    {
							        arg1.printStackTrace();
							    }
								
							}
						});
			}
		}		
	}
		
	private void setLectorParameters()
	{
		IDAControlContext ctx = getContext();
		if (ctx instanceof IMDWControlContext) {
			IMDWControlContext mctx = (IMDWControlContext) ctx;
			for (final IDADevice device : mctx.getDevices()) {
				ctx.getDeviceModelExecutor().invokeLater(
						new DAUICallable<Boolean>() {

							@Override
							protected Boolean doWork(IDAProgressProvider arg0)
									throws Exception {
								return isV2D6xx(device);
							}

							@Override
							protected void handleResult(Boolean result, Exception ex) {
								if (ex != null) {
									ex.printStackTrace();
								} else {
									if (result)
									{
										setLectorParameters(device);
									}
								}
							}
						});
			}
		}
	}
	/**
	 * Enables illumination sync on one V2D6xx device and staggers its delay by NetDeviceID modulo
	 * 4 in steps of 4. ID 6 gives 2 × 4 = 8 and ID 5 gives 4. An offline device raises an
	 * exception that is caught and printed here, so nothing is written to it.
	 */
	private void setLectorParameters(final IDADevice lectordevice) {
		getContext().getDeviceModelExecutor()
				.invokeLater(new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						try
						{
							if (!lectordevice.isOnline())
							{
								throw new Exception("V2D device is not online");
							}
							setVariableBoolean("IlluSyncEnable", true, lectordevice);
							int synctime = 4; // ms
							long netDeviceID = getVariableNumber("NetDeviceID", lectordevice).intValue();
							
							// stagger the illumination delay by the device ID
							long delay = (netDeviceID % 4) * synctime;
							setVariableNumber("IlluSyncDevDelayMs", delay, lectordevice);
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						return null;
					}
				});
	}

	/**
	 * Returns null until the AVDBTags read queued in initializeVariables has finished.
	 */
	@Override
	public DBTagProvider getTagProvider() {
		return m_TagProvider;
	}

	/**
	 * Looks the key up in the class resources and returns the key itself when the lookup fails or
	 * gives null.
	 */
	@Override
	public String getText(String arg0) {
		String res = null;
		try {
			res = RES.getString(arg0);	
		} catch (Exception e) {
		}
		return (res != null)?res:arg0;
	}

	/**
	 * Same lookup, but it returns the supplied default text instead of the key when no resource is
	 * found.
	 */
	@Override
	public String getText(String arg0, String arg1) {
		String res = null;
		try {
			res = RES.getString(arg0);	
		} catch (Exception e) {
		}
		return (res != null)?res:arg1;
	}

	/**
	 * Returns null when the image cannot be loaded, after printing the exception.
	 */
	@Override
	public Image getImage(String arg0) {
		Image image = null;
		try {
			image = RES.getImage(arg0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Finds a condition by exact, case-sensitive name. An empty array gives false.
	 */
	private boolean EvalConditionExists(EvalCondition[] conds, String name)
	{
		boolean result = false;
		for (int i = 0; i < conds.length; i++)
		{
			if (conds[i].getName().equals(name))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Accepts an insertion only if the inserted text on its own parses as an int. Typed digits and
	 * pasted numbers such as 600 or -5 pass, while letters, spaces or a lone minus sign are
	 * dropped without notice. The check covers only the inserted piece, not the resulting text.
	 */
	public class IntegerDocument extends PlainDocument {

		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {

			try {
				Integer.parseInt(str);
			} catch (Exception ex) {
				return;
			}
			super.insertString(offs, str, a);
		}
	}

	/**
	 * The ordinals are used as choice indices for LabelAssTol, AUTO as 0 and FIX as 1, so the
	 * order must match the device enum.
	 */
	private enum LabelAssignmentToleranceChoice {
		AUTO, FIX;
	}
}
