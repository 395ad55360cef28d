/*
 * Bridges string-valued control properties to device variables: each key is translated through a
 * fixed table into a variable name, and that variable's node is formatted to text or parsed from
 * text. Reads format the node recursively. Writes read the node first, overwrite its values from
 * the text, then write it back. Listener registration wraps each control listener in a variable
 * listener and keeps the pair in a shared list, so that removal can detach it again.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.utils.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
* Maps between {@link IControlProperties} style property handling and control id's.
*/
public final class CIDStoredProperties implements IControlProperties {

    private final IDADevice m_device;
    
    /**
     * Six keys from IControlProperties mapped to variable names; a key not in this table yields
     * null here.
     */
    private static final Map<String, String> CID_MAPPING;
    /**
     * Joins array elements when formatting and serves as the split regex when parsing, so two
     * adjacent spaces yield an empty token.
     */
    private static final String DELIMITER = " ";

    /**
     * Holds one record per addPropertyListener call; removePropertyListener scans this list to
     * find the variable listeners to detach.
     */
    private final ArrayList<ListenerRecord> m_propertyListeners = 
                                                 new ArrayList<ListenerRecord>();


    static {
        // simple key-CID mapping/translation:
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KEY_CHECKED_FIELD, "aCheckedField");
        map.put(KEY_EDIT_MODE, "eEditMode");
        map.put(KEY_FIELD_COLOR, "aFieldColor");
        map.put(KEY_READ_ONLY, "bReadOnly");
        map.put(KEY_SELECTED_FIELD_NUM, "uiSelectedFieldNum");
        map.put(KEY_SELECTED_FIELD_IDX, "uiSelectedFieldIdx");
        
        CID_MAPPING = Collections.unmodifiableMap(map);
    }
    
    private IDAVariable lookupVariable(String key) {
        return m_device.getVariable(CID_MAPPING.get(key));
    }

    public CIDStoredProperties(IDADevice dev) {
        m_device = dev;
    }

    public String getProperty(String key) {
        IDAVariable vr = lookupVariable(key);
        try {
            return getProperty(vr.read());
        } catch (DAException e) {
            // Device read errors are rethrown unchecked, wrapping the DAException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Formats one node as text; arrays recurse into their children, so nested arrays flatten into
     * one space-separated string.
     */
    private String getProperty(IDANode node) throws DAException {
        final String retVal;
        if (node.isArray()) {
            StringBuffer sb = new StringBuffer();
            Iterator<IDANode> iter = node.getChildren().iterator();
            while (iter.hasNext()) {
                // The separator goes only before elements after the first: children 3 and 7 give
                // "3 7", and an empty array gives "".
                if (sb.length() > 0)
                    sb.append(DELIMITER);
                sb.append(getProperty(iter.next()));
            }
            retVal = sb.toString();
        } else if (node.isNumber()) {
            retVal = node.getNumber().toString();
        } else if (node.isBoolean()) {
            retVal = Boolean.toString(node.getBoolean());
        } else if (node.isChoice()) {
            retVal = node.getChoice().getLabel();
        } else if (node.isString()) {
            retVal = node.getString();
        } else {
            throw new IllegalArgumentException("Unsupported type.");
        }
        
        return retVal;
    }

    public void setProperty(String key, String value) {
        IDAVariable vr = lookupVariable(key);
        try {
            // The node is read first so that its type, array shape and number subclass guide
            // parsing; the whole node is then written back.
            IDANode node = vr.read();
            setProperty(node, value);
            vr.write(node);
        } catch (DAException e) {
            throw new IllegalArgumentException(e);
        }

    }

    private void setProperty(IDANode node, String value)
        throws DAException {
        if (node.isArray()) {
            // delimiter tokenized enumeration
            String[] vals = value.length() == 0 ? new String[0] : value.split(DELIMITER);
            // An empty value gives no tokens, so "" counts as length 0.
            int actLength = vals.length;
            // A fixed-length array needs exactly one token per element. A variable array may not
            // exceed its maximum and is resized to the token count before its children are
            // fetched.
            if (node.getArrayAttributes().isFixedLength()) {
                Assert.evalAssertion(node.getArrayLength() == actLength,
                                     "Invalid array length");
            }
            else {
                Assert.evalAssertion(node.getArrayAttributes().getMaxLength() >= actLength,
                                     "Invalid array length");
                node.setArrayLength((actLength));
            }

            // With "1 2 3", actLength is 3 and children 0 to 2 each parse one token recursively.
            IDANode[] children = (IDANode[])node.getChildren().toArray(new IDANode[actLength]);
            for (int idx = 0; idx < actLength; idx++) {
                setProperty(children[idx], vals[idx]);
            }
        } else if (node.isNumber()) {
            // The parsed value keeps the subclass of the stored value, e.g. a Short node given
            // "12" gets Short 12; non-numeric text throws NumberFormatException.
            Number n = node.getNumber();
            if (n instanceof Byte) {
                node.setNumber(new Byte(value));
            } else if (n instanceof Short) {
                node.setNumber(new Short(value));
            } else if (n instanceof Integer) {
                node.setNumber((new Integer(value)));
            } else if (n instanceof Long) {
                node.setNumber((new Long(value)));
            } else if (n instanceof Float) {
                node.setNumber((new Float(value)));
            } else if (n instanceof Double) {
                node.setNumber((new Double(value)));
            } else {
                throw new IllegalArgumentException("Unknown Number subclass: "
                                                   + n.getClass());
            }

        } else if (node.isBoolean()) {
            // Any text other than "true", in any letter case, sets false.
            node.setBoolean(Boolean.parseBoolean(value));
        } else if (node.isChoice()) {
            node.setChoice(node.getChoiceAttributes().getEnum().getChoice(value));
        } else if (node.isString()) {
            node.setString(value);
        } else {
            throw new IllegalArgumentException("Unsupported type.");
        }
    }

    /**
     * On every change of the variable, the listener receives the key and a freshly formatted value
     * read via getProperty, not the changed node.
     */
    public void addPropertyListener(final String key, final IControlPropertyListener listener) {

        final IDAVariable vr = lookupVariable(key);
        
        final DAVariableListener vrl = new DAVariableListener() {
            
            public void valueChanged(IDAVariable variable, IDANode changedNode) {
                listener.propertyChanged(key, CIDStoredProperties.this.getProperty(key));
            }
        };
        vr.addVariableListener(vrl);
        ListenerRecord record = new ListenerRecord(key, listener, vrl);
        m_propertyListeners.add(record);
    }

    /**
     * Detaches every record holding this same listener instance, across all its keys; removing
     * through the iterator keeps the scan valid.
     */
    public void removePropertyListener(IControlPropertyListener listener) {
        Iterator<ListenerRecord> iter = m_propertyListeners.iterator();
        while (iter.hasNext()) {
            ListenerRecord act = iter.next();
            if (act.getControlPropertyListener() == listener) {
                IDAVariable var = lookupVariable(act.getKey());
                var.removeVariableListener(act.getVariableListener());
                
                iter.remove();
            }
        }
    }
    
    /**
     * Pairs a key and control listener with the variable listener made for them, because that
     * wrapper is needed again to unregister it.
     */
    private final static class ListenerRecord {
        private final String m_key;
        private final IControlPropertyListener m_controlPropertyListener;
        private final DAVariableListener m_variableListener;
        
        ListenerRecord(String key, IControlPropertyListener controlPropertyListener, DAVariableListener variableListener)  {
            m_key = key;
            m_controlPropertyListener = controlPropertyListener;
            m_variableListener = variableListener;
        }

        public String getKey() {
            return m_key;
        }

        public IControlPropertyListener getControlPropertyListener() {
            return m_controlPropertyListener;
        }

        public DAVariableListener getVariableListener() {
            return m_variableListener;
        }
    }
}
