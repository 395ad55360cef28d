package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.xmltextpane;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * Specific StyledEditorKit class which can handle XML
 * @see StyledEditorKit
 */
public class XMLEditorKit extends StyledEditorKit {
	private static final long serialVersionUID = 2969169649596107757L;

	/**
	 * One factory per kit, returned by every getViewFactory call, so all views created through
	 * this kit share it.
	 */
	private ViewFactory xmlViewFactory = new XMLViewFactory();

	/**
	 * Retrieve the view factory creating XML styled views
	 * @return The XML view factory
	 * @see XMLViewFactory
	 * @see javax.swing.text.EditorKit#getViewFactory()
	 */
	@Override
	public ViewFactory getViewFactory() { return xmlViewFactory; }

	/**
	 * Retrieve mime content type
	 * @return "text/xml"
	 * @see javax.swing.text.EditorKit#getContentType()
	 */
	@Override
	public String getContentType() { return "text/xml"; }

	/**
	 * Create the document that installing the kit gives the text pane
	 * @return A new, empty XML document
	 * @see XMLDocument
	 * @see javax.swing.text.EditorKit#createDefaultDocument()
	 */
	@Override
	public Document createDefaultDocument() { return new XMLDocument(); }

}
