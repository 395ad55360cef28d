package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.xmltextpane;

import javax.swing.JTextPane;

/**
 * Specific JTextPane class which can handle XML content
 * @see JTextPane
 */
public class XMLTextPane extends JTextPane {

	/**
	 * Default constructor; initialize instance of JTextPane and associate xml settings
	 */
	public XMLTextPane() {
		super(new XMLDocument());
		// Registering the kit first makes the following setContentType pick XMLEditorKit instead
		// of the default kit for text/xml.
		setEditorKitForContentType("text/xml", new XMLEditorKit());
		setContentType("text/xml");
	}
	
}
