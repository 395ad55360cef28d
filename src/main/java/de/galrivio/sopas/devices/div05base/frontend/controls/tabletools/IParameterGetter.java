package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.device.api.IDAVariable;

/**
 * Basic interface for the holder objects of the different parameter types.
 *
 */
public interface IParameterGetter {
	/**
	 * Reference to the locator of the parameter
	 */
	public IDAVariable getParameter();

	/**
	 *	Save value in parameter
	 */
	public void saveValueToParameter();

	/**
	 *  Read value from parameter.
	 *  @return	true	if value changed, otherwise false
	 */
	public boolean readValueFromParameter();

	/**
	 * Copies the content from another value into this object.
	 * @param	source reference to the source
	 */
	public void setTo(IParameterGetter source);


	/**
	 * Returns the unit as string, or null if no unit specified for this parameter
	 * @return	unit label
	 */
	public String getUnitLabel();

	/**
	 * Necessary cleanup
	 *
	 */
	public void cleanup();


	/**
	 * Is the item editable? Result depends on applied device condition, if any.
	 *
	 */
	public boolean isEditable();
}
