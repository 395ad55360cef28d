/*
 * Maps token types to display categories and runs a Lexer over document text. setSyntaxCategory
 * registers or updates a category. getCategory looks one up and falls back to the DEFAULT category
 * made in the constructor. scan lexes one slice of a Document and returns a token in document
 * offsets.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedToken;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.TokenType;

import java.awt.Color;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class SyntaxManager
  {
  private Map<TokenType, SyntaxCategory> _syntaxCategories;

  // Default Attributes
  private SyntaxCategory _defaultSyntaxCategory;

  private Lexer _lexer;

  public SyntaxManager( Lexer lexer ) {
    _lexer = lexer;

    _syntaxCategories = new HashMap<TokenType, SyntaxCategory>();

    // Default Values
    _defaultSyntaxCategory = setSyntaxCategory( TokenType.DEFAULT, "Default", Color.BLACK, false, false );
  }


  public SyntaxCategory setSyntaxCategory(TokenType state, String name, Color col, boolean bold, boolean cursiv ) {
    SyntaxCategory cat = null;

    // Registering a type again keeps its original name and object, so a held reference, such as
    // the default category, sees the new color and flags.
    if ( _syntaxCategories.containsKey( state )) {
      cat = _syntaxCategories.get( state );
      cat.setColor( col );
    } else {
      cat = new SyntaxCategory( col, name );
      _syntaxCategories.put( state, cat );
    }

    // Common config
    cat.setBold( bold );
    cat.setCursiv( cursiv );

    return cat;
  }

  public SyntaxCategory getDefaultSyntaxCategory() {
    return _defaultSyntaxCategory;
  }


  public SpeedToken scan(Document doc, int startOffset, int stopOffset, SpeedToken startToken )
  {
    String textToScan="";
    try
    {
      textToScan = doc.getText(startOffset, stopOffset - startOffset);
    }
    catch (BadLocationException e)
    {
      // A bad range leaves the text empty, so the lexer scans nothing.
      e.printStackTrace();
    }
    StringReader rd = new StringReader(textToScan);

    SpeedToken ret=null;
    ret = _lexer.scan(rd, startToken);
    // A null result becomes one DEFAULT token over the whole slice, e.g. 0..20 for a 20-character
    // slice.
    if( ret == null ) ret = new SpeedToken(TokenType.DEFAULT, 0, stopOffset - startOffset);
    // The lexer saw only the slice, so its positions are shifted by startOffset into document
    // offsets.
    ret.addOffset(startOffset);

    return ret;
  }

  public String getSingleLineComment() {
    return _lexer.getSingleLineComment();
  }

  public SyntaxCategory getCategory(TokenType state) {
    SyntaxCategory cat = _defaultSyntaxCategory;
    if ( _syntaxCategories.containsKey(state) ) cat = _syntaxCategories.get(state);
    return cat;
  }

}
