/*
 * Shared integer codes for the level of an input or output line.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldmonitor;

public interface IOState {
	int IO_STATE_LOW = 0;
	int IO_STATE_HIGH = 1;
	int IO_STATE_TRISTATE = 2;
}
