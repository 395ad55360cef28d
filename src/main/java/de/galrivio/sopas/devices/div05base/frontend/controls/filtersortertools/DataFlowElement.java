/*
 * Abstract Swing panel that forms one node in a tree of data-flow elements laid out on a
 * building-block pane. Each node keeps a parent link and its pane, and answers host searches up
 * the tree. It reports structure symbols, parameter results and block numbers, which container
 * subclasses gather from their children.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public abstract class DataFlowElement extends JPanel
{
   
   //Konstruktion und Initialisierung
   public DataFlowElement(DataFlowElement theParent, BuildingBlockPane theBuildingBlockPane)
   {
      // The parent may be null here; a container sets it later through setParent when it adopts
      // the element.
      _parent = theParent;
      if ( theBuildingBlockPane == null )
      {
         throw new IllegalArgumentException("theBuildingBlockPane can't be null!");
      }
      _theBuildingBlockPane = theBuildingBlockPane;
      
      // The background copies the pane's colour once, at construction.
      setBackground(theBuildingBlockPane.getBackgroundColor());
   }
      
   protected abstract SetupBox getCopy();
   
   //Parent
   public void setParent(DataFlowElement theParent)
   {
      _parent = theParent;
   }
   protected DataFlowElement _parent; 
   
   //BuildingBlockPane
   public BuildingBlockPane getBuildingBlockPane()
   {
      return _theBuildingBlockPane;
   }
   protected BuildingBlockPane _theBuildingBlockPane;
   
   //Hierarchische Suchfunktionen
   public abstract ParallelDataFlowPane searchParallelHost();
   
   public abstract SerialDataFlowPane searchSerialHost();
   
   //Leistungsmerkmal
   public abstract boolean hasParallelCapability();
   
   //Leistungsmerkmal (funktionale Abfragen)
   public SerialDataFlowPane toSerialDataFlowPane()
   {
      // The to... queries return null here. Container subclasses override the matching one to
      // return themselves, so callers can test for a kind without instanceof.
      return null;
   }
   
   public ParallelDataFlowPane toParallelDataFlowPane()
   {
      return null;
   }
   
   public ContainerDataFlowPane toContainerDataFlowPane()
   {
      return null;
   }

   public boolean isErasingElement()
   {
      return false;
   }

   public boolean isDummyElement()
   {
      return false;
   }
   
   //getStructure
   public abstract List getStructure();
   
   public abstract Map getBlockParameterResults();
   
   public abstract ArrayList getAllBlockNumbers();   
   
}
