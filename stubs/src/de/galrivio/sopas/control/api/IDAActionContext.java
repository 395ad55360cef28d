/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.device.api.IDADevice;

import java.awt.Container;
import java.util.prefs.Preferences;

/** What the host hands an action. */
public interface IDAActionContext {
	IDADevice getDevice();

	IDAControlConfiguration getConfiguration();

	Container getContainer();

	IDAResources getResources();

	IDAUIExecutor getDeviceModelExecutor();

	IDAToolAccess getToolAccess();

	IDAUIAccess getUIAccess();

	Preferences getPreferences(String name);

	/** The control the action was started from (its popup menu), or null. */
	DAControl getDAControl();
}
