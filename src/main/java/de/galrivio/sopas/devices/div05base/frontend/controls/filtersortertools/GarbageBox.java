/*
 * Trash box used as a drop target for removing elements. The base class marks it as erasing, not
 * draggable and not copyable. This class adds the trash icon, a light grey colour and empty
 * results.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.GarbageIcon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

public class GarbageBox extends GarbageBoxBase
{
   //Konstruktion und Initialisierung
   public GarbageBox(BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMouseListenerGetter)
   {
      super(theBuildingBlockPane, theMouseListenerGetter);
      
      //Setzen der Komponenten
      getDrawPanel().add(new JLabel(GarbageIcon.GARBAGEICON));
   }
   
   //Farben
   protected Color getColor()
   {
      // Light grey, with red, green and blue all at 230.
      return new Color(230, 230, 230); 
   }
   
   //Beschriftung
   public Icon getIcon() 
   {
      return GarbageIcon.GARBAGEICON;
   }

   //Abspeichern
   public void save(DataFlowElement theMainDataFlowComponent)
   {
      //nothing to do
   }

   public Object getParameterResult() 
   {
      return null;
   }
   
   //getStructure      
   public List getStructure()
   {
      return new ArrayList(0);
   }

   //EnableSetzen
   public void setEnabled(boolean enab)
   {
      super.setEnabled(enab);
      // After each enable change the background is reset to the building-block pane's own
      // background.
      setBackground(getBuildingBlockPane().getBackground());
   }

}
