package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config;

/**
 * This listener will be notified on config changes.
 * It is used by {@link SpeedEditorConfig}-Listeners.
 * 
 * @see SpeedEditorConfig
 */
public interface ConfigChangeListener
{
	/**
	 * Indicates changes have happened to a config.
	 * 
	 * @param conf
	 *            the SpeedEditorConfig
	 * @see SpeedEditorConfig
	 */
	void onConfigChange(SpeedEditorConfig conf);
}
