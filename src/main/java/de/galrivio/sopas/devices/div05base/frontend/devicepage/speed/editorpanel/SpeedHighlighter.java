/*
 * Draws selections and a current-line band, and every highlight added goes through the selection
 * painter, whatever painter the caller passes. After each add or change, and on each caret move,
 * the old row band is removed. When the range lies within one line, a new band is then added
 * across the caret's paragraph, so selections spanning lines show no band.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

import java.awt.Color;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.Utilities;

public class SpeedHighlighter extends DefaultHighlighter implements CaretListener {
  
  private SpeedHighlightPainter _selectionHighLighter;
  private SpeedHighlightPainter _rowHighLighter;
  private SpeedEditorPane _editor;
  private Object _rowHighLighterTag=null;
  
  public SpeedHighlighter(Color selection,SpeedEditorPane editor) {
    super();
    _selectionHighLighter = new SpeedHighlightPainter(selection);
    // The row painter runs in full-line mode so the band spans the whole width.
    _rowHighLighter = new SpeedHighlightPainter(Color.decode("0xe0f0ff"),true);
    _editor = editor;
  }

  public SpeedHighlighter(SpeedEditorPane editor) {
    this(Color.decode("0x5566aa"),editor);
  }

  @Override
  public Object addHighlight(int start, int end, Highlighter.HighlightPainter painter) throws BadLocationException {
    removeCaret();
    Object ret = super.addHighlight(start, end, _selectionHighLighter);
    setCaret(start,end);
    return ret;
  }

  @Override
  public void changeHighlight(Object tag, int start, int end) throws BadLocationException {
    removeCaret();
    super.changeHighlight(tag, start, end);
    setCaret(start, end);
  }
  
  private void removeCaret(){
    if(_editor!=null && _rowHighLighterTag!=null){
      super.removeHighlight(_rowHighLighterTag);
      _rowHighLighterTag=null;
    }
  }
  
  private void setCaret(int start, int end){
    int start_line = _editor.getDocument().getDefaultRootElement().getElementIndex(start);
    int end_line = _editor.getDocument().getDefaultRootElement().getElementIndex(end);
    if(start_line==end_line){
      int pos = _editor.getCaretPosition();
      Element par = Utilities.getParagraphElement(_editor, pos);
      start = par.getStartOffset();
      end = par.getEndOffset();
      try {
        // Uses the inherited addHighlight so the band keeps its own painter instead of the
        // selection painter and does not recurse into setCaret.
        _rowHighLighterTag=super.addHighlight(start, end, _rowHighLighter);
      } catch ( BadLocationException e ) {
        e.printStackTrace();
      }
    }
  }
  
  public void caretUpdate(CaretEvent e) {
    removeCaret();
    setCaret(_editor.getSelectionStart(),_editor.getSelectionEnd());
  }
 
}
