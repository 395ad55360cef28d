package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDACidItem;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;

import javax.swing.JTable;

/**
 * This class exposes enumerable SOPAS parameters to the <code>JTable</code>
 * class.
 */
public class EnumValue implements IParameterGetter
{
  private Locator locator_;

  /**
   * enumItems_ and enumValues_ are parallel arrays: index i holds the label and the device value
   * of the same choice.
   */
  private String enumItems_[];

  private int enumValues_[];

  /**
   * A Short is expected from the locator. Any other type fails on the cast in the constructor and
   * in readValueFromParameter().
   */
  private short value_ = 0;

  /**
   * The constructor always overwrites this default.
   */
  private boolean saveImmediate_ = true;

  private IDACondition cond_ = null;

  private DAConditionListener lst_ = null;

  private boolean editable_ = true;

  /**
   * The EnumValue object is responsible for exposing enumerable SOPAS
   * parameters to the <code>JTable</code> class.
   * 
   * @param locator
   *            A <code>Locator</code> instance locating the variable in the
   *            parameter cache.
   * @param saveImmediate
   *            If <code>true</code>, all newly assigned values will be
   *            immediately written to the locator. If <code>false</code>, the
   *            value is kept locally and must be written manually by a
   *            subsequent <code>setValue</code> call.
   * @param device
   *            The device to which the parameter belongs.
   * @param context 
   * 
   * @throws Exception
   */
  public EnumValue(Locator locator, IDADevice device, boolean saveImmediate, IDAControlContext context) throws Exception
  {
    saveImmediate_ = saveImmediate;
    
    if (locator == null)
    {
      throw new IllegalArgumentException("Parameters cannot be null! (loc, enumItems)");  
    }
    locator_ = locator;
      
    // The constructor reads the parameter from the device and takes the choice list from the child
    // at the locator's location. The choices are fixed from then on.
    IDAChoice choices[] = VariableReadWriteConverter.GetChild(locator_.getParameter().read(),
                                                              locator_.getLocation()).getChoiceAttributes().getEnum().getChoices();
    enumItems_ = new String[choices.length];
    enumValues_ = new int[choices.length];
    for (int i=0; i<choices.length; i++)
    {
      // Labels come from the context's resources, so the context must not be null.
      String txt = context.getResources().getChoiceText(
          locator_.getParameter(), choices[i]);
      enumItems_[i] = txt;
      enumValues_[i] = choices[i].getValue();
    }
    
    // The cached value is taken once here. getValue() never reads the parameter again.
    value_ = ((Short)locator_.getValue()).shortValue();
    String condName = locator_.getConditionName();
    if (condName != null && condName.length() > 0)
    {
      try
      {
        // A lookup failure counts as no condition, so the value stays editable.
        cond_ = device.getCondition(condName);
      }
      catch (Exception ex)
      {
        cond_ = null;
      }
    }
    if (cond_ != null)
    {
      lst_ = new DAConditionListener()
      {
        public void stateChanged(IDACondition changedCondition, boolean conditionState)
        {
          editable_ = conditionState;
        
          // The editability in the Java swing JTable class does not depend on the editability
          // method in the Cell Editor, but rather only on the table models isCellEditable
          // method. This internally is not a problem, but then the events and updates don't
          // work properly. Thus, make the table invisible and visible again.
          JTable table = locator_.getTable();
          table.setVisible(false);
          table.setVisible(true);
        }
        
        public void availableChanged(IDACidItem changedItem, boolean isAvailable)
        {
        }
        
      };
      // The listener is attached before the initial state is read. cleanup() must be called to
      // detach it.
      cond_.addConditionListener(lst_);
      editable_ = cond_.getState();
    }
  }
  
  /** Frees up resources such as removal from listeners. 
   */
  public void cleanup()
  {
    if (cond_ != null)
      cond_.removeConditionListener(lst_);
  }
  
  /**
   * Returns the value for the corresponding parameter. The returned value
   * corresponds to the selected choice set in
   * <code>IDAChoiceAttributes</code> of the <code>IDAVariable</code>.
   * 
   * @return The value.
   * 
   * @exception Exception
   *                An exception as listed in <code>IDAVariable</code>
   */
  public short getValue() throws Exception
  { 
    return value_;
  }
  
  /**
   * Sets the value for the corresponding parameter.
   * 
   * @param value
   *            The value.
   * 
   * @throws Exception
   *             An exception as listed in <code>IDAVariable</code>
   */
  public void setValue(short value) throws Exception
  {
    // value_ is assigned before the write, so a failed write still changes the local value.
    value_ = value;
  
    if (saveImmediate_)
    {
      locator_.setValue(new Short(value));
    }
  }
  
  /**
   * Returns all possible choices for this parameter as a <code>String</code>
   * array.
   * 
   * @return The array containing the choices.
   */
  public String[] getEnumItems()
  {
    // The internal array is returned. Callers share it with this object.
    return enumItems_;
  }

  /**
   * Returns all possible enumeration choices for this parameter as an <code>int</code>
   * array.
   * @return The array containing the choices.
   */
  public int[] getEnumValues()
  {
    return enumValues_;
  }

  /**
   * Returns the currently set value as its corresponding label. That means that if
   * the current enumeration value is 1, and the label of 1 is "Yes", then "Yes" is returned.
   *
   * @return The value as its label as a String or an empty string if the variable's state could not
   * be determined.  
   */
  public String getSelectedValueAsLabel()
  {
    try
    {
      // The label is read live from the locator, not from value_. With saveImmediate off, a
      // pending local value is not reflected.
      short current = ((Short)locator_.getValue()).shortValue();
      for (int i=0; i<enumValues_.length; i++)
      {
        // The int values are compared with the short value after widening. For example, choice
        // values {0, 5, 9} and a current value of 5 give the label at index 1.
        if (enumValues_[i] == current)
          return enumItems_[i];
      }
      // A value that matches no choice gives an empty string, the same as a read failure.
      return "";
    }
    catch (Exception ex)
    {
      return "";
    }
  }
  
  /** Gets the SOPAS parameter that stores this EnumValue. */
  public IDAVariable getParameter()
  {
    return locator_.getParameter();
  }

  /** Writes the previously retrieved value to the parameter.
   */
  public void saveValueToParameter()
  {
    try
    {
      locator_.setValue(new Short(value_));
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
  
  /** Reads the parameters value and returns whether that is different from the value before.
   */
  public boolean readValueFromParameter()
  {
    short oldValue = value_;
    try
    {
      // A read failure or a value that is not a Short keeps the old value and reports no change.
      value_ = ((Short)locator_.getValue()).shortValue();
    }
    catch (Exception ex)
    {
      // Ignore errors here.
    }
    return (oldValue != value_);
  }
  
  /** Sets this IParameterGetter to another value.
   * @param g The IParameterGetter to be used for taking the value. If g is not an EnumValue
   *                     instance, then this call is a no-op.
   */
  public void setTo(IParameterGetter g)
  {
    if (g instanceof EnumValue)
    {
      try
      {
        setValue(((EnumValue)g).getValue());
      }
      catch (Exception ex)
      {
        // Ignore errors here.
      }
    }
  }
  
  /** No such feature for EnumValue.
   */
  public String getUnitLabel()
  {
    return null;
  }

  /** Returns whether this EnumValue is currently editable depending on whether it is disabled for
   * editing because of a framework event for example.
   */
  public boolean isEditable()
  {
    return editable_;
  }

}
