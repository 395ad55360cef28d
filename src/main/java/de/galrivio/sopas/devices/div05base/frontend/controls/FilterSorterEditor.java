/*
 * Edits a filter-and-sorter data flow that a device keeps in two variables: a flat array of short
 * tokens describing the layout, and an array of block records, each holding Condition, Type and
 * SortDir. valueChanged reads both variables and copies the records into m_BlockParameters. A
 * small recursive-descent parser (getSerial, getParallel, getSubBlock and getFilterOrSorter,
 * driven by getToken and pushBack over m_StructureString and m_Index) then turns the tokens into
 * nested serial and parallel panes shown inside a BuildingBlockPane. When the pane reports a
 * structure change, saveValue takes the tokens and block parameters back from the pane and writes
 * both variables. The m_Blocked flag makes valueChanged return at once while the editor itself
 * builds panes or writes, so its own updates do not start a rebuild.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockBase;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockFilter;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockPane;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockSorter;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.DataFlowElement;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.IContentPolicy;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.IMouseListenerGetter;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.ParallelDataFlowPane;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.SerialDataFlowPane;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Serves as its own tag-provider source, properties provider, content policy and mouse-listener
 * source, so the same instance is handed several times to BuildingBlockPane and to every data flow
 * pane it creates.
 */
public class FilterSorterEditor extends NonDefaultUserControlBase
    implements IDBTagProviderProvider, IPropertiesProvider, IContentPolicy,
    IMouseListenerGetter 
  {

  // configuration parameters
  public static final String KEY_FS_PARAMETER = "KEY_FS_PARAMETER";
  /**
   * Configuration property keys: the structure, parameter and tag keys name device variables
   * looked up in initializeVariables, and the two image keys name resources loaded through
   * getImage.
   */
  public static final String KEY_FS_STRUCTURE = "KEY_FS_STRUCTURE";
  public static final String KEY_AVDBTAGS ="KEY_AVDBTAGS";
  public static final String KEY_DEVICEIMAGE = "KEY_DEVICEIMAGE";
  public static final String KEY_TARGETIMAGE = "KEY_TARGETIMAGE";
  /**
   * Resource driver bound to this class; getImage and getText ask it first and use the context
   * resources only when it yields nothing.
   */
  private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FilterSorterEditor.class);
  private IDAResources m_Resources;
  
  private IDAVariable m_vStructure;
  private IDAVariable m_vParams;
  private IDAVariable m_vDBTags;
  
  // GUI elements
  private JPanel m_Control = new JPanel(new BorderLayout())
    { 
      // Passes the enabled state on to the direct children of the panel only; components nested
      // deeper keep their own state unless those children forward it.
      @Override
      public void setEnabled(boolean enabled)
        {
          super.setEnabled(enabled);
          Component[] c = getComponents();
          for (int i=0; i<c.length; i++) 
            {
              c[i].setEnabled(enabled);
            }
        }
    };
  private BuildingBlockPane m_Pane;
  private DBTagProvider m_TagProvider;
  private String m_DeviceImageResourceName;
  private String m_TargetImageResourceName;
  private Image m_DeviceImage;
  private Image m_TargetImage;
  
  /**
   * Read position of the token parser in m_StructureString; valueChanged resets it to 0 before
   * each parse, and getToken and pushBack move it.
   */
  private int m_Index;
  private int[] m_StructureString;
  /**
   * One map per block slot with keys "Condition" (String), "Type" and "SortDir" (Short); slot i
   * belongs to block number i+20, and Type 0 marks a free slot.
   */
  private HashMap[] m_BlockParameters;
  private VariableListener m_VariableListener = new VariableListener();
  private List m_AllVariables;
  /**
   * While true, valueChanged returns immediately, so listener notifications caused by the editor's
   * own pane building or writes are ignored.
   */
  private boolean m_Blocked = false;
  /**
   * Redirects right-button presses on child components to the listeners of m_Control, so a right
   * click anywhere in the editor reaches them.
   */
  private MouseListener m_MouseListener = new MouseAdapter() {
    public void mousePressed(MouseEvent e) 
      {
        if (e.getButton() == MouseEvent.BUTTON3) 
          {
            // The event's own coordinates are not used; the current pointer position is converted
            // to m_Control coordinates, e.g. pointer at screen (500,300) with the control at
            // (400,250) gives (100,50).
            Point p = MouseInfo.getPointerInfo().getLocation();
            int x = p.x - m_Control.getLocationOnScreen().x;
            int y = p.y - m_Control.getLocationOnScreen().y;

            MouseEvent e1 = new MouseEvent(m_Control, 
                MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 
                x, y, 1, true, MouseEvent.BUTTON3);
            // The synthetic press event is delivered to each listener registered on m_Control, in
            // the order the panel returns them.
            MouseListener[] ml = m_Control.getMouseListeners();
            for (int i=0; i < ml.length; i++) 
              {
                ml[i].mousePressed(e1);
              }
          }
      }
  };

  
  /**
   * Any change to the structure or parameter variable triggers a full re-read and rebuild through
   * valueChanged.
   */
  private class VariableListener extends de.galrivio.sopas.device.api.DAVariableListener
    {

      public void valueChanged(IDAVariable variable, IDANode node)
        {
          FilterSorterEditor.this.valueChanged();
        }
      
    }

  /**
   * Looks up the structure, parameter and tag variables and the images from the
   * configuration properties and builds the building block pane.
   */
  protected void initializeVariables()
    {
     super.initializeVariables();   
    
     m_Resources = getContext().getResources();  
     
     Map property = getContext().getConfiguration().getProperties();
     // Only the structure and parameter lookups receive this list, while the tag lookup gets null;
     // the list later becomes m_AllVariables.
     ArrayList avl = new ArrayList();
     m_vStructure = getVariableFromProperty(property, KEY_FS_STRUCTURE, avl);
     m_vParams = getVariableFromProperty(property, KEY_FS_PARAMETER, avl);
     m_vDBTags = getVariableFromProperty(property, KEY_AVDBTAGS, null);
     // All three variables are required; a missing one stops initialization with an exception.
     if ((m_vStructure == null) || (m_vParams == null) || (m_vDBTags == null))
       {
         throw new IllegalArgumentException("One of the variables KEY_FS_STRUCTURE, KEY_FS_PARAMETER, KEY_AVDBTAGS does not exist!");
       }
      
     m_vStructure.addVariableListener(m_VariableListener);
     m_vParams.addVariableListener(m_VariableListener);
     
     
     m_DeviceImageResourceName = (String) property.get(KEY_DEVICEIMAGE);
     m_TargetImageResourceName = (String) property.get(KEY_TARGETIMAGE);
     if ((m_DeviceImageResourceName == null) || (m_TargetImageResourceName == null))
       throw new IllegalArgumentException("KEY_DEVICEIMAGE or KEY_TARGETIMAGE is not set or invalid.");
     
     m_DeviceImage = getImage(m_DeviceImageResourceName);
     m_TargetImage = getImage(m_TargetImageResourceName);
     if ((m_DeviceImage == null) || (m_TargetImage == null))
       throw new IllegalArgumentException("device- or target image does not exist (KEY_DEVICEIMAGE, KEY_TARGETIMAGE)");
     
     String propVal = "";
       
     try
       {
         // The tag variable is read once as a string here; any read failure is rethrown wrapped in
         // a RuntimeException.
         propVal = m_vDBTags.read().getString();
       } catch (Throwable t)
         {
           throw new RuntimeException(t);
         }  
       
     m_TagProvider = DBTagProvider.createFromString(propVal, this);
     
     
     // Blocks valueChanged while the pane is constructed, because the pane receives this editor as
     // a callback target.
     m_Blocked = true;

     m_Pane = new BuildingBlockPane(this, this, this, m_DeviceImage, m_TargetImage, this);
     
     m_Blocked = false;
     
     m_Control.add(m_Pane, BorderLayout.CENTER);
     
     // m_AllVariables is the read-only list from which terminateVariables removes the listener and
     // which getRelatedVariables returns.
     m_AllVariables = Collections.unmodifiableList(avl);
     
     int elem;
     try
       {
         // The number of block slots is fixed here from the parameter array length; the maps stay
         // empty until valueChanged fills them.
         elem = m_vParams.read().getArrayLength();
       } catch (Throwable e)
         {
           throw new RuntimeException(e);
         }
     
     m_BlockParameters = new HashMap[elem];
     for (int i=0; i < elem; i++) 
       {
         m_BlockParameters[i] = new HashMap();      
       }   
     
     createPopupMenu(); 

     // Registration failures are ignored; initializeControl registers the popup menu once more.
     try 
      {         
          getPopupMenu().registerComponent(m_Control); 
      } catch (Throwable t) 
      {}
    }
  
   /**
    * Registers the popup menu and shows the current device values.
    */
  protected void initializeControl()
     {
       super.initializeControl();
       try 
        {
          getPopupMenu().registerComponent(m_Control); 
        } catch (Throwable t) 
        {}
        
       // First read of the device values, which fills the block maps and builds the initial data
       // flow.
       valueChanged();
     }
  
  /**
   * Removes the variable listener from all related variables.
   */
  protected void terminateVariables()
    {
      // Detaches the listener before the base class terminates the variables.
      for (Iterator i = m_AllVariables.iterator(); i.hasNext(); ) {
          IDAVariable d =(IDAVariable) i.next();
          d.removeVariableListener(m_VariableListener);
      }
      super.terminateVariables();
    }
   
  /**
   * Unregisters the popup menu from the control.
   */
  protected void terminateControl()
    {
      try 
       {         
            getPopupMenu().unregisterComponent(m_Control); 
       } catch (Throwable t) 
       {}

        super.terminateControl();
    }
  
  /**
   * No type check is performed; all variables are accepted.
   * @return always <code>true</code>
   */
  protected boolean checkType()
     {
       return true;
     }

  public JComponent getComponent()
    {
      return m_Control;
    }

  protected String getPrintValue()
    {
      return null;
    }

  protected DAVariableListener getVariableListener()
    {
      return m_VariableListener;
    }

  public void attemptToAddTooManyBlocks()
    {

    }

  /**
   * Returns the block number of the first free slot, e.g. Types 1, 0, 2 give 21; with no free slot
   * it throws "Too many blocks!". The Type entries must already be filled by valueChanged,
   * otherwise the cast fails and the error is rethrown wrapped.
   */
  public int createBlockNumber()
    {
      try
        {
          int len = m_BlockParameters.length;
          for (int i=0; i < len; i++) 
            {
              if ( ((Short) m_BlockParameters[i].get("Type")).shortValue() == 0)
                {
                  /*
                   * we return i+20 (not i!) because block numbers start at 20
                   */
                  return i+20; 
                }
            }
        } catch (Throwable e2)
          {
            throw new RuntimeException(e2);
          }
        throw new RuntimeException("Too many blocks!");
    }

  public void decNumOfBlocks()
    {
    }

  /**
   * Frees a slot by resetting it to Type 0, SortDir 0 and an empty condition, e.g. block 22 resets
   * slot 2; numbers outside the slot range are ignored.
   */
  public void giveBlockNumberBack(int blockNr)
    {
      try
        {
          blockNr -= 20; // see note in createBlockNumber()
          if ( (blockNr >= 0) && (blockNr < m_BlockParameters.length))
            { 
              HashMap def = m_BlockParameters[blockNr];
              def.put("Type", new Short((short) 0));
              def.put("SortDir", new Short((short) 0));
              def.put("Condition", "");
            }
        } catch (Throwable e4)
          {   
            throw new RuntimeException(e4);
          } 
    }

  /**
   * Token codes of the structure array: 0 terminator, 1 split, 2 join, 3 sub block start, 4 sub
   * block end; values from 20 upward are block numbers handled by getSerial.
   */
  public int getStructureJoinSymbol()
    {
      return 2;
    }

  public int getStructureSplitSymbol()
    {
      return 1;
    }

  public int getStructureSubblockEndSymbol()
    {
      return 4;
    }

  public int getStructureSubblockStartSymbol()
    {
      return 3;
    }

  public int getStructureTerminalSymbol()
    {
      return 0;
    }

  public void structureChanged()
    {
      // Each structure change from the pane is written to the device at once.
      saveValue();
    }

  /**
   * True when at least one slot has Type 0, the same test createBlockNumber uses to pick a slot.
   */
  public boolean moreBlocksAllowed()
    {
      try
        {
          int len = m_BlockParameters.length;
          for (int i=0; i < len; i++) 
            {
              if ( ((Short) m_BlockParameters[i].get("Type")).shortValue() == 0)
                {
                  return true; 
                }
            } 
          return false;
        } catch (Throwable t)
          {
            throw new RuntimeException(t);
          } 
    }


  public void incNumOfBlocks()
    {
    }

  public MouseListener getMouseListener()
    {
      return  m_MouseListener;
    }

  public DBTagProvider getTagProvider()
    {
      return m_TagProvider;
    }

  /**
   * Context resources are consulted only when the class resource driver throws or returns null;
   * the result may still be null.
   */
  public Image getImage(String key)
    {
       Image img = null;
       try 
        {
           img = RES.getImage(key);
        } catch (Exception e2)
         {  
         }
      
        if (img == null)
          {
            img = m_Resources.getImage(key);
          }
        return img;
    }

  /**
   * Falls back from the class resources to the context resources and finally to the key itself, so
   * a text is always returned.
   */
  public String getText(String key)
    {      
        String txt = null;
        try 
         {
            txt = RES.getString(key);
         } catch (Exception e2)
          {       
          }
       
         if (txt == null)
           {
             try
               {
                 txt = m_Resources.getText(key);
               } catch (Exception e)
                 {
                 }
           }
         if (txt == null)
           txt = key;
       
       return txt;
    }
  
  /**
   * Same lookup order as getText(String), but returns defaultText when neither source yields a
   * text.
   */
  public String getText(String key, String defaultText)
  {      
      String txt = null;
      try 
       {
          txt = RES.getString(key);
       } catch (Exception e2)
        {       
        }
     
       if (txt == null)
         {
           try
             {
               txt = m_Resources.getText(key);
             } catch (Exception e)
               {
               }
         }
       if (txt == null)
         txt = defaultText;
     
     return txt;
  }
  
  /*
   * read out the value from the device
   */
  private void valueChanged()
    {
      // Skipped while the editor is building panes or writing, to avoid recursing through its own
      // notifications.
      if (m_Blocked) return;
      
      try
        {
          IDANode params = m_vParams.read();  // read out current block parameter configuration
          IDANode structure = m_vStructure.read(); // read out block structure configuration
          
          /*
           * structure string (array of shorts) -> internal int array for generating the flow chart
           */
          int n = structure.getArrayLength();
          int[] s2 = new int[n];
          for (int i=0; i < n; i++)
            {
             // Each array element is addressed by its index as a child name and narrowed to short
             // before being stored as an int token.
             s2[i] = structure.getChild( i + "" ).getNumber().shortValue(); 
            }
          // correction: if the second last element is in the range 10..19, drop the last element and end the string there
          if ( n >= 2)
            {
             // A value from 10 to 19 in the second-to-last position is replaced by the terminator
             // and the last element is dropped, e.g. 20, 21, 12, 0 becomes 20, 21, 0.
             if (  (s2[n-2] >= 10) && (s2[n-2] <= 19) )
               {
                  int[] s3 = new int[n-1]; // new string will be one element shorter
                  System.arraycopy(s2, 0, s3, 0, n-1);
                  // this new string still needs to have the end symbol (otherwise syntax errors get generated later)
                  s3[n-2] = 0;
                  s2 = s3;
                  n--;
               }
            }
          m_StructureString = s2;
          
          // recreate current values for all block configurations
          
          int dim = params.getArrayLength();
          // Relies on m_BlockParameters having at least as many slots as the parameter array has
          // elements; the slots were sized from the same variable in initializeVariables.
          for (int i=0; i < dim; i++) 
            {
              IDANode block = params.getChild("" + i); // get block configuration
              HashMap blockparams = m_BlockParameters[i];
              blockparams.put("Condition", block.getChild("Condition").getString());  
              // Choice values are narrowed to short, the form createBlockNumber, moreBlocksAllowed
              // and getFilterOrSorter cast to.
              blockparams.put("Type", new Short( (short) block.getChild("Type").getChoice().getValue()   ) );
              blockparams.put("SortDir", new Short( (short) block.getChild("SortDir").getChoice().getValue()   ) );
            } 
          // Parsing always starts at the first token of the freshly read structure.
          m_Index = 0;
          
          SerialDataFlowPane p;
          try
           {
             m_Blocked = true; // prevent recursively calling of this method
             p = getSerial(null); // create tree model out of flat structure s2
             m_Blocked = false;
           } catch (Exception e)
            {  // the structure could not be parsed: fall back to an empty pane
               m_Blocked = true;
               p = new SerialDataFlowPane(null, m_Pane, this);
               m_Blocked = false;
            }
          m_Blocked = true;
          // Replacing the middle pane may cause notifications, so valueChanged stays blocked
          // around it.
          m_Pane.setMiddlePane(p);  // update GUI
          m_Blocked = false;        
          
        } catch (Throwable t4)
          {
            throw new RuntimeException(t4);
          }
    } 
  
  private void saveValue()
    {
      try
        {
          // The flag is cleared both after the writes and in the catch block, so later device
          // changes are processed again.
          m_Blocked = true;  // prevent recursive calls to this method

          // The pane produces the token array in the same encoding that getSerial parses.
          int[] structure = m_Pane.getStructure(); // get new block structure from GUI
          int structurelen = structure.length;
          
          // The structure is written together with the parameters, after both are built, so an
          // error in the parameter part leaves the device unchanged.
          IDANode structureNode = m_vStructure.read();  // update structure node and write it out to device
          structureNode.setArrayLength(structurelen);
          
          for (int i=0; i < structurelen; i++)
            {
              structureNode.getChild(""+i).setNumber(new Short( (short) structure[i]));
            }
          
          Map results = m_Pane.getBlockParameterResults(); // get new block parameter configuration from GUI
          
          // Results are keyed by Integer block number; only slots present in the map are replaced,
          // e.g. key 21 replaces slot 1, and other slots keep their previous values.
          for (int i=0; i<m_BlockParameters.length; i++)
           {
             Integer ii= new Integer(i+20);
             if (results.containsKey(ii) )
               {
                 // The map object from the pane is stored directly as the slot's parameters.
                 m_BlockParameters[i] = (HashMap) results.get(ii);
               }   
           }
       
          // Every slot is written back, including free ones with Type 0.
          IDANode paramsNode = m_vParams.read(); // update parameter node and write to device
          
          for (int i=0; i < m_BlockParameters.length; i++)
            {
              IDANode node = paramsNode.getChild("" + i);
              
              IDANode n2 = node.getChild("Type");
              // "Type" and "SortDir" must be Short here; a value with no matching choice makes
              // int2choice throw, and the error is passed on.
              n2.setChoice(int2choice(n2,  ((Short) m_BlockParameters[i].get("Type")).shortValue()));
                         
              n2 = node.getChild("SortDir");
              n2.setChoice(int2choice(n2, ((Short) m_BlockParameters[i].get("SortDir")).shortValue()));
     
              node.getChild("Condition").setString( (String) m_BlockParameters[i].get("Condition"));
            }
          m_vStructure.write(structureNode);
          m_vParams.write(paramsNode);
          
          m_Blocked = false;
          
        } catch (Throwable t)
          {
            m_Blocked = false;
            throw new RuntimeException(t);
          }
    }
  
  /*
   * converts a numerical value into an IDAChoice, by looking it up
   * in the underlying IDANode representing the choice;
   * throws exception if numerical value cannot be represented
   */
  public IDAChoice int2choice(IDANode node, int param) throws Exception
  {
    // Takes the first choice whose value equals param, e.g. choice values 0, 1, 2 and param 2 give
    // the third choice; with no match it throws.
    boolean run = true;
    int index = -1;
    IDAChoice[] allchoices = node.getChoiceAttributes().getEnum().getChoices();
    int len = allchoices.length;
    for (int i=0; (i < len) && (run); i++)
      {
        if ( allchoices[i].getValue() == param)
          {
            index = i;
            run = false;
          }
      }
    if (index == -1)
      throw new RuntimeException("Choice not castable for IDANode "+ node.toString() );  
    return allchoices[index];
  }
  
   // auxiliaries to convert the flat structure string into a tree model
   
   public SerialDataFlowPane getSerial(DataFlowElement parent)
   {
     // Parses a sequence until a terminator, join or sub block end; join and end are pushed back
     // so the caller can check them, and the terminator is consumed.
     SerialDataFlowPane p = new SerialDataFlowPane(parent, m_Pane, this);
          int t = getToken();
          while (t != getStructureTerminalSymbol()) // 0
            {
              if (t==getStructureSplitSymbol() ) // 1
                {
                  // The split token is pushed back because getParallel expects to read it itself.
                  pushBack();
                  p.addElement( getParallel(p)); 
                } else if (t == getStructureJoinSymbol() ) // 2
                  {
                    pushBack();
                    return p;               
                } else if (t == getStructureSubblockEndSymbol() ) // 4
                  {
                    pushBack();
                    // result will be used by getSubBlock()
                    return p;
               } else if (t >= 20) // building block
                 {
                   // Block number t refers to slot t-20 in m_BlockParameters.
                   p.addElement( getFilterOrSorter(p,t-20) );
               } else
                 throw new RuntimeException();
            t = getToken();
            }
          return p;
     }
   
   /**
    * Parses a sub block as a start token, a nested sequence and an end token, throwing when either
    * delimiter is missing.
    */
   public SerialDataFlowPane getSubBlock(DataFlowElement parent)
   {
          if (getToken() != getStructureSubblockStartSymbol()) // 3
            {    // missing subblock start token
              throw new RuntimeException();    
            } 
          SerialDataFlowPane p2 = getSerial(parent);
          if (getToken() != getStructureSubblockEndSymbol())
            throw new RuntimeException();
          return p2;
   }
   
   /**
    * Parses a split, one or more sub blocks and a join; for tokens 1, 3, 20, 4, 3, 21, 22, 4, 2 it
    * yields two branches, one holding block 20 and one holding blocks 21 and 22.
    */
   public ParallelDataFlowPane getParallel(DataFlowElement parent)
     {
          ParallelDataFlowPane p = new ParallelDataFlowPane(parent, m_Pane, this);
          if (getToken() != getStructureSplitSymbol()) // 1
            // we should really be at a splitting point!
            throw new RuntimeException();
          do
            {
              p.addElement(getSubBlock(p));          
              // stop at a join symbol or at the end of the structure, otherwise another sub block follows
              int t = getToken();
              // After each sub block the next token decides: a join or terminator ends the loop,
              // and anything else is pushed back as the start of another sub block.
              if  (   ((t==getStructureJoinSymbol()) ) || (t == getStructureTerminalSymbol())   )
              // join symbol or terminator
                break;
              else
                pushBack();         
            } while (true);
          // The token that ended the loop is stepped back and read again, so the group is accepted
          // only when it closes with a join; a terminator here leads to an exception.
          pushBack();
          if (getToken() != getStructureJoinSymbol())
            throw new RuntimeException();
          return p;
  }
   
   /*
    * auxiliary method that actually generates the various filter and sorter
    * blocks, using method arguments, as well as the values set within the
    * n-th block within the parameter string array sequence
    */  
  public BuildingBlockBase getFilterOrSorter(DataFlowElement parent, int n)
      {
       try 
        {    
          if (n >= m_BlockParameters.length)
            return new BuildingBlockSorter(parent, m_Pane, this); // sorter is default value if 
          // selected block number exceeds number of available blocks
          HashMap block = m_BlockParameters[n];
          String condition = (String) block.get("Condition");
          int dir = ((Short) block.get("SortDir")).shortValue();

          // Type 2 builds a sorter and Type 1 a filter, both given slot n's condition and block
          // number n+20; any other Type, including a free slot's 0, gives an empty sorter.
          switch ( ((Short) block.get( "Type" )).shortValue()  )
            {
              case 2:
                BuildingBlockSorter selectBlock = new BuildingBlockSorter(parent, m_Pane, this);
                // SortDir 0 means ascending; any other value sorts downward.
                boolean up = (dir == 0);
                selectBlock.setValues(condition, up);
                selectBlock.setBlockNr(n+20);
                return selectBlock;
              case 1:
                BuildingBlockFilter fb = new BuildingBlockFilter(parent, m_Pane, this);
                fb.setValues( condition);
                fb.setBlockNr(n+20);
                return fb;
              default: return new BuildingBlockSorter(parent, m_Pane, this);    
            }           
        } catch (Throwable t)
          {
            throw new RuntimeException(t);
          }
      }
   
   /*
    * retrieves the next token from the structure property list
    * and returns it
    */  
  int getToken()
     {
       // Reading past the end yields the terminator without moving the index, so parsing stops
       // instead of running beyond the array.
       if (m_Index < m_StructureString.length)
         return m_StructureString[m_Index++];
       else
         return getStructureTerminalSymbol();
     }
  
  /*
   * sets the current token index back by one
   */
   void pushBack()
    {
      // The index never goes below 0, so pushBack at the start leaves the position unchanged.
      if (m_Index > 0)
        m_Index--;
    }
  
  public Collection getRelatedVariables()
  {
  	// Returns the unmodifiable list of the structure and parameter variables gathered during
  	// initialization.
  	return m_AllVariables;
  }
}
