/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

/** Common base of the listeners that variables and events take. */
public abstract class DACidItemListener {
}
