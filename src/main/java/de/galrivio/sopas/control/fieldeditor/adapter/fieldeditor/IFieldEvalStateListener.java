/*
 * Called with a boolean when the field evaluation state changes.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor;

public interface IFieldEvalStateListener {
	
	public void fieldEvalStateChanged(boolean active);

}
