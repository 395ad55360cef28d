/*
 * Text editor component for script text that installs SpeedEditorKit, an undo manager and
 * SpeedHighlighter, and reads tab, indent and margin settings from the config's general section.
 * Toggling comments and tab indenting walk each line touched by the selection, edit at line
 * starts, and then restore a shifted selection from accumulated offsets. Caret moves trigger a
 * repaint of the visible area when the line changes, a multi-line state changed, or a selection
 * existed, so the line band and syntax colors stay current.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.ConfigChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Utilities;
import javax.swing.undo.UndoManager;

public class SpeedEditorPane extends JEditorPane implements CaretListener, ConfigChangeListener{
  private UndoManager _undoman = new SpeedUndoManager();
  private SpeedEditorKit _kit;
  private SpeedHighlighter _highLighter = new SpeedHighlighter(this);
  private int lastCaretBegin = 0;
  private int lastCaretEnd=0;
  private boolean _drawmargin;
  private int _charNo;
  private int _tabsAsSpaces=2;
  private boolean _isTabAsSpaces;
  private boolean _isAutoIndent=true;

  public SpeedEditorPane(SpeedEditorConfig config) {
    super();
    _kit = new SpeedEditorKit(config);

    // The kit must be registered before setContentType, which creates the SpeedDocument that
    // caretUpdate later casts to.
    setEditorKitForContentType("text/*", _kit);
    setContentType("text/*");
    setBackground(Color.white);
    setFont(new Font("Monospaced",Font.BOLD,13));
    setEditable(true);
    setDragEnabled(true);

    setHighlighter(_highLighter);
          String num = config.getConfig("general", "tabsize");
          // The tabsize value must be an integer string, or the constructor throws
          // NumberFormatException; it sets both the document's tab width and the space count used
          // for tabs.
          Integer nr = new Integer(num);
          _tabsAsSpaces = nr;
          getDocument().putProperty(PlainDocument.tabSizeAttribute, nr);
    //config
    getDocument().addUndoableEditListener(_undoman);

    _isTabAsSpaces = "1".equals(config.getConfig("general", "tab2Spaces")); 
    _isAutoIndent = "1".equals(config.getConfig("general", "autoindent"));
    _drawmargin = "1".equals(config.getConfig("general", "drawmargin"));
    _charNo = new Integer(config.getConfig("general", "printmargin"));
    
    config.AddConfigChangeListener(this);
    addCaretListener(this);
    addCaretListener(_highLighter);
  }

  public void caretUpdate(CaretEvent e) {
    SpeedDocument doc = (SpeedDocument)getDocument();
    // Repaint when the caret moved to another line, the last marked paragraph's state changed, or
    // the previous caret had a selection to clear.
    if(doc.getDefaultRootElement().getElementIndex(e.getDot())!=doc.getDefaultRootElement().getElementIndex(lastCaretBegin) || doc.hasCommentChanged()||lastCaretBegin!=lastCaretEnd){
      repaint(getVisibleRect());
    }
    lastCaretBegin = e.getDot();
    lastCaretEnd = e.getMark();
  }
  

  public void paint(Graphics g) {
    super.paint(g);
    if(_drawmargin){
      g.setColor(new Color(200,200,200,128));
      int x = getPrintMarginWidth();
      g.drawLine(x, 0, x, getHeight());
    }
  }
  


  public void gotoLine(int nr) {
    Element rootElement = getDocument().getDefaultRootElement();
    if(rootElement == null)return;
    int maxLine = rootElement.getElementCount();
    // Lines are zero-based and negative numbers count from the end: with 10 lines, -2 becomes 9,
    // the last line; out-of-range numbers leave the caret where it is.
    if(nr < 0){
      nr = maxLine + nr + 1;
    }
    if(maxLine > nr && nr>=0){
      Element line = rootElement.getElement(nr);
      setCaretPosition(line.getStartOffset());
    }

  }  
  

  // Falls die aktuelle Zeile comentariert ist, dann wird der Kommentitar aufgehoben
  // ansonsten wird die Zeile comentariert.
  // Falls Text selektiert ist, werden alle Zeilen comentariert, die ausschnitt beinhaltet.
  public void toggleComments(String commentText) {
    
    int start = getSelectionStart();
    int end = getSelectionEnd();
    
    //find line range
    Element rootElement = getDocument().getDefaultRootElement();
    int start_line = rootElement.getElementIndex(start);
    int end_line = rootElement.getElementIndex(end);
    int offset_begin=0;
    int offset_end=0;
    boolean first=true;
    while(start_line<=end_line){
      Element curr_line = rootElement.getElement(start_line);
      int currStart=curr_line.getStartOffset(); 
      try {
        String lineStart=getDocument().getText(currStart,commentText.length());
        // Each line is decided on its own, so in a block of mixed lines some get commented and
        // others uncommented.
        if(lineStart.equals(commentText)){
          select(currStart, currStart+commentText.length());
          replaceSelection(null);
          offset_end-=commentText.length();
          if(first){
            // On the first line the selection start moves back only by the part of the removed
            // prefix before it: with prefix "--" and the start at column 1, it moves back 1.
            int cut_offset=start-currStart;
            // if cursor is more right than commentextext, cut only length of commenttex
            if(cut_offset>commentText.length())
              cut_offset=commentText.length();
            offset_begin-=cut_offset;
          }
        }else{
          setCaretPosition(currStart);
          replaceSelection(commentText);
          offset_end+=commentText.length();
          if(first){
            offset_begin+=commentText.length();
          }
        }
      } catch ( BadLocationException e ) {
        e.printStackTrace();
      }
      start_line++;
      first=false;
    }
    select(start+offset_begin,end+offset_end);
  }

  public void undo(){
    if(_undoman.canUndo())
      _undoman.undo();
  }

  public void redo(){
    if(_undoman.canRedo())
      _undoman.redo();
  }
  
  //Wrap
  @Override
  public void setSize(Dimension d) {
     // Keeps the pane at least as wide as its parent, so unwrapped text still fills the viewport;
     // a parent must exist when this runs.
     if (d.width < getParent().getSize().width) {
         d.width = getParent().getSize().width;
     }
     super.setSize(d);
 }
  
//Wrap
  @Override
  public boolean getScrollableTracksViewportWidth() {
     return false;
  }
  
  public int getPrintMarginWidth()
  {
      FontMetrics fm = getFontMetrics(getFont());
      // With a monospaced font every character is as wide as 'W'; 80 columns at 8 pixels put the
      // margin at x=640.
      return fm.charWidth('W') * _charNo;
  }
  
  public double getFontHeight()
  {
    double height_f=getFontMetrics(getFont()).getHeight();

      return height_f;
  }
  
  private boolean isLeftBrace(char prev_char){
    if(prev_char == '(' || prev_char == '{' || prev_char == '['){
      return true;
    }else{
      return false;
    }
  }

  private boolean isRightBrace(char curr_char){
    if(curr_char == ')' || curr_char == '}' || curr_char == ']'){
      return true;
    }else{
      return false;
    }

  }

  /**
   * Selects the innermost bracket pair around the caret: the left scan stops at the first opening
   * bracket not closed in between, the right scan at the first unmatched closing bracket. For
   * "f(a[1])" with the caret at 3, the left scan stops at 1 and curr_pos ends at 7, selecting
   * "(a[1])".
   */
  public void findBraces(){
    int curr_pos=getCaretPosition();
    int open_count=0;
    int close_count=0;
    int prev_pos=curr_pos;
    boolean pos1_found=false;
    boolean pos2_found=false; 
    try {
      // prev_pos countdown
      while(!pos1_found && prev_pos>0){
        prev_pos--;
        char prev_char=getText(prev_pos,1).charAt(0);
        if(isLeftBrace(prev_char)){
          open_count--;
        }else if(isRightBrace(prev_char)){
          open_count++;
        }
        if(open_count<0)
          pos1_found=true;
      }
      while(!pos2_found && curr_pos<getDocument().getLength()){
        char curr_char=getText(curr_pos,1).charAt(0);
        if(isLeftBrace(curr_char)){
          close_count++;
        }else if(isRightBrace(curr_char)){
          close_count--;
        }
        if(close_count<0)
          pos2_found=true;
        // Advanced after the check, so the selection end lies just past the closing bracket.
        curr_pos++;
      }
    } catch ( BadLocationException e ) {
      e.printStackTrace();
    }
  if(pos1_found && pos2_found)
    select(prev_pos, curr_pos);
  }

  /**
   * Only the margin settings follow config changes; tab and indent settings keep their constructor
   * values.
   */
  @Override
  public void onConfigChange(SpeedEditorConfig config) {
    _drawmargin = "1".equals(config.getConfig("general", "drawmargin"));
    _charNo = new Integer(config.getConfig("general", "printmargin"));
    
  }

  private String getTabReplacement(boolean force_spaces) {
    String tabtext;
    if(_isTabAsSpaces || force_spaces){
      tabtext="";
      for(int i=0;i<_tabsAsSpaces;i++){
        tabtext+=" ";
      }
    }else{
      tabtext="\t";
    }
    return tabtext;
  }
  
  
  // Berechnet den Zeilen-Indent, abhaengig ob ein oder mehrere Zeilen selektiert wurden.
  public void handleTab(boolean shift){
    String tabtext = getTabReplacement(false);

    int start = getSelectionStart();
    int end = getSelectionEnd();
    
    //find line range
    Element rootElement = getDocument().getDefaultRootElement();
    int start_line = rootElement.getElementIndex(start);
    int end_line = rootElement.getElementIndex(end);
    int offset_begin=0;
    int offset_end=0;
    boolean first=true;
    while(start_line<=end_line){
      Element curr_line = rootElement.getElement(start_line);
      int currStart=curr_line.getStartOffset(); 
      // Without shift, the first line gets the tab text at the selection start rather than the
      // line start, so Tab in mid-line inserts at the caret; later lines get it at their start.
      if(first && !shift){
        currStart=start;
      }
      try {
        if(shift){
          String lineStart=getDocument().getText(currStart,tabtext.length());
          // Shift removes only an exact leading tab text; lines without it are left alone.
          if(lineStart.equals(tabtext)){
            select(currStart, currStart+tabtext.length());
            replaceSelection(null);
            offset_end-=tabtext.length();
            if(first){
              // The start moves back by at most the removed width, never past the line start.
              offset_begin-=Math.min(start-currStart, tabtext.length());
            }
          }
        }else{
          setCaretPosition(currStart);
          replaceSelection(tabtext);
          offset_end+=tabtext.length();
          if(first){
            offset_begin+=tabtext.length();
          }
        }
      } catch ( BadLocationException e ) {
        e.printStackTrace();
      }
      start_line++;
      first=false;
    }
    select(start+offset_begin,end+offset_end);
  }
  
  public int getCurrentLineNumber() {
    int curr_pos = getCaretPosition();
    int curr_line = getDocument().getDefaultRootElement().getElementIndex(curr_pos);
    return curr_line;
  }

  public int getMaxLines(){
    int max_pos = getDocument().getLength()-1;
    // Zero-based index of the line holding the last character: for "a\nb" it is 1.
    int max_lines = getDocument().getDefaultRootElement().getElementIndex(max_pos);
    return max_lines;
  }

  public void resetUndo() {
    _undoman.discardAllEdits();
  }

  public boolean handleEnter(boolean shift) {
    boolean checkpanel=false;
    if(!_isAutoIndent)
      return checkpanel;
    try{
        int selectionHomes=Utilities.getRowStart(this, getCaretPosition());
        int selectionEnds=Utilities.getRowEnd(this, getCaretPosition());
        if(shift){
          // Shift moves the caret to the row end first, so the new line opens below without
          // splitting the current one.
          setCaretPosition(selectionEnds);
        }
        checkpanel=true;
        String line = getDocument().getText(selectionHomes, selectionEnds-selectionHomes);
    // "\\S" fuer generische Indentierung (zB auch Kommentare)
    String[] arr=line.split("\\S",2);
    // The first non-whitespace character splits the row, leaving its leading whitespace in arr[0]:
    // "  x = 1" carries "  " to the new line, while an all-whitespace row gets no indent.
    if(arr.length>1)
      replaceSelection("\n"+arr[0]);
    else
      replaceSelection("\n");
      } catch(BadLocationException ble) {
        ble.printStackTrace();
      }
    return checkpanel;
  }
  
}
