package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import javax.swing.JPopupMenu;

/**
 * Specific interface for PopUp menu getter methods
 */
public interface IPopupMenuGetter {

	/**
	 * Interface to retrieve the main PopUpMenu
	 * @return related PopUpMenu
	 */
	public JPopupMenu getMainPopupMenu();
	
	/**
	 * Retrieve the initial number of menu components
	 * @return number
	 */
	public int getInitialNumOfMenuComponents();
	
}
