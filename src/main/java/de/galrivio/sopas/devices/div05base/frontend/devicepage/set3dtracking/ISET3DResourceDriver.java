/*
 * Looks up images and texts by a string identifier.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.awt.Image;

public interface ISET3DResourceDriver
{
	Image getImage(String id);

	String getText(String id);
}
