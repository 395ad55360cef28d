package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import de.galrivio.sopas.dialogs.DefaultPropertySheet;

/**
 * The options dialog consists of the object, barcode, table and color
 * settings pages.
 */
public class SET3DOptionsDialog extends DefaultPropertySheet {

	private static final long serialVersionUID = -6125832735805386950L;

	/**
	 * Constructor to initialize the property sheet
	 * @param settings The SET3DSettings class which contains all the current options or will hold the saved options
	 * @param newScene The SET3DVRview for the class
	 */	
	public SET3DOptionsDialog(SET3DSettings settings, SET3DVRview newScene) {
		
		super(1, null);
		// Every page receives the same settings and view, so a store() on one page changes state
		// the other pages read.
		addPage(new SET3DObjectSettingsPage(settings, newScene));
		addPage(new SET3DBarcodeSettingsPage(settings, newScene));
		addPage(new SET3DTableSettingsPage(settings, newScene));
		addPage(new SET3DColorSettingsPage(settings, newScene));
		
	}
}
