/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

/** The device user levels, ordered by intValue. */
public final class DAUserLevel {
	private static final DAUserLevel[] LEVELS = new DAUserLevel[8];
	public static final DAUserLevel OPERATOR = new DAUserLevel(1, "OPERATOR");
	public static final DAUserLevel MAINTENANCE = new DAUserLevel(2, "MAINTENANCE");
	public static final DAUserLevel AUTHORIZEDCLIENT = new DAUserLevel(3, "AUTHORIZEDCLIENT");
	public static final DAUserLevel SERVICE = new DAUserLevel(4, "SERVICE");
	public static final DAUserLevel SICKSERVICE = new DAUserLevel(5, "SICKSERVICE");
	public static final DAUserLevel PRODUCTION = new DAUserLevel(6, "PRODUCTION");
	public static final DAUserLevel DEVELOPER = new DAUserLevel(7, "DEVELOPER");

	private final int m_value;
	private final String m_name;

	private DAUserLevel(int value, String name) {
		m_value = value;
		m_name = name;
		LEVELS[value] = this;
	}

	public int intValue() {
		return m_value;
	}

	public static DAUserLevel fromInteger(int value) {
		if (value < 1 || value >= LEVELS.length)
			throw new IllegalArgumentException("no user level " + value);
		return LEVELS[value];
	}

	public String toString() {
		return m_name;
	}
}
