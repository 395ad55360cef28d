/*
 * Container that stacks data-flow branches one above another between a left and a right splitter
 * box. Each branch in its inner panel is a SerialDataFlowPane, because single elements are wrapped
 * when added. Adding and removing branches updates a counter that sizes the splitters. When a
 * removal leaves one branch, that branch's elements move into the parent serial pane in place of
 * this pane. getStructure emits the branches between split and join symbols.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ParallelDataFlowPane extends ContainerDataFlowPane
   implements IMouseListenerGetter
{
   //Konstruktion und Initialisierung
   public ParallelDataFlowPane(DataFlowElement theParent, BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMouseListenerGetter)
   {
      super(theParent, theBuildingBlockPane, theMouseListenerGetter);

      //Layout einstellen
      setLayout(new BorderLayout());

      //Main Pane anlegen
      _main = new JPanel();

      //layout einstellen
      _main.setLayout( new BoxLayout(_main, BoxLayout.PAGE_AXIS) );

      //Background
      _main.setBackground(theBuildingBlockPane.getBackgroundColor());

      //hinzufuegen
      add(_main, BorderLayout.CENTER);

      //linkes oder rechtes Spliitbox hinzufuegen
      BuildingBlockPane strBox = getBuildingBlockPane();
      // The splitters sit west and east of the inner panel, with true passed for the left one.
      // Both use this pane as their mouse-listener source.
      _splitterLeft = new SplitterBox(true, strBox, this);
      _splitterRight = new SplitterBox(false, strBox, this);
      add(_splitterLeft, BorderLayout.WEST);
      add(_splitterRight, BorderLayout.EAST);
   }   
      
   //funktionale Abfrage
   public ParallelDataFlowPane toParallelDataFlowPane()
   {
      return this;
   }

   
   //Zufuegen von Bloecken
   public void addElement(DataFlowElement theElement, int theIndex)
   {
      // A serial element is added as it is; anything else is wrapped in a new serial pane, so
      // every entry of the inner panel is a serial pane.
      SerialDataFlowPane serialDataFlowPane = null;

      //Zu serialisierendes Objekt herausfinden
      if ( theElement.toSerialDataFlowPane() != null )
      {
         serialDataFlowPane = (SerialDataFlowPane)theElement;
      }
      else
      {
         serialDataFlowPane =  new SerialDataFlowPane(this, getBuildingBlockPane(), this);
         
         serialDataFlowPane.addElement(theElement, 0);
      }
      
      // theIndex counts branches from the top, because the inner panel stacks along the page axis.
      _main.add(serialDataFlowPane, theIndex);
      
      _noOfCom++;

      //Neu Layoutieren
      _splitterLeft.setNoOfComponents(_noOfCom);
      // Both splitters get the new branch count so they can re-lay themselves out for it.
      _splitterRight.setNoOfComponents(_noOfCom);

      revalidate();
      
   }
   public void addElement(DataFlowElement theElement)
   {
      addElement(theElement, _noOfCom);
   }
   
   //Entfernen von Bloecken
   public void removeElement(DataFlowElement theElement)
   {
      // This removes only the branch; its elements are left alone unless just one branch remains.
      _main.remove(theElement);
      
      _noOfCom--;
      
      //Neu Layoutieren
      _splitterLeft.setNoOfComponents(_noOfCom);
      _splitterRight.setNoOfComponents(_noOfCom);
      
      //Check - was bleibt?
      if ( _noOfCom == 1)
      {
         // With one branch left the parallel split is dissolved, which needs a serial parent to
         // take the elements; without one this throws.
         SerialDataFlowPane parentSerialDataFlowPane = (_parent != null) ? _parent.toSerialDataFlowPane() : null;
         if ( _parent == null || parentSerialDataFlowPane == null) 
         {
            throw new RuntimeException("wrong parent in ParallelDataFlow");
         }
         
         //verbleibende Elemente in den uebergeordneten seriellen Pane uebernehmen
         Component lastOneLeft = _main.getComponent(0);
         // The surviving branch is at index 0 because it is the only child left.
         if ( lastOneLeft instanceof DataFlowElement /* muss eigentlich sein ! */)
         {
            SerialDataFlowPane serialDataFlow = ((DataFlowElement)lastOneLeft).toSerialDataFlowPane();
            if ( serialDataFlow != null)
            {   
               // The count is read once before the loop because each pass removes the first child.
               // Example: three elements give three passes, each moving child 0 in front of this
               // pane, which keeps their order.
               int noOfComponents = serialDataFlow.getComponentCount();
               
               for ( int i = 0; i < noOfComponents; i++ )
               {
                  DataFlowElement subElement = (DataFlowElement)serialDataFlow.getComponent(0);
                  // Removing the last element empties the inner serial pane. If its parent is this
                  // pane, it then asks this pane to remove it too.
                  serialDataFlow.removeElement(subElement);
                  parentSerialDataFlowPane.insertBefore( subElement, this);
               }
               // Last, this pane leaves the parent serial pane, so the moved elements take its
               // place.
               parentSerialDataFlowPane.removeElement(this);
            }
         }
         
      }

      revalidate();
   }

   //Hierarchische Suchfunktionen
   public ParallelDataFlowPane searchParallelHost()
   {
      return this;
   }

   public SerialDataFlowPane searchSerialHost()
   {
      return (_parent != null)?_parent.searchSerialHost():null;
   }
   
   public void insertAfter(DataFlowElement elementToInsert, DataFlowElement anchorElement)
   {
      // The anchor's serial host is the branch that holds it, and that branch's index among the
      // branches decides where the new branch goes.
      SerialDataFlowPane serialDataFlowPane = anchorElement.searchSerialHost();
      int index = searchIndex(serialDataFlowPane);
      if ( index >= 0)
      {
         SerialDataFlowPane newSerialDataFlowPane = new SerialDataFlowPane(this, getBuildingBlockPane(), this);
         newSerialDataFlowPane.addElement(elementToInsert, 0);
      
         // index + 1 puts the new branch directly below the anchor's branch.
         addElement(newSerialDataFlowPane, index+1);
      }
   }

   public void insertBefore(DataFlowElement elementToInsert, DataFlowElement anchorElement)
   {
      SerialDataFlowPane serialDataFlowPane = anchorElement.searchSerialHost();
      int index = searchIndex(serialDataFlowPane);
      if ( index >= 0)
      {
         SerialDataFlowPane newSerialDataFlowPane = new SerialDataFlowPane(this, getBuildingBlockPane(), this);
         newSerialDataFlowPane.addElement(elementToInsert, 0);
      
         // Using index itself puts the new branch above the anchor's branch and pushes that branch
         // down by one.
         addElement(newSerialDataFlowPane, index);
      }
   }
   
   //Zugriff auf die Elemente im Main Pane
   protected int getElementCount()
   {
      return _main.getComponentCount();
   }
   
   protected DataFlowElement getElement(int theIndex)
   {
      return (DataFlowElement)_main.getComponent(theIndex);
   }

   //Paralleles Leistungsmerkmal
   public boolean hasParallelCapability()
   {
      return false;
   }

   //Protected methoden
   protected SetupBox getCopy()
   {
      return null;        
   }     
   
   //getStructure      
   public List getStructure()
   {
      // The delimiter symbols come from the content policy of the building-block pane.
      IContentPolicy policy = getBuildingBlockPane().getContentPolicy();
      
      List result = new ArrayList(64);
      
      // Example: two branches holding block sequences A and B give split, start, A, end, start, B,
      // end, join.
      result.add(new Integer(policy.getStructureSplitSymbol()));
      
      int noOfElements = getElementCount();
      
      for(int i = 0; i < noOfElements; i++)
      {
         result.add(new Integer(policy.getStructureSubblockStartSymbol()));
         result.addAll(getElement(i).getStructure());
         result.add(new Integer(policy.getStructureSubblockEndSymbol()));
      }
      
      result.add(new Integer(policy.getStructureJoinSymbol()));
      
      return result;
   }   

   public final Map getBlockParameterResults()
   {
      HashMap result = new HashMap ();
      
      int noOfElements = getElementCount();
      
      for(int i = 0; i < noOfElements; i++)
      {
         // Maps from all branches are merged top to bottom; where keys repeat, the later branch's
         // value wins.
         result.putAll( getElement(i).getBlockParameterResults() );
      }
      
      return result;
   }
   
   public final ArrayList getAllBlockNumbers()
   {
      ArrayList result = new ArrayList(64);
      
      int noOfElements = getElementCount();
      
      for(int i = 0; i < noOfElements; i++)
      {
         // Block numbers of all branches are appended in branch order, top to bottom.
         result.addAll( getElement(i).getAllBlockNumbers() );
      }
      
      return result;
   }

   //Privat fuer Layout
   private JPanel _main;
   /**
    * Counts the branches in the inner panel. It sizes the splitters, gives the default insert
    * index and decides when a removal dissolves the pane.
    */
   private int _noOfCom = 0;

   //Splitterboxen (Dummys)
   private SplitterBox _splitterLeft;
   private SplitterBox _splitterRight;

   //Abfrage Erstes/Letztes Element
   public boolean isFirstElement()
   {
      // The building-block pane decides first and last position; DragDropProperties uses these to
      // allow WEST and EAST drops beside this pane.
      return getBuildingBlockPane().isFirstElement(this);
   }

   public boolean isLastElement()
   {
      return getBuildingBlockPane().isLastElement(this);
   }

   //setEnable
   public void setEnabled(boolean enab)
   {
      // The inner panel and splitters take the pane's current colour before the enabled state
      // changes.
      _main.setBackground(getBuildingBlockPane().getBackgroundColor());

      _splitterLeft.setBackground(getBuildingBlockPane().getBackgroundColor());
      _splitterRight.setBackground(getBuildingBlockPane().getBackgroundColor());

      super.setEnabled(enab);
      revalidate();
   }
}
