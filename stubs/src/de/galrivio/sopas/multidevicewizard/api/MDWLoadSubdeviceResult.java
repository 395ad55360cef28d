/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.multidevicewizard.api;

/** Told for each address whether its device could be loaded. */
public class MDWLoadSubdeviceResult {
	public void success(int address) {
	}

	public void error(int address) {
	}
}
