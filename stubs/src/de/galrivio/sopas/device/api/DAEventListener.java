/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public abstract class DAEventListener extends DACidItemListener {
	public void eventReceived(IDAEvent event, IDANode value) {
	}
}
