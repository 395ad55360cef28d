package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import javax.swing.ImageIcon;

/**
 * Property provider for creation of a list of special properties
 * @see IPropertiesProvider
 */
public interface IEnhancedPropertiesProvider extends IPropertiesProvider {
	
	/**
	 * Single-method callback attached to a toolbar button through ToolbarButtonInfo.callback.
	 */
	public interface ToolbarButtonActionListener {
		public void toolbarButtonPressed(Object in_CallbackInfo);
	}

	/**
	 * Plain public fields with no defaults; any field left unset stays null.
	 */
	public static class ToolbarButtonInfo {
		public String title;
		public ImageIcon image;
		public String tooltip;
		public Object callbackInfo;
		public ToolbarButtonActionListener callback;
	}
	
	/**
	 * Add information about additional buttons which should be displayed inside the toolbar of the property panel (to enable access to additional functionalities)
	 * @param in_Buttons The buttons to add
	 */
	void setupToolBar(ToolbarButtonInfo[] in_Buttons);

}
