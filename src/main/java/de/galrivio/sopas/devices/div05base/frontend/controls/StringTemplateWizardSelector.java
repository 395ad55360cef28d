/*
 * Binds a combo box of predefined string templates to one device string variable, so choosing an
 * entry writes that template to the device. initializeVariables reads the configuration, builds
 * the descriptor array from KEY_TEMPLATES, appends one "user defined" entry seeded with the
 * variable's current string, and registers the listener. initializeControl relies on that state:
 * it fills the combo in array order, wires selection to saveValue, syncs the selection from the
 * device and then optionally writes an opening template. Device changes arrive through
 * valueChanged, which raises m_DontSave so that its own selection change is not written back.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Allows easy parameterization of sensors using a user control which includes a combo box of
 * string templates.
 *  
 */
public class StringTemplateWizardSelector extends NonDefaultUserControlBase
{
    /** Developers define the connection to string variable containing various string templates. */
    public final static String KEY_STRINGTEMPLATE = "KEY_STRINGTEMPLATE";

    /** Developer specifies a list of templates which are to shown in the combo box */
    public final static String KEY_TEMPLATES = "KEY_TEMPLATES";

    /** Developer specifies the 'user defined' entry which appears as the last item in the combo */
    public final static String KEY_USERDEFINED = "KEY_USERDEFINED";
    
    /** developer specifies string template which has to be set on opening the control */ 
    public final static String KEY_OPENING_STRINGTEMPLAZE = "KEY_OPENING_STRINGTEMPLATE";
    
    /** User can switch on caption box on the left */
    public final static String KEY_HAS_LABEL = "KEY_HAS_LABEL";
    
    /**
     * The bound variable; every save reads its node, replaces the string and writes the same node
     * back.
     */
    private IDAVariable m_vStringTemplate;

    /**
     * Unmodifiable list of the variables the listener is attached to, so terminateVariables can
     * detach it from exactly the same set.
     */
    private List m_lAllVariables;
    
    /**
     * Descriptors in combo order, so a combo index is also an array index; the last element is the
     * user-defined entry, whose template changes at run time.
     */
    private TemplateDescriptor[] m_Desciptors = new TemplateDescriptor[0];

    /**
     * Raised while valueChanged selects an item, so the resulting action event does not trigger a
     * write back to the device.
     */
    private boolean m_DontSave = false;

    /**
     * The 10 pixel horizontal gap separates the optional caption (WEST) from the combo (CENTER).
     */
    private JPanel m_Panel = new JPanel(new BorderLayout(10,0));

    private JComboBox m_ComboBox;
    
    /**
     * One instance is kept, so removeVariableListener gets the same object that was added.
     */
    private final DAVariableListener m_varListener = new VariableListener();
    
    private IDAResources m_Resources = null;
    
    /**
     * When non-null, written to the variable at the end of initializeControl.
     */
    private String m_OpeningStringTemplate = null;
    
    /**
     * Set only when KEY_HAS_LABEL is exactly "YES", case-sensitive.
     */
    private boolean m_HasLabel = false;

    /**
     * Standard constructor.
     *  
     */
    public StringTemplateWizardSelector()
    {
        super();
        m_ComboBox = new JComboBox();
        // The renderer shows the descriptor's icon and caption instead of its toString().
        m_ComboBox.setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
            {
                JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);
                lbl.setHorizontalAlignment(SwingConstants.LEFT);
                lbl.setVerticalAlignment(SwingConstants.CENTER);
                
                // Any other value keeps the default rendering.
                if (value instanceof TemplateDescriptor)
                {
                    TemplateDescriptor descriptor = (TemplateDescriptor) value;
                    lbl.setIcon(descriptor.icon);
                    lbl.setText(descriptor.text);
                }
                return lbl;
            }
        });
        // The dropdown shows at most five rows before it scrolls.
        m_ComboBox.setMaximumRowCount(5);
        m_ComboBox.getEditor().getEditorComponent().setBackground(Color.GREEN);
        m_Panel.add(m_ComboBox, BorderLayout.CENTER);
    }

    /** @see DADefaultControl#getComponent() */
    public JComponent getComponent()
    {
        return m_Panel;
    }

    /**
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.NonDefaultUserControlBase#checkType()
     */
    protected boolean checkType()
    {
        // Accepts every variable type.
        return true;
    }
    


    /**
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.NonDefaultUserControlBase#getVariableListener()
     */
    protected DAVariableListener getVariableListener()
    {
        return m_varListener;
    }

    /** @see NonDefaultUserControlBase#initializeVariables() */
    protected void initializeVariables()
    {
        super.initializeVariables();
        
        // Must be set before interpretTemplates and interpretUserDefined, which resolve caption
        // keys and images through it.
        m_Resources = getContext().getResources();

        String strValue;

        // Get properties.
        Map props = getContext().getConfiguration().getProperties();
        
        // Collect variables.
        List lVariables = new ArrayList();
        // The variable is added to lVariables only when KEY_STRINGTEMPLATE is configured.
        m_vStringTemplate = getVariableFromProperty(props, KEY_STRINGTEMPLATE, lVariables);
        m_lAllVariables = Collections.unmodifiableList(lVariables);

        
        // Read template properties
        
        strValue = (String) props.get(KEY_TEMPLATES);
        if (strValue == null)
        {
            throw new IllegalArgumentException("KEY_TEMPLATE must be specified by developer!");
        }
        // Must run before interpretUserDefined, which appends to m_Desciptors and uses its length
        // as the new entry's index.
        interpretTemplates(strValue);
        
        strValue = (String) props.get(KEY_USERDEFINED);
        if (strValue == null)
        {
            throw new IllegalArgumentException(KEY_USERDEFINED + " must be specified by developer!");
        }
        String strTemp = null;
        try
        {
            // The device's current string becomes the initial template of the user-defined entry.
            strTemp = m_vStringTemplate.read().getString();
        }
        catch (DAException e)
        {
            // A read failure is rethrown unchecked, which aborts initialization.
            throw new RuntimeException(e);
        }
        interpretUserDefined(strValue, strTemp);
        
        // add listener.
        Iterator itVars = m_lAllVariables.iterator();
        while (itVars.hasNext())
        {
            IDAVariable var = (IDAVariable) itVars.next();
            // From here on, device changes reach valueChanged.
            var.addVariableListener(m_varListener);
        }
        
        // Any value other than "YES", or no value at all, leaves the caption hidden.
        if ((strValue = (String)props.get(KEY_HAS_LABEL)) != null)
        {
            if (strValue.equals("YES"))
            {
                m_HasLabel = true;
            }
        }
        
        // StringTemplate to be set on opening control?
        m_OpeningStringTemplate = (String)props.get(KEY_OPENING_STRINGTEMPLAZE);
        
    }
    
    /**
     * Reads a series of templates from the configuration. Syntax of this configuration is:
     * <br>
     * desc0,icon0,template0;desc1,icon1,template1;...
     * 
     * @param strTemplates the template definitions
     */
    private void interpretTemplates(String strTemplates)
    {
        // Counts only non-empty entries, so it equals the descriptor's position in the array.
        int index = 0;
        List lTemplates = new ArrayList();
        // StringTokenizer drops empty tokens, and entries that are blank after trim are skipped
        // below, so "A,a,t1;;B,b,t2" yields indices 0 and 1.
        StringTokenizer st = new StringTokenizer(strTemplates, ";");
        while (st.hasMoreTokens())
        {
            String entry = st.nextToken().trim();
            int len = entry.length();
            
            if (len > 0)
            {
                int iComma1 = 0;
                int iComma2 = 0;
                while (iComma1 < len && entry.charAt(iComma1) != ',') iComma1++;
                String strText = entry.substring(0, iComma1);
                if (strText.length() == 0)
                    throw new IllegalArgumentException("Text ressource string not allowed to be empty");
                
                iComma1++;
                iComma2 = iComma1;
                while (iComma2 < len && entry.charAt(iComma2) != ',') iComma2++;
                String strImage = entry.substring(iComma1, iComma2);
                if (strImage.length() == 0)
                    throw new IllegalArgumentException("Image ressource string not allowed to be empty");

                // The template is everything after the second comma and may contain commas itself:
                // "Cap,ico,x=1,y=2" gives text "Cap", image "ico" and template "x=1,y=2".
                iComma2++;
                String strTemplate = entry.substring(iComma2);
                
                String strNlsText = m_Resources.getText(strText);
                java.awt.Image awtImage = m_Resources.getImage(strImage);

                // Both the caption key and the image key must resolve, or configuration fails.
                if (strNlsText == null || awtImage == null)
                    throw new IllegalArgumentException("Cannot find string- or image resource specified. (" + strText + "," + strImage + ")");
                
                TemplateDescriptor intDesc = new TemplateDescriptor();
                intDesc.index = index;
                intDesc.icon = new ImageIcon(awtImage);
                intDesc.text = strNlsText;
                intDesc.strTemp = strTemplate;
                
                lTemplates.add(intDesc);
                
                index++;
            }
        }
        // The list is copied into an array of exactly the counted size.
        m_Desciptors = (TemplateDescriptor[])lTemplates.toArray(new TemplateDescriptor[index]);
    }

    /**
     * Reads "userdefined" NLS entry from resource.
     * 
     * @param strDefinition
     */
    private void interpretUserDefined(String strDefinition, String strFirstStringTemplate)
    {
        // Only the first non-empty entry is used; the loop stops once searching is false and
        // ignores any later entries.
        StringTokenizer st = new StringTokenizer(strDefinition, ";");
        boolean searching = true;
        while (st.hasMoreTokens() && searching)
        {
            String entry = st.nextToken().trim();
            int len = entry.length();
            
            if (len > 0)
            {
                int iComma1 = 0;
                while (iComma1 < len && entry.charAt(iComma1) != ',') iComma1++;
                String strText = entry.substring(0, iComma1);
                if (strText.length() == 0)
                    throw new IllegalArgumentException("Error in KEY_USERDEFINED syntax.");
                
                iComma1++;
                // The image key is everything after the first comma, so "UserDef,icoUser" gives
                // text "UserDef" and image "icoUser".
                String strImage = entry.substring(iComma1, entry.length() );
                if (strImage.length() == 0)
                    throw new IllegalArgumentException("Error in KEY_USERDEFINED syntax.");
                
                String strNlsText = m_Resources.getText(strText);
                if (strNlsText == null)
                {
                    throw new IllegalArgumentException("Resource for " + strText + " does not exist.");
                }
                java.awt.Image awtImage = m_Resources.getImage(strImage);
                if (awtImage == null)
                {
                    throw new IllegalArgumentException("Resource for " + strImage + " does not exist.");
                }
                
                ImageIcon imgIcon = new ImageIcon(awtImage);
                
                TemplateDescriptor intDesc = new TemplateDescriptor();
                // Its index equals the number of regular templates, which makes it the last combo
                // item.
                intDesc.index = m_Desciptors.length;
                intDesc.icon = imgIcon;
                intDesc.text = strNlsText;
                // Holds the device's string at start-up; valueChanged later overwrites it whenever
                // the device value matches no other entry.
                intDesc.strTemp = strFirstStringTemplate;
                
                // Copies the array into one that is one element longer, with the new entry placed
                // last.
                TemplateDescriptor[] array = new TemplateDescriptor[m_Desciptors.length + 1];
                System.arraycopy(m_Desciptors, 0, array, 0, m_Desciptors.length);
                array[m_Desciptors.length] = intDesc;
                
                m_Desciptors = array;
                searching = false;
            }
        }
        // Reached when the definition has no non-empty entry.
        if (searching)
        {
            throw new IllegalArgumentException("Something is wrong with KEY_USERDEFINED syntax.");
        }
    }

    /** @see NonDefaultUserControlBase#initializeControl() */
    protected void initializeControl()
    {
        super.initializeControl();

        // Items go in array order, because saveValue maps getSelectedIndex() straight into
        // m_Desciptors.
        for (int i = 0, len = m_Desciptors.length; i < len; ++i)
        {
            m_ComboBox.addItem(m_Desciptors[i]);
        }
        
        // The listener is added only after filling, so the selection made when the first item is
        // added fires no write to the device.
        m_ComboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                saveValue();
            }
        });

        // The label is always created, but it is shown only when KEY_HAS_LABEL asked for it.
        JComponent label = createLabelComponent();
        if (label != null && m_HasLabel)
        {
            m_Panel.add(label, BorderLayout.WEST);
        }

        // Initial sync from the device; both arguments may be null because valueChanged ignores
        // them and reads the variable itself.
        valueChanged(null, null);

        // The combo is not updated here; it follows the new value only through a later
        // valueChanged call.
        if (m_OpeningStringTemplate != null)
        {
            try
            {
                String strTemp = m_OpeningStringTemplate;
                IDANode nodeString = m_vStringTemplate.read();
                nodeString.setString(strTemp);
                m_vStringTemplate.write(nodeString);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /** @see NonDefaultUserControlBase#terminateVariables() */
    protected void terminateVariables()
    {
        // remove all registered listeners.
        Iterator it = m_lAllVariables.iterator();
        // Detaches the same listener instance from the same list that initializeVariables used,
        // before the base class tears down.
        while (it.hasNext())
        {
            IDAVariable var = (IDAVariable) it.next();
            var.removeVariableListener(m_varListener);
        }
        super.terminateVariables();
    }

    /** @see NonDefaultUserControlBase#terminateControl() */
    protected void terminateControl()
    {
        super.terminateControl();
    }
    
    /**
     * Saves the changed value to the hardware.
     *  
     */
    private void saveValue()
    {
        // Skipped while valueChanged is changing the selection.
        if (m_DontSave == false)
        {
            try
            {
                // Choosing the user-defined entry writes back its remembered string. If the device
                // held "foo" and the user picks template 0, t0 is written; picking user-defined
                // again writes "foo".
                String strTemp = m_Desciptors[m_ComboBox.getSelectedIndex()].strTemp;
                // Read-modify-write: the current node is fetched, its string replaced, and the
                // node written.
                IDANode nodeString = m_vStringTemplate.read();
                nodeString.setString(strTemp);
                m_vStringTemplate.write(nodeString);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Updates the frontend values from the current value of m_vStringTemplate.
     * 
     * @param var
     * @param value
     */
    private void valueChanged(IDAVariable var, IDANode value)
    {
        // Must be raised before setSelectedIndex, which fires the combo's action listener; the
        // finally block lowers it again even when an exception occurs.
        m_DontSave = true;
        try
        {
            // The listener's variable and value arguments are ignored; the current string is read
            // fresh.
            String strActualValue = m_vStringTemplate.read().getString();
            int iIdx = -1;
            // The first match wins, so a duplicated template string always selects the earlier
            // entry.
            for (int i=0; i < m_Desciptors.length && iIdx == -1; i++)
            {
                if (m_Desciptors[i].strTemp.equals(strActualValue))
                {
                    iIdx = i;
                }
            }
            if (iIdx != -1)
            {
                m_ComboBox.setSelectedIndex(iIdx);
            }
            else
            {
                // With templates "t0" and "t1" and a device value "custom", index 2 (user-defined)
                // is selected and its strTemp becomes "custom".
                m_ComboBox.setSelectedIndex(m_Desciptors.length - 1);
                m_Desciptors[m_Desciptors.length - 1].strTemp = strActualValue;
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            m_DontSave = false;
        }
    }

    /**
     * Holds information about each item in the combo box.
     * 
     *  
     */
    private static class TemplateDescriptor
    {
        /** The index of the item in the combobox	 */
        public int index;

        /** The (internationalized) caption of the item in the combobox. */
        public String text;

        /** The icon for this item */
        public ImageIcon icon;
        
        /* String template to be set on parameter board */
        public String strTemp;
    }

    /** Variable listener class */
    private class VariableListener extends DAVariableListener
    {
        public void valueChanged(IDAVariable variable, IDANode value)
        {
            // Delegates to the outer method that syncs the combo from the device.
            StringTemplateWizardSelector.this.valueChanged(variable, value);
        }
    }
}
