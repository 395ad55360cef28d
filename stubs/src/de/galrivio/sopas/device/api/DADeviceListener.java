/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public abstract class DADeviceListener {
	public void onlineChanged(IDADevice device, boolean online) {
	}

	public void userLevelChanged(IDADevice device, DAUserLevel level) {
	}
}
