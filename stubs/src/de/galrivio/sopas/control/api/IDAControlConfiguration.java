/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.device.api.IDACondition;

import java.util.Map;

/** The configuration of a control on its page. */
public interface IDAControlConfiguration {
	Map<String, String> getProperties();

	boolean isReadOnly();

	IDACondition getEnabledCondition();

	IDACondition getVisibilityCondition();
}
