/*
 * Swing control that edits evaluation conditions kept in two parallel device array variables, one
 * holding condition strings and one holding their names. initializeVariables resolves the
 * variables from the configuration properties, reads the size limits and device-specific names,
 * and builds the tag provider; initializeControl depends on those results. It builds either a full
 * editing panel or a read-only text area for one named condition, then fills it through
 * valueChanged. Panel edits come back through contentChanged to saveValue, which writes both
 * variables. A shared listener sends error-variable changes to showErrors and all other changes to
 * valueChanged, while m_Blocked keeps saveValue from writing while the view is being refilled.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalConditionParamPanel;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.IDAEvalConditionFromSopasVar;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * An editor for the evaluation condition variables.
 * <p>
 * Following properties of the context are considered.
 * <ul>
 * <li>KEY_CONDITIONS: (mandatory) expects as a value the name of the sopas variable that has the
 * conditions
 * <li>KEY_CONDITIONNAMES: (mandatory) expects as a value the name of the sopas variable that has the
 * conditions names
 * <li>KEY_AVDBTAGS: (mandatory) expects as a value the name of the sopas variable that has the
 * acceptable DB tags
 * <li>KEY_ERRORVAR: expects as a value the name of the sopas variable that holds the errors
 * to be shown. If this var is not set, no notification of errors occurs.
 * <li>KEY_DEVICE_CONDS: expects as a value the name of the sopas variable that contains device specific conditions
 * <li>KEY_SHOW_DEVLIST_LIMITER: set the value of this flag to "YES" to show the device list delimiter
 * in the conditions table
 * <li>KEY_SHOW_SINGLE_CONDITION: expects the name of the condition that should be shown. All other
 * conditions are not shown at all.
 * </ul>
 * 
 */
public class EvalConditionEditor extends NonDefaultUserControlBase implements IPropertiesProvider, IDBTagProviderProvider, ContentChangeListener
{
   /**
    * Configuration property keys; the first five are looked up through getVariableFromProperty,
    * KEY_SHOW_DEVLIST_LIMITER is compared with "YES", and KEY_SHOW_SINGLE_CONDITION is used
    * directly as a condition name.
    */
   public static final String KEY_CONDITIONS = "KEY_CONDITIONS";
   public static final String KEY_CONDITIONNAMES = "KEY_CONDITIONNAMES";
   public static final String KEY_AVDBTAGS = "KEY_AVDBTAGS";
   public static final String KEY_ERRORVAR = "KEY_ERRORVAR";
   public static final String KEY_DEVICE_CONDS = "KEY_DEVICE_CONDS";
   public static final String KEY_SHOW_DEVLIST_LIMITER = "KEY_SHOW_DEVLIST_LIMITER";
   public static final String KEY_SHOW_SINGLE_CONDITION = "KEY_SHOW_SINGLE_CONDITION"; 
   
   /**
    * Text area size in single-condition mode; the column count is also the length above which
    * valueChanged breaks the display text into several lines.
    */
   public static final int NUM_COLUMNS_SINGLE_LINE = 40;
   public static final int NUM_LINES_SINGLE_LINE = 6;
   
   
   private static final ResourceDriver RES = ResourceDriver.getResourceDriver(EvalConditionEditor.class);
   
   private IDAVariable m_Conditions;
   private IDAVariable m_ConditionNames;
   private IDAVariable m_ErrorVar;
   private IDAVariable m_AVDBTags;
   private IDAVariable m_DeviceSpecificConds;
   /**
    * Unmodifiable view of the list passed along with the conditions and names lookups; returned by
    * getRelatedVariables.
    */
   private List m_AllVariables;
   private DBTagProvider m_TagProvider;
   private EvalConditionParamPanel m_Panel;
   private JTextArea m_SingleConditionLine;
   /**
    * Starts empty so that the panel gets zero device-specific names when KEY_DEVICE_CONDS is not
    * configured.
    */
   private String[] m_DeviceSpecificCondNames = new String[0];
   private boolean m_ShowDeviceListDelimiter = false;
   
   /**
    * JPanel.setEnabled does not reach child components, so this override passes the state on to
    * each direct child.
    */
   private JPanel m_Component = new JPanel(new BorderLayout()){ public void setEnabled(boolean enabled){ super.setEnabled(enabled); Component[] comps = getComponents(); for (int i = 0; i < comps.length; i++) { comps[i].setEnabled(enabled);  }} };
   private IDAResources m_Resources;
   /**
    * Defaults only: the first is replaced by the array max length and the third by the name string
    * max length in initializeVariables, and the second is passed to the panel unchanged.
    */
   private int m_MaxNumOfConditions =  48;
   private int m_MaxStringLen = 62;
   private int m_MaxCondNameLen = 18;
   /**
    * Set while valueChanged refills the view, so that content-change callbacks fired by that
    * refill do not write the values back.
    */
   private boolean m_Blocked = false;
   /**
    * Last error text shown in a dialog, used to avoid showing the same dialog again; valueChanged
    * clears it so the errors appear again after a reload.
    */
   private String m_OldErrorString = "";
   private String m_SingleConditionName = null;
   private VarListener m_VarListener = new VarListener();
   /**
    * {@inheritDoc}
    */
   protected void initializeVariables()
   {
      // BEGIN custom code *****************************************************

      try 
      {
         m_Resources = getContext().getResources();
         
         Map props = getContext().getConfiguration().getProperties();
         List ALLVARS = new ArrayList();
         // Only the conditions and names lookups receive the list that later becomes
         // m_AllVariables; the other three lookups pass null.
         m_Conditions =             this.getVariableFromProperty(props, KEY_CONDITIONS, ALLVARS);
         m_ConditionNames =         this.getVariableFromProperty(props, KEY_CONDITIONNAMES, ALLVARS);
         
         m_AVDBTags =               this.getVariableFromProperty(props, KEY_AVDBTAGS, null);
         m_ErrorVar =               this.getVariableFromProperty(props, KEY_ERRORVAR, null);
         m_DeviceSpecificConds =    this.getVariableFromProperty(props, KEY_DEVICE_CONDS, null);
         
         // Both variables share one listener, which tells them apart from the error variable by
         // its source argument.
         m_Conditions.addVariableListener(m_VarListener);
         m_ConditionNames.addVariableListener(m_VarListener);
         
         if (m_ErrorVar != null)
         {
            // The refresh instruction added here is removed again in terminateVariables.
            m_ErrorVar.addRefreshInstruction(DARefreshInstruction.EVENT);
            m_ErrorVar.addVariableListener(m_VarListener);
         }
         
         Object objFlag = null;
         // The flag is set only for the exact String "YES"; any other value, including "yes",
         // leaves the delimiter hidden.
         if ((objFlag = props.get(KEY_SHOW_DEVLIST_LIMITER)) != null)
         {
            if ((objFlag instanceof String) && (objFlag.equals("YES")))
            {
               m_ShowDeviceListDelimiter = true;
            }
         }
         // An empty string counts as absent, so the control falls back to the full panel.
         if ((objFlag = props.get(KEY_SHOW_SINGLE_CONDITION)) != null
               && (objFlag instanceof String) && (((String)objFlag).length() > 0))
         {
            m_SingleConditionName = (String)objFlag;
         }
         else
         {
            m_SingleConditionName = null;
         }
         
         if (m_Conditions == null || m_ConditionNames == null || m_AVDBTags == null)
         {
            throw new  IllegalArgumentException("KEY_CONDITIONS or KEY_CONDITIONNAMES or KEY_AVDBTAGS is not set.");
         }
         // Conditions and names are paired by array index, so both arrays must allow the same
         // maximum number of elements.
         m_MaxNumOfConditions = m_Conditions.read().getArrayAttributes().getMaxLength();
         int conditionNamesMax = m_ConditionNames.read().getArrayAttributes().getMaxLength();
         if (m_MaxNumOfConditions != conditionNamesMax)
         {
            throw new RuntimeException("Condition names array is not same size as conditions array!");
         }
         try 
         {
            // The name length limit is taken from element "0"; if that read fails, the DAException
            // is caught and the default of 18 is kept.
            m_MaxCondNameLen = m_ConditionNames.read().getChild("0").getStringAttributes().getMaxLength();
         }
         catch (DAException e){ /* array is empty?? */ }
         if (m_DeviceSpecificConds != null)
         {
            IDANode deviceSpecificCondsNode = m_DeviceSpecificConds.read();
            
            // Copies each device-specific condition string in array order, for the panel built in
            // initializeControl.
            int numDeviceSpecsConds = deviceSpecificCondsNode.getArrayLength();
            m_DeviceSpecificCondNames = new String[numDeviceSpecsConds];
            for (int i = 0; i < numDeviceSpecsConds; i++)
            {
               String strDeviceCondition = deviceSpecificCondsNode.getChild(""+i).getString();
               m_DeviceSpecificCondNames[i] = strDeviceCondition;
            }
         }
         // The accepted DB tags are read once here as a single string; later changes to that
         // variable are not picked up.
         m_TagProvider = DBTagProvider.createFromString(m_AVDBTags.read().getString(), this);
         m_AllVariables = Collections.unmodifiableList(ALLVARS);
      }
      catch (DAException e) 
      {
         // Wrapping the DAException stops initialization before super.initializeVariables runs.
         throw new RuntimeException(e);
      }
      super.initializeVariables();
      // END custom code *******************************************************
   }
   
   /**
    * {@inheritDoc}
    */
   protected void initializeControl()
   {
      // BEGIN custom code *****************************************************
      super.initializeControl();
      // Any failure while registering the popup menu is swallowed, so the control is still built.
      try { getPopupMenu().registerComponent(m_Component); } catch (Throwable t) { }
      if (m_SingleConditionName == null)
      {
         // The mouse listener is handed to the panel so that right clicks inside it are forwarded
         // to m_Component.
         m_Panel = new EvalConditionParamPanel(m_MaxNumOfConditions, this, this, this, m_DeviceSpecificCondNames, m_MouseListener, m_MaxStringLen, m_MaxCondNameLen, m_ShowDeviceListDelimiter);
         m_Component.add(m_Panel , BorderLayout.CENTER);
      }
      else
      {
         m_SingleConditionLine = new JTextArea(NUM_LINES_SINGLE_LINE, NUM_COLUMNS_SINGLE_LINE);
         // The label is only used to borrow the default label font, so the read-only text looks
         // like ordinary label text.
         JLabel dummyLabel = new JLabel("Hello");
         m_SingleConditionLine.setFont(dummyLabel.getFont());
         m_SingleConditionLine.setEditable(false);
         m_SingleConditionLine.setBackground(new Color(0xF0F0FA));
         m_SingleConditionLine.setForeground(new Color(0x6E6E78));
         
         JScrollPane scrollPane = new JScrollPane(m_SingleConditionLine, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         m_Component.add(scrollPane, BorderLayout.CENTER);
      }
      // Fills the new view from the current variable values; existing errors are then shown once
      // at startup.
      valueChanged();
      if (m_ErrorVar != null)
      {
         showErrors();
      }
      // END custom code *******************************************************
   }

   /**
    * {@inheritDoc}
    */
   protected void terminateVariables() 
   {
      // BEGIN custom code *****************************************************
      m_Conditions.removeVariableListener(m_VarListener);
      // Mirrors the registrations in initializeVariables; any failure while removing the refresh
      // instruction is ignored.
      m_ConditionNames.removeVariableListener(m_VarListener);
      if (m_ErrorVar != null)
      {
         m_ErrorVar.removeVariableListener(m_VarListener);
         try
         {
            m_ErrorVar.removeRefreshInstruction(DARefreshInstruction.EVENT);
         } catch (Exception e) { /* do nothing */ }
      }
      super.terminateVariables();
      // END custom code *******************************************************
   }

   /**
    * {@inheritDoc}
    */
   protected void terminateControl()
   {
      //LISTENER DEREGISTRATION
      // BEGIN custom code *****************************************************
      try { getPopupMenu().unregisterComponent(m_Component); } catch (Throwable t) { } 
      // m_Panel is null in single-condition mode, so only the full panel is removed and dropped.
      if (m_Panel != null) 
      {
         if (m_Component != null) m_Component.remove(m_Panel);
         m_Panel = null;
      }      
      super.terminateControl();
      // END custom code *******************************************************
   }
      
   /**
    * Generates the String for printing the control's value. If no print is required, an empty String should be returned.
    * 
    * @return the String for printing the control's value.
    */
   protected String getPrintValue() 
   {
      return "";
   }
   /**
    * {@inheritDoc}
    */
   public DBTagProvider getTagProvider()
   {
      return m_TagProvider;
   }
   /**
    * {@inheritDoc}
    */
   public Image getImage(String key) 
   {
      Image img = null;
      try
      {
         img = RES.getImage(key);
      }
      catch (Exception e) { /* Ignore */ }
      // Falls back to the context resources when the class's own resources have no image or throw;
      // the result can still be null.
      if (img == null) img = m_Resources.getImage(key);
      return img;
   }
   /**
    * {@inheritDoc}
    */
   public String getText(String key)
   {
      String res = null;
      try
      {
         res = RES.getString(key);
      }
      catch (Exception e) { /* Ignore */ }
      if (res == null)
      {
         try
         {
            res = m_Resources.getText(key);
         }
         catch (Exception e) { /* Ignore */ }
      }
      // Lookup order is the class resources, then the context resources, and failures in either
      // are ignored; when neither has a text, the key itself is returned, so a missing entry shows
      // up as its key.
      return (res == null) ? key : res;
   }
   /**
    * {@inheritDoc}
    */
   public String getText(String key, String def)
   {
      String res = null;
      try
      {
         res = RES.getString(key);
      }
      catch (Exception e) { /* Ignore */ }
      if (res == null)
      {
         try
         {
            res = m_Resources.getText(key);
         }
         catch (Exception e) { /* Ignore */ }
      }
      // Same lookup order as getText(String), but with the caller's default instead of the key.
      return (res == null) ? def : res;
   }

   /**
    * {@inheritDoc}
    */
   protected boolean checkType()
   {
      return true;
   }
   
   /**
    * {@inheritDoc}
    */
   public JComponent getComponent() 
   {
      return m_Component;
   }
   /**
    * {@inheritDoc}
    */
   public void contentChanged() 
   {
      // Every edit reported by the panel triggers a full save of all conditions.
      saveValue();      
   }
   
   /**
    * Reads the variables and updates the control. 
    */
   private void valueChanged() 
   {   
      // Blocking is cleared in the finally block, so an exception during the refill cannot leave
      // saving disabled.
      m_Blocked = true;
      try
      {
         IDANode conditions = m_Conditions.read();
         IDANode conditionNames = m_ConditionNames.read();
         m_OldErrorString = "";
         if (m_SingleConditionName == null)
         {
            // In full mode the current element counts must match, not just the maximum lengths
            // checked during initialization.
            if (conditions.getArrayLength() != conditionNames.getArrayLength())
            {
               throw new IllegalArgumentException("Condition names array and conditions array have different length!");
            }
            IDAEvalConditionFromSopasVar cnd = new IDAEvalConditionFromSopasVar(conditions, conditionNames, this, this);
            EvalCondition[] all = cnd.getAllConditions();
            // Copies the array into a List because setConditions takes a List.
            List conds = new ArrayList(all.length);
            for(int i = 0; i < all.length; i++)
            {
               conds.add(all[i]);            
            }
            m_Panel.setConditions(conds);
         }
         else
         {
            IDAEvalConditionFromSopasVar cnd = new IDAEvalConditionFromSopasVar(conditions, conditionNames, this, this);
            EvalCondition[] all = cnd.getAllConditions();
            // Search for condition.
            boolean conditionExists = false;
            int cnds = all.length;
            String line = m_SingleConditionName + ": ";
            // The loop stops at the first condition whose name matches, so later duplicates with
            // the same name are ignored.
            for (int i = 0; i < cnds && conditionExists == false; i++)
            {
               EvalCondition evalCond = all[i];
               if (evalCond.getName().equals(m_SingleConditionName))
               {
                  conditionExists = true;
                  // The display text is "name: " plus the pretty-printed condition tree plus one
                  // suffix, chosen by mode for deactivated conditions and by relation otherwise.
                  String strCondTree = line + evalCond.compileToTree().toPrettyPrintEvalCondString(); 
                  EvalCondition.Mode mode = evalCond.getMode();
                  if (mode == EvalCondition.Mode.ALWAYS_TRUE)
                  {
                     line = strCondTree + " " + getText("TX_EVCND_DEACT_ALWAYS_TRUE");
                  }
                  else if (mode == EvalCondition.Mode.ALWAYS_FALSE)
                  {
                     line = strCondTree + " " + getText("TX_EVCND_DEACT_ALWAYS_FALSE");
                  }
                  else
                  {
                     if (evalCond.getRelation() == EvalCondition.Relation.CODE_RELATED)
                     {
                        line = strCondTree + " " + getText("TX_EVCND_DISPLINE_CODE_RELATED");
                     }
                     else
                     {
                        line = strCondTree + " " + getText("TX_EVCND_DISPLINE_OBJ_RELATED");
                     }
                  }
               }
               
            }
            if (conditionExists == false)
            {
               // Without a match, the text is the name prefix followed by the not-found marker.
               line = line + "<Condition not found!>";
            }
            int lineLen = line.length();
            // Break long lines after each closing bracket on the top nesting level.
            if (lineLen > NUM_COLUMNS_SINGLE_LINE && lineLen > 1)
            {
               StringBuffer sb = new StringBuffer();
               int nestingLevel = 0;
               for (int i = 0; i < lineLen; i++)
               {
                  char ch = line.charAt(i);
                  // nextCh stays 0 for the last character, so a closing bracket at the very end
                  // never gets a line break.
                  char nextCh = 0x00;
                  if (ch == '(') nestingLevel++;
                  // The level is lowered before the break test, so the check sees level 0 exactly
                  // at a top-level closing bracket; a stray ')' cannot push the level below zero.
                  if (ch == ')' && nestingLevel > 0) nestingLevel--;
                  if (i < (lineLen -1))
                  {
                     nextCh = line.charAt(i+1);
                  }
                  if (ch == ')' && nextCh == ' ' && nestingLevel == 0)
                  {
                     sb.append(")\n");
                     i++;
                  }
                  else
                  {
                     sb.append(ch);
                  }
               }
               line = sb.toString();
            }
            m_SingleConditionLine.setText(line);
            // Pins the preferred size computed for the new text, then revalidates so that the
            // scroll pane lays out again for it.
            m_SingleConditionLine.setPreferredSize(m_SingleConditionLine.getPreferredSize());
            m_SingleConditionLine.invalidate();
            m_SingleConditionLine.revalidate();
            if (line.length() > 0)
            {
               // setText leaves the caret at the end, so it is moved back to position 0 to show
               // the start of the text.
               m_SingleConditionLine.setCaretPosition(0);
            }
         }
      }
      catch (DAException e) { throw new RuntimeException(e);}
      finally{ m_Blocked = false; }
   }

   /**
    * shows up errors if there are some
    */
   private void showErrors()
   {
      try
      {
         if (m_ErrorVar != null)
         {
            // Each element needs "CauseKey" and "ConditionName" children; the message text comes
            // from the key "TX_EVCND_DIAGKEY_" plus the cause, with %condition% replaced by the
            // condition name.
            IDANode errors = m_ErrorVar.read();
            int errs = errors.getArrayLength();
            // An empty error array shows nothing and leaves m_OldErrorString unchanged.
            if (errs > 0)
            {
               StringBuffer errorString = new StringBuffer(128);
               errorString.append("<html>");
               for (int index = 0; index < errs; index++)
               {
                  if (index > 0) errorString.append("<br>");
                  IDANode error = errors.getChild("" + index);
                  errorString.append(getText("TX_EVCND_DIAGKEY_" + error.getChild("CauseKey").getString()).replaceAll("%condition%", error.getChild("ConditionName").getString()));
               }
               errorString.append("</html>");
               String s = errorString.toString();
               // The dialog is shown only when the combined text differs from the last one shown,
               // so repeated events with the same errors do not reopen it.
               if (s.equals(m_OldErrorString) == false)
               {
                  m_OldErrorString = s;
                  JOptionPane.showMessageDialog(m_Component, errorString.toString(), "Error", JOptionPane.ERROR_MESSAGE);
               }
            }
         }
      }
      catch (Exception e) { throw new RuntimeException(e); }
   }
   /**
    * Saves the Value. If conditions are too long, a message will appear and 
    * all the conditions are ignored and the sopas value will not be written.
    */
   private void saveValue() 
   {
      // Returns at once while valueChanged is refilling the panel, so a refill cannot be written
      // back as an edit.
      if (m_Blocked) return;
      try 
      {
         try
         {
            List condList = m_Panel.getConditions();
            EvalCondition[] conds = new EvalCondition[condList.size()];
            conds = (EvalCondition[])condList.toArray(conds);
            
            // The current nodes are read and then filled in place by toSopasNodes, which also
            // appends to the buffer the conditions it had to truncate.
            IDANode rtndTags = m_Conditions.read(); 
            IDANode rtndCondNames = m_ConditionNames.read();            
            StringBuffer truncedConditions = new StringBuffer();
            IDAEvalConditionFromSopasVar.toSopasNodes(conds, rtndCondNames, rtndTags, truncedConditions); 
            // If any condition was truncated, nothing is written at all and only the error dialog
            // appears, so the device keeps its previous values.
            if (truncedConditions.length() > 0)
            {
               String rtndString = getText("TX_SF_TOO_LONG_CONDITIONS") + ": " + truncedConditions.toString();
               String errTitle = getText("TX_SF_ERROR");
               JOptionPane.showMessageDialog(m_Component, rtndString, errTitle, JOptionPane.ERROR_MESSAGE);
            }
            else
            {           
               // Names are written before conditions; a DAException from either write is printed
               // and rethrown unchecked.
               m_ConditionNames.write(rtndCondNames);  
               m_Conditions.write(rtndTags);           
            }
         }
         catch (DAException e) { 
            e.printStackTrace();
            throw new RuntimeException(e); }
      }
      finally
      {
      }
   }
   
   /**
    * {@inheritDoc}
    */
   protected DAVariableListener getVariableListener() 
   {
      return m_VarListener;
   }

   /**
    * {@inheritDoc}
    */
   public Collection getRelatedVariables()
   {
      return m_AllVariables;
   }
   /**
    * Variable listener.
    * Will show the errors if the error variable changes, otherwise will call valueChanged().
    * 
    */
   private class VarListener extends DAVariableListener
   {
      /**
       * Tells the panel that there was a change in the control's variables value.
       * {@inheritDoc}
       */
      public void valueChanged(IDAVariable source, IDANode value)
      {
         // Error-variable events only refresh the error dialog; any other source reloads the whole
         // view.
         if (source == m_ErrorVar && m_ErrorVar != null)
         {
            showErrors();
         }
         else
         {         
            EvalConditionEditor.this.valueChanged();
         }
      }
   }
   
   /**
    * Mouse listener.
    * Will propagate a right mouse click to the context.
    * 
    */
   private MouseListener m_MouseListener = new MouseAdapter()
   {
      /**
       * Will handle the event.
       * {@inheritDoc}
       */
      public void mousePressed(MouseEvent e)
      {
         // Only the right button is handled; the pointer position is converted to coordinates
         // relative to m_Component, and a synthetic popup-trigger press is sent to each of its
         // mouse listeners, so right clicks on inner components reach them.
         if (e.getButton() == MouseEvent.BUTTON3)
         {
            Point location = MouseInfo.getPointerInfo().getLocation();
            Point base = m_Component.getLocationOnScreen();
            int x = location.x - base.x;
            int y = location.y - base.y;
            MouseEvent event = new MouseEvent(m_Component, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.META_MASK, x, y, 1, true, MouseEvent.BUTTON3);
            MouseListener[] listener = m_Component.getMouseListeners();
            for (int i = 0; i < listener.length; i++)
            {
               listener[i].mousePressed(event);
            }
         }
      }
   };
}
