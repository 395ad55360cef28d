/*
 * Thin strip panel above or below a setup box that acts as a vertical drop zone. When the mouse
 * enters, it records its parent box and a NORTH or SOUTH side in the pane's shared drag-and-drop
 * properties. When the mouse leaves, it clears both, so the properties name this strip's box only
 * while the pointer is over it.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class DummyBox extends JPanel implements MouseListener
{
   //Konstruktion und Initialisierung
   public DummyBox(BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMouseListenerGetter)
   {
      this(false, theBuildingBlockPane, theMouseListenerGetter);
   }
   
   public DummyBox(boolean hasUpper, BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMouseListenerGetter)
   {                  
      if (theBuildingBlockPane == null)
      {
         throw new IllegalArgumentException("theBuildingBlockPane can't be null!");
      }
      _theBuildingBlockPane = theBuildingBlockPane;
      
      //Größen einstellen
      setPreferredSize(new Dimension(1,8));
      // A size of 1 by 8 keeps the strip 8 pixels high and leaves the width to the layout.
      setMinimumSize(new Dimension(1,8));
      
      //Hintergrundfarbe & Hintergrund
      setOpaque(true);
      setBackground(theBuildingBlockPane.getBackgroundColor());
      
      //Taste oben/unten, Eventlistener
      _hasUpper = hasUpper;
      addMouseListener(this);
      // Two listeners get every event: this object and the shared one from the getter, which is
      // not kept in a field.
      addMouseListener(theMouseListenerGetter.getMouseListener());
   }

   //Drag-Drop-Eigenschaften des BuildingBlockPane
   protected DragDropProperties getBuildingBlockDDProps()
   {
      return _theBuildingBlockPane.getDragDropProperties();
   }   
   
   //private Helps
   private BuildingBlockPane _theBuildingBlockPane;                    
   
   //Zeichnen
   public void paint(Graphics graphics)
   {
      super.paint(graphics);
   }
   
   //Eventtracen
   public void mouseClicked(MouseEvent event)
   {
   }
   public void mousePressed(MouseEvent event)
   {
   }
   public void mouseReleased(MouseEvent event)
   {
   }
   public void mouseEntered(MouseEvent event)
   {
      DragDropProperties ddProps = getBuildingBlockDDProps();
      // The parent is cast to SetupBox, so the strip must sit directly inside a SetupBox or the
      // cast throws ClassCastException.
      ddProps.setDropObject((SetupBox) getParent());
      // A strip created with hasUpper true marks a SOUTH drop; otherwise it marks NORTH.
      ddProps.setDirection((_hasUpper)?DragDropProperties.DropDirection.SOUTH:DragDropProperties.DropDirection.NORTH);
   }
   public void mouseExited(MouseEvent event)
   {
      DragDropProperties ddProps = getBuildingBlockDDProps();
      ddProps.setDropObject(null);
      ddProps.setDirection(DragDropProperties.DropDirection.NO);
   }
   
   //Knopf oben oder unten
   private boolean _hasUpper;


}
