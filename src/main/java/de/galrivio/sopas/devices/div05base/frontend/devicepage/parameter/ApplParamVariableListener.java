/*
 * Forwards device variable changes to an ETDynamicParameter. The listener keeps the page reference
 * passed to its constructor, and every valueChanged callback hands the new value node to that
 * page's SignalValueChanged. The source variable is not consulted, so one listener treats updates
 * from any variable it is registered on the same way.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

public class ApplParamVariableListener extends DAVariableListener
{
	//***********************************************************************************************************************************************
	// Attributes
	//***********************************************************************************************************************************************
	private ETDynamicParameter m_etDynamicParameter = null;
	
	//***********************************************************************************************************************************************
	// Constructor
	//***********************************************************************************************************************************************
	/**
	 * Constructor
	 */
	public ApplParamVariableListener(ETDynamicParameter etDp)
	{
		m_etDynamicParameter = etDp;
	}
	
	//***********************************************************************************************************************************************
	// Methods
	//***********************************************************************************************************************************************	

	/**
	 * inherited from DAVariableListener
	 */
	public void valueChanged(IDAVariable source, IDANode newValue)
	{
		// No null check here: a listener built with a null page throws on the first value change.
		m_etDynamicParameter.SignalValueChanged(newValue);
	}
}
