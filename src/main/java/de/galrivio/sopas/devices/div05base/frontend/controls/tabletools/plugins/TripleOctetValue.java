/*
 * Holds one triple octet parameter as three bytes, taken from a struct parameter whose map fields
 * have names ending in A, B and C. The constructor and readValueFromParameter read the map through
 * the Locator and assign each field by the last letter of its name. setValue and
 * saveValueToParameter build a map with the same keys and write it back through the Locator. If
 * the locator names a device condition, a listener keeps editable_ in step with its state and
 * forces a table redraw; cleanup removes that listener. The editor and renderer read the bytes
 * with getValue, and the editor stores edits with setValue.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.plugins;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IParameterGetter;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.Locator;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JTable;

/**
 * Specific parameterlogic for triple octet parameter values.
 */
public class TripleOctetValue implements IParameterGetter
{
    /**
     * The locator to make everything work.
     */
    private Locator             locator_    = null;
    
    /**
     * Handover values.
     */
    private byte                b1_ = 0;
    private byte                b2_ = 0;
    private byte                b3_ = 0;
    
    /**
     * Names of the struct fields for the first, second and third byte, kept so that writes use the
     * same keys as reads.
     */
    String                      key1_;
    String                      key2_;
    String                      key3_;

    /**
     * The device condition.
     */
    private IDACondition        cond_ = null;
    
    /**
     * The device condition listener.
     */
    private DAConditionListener lst_ = null;
    
    /**
     * Parameter editable/no?
     */
    private boolean             editable_ = true;
    
    
    /**
     * CTOR.
     * @param loc   The locator for this parameter.
     */
    public TripleOctetValue(
            Locator loc, 
            boolean saveImmediate, 
            IDADevice dev, 
            IDAControlContext context) throws Exception
    {
        super();
        
        if ((loc == null) || (dev == null))
            throw new IllegalArgumentException("Parameters cannot be null! (loc, enumItems)");
        
        locator_ = loc;
        
        // The locator value must be a HashMap here, keyed by field name.
        HashMap hm = (HashMap) locator_.getValue();
        
        Iterator it = hm.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            // Keys are classified by their last character only. Other keys are ignored, and a
            // later key with the same ending replaces an earlier one.
            if (key.endsWith("A"))
                key1_ = key;
            else if (key.endsWith("B"))
                key2_ = key;
            else if (key.endsWith("C"))
                key3_ = key;
        }
        
        if (key1_ == null || key2_ == null || key3_ == null)
            throw new RuntimeException("Illegal Tripleoctet value!");
        
        // byteValue keeps the low 8 bits, so 200 becomes byte -56.
        b1_ = ((Number)hm.get(key1_)).byteValue();
        b2_ = ((Number)hm.get(key2_)).byteValue();
        b3_ = ((Number)hm.get(key3_)).byteValue();
        
        // Check for released conditions of this parameter.
        String condName = locator_.getConditionName();

        if ((condName != null) && (condName.length()>0))
        {
            try
            {
                // A condition that cannot be fetched is treated as none, so the value stays
                // editable.
                cond_ = dev.getCondition(condName);
            }
            catch (Exception ex)
            {
                cond_ = null;
            }
        }
        if (cond_ != null)
        {
            lst_ = new DAConditionListener()
            {
                public void stateChanged(IDACondition condition, boolean newState)
                {
                    editable_ = newState;
                    // Trigger table redraw with some trick to see the modified value.
                    //
                    JTable tbl = locator_.getTable();
                    // Hiding and then showing the table makes it redraw, so the changed editable
                    // state becomes visible.
                    tbl.setVisible(false);
                    tbl.setVisible(true);
                }
            };
                
            cond_.addConditionListener(lst_);
            // The initial state is taken after the listener is registered.
            editable_ = cond_.getState();
        }
    }
    
    
    /* (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IParameterGetter#cleanup()
     */
    public void cleanup()
    {
        // Removes the listener added in the constructor; when there is no condition, nothing was
        // registered.
        if (cond_ != null)
            cond_.removeConditionListener(lst_);
    }
    
    
    /**
     * Editable?
     * @return True/false.
     */
    public boolean isEditable()
    {
        return editable_;
    }
    
    
    public byte [] getValue() throws Exception
    {
        // A new array is built on each call, so callers can change it without affecting the stored
        // bytes.
        return new byte[] { b1_, b2_, b3_ };
    }
    

    public void setValue(byte [] newValue) throws Exception
    {
        // newValue needs at least three elements. The bytes are stored and written through the
        // locator at once.
        b1_ = newValue[0];
        b2_ = newValue[1];
        b3_ = newValue[2];

        HashMap hm = new HashMap();
        // The sign is kept when widening, so byte -56 is put in the map as Short -56, not 200.
        hm.put(key1_, new Short((short)b1_));
        hm.put(key2_, new Short((short)b2_));
        hm.put(key3_, new Short((short)b3_));
        locator_.setValue(hm);        
    }
    
    
    /**
     * Returns the corresponding device parameter.
     * @return The param.
     */
    public IDAVariable getParameter()
    {
        return locator_.getParameter();
    }
    
    
    /**
     * Returns the name of the unit. Always null for triple octet values.
     * @return The name.
     */
    public String getUnitLabel()
    {
        return null;
    }

    
    
    /* (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IParameterGetter#readValueFromParameter()
     */
    public boolean readValueFromParameter()
    {
        // The old bytes are kept so the method can report whether the re-read changed anything.
        byte o1 = b1_;
        byte o2 = b2_;
        byte o3 = b3_;
        
        try 
        {
            HashMap hm = (HashMap) locator_.getValue();
            
            Iterator it = hm.keySet().iterator();
            while (it.hasNext())
            {
                String key = (String) it.next();
                if (key.endsWith("A"))
                    key1_ = key;
                else if (key.endsWith("B"))
                    key2_ = key;
                else if (key.endsWith("C"))
                    key3_ = key;
            }
            
            // Keys found on an earlier read stay set, so this fails only if a key was never seen.
            if (key1_ == null || key2_ == null || key3_ == null)
                throw new RuntimeException("Illegal Tripleoctet value!");
            
            b1_ = ((Number)hm.get(key1_)).byteValue();
            b2_ = ((Number)hm.get(key2_)).byteValue();
            b3_ = ((Number)hm.get(key3_)).byteValue();
        } 
        catch (Exception e) 
        {
            // Any read or cast failure is rethrown unchecked, since this method declares no
            // checked exceptions.
            throw new RuntimeException(e);
        }
        
        // true means at least one byte differs from its value before the read.
        if ( o1 != b1_ || o2 != b2_ || o3 != b3_ )
            return true;
        else
            return false;
    }


    /* (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IParameterGetter#saveValueToParameter()
     */
    public void saveValueToParameter()
    {
        // A write error is passed on to the caller.
        try {
            // Writes the current bytes without re-reading them, using the same map layout as
            // setValue.
            HashMap hm = new HashMap();
            hm.put(key1_, new Short((short)b1_));
            hm.put(key2_, new Short((short)b2_));
            hm.put(key3_, new Short((short)b3_));
            locator_.setValue(hm);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }        
    }


    /* (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IParameterGetter#setTo(de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IParameterGetter)
     */
    public void setTo(IParameterGetter source)
    {
        // A source of another type is ignored, and any failure while copying is swallowed.
        if ( !(source instanceof TripleOctetValue) )
            return;
        
        try {
            TripleOctetValue newVal = (TripleOctetValue)source;
            // Goes through setValue, so copying also writes through the locator at once.
            setValue( newVal.getValue() );
        } catch (Exception e) {
        }
    }
}
