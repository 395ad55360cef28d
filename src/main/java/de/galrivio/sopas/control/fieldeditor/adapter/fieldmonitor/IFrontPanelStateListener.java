/*
 * Receives each FrontPanelState object a monitor adapter passes to its front panel listeners.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.FrontPanelState;

public interface IFrontPanelStateListener {
	
	public void frontPanelStateChanged(FrontPanelState state);

}
