/*
 * Groups consecutive single-character typing or deleting into one undo step. Each document edit
 * either joins the current LockableEdit, or locks it and starts a new one that is added to the
 * UndoManager. Edits that are not document events are refused.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class SpeedUndoManager extends UndoManager{

  private static final int OTHER=0x1;
  private static final int SINGLEADD=0x2;
  private static final int SINGLEDELETE=0x4;

  private int lastTextOffset=0;
  private int lastEditType=OTHER;

  @Override
  synchronized public boolean addEdit(UndoableEdit undoableEdit) {
    LockableEdit lastCompoundEdit = (LockableEdit)lastEdit();
    if(undoableEdit instanceof AbstractDocument.DefaultDocumentEvent){
      AbstractDocument.DefaultDocumentEvent dde = (AbstractDocument.DefaultDocumentEvent)undoableEdit;
      int createType=OTHER;
      int currentTextOffset = dde.getOffset();
      int offset = currentTextOffset-lastTextOffset;
      int len = dde.getLength();
      if(len==1){
        if(dde.getType()==DocumentEvent.EventType.INSERT){
          createType=SINGLEADD;
        }
        if(dde.getType()==DocumentEvent.EventType.REMOVE){
          createType=SINGLEDELETE;
        }
      }
      // Typing at offsets 4 then 5 joins (offset 1); successive Backspace removals give -1 and
      // Delete removals 0, which also join.
      boolean join = false;
      // join on single Characters
      if(lastEditType!=OTHER && lastEditType==createType && (createType==SINGLEADD && offset==1
          || createType==SINGLEDELETE && (offset==-1||offset==0))
          ){
        join=true;
      }
      lastTextOffset = currentTextOffset; 
      lastEditType = createType;
      if(join && lastCompoundEdit!=null){
        return lastCompoundEdit.addEdit(undoableEdit);
      }else{
        if(lastCompoundEdit!=null){
          // The inherited addEdit first offers the new edit to the last one, which would otherwise
          // absorb it.
          lastCompoundEdit.lock();
        }
        lastCompoundEdit = new LockableEdit();
        lastCompoundEdit.addEdit(undoableEdit);
        return super.addEdit(lastCompoundEdit);
      }
    }
    return false;
  }
  
  public static class LockableEdit extends CompoundEdit{
    private boolean _done=false;
    public void lock(){_done=true;}
    /**
     * Reporting false lets the edit be undone without calling end(), while it still accepts edits
     * until locked.
     */
    public boolean isInProgress() {
      return false;
    }
    public boolean addEdit(UndoableEdit anEdit) {
      return !_done && super.addEdit(anEdit);
    }
  }

}
