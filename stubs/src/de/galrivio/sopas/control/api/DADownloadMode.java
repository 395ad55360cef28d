/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

/** How the tool sends changed values: the stand-in writes each value to the device at once. */
public enum DADownloadMode {
	IMMEDIATE
}
