/*
 * Receives a whole InputState when the monitor adapter reports a change in input count.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.InputState;

public interface INumberOfInputListener {

	public void numberOfInputchanged(InputState inputState);
	
}
