/*
 * Shows a live status page for an MSC800 device: date, time and speed fields, three general status
 * LEDs, and LED rows for trigger, input, output, host and aux signals. During initialization each
 * device variable is looked up by a name read from the configuration properties, set to refresh on
 * events, and given one shared listener. After the Swing widgets are built, every variable is read
 * once in the background, and later changes come back through the listener. Both paths end in
 * updateValue, which picks the widget to change by comparing the variable reference. updateValue
 * needs the variables and the widgets to exist before any value arrives.
 */
package de.galrivio.sopas.devices.msc800.frontend.devicepage;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Lifecycle: initializeVariables resolves and subscribes 25 variables, initializeControl builds
 * the panel and starts the first read, terminateVariables undoes the subscriptions, and
 * terminateControl drops the panel.
 */
public class ETMSC800Status extends DAControl
{
  /**
   * Returned unchanged by getGridSize as this control's size, 3 wide by 1 high.
   */
  private static final Dimension GRID_SIZE = new Dimension(3, 1);

  /**
   * Keys into the control's configuration properties; the value stored under each key is the
   * device variable name that initializeVariables resolves, so these strings must match the
   * configuration rather than the device.
   */
  private static final String KEY_PARAM_STATE = "ParamState";
  private static final String KEY_PARAM_TRIG1 = "ParamTRIG1";
  private static final String KEY_PARAM_TRIG2 = "ParamTRIG2";
  private static final String KEY_PARAM_TRIG3 = "ParamTRIG3";
  private static final String KEY_PARAM_TRIG4 = "ParamTRIG4";
  private static final String KEY_PARAM_IN1 = "ParamIN1";
  private static final String KEY_PARAM_IN2 = "ParamIN2";
  private static final String KEY_PARAM_IN3 = "ParamIN3";
  private static final String KEY_PARAM_IN4 = "ParamIN4";
  private static final String KEY_PARAM_IN5 = "ParamIN5";
  private static final String KEY_PARAM_IN6 = "ParamIN6";
  private static final String KEY_PARAM_OUT1 = "ParamResult1";
  private static final String KEY_PARAM_OUT2 = "ParamResult2";
  private static final String KEY_PARAM_OUT3 = "ParamResult3";
  private static final String KEY_PARAM_OUT4 = "ParamResult4";
  private static final String KEY_PARAM_OUT5 = "ParamResult5";
  private static final String KEY_PARAM_OUT6 = "ParamResult6";

  /**
   * Child names inside the node of the state variable, read by updateValue; unlike the keys above,
   * these are looked up on the device data and not in the configuration.
   */
  private static final String KEY_PARAM_TIME = "szTime";
  private static final String KEY_PARAM_DATE = "szDate";
  private static final String KEY_PARAM_SPEED = "diSpeed";
  private static final String KEY_PARAM_STATUS_LEDS = "bStatusLeds";

  /**
   * Configuration keys for the receive and transmit variables of the two host and two aux
   * channels, four variables per group.
   */
  private static final String KEY_PARAM_HST1_RX = "ParamHst1Rx";
  private static final String KEY_PARAM_HST1_TX = "ParamHst1Tx";
  private static final String KEY_PARAM_HST2_RX = "ParamHst2Rx";
  private static final String KEY_PARAM_HST2_TX = "ParamHst2Tx";
  private static final String KEY_PARAM_AUX1_RX = "ParamAux1Rx";
  private static final String KEY_PARAM_AUX1_TX = "ParamAux1Tx";
  private static final String KEY_PARAM_AUX2_RX = "ParamAux2Rx";
  private static final String KEY_PARAM_AUX2_TX = "ParamAux2Tx";

  /**
   * Array sizes for the LED rows; the layout loops in createGUIElements use the literals 4, 6 and
   * 2, so changing a size here also means changing those loops.
   */
  private static final int MAX_TRIG_LEDS = 4;
  private static final int MAX_IN_LEDS = 6;
  private static final int MAX_OUT_LEDS = 6;

  /**
   * Second index into hst and aux, selecting the Rx or Tx LED of one channel.
   */
  private static final int LED_HST_RX = 0;
  private static final int LED_HST_TX = 1;
  private static final int MAX_LED_HST = 2;
  /**
   * First index into hst and aux, selecting channel 1 or 2; aux reuses these host indices and
   * sizes.
   */
  private static final int HST_1 = 0;
  private static final int HST_2 = 1;
  private static final int MAX_HST = 2;

  /**
   * Outer panel returned by getComponent; it holds only the panel field and is emptied and set to
   * null in terminateControl.
   */
  private JPanel m_mainpanel;

  /**
   * Sub-panels built in createGUIElements: panel arranges the others, and each of the rest groups
   * one kind of indicator.
   */
  private JPanel panel = null;
  private JPanel panelGen = null;
  private JPanel panelOut = null;
  private JPanel panelIn = null;
  private JPanel panelTrig = null;
  private JPanel panelHost = null;
  private JPanel panelAux = null;

  /**
   * Display-only widgets filled from the state variable's children; the three LEDs take entries
   * "0", "1" and "2" of the status LED child.
   */
  private JLabel labelTime;
  private JTextField timeField;
  private JLabel labelDate;
  private JTextField dateField;
  private JLabel labelSpeed;
  private JTextField speedField;
  private JLabel labelDevReady;
  private MSC800BitViewLED devRLed;
  private JLabel labelSysReady;
  private MSC800BitViewLED sysRLed;
  private JLabel labelReadRes;
  private MSC800BitViewLED readResLed;

  /**
   * leds used for outputs
   */
  private MSC800BitViewLED outLed[];
  /**
   * leds used for inputs
   */
  private MSC800BitViewLED inLed[];
  
  /**
   * leds used for triggers
   */
  private MSC800BitViewLED trigLed[];
  
  /**
   * Indexed [channel][direction], for example hst[HST_2][LED_HST_TX] is the Tx LED of host 2;
   * these LEDs are switched off on each state update and switched on only by a true value.
   */
  private MSC800BitViewLED hst[][];
  private MSC800BitViewLED aux[][];

  /**
   * Resolved device variables; updateValue identifies which widget to change by comparing an
   * incoming variable with these references using ==.
   */
  private IDAVariable MSC800State;
  private IDAVariable Trig1, Trig2, Trig3, Trig4;
  private IDAVariable In1, In2, In3, In4, In5, In6;
  private IDAVariable Out1, Out2, Out3, Out4, Out5, Out6;

  /**
   * Host and aux activity variables; a true value lights the matching LED in hst or aux, while a
   * false value is ignored.
   */
  private IDAVariable Hst1Rx, Hst1Tx;
  private IDAVariable Hst2Rx, Hst2Tx;
  private IDAVariable Aux1Rx, Aux1Tx;
  private IDAVariable Aux2Rx, Aux2Tx;

  // Listener for notification from model
  private VarListener m_VarListener;

  /**
   * Returns null once terminateControl has run, and also before createGUIElements has run.
   */
  public JComponent getComponent()
  {
    return m_mainpanel;
  }

  /**
   * Returns the base class's collection as it is; the variables resolved in initializeVariables
   * are not added to it here.
   */
  public Collection<IDAVariable> getRelatedVariables()
  {
    return super.getRelatedVariables();
  }

  /**
   * Calls the base class first so that getContext is ready, then resolves all 25 variables, asks
   * each for event-driven refresh, and attaches the one shared listener to each.
   */
  protected void initializeVariables()
  {
    super.initializeVariables();

    // Each pair of lines casts the configured property to String and looks up the device variable
    // with that name; a property of another type fails the cast here.
    String param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_STATE);
    MSC800State = this.getContext().getDevice().getVariable(param);

    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_TRIG1);
    Trig1 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_TRIG2);
    Trig2 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_TRIG3);
    Trig3 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_TRIG4);
    Trig4 = this.getContext().getDevice().getVariable(param);

    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_IN1);
    In1 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_IN2);
    In2 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_IN3);
    In3 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_IN4);
    In4 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_IN5);
    In5 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_IN6);
    In6 = this.getContext().getDevice().getVariable(param);

    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_OUT1);
    Out1 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_OUT2);
    Out2 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_OUT3);
    Out3 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_OUT4);
    Out4 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_OUT5);
    Out5 = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_OUT6);
    Out6 = this.getContext().getDevice().getVariable(param);

    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_HST1_RX);
    Hst1Rx = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_HST1_TX);
    Hst1Tx = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_HST2_RX);
    Hst2Rx = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_HST2_TX);
    Hst2Tx = this.getContext().getDevice().getVariable(param);

    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_AUX1_RX);
    Aux1Rx = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_AUX1_TX);
    Aux1Tx = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_AUX2_RX);
    Aux2Rx = this.getContext().getDevice().getVariable(param);
    param = (String) getContext().getConfiguration().getProperties().get(KEY_PARAM_AUX2_TX);
    Aux2Tx = this.getContext().getDevice().getVariable(param);

    // All refresh requests share one try block, so if one throws DAInvalidTypeException, the
    // variables after it get no EVENT instruction, yet every variable still gets the listener
    // below.
    try
    {
      MSC800State.addRefreshInstruction(DARefreshInstruction.EVENT);

      Trig1.addRefreshInstruction(DARefreshInstruction.EVENT);
      Trig2.addRefreshInstruction(DARefreshInstruction.EVENT);
      Trig3.addRefreshInstruction(DARefreshInstruction.EVENT);
      Trig4.addRefreshInstruction(DARefreshInstruction.EVENT);

      In1.addRefreshInstruction(DARefreshInstruction.EVENT);
      In2.addRefreshInstruction(DARefreshInstruction.EVENT);
      In3.addRefreshInstruction(DARefreshInstruction.EVENT);
      In4.addRefreshInstruction(DARefreshInstruction.EVENT);
      In5.addRefreshInstruction(DARefreshInstruction.EVENT);
      In6.addRefreshInstruction(DARefreshInstruction.EVENT);

      Out1.addRefreshInstruction(DARefreshInstruction.EVENT);
      Out2.addRefreshInstruction(DARefreshInstruction.EVENT);
      Out3.addRefreshInstruction(DARefreshInstruction.EVENT);
      Out4.addRefreshInstruction(DARefreshInstruction.EVENT);
      Out5.addRefreshInstruction(DARefreshInstruction.EVENT);
      Out6.addRefreshInstruction(DARefreshInstruction.EVENT);

      Hst1Rx.addRefreshInstruction(DARefreshInstruction.EVENT);
      Hst1Tx.addRefreshInstruction(DARefreshInstruction.EVENT);
      Hst2Rx.addRefreshInstruction(DARefreshInstruction.EVENT);
      Hst2Tx.addRefreshInstruction(DARefreshInstruction.EVENT);

      Aux1Rx.addRefreshInstruction(DARefreshInstruction.EVENT);
      Aux1Tx.addRefreshInstruction(DARefreshInstruction.EVENT);
      Aux2Rx.addRefreshInstruction(DARefreshInstruction.EVENT);
      Aux2Tx.addRefreshInstruction(DARefreshInstruction.EVENT);
    }
    catch (DAInvalidTypeException e2)
    {
      // The failure is only printed; initialization goes on and the listeners are still installed.
      e2.printStackTrace();
    }
    

    // install listener for event messages
    m_VarListener = new VarListener();
    
    // A single VarListener instance serves all variables; updateValue sorts out which one changed,
    // so adding a variable means registering it here and adding a branch there.
    MSC800State.addVariableListener(m_VarListener);

    Trig1.addVariableListener(m_VarListener);
    Trig2.addVariableListener(m_VarListener);
    Trig3.addVariableListener(m_VarListener);
    Trig4.addVariableListener(m_VarListener);

    In1.addVariableListener(m_VarListener);
    In2.addVariableListener(m_VarListener);
    In3.addVariableListener(m_VarListener);
    In4.addVariableListener(m_VarListener);
    In5.addVariableListener(m_VarListener);
    In6.addVariableListener(m_VarListener);

    Out1.addVariableListener(m_VarListener);
    Out2.addVariableListener(m_VarListener);
    Out3.addVariableListener(m_VarListener);
    Out4.addVariableListener(m_VarListener);
    Out5.addVariableListener(m_VarListener);
    Out6.addVariableListener(m_VarListener);

    Hst1Rx.addVariableListener(m_VarListener);
    Hst1Tx.addVariableListener(m_VarListener);
    Hst2Rx.addVariableListener(m_VarListener);
    Hst2Tx.addVariableListener(m_VarListener);

    Aux1Rx.addVariableListener(m_VarListener);
    Aux1Tx.addVariableListener(m_VarListener);
    Aux2Rx.addVariableListener(m_VarListener);
    Aux2Tx.addVariableListener(m_VarListener);
  }

  /**
   * Order matters: the widgets must exist before readVariable, because its result is written
   * straight into them.
   */
  protected void initializeControl()
  {
    super.initializeControl();
    
    createGUIElements();
    
    // Starts an asynchronous first read so that the page shows current values before any change
    // event arrives.
    readVariable();    
  }

  /**
   * Mirrors initializeVariables: refresh instructions are removed first, then the listener, and
   * the base class is terminated last, the reverse of initialization, where the base class runs
   * first.
   */
  protected void terminateVariables()
  {
    try
    {
      // As during setup, one try block covers all removals, so an exception skips the remaining
      // removals but not the listener removal below.
      MSC800State.removeRefreshInstruction(DARefreshInstruction.EVENT);

      Trig1.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Trig2.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Trig3.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Trig4.removeRefreshInstruction(DARefreshInstruction.EVENT);

      In1.removeRefreshInstruction(DARefreshInstruction.EVENT);
      In2.removeRefreshInstruction(DARefreshInstruction.EVENT);
      In3.removeRefreshInstruction(DARefreshInstruction.EVENT);
      In4.removeRefreshInstruction(DARefreshInstruction.EVENT);
      In5.removeRefreshInstruction(DARefreshInstruction.EVENT);
      In6.removeRefreshInstruction(DARefreshInstruction.EVENT);

      Out1.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Out2.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Out3.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Out4.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Out5.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Out6.removeRefreshInstruction(DARefreshInstruction.EVENT);

      Hst1Rx.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Hst1Tx.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Hst2Rx.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Hst2Tx.removeRefreshInstruction(DARefreshInstruction.EVENT);

      Aux1Rx.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Aux1Tx.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Aux2Rx.removeRefreshInstruction(DARefreshInstruction.EVENT);
      Aux2Tx.removeRefreshInstruction(DARefreshInstruction.EVENT);
    }
    catch (DAInvalidTypeException e2)
    {
      e2.printStackTrace();
    }
  
    // uninstall listener for event messages
    MSC800State.removeVariableListener(m_VarListener);
    // Removes the same shared listener instance from each variable it was added to.
    Trig1.removeVariableListener(m_VarListener);
    Trig2.removeVariableListener(m_VarListener);
    Trig3.removeVariableListener(m_VarListener);
    Trig4.removeVariableListener(m_VarListener);

    In1.removeVariableListener(m_VarListener);
    In2.removeVariableListener(m_VarListener);
    In3.removeVariableListener(m_VarListener);
    In4.removeVariableListener(m_VarListener);
    In5.removeVariableListener(m_VarListener);
    In6.removeVariableListener(m_VarListener);

    Out1.removeVariableListener(m_VarListener);
    Out2.removeVariableListener(m_VarListener);
    Out3.removeVariableListener(m_VarListener);
    Out4.removeVariableListener(m_VarListener);
    Out5.removeVariableListener(m_VarListener);
    Out6.removeVariableListener(m_VarListener);

    Hst1Rx.removeVariableListener(m_VarListener);
    Hst1Tx.removeVariableListener(m_VarListener);
    Hst2Rx.removeVariableListener(m_VarListener);
    Hst2Tx.removeVariableListener(m_VarListener);

    Aux1Rx.removeVariableListener(m_VarListener);
    Aux1Tx.removeVariableListener(m_VarListener);
    Aux2Rx.removeVariableListener(m_VarListener);
    Aux2Tx.removeVariableListener(m_VarListener);

    super.terminateVariables();
  }

  /**
   * After this, getComponent returns null; the LED and field references are kept and are not
   * cleared here.
   */
  protected void terminateControl()
  {
    // removeAll detaches every sub-panel before the reference is dropped.
    m_mainpanel.removeAll();
    m_mainpanel = null;
    super.terminateControl();
  }

  /**
   * Builds every widget with its LEDs off, then places them with one shared GridBagConstraints
   * object; its fields persist between add calls, so each add depends on what the earlier steps
   * left in gridwidth, insets and fill.
   */
  private void createGUIElements()
  {
    m_mainpanel = new JPanel();
    
    panel = new JPanel();
    panelGen = new JPanel();
    panelOut = new JPanel();
    panelIn = new JPanel();
    panelTrig = new JPanel();
    panelHost = new JPanel();
    panelAux = new JPanel();

    labelDate = new JLabel(this.getContext().getResources().getText("TX_DS_DATE"));
    // Text fields sized to 8, 8 and 6 columns and made read-only, since they only show device
    // values.
    dateField = new JTextField(8);
    dateField.setEditable(false);
    labelTime = new JLabel(this.getContext().getResources().getText("TX_DS_TIME"));
    timeField = new JTextField(8);
    timeField.setEditable(false);
    labelSpeed = new JLabel(this.getContext().getResources().getText("TX_DS_SPEED"));
    speedField = new JTextField(6);
    speedField.setEditable(false);
    // Right alignment keeps the decimal speed value flush to the right edge of the field.
    speedField.setHorizontalAlignment(SwingConstants.RIGHT);

    labelDevReady = new JLabel(this.getContext().getResources().getText("TX_DS_DEV_READY"));
    devRLed = new MSC800BitViewLED();
    devRLed.setLEDState(false);
    labelSysReady = new JLabel(this.getContext().getResources().getText("TX_DS_SYS_READY"));
    sysRLed = new MSC800BitViewLED();
    sysRLed.setLEDState(false);
    labelReadRes = new JLabel(this.getContext().getResources().getText("TX_DS_RESULT"));
    readResLed = new MSC800BitViewLED();
    readResLed.setLEDState(false);

    // Each LED is an inner-class instance that loads its icons through getContext, so this code
    // must run after the context is available.
    outLed = new MSC800BitViewLED[MAX_OUT_LEDS];
    for (int i = 0; i < MAX_OUT_LEDS; i++)
    {
      outLed[i] = new MSC800BitViewLED();
      outLed[i].setLEDState(false);
    }
    
    inLed = new MSC800BitViewLED[MAX_IN_LEDS];
    for (int i = 0; i < MAX_IN_LEDS; i++)
    {
      inLed[i] = new MSC800BitViewLED();
      inLed[i].setLEDState(false);
    }
    
    trigLed = new MSC800BitViewLED[MAX_TRIG_LEDS];
    for (int i = 0; i < MAX_TRIG_LEDS; i++)
    {
      trigLed[i] = new MSC800BitViewLED();
      trigLed[i].setLEDState(false);
    }
    
    // Filled one direction at a time: each pass of the loop creates the LED for that direction on
    // both channels, giving all four host LEDs after two passes.
    hst = new MSC800BitViewLED[MAX_HST][MAX_LED_HST];
    for (int i = 0; i < MAX_LED_HST; i++)
    {
      hst[HST_1][i] = new MSC800BitViewLED();
      hst[HST_1][i].setLEDState(false);
      hst[HST_2][i] = new MSC800BitViewLED();
      hst[HST_2][i].setLEDState(false);
    }
    // Sized with the host constants; the aux LEDs use the same [channel][direction] layout as hst.
    aux = new MSC800BitViewLED[MAX_HST][MAX_LED_HST];
    for (int i = 0; i < MAX_LED_HST; i++)
    {
      aux[HST_1][i] = new MSC800BitViewLED();
      aux[HST_1][i].setLEDState(false);
      aux[HST_2][i] = new MSC800BitViewLED();
      aux[HST_2][i].setLEDState(false);
    }

    // Shared by every add below; fields left over from one section carry into the next unless they
    // are set again.
    GridBagConstraints c = new GridBagConstraints();

    panel.setLayout(new java.awt.GridBagLayout());
    panelGen.setLayout(new java.awt.GridBagLayout());
    panelTrig.setLayout(new java.awt.GridBagLayout());
    panelHost.setLayout(new java.awt.GridBagLayout());
    panelAux.setLayout(new java.awt.GridBagLayout());
    panelIn.setLayout(new java.awt.GridBagLayout());
    panelOut.setLayout(new java.awt.GridBagLayout());

    /*-- gen --*/
    c.fill = GridBagConstraints.NONE;
    // Insets of 10 at the bottom put a gap under each date, time or speed field; the status LED
    // rows use a bottom inset of 0.
    c.insets = new Insets(0, 10, 10, 10);

    c.gridx = 0;
    c.gridy = 0;
    panelGen.add(labelDate, c);
    c.gridx = 0;
    c.gridy = 1;
    panelGen.add(dateField, c);
    c.gridx = 1;
    c.gridy = 0;
    panelGen.add(labelTime, c);
    c.gridx = 1;
    c.gridy = 1;
    panelGen.add(timeField, c);
    c.gridx = 2;
    c.gridy = 0;
    panelGen.add(labelSpeed, c);
    c.gridx = 2;
    c.gridy = 1;
    panelGen.add(speedField, c);

    // From here on fill stays HORIZONTAL for every remaining add in this method, including the
    // sub-panels placed into panel.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 10, 0, 10);

    c.gridx = 0;
    c.gridy = 2;
    panelGen.add(labelDevReady, c);
    c.gridx = 1;
    c.gridy = 2;
    panelGen.add(devRLed, c);

    c.gridx = 0;
    c.gridy = 3;
    panelGen.add(labelSysReady, c);
    c.gridx = 1;
    c.gridy = 3;
    panelGen.add(sysRLed, c);

    c.gridx = 0;
    c.gridy = 4;
    panelGen.add(labelReadRes, c);
    c.gridx = 1;
    c.gridy = 4;
    panelGen.add(readResLed, c);

    /*-- output --*/
    JLabel outLabel = new JLabel(this.getContext().getResources().getText("TX_DS_OUTPUT"));
    outLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // Insets of 2 at the sides keep the LED columns narrow; this value stays for the input,
    // trigger, host and aux sections too.
    c.insets = new Insets(0, 2, 0, 2);
    c.gridx = 0;
    c.gridy = 0;
    // The header spans the 4 columns of the first four output LEDs; the loop resets gridwidth to 1
    // before numbering the columns.
    c.gridwidth = 4;
    panelOut.add(outLabel, c);
    // outLed[0] to outLed[3] sit in columns 0 to 3 under the output header, each labelled 1 to 4.
    for (int i = 0; i < 4; i++)
    {
      JLabel touchN = new JLabel(String.valueOf(i + 1));
      touchN.setHorizontalAlignment(SwingConstants.CENTER);
      c.gridwidth = 1;
      c.gridx = i;
      c.gridy = 1;
      panelOut.add(touchN, c);
      c.gridx = i;
      c.gridy = 2;
      panelOut.add(outLed[i], c);
    }

    // The relay header spans columns 4 and 5, and the loop below places outLed[4] and outLed[5]
    // there, labelled 1 and 2, so Out5 and Out6 appear as relays.
    JLabel relaisLabel = new JLabel(this.getContext().getResources().getText("TX_DS_RELAY"));
    relaisLabel.setHorizontalAlignment(SwingConstants.CENTER);
    c.gridx = 4;
    c.gridy = 0;
    c.gridwidth = 2;
    panelOut.add(relaisLabel, c);
    for (int i = 0; i < 2; i++)
    {
      JLabel relaisN = new JLabel(String.valueOf(i + 1));
      relaisN.setHorizontalAlignment(SwingConstants.CENTER);
      c.gridwidth = 1;
      c.gridx = 4 + i;
      c.gridy = 1;
      panelOut.add(relaisN, c);
      c.gridx = 4 + i;
      c.gridy = 2;
      panelOut.add(outLed[4 + i], c);
    }

    /*-- input --*/
    JLabel inputLabel = new JLabel(this.getContext().getResources().getText("TX_DS_INPUT"));
    inputLabel.setHorizontalAlignment(SwingConstants.CENTER);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 6;
    panelIn.add(inputLabel, c);
    // Six columns, one per input LED, labelled 1 to 6, under a header spanning all six.
    for (int i = 0; i < 6; i++)
    {
      JLabel inpN = new JLabel(String.valueOf(i + 1));
      inpN.setHorizontalAlignment(SwingConstants.CENTER);
      c.gridwidth = 1;
      c.gridx = i;
      c.gridy = 1;
      panelIn.add(inpN, c);
      c.gridx = i;
      c.gridy = 2;
      panelIn.add(inLed[i], c);
    }

    /*-- trigger --*/
    JLabel trigLabel = new JLabel(this.getContext().getResources().getText("TX_DS_TRIG"));
    trigLabel.setHorizontalAlignment(SwingConstants.CENTER);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 4;
    panelTrig.add(trigLabel, c);
    for (int i = 0; i < 4; i++)
    {
      JLabel touchN = new JLabel(String.valueOf(i + 1));
      touchN.setHorizontalAlignment(SwingConstants.CENTER);
      c.gridwidth = 1;
      c.gridx = i;
      c.gridy = 1;
      panelTrig.add(touchN, c);
      c.gridx = i;
      c.gridy = 2;
      panelTrig.add(trigLed[i], c);
    }

    /*-- host --*/
    JLabel ethernet1Label = new JLabel(this.getContext().getResources().getText("TX_DS_HST") + " 1");
    // The first header is set to gridwidth 2 just below; the second header keeps that width, so
    // each header spans its channel's Tx and Rx columns.
    ethernet1Label.setHorizontalAlignment(SwingConstants.CENTER);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    panelHost.add(ethernet1Label, c);

    JLabel ethernet2Label = new JLabel(this.getContext().getResources().getText("TX_DS_HST") + " 2");
    ethernet2Label.setHorizontalAlignment(SwingConstants.CENTER);
    // gridwidth is not set again here and is still 2 from the Host 1 header.
    c.gridx = 2;
    c.gridy = 0;
    panelHost.add(ethernet2Label, c);

    // For channel i, Tx goes in column 2*i and Rx in column 2*i+1; with i = 1 that gives Tx in
    // column 2 and Rx in column 3.
    for (int i = 0; i < 2; i++)
    {
      JLabel txEth = new JLabel("Tx");
      txEth.setHorizontalAlignment(SwingConstants.CENTER);
      JLabel rxEth = new JLabel("Rx");
      rxEth.setHorizontalAlignment(SwingConstants.CENTER);
      c.gridwidth = 1;
      c.gridx = i * 2;
      c.gridy = 1;
      panelHost.add(txEth, c);
      c.gridx = i * 2;
      c.gridy = 2;
      panelHost.add(hst[i][LED_HST_TX], c);

      c.gridwidth = 1;
      c.gridx = i * 2 + 1;
      c.gridy = 1;
      panelHost.add(rxEth, c);
      c.gridx = i * 2 + 1;
      c.gridy = 2;
      panelHost.add(hst[i][LED_HST_RX], c);
    }

    /*-- aux --*/
    JLabel serial1Label = new JLabel(this.getContext().getResources().getText("TX_DS_AUX") + " 1");
    // The aux section uses the same column scheme and gridwidth carry-over as the host section.
    serial1Label.setHorizontalAlignment(SwingConstants.CENTER);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    panelAux.add(serial1Label, c);

    JLabel serial2Label = new JLabel(this.getContext().getResources().getText("TX_DS_AUX") + " 2");
    serial2Label.setHorizontalAlignment(SwingConstants.CENTER);
    c.gridx = 2;
    c.gridy = 0;
    panelAux.add(serial2Label, c);

    // Same layout as the host loop: Tx in column 2*i, Rx in column 2*i+1.
    for (int i = 0; i < 2; i++)
    {
      JLabel txserial = new JLabel("Tx");
      txserial.setHorizontalAlignment(SwingConstants.CENTER);
      JLabel rxserial = new JLabel("Rx");
      rxserial.setHorizontalAlignment(SwingConstants.CENTER);
      c.gridwidth = 1;
      c.gridx = i * 2;
      c.gridy = 1;
      panelAux.add(txserial, c);
      c.gridx = i * 2;
      c.gridy = 2;
      panelAux.add(aux[i][LED_HST_TX], c);

      c.gridwidth = 1;
      c.gridx = i * 2 + 1;
      c.gridy = 1;
      panelAux.add(rxserial, c);
      c.gridx = i * 2 + 1;
      c.gridy = 2;
      panelAux.add(aux[i][LED_HST_RX], c);
    }

    // The outer grid puts a 10-pixel margin around each sub-panel.
    c.insets = new Insets(10, 10, 10, 10);

    // The general panel spans columns 0 and 1 of row 0; gridwidth is set back to 1 for the
    // sub-panels that follow.
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    panel.add(panelGen, c);

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    panel.add(panelOut, c);

    c.gridx = 1;
    c.gridy = 1;
    panel.add(panelIn, c);

    c.gridx = 2;
    c.gridy = 1;
    panel.add(panelTrig, c);

    // Aux sits at column 3 in row 0 and host sits below it in row 1, while output, input and
    // trigger take columns 0 to 2 of row 1.
    c.gridx = 3;
    c.gridy = 0;
    panel.add(panelAux, c);

    c.gridx = 3;
    c.gridy = 1;
    panel.add(panelHost, c);
    
    // Only panel is added to m_mainpanel, so the sub-panels reach the screen through it.
    m_mainpanel.add(panel);

  }

  /**
   * Reads every variable once on the device model executor, then hands the collected values to
   * updateValue one by one, the same path that change events take.
   */
  private void readVariable()
  {
    // DAUICallable splits the work: doWork runs the device reads, and handleResult receives either
    // the map or the exception.
    this.getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<HashMap<IDAVariable, IDANode>> ()
    {
      protected HashMap<IDAVariable,IDANode> doWork(IDAProgressProvider progressmonitor) throws Exception
      {
        // Each read blocks in doWork; if any read throws, the remaining variables are not read and
        // the exception reaches handleResult instead of the map.
        HashMap<IDAVariable, IDANode> newMap = new HashMap<IDAVariable, IDANode>();
        
        newMap.put(MSC800State,MSC800State.read());        
        newMap.put(Trig1,Trig1.read());        
        newMap.put(Trig2,Trig2.read());        
        newMap.put(Trig3,Trig3.read());        
        newMap.put(Trig4,Trig4.read());
        
        newMap.put(In1,In1.read());        
        newMap.put(In2,In2.read());        
        newMap.put(In3,In3.read());        
        newMap.put(In4,In4.read());        
        newMap.put(In5,In5.read());        
        newMap.put(In6,In6.read());
        
        newMap.put(Out1,Out1.read());        
        newMap.put(Out2,Out2.read());        
        newMap.put(Out3,Out3.read());        
        newMap.put(Out4,Out4.read());        
        newMap.put(Out5,Out5.read());        
        newMap.put(Out6,Out6.read());
        
        newMap.put(Hst1Rx,Hst1Rx.read());        
        newMap.put(Hst1Tx,Hst1Tx.read());        
        newMap.put(Hst2Rx,Hst2Rx.read());        
        newMap.put(Hst2Tx,Hst2Tx.read());
        
        newMap.put(Aux1Rx,Aux1Rx.read());        
        newMap.put(Aux1Tx,Aux1Tx.read());        
        newMap.put(Aux2Rx,Aux2Rx.read());        
        newMap.put(Aux2Tx,Aux2Tx.read());
        
        return newMap;
      }
      protected void handleResult(HashMap<IDAVariable,IDANode> map, Exception e)
      {
        // On failure the stack trace is printed and no widget is updated from this read, so all
        // LEDs keep their initial off state.
        if (e != null)
        {
          e.printStackTrace();
        }
        else
        {
          // HashMap iteration order is unspecified, so the state entry can be applied before or
          // after the host and aux entries; because the state entry switches those LEDs off, what
          // they show after the first read depends on that order.
          for( Map.Entry<IDAVariable, IDANode> entry : map.entrySet())
          {
            updateValue(entry.getKey(), entry.getValue());
          }
        }
      }
    });
    
  }
  
  /**
   * Called for both the initial read and change events. It matches the variable by reference, and
   * each match writes only its own widgets. An invalid type or path stops the update at that point
   * and is printed to standard error.
   */
  protected void updateValue(IDAVariable var, IDANode node)
  {
    try
    {
      // The state node updates the text fields and the three general LEDs; a missing child throws
      // partway through, which can leave earlier fields already updated.
      if (var == MSC800State)
      {
        timeField.setText(node.getChild(KEY_PARAM_TIME).getString());
        dateField.setText(node.getChild(KEY_PARAM_DATE).getString());
        // The raw numeric speed is divided by 1000 as a float, for example 2500 becomes 2.5 and
        // 1000 becomes 1.0, as printed by String.valueOf.
        float speed = (node.getChild(KEY_PARAM_SPEED).getNumber().floatValue() / 1000.0f);
        speedField.setText(String.valueOf(speed));
        IDANode leds = node.getChild(KEY_PARAM_STATUS_LEDS);
        // An LED is on for any nonzero entry, for example 1 or 255, and off only for 0.
        devRLed.setLEDState(leds.getChild("0").getNumber().intValue() != 0);
        sysRLed.setLEDState(leds.getChild("1").getNumber().intValue() != 0);
        readResLed.setLEDState(leds.getChild("2").getNumber().intValue() != 0);

        // Each state update switches all eight host and aux LEDs off; they light again only when a
        // host or aux variable next reports true, so between state updates they show whether any
        // activity was seen.
        for (int i = 0; i < 2; i++)
        {
          hst[i][LED_HST_RX].setLEDState(false);
          hst[i][LED_HST_TX].setLEDState(false);
          aux[i][LED_HST_RX].setLEDState(false);
          aux[i][LED_HST_TX].setLEDState(false);
        }
      }

      // Trigger, input and output LEDs follow the "Value" child directly and turn off as well as
      // on.
      if (var == Trig1)
      {
        trigLed[0].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == Trig2)
      {
        trigLed[1].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == Trig3)
      {
        trigLed[2].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == Trig4)
      {
        trigLed[3].setLEDState(node.getChild("Value").getBoolean());
      }

      if (var == In1)
      {
        inLed[0].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == In2)
      {
        inLed[1].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == In3)
      {
        inLed[2].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == In4)
      {
        inLed[3].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == In5)
      {
        inLed[4].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == In6)
      {
        inLed[5].setLEDState(node.getChild("Value").getBoolean());
      }

      if (var == Out1)
      {
        outLed[0].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == Out2)
      {
        outLed[1].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == Out3)
      {
        outLed[2].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == Out4)
      {
        outLed[3].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == Out5)
      {
        outLed[4].setLEDState(node.getChild("Value").getBoolean());
      }
      if (var == Out6)
      {
        outLed[5].setLEDState(node.getChild("Value").getBoolean());
      }

      // Host and aux LEDs react only to true; a false value leaves them as they are until the next
      // state update clears them.
      if (var == Hst1Rx)
      {
        if (node.getChild("Value").getBoolean() == true)
        {
          hst[HST_1][LED_HST_RX].setLEDState(true);
        }
      }
      if (var == Hst1Tx)
      {
        if (node.getChild("Value").getBoolean() == true)
        {
          hst[HST_1][LED_HST_TX].setLEDState(true);
        }
      }
      if (var == Hst2Rx)
      {
        if (node.getChild("Value").getBoolean() == true)
        {
          hst[HST_2][LED_HST_RX].setLEDState(true);
        }
      }
      if (var == Hst2Tx)
      {
        if (node.getChild("Value").getBoolean() == true)
        {
          hst[HST_2][LED_HST_TX].setLEDState(true);
        }
      }

      if (var == Aux1Rx)
      {
        if (node.getChild("Value").getBoolean() == true)
        {
          aux[HST_1][LED_HST_RX].setLEDState(true);
        }
      }
      if (var == Aux1Tx)
      {
        if (node.getChild("Value").getBoolean() == true)
        {
          aux[HST_1][LED_HST_TX].setLEDState(true);
        }
      }
      if (var == Aux2Rx)
      {
        if (node.getChild("Value").getBoolean() == true)
        {
          aux[HST_2][LED_HST_RX].setLEDState(true);
        }
      }
      if (var == Aux2Tx)
      {
        if (node.getChild("Value").getBoolean() == true)
        {
          aux[HST_2][LED_HST_TX].setLEDState(true);
        }
      }
    } catch (DAInvalidTypeException e)
    {
      // Only the exception's class name is printed, not its message, and the rest of this update
      // is skipped.
      System.err.println("Invalid type [" + e.getClass().getName() + "]");
    } catch (DAInvalidPathException e)
    {
      System.err.println("Invalid path [" + e.getClass().getName() + "]");
    }
  }

  /**
   * Returns the shared constant GRID_SIZE of 3 by 1.
   */
  public Dimension getGridSize()
  {
    return GRID_SIZE;
  }

  /**
   * Inner class, so it calls the enclosing control's updateValue; one instance is registered on
   * all 25 variables.
   */
  private class VarListener extends DAVariableListener
  {
    /**
     * Forwards each change unchanged; the matching of variable to widget happens in updateValue.
     */
    public void valueChanged(IDAVariable var, IDANode node)
    {
      updateValue(var, node);
    }
  }

  // /////////////////////////////////////////////////////////////////////////////
  // //// inner classes ////
  // /////////////////////////////////////////////////////////////////////////////
  /**
   * a single LED
   */
  class MSC800BitViewLED extends JLabel
  {

	/**
	 * JLabel is Serializable, so a fixed version identifier is declared for this subclass.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Resource keys for the two LED images, resolved through the enclosing control's context.
	 */
	private String KEY_LED_ON = "IMG_MSC800_STATUS_LED_ON";
    private String KEY_LED_OFF = "IMG_MSC800_STATUS_LED_OFF";
    private ImageIcon m_ledOn;
    private ImageIcon m_ledOff;

    /**
     * Each LED loads its own pair of icons from the resources and starts in the off state.
     */
    MSC800BitViewLED()
    {
      m_ledOn = new ImageIcon(getContext().getResources().getImage(KEY_LED_ON));
      m_ledOff = new ImageIcon(getContext().getResources().getImage(KEY_LED_OFF));
      setIcon(m_ledOff);
    }

    /**
     * Only swaps the icon; true shows the on image and false the off image, with no other state
     * kept.
     */
    public void setLEDState(boolean set)
    {
      setIcon(set ? m_ledOn : m_ledOff);
    }
  }

}
