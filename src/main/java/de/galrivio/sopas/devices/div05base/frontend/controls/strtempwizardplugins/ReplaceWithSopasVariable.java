/*
 * Replaces a slice of the template with the current value of a device variable, read once during
 * initialize. initialize takes offset, length and the variable from the parameters, reads the
 * variable, and keeps a String as it is or a Number in its toString form. getResult then returns
 * one modification that removes the template range offset..offset+length and inserts that text.
 * There is no UI component, and canBeFinished reports true.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.strtempwizardplugins;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** Replaces a substring of the template with a SOPAS parameter String or Number.
 * Success or exception depends on whether reading from the device succeeds or fails.
 */
public class ReplaceWithSopasVariable extends PluginBase
{
  
  private int       m_Offset        = 0;
  private int       m_Length        = 0;
  private String    m_Result        = "";
  
  @Override
  public JComponent getComponent()
  {
    return null;
  }
  
  @Override
  public List getResult()
  {
    List result = new ArrayList();
    
    IPlugin.Modification m = new IPlugin.Modification();
    m.removeBegin = m_Offset;
    m.removeEnd = m_Offset + m_Length;
    m.insertStrings.add(m_Result);
    
    result.add(m);
    return result;
  }
  
  @Override
  public boolean canBeFinished()
  {
    return true;
  }
  
  @Override
  public void initialize(List parameters, String template,
      IPropertiesProvider resources, IDAControlContext controlContext, EvalCondition[] condition)
  {
    super.initialize(parameters, template, resources, controlContext, condition);
    
    m_Offset = lookupParamInt(parameters, "offset", 0);
    m_Length = lookupParamInt(parameters, "length", 0);
    IDAVariable var = lookupParamVariable(parameters, "variable");
    
    // A missing variable fails here directly, outside the try block, so it is not wrapped.
    if (var == null)
      throw new IllegalArgumentException("IDAVariable passed in \""+parameters+"\" does not exist.");
    
    try
    {
      // Any failure in the read, including the not-a-number-or-string case below, is wrapped in a
      // RuntimeException by the catch; an Integer 42 yields "42".
      Object o = var.read().getValue();
      if (o instanceof String)
        m_Result = (String)o;
      else if (o instanceof Number)
        m_Result = o.toString();
      else
        throw new IllegalArgumentException("IDAVariable "+var.getName()+" is not a number or a string.");
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
}
