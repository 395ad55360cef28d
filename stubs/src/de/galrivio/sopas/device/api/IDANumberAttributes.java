/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public interface IDANumberAttributes {
	Number getMinValue();

	Number getMaxValue();

	Number getDefaultValue();
}
