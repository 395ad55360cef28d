/*
 * Container that lays out data-flow elements in a row from left to right and counts them. Adding
 * an element sets its parent to this pane. When removeElement takes out the last element, a
 * parallel parent removes the whole row; otherwise an EmptyBox placeholder fills it. Structure,
 * parameter results and block numbers are the children's results joined in row order.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;

public class SerialDataFlowPane extends ContainerDataFlowPane
{    
   //Konstruktion und Initialisierung  
   public SerialDataFlowPane(DataFlowElement theParent, BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMouseListenerGetter)
   {
      super(theParent, theBuildingBlockPane, theMouseListenerGetter);
      
      //Layout bestimmen
      setLayout( new BoxLayout(this, BoxLayout.LINE_AXIS) );
      
   }
      
   //funktionale Abfrage
   public SerialDataFlowPane toSerialDataFlowPane()
   {
      return this;
   }

   
   //Zufuegen von Bloecken
   public void addElement(DataFlowElement theElement, int theIndex)
   {
      add(theElement, theIndex);
      // Setting the parent here lets the element's host searches and removal callbacks walk up to
      // this pane.
      theElement.setParent(this);
      // The counter changes only through addElement and removeElement, and it is the default index
      // for the one-argument addElement.
      _noOfCom++;
      revalidate();
   }
   
   public int getNumOfComponents()
   {
      return _noOfCom;
   }
   
   public void addElement(DataFlowElement theElement)
   {
      addElement(theElement, _noOfCom);
   }
   
   //Hierarchische Suchfunktionen
   public ParallelDataFlowPane searchParallelHost()
   {
      // Parallel-host lookups go up through the parent and give null at the root.
      return (_parent != null)?_parent.searchParallelHost():null;
   }
   
   public SerialDataFlowPane searchSerialHost()
   {
      return this;
   }

   //manipulation
   public void removeElement(DataFlowElement theElement)
   {
      remove(theElement);
      _noOfCom--;
      // At zero, a parallel parent removes this whole row; otherwise an EmptyBox fills it, which
      // sets the counter back to one.
      if (_noOfCom == 0)
      {
         ParallelDataFlowPane paraPane = null;
         if (_parent != null)
         {
            paraPane = _parent.toParallelDataFlowPane();        
         }
         
         if (paraPane != null)
         {
            paraPane.removeElement(this);
         }
         else
         {
            addElement(new EmptyBox(this, getBuildingBlockPane(), this), 0);
         }
      }
      revalidate();
   }
   
   public void insertBefore(DataFlowElement elementToInsert, DataFlowElement anchorElement)
   {
      // This is the anchor's index among this row's children, and nothing is inserted when it is
      // negative; insertAfter adds one to place the element right of the anchor.
      int index = searchIndex(anchorElement);
      if ( index >= 0)
      {
         addElement(elementToInsert, index);
      }
   }
   
   public void insertAfter(DataFlowElement elementToInsert, DataFlowElement anchorElement)
   {
      int index = searchIndex(anchorElement);
      if ( index >= 0)
      {
         addElement(elementToInsert, index+1);
      }
   }
   
   //geerbt
   protected int getElementCount()
   {
      return getComponentCount();
   }

   protected DataFlowElement getElement(int theIndex)
   {
      return (DataFlowElement)getComponent(theIndex);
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
      // The children's symbol lists are joined with no delimiters, so a row of blocks A then B
      // yields A's symbols followed by B's.
      List result = new ArrayList(64);
      
      int noOfElements = getElementCount();
      
      for(int i = 0; i < noOfElements; i++)
      {
         result.addAll(getElement(i).getStructure());
      }
      
      return result;
   }

   public final Map getBlockParameterResults()
   {
      HashMap result = new HashMap ();
      
      int noOfElements = getElementCount();
      
      for(int i = 0; i < noOfElements; i++)
      {
         // Where children share a key, the later child's value overwrites the earlier one.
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
         result.addAll( getElement(i).getAllBlockNumbers() );
      }
      
      return result;
   }

   //Interner Counter
   private int _noOfCom = 0;

	//setEnable
	public void setEnabled(boolean enab)
	{
	   // The background takes the pane's current colour before the enabled state changes.
	   setBackground(getBuildingBlockPane().getBackgroundColor());                    
       super.setEnabled(enab);
	   revalidate();
	}       
}
