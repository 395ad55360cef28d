/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.device.api.IDADevice;

import java.util.Collection;

/** Told when a multi-device wizard ends. */
public class DAWizardCallback {
	public void wizardFinished(Collection<IDADevice> configuredDevices) {
	}
}
