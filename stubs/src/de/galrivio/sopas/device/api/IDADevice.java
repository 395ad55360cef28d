/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

import java.io.InputStream;

public interface IDADevice {
	/** The variable, method or condition of that name, or null where the device has none. */
	IDAVariable getVariable(String name);

	IDAMethod getMethod(String name);

	IDACondition getCondition(String name);

	IDAMethodRegister getMethodRegister();

	/** The device's CID document. */
	InputStream getCID();

	Long getUID();

	IDAChannelInfo getChannelInfo();

	boolean isOnline();

	boolean isSynchron();

	DAUserLevel getUserLevel();

	/** Throws DAException when the password does not open that level. */
	void login(DAUserLevel level, String password);

	void logout();

	void addDeviceListener(DADeviceListener listener);

	void removeDeviceListener(DADeviceListener listener);
}
