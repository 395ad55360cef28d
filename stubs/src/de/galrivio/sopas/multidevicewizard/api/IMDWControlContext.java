/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.multidevicewizard.api;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.IDADevice;

import java.util.Collection;

/** The context of a control in the multi-device wizard: it works on several devices. */
public interface IMDWControlContext extends IDAControlContext {
	Collection<IDADevice> getDevices();

	/** Loads the devices behind the given addresses and tells the result about each one. */
	void loadSubDevice(int[] addresses, MDWLoadSubdeviceResult result);
}
