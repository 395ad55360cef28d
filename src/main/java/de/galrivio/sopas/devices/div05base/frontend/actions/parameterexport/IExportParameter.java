/*
 * Shared by the export action and wizard: the resource source for their texts and the name of
 * their preference node.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport;

import de.galrivio.sopas.resources.ResourceDriver;

public interface IExportParameter {

	public static final ResourceDriver RES = ResourceDriver.getResourceDriver(IExportParameter.class);
	public static final String USER_PREF_PARAMETER_EXPORT = "ParameterExport";

}
