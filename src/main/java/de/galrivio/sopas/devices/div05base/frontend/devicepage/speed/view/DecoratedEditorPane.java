/*
 * Shows a script document in an editable text pane with a scrolling row header that draws line
 * numbers, breakpoint dots and the debugger's current program position. The constructor builds the
 * editor, scroll pane and header, then binds keyboard shortcuts that forward to the editor, the
 * search helper, the popup menu and the coding desk. Document edits go through ChangeHandler,
 * which sets the to-save flag via fireDocumentChange and re-runs the input helper's prefix search.
 * The file loaded by openDocument supplies the path string that keys every breakpoint lookup, both
 * in the breakpoint actions and in the row header's painting.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ArrowIcon;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DotIcon;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.InputHelper;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.ToSaveListener;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.Debugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs.SpeedPopup;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedEditorPane;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.print.SpeedMultiPagePrinter;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search.TextFinder;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/**
 * This class represents the widget for viewing the text. It provides a row header for editor.
 * There are a lot of methods to support editing the text using the editor.
 */
public class DecoratedEditorPane extends JPanel
{
  private SpeedEditorPane _editor = null; /** a reference to the editor */
  private RowHeader       _rowheader;     /** a reference to the rowheader, providing line numbers and symbolize breakpoints, etc. */
  private JScrollPane     _scrollPane;    /** a reference to the scrollbar */
  private InputHelper     _helper;        /** a reference to the CodeHelper */
  /**
   * Written only through enableInputHandler; while true, KeyHandler sends arrow, page and Enter
   * keys to the helper popup instead of the editor.
   */
  private boolean _inputHandlerActive;    /** boolean indicating if the code helper is activated */
  
  /**
   * Assigned only in openDocument, and only when the file exists on disk; its path string is the
   * key the debugger uses for this pane's breakpoints.
   */
  private ProjectFile _ItsDocumentFile = null; /** reference to ProjectFile */
  /**
   * Written only by fireDocumentChange: true after any document event, false after openDocument or
   * a successful saveDocument.
   */
  private boolean _toSave = false;  /** the flag to indicate document has to be saved */
  /**
   * Holds one listener at most; addToSaveListener replaces any earlier one.
   */
  private ToSaveListener _ToSaveListener = null;
  
  private SpeedCodingDesk _speedCodingDesk;
  
  /**
   * Pixel gap between the right end of a line number and the header's right edge; recomputeSize
   * also adds it to the header width.
   */
  private static final int LINE_NO_SPACE = 8; /** space for row header width */
  private static final int EDITOR_WIDTH  = 1500; /** editors width */
  /**
   * Pixels scrolled per arrow click on either scrollbar.
   */
  private static final int SCROLL_INCREMENT = 12;

  /**
   * the constructor initializes all necessary components to add Functionality to the pure jPanel
   * @param desk is the coding desk providing configuration, popup menu and debugger
   */
  public DecoratedEditorPane(SpeedCodingDesk desk)
  {
    this.setLayout(new BorderLayout());
    _speedCodingDesk = desk;
    
    SpeedEditorConfig config = desk.getConfig();
    
    _editor = new SpeedEditorPane(config);
    _editor.setComponentPopupMenu(desk.getPopupMenu());
    // getHeight() is still 0 here because the panel has not been laid out yet, so only the fixed
    // width takes effect.
    _editor.setPreferredSize(new Dimension(EDITOR_WIDTH, getHeight()));
    _editor.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
    _helper = new InputHelper(config.getManifest(), false);

    _scrollPane = new JScrollPane (_editor);
    _scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
    _scrollPane.getHorizontalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
    // The header sits in its own viewport installed as the scroll pane's row header, so it scrolls
    // vertically with the editor. Simple scroll mode repaints the whole view on each scroll, which
    // suits paintComponent, because it picks its lines from the editor's visible rectangle rather
    // than from the clip.
    _rowheader = new RowHeader ();
    JViewport viewPort = new JViewport();
    viewPort.setView(_rowheader);
    viewPort.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    _scrollPane.setRowHeader(viewPort);
    this.add (_scrollPane, BorderLayout.CENTER);
    
    // Runs only after both the editor and the row header exist, so the editor's font reaches the
    // header and sets _rowHeight. Until then _rowHeight is 0, and the header's divisions by it
    // would fail.
    this.setFont(_editor.getFont());
    _editor.addKeyListener(new KeyHandler());
    
    // Must follow the creation of _scrollPane, because the tab-switching bindings are attached to
    // it.
    createActions();
    
    _editor.getDocument().addDocumentListener(new ChangeHandler());
    // Any mouse click in the editor closes the input helper popup.
    _editor.addMouseListener(new MouseListener() {
      
      @Override
      public void mouseReleased(MouseEvent e) {}
      @Override
      public void mousePressed(MouseEvent e) {}
      @Override
      public void mouseExited(MouseEvent e) {}
      @Override
      public void mouseEntered(MouseEvent e) {}
      
      @Override
      public void mouseClicked(MouseEvent e)
      {
        escape();
      }
    });
  }
  
  /**
   * Registers shortcut actions on three different components: this panel, the coding desk for
   * FIND, and the scroll pane for tab switching.
   */
  private void createActions()
  {
    KeyFeatureMapper.bindAction(this, KeyFeatureMapper.TOGGLE_BREAKPOINT, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // Breakpoint lines are 0-based, the same numbering the row header gets by dividing the
        // click y by the row height; the empty condition makes a plain breakpoint.
        int caretLine = _editor.getCurrentLineNumber();
        toggleBreakpointAtLine(caretLine, "");
      }
    });
    
    KeyFeatureMapper.bindAction(this, KeyFeatureMapper.GOTO, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        JPopupMenu menu = _editor.getComponentPopupMenu();
        // Goto and find work only when the editor's popup menu is a SpeedPopup; with any other
        // menu the key does nothing.
        if (menu instanceof SpeedPopup)
        {
          ((SpeedPopup) menu).invokeGoto(_editor);
        }
      }
    });
    
    KeyFeatureMapper.bindAction(this, KeyFeatureMapper.FIND_NEXT, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        TextFinder.findNext(_editor);
      }
    });
    
    KeyFeatureMapper.bindAction(this, KeyFeatureMapper.FIND_PREV, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        TextFinder.findPrev(_editor);
      }
    });
    
    KeyFeatureMapper.bindAction(this, KeyFeatureMapper.TOGGLE_COMMENTS, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        String comment = _speedCodingDesk.getConfig().getSyntaxManager().getSingleLineComment();
        _editor.toggleComments(comment);
      }
    });
    
    KeyFeatureMapper.bindAction(this, KeyFeatureMapper.FIND_BRACES, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        _editor.findBraces();
      }
    });
    
    KeyFeatureMapper.bindAction(_speedCodingDesk, KeyFeatureMapper.FIND, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        JPopupMenu menu = _editor.getComponentPopupMenu();
        if (menu instanceof SpeedPopup)
        {
          ((SpeedPopup) menu).invokeFind(_editor);
        }
      }
    });
    
    KeyFeatureMapper.bindAction(_scrollPane, KeyFeatureMapper.NEXT_TAB, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        _speedCodingDesk.nextTab(false);
      }
    });
    
    KeyFeatureMapper.bindAction(_scrollPane, KeyFeatureMapper.PREV_TAB, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // PREV_TAB passes true to the same desk method that NEXT_TAB calls with false.
        _speedCodingDesk.nextTab(true);
      }
    });
    
    KeyFeatureMapper.bindAction(this, KeyFeatureMapper.INPUT_HELP, new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // The prefix search runs first so the helper list gets filtered by the identifier before
        // the caret. The popup is then enabled unconditionally, which overrides any disabling done
        // during the search.
        findHelperPrefix(_editor.getCaretPosition(), true);
        enableInputHandler(true);
      }
    });
  }
  
  /**
   * Closes the input helper; called for the Escape key and for mouse clicks in the editor.
   */
  public void escape()
  {
    enableInputHandler(false);
  }
  
  /**
   * Adds a breakpoint if the line has none and removes it otherwise, keyed by the document's path
   * string, then repaints so the row header shows the change at once.
   */
  private void toggleBreakpointAtLine(int lineNumber, String condition)
  {
    Debugger debugger = _speedCodingDesk.getDebugger();
    if (debugger.hasBreakpointAtLine(lineNumber, _ItsDocumentFile.getPathString(true)))
    {
      debugger.clearBreakpointAtLine(lineNumber, _ItsDocumentFile.getPathString(true));
    }
    else
    {
      debugger.addBreakpointAtLine(lineNumber, this._ItsDocumentFile.getPathString(true), condition);
    }
    
    this.repaint();
  }
  
  /**
   * Acts only on a line that already has a breakpoint. The dialog is prefilled with the current
   * condition; Cancel returns null and leaves it unchanged, while an empty entry turns it back
   * into a plain breakpoint, which the header paints in the first colour.
   */
  private void handleBreakpointCondition(int lineNumber)
  {
    Debugger debugger = _speedCodingDesk.getDebugger();
    if (debugger.hasBreakpointAtLine(lineNumber, _ItsDocumentFile.getPathString(true)))
    {
      String result = (String) JOptionPane.showInputDialog(
          this,
          "Please enter scriptcode\n(works for global variables only,\nsuspends if the condition is true)", 
          "Breakpoint Condition", 
          JOptionPane.PLAIN_MESSAGE,
          null,
          null,
          debugger.getCondition(lineNumber, _ItsDocumentFile.getPathString(true)));
      if (result != null)
      {
        debugger.setCondition(lineNumber, _ItsDocumentFile.getPathString(true), result);
        this.repaint();
      }
    }
  }
  
  /**
   * This method overrides the setFont method of JComponent and sets the font of the
   * editor and the row header.
   * @param font is the desired font
   */
  @Override
  public void setFont (Font font) 
  {
    super.setFont(font);
    // The null checks matter because Swing may call setFont while the panel is still under
    // construction, before the editor and row header are assigned.
    if (_editor != null) _editor.setFont(font);
    if (_rowheader != null) _rowheader.setRowHeaderFont(font);
  }   

  /**
   * This method removes all elements from the editor and adds the given text.
   * @param text is the new script text
   */
  public void setText (String text)
  {
    _editor.setText(text);
  }

  /**
   * This method removes all elements from the document with the
   * remove method of the PlainDocument.
   */
  public void newDocument()
  {
    try 
    {
      // Removing the whole text fires ChangeHandler.removeUpdate, so an emptied document counts as
      // changed; the attached project file stays as it was.
      _editor.getDocument().remove(0,_editor.getDocument().getLength());
    } 
    catch (BadLocationException e) 
    {
      e.printStackTrace();
    }
  }

  /**
   * This method opens the given project file 
   * and shows the text in the editor
   * @param projectFile the project file to be opened
   */
  public void openDocument(ProjectFile projectFile)
  { 
    File file = projectFile.getPath();
    if (file != null)
    {
      // A null path or a missing file leaves the pane untouched, and the method returns without
      // any message.
      if(file.exists() == false) return;
      // The file reference is assigned before reading, so after a read error the pane still points
      // at the new file.
      _ItsDocumentFile = projectFile;
      String fileText;
      try 
      {
        // Both the removal and the insertion fire document events that set the to-save flag; the
        // fireDocumentChange(false) below clears it afterwards, and it runs even after a read
        // error.
        _editor.getDocument().remove(0,_editor.getDocument().getLength());
        fileText = FileTools.readFileToString(file);
        _editor.getDocument().insertString(0,fileText, null);
        
        // Clearing undo history stops undo from reaching back into the previous file's text.
        _editor.resetUndo();
        _editor.gotoLine(0);
      } 
      catch (FileNotFoundException e) 
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this, "Can not read file:\n" + file.getAbsolutePath());
      } 
      catch (IOException e) 
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this, "Can not read file:\n" + file.getAbsolutePath());
      } 
      catch (BadLocationException e) 
      {
        e.printStackTrace();
      }
      fireDocumentChange(false);
    }
  }
  
  /**
   * This method saves the document of the editor to the file of the document
   * @return true if the document still has to be saved.
   */
  public boolean saveDocument()
  {   
    // Writes only when there are unsaved edits and a file is attached. If the write fails the flag
    // stays true, so for example a read-only target makes this return true.
    if ((this._toSave == true) && (_ItsDocumentFile != null))
    { 
      if (saveDocument(_ItsDocumentFile.getPath()))
      {
        fireDocumentChange(false); 
      }
    }
    return isToSave();
  }
  
  /**
   * This method returns the information about the document file
   * @return the File with the path of the document
   */
  public ProjectFile getDocumentFile()
  {
    return _ItsDocumentFile;
  }
  
  /**
   * This method returns a boolean value which indicates whether 
   * the document has to be saved.
   * @return the _toSave value
   */
  public boolean isToSave()
  {
    return _toSave;
  }
  
  
  /**
   * This method saves the document into the given File by initializing a FileWriter.
   * @param file the given File in which the document text is to be saved.
   * @return true if no exception occurs during the save of the document
   */
  public boolean saveDocument(File file)
  {
    boolean erfolg = true;
    try 
    {
      // An existing file that cannot be written is refused with a dialog; a path that does not
      // exist yet is created by the FileWriter.
      if ((!file.canWrite())&& file.exists())
      {
        JOptionPane.showMessageDialog(this, "Can not write file:\n" + file.getAbsolutePath());
        erfolg = false;
      }
      else
      {
        // FileWriter encodes the text with the platform default charset.
        FileWriter fWriter = new FileWriter (file);
        fWriter.write(_editor.getDocument().getText(0,_editor.getDocument().getLength()));
        fWriter.close();
      }
    } 
    catch (IOException e) 
    {
      e.printStackTrace();
      erfolg = false;
    } 
    catch (BadLocationException e) 
    {
      e.printStackTrace();
    }
    return erfolg;
  }
  
  public void printDocument()
  {
    SpeedMultiPagePrinter printer = new SpeedMultiPagePrinter();
    printer.setComponentToPrint(_editor);
    printer.startPrintJob();
  }
  
  /**
   * This method copies the selected text of the editor
   */
  public void copySelection()
  {
    _editor.copy();
  }
  
  /**
   * This method cuts the selected text of the editor
   */ 
  public void cutSelection()
  {
    _editor.cut();
  }
  
  /**
   * This method implements the paste function for pasting clipboard to the editor
   */
  public void pasteFromClipboard()
  {
    _editor.paste();
  }
  
  /**
   * This method implements the undo function for the document of the editor
   */
  public void undo()
  {
    _editor.undo();
  }
  
  /**
   * This method implements the redo function for the document of the editor
   */
  public void redo()
  {
    _editor.redo();
  }
  
  /**
   * This method implements the setEnabled which is given/propagated to the editor.
   * If the DecoratedEditorPane is disabled, the programmer can't change its contents.
   */
  @Override
  public void setEnabled(boolean b)
  {
    // Only the editor's enabled, editable and background state change; the panel's own enabled
    // state is left as it is.
    _editor.setEnabled(b);
    if (b == true)
    {
      _editor.setBackground(Color.WHITE);
    }
    else 
    {
      _editor.setBackground(SystemColor.controlHighlight);
    }
    _editor.setEditable(b);
  }
  
  public void gotoLine(int lineNumber)
  {
    _editor.gotoLine(lineNumber);
  }
  
  /**
   * Keeps the flag that KeyHandler reads in step with the helper popup's visibility.
   */
  private void enableInputHandler(boolean b)
  {
    _inputHandlerActive = b;
    _helper.enablePopup(b, this);
  }
  
  /**
   * The dot counts as part of an identifier, so a qualified name such as a.b.c is collected as one
   * prefix.
   */
  private boolean isIdentifierChar(String text, int pos)
  {
    return (Character.isLetterOrDigit(text.charAt(pos)) || 
        text.charAt(pos) == '.' ||
        text.charAt(pos) == '_');
  }

  /**
   * Walks back from position to the start of its line, gathering identifier characters as the
   * helper's search prefix. Example: with line text "x = abc.de" and the position at its end, it
   * collects "abc.de" and stops at the space. With change false and no characters found, the popup
   * closes; otherwise it also closes when updateList rejects the prefix.
   */
  private void findHelperPrefix(int position, boolean change)
  {
    String text = "";
    String full = null;
    int idx = 0;

    try
    {
      idx = ((PlainDocument) _editor.getDocument()).createPosition(position).getOffset();

      int lineStart = ((PlainDocument) _editor.getDocument()).getParagraphElement(idx).getStartOffset();
      // idx becomes the column inside the line, so full holds exactly the line's text before the
      // position.
      idx -= lineStart;

      full = _editor.getDocument().getText(lineStart, idx);
    } 
    catch (BadLocationException e)
    {
      e.printStackTrace();
    }

    idx--;
    while (idx >= 0 && isIdentifierChar(full, idx))
    {
      change = true;
      text = full.charAt(idx) + text;
      idx--;
    }
    // Finding at least one identifier character sets change, so the popup stays open whenever
    // updateList accepts a non-empty prefix.
    if (!change || !_helper.updateList(text, false)) enableInputHandler(false);
  }
  
  public void handleInputHelper(int keyCode)
  {
    switch (keyCode)
    {
      // The typed prefix, whose length comes from getPatternLen, is replaced by the chosen entry.
      // Example: caret 20 and length 3 select 17 to 20 before replacing.
      case KeyEvent.VK_ENTER:
          String result = _helper.getSelection();
          int len = _helper.getPatternLen();
          int caret = this._editor.getCaretPosition();
          _editor.select(caret - len, caret);
          _editor.replaceSelection(result);
          enableInputHandler(false);
          break;
      // Up and Down move the selection by one entry, Page Up and Page Down by five.
      case KeyEvent.VK_UP: 
          _helper.moveSelector(-1);
          break;
      case KeyEvent.VK_DOWN: 
          _helper.moveSelector(1);
          break;
      case KeyEvent.VK_PAGE_UP: 
          _helper.moveSelector(-5);
          break;
      case KeyEvent.VK_PAGE_DOWN: 
          _helper.moveSelector(5);
          break;
      default:
          break;
    }  
  }
  
  public void replaceSelected(String text)
  {
    _editor.replaceSelection(text);
  }
  
  public void addToSaveListener(ToSaveListener toSaveListener)
  {
    _ToSaveListener = toSaveListener;
  }
  
  /**
   * Project notification and the desk refresh happen only for a change that needs saving on an
   * attached file; the listener hears every call, including the resets to false.
   */
  private void fireDocumentChange(boolean toSave)
  {
    this._toSave = toSave;
    if ((toSave) && (_ItsDocumentFile != null))
    {
      _ItsDocumentFile.getProjectPackage().notifyChanges();
      _speedCodingDesk.updateUI();
    }
    
    if (_ToSaveListener != null)
    {
      _ToSaveListener.changeSaveState(toSave, this);
    }
  }
  
  public void search(TextFinder textFinder)
  {
    textFinder.findInEditor(_editor);
  }
  
  public void select(int begin, int end)
  {
    // The caret is placed at end before the selection is made, so it finishes at the end of the
    // selected range.
    _editor.setCaretPosition(end);
    _editor.grabFocus();
    _editor.select(begin, end);
  }
  
  /**
   * Converts the caret's top-left corner to screen coordinates and moves it one font height down,
   * giving a point just below the caret's line. Throws when the caret position cannot be mapped to
   * view coordinates.
   */
  public Point getScreenPosition() throws BadLocationException
  {
    Point position = _editor.modelToView(_editor.getCaretPosition()).getLocation();
    Point offset = _editor.getLocationOnScreen();
    int fontHeight = (int) _editor.getFontHeight();
    position.translate(offset.x, offset.y + fontHeight);
    return position;
  }
  
  /**
   * Draws each line's row at y = line * _rowHeight, so it relies on every editor line having the
   * font's height.
   */
  private final class RowHeader extends JPanel
  {
    DotIcon _breakpointIcon = new DotIcon(9, 9);
    ArrowIcon _debugPositionIcon = new ArrowIcon(2, 9, 9);
    private int _rowHeight;
    private int _width;
    
    public RowHeader ()
    {
      _breakpointIcon.setColor(Color.decode("0x009ACD"));
      _debugPositionIcon.setColor(Color.decode("0x851B45"));
      // Recomputes the header size when any ancestor is resized.
      this.addHierarchyBoundsListener(new HierarchyBoundsAdapter ()
      {
        public void ancestorResized(HierarchyEvent e)
        {
          recomputeSize();
        }
      });
      addMouseListener(new MouseListener ()
      {
        @Override
        public void mouseReleased(MouseEvent e) {}
        @Override
        public void mousePressed(MouseEvent e) {}
        @Override
        public void mouseExited(MouseEvent e) {}
        @Override
        public void mouseEntered(MouseEvent e) {}
        
        @Override
        public void mouseClicked(MouseEvent e)
        {
          if ((e.getClickCount() > 1) && (e.getButton() == MouseEvent.BUTTON1))
          {
            toggleBreakpointAtLine(e.getY() / _rowHeight, "");
          }
          else if (e.getButton() == MouseEvent.BUTTON3)
          {
            handleBreakpointCondition(e.getY() / _rowHeight);
          }
        }
      });
    }
    
    @Override
    public void paintComponent (Graphics g)
    {
      super.paintComponent(g);
      Rectangle visibleRect = _editor.getVisibleRect();
      // Example: visible y 160, height 100, row height 16 give startLine 10 and endLine 10 + (100
      // + 15) / 16 = 17. The rounding up covers a partly visible last row.
      int startLine = visibleRect.y / _rowHeight;
      int endLine = startLine + (int)(((visibleRect.getHeight()) + _rowHeight - 1) / _rowHeight);
      FontMetrics fm = this.getFontMetrics(this.getFont());
      int hAscent = fm.getMaxAscent();
      Debugger debugger = _speedCodingDesk.getDebugger();
      TreeMap<Integer, String> currentBreakpoins = debugger.getBreakpoints(_ItsDocumentFile.getPathString(true));
      // higherKey(startLine - 1) is the first breakpoint at or after startLine, or null when the
      // file has none. After each painted dot it moves to the next key, so the map is walked once
      // in line order.
      Integer currentLine = currentBreakpoins == null ? null : currentBreakpoins.higherKey(startLine - 1);
      for (int i = startLine; i <= endLine; i++)
      {
        String lineNbString = Integer.toString (i + 1); // The line numbers are counted from 0 (internally) => increment by 1 first!
        int hOffset = fm.stringWidth(lineNbString);
        if ((currentLine != null) && (currentLine.equals(i)))
        {
          // An empty condition gets the first colour and any condition the second; the colour is
          // set again for each dot because one icon instance is shared.
          if (currentBreakpoins.get(currentLine).isEmpty())
          {
            _breakpointIcon.setColor(Color.decode("0x009ACD"));
          }
          else
          {
            _breakpointIcon.setColor(Color.decode("0xCD9A00"));
          }
          _breakpointIcon.paintIcon(this, g, 2, _rowHeight * i + 5);
          currentLine = currentBreakpoins.higherKey(i);
        }
        if (debugger.getProgramPosition() == i)
        {
          // The arrow is drawn only when this document's path ends with the file the debugger
          // reports as current, since the program position alone gives no file.
          if (_ItsDocumentFile.getPathString(true).endsWith(debugger.getCurrentFile()))
          {
            _debugPositionIcon.paintIcon(this, g, 3, _rowHeight * debugger.getProgramPosition() + 5);
          }
        }
        // Numbers are right-aligned: x = _width - text width - LINE_NO_SPACE, and the baseline is
        // the font's max ascent plus line * _rowHeight.
        g.drawString(lineNbString, _width - hOffset - (LINE_NO_SPACE), hAscent + _rowHeight * i);
      }
    }
    
    @Override
    public Dimension getPreferredSize()
    {
      Dimension dim = super.getPreferredSize();
      // The width comes from the size set by recomputeSize, and the height follows the editor's
      // preferred height so the header scrolls the full document length.
      dim = new Dimension(dim.width, (int) _editor.getPreferredSize().getHeight());
      return dim;
    }
    
    /**
     * This method sets the font of the rowheader.
     * It also recomputes the size of the RowHeader
     * @param font is the desired font
     */
    public void setRowHeaderFont(Font font) 
    {
      super.setFont(font);
      this.setForeground(Color.GRAY);
      // This row height drives painting and the mapping from mouse y to line number.
      _rowHeight = getFontMetrics(font).getHeight();
      recomputeSize();
    }

    /**
     * This method recomputes the size of the row header
     */
    private void recomputeSize() 
    {
      try
      {
        // The width is a 16-pixel icon column, plus the width of the line count written as digits,
        // plus LINE_NO_SPACE. Example: 250 lines measure the string "250"; the height is lines
        // times font height. This runs only on font changes and ancestor resizes, not on edits.
        _width = 16;
        
        int height = 0;
        if (_editor != null)
        {
          Element elem = _editor.getDocument().getDefaultRootElement();
          height = elem.getElementCount();
        }
        String lineNbString = Integer.toString (height);
        _width = _width + getFontMetrics(this.getFont()).stringWidth (lineNbString) + (LINE_NO_SPACE);
        Dimension dim = new Dimension (_width, height * getFontMetrics(this.getFont()).getHeight());
        this.setSize(dim);
        this.setPreferredSize(dim);
        
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Routes Tab and Enter to the editor's own handling and, while the helper popup is open, sends
   * navigation keys and Enter to the helper.
   */
  private final class KeyHandler extends KeyAdapter
  {
    @Override
    public void keyPressed(KeyEvent e)
    {
      int keyCode = e.getKeyCode();
      // Ctrl+Tab is left alone; Tab is consumed and its key code zeroed so later listeners and
      // default handling see no Tab. The checks below use the saved keyCode, not the zeroed one.
      if (keyCode == KeyEvent.VK_TAB && !e.isControlDown())
      {
        _editor.handleTab(e.isShiftDown());
        e.consume();
        e.setKeyCode(0);
      }
      // While the helper is open, Enter is left for the helper below instead of the editor.
      if (keyCode == KeyEvent.VK_ENTER && !_inputHandlerActive)
      {
        if (_editor.handleEnter(e.isShiftDown()))
        {
          e.consume();
          e.setKeyCode(0);
        }
      }
      // Escape closes the helper popup but is not consumed.
      if (keyCode == KeyEvent.VK_ESCAPE)
      {
        escape();
      }
      if (_inputHandlerActive && 
          (keyCode == KeyEvent.VK_DOWN || 
           keyCode == KeyEvent.VK_UP || 
           keyCode == KeyEvent.VK_PAGE_DOWN ||
           keyCode == KeyEvent.VK_PAGE_UP ||
           keyCode == KeyEvent.VK_ENTER))
      {
        handleInputHelper(keyCode);
        e.consume();
        e.setKeyCode(0);
      }
    }
  }


  /**
   * Every document event marks the text as needing save; inserts and removals also re-run the
   * prefix search with change false, so the popup closes when the caret no longer follows an
   * identifier.
   */
  private final class ChangeHandler implements DocumentListener
  {
    
    private void changes(DocumentEvent e)
    {
      fireDocumentChange(true);
    }
    
    @Override
    public void changedUpdate(DocumentEvent e)
    {
      changes(e);
    }
    
    @Override
    public void insertUpdate(DocumentEvent e)
    {
      changes(e);
      // After an insert the caret normally sits at the end of the new text, so the prefix is
      // searched from there; after a removal it is searched from the removal offset.
      int position = e.getOffset() + e.getLength();
      findHelperPrefix(position, false);
    }
    
    @Override
    public void removeUpdate(DocumentEvent e)
    {
      changes(e);
      int position = e.getOffset();
      findHelperPrefix(position, false);
    }
  }
}
