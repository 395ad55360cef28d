package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.Component;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AbstractWriter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;

/**
 * write a string-template object as a TDS42 template (file, ascii-coded)
 * 
 */
public class StringTemplateWriter extends AbstractWriter
{
	private Writer _writer;
	private Document _doc;
	private int _pos;
	private int _len;

	protected StringTemplateWriter(Writer w, Document doc)
	{
		// Covers the whole document.
		this(w, doc, 0, doc.getLength());
	}

	/**
	 * Creates a new StringTemplateWriter to process <code>StringTemplateDocument</code>.
	 * 
	 * @param w output writer
	 * @param doc document to write to output writer
	 * @param pos position
	 * @param len length
	 */
	public StringTemplateWriter(Writer w, Document doc, int pos, int len)
	{
		super(w, doc, pos, len);
		_writer = w;
		_doc = doc;
		_pos = pos;
		_len = len;
	}

	/**
	 * Iterates over the Element tree and and generates StringTemplate (TDS 42x) file elements based on the current
	 * Element.
	 * 
	 * @exception BadLocationException on any bad document location
	 * @exception IOException on any I/O error
	 */
	protected void write() throws IOException, BadLocationException
	{
		ElementIterator it = getElementIterator();
		Element current = null;
		
		// Stops AbstractWriter from inserting line breaks into the template output.
		setCanWrapLines(false); // don't wrap within elements
		
		while ((current = it.next()) != null)
		{

			if (!inRange(current))
			{
				continue;
			}

			Component c = StyleConstants.getComponent(current.getAttributes());
			
			if (c != null && c instanceof StringTemplateAttribute)
			{
				((StringTemplateAttribute)c).writeVariable(current, (StringTemplateAttribute)c, _writer, _doc, _pos, _len);
			}
			else if (c != null && c instanceof StringTemplateSpecial)
			{
				writeSpecial(current, (StringTemplateSpecial)c);
			}
			else if (c != null && c instanceof PaneElement)
			{
				writePaneElement(current, (PaneElement)c);
			}
			else
			{
				if (current instanceof AbstractDocument.LeafElement)
				{
        	// Clips the leaf to the range given to this writer, so a partial range writes only its
        	// part of the text.
        	int start = Math.max(getStartOffset(), current.getStartOffset());
        	int end = Math.min(getEndOffset(), current.getEndOffset());

        	if (start < end)
        	{
        		String str2send = ((StringTemplateDocument)getDocument()).getRowText(start, end-start);
        		// escape the characters used by the template syntax
        		str2send = str2send.replace("\\", "\\x5c");
        		// Backslash is escaped first; escaping it after the brackets would escape the
        		// backslashes added for them again, e.g. "[" would end up as "\x5cx5b".
        		str2send = str2send.replace("[", "\\x5b");
        		str2send = str2send.replace("]", "\\x5d");
        		if (str2send != null && str2send.length() > 0)
          		write(str2send);
        	}
				}
      }
		}
	}

	/**
	 * write a special element
	 * @param elem
	 * @param pte
	 * @throws IOException
	 */
	protected void writeSpecial(Element elem, StringTemplateSpecial pte)
		throws IOException
	{
		// Same "\x" escape form as for escaped text, e.g. CR is written as "\x0d".
		write("\\x"); // kennung
		write(pte.getParameter());
	}
	
	/**
	 * Write the opening block of a variable
	 * @param elem The Element to write as a variable
	 * @param attr The StringTemplateAttribute to write as a variable
	 * @exception IOException
	 */
	protected void writeVariableBlock(Element elem, StringTemplateAttribute attr)
		throws IOException
	{
		// Opens with '[' followed by '#' for a counter with match code count, '*' for another
		// counter, or '$' for a plain variable.
		write('[');

		if (attr.getIsCounter())
    {
      if (attr.getIsMatchCodeCountOrSuperordinate())
      {
        write('#');
      }
      else
      {
        write('*');
      }
    }
		else
		{
		  write('$');
		}
	
		// alpha param (id)
		write(attr.getParameter() + attr.getText());
	}
	
	
	protected boolean writeVariableConversionFactor(Element elem, StringTemplateAttribute attr)
	  throws IOException
	{
		double convFac = attr.getConversionFactor();
		
		// A factor of exactly 1.0 writes nothing. The pattern gives up to ten fraction digits and
		// no leading zero, e.g. 0.5 gives ".5". The decimal separator follows the default locale.
		if (convFac != 1.0)
		{
			// factor
			write(';');
			
			write('$');
			
			DecimalFormat dec = new DecimalFormat("###.##########");
			write(dec.format(convFac));
			
			return true;
		}
		return false;
	}


	protected boolean writeVariableReplacement(Element elem, StringTemplateAttribute attr,
		boolean beforePrinted) throws IOException
	{
		String r = attr.getCharReplacementString();

		// r must not be null here.
		if (r.isEmpty() == false)
		{
			// The ';' introducing the option section is written only once, before the first option
			// that has something to write.
			if (beforePrinted == false)
			{
				write(';');
				beforePrinted = true;
			}
			
			// value
			write(r);
			beforePrinted = true;
		}
		return beforePrinted;
	}

	
	protected boolean writeVariableTokenizing(Element elem, StringTemplateAttribute attr, 
			boolean beforePrinted) throws IOException
	{
		if (attr.getIsTokenizing() == false)
			return beforePrinted; // none to print
		
		
		if (beforePrinted == false)
		{
			write(';');
			beforePrinted = true;
		}
		
		write('*');

		if (attr.getTokenFromFront())
			write('!');
		else
			write('?');
		
		
		// Two hex digits, e.g. 10 gives "0a". Values above 0xff and negative values give "00".
		String nr = Integer.toHexString(attr.getTokenNr());
		while (nr.length() < 2)
			nr = "0" + nr;
		if (nr.length() > 2)
			nr = "00"; // default
		
		write(nr);
		
		write(attr.getTokenDelims());

		return beforePrinted;
	}
	
	protected boolean writeVariableOffset(Element elem, StringTemplateAttribute attr, boolean beforePrinted) throws IOException
	{
		// A length of 0 means no offset section.
		if (attr.getLen() == 0)
		{
			return beforePrinted;
		}
		
		if (beforePrinted == false)
		{
			write(';');
			beforePrinted = true;
		}
		
		write('#');

		// Four hex digits of offset followed by two of length, e.g. offset 16 and length 4 give
		// "#001004". Out-of-range values become zeros.
		String nroffset = Integer.toHexString(attr.getOffset());

		while (nroffset.length() < 4)
		{
			nroffset = "0" + nroffset; // with leading zeros
		}
		if (nroffset.length() > 4)
		{
			nroffset = "0000";
		}

		String nrlen = Integer.toHexString(attr.getLen());

		while (nrlen.length() < 2)
		{
			nrlen = "0" + nrlen; // with leading zeros
		}

		if (nrlen.length() > 2)
		{
			nrlen = "00";
		}
		
		write(nroffset);
		write(nrlen);

		return beforePrinted;
	}

	
	public boolean writeTokenizingOffset(Element elem, StringTemplateAttribute attr, boolean beforePrinted) throws IOException
	{
		// tokenizing
		if (attr.getIsTokenizing())
		{
			// Tokenizing is written before the offset. Both callees repeat their own guards.
			beforePrinted = writeVariableTokenizing(elem, attr, beforePrinted);
		}
		
		// offset + len
		if (attr.getLen() > 0)
		{
			beforePrinted = writeVariableOffset(elem, attr, beforePrinted);
		}
		
		return beforePrinted;
	}
	
	
	/**
	 * Write a Variable as part of the repetitions block loop
	 * 
	 * @param elem The Element to write as a variable
	 * @param attr The StringTemplateAttribute to write as a variable
	 * @exception IOException
	 */
	public void writeVariable(Element elem, StringTemplateAttribute attr)
		throws IOException
	{
		//
		// write the block
		//
	  writeVariableBlock(elem, attr);

	  //
	  // conversion factor
	  //
	  boolean beforePrinted = writeVariableConversionFactor(elem, attr);
	  
	  //
	  // value
	  //
	  beforePrinted = writeVariableReplacement(elem, attr, beforePrinted);

	  //
		// tokenizing, offset + len
		//
		writeTokenizingOffset(elem, attr, beforePrinted);

		// end-marker
		write("]");
	}

	/**
	 * Write a Document as part of the writing process
	 * 
	 * @param elem The Element to write to the stream
	 * @param pte The PaneElement to write from
	 * @exception BadLocationException, IOException
	 */
	protected void writePaneElement(Element elem, PaneElement pte)
			throws IOException, BadLocationException
	{
		// Type 1 is a loop and type 2 a condition. Any other type writes nothing.
		if (pte.getType() == 1)
		{
			//
			// loops
			//
			PaneElementLoop pte2 = (PaneElementLoop) pte;
			
			String condo = pte2.getCondition();
			boolean reoutput = pte2.getReOutputCodes();
			
			// start tag
			write("[f");

			if (pte2.getMaxAssigned())
			{	
				// Unlike the token number, a longer value keeps its first two digits, e.g. 0x1ab
				// gives "1a".
				String nr = Integer.toHexString(pte2.getMaxNumOfCodes());		
				while (nr.length() < 2)
				{
					nr = "0" + nr;
				}
				if (nr.length() > 2)
				{
					nr = nr.substring(0, 2);
				}
				write(nr);
			}

			// condition
			if (condo.length() > 0)
			{
				write('c');
				if (reoutput == false)
				{
					write('n');
				}
				write(' ');
				write(condo); // NOT checked, loaded as is
			}
			else
			{
				if (pte2.getReOutputCodes() == false)
				{
					write('n');
				}
			}
			
			// end of start tag
			write(']');

			//
			// write the criterions
			//
			Document doc1 = pte.getFirstTextPane().getDocument();
			// The nested pane's kit writes to the same underlying writer, so its output lands
			// between the start tag and "[e]".
			pte.getFirstTextPane().getEditorKit().write(_writer, doc1, 0, doc1.getLength());

			// loop end is fixed!
			write("[e]");
		}
		else if (pte.getType() == 2)
		{
			PaneElementIf pte2 = (PaneElementIf) pte;

			//
			// conditions
			//
			write("[i" + pte2.getConditionString() + "]");

			//
			// write the criterions (condition line)
			//
			Document doc1 = pte.getFirstTextPane().getDocument();
			Document doc2 = pte.getTextPaneNr(1).getDocument();

			pte.getFirstTextPane().getEditorKit().write(_writer, doc1, 0, doc1.getLength());

			// only write a non-empty alternate zone...
			if (doc2.getLength() > 0)
			{
				write("[l]");
				pte.getTextPaneNr(1).getEditorKit().write(_writer, doc2, 0, doc2.getLength());
			}
			
			// end tag
			write("[e]");
		}
	}
}
