package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

/**
 * Kind of a view update: which part of the views must be refreshed.
 */
public enum ViewUpdateEventType {
	/** The whole model changed: every view reloads it. */
	UPDATE_ALL
}
