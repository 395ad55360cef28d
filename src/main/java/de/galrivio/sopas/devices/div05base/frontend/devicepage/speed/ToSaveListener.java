/*
 * Callback that receives a boolean save state together with the component it concerns.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed;

import java.awt.Component;

public interface ToSaveListener
{
	void changeSaveState(boolean state, Component element);
}
