/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.utils;

/** The address of a device behind hubs, written as the hub ports from the root, e.g. "1.3"; the root itself is "". */
public class HubAddress {
	public static final HubAddress ROOT_ADDRESS = new HubAddress("");

	private final String m_address;

	public HubAddress(String address) {
		m_address = address;
	}

	public String toString() {
		return m_address;
	}
}
