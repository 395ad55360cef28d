/*
 * A listener type that registers others of its own type and receives teach-in state flags.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldbase;

public interface ITeachInStateListener {
	public void addTeachInStateListener(ITeachInStateListener listener);

	public void removeTeachInStateListener(ITeachInStateListener listener);

	public void teachInStateChanged(boolean active);

}
