/*
 * Lexing contract for SyntaxManager: scan reads one token from a reader given the previous token,
 * and may return null.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedToken;

import java.io.Reader;

public interface Lexer
{
  public SpeedToken scan(Reader input, SpeedToken startToken);
  public String getSingleLineComment();
}
