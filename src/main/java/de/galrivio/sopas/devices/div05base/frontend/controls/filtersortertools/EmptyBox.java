/*
 * Placeholder box shown in an empty serial row, carrying only a localized prompt to drag blocks
 * there. It adds no structure symbols, cannot be dragged or copied, and reports itself as a dummy
 * element.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

public class EmptyBox extends SetupBox 
{
   //Konstruktion und Initialisierung
   public EmptyBox(DataFlowElement theParent, BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMouseListenerGetter) 
   {
      super(theParent, theBuildingBlockPane, theMouseListenerGetter);
      // The prompt text is looked up by key in the pane's properties.
      getDrawPanel().add(new JLabel(theBuildingBlockPane.getProps().getText("TX_SF_PLEASE_DRAG_BLOCKS_HERE")));
   }         
   
   //Structure
   public List getStructure() 
   {
      return new ArrayList(0);
   }
   
   //Beschriftung
   public Icon getIcon() 
   {
      return null;
   }

   //not parallel
   public boolean hasParallelCapability() 
   {
      return false;
   }
   
   //Ziehen verboten   
   protected boolean isDraggable()
   {
      return false;
   }
   
   //Leere Box hat keine Kopie
   protected SetupBox getCopy()
   {
      // This throws instead of returning null, so any attempt to copy a placeholder fails at once.
      throw new RuntimeException("can't copy EmptyBox");
   }   
   
   //Spezielles
   public boolean isDummyElement() 
   {
      return true;
   }
   
   //Parameter
   public final Object getParameterResult() 
   {
      return null;
   }
   
}
