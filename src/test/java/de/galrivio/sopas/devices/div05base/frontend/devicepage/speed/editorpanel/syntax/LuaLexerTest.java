/*
 * Scans text with SyntaxManager over LuaLexer and renders every non-default token as STATE:text,
 * joined by spaces.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax;

import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedToken;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.TokenType;

import javax.swing.text.PlainDocument;

import org.junit.Test;

public class LuaLexerTest
{
	private static String tokens(String text) throws Exception
	{
		PlainDocument doc = new PlainDocument();
		doc.insertString(0, text, null);
		SyntaxManager manager = new SyntaxManager(new LuaLexer());
		StringBuilder out = new StringBuilder();
		SpeedToken token = null;
		// Each pass resumes at the previous token's end and hands that token to scan (null on the
		// first pass); a token that did not advance would repeat forever.
		for (int pos = 0; pos < text.length(); pos = token.getTo())
		{
			token = manager.scan(doc, pos, text.length(), token);
			if (token.getState() != TokenType.DEFAULT)
				out.append(token.getState()).append(':').append(text, token.getFrom(), token.getTo()).append(' ');
		}
		return out.toString().trim();
	}

	/** Keywords, numbers, strings, identifiers and line comments get their token types. */
	@Test
	public void scansTheTokensOfALine() throws Exception
	{
		// The = and .. operators come back as DEFAULT and are left out of the string.
		assertEquals("KEYWORD:local IDENTIFIER:x NUMBER:0x1F STRING:\"a\" COMMENT:-- note",
				tokens("local x = 0x1F .. \"a\" -- note"));
	}

	/** A long string that is not closed in the scanned text stays open for the next chunk. */
	@Test
	public void longStringSpansChunks() throws Exception
	{
		// The unclosed [[ run becomes one STRING token that reaches the end of the scanned text.
		assertEquals("STRING:[[ open", tokens("[[ open"));
	}
}
