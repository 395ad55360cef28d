package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.IDACidItem;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;

import javax.swing.JTable;

/**
 * This class exposes boolean SOPAS parameters to the <code>JTable</code> class.
 */
public class BooleanValue implements IParameterGetter
{
  /**
   * Set only after the null check. Every later call depends on it being non-null.
   */
  private Locator locator_;

  private boolean value_ = false;

  /**
   * When false, setValue() changes only value_. The parameter gets the value only through
   * saveValueToParameter().
   */
  private boolean saveImmediate_;

  private IDACondition cond_ = null;

  private DAConditionListener lst_ = null;

  private boolean editable_ = true;

  /**
   * The BooleanValue object is responsible for exposing boolean SOPAS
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
   * @throws Exception
   */
  public BooleanValue(Locator locator, boolean saveImmediate, IDADevice device, IDAControlContext context)
      throws Exception
  {
    // Stored before validation, so the field is set even when the constructor throws.
    saveImmediate_ = saveImmediate;
    if (locator != null && device != null)
    {
      locator_ = locator;

      // The constructor reads the parameter once. A value of any type other than Boolean rejects
      // the whole object.
      Object obj = locator_.getValue();
      if (obj instanceof Boolean)
      {
        // Read the current value as a boolean
        value_ = ((Boolean) obj).booleanValue();
      }
      else
      {
        throw new IllegalArgumentException("BooleanValue object only accept boolean SOPAS vars.");
      }
      
      String condName = locator_.getConditionName();
      if (condName != null && condName.length() > 0)
      {
        try
        {
          // A condition that cannot be looked up is treated as no condition, so the value stays
          // editable.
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
        // The listener is attached before the initial state is read, so a change between the two
        // steps is not lost. cleanup() must be called to detach it again.
        cond_.addConditionListener(lst_);
        editable_ = cond_.getState();
      }
    }
    else throw new IllegalArgumentException("Parameters cannot be null! (loc, enumItems)");
  }
  
  /** Frees up resources such as removal from listeners. 
   */
  public void cleanup()
  {
    if (cond_ != null)
      cond_.removeConditionListener(lst_);
  }
  
  /** Returns whether this BooleanValue is editable by the user or not.
   */
  public boolean isEditable()
  {
    return editable_;
  }
  
  /**
   * Returns the value for the corresponding parameter.
   * 
   * @return The value as a boolean.
   * 
   * @exception Exception
   *                An exception as listed in <code>IDAVariable</code>
   */
  public boolean getValue() throws Exception
  {
    // This returns the cached value without reading the parameter. readValueFromParameter()
    // refreshes it.
    return value_;
  }

  /**
   * Sets the value for the corresponding parameter.
   * 
   * @param value
   *            The value to set.
   * 
   * @throws Exception
   *             An exception as listed in <code>IDAVariable</code>
   */
  public void setValue(boolean value) throws Exception
  {
    // The local value is assigned before the write, so a failed write still leaves value_ changed.
    value_ = value;
    if (saveImmediate_)
    {
      locator_.setValue(value_);
    }
  }

  /** Gets the SOPAS parameter that stores this BooleanValue. */
  public IDAVariable getParameter()
  {
    return locator_.getParameter();
  }
  
  /** Reads the parameters value and returns whether that is different from the value before.
   */
  public boolean readValueFromParameter()
  {
    boolean oldValue = value_;
    try
    {
      // A read failure or a non-Boolean value keeps the old value, and the method then reports no
      // change.
      value_ = ((Boolean)locator_.getValue()).booleanValue();
    }
    catch (Exception ex)
    {
      // Ignore errors here.
    }
    return (value_ != oldValue); 
  }

  /** Writes the previously retrieved value to the parameter.
   */
  public void saveValueToParameter()
  {
    try
    {
      locator_.setValue(value_);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /** Sets this IParameterGetter to another value.
   * @param g The IParameterGetter to be used for taking the value. If g is not a BooleanValue
   *                     instance, then this call is a no-op.
   */
  public void setTo(IParameterGetter g)
  {
    if (g instanceof BooleanValue)
    {
      try
      {
        // Goes through setValue(), so the saveImmediate_ setting also applies to copied values.
        setValue(((BooleanValue)g).getValue());
      }
      catch (Exception ex)
      {
        // Don't do anything with this exception.
      }
    }
  }
  
  /** Booleans don't have units. Returns null.
   */
  public String getUnitLabel()
  {
    return null;
  }
}
