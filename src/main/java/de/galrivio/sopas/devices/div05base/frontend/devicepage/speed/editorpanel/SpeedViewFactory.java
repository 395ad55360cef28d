/*
 * Paints editor text with syntax colors through Swing views. The constructor sets up one
 * SpeedScanner with the config's SyntaxManager and a CrownNameHook for identifiers, and every
 * SpeedView made by create shares that scanner. To paint unselected text, a view rescans the
 * paragraph from its start and asks the SyntaxManager for each token's category. It then draws the
 * part of each token inside the requested range in that category's color and font style. Selected
 * text is drawn plainly in white.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.hooks.CrownNameHook;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax.SyntaxCategory;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax.SyntaxManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;

public class SpeedViewFactory implements ViewFactory
{
  private SyntaxManager     _syntaxManager;

  private SpeedScanner      _scanner = null;

  public SpeedViewFactory(SpeedEditorConfig config)
  {
    _scanner = new SpeedScanner();
    // Identifier tokens pass through the hook, which can mark known module names as PREDEFINED2.
    _scanner.setScannerHook(TokenType.IDENTIFIER,  new CrownNameHook(config));
    _scanner.setSyntaxManager(config.getSyntaxManager());
    _syntaxManager = config.getSyntaxManager();
  }

  @Override
  public View create(Element elem)
  {
    return new SpeedView(elem);
  }

  class SpeedView extends WrappedPlainView {

    public SpeedView(Element elem)
    {
       super(elem);
    }

    /**
     * Paints the color
     */
    @Override
    protected int drawUnselectedText(final Graphics g, int x, int y, int start, int end) throws BadLocationException
    {
      Font defaultfnt = g.getFont();
      SpeedToken token = null;
      SpeedDocument doc = (SpeedDocument)getDocument();

      Element parElem = doc.getParagraphElement(start);
      SpeedToken startToken = doc.getLeftOpen(start);

      int parOffset = parElem.getStartOffset();
      int parEndOffset = parElem.getEndOffset();

      // Scanning starts at the paragraph start rather than at start, so token state carries over
      // from earlier text on the line. The pointer jumps to each token's end offset.
      for(int pointer = parOffset; pointer < end; pointer = token.getTo())
      {
        token = _scanner.scan(doc, pointer, parEndOffset,startToken);
        startToken = token;
        SyntaxCategory cat = _syntaxManager.getCategory(token.getState());
        int tokenStart = token.getFrom();
        int tokenEnd = token.getTo();

        // Tokens wholly before start or after end are scanned only to carry state forward and are
        // not drawn.
        if( tokenStart > end || tokenEnd < start ) continue;

        g.setColor(cat.getColor());
        int style = cat.GetStyle();
        g.setFont(defaultfnt.deriveFont(style));
        Segment lineText = this.getLineBuffer();
        // Clip tokens that straddle the range: a token spanning 5..12, painted for start 8 and end
        // 10, draws only 8..10.
        if( tokenStart < start ) tokenStart = start;
        if( tokenEnd > end ) tokenEnd = end;
        doc.getText(tokenStart, tokenEnd - tokenStart, lineText);
        x = Utilities.drawTabbedText(lineText, x, y, g, this, tokenStart);
      }
      // Restore the caller's font, since each drawn token changed it.
      g.setFont(defaultfnt);
      return x;
    }


    @Override
    protected int drawSelectedText(Graphics g, int x, int y, int start, int end) throws BadLocationException {
      Document doc = getDocument();
      Segment s = getLineBuffer();
      doc.getText(start, end - start, s);
      g.setColor(Color.WHITE);
      x = Utilities.drawTabbedText(s, x, y, g, this, start);
      return x;
    }
  }
}
