package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.xmltextpane;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Specific PlainView class which can handle XML styling
 * @see PlainView
 */
public class XMLView extends PlainView {

	/**
	 * Color of the XML declaration content
	 */
	public static final Color COLOR_XML_DECL = new Color(  0, 128, 128);
	
	/**
	 * Color of the XML doctype content
	 */
	public static final Color COLOR_XML_DOCTYPE = new Color(  0,   0, 128);

	/**
	 * Color of the XML comment content
	 */
	public static final Color COLOR_XML_COMMENT = new Color(128, 128, 128);

	/**
	 * Color of standard XML text content
	 */
	public static final Color COLOR_XML_STD = Color.BLACK;
	
	/**
	 * Color of the XML bracket content
	 */
	public static final Color COLOR_XML_BRACKETS = new Color(  0,   0, 255);

	/**
	 * Color of the XML tag names content
	 */
	public static final Color COLOR_XML_TAG_NAME = new Color(128,   0,   0);

	/**
	 * Color of the XML attribute names content
	 */
	public static final Color COLOR_XML_ATTRIBUTE_NAME = new Color(255,   0,   0);

	/**
	 * Color of the XML attribute operator content
	 */
	public static final Color COLOR_XML_ATTRIBUTE_OPERATORS = new Color(  0,   0, 255);

	/**
	 * Color of the XML attribute content content
	 */
	public static final Color COLOR_XML_ATTRIBUTE_CONTENT = Color.BLACK;

	/**
	 * Default constructor; initialize instance of PlainView
	 * @param in_elem Element in text component to represent - see PlainView constructor
	 * @see PlainView
	 */
	public XMLView(Element in_elem) {
		super(in_elem);
	}

	/**
	 * Draws a XML declaration tag
	 * @param in_Graphics Graphics used for painting
	 * @param in_x Real x coordinate
	 * @param in_y Real y coordinate
	 * @param in_p0 Start position in document of text
	 * @param in_p1 End position in document of text
	 * @param in_Segment Segment of text to paint
	 * @return Real x coordinate At end of painted text
	 * @throws BadLocationException
	 * @see PlainView
	 */
	private int drawUnselectedTextXMLDecl(	Graphics 	in_Graphics, 
											int 		in_x, 
											int 		in_y, 
											int 		in_p0, 
											int 		in_p1,
											Segment 	in_Segment) throws BadLocationException {
		int x = in_x;
		
		in_Graphics.setColor(COLOR_XML_DECL);
				
		// The whole line is drawn as a single run in one color, with this view expanding tabs.
		x = Utilities.drawTabbedText(in_Segment, x, in_y, in_Graphics, this, 0);
		
		return x;
		
	}

	/**
	 * Draws a XML comment tag
	 * @param in_Graphics Graphics used for painting
	 * @param in_x Real x coordinate
	 * @param in_y Real y coordinate
	 * @param in_p0 Start position in document of text
	 * @param in_p1 End position in document of text
	 * @param in_Segment Segment of text to paint
	 * @return Real x coordinate At end of painted text
	 * @throws BadLocationException
	 * @see PlainView
	 */
	private int drawUnselectedTextXMLComment(	Graphics 	in_Graphics, 
												int 		in_x, 
												int 		in_y, 
												int 		in_p0, 
												int 		in_p1, 
												Segment 	in_Segment) throws BadLocationException {
		
		int x = in_x;
		
		in_Graphics.setColor(COLOR_XML_COMMENT);

		x = Utilities.drawTabbedText(in_Segment, x, in_y, in_Graphics, this, 0);
		
		return x;
		
	}

	/**
	 * Draws a XML doctype tag
	 * @param in_Graphics Graphics used for painting
	 * @param in_x Real x coordinate
	 * @param in_y Real y coordinate
	 * @param in_p0 Start position in document of text
	 * @param in_p1 End position in document of text
	 * @param in_Segment Segment of text to paint
	 * @return Real x coordinate At end of painted text
	 * @throws BadLocationException
	 * @see PlainView
	 */
	private int drawUnselectedTextXMLDoctype(	Graphics 	in_Graphics, 
												int 		in_x, 
												int 		in_y, 
												int 		in_p0, 
												int 		in_p1, 
												Segment 	in_Segment) throws BadLocationException {
		
		int x = in_x;
		
		in_Graphics.setColor(COLOR_XML_DOCTYPE);

		x = Utilities.drawTabbedText(in_Segment, x, in_y, in_Graphics, this, 0);
		
		return x;
		
	}

	/**
	 * Dump segment
	 * @param in_Segment Segment of text to dump
	 * @see PlainView
	 */
	private void printSegment(Segment in_Segment) {
	}
	
	/**
	 * Draws a XML tag
	 * @param in_Graphics Graphics used for painting
	 * @param in_x Real x coordinate
	 * @param in_y Real y coordinate
	 * @param in_p0 Start position in document of text
	 * @param in_p1 End position in document of text
	 * @param in_Segment Segment of text to paint
	 * @return Real x coordinate At end of painted text
	 * @throws BadLocationException
	 * @see PlainView
	 */
	private int drawUnselectedTextXMLTag(	Graphics 	in_Graphics, 
											int 		in_x, 
											int 		in_y, 
											int 		in_p0, 
											int 		in_p1, 
											Segment 	in_Segment) throws BadLocationException {

		printSegment(in_Segment);
		
		int x = in_x;
		
		// On each transition, the run collected since stringStart is drawn in the current color,
		// and then the color for the next run is set.
		final int TEXT_STATE = 0;
		final int BRACKET_OPEN_STATE = 1;
		final int ELEMENT_NAME_STATE = 2;
		final int ATTRIBUTE_NAME_STATE = 3;
		final int ATTRIBUTE_EQUALS_STATE = 4;
		final int ATTRIBUTE_CONTENT_STATE = 5;
		final int END_ATTRIBUTE_STATE = 6;
		final int END_ELEMENT_STATE = 7;
		final int BRACKET_CLOSE_STATE = 8;
		
		// State does not carry over between calls, so every painted range starts as plain text.
		int state = TEXT_STATE;

		in_Graphics.setColor(COLOR_XML_STD);
		
		int stringStart = 0;
		int stringPos;

		// Sub-segments below reuse in_Segment.array and add this offset to the relative positions,
		// so no text is copied.
		int stringOffset = in_Segment.offset;
		
		char c = 0;
		// cb holds the previous character, used to spot an empty quoted value such as "".
		char cb = 0;
		
		Segment _segm;
		
		int stringLen = in_Segment.length();
		
		for(stringPos=0; stringPos<stringLen; stringPos++) {

			cb = c;
			c = in_Segment.charAt(stringPos);

			switch(state) {
			
			case TEXT_STATE:
				// The '<' closes the text run and itself starts the bracket run; for "ab<x>", "ab"
				// is drawn black and then "<" blue.
				if(c == '<') {
					
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);
					
					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);
					

					in_Graphics.setColor(COLOR_XML_BRACKETS);					
					
					stringStart = stringPos;
					
					state = BRACKET_OPEN_STATE;
				}
				break;
			case BRACKET_OPEN_STATE:
				// Consecutive '<' stay in the bracket run, and the first other character starts
				// the name. For "</x>" the run "/x" gets the tag name color.
				if(c != '<') {
					
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);
					
					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);
					
					in_Graphics.setColor(COLOR_XML_TAG_NAME);

					stringStart = stringPos;
					state = ELEMENT_NAME_STATE;
				}
				break;
			case ELEMENT_NAME_STATE:
				// The name ends at a blank, tab, '/' or '>', and that delimiter belongs to the
				// next run.
				if(c == '\t' || c == ' ' || c == '/' || c == '>') {
					
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);
					
					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);

					stringStart = stringPos;

					if(c == '/' || c== '>') {				
						
						in_Graphics.setColor(COLOR_XML_BRACKETS);
						
						state = BRACKET_CLOSE_STATE;
						
					}
					else {
						
						// The blank after the name opens the attribute name run, so it is drawn in
						// the attribute name color.
						in_Graphics.setColor(COLOR_XML_ATTRIBUTE_NAME);
						
						state = ATTRIBUTE_NAME_STATE;
						
					}

				}
				break;
			case ATTRIBUTE_NAME_STATE:
				if(c == '/' || c == '>') {

					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);
					
					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);

					stringStart = stringPos;

					// process this character again in the bracket close state
					stringPos--;
					
					in_Graphics.setColor(COLOR_XML_BRACKETS);
					
					state = BRACKET_CLOSE_STATE;
					
					// After continue, the loop's stringPos++ cancels the decrement, and cb becomes
					// the same character as c.
					continue;
					
				}
				else if(c == '=') {
					
					// The '=' ends the attribute name and starts a run in the operator color.
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);
					
					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);
					
					stringStart = stringPos;
					
					in_Graphics.setColor(COLOR_XML_ATTRIBUTE_OPERATORS);
					
					state = ATTRIBUTE_EQUALS_STATE;			
					
				}
				break;
			case ATTRIBUTE_EQUALS_STATE:
				// Any character after '=' ends the '=' run. In a="v", "=" and the opening quote
				// are drawn as two separate runs in the operator color.
				if(c != '=') {
					
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);
					
					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);
					
					stringStart = stringPos;
					state = ATTRIBUTE_CONTENT_STATE;
					
				}
				break;
			case ATTRIBUTE_CONTENT_STATE:
				// Waits through the opening quote. The first non-quote character, or a second
				// quote right after the first, ends the run holding the quote.
				if(	(c != '"' && c != '\'')
						||
						(c == '\'' && cb == '\'') 
						|| 
						(c == '"' && cb == '"')) {
					
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);
					
					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);

					stringStart = stringPos;
					
					// empty attribute value: the closing quote follows directly
					if(	(c == '\'' && cb == '\'') 
							|| 
							(c == '"' && cb == '"'))  {
						// The operator color is kept, so the closing quote of an empty value is
						// drawn like the opening one.
						state = END_ELEMENT_STATE;
					}
					else {

						in_Graphics.setColor(COLOR_XML_ATTRIBUTE_CONTENT);
						state = END_ATTRIBUTE_STATE;
						
					}
				}
				break;
			case END_ATTRIBUTE_STATE:
				// The value ends at the first quote of either kind, so a ' inside a "-quoted value
				// also ends it.
				if(c == '"' || c == '\'') {
				
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);

					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);

					stringStart = stringPos;

					in_Graphics.setColor(COLOR_XML_ATTRIBUTE_OPERATORS);
					// The closing quote starts a run in the operator color.
					state = END_ELEMENT_STATE;

				}
				break;
			case END_ELEMENT_STATE:
				// Quotes stay in the run, and the next other character decides between another
				// attribute and the tag end.
				if(c != '\'' && c != '"') {
					
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);

					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);
					
					stringStart = stringPos;
					
					if(c != '>' && c != '/') {
						
						in_Graphics.setColor(COLOR_XML_ATTRIBUTE_NAME);
						state = ATTRIBUTE_NAME_STATE;
						
					}
					else {
						
						in_Graphics.setColor(COLOR_XML_BRACKETS);
						state = BRACKET_CLOSE_STATE;
						
					}

				}
				break;
			case BRACKET_CLOSE_STATE:
				// The '/' and '>' stay in one bracket run, so "/>" is drawn together; the next
				// character starts plain text.
				if(c != '/' && c != '>') {
					
					_segm = new Segment(in_Segment.array, 
							stringOffset + stringStart, 
							stringPos-stringStart);

					printSegment(_segm);

					x = Utilities.drawTabbedText(_segm, 
							x, 
							in_y, 
							in_Graphics, 
							this, 
							0);
					
					stringStart = stringPos;
					
					in_Graphics.setColor(COLOR_XML_STD);
					state = TEXT_STATE;

				}
				break;
			}
		}
		
		// The run left at the end of the range is always drawn in the standard color, whatever the
		// state. An empty remainder is skipped.
		if(stringLen > stringStart) {

			in_Graphics.setColor(COLOR_XML_STD);
			
			x = Utilities.drawTabbedText(new Segment(in_Segment.array, 
					stringOffset + stringStart, 
					stringLen-stringStart), 
					x, 
					in_y, 
					in_Graphics, 
					this, 
					0);
		}
		
		return x;
		
	}

	/**
	 * Draw the line of text suitably colored for XML markup (declarations, comments etc.) 
	 * @param in_Graphics Graphics used for painting
	 * @param in_x The real x coordinate to start drawing at
	 * @param in_y The real y coordinate to start drawing at
	 * @param in_p0 The position in the model to start painting from
	 * @param in_p1 The position in the model to end painting at
	 * @return Real x coordinate at end of painted text
	 * @see PlainView
	 */
	@Override
	protected int drawUnselectedText(Graphics 	in_Graphics, 
									 int 		in_x, 
									 int 		in_y, 
									 int 		in_p0, 
									 int 		in_p1) throws BadLocationException {
		
		int x = in_x;

		Segment segm = new Segment();
		
		// The Segment may point straight into the document's storage, so it is only read, and
		// sub-segments index its array through its offset.
		getDocument().getText(in_p0, in_p1 - in_p0, segm);

		// Trimming lets indented lines match the prefixes below, while the untrimmed segm is what
		// gets drawn.
		String str = segm.toString().trim();
				
		// Classification looks only at this range. A comment spanning several lines is colored as
		// a comment only on the line starting with "<!--", and later lines go through the tag
		// scanner.
		if(str.startsWith("<?xml")) {
			
			x = drawUnselectedTextXMLDecl(in_Graphics, x, in_y, in_p0, in_p1, segm);
			
		} else if(str.startsWith("<!--")) {
			
			x = drawUnselectedTextXMLComment(in_Graphics, x, in_y, in_p0, in_p1, segm);
			
		} else if(str.startsWith("<!DOCTYPE")) {
			
			x = drawUnselectedTextXMLDoctype(in_Graphics, x, in_y, in_p0, in_p1, segm);
			
		} else {
			
			// Everything else, including text outside any tag, goes through the tag scanner.
			x = drawUnselectedTextXMLTag(in_Graphics, x, in_y, in_p0, in_p1, segm);
			
		}
		
		
		return x;
		
	}

}
