package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Tabelle
 * 
 *  ExtensionVariableRef : Index der Extension - VARIABLE_REF
 *  ExtensionDBTagVariableRef : Variable für DBTags - VARIABLE_REF
 *  ExtensionString : Variable, die die Extensionstrings enthält - VARIABLE_REF
 *
 *   EnumVariableRef : Enumvariable ohne Freitexteingabe - VARIABLE_REF
 *
 *   StringVariableRef : Stringvariable für Freitexteingabe - VARIABLE_REF
 *
 *   AvailableDBTagsVariableRef : Variable, die Auskunft gibt, welche DBTags verfügbar sind - VARIABLE_REF
 *  UseOnlySuperordinateCounters : Falls nur übergeordnete Counter berücksichtigt werden sollen - String = 'YES' - STRING
 *
 *  ExtensionPrefix : Text vor dem Extensionstring - TEXT_REF
 *  ExtensionSuffix : Text nach dem Extensionstring - TEXT_REF
 *
 *  ExtensionDBTagPrefix : Text vor dem DBTagstring - TEXT_REF
 *  ExtensionDBTagSuffix : Text nach dem DBTagstring - TEXT_REF

 *   ErrorMessageTextMissingExtension : Fehlertext, falls Extension nicht gefunden wurde - TEXT_REF
*/
public class EnumStringDropDownBox extends UserControlBase implements IPropertiesProvider
{
   private static final String PROP_ENUM_VARIABLE_REF = "EnumVariableRef";
   private static final String PROP_STRING_VARIABLE_REF = "StringVariableRef";
   private static final String PROP_EXT_VARIABLE_REF = "ExtensionVariableRef";
   private static final String PROP_DBTAG_VARIABLE_REF = "ExtensionDBTagVariableRef";
   private static final String PROP_AVDBTAG_VARIABLE_REF = "AvailableDBTagsVariableRef";
   private static final String PROP_EXTENSION_SUP_COUNTER = "UseOnlySuperordinateCounters";
   private static final String PROP_EXTENSION_STRING = "ExtensionString";
   private static final String PROP_EXT_SUFFIX = "ExtensionSuffix";
   private static final String PROP_EXT_PREFIX = "ExtensionPrefix";
   private static final String PROP_DBTAG_SUFFIX = "ExtensionDBTagSuffix";
   private static final String PROP_DBTAG_PREFIX = "ExtensionDBTagPrefix";
   private static final String PROP_ERR_MSG_MISSING_EXT = "ErrorMessageTextMissingExtension";
   
	/**
	 * Background shown while the current value matches no combo box item.
	 */
	private static final Color ERROR_COLOR = new Color(0xFFA0A0);
	
   /** Dimensional constraints of the control */
   private static final Dimension GRID_SIZE = new Dimension(2,1);

   private static final ResourceDriver RES = ResourceDriver.getResourceDriver(EnumStringDropDownBox.class);
   
   /** Model behind the combo box */
   private EnumStringModel m_model;
	
	/** Normal Background color of the combo box */
	private Color m_NormalBackGround;
   
   /** Combo Box (field) */
   private JComboBox m_Combo;
   
   /** prefixes and suffixes for extension and DB tag (from configuration) */
   private String m_Prefix, m_Suffix, m_DBTagPrefix, m_DBTagSuffix;
   
   /**
    * Passed to the model together with the DB tag provider.
    */
   private boolean m_DBTagsOnlySuperordinateCounters;

   /** All the variables on which the control depends. */
   private List m_relatedVariables;
   
   private IDAVariable m_StringExtVar;

   /** Listener that takes action on variable changes. */
   private final DAVariableListener m_varListener = new VariableListener();
   
   private final DAVariableListener m_StringExtVarListener = new StringExtChangedVarListener();

   /** Listener that takes action on combo box panel changes. */
   private ComboBoxActionListener m_comboBoxActionListener;
   
   /** Error message (from configuration) */
   private String m_ErrMsg;
   
   /**
    * Reported by checkType. It becomes false when the model rejects the variable types or the
    * variables cannot be read.
    */
   private boolean m_TypeOK = true;
   
   private IDAVariable 
   	m_EnumVar, m_StringVar, m_ExtVar, m_DBTagVar;
   
   /**
    * Stays null when no AvailableDBTagsVariableRef is configured.
    */
   private DBTagProvider m_Prov;
   /**
    * shows error message dialog.
    */
   private void showMissingExtensionMessage()
   {
      String errMsg = m_ErrMsg;
      if (errMsg == null)
      {
         // Used when no error text is configured. The HTML allows a line break inside the dialog.
         errMsg = "<html>A string extension has been removed.<br>Please select another item.</html>";
      }
      JOptionPane.showMessageDialog(m_Combo, errMsg, "",JOptionPane.ERROR_MESSAGE);
      // The dialog accepts a null parent, but focus can only be requested on an existing combo
      // box.
      if (m_Combo != null)
      {
         m_Combo.requestFocusInWindow();
      }
   }
   
   /** Helper method to set the current combo box value (for initialization or updates) */ 
   private void setComboBoxValue()
   {
		try
		{
			int index = m_model.getSelectionIndex();
						
			// A negative index means the current variable value matches none of the rebuilt items,
			// for example after an extension string was removed.
			if (index < 0) {
				try 
				{
					IDACondition condition = getContext().getConfiguration().getVisibilityCondition();
					// The dialog appears only when no visibility condition is configured or the
					// condition holds, so hidden controls fail without a popup.
					if ((condition == null) || condition.getState())
					{
						showMissingExtensionMessage();
					}
				}
				finally
				{
					// In finally, so the error background is set even if reading the condition or
					// showing the dialog throws.
					m_Combo.setBackground(ERROR_COLOR);
				}
			} else {
				m_Combo.setSelectedIndex(index);
				// Restore the background captured when the combo box was created, clearing any
				// earlier error color.
				m_Combo.setBackground(m_NormalBackGround);
			}
		} catch (Exception e) {
			LOG.log(Level.SEVERE,
					"Something unspecified happened: " + e.getMessage());
		}
   }
   /** Helper method to rebuild the model and the combo box items from the current extension strings */ 
   private void updateStringExtVar()
   {
		try
		{
			// Detach the action listener before clearing and refilling, because JComboBox fires
			// action events when items are removed or added and the selection changes. Left
			// attached, those transient selections would be written back through saveValue.
			m_Combo.removeActionListener(m_comboBoxActionListener);
			m_Combo.removeAllItems();
			// Empty array, not null, when no extension string variable is set. initializeVariables
			// passes null to the model in the same case.
			String [] extensionStrings = new String[0];
			if (m_StringExtVar != null)
			{
				IDANode node = m_StringExtVar.read();
				extensionStrings = new String[node.getArrayLength()];
				for (int i = 0; i < node.getArrayLength(); i++) {
					extensionStrings[i] = getChildOfNode(node, i).getString();      
				}
			}
			m_model = new EnumStringModel(getContext().getResources(),m_EnumVar, m_ExtVar, m_StringVar, m_DBTagVar, extensionStrings,
   		  		m_Prefix, m_Suffix, m_DBTagPrefix, m_DBTagSuffix, m_Prov, m_DBTagsOnlySuperordinateCounters);
			Object [] comboBoxItems = m_model.getComboBoxItems();
			for (int i = 0; i < comboBoxItems.length; i++)
			{
				m_Combo.addItem(comboBoxItems[i]); 
			}
			setComboBoxValue();
		} catch (DAException e) {
			LOG.log(Level.SEVERE,
					"Something unspecified happened: " + e.getMessage());
		} finally {
			// Reattach only after setComboBoxValue, so that restoring the selection from the model
			// does not save it again.
			m_Combo.addActionListener(m_comboBoxActionListener);
		}
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void initializeControl() {
      super.initializeControl();
      // Assign the OnScreenHelp
      setContextHelp(getComponent(), getOnScrHelp());
      // Assign the Help ID
      setHelpID(getComponent(), getHelpId());
      // Optional tooltip
      getComponent().setToolTipText(getToolTip());
      // register components at the popup menu
      getPopupMenu().registerComponent(getLabel());
      getPopupMenu().registerComponent(m_Combo);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void terminateControl() {
      // remove the listeners attached to the variables returned by getRelatedVariables
      final DAVariableListener listener = getVariableListener();
      // Removes the same listener instance from the same collection that createMainComponent
      // registered it on.
      for (Iterator iterator = getRelatedVariables().iterator(); iterator.hasNext();) {
         IDAVariable relatedVar = (IDAVariable)iterator.next();
         relatedVar.removeVariableListener(listener);
      }
      // remove string ext listener
      if (m_StringExtVar != null)
      {
         m_StringExtVar.removeVariableListener(m_StringExtVarListener);
      }
      getPopupMenu().unregisterComponent(getLabel());
      getPopupMenu().unregisterComponent(m_Combo);
      m_Combo.removeActionListener(m_comboBoxActionListener);
      
      // call super implementation to free up control
      super.terminateControl();
   }

   /**
    * Returns null both when the property is absent and when the device has no such variable. Only
    * the second case is logged.
    */
   @Override
   protected IDAVariable getVariableFromProperty(final Map properties, final String propName, List list)
   {
   	IDAVariable result = null;
      String varPath = (String)properties.get(propName);
      if (null != varPath) {
         result = getContext().getDevice().getVariable(varPath);
         if (result == null) {
         	final String msg = "The variable '" + varPath + "' could not be loaded."; 
         	LOG.log(Level.SEVERE, msg);
         }
         // A null list loads the variable without tracking it. A configured path whose variable is
         // missing is not added.
         if (list != null && result != null)
         {
         	list.add(result);
         }
      }
      return result;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void initializeVariables() {
      final Map properties = getContext().getConfiguration().getProperties();
      
      // ------------------------- load relevant variables -------------------------------------
      List variables = new ArrayList();
      String [] extensionStrings = null;
      try 
      {
      	m_EnumVar = getVariableFromProperty(properties, PROP_ENUM_VARIABLE_REF, variables);
      	
      	m_StringVar = getVariableFromProperty(properties, PROP_STRING_VARIABLE_REF, variables);
      	
      	m_ExtVar = getVariableFromProperty(properties, PROP_EXT_VARIABLE_REF, variables);

      	// Passing a null list keeps this variable out of the related variables. It gets its own
      	// listener, which rebuilds all items instead of only reselecting.
      	IDAVariable extensionStringVar = getVariableFromProperty(properties, PROP_EXTENSION_STRING, null);
      	
      	m_DBTagVar = getVariableFromProperty(properties, PROP_DBTAG_VARIABLE_REF, variables);
	      if (null != extensionStringVar)
	      {
	         m_StringExtVar = extensionStringVar;
				IDANode node = extensionStringVar.read();
				extensionStrings = new String[node.getArrayLength()];
				for (int i = 0; i < node.getArrayLength(); i++) {
					extensionStrings[i] = getChildOfNode(node, i).getString();      
				}
	      }
	      
	      
	      // This unmodifiable list is the one set that createMainComponent adds the variable
	      // listener to and terminateControl removes it from.
	      m_relatedVariables = Collections.unmodifiableList(variables);

			// -------------------------- get configuration properties -------------------------------------
	      
    		m_Prefix = (String)properties.get(PROP_EXT_PREFIX);
    		m_Suffix = (String)properties.get(PROP_EXT_SUFFIX);
    		
    		m_DBTagPrefix = (String)properties.get(PROP_DBTAG_PREFIX);
    		m_DBTagSuffix = (String)properties.get(PROP_DBTAG_SUFFIX);

    		String useOnlySupCnt = (String)properties.get(PROP_EXTENSION_SUP_COUNTER);
    		// Only the exact, case-sensitive value "YES" enables the flag. An absent property
    		// leaves it false.
    		m_DBTagsOnlySuperordinateCounters = (useOnlySupCnt != null) && useOnlySupCnt.equals("YES");    		
    		    		
    		m_ErrMsg = (String)properties.get(PROP_ERR_MSG_MISSING_EXT);
    		    		    		
    		// resolve text references to text strings
    		if (m_ErrMsg != null)
    		{
	    		// The error message keeps the configured key when the lookup returns null. The
	    		// prefixes and suffixes below take the lookup result as is.
	    		String tmp = getContext().getResources().getText(m_ErrMsg);
	    		if (tmp != null)
	    		{
	    			m_ErrMsg = tmp;
	    		}
    		}
			if (null != m_Prefix) { 
				m_Prefix = getContext().getResources().getText(m_Prefix); 
			} 
			if (null != m_Suffix) { 
				m_Suffix  = getContext().getResources().getText(m_Suffix); 
			} 
			if (null != m_DBTagPrefix) { 
				m_DBTagPrefix = getContext().getResources().getText(m_DBTagPrefix); 
			} 
			if (null != m_DBTagSuffix) { 
				m_DBTagSuffix  = getContext().getResources().getText(m_DBTagSuffix); 
			} 
					
   		
			// --------------------------- check arguments  ---------------------------------------
			
			m_TypeOK = true;
			m_model = null;
			// Read once here with no listener, so later changes to the available DB tags do not
			// reach the model.
			IDAVariable availableDBTagsVar = getVariableFromProperty(properties, PROP_AVDBTAG_VARIABLE_REF, null);
			m_Prov = null;
			if (availableDBTagsVar != null)
			{
				m_Prov = DBTagProvider.createFromString(availableDBTagsVar.read().getString(), this);
			}
			try
			{
				// A DAException here means the variable types don't fit the model. It only sets
				// checkType to false, while DAExceptions from reading variables go to the outer
				// catch.
				m_model = new EnumStringModel(getContext().getResources(),m_EnumVar, m_ExtVar, m_StringVar, m_DBTagVar, extensionStrings,
	   		  		m_Prefix, m_Suffix, m_DBTagPrefix, m_DBTagSuffix, m_Prov, m_DBTagsOnlySuperordinateCounters);
			} 
			catch (DAException e)
			{
				// model could not be created: variable types don't fit
				m_TypeOK = false;
			}
			
		} catch (DAException e) {
			m_TypeOK = false;
			LOG.log(Level.SEVERE, e.getLocalizedMessage());
			e.printStackTrace();
		}
      
      // Reached even after the outer catch has logged a failure.
      super.initializeVariables();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected JComponent createMainComponent() 
   {
	   
	   // This method can run again for the existing combo box. In that case its items are replaced
	   // in place and the background first captured stays as the normal one.
	   if (m_Combo == null)
	   {
		   // create combo box
	   	m_Combo = new JComboBox();
	   	// Stored so setComboBoxValue can switch back from ERROR_COLOR.
	   	m_NormalBackGround = m_Combo.getBackground();
	   }
	   else
	   {
	   	m_Combo.removeActionListener(m_comboBoxActionListener);
	   	m_Combo.removeAllItems();
	   }
		
		Object [] comboBoxItems = m_model.getComboBoxItems();
		for (int i = 0; i < comboBoxItems.length; i++)
		{
			m_Combo.addItem(comboBoxItems[i]); 
		}
	
		 // create the listener
	   if (m_comboBoxActionListener == null)
	   {
	      m_comboBoxActionListener = new ComboBoxActionListener();
	   }
      // set initial value; the listener is attached after it, so restoring the selection does not save it
	   setComboBoxValue();
	   m_Combo.addActionListener(m_comboBoxActionListener);
      
      // add variable listener
      final DAVariableListener listener = getVariableListener();
      for (Iterator iterator = getRelatedVariables().iterator(); iterator.hasNext();) {
         IDAVariable relatedVar = (IDAVariable)iterator.next();
         relatedVar.addVariableListener(listener);
      }

      // add string ext listener
      if (m_StringExtVar != null)
      {
         m_StringExtVar.addVariableListener(m_StringExtVarListener);
      }
      return m_Combo;
   }

   /**
    * Wraps the result of {@link #getPrintValue()} into an XSL-FO table
    * and appends it to the StringBuffer.
    */
	public void buildPrintOutput(StringBuffer result, List rectangle)
	{
		// Three fixed columns of 49%, 2% and 49% fill 100%: an empty cell, an "=" cell, then the
		// selected label.
		result.append(
				"<fo:table table-layout=\"fixed\" width=\"100%\">" +
				"<fo:table-column column-width=\"49%\" />" + 
				"<fo:table-column column-width=\"2%\" />" +
				"<fo:table-column column-width=\"49%\" />" +
				"<fo:table-body>" + 
				"<fo:table-row>" + 
				"<fo:table-cell><fo:block></fo:block></fo:table-cell>" +
				"<fo:table-cell><fo:block>=</fo:block></fo:table-cell>" +
				"<fo:table-cell><fo:block>" + 
				getPrintValue() + 
				"</fo:block>" +
				"</fo:table-cell>" +
				"</fo:table-row>" +
				"</fo:table-body>" +
				"</fo:table>"
			);
	}
	
	
   /**
    * {@inheritDoc}
    */
   @Override
   protected JComponent createUnitComponent() { return null; }

   /**
    * 
    * {@inheritDoc}
    */
   public Collection getRelatedVariables() { return m_relatedVariables; }

   /**
    * 
    * {@inheritDoc}
    */
   @Override
   protected DAVariableListener getVariableListener() { return m_varListener; }

   protected String getPrintValue() {
      return m_model.getSelectedLabel();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean checkType() { return m_TypeOK; }

   /**
    * {@inheritDoc}
    */
   public Dimension getGridSize() { return GRID_SIZE; }
   
   /**
    * listener for variable changes.
    */
   private class VariableListener extends DAVariableListener 
   {
		/**
		 * Reacts to the enum, string, extension index and DB tag variables by reselecting only.
		 * The item list stays as it is.
		 */
		@Override
		public void valueChanged(IDAVariable variable, IDANode node) 
		{
			LOG.log(Level.INFO, "value changed");
			m_Combo.removeActionListener(m_comboBoxActionListener);
			try
			{
				setComboBoxValue();
			}
			finally
			{
				m_Combo.addActionListener(m_comboBoxActionListener);
			}
		}
   }
   
   private class StringExtChangedVarListener extends DAVariableListener 
   {
		@Override
		public void valueChanged(IDAVariable variable, IDANode node) 
		{  
			// The extension strings changed, so the items and the model must be rebuilt.
			updateStringExtVar();
		}
   }

   /**
    * Handles combo box changes.
    */
   private final class ComboBoxActionListener implements ActionListener {
      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformed(final ActionEvent evt) {
         // save the selected combo box item
         Object obj = m_Combo.getSelectedItem();
     		try
     		{
     			// Writes the chosen item back to the device variables. A failure is logged and the
     			// combo box keeps showing the new choice.
     			m_model.saveValue(obj);
     		}
     		catch(DAException e)
     		{
     			LOG.log(Level.SEVERE,"Could not save Variable because of: " + e.getMessage());
     			e.printStackTrace();
     		}
      }
   }
   
   /** Implementation of IPropertiesProvider interface
   * Method implementation required to get resource references linked with the control that can be resolved to text strings
   *
   * @param key The key to the text
   * @return Translated text contained in control resources
   */
  @Override
  public String getText(String key)
	{
	  String result = null;
	  
	  try
	  {
  		// Lookup order is the class resources, then the context resources, then the key itself.
  		// Any exception counts as not found.
  		result = RES.getString(key);
	  }
	  catch (Exception e)
	  {
	  }
	  if (result == null)
	  {
		  try
		  {
			  result = getContext().getResources().getText(key);
		  }
		  catch (Exception e)
		  {
		  }
	  }
	  return (result != null) ? result : key;
	}
  
  /** Implementation of IPropertiesProvider interface
   * Method implementation required to get resource references linked with the control that can be resolved to text strings
   *
   * @param key The key to the text
   * @param defaultText Default text
   * @return Translated text contained in control resources
   */
	@Override
	public String getText(String key, String defaultText)
	{
	  String result = null;
	  
	  try
	  {
  		result = RES.getString(key);
	  }
	  catch (Exception e)
	  {
	  }
	  if (result == null)
	  {
		  try
		  {
			  result = getContext().getResources().getText(key);
		  }
		  catch (Exception e)
		  {
		  }
	  }
	  // Same lookup order as getText(String), but the caller's default, which may be null,
	  // replaces the key as the last fallback.
	  return (result != null) ? result : defaultText;
	}

  /** Implementation of IPropertiesProvider interface
   * This control provides no images; always returns null.
   */
	@Override
	public Image getImage(String s)
	{
		return null;
	}
}
