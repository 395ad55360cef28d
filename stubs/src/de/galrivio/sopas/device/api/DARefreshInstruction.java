/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

/** How the host refreshes a variable: on device events, or cyclically every period ms. */
public final class DARefreshInstruction {
	public static final DARefreshInstruction EVENT = new DARefreshInstruction(0);

	private final int m_period;

	private DARefreshInstruction(int period) {
		m_period = period;
	}

	public static DARefreshInstruction getCyclicInstance(int period) {
		return new DARefreshInstruction(period);
	}

	public boolean equals(Object o) {
		return o instanceof DARefreshInstruction && ((DARefreshInstruction) o).m_period == m_period;
	}

	public int hashCode() {
		return m_period;
	}

	public String toString() {
		return m_period == 0 ? "EVENT" : "every " + m_period + " ms";
	}
}
