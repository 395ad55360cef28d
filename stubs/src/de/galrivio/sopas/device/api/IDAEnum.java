/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.device.api;

public interface IDAEnum {
	IDAChoice getChoice(int value);

	IDAChoice getChoice(String label);

	IDAChoice[] getChoices();
}
