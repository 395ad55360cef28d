package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.xmltextpane;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Specific ViewFactory class which can handle XML styling
 * @see ViewFactory
 */
public class XMLViewFactory implements ViewFactory {

	/**
	 * Default constructor
	 */
	public XMLViewFactory() {
		
	}
	
	/**
	 * Create a specific view for given element
	 * @param in_elem Element for which a view needs to be created
	 * @return Specific XMLView instance
	 * @see XMLView
	 * @see ViewFactory#create(Element)
	 */
	@Override
	public View create(Element in_elem) {
		
		// Every element gets an XMLView regardless of its kind.
		return new XMLView(in_elem);
		
	}

}
