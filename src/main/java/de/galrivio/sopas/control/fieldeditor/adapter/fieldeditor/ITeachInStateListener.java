/*
 * Receives the teach-in active flag from both editor and monitor adapters.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor;

public interface ITeachInStateListener {
	public void teachInStateChanged(boolean active);
}
