/*
 * Listens for device events on behalf of an ETDynamicParameter page. The constructor stores that
 * page reference, and the two callbacks (online state and user level) each test that reference for
 * null before entering a block that currently holds no statements. Device changes therefore reach
 * this listener but do not yet change the page.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import de.galrivio.sopas.device.api.DADeviceListener;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.IDADevice;

public class ApplParamDeviceListener extends DADeviceListener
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
	public ApplParamDeviceListener(ETDynamicParameter etDp)
	{
		// The reference may be null, which is why each callback checks it before doing anything.
		m_etDynamicParameter = etDp;
	}

	//***********************************************************************************************************************************************
	// Methods
	//***********************************************************************************************************************************************
	public void onlineChanged(IDADevice source, boolean online)
	{
		// Guards against a listener built with a null page.
		if (m_etDynamicParameter != null)
		{

		}
	}

	public void userLevelChanged(IDADevice source, DAUserLevel level)
	{
		if (m_etDynamicParameter != null)
		{

		}
	}

}
