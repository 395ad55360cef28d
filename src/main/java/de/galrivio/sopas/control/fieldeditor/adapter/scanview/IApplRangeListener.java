package de.galrivio.sopas.control.fieldeditor.adapter.scanview;

/**
 * Receives min, max and zoom unchanged from notifyApplRangeListener.
 */
public interface IApplRangeListener
{

	/**
     * Called when the application range has changed.
     */
	
	public void applRangeChanged(int min, int max, int zoom);
}
