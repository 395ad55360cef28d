package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.xmltextpane;

import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

/**
 * Specific StyledDocument class which can handle / stores some XML related settings
 * @see DefaultStyledDocument
 */
public class XMLDocument extends DefaultStyledDocument {
	/**
	 * Starts false, so a new document counts as outside any comment until setInComment(true) is
	 * called.
	 */
	private boolean m_InComment = false;

	/**
	 * Default constructor; initialize instance of <code>DefaultStyledDocument</code>
	 */
	public XMLDocument() {
		super();
	}

	/**
	 * Initialize instance of <code>DefaultStyledDocument</code>
	 * @param in_Content The related content manager
	 * @param in_Styles The related style manager
	 */
	public XMLDocument(AbstractDocument.Content in_Content, StyleContext in_Styles) {
		super(in_Content, in_Styles);
	}

	/**
	 * Initialize instance of <code>DefaultStyledDocument</code>
	 * @param in_Styles The related style manager
	 */
	public XMLDocument(StyleContext in_Styles) {
		super(in_Styles);
	}

	/**
	 * Indicates that an XML comment tag was opened but not yet closed
	 * @param in_True <code>false</code> or <code>true</code>
	 */
	public void setInComment(boolean in_True) {
		// Stores the flag as given; the document text is not inspected here.
		m_InComment = in_True;
	}

	/**
	 * Retrieve, if an XML comment tag was opened but not yet closed
	 * @return <code>false</code> or <code>true</code>
	 */
	public boolean isInComment() {
		return m_InComment;
	}

}
