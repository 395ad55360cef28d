/*
 * Parses string-template text from a Reader into a Swing styled document, inserting plain
 * characters as text and markup as embedded components at a running position. A backslash followed
 * by x becomes a special-character component. Bracketed variable and counter tags become attribute
 * components, configured from format digits and optional modifiers. [f] and [i] blocks become loop
 * and if elements, whose bodies are read recursively from the same reader through their own panes'
 * editor kits. A nested read stops at [e] or [l] and pushes those three characters back so the
 * enclosing level can consume them, and every push-back casts the reader to
 * RewindableStringReader.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagRelationEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;

import java.awt.Component;
import java.io.IOException;
import java.io.Reader;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

public class StringTemplateReader
{
	private Document _doc;

	protected StringTemplateEditorKit _kit;
	/**
	 * Insert offset in _doc; it advances by one after every inserted character or component.
	 */
	private int _pos;
	protected boolean _isCounter = false;
	/**
	 * Cleared for '*' tags, which the code below marks as not used to match with code.
	 */
	protected boolean _isMatchCodeCounterOrSuperordinate = true;

	/**
	 * Per-tag settings. ResetAllVariablesBeforeReading restores them before every character, the
	 * parse fills them, and InitAttributes passes them to StringTemplateAttribute.setup.
	 */
	protected int _theOffset = 0;
	protected int _theOffsetLen = 0;
	protected int _theType = 0;
	protected boolean _theTokenizing = false;
	protected char _theFill = '_';
	protected boolean _thePre = true;
	protected int _theLen = 0;
	protected String _varString = "";
	protected int _theTokenNr = 0;
	protected boolean _theTokenFromFront = true;
	protected String _theTokenDelims = "";
	protected String _theCharReplacement = "";
	protected double _theConversionFactor = 1;

	//Hidden Features of the StringTemplate
	//@formatter:off
	private final static String[] HIDDEN_FEATURES = new String[] {
		"EEGG",
		""
	};
	//@formatter:on

	/* insert a Component at the actual Editor-position */
	protected void insertComponent(final Component c) throws BadLocationException
	{
		// The kit's input attributes are cleared and given only the component, then a single space
		// carrying them is inserted at _pos, which advances. Clearing again afterwards keeps the
		// component off plain text inserted later with those attributes. Nothing is inserted
		// unless the document is an AbstractDocument.
		final MutableAttributeSet attrBackup = _kit.getInputAttributes();
		attrBackup.removeAttributes(attrBackup);

		StyleConstants.setComponent(attrBackup, c);
		if (_doc instanceof AbstractDocument)
		{
			((AbstractDocument) _doc).insertString(_pos++, " ", attrBackup);

		}
		attrBackup.removeAttributes(attrBackup);
	}

	protected String getStringFromInt(final int c)
	{
		return Character.toString((char) c);
	}

	/* read the Offset and Laenge data */
	public int ReadOffsetDataAndGetNextCharacter(final Reader reader) throws Exception
	{
		// Reads four hex digits as the offset and two as its length; for example, 000A05 gives
		// offset 10 and length 5. It then returns the next character so the caller can check for
		// the closing ']'. Non-hex input throws NumberFormatException.
		final char[] buf0 = new char[4];
		reader.read(buf0, 0, 4);

		final char[] buf1 = new char[2];
		reader.read(buf1, 0, 2);

		this._theOffset = Integer.parseInt(new String(buf0), 16);
		this._theOffsetLen = Integer.parseInt(new String(buf1), 16);

		System.out.println("Offset: " + this._theOffset + ";  Laenge: " + this._theLen);

		return reader.read(); // return next character
	}

	/** create the StringTemplateAttribute for the current variable */
	public StringTemplateAttribute CreateStringTemplateAttribute(final IEnhancedPropertiesProvider propertiesProvider, final IDBTagProviderProvider tagProviderProvider, final IEvalConditionsProvider evalConditionsProvider, final HeartBeatMode heartBeatMode)
	{
		// The tag provider builds the attribute from the current _varString and the kit's element.
		return tagProviderProvider.getTagProvider().createStringTemplateAttribute(_varString, _kit.getElement(), propertiesProvider, tagProviderProvider, evalConditionsProvider, heartBeatMode);
	}

	/* set TemplateAttributes at current styled document attributes */
	public void InitAttributes(final StringTemplateAttribute newAttr, final StringTemplateEditorKit dr)
	{
		newAttr.setup(_theLen, _theFill, _thePre, _theType, _theTokenizing, _theOffset, _theOffsetLen, _theTokenNr, _theTokenDelims, _theTokenFromFront, _isCounter, _isMatchCodeCounterOrSuperordinate, _theCharReplacement, _theConversionFactor);
		// The attribute is enabled only if the element's first text pane is.
		newAttr.setEnabled(dr.getElement().getFirstTextPane().isEnabled());
	}

	private void ResetAllVariablesBeforeReading()
	{
		// Restoring the defaults stops one tag's settings from carrying over to the next.
		this._isCounter = false;
		this._isMatchCodeCounterOrSuperordinate = true;

		this._theOffset = 0;
		this._theOffsetLen = 0;
		this._theType = 0;
		this._theTokenizing = false;
		this._theFill = '_';
		this._thePre = true;
		this._theLen = 0;
		this._varString = "";
		this._theTokenNr = 0;
		this._theTokenFromFront = true;
		this._theTokenDelims = "";
		this._theCharReplacement = "";
		this._theConversionFactor = 1;
	}

	private void ReadReplacement(final Reader reader) throws IOException
	{
		// A replacement is optional and starts with character 0xa7. That character is pushed back
		// so it becomes the first character of _theCharReplacement. Collection stops at '*', '#',
		// ']' or end of input, and the stopping character is pushed back for the caller. Without
		// 0xa7, the one character read is pushed back.
		final int c = reader.read();

		if (c == 0xa7)
		{
			this._theCharReplacement = "";

			((RewindableStringReader) reader).rewind(1);

			int bytesread = 0;

			while (bytesread != '*' && bytesread != '#' && bytesread != ']' && bytesread != -1)
			{
				bytesread = reader.read();

				if (bytesread != '*' && bytesread != '#' && bytesread != ']' && bytesread != -1)
					this._theCharReplacement += (char) bytesread;
			}

			if (bytesread != -1)
				((RewindableStringReader) reader).rewind(1); // #return rest
		}
		else
			((RewindableStringReader) reader).rewind(1); // #return rest
	}

	public void read(final Document doc, final StyledEditorKit kit, final Reader reader, final int pos, final IEnhancedPropertiesProvider propertiesProvider, final IDBTagProviderProvider tagProviderProvider, final IEvalConditionsProvider evalConditionsProvider, final HeartBeatMode heartBeatMode, final boolean alwaysMaximized, final String condition) throws Exception
	{

		_doc = doc;
		if (kit instanceof StringTemplateEditorKit)
		{
			// Only a StringTemplateEditorKit is accepted, since the kit supplies the element and
			// the input attributes used below.
			_kit = (StringTemplateEditorKit) kit;
		}
		else
			throw new Exception("No StringTemplateEditorKit used");

		_pos = pos;
		boolean doloop = true;
		// Set by [f] inside a code segment and cleared by the next [e] or [l].
		int okviasuccendtag = 0;
		int ch;

		final MutableAttributeSet attrBackup = _kit.getInputAttributes();

		// Reading stops at end of input or when an end tag clears doloop.
		while (doloop && (ch = reader.read()) != -1)
		{
			ResetAllVariablesBeforeReading();

			int c = 0;

			switch (ch)
			{
			case '\\':
				if ((ch = reader.read()) == 'x')
				{
					// The two characters after backslash x form a hex code; for example, 41 gives
					// 65. Values in 0..255 become a special-character component, and nothing is
					// inserted as text.
					final String hexCode = "" + (char) reader.read() + (char) reader.read();

					int ch2 = Integer.parseInt(hexCode, 16);

					if (0 <= ch2 && ch2 <= 255)
					{
						final StringTemplateSpecial pe = new StringTemplateSpecial((char) ch2, _kit.getElement());
						pe.setEnabled(_kit.getElement().getFirstTextPane().isEnabled());
						insertComponent(pe);
					}

					continue;
				}
				else
				{
					// Any other character after a backslash falls through to the plain insert at
					// the end, so the backslash itself is dropped.
					System.out.println("");
				}

				break; //end case '\\'

			case '[':
				// mark for second check
				reader.mark(0);

				switch (c = reader.read())
				{

				// The cases '*', '#' and '$' fall through on purpose. '*' also sets the counter
				// flag, and all three then parse the same variable syntax.
				case '*':
					this._isMatchCodeCounterOrSuperordinate = false;// dont use to match with code
				case '#':

					this._isCounter = true;
				case '$':

					// An optional digit selects the format. Its character code's parity gives
					// _thePre, and (code / 2) % 4 gives _theType. For example, '3' is 51, giving
					// false and 25 % 4 = 1, while '0' is 48, giving true and 0. A fill character
					// and a two-digit hex length follow, where 0a gives 10.
					if ((ch = reader.read()) >= '0' && ch <= '9')
					{
						// even digit --> _thePre
						final int dp = ch % 2;
						this._thePre = (dp == 0);
						final int dpi = (ch / 2) % 4;
						this._theType = dpi;
						// next character is the defined empty-space-character
						this._theFill = (char) reader.read();
						// next 2 characaters are the defined length (hex)
						final String hexLength = "" + (char) reader.read() + (char) reader.read();
						this._theLen = Integer.parseInt(hexLength, 16);
						ch = reader.read(); //go on reading
					}

					this._varString = "";

					// The name runs up to ']', ';' or end of input.
					while (ch != (int) ']' && ch != -1 && ch != (int) ';') // means if name of tag over
					{
						this._varString += getStringFromInt(ch);
						ch = reader.read();
					}

					// Names may be up to 20 characters for counters and 8 otherwise, and reaching
					// end of input here is also a syntax error.
					final int maxLen = this._isCounter ? 20 : 8;
					if (this._varString.length() > maxLen || ch == -1)
						throw new Exception("error in StringTemplate syntax ([$vv] incorrect)");

					// digits of the conversion factor
					String factorDigits = "";

					// create instance
					final StringTemplateAttribute newAttr = CreateStringTemplateAttribute(propertiesProvider, tagProviderProvider, evalConditionsProvider, heartBeatMode);

					// create Reader
					StringTemplateReader dev = newAttr.CreateTemplateDeviceDependentReader(tagProviderProvider, _varString, this);

					// reading rest
					if (ch == ';')
					{
						// Modifiers after ';' come in this order: an optional '$' conversion
						// factor, an optional replacement, then '#' offset data or '*' token data,
						// closed by ']'.
						int digitCount = 0;

						if ((c = reader.read()) == '$')
						{
							// Digits, '.' and '-' are collected, so $-2.5 gives -2.5. The first
							// other character is pushed back. If nothing was collected or the text
							// does not parse, dev's factor is left unchanged.
							while ((c = reader.read()) != -1)
							{
								//Neben ganzen Zahlen auch Fliesskommazahlen zulassen, deshalb Minus und Punkt
								if ((c >= '0' && c <= '9') || c == 0x2e || c == 0x2d)
									factorDigits += (char) c;
								else
									break;
								digitCount++;
							}

							((RewindableStringReader) reader).rewind(1); // #return rest

							try
							{
								//Dezimalzahl nur wenn Zahl vorhanden!
								if (digitCount > 0)
									dev._theConversionFactor = Double.parseDouble(factorDigits);
							}
							catch (Exception ex)
							{
								// invalid number: keep the default conversion factor
							}
						}
						else
							((RewindableStringReader) reader).rewind(1); // #return rest

						//Prüfe auf Ersetzungzeichen
						ReadReplacement(reader);

						// After the modifiers, '#' starts offset data and '*' starts token data.
						// Any other character is consumed and parsing moves on.
						c = reader.read();

						if (c == -1)
							throw new Exception("Illegal offset/length parametrization");
						if (c == (int) '#')
						{
							if ((c = dev.ReadOffsetDataAndGetNextCharacter(reader)) != (int) ']')
								throw new Exception("Parse error while parsing of coding information!");
						}
						else if (c == (int) '*')
						{
							/* delimiter based tag handling (gets referenced as token) */
							dev._theTokenizing = true;

							// '!' selects counting tokens from the front, and any other character
							// selects counting from the back.
							c = reader.read();

							if (c == -1)
								throw new Exception("Illegal offset/length parametrization");
							else if (c == (int) '!') // $vv;*![05][05]
								dev._theTokenFromFront = true;
							else
								// $vv;*[05][05]
								dev._theTokenFromFront = false;

							// Two hex digits give the token number, so 05 gives 5. Delimiter
							// characters follow up to ']' or a '#' that starts offset data.
							final char[] buf0 = new char[2];
							reader.read(buf0, 0, 2);

							dev._theTokenNr = Integer.parseInt(new String(buf0), 16);

							while ((c = reader.read()) != (int) -1 && c != (int) ']' && c != (int) '#')
								dev._theTokenDelims += (char) c;

							if (c == (int) '#') // offset-and/or-language?
								c = dev.ReadOffsetDataAndGetNextCharacter(reader);

							if (c != (int) ']')
								throw new Exception("Parse error while parsing of coding information!");
						}
					}
					else if (ch != ']')
					{
						throw new Exception("Parse error while parsing of coding information!");
					}

					// init new variable / tag
					dev.InitAttributes(newAttr, _kit);
					final DBTag dbTag = tagProviderProvider.getTagProvider().getTag(_varString);

					// Unknown names are rejected unless the tag is a counter or listed in
					// HIDDEN_FEATURES.
					boolean specialCode = false;
					for (int i = 0; i < HIDDEN_FEATURES.length && !specialCode; i++)
						specialCode = _varString.equals(HIDDEN_FEATURES[i]);
					if (dbTag == null && !this._isCounter && !specialCode)
					{
						throw new RuntimeException("Illegal tag: " + _varString);
					}

					if (dbTag != null)
						newAttr.setTooltip(propertiesProvider.getText("TX_SF_STRINGTEMPLATE_VARIABLE") + " " + dbTag.getDisplay());

					// A tag related to code is marked wrong when it is used outside a code
					// segment.
					if (dbTag != null && !_kit.getElement().isInCodesegment() && dbTag.getRelation() == DBTagRelationEnum.CODE)
						newAttr.setAsWrong(true);

					insertComponent(newAttr);

					// continue skips the plain-text insert at the end of the loop body.
					continue; // end case '$'

				case 'f':
					boolean maxCountActive = false;
					int maxCount = 1;
					// Two characters are read as an optional hex loop count, where 0a gives 10. If
					// they do not qualify, they are pushed back and the count stays inactive at 1.
					final String Number0 = "" + (char) reader.read() + (char) reader.read();

					// optional two-digit hex loop count
					if (Number0.charAt(0) != ']' && ((Number0.charAt(0) >= '0' && Number0.charAt(0) <= '9') || (Number0.charAt(0) >= 'a' && Number0.charAt(0) <= 'b')) && ((Number0.charAt(1) >= '0' && Number0.charAt(1) <= '9') || (Number0.charAt(1) >= 'a' && Number0.charAt(0) <= 'f')))
					{
						maxCountActive = true;
						// hex value of the two digits
						maxCount = Character.digit(Number0.charAt(0), 16) * 16 + Character.digit(Number0.charAt(1), 16);
					}
					else
						((RewindableStringReader) reader).rewind(2);

					String loopCondition = "";
					boolean reoutputCodes = true;
					char cc = (char) reader.read();

					// An optional 'c' introduces a condition read up to ']'. An 'n' right after it
					// turns off re-output of codes, and skip(1) drops one more character. The ']'
					// ending the condition then serves as the closing bracket checked below.
					if (cc == 'c')
					{
						// 'n' --> do not re-output codes
						if (reader.read() == 'n')
						{
							reoutputCodes = false;
							reader.skip(1);
						}
						// read condition until ']'
						final StringBuffer s = new StringBuffer(32); // assume that name is rather short
						int a;
						while ((a = reader.read()) != -1 && a != (int) ']')
							s.append((char) a);

						loopCondition = s.toString();
						cc = (char) a;
					}

					if (cc == 'n')
					{ // 'n' --> do not re-output codes
						reoutputCodes = false;
						cc = (char) reader.read();
					}
					if (cc == ']')
					{
						// nur wenn nicht innerhalb eines Codeblocks
						if (!_kit.getElement().isInCodesegment())
						{
							final PaneElementLoop pelfor = new PaneElementLoop(_kit.getElement(), maxCountActive, maxCount, propertiesProvider, tagProviderProvider, evalConditionsProvider, heartBeatMode, alwaysMaximized);
							pelfor.setEnabled(_kit.getElement().getFirstTextPane().isEnabled());
							// The loop body is read recursively from this reader into the new
							// element's first pane. That read returns at [e] with the tag pushed
							// back, and the tag is consumed just below.
							pelfor.getFirstTextPane().getEditorKit().read(reader, pelfor.getFirstTextPane().getDocument(), 0);
							pelfor.setCondition(loopCondition);
							pelfor.setReOutputCodes(reoutputCodes);

							insertComponent(pelfor);

							// consume a following [e], otherwise give the characters back
							final char[] endBuf = new char[3];
							final int endRead = reader.read(endBuf, 0, 3);
							if ((endBuf[0] != '[' || endBuf[1] != 'e' || endBuf[2] != ']') && endRead > 0)
								((RewindableStringReader) reader).rewind(endRead); // #return rest

							continue;
						}

						// Inside a code segment, no loop element is built and the [f] tag itself
						// is not inserted.
						okviasuccendtag = 1;
						continue;
					}

					throw new Exception("error in StringTemplate syntax ([f] incorrect)");

				case 'l': // [l] ends reading like [e]

					// The tag is pushed back. When the flag was clear, this level stops here,
					// leaving [l] for the enclosing [i] branch to consume.
					if (reader.read() == ']')
					{
						doloop = okviasuccendtag != 0;
						okviasuccendtag = 0;
						((RewindableStringReader) reader).rewind(3); // #return rest
						continue; // OK '[l]'
					}
					throw new Exception("error in StringTemplate syntax ([e] incorrect)");

				case 'e':
					// The tag is pushed back. When the flag was clear, this level stops here,
					// leaving [e] for the enclosing [f] or [i] branch to consume.
					if (reader.read() == ']')
					{
						doloop = okviasuccendtag != 0;
						okviasuccendtag = 0;
						((RewindableStringReader) reader).rewind(3); // #return rest
						continue; // OK '[e]'
					}
					throw new Exception("error in StringTemplate syntax ([e] incorrect)");

				case 'i':

					/*
					 * IF TAG like Variables
					 */
					ch = reader.read();

					String tag = "";

					String templateConditionInclude = "";

					boolean inTagFound = false;
					boolean simpleTagFound = false;

					/*
					 * Read complete description between []
					 */
					while (ch != (int) ']' && ch != -1)
					{
						// The whole text up to ']' goes into templateConditionInclude. Characters
						// after '$' up to a space form the tag name, and a '#' or '*' anywhere
						// marks the tag as simple.
						templateConditionInclude += getStringFromInt(ch);

						if (ch == (int) ' ')
							inTagFound = false;

						if (inTagFound)
							tag += getStringFromInt(ch);

						if (ch == (int) '$')
							inTagFound = true;

						if (ch == (int) '#')
							simpleTagFound = true;

						if (ch == (int) '*' && simpleTagFound == false)
							simpleTagFound = true;

						ch = reader.read();
					}

					if (ch == -1)
						throw new Exception("error in StringTemplate syntax ([ixx...] incorrect)");

					/*
					 * Create IF-Element
					 */
					final PaneElementIf pei = new PaneElementIf(_kit.getElement(), propertiesProvider, tagProviderProvider, evalConditionsProvider, heartBeatMode, alwaysMaximized, condition);
					pei.setEnabled(_kit.getElement().getFirstTextPane().isEnabled());
					// The then-body is read recursively into the first pane up to [e] or [l]. A
					// following [l] makes the else-body be read into pane 1, and then [e] is
					// looked for.
					pei.getFirstTextPane().getEditorKit().read(reader, pei.getFirstTextPane().getDocument(), 0);

					/*
					 * Check for ELSE-Tag - read for the else
					 */
					char[] buf = new char[3];
					int bytesread = reader.read(buf, 0, 3);
					if (buf[0] == '[' && buf[1] == 'l' && buf[2] == ']')
					{
						// text pane 1 is the else pane
						pei.getTextPaneNr(1).getEditorKit().read(reader, pei.getTextPaneNr(1).getDocument(), 0);
						//now it read [l]EEEEE[e].. so read for [e]

						buf = new char[3];
						bytesread = reader.read(buf, 0, 3);
					}

					/*
					 * If no [e] found, then rewind!
					 */
					if (buf[0] != '[' || buf[1] != 'e' || buf[2] != ']')
					{
						// Characters read while looking for [e] are pushed back when no [e] was
						// found.
						if (bytesread > 0)
						{
							((RewindableStringReader) reader).rewind(bytesread); // #return rest
						}
					}

					final boolean startsWith = templateConditionInclude.startsWith("");
					DBTag ifTag = null;
					if (!startsWith)
						ifTag = tagProviderProvider.getTagProvider().getTag(tag);

					if (startsWith || simpleTagFound || _kit.getElement().isInCodesegment() || ifTag.getRelation() != DBTagRelationEnum.CODE)
					{
						pei.setCondition(templateConditionInclude);
						pei.setArranged(true);
					}

					insertComponent(pei);

					continue; //end if

				default:
					throw new Exception("error in StringTemplate syntax ([...] incorrect)");
				} // #end firstcheck-swtich-case=[
			}

			// Plain characters, and the character after a lone backslash, are inserted at _pos as
			// text with the kit's input attributes.
			_doc.insertString(_pos++, getStringFromInt(ch), attrBackup);
		}
	}
}
