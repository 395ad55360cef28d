/*
 * Receives the InputState object a monitor adapter passes on input changes.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.InputState;

public interface IInputStateListener {

	public void inputStateChanged(InputState inputState);
	
}
