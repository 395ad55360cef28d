/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.device.api.IDADevice;

public abstract class DADeviceFilter {
	public abstract boolean accept(IDADevice device);
}
