/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public abstract class DAVariableListener extends DACidItemListener {
	public void valueChanged(IDAVariable variable, IDANode value) {
	}
}
