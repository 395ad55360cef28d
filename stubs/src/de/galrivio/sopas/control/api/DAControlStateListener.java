/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

/** Told by the host when the page holding the control is shown. */
public abstract class DAControlStateListener {
	public void controlShown() {
	}
}
