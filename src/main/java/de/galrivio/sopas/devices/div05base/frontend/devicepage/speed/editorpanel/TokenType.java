/*
 * Token kinds the scanner assigns; SyntaxManager maps each to a display category.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

public enum TokenType
{
  DEFAULT, KEYWORD, NUMBER, STRING, ADVICE, COMMENT, PREDEFINED, PREDEFINED2, IDENTIFIER, SYNTAXERROR
}
