/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public interface IDAEvent extends IDACidItem {
	void addEventListener(DAEventListener listener);

	void removeEventListener(DAEventListener listener);
}
