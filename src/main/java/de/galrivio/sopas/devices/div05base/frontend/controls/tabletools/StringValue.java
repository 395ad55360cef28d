/*
 * Holds a SOPAS string parameter addressed by a Locator, caching its text in value_ for the
 * table's string renderer and editor. The value is read from the device at construction and by
 * readValueFromParameter, and written either right away in setValue when saveImmediate is set or
 * later by saveValueToParameter. An optional named device condition controls whether the cell may
 * be edited; its listener updates editable_ and refreshes the table.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import javax.swing.JTable;

public class StringValue implements IParameterGetter
{
    private Locator locator_;
    /**
     * Taken from the node's string attributes; it stays 0 when that lookup fails.
     */
    private int maxLength_ = 0;
    private String value_ = "";

    private boolean saveImmediate_ = true;

    private IDACondition cond_ = null;
    private DAConditionListener lst_ = null;
    private boolean editable_ = true;

    public StringValue (Locator loc, boolean saveImmediate, IDADevice device, IDAControlContext context)
        throws Exception
    {
        saveImmediate_ = saveImmediate;

        if (loc == null)
            throw new IllegalArgumentException ("Parameters cannot be null! (loc, enumItems)");

        locator_ = loc;

        if (!(loc.getValue() instanceof String))
            throw new IllegalArgumentException ("Parameter is not a SOPAS string!");

        IDANode def = null;
        maxLength_ = 0;
        try {
            def = VariableReadWriteConverter.GetChild(
                                                        locator_.getParameter().read(), 
                                                        locator_.getLocation());

            maxLength_ = def.getStringAttributes().getMaxLength(); 
        } catch (Exception ex) {}

        try {
            value_ = (String)locator_.getValue();
        } catch (Exception ex) {}

        String condName = locator_.getConditionName();

        if ((condName != null) && (condName.length() > 0))
            try {
                cond_ = device.getCondition(condName);
            } catch (Exception ex) {
                cond_ = null;
            }

        // editable_ is true without a condition; with one, it starts from the condition's current
        // state.
        if (cond_ != null) {
            lst_ = new DAConditionListener() {
                public void stateChanged(IDACondition condition, boolean state) {
                    // Hiding and re-showing the table forces it to repaint, so the renderer shows
                    // the new editable state.
                    editable_ = state;
                    JTable tab = locator_.getTable();
                    tab.setVisible (false);
                    tab.setVisible (true);
                }
            };

            cond_.addConditionListener(lst_);

            editable_ = cond_.getState();
        }
    }


    /**
     * Must be called to detach the condition listener; the table model does so in terminate.
     */
    public void cleanup() {
        if (cond_ != null)
            cond_.removeConditionListener(lst_);
    }

    public boolean isEditable() {
        return editable_;
    }

    public String getValue() throws Exception {
        return value_;
    }

    public void setValue(String cell) throws Exception {
        value_ = cell;

        if (saveImmediate_) {
            locator_.setValue(cell);
        }
    }

    public int getMinLength() {
        return 0;
    }

    public int getMaxLength() {
        return maxLength_;
    }

    public IDAVariable getParameter () {
        return locator_.getParameter ();
    }

    /**
     * Returns true only when the text changed; if the read fails, value_ is kept and the result is
     * false.
     */
    public boolean readValueFromParameter () {
        String oldValue = value_;

        try {
            value_ = (String)locator_.getValue();
        } catch (Exception e) {}

        return !oldValue.equals(value_);
    }

    /**
     * A checked failure is wrapped in a RuntimeException, which is the type that saveAllValues
     * collects.
     */
    public void saveValueToParameter () {
        try {
            locator_.setValue(value_);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies only from another StringValue; any other type is ignored, as is a failed write.
     */
    public void setTo (IParameterGetter other) {
        if (other instanceof StringValue)
            try {
                setValue (((StringValue)other).getValue ());
            } catch (Exception ex) {}
    }

    public String getUnitLabel() {
        return null;
    }
}
