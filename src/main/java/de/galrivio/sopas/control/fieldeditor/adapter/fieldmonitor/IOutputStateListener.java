/*
 * Receives the OutputState object that each output-state notify call passes.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.OutputState;

public interface IOutputStateListener {
	public void outputStateChanged(OutputState outputState);
}
