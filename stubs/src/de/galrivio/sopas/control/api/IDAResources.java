/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Image;

/** The device's texts (TX_*) and images (IMG_*). */
public interface IDAResources {
	String getText(String key);

	Image getImage(String key);

	String getChoiceText(IDAVariable variable, IDAChoice choice);
}
