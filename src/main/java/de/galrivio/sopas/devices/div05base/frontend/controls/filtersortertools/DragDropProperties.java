/*
 * Holds the state of one drag-and-drop gesture: the dragged element, the element under the
 * pointer, the drop side and whether the drag copies. It decides whether a drop is allowed. Mouse
 * handlers such as DummyBox fill in the target and side as the pointer moves, and isValid reads
 * that shared state.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

public class DragDropProperties
{
   //Konstruktion und Initialisierung 
   public DragDropProperties()
   {
   }

   //Quelle, Ziel und Verschiebeart
   public boolean isValid()
   {
      boolean isValid = _dragBox != null && _dropBox != null;
      boolean verticalDrop = _dropDirection == DropDirection.NORTH || _dropDirection == DropDirection.SOUTH;
      
      if (isValid)
      {
         //vertikales Ziehen nur wenn beide parallel oder seriel (keine verschachtelung)
         if (verticalDrop)
         {
            // A NORTH or SOUTH drop needs both the drag and the drop element to report parallel
            // capability.
            isValid = isValid && _dropBox.hasParallelCapability() && _dragBox.hasParallelCapability();
         }
         
         //wenn das Ziel parallel steht, muss auch die Quelle parallel sein
         isValid = isValid && (_dragBox.hasParallelCapability() || _dropBox.searchParallelHost() == null);
         
         //Drop Links bzw Rechts eines Parallelen
         ParallelDataFlowPane parallelDataFlowPane = _dropBox.toParallelDataFlowPane();
         // Dropping WEST of the first or EAST of the last parallel pane sets the result back to
         // true, overriding the checks above.
         if ( parallelDataFlowPane != null )
         {
            if ( (parallelDataFlowPane.isFirstElement() && _dropDirection == DropDirection.WEST)
              || (parallelDataFlowPane.isLastElement() && _dropDirection == DropDirection.EAST)
               )
            {
               isValid = true;
            }
         }
         
      }
      
      // Even a valid pair fails when a box is dragged onto itself on a horizontal side without
      // copying, or when no direction is set. Example: same box, EAST, no copy gives false.
      return isValid && (_dragBox != _dropBox || _copyDrag || verticalDrop) && _dropDirection != DropDirection.NO;
   }
   
   public void setDropObject(DataFlowElement theDropObject)
   {
      _dropBox = theDropObject;
   }   
   
   public void setDragObject(DataFlowElement theDragObject)
   {
      _dragBox = theDragObject;
   }
   
   public void setDirection(DropDirection theDropDirection)
   {
      _dropDirection = theDropDirection;
   }
   
   public void setCopyDrag(boolean isCopyDrag)
   {
      _copyDrag = isCopyDrag;
   }
   
   //Spezial getter
   public DropDirection getDirection()
   {
      return _dropDirection;
   }
        
   public boolean isCopyDrag()
   {
      return _copyDrag;
   }

   //Services
   public String toString()
   {
      // This calls isValid, so the text shows the rule result for the current state.
      return "Dir:"+_dropDirection+" Copy:"+_copyDrag+" Valid:"+ isValid();
   }
   
   //get
   public DataFlowElement getDragObject()
   {
      return _dragBox;
   }
   
   public DataFlowElement getDropObject()
   {
      return _dropBox;
   }
   
   //eigene Schnipsel
   private DataFlowElement _dragBox = null;
   private DataFlowElement _dropBox = null;
   /**
    * NO means no drop side is chosen, and it makes isValid false.
    */
   private DropDirection _dropDirection = DropDirection.NO;
   private boolean _copyDrag = false;
          
   
   //Eigener Enum in Java-Notation
   public static final class DropDirection
   {
      //Vorgaben
      public static final DropDirection NO = new DropDirection("NO");
      public static final DropDirection NORTH = new DropDirection("NORTH");
      public static final DropDirection EAST = new DropDirection("EAST");
      public static final DropDirection SOUTH = new DropDirection("SOUTH");
      public static final DropDirection WEST = new DropDirection("WEST");
      
      //toString
      public String toString()
      {
         return "DropDirection."+_string;
      }

      //privater Konstruktor, Initialisierung
      private DropDirection(String theString)
      {
         // The constructor is private, so the five constants are the only instances and the ==
         // checks in isValid compare identity.
         _string = theString;
      }
      
      //Instanzvariablen
      private String _string;

   }

}
