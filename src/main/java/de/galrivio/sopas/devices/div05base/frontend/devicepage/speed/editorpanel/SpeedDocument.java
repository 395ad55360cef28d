/*
 * Tracks per-line syntax state for multi-line constructs in a plain text document. After each
 * insert or removal it rescans from the edited line to the last line with the SyntaxManager. Each
 * line's final token is fed into the next line's scan and stored under the IN_KEY paragraph
 * attribute while it reports itself open. A line's start state comes from the previous line's
 * attribute, so scanning never restarts at the top.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax.SyntaxManager;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.PlainDocument;

public class SpeedDocument extends PlainDocument{


  /**
   * Set by each add or remove of the attribute: true when the paragraph already had the key, so
   * only the last line marked counts.
   */
  private boolean _CommentChanged=false;
  private SyntaxManager _syntaxman;
  private static final SpeedToken _def = new SpeedToken(TokenType.DEFAULT,0,0);
  public static final String IN_KEY = new String("IN");
  public SpeedDocument(SyntaxManager syntaxman) {
    super();
    _syntaxman = syntaxman;
  }

  public boolean hasCommentChanged(){
    return _CommentChanged;
  }

  @Override
  public void insertUpdate(AbstractDocument.DefaultDocumentEvent e, AttributeSet a) {
    super.insertUpdate(e, a);
    int from, to;
    // Null unless the insert added line elements, as when the inserted text contains a newline.
    DocumentEvent.ElementChange c = e.getChange(getDefaultRootElement());
    if(c==null){
      from = e.getOffset();
      to = e.getLength();
    }else{

      Element added[] = c.getChildrenAdded();
      // For added lines covering offsets 10 to 25, from is 10 and the length is 15.
      from = added[0].getStartOffset();
      to = added[added.length-1].getEndOffset()-added[0].getStartOffset();
    }
    try {
      handleMultilineSyntax(from, to);
    } catch ( Exception e1 ) {
      e1.printStackTrace();
    }
  }



  @Override
  public void postRemoveUpdate(AbstractDocument.DefaultDocumentEvent e) {
    super.postRemoveUpdate(e);
    try {
      handleMultilineSyntax(e.getOffset(), e.getLength());
    } catch ( Exception e1 ) {
    }
  }


  /**
   * Always runs to the final line, since opening or closing a multi-line construct can change the
   * state of every later line.
   */
  private void handleMultilineSyntax(int offset, int length) throws BadLocationException {
    Element root = getDefaultRootElement();
    int index = root.getElementIndex(offset);
    SpeedToken state = getPreState(index);
    int max = root.getElementCount();
    for(int i=index;i<max;i++){
      Element parElm = root.getElement(i);
      state = scanParagraph(state, parElm);
      markParagraph(state, parElm);
    }
  }

  private void markParagraph(SpeedToken state, Element parElm) {
    if(state.isOpen()){
      addAttribute(parElm, IN_KEY, state);
    }else{
      removeAttribute(parElm, IN_KEY);
    }

  }

  private SpeedToken scanParagraph(SpeedToken state, Element parElm) throws BadLocationException {
    int start = parElm.getStartOffset();
    int end = parElm.getEndOffset();
    int temp = start;
    // The last line ends one past getLength because of the implicit trailing newline, so the end
    // is clamped to stay inside the text.
    int elementEnd = end<getLength()?end:getLength();
    while(temp<elementEnd){
      // The returned token's getTo becomes the next start, and the loop ends once a token reaches
      // the clamped end.
      state = _syntaxman.scan(this,start,elementEnd,state);
      temp = state.getTo();
      start = temp;
    }
    return state;
  }

  private SpeedToken getPreState(int index) {
    SpeedToken state = _def;
    if(index>0){
      state = getMultilineState(getDefaultRootElement().getElement(index-1));
    }
    return state;
  }
  private SpeedToken getMultilineState(Element elm){
    SpeedToken state = _def;
    if(elm!=null){
      AttributeSet attrs = elm.getAttributes();
      SpeedToken tmp = (SpeedToken)((MutableAttributeSet)attrs).getAttribute(IN_KEY);
      if(tmp!=null)state=tmp;
    }
    return state;
  }

  public final void addAttribute(Element paragraph, Object key, Object value){
    MutableAttributeSet mas = (MutableAttributeSet)paragraph.getAttributes();
    _CommentChanged=mas.getAttribute(key)!=null;
    mas.addAttribute(key, value);
  }
  public final void removeAttribute(Element paragraph, Object key){
    MutableAttributeSet mas = (MutableAttributeSet)paragraph.getAttributes();
    _CommentChanged=mas.getAttribute(key)!=null;
    mas.removeAttribute(key);
  }

  public SpeedToken getLeftOpen(int caretPosition) {
    Element root = getDefaultRootElement();
    int index = root.getElementIndex(caretPosition);
    return getPreState(index);
  }
}
