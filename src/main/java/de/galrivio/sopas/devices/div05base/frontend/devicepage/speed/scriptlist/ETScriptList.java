/*
 * Shows the device's script list in a table and sends script commands back to the device.
 * initialize looks up the variable named by the KEY_SCRIPTLIST configuration property, adds an
 * event refresh instruction and registers a listener. The listener's valueChanged rebuilds the
 * panel's rows from the new array node, and terminateVariables undoes both registrations.
 * ScriptListPanel holds the table and calls sendCommand, which invokes the device method
 * ScriptCommand and reports its Success result.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.scriptlist;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAInvalidValueException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import javax.swing.JComponent;

public class ETScriptList extends DAControl  
{
	private ScriptListPanel 	_scriptListPanel;
	private SLVariableListener 	_listener;
    
	public void initialize(IDAControlContext context)
	{
		super.initialize(context);
		_scriptListPanel = new ScriptListPanel(this);
		
		String pmKeyScriptList = (String)context.getConfiguration().getProperties().get("KEY_SCRIPTLIST");
		IDAVariable scriptListVariable =  context.getDevice().getVariable(pmKeyScriptList);
		try
		{
			// If addRefreshInstruction throws, the listener below is never registered and
			// _listener stays null.
			scriptListVariable.addRefreshInstruction(DARefreshInstruction.EVENT);
			_listener = new SLVariableListener();
			scriptListVariable.addVariableListener(_listener);
		}
		catch (DAInvalidTypeException e)
		{
			e.printStackTrace();
		}
	}
	
	public JComponent getComponent() 
	{
		return _scriptListPanel;
	}

	public void terminate()
	{
		super.terminate();
	}

	protected void terminateControl() 
	{
		super.terminateControl();
	}

	protected void terminateVariables() 
	{
		IDAControlContext context = getContext();
		// The variable is looked up again by the same key, so the key must still name the variable
		// used in initialize.
		String pmKeyScriptList = (String)context.getConfiguration().getProperties().get("KEY_SCRIPTLIST");
		IDAVariable scriptListVariable =  context.getDevice().getVariable(pmKeyScriptList);
		try
		{
			scriptListVariable.removeRefreshInstruction(DARefreshInstruction.EVENT);
			scriptListVariable.removeVariableListener(_listener);
		}
		catch (DAInvalidTypeException e)
		{
			e.printStackTrace();
		}
		super.terminateVariables();
	}

	public boolean sendCommand(String command)
	{
		boolean success = false;
		// The command goes into argument child SLCmd, and result child Success becomes the return
		// value, which stays false if any DA exception is thrown.
		IDAMethod kardamoCommandMethod = getContext().getDevice().getMethod("ScriptCommand");
		IDANode        args 	  = kardamoCommandMethod.createArgs();
		try 
		{
			args.getChild("SLCmd").setString(command);
			IDANode results   = kardamoCommandMethod.invoke(args);
			success = results.getChild("Success").getBoolean();
		}
		catch (DAInvalidPathException e)
		{
			e.printStackTrace();
		}
		catch (DAInvalidTypeException e)
		{
			e.printStackTrace();
		}
		catch (DAInvalidValueException e)
		{
			e.printStackTrace();
		}
		catch (DAException e)
		{
			e.printStackTrace();
		}
		return success;
	}

	private void updateScriptlist(IDANode value)
	{
		try
		{
			// A non-array node keeps the old rows, while an array replaces them all.
			if(value.isArray())
			{
				_scriptListPanel.clearList();
				int liLength = value.getArrayLength();

				for (int i = 0; i < liLength; i++)
				{
					// Fields are read by index path, for example 2/Identifier for the third entry.
					IDANode di = value.getChild("" + i + "/Identifier");
					String identifier = (String)di.getValue();
					
					Integer duration = (Integer)value.getChild("" + i + "/Duration").getValue();
					IDAChoice choiceType = (IDAChoice)value.getChild("" + i + "/Type").getValue();
					IDAChoice choiceState = (IDAChoice)value.getChild("" + i + "/State").getValue();
					// Only the label TX_ACTIVE counts as active and only TX_STARTED as started;
					// ScriptListElement turns these booleans back into text.
					boolean type = choiceType.getLabel().equals("TX_ACTIVE");
					boolean state = choiceState.getLabel().equals("TX_STARTED");
					_scriptListPanel.addElement(identifier, type, state, duration);					
				}
			}
			// The model's add and clear fire no table events, so the table is refreshed here with
			// updateUI.
			_scriptListPanel.updateUI();
		}
		catch (DAInvalidTypeException itE)
		{
			itE.printStackTrace();
		}
		catch (DAInvalidPathException ipE)
		{
			ipE.printStackTrace();
		}
	}
	
	//	******************************************
	//	Der SlVariableListener reagiert auf 
	//	Änderungen der ScriptList in der Gerätestruktur
	//	******************************************
	class SLVariableListener extends DAVariableListener 
    {
		public void valueChanged(IDAVariable variable, IDANode node)
		{
			updateScriptlist(node);
		}
    }
}
