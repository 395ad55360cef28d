package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger;

/**
 * Interface to listen the debugger for state changes.
 */
public interface StateChangeListener {
	/**
	 * Is called when the Debugger change his state.
	 * @param debugger the debugger whose state changed.
	 */
	public abstract void change(final Debugger debugger);
}
