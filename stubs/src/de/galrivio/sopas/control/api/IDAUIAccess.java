/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

public interface IDAUIAccess {
	boolean isPageAvailable(String page);

	void openDevicePage(String page) throws DAToolException;

	void startMultiDeviceWizard(String name, DADeviceFilter filter, boolean allDevices, DAWizardCallback callback);
}
