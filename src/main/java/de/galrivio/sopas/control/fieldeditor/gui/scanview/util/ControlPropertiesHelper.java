package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.utils.Assert;

/**
 * Static readers for control configuration properties. Every present value is cast to String.
 */
public class ControlPropertiesHelper {

    /**
     * Reads CID from configuration.
     * 
     * @param ctx
     *            the context
     * @param propertyName
     *            the name of the CID property
     * @param mandatory
     *            <code>true</code> if this is a mandatory and
     *            <code>false</code> if otional
     * @return the CID as <code>IDAVariable</code> or <code>null</code> if not
     *         provided
     */
    public static IDAVariable readVariableByProperty(IDAControlContext ctx, String propertyName,
                                                     boolean mandatory) {
        
        IDAVariable result = null;      
        Object value = null;
        
        // Here the property value is a variable name. If it is absent and optional, the method
        // returns null.
        value = ctx.getConfiguration().getProperties().get(propertyName);
        if (value != null) {
            result = ctx.getDevice().getVariable((String)value);
        } else if (mandatory){
            throw new NullPointerException("Can't read mandatory property " + propertyName);
        }
        
        return result;
    }
    
    /**
     * Reads CID from configuration.
     * 
     * @param ctx the context
     * @param propertyName the name of the CID property
     * @return the CID as <code>IDAVariable</code>
     * @throws NullPointerException if the given property is not provided
     */
    public static IDAVariable readVariableByProperty(IDAControlContext ctx, String propertyName) {
        // Uses the mandatory form, so a missing property throws NullPointerException and null is
        // never returned for that reason.
        return readVariableByProperty(ctx, propertyName, true);
    }
    
    /**
     * Reads a {@link IDAVariable} by name.
     * 
     * @param ctx the context 
     * @param name the CID name
     * @return the CID as <code>IDAVariable</code>
     */
    public static IDAVariable readVariableByName(IDAControlContext ctx, String name) {
        Object value = null;
        // Returns whatever getVariable yields. There is no availability check, unlike
        // readMethodByName.
        return ctx.getDevice().getVariable(name);
    }
    
    /**
     * Reads a {@link IDAMethod} by name.
     * 
     * @param ctx the context 
     * @param name the CID name
     * @return the CID as <code>IDAMethod</code>
     */
    public static IDAMethod readMethodByName(IDAControlContext ctx, String name) {
        Object value = null;
        
        IDAMethod method = ctx.getDevice().getMethod(name);
        // Fails through Assert.evalAssertion when the device has no method of that name.
        Assert.evalAssertion(method != null, "CID Methode " + name +" not available");
        
        return method;
    }
    
    /**
     * Reads parameter as an <code>int</code> property.
     * 
     * @param ctx the context 
     * @param propertyName  the name of the CID property
     * @param mandatory <code>true</code> if this is a mandatory and
     *            <code>false</code> if otional
     * @param defaultValue the default value to use if none is given
     * @return the parameter or the default value if non is given
     * @throws NullPointerException
     *             if mandatory but not configured
     */
    public static int readIntProperty(IDAControlContext ctx, String propertyName,
                                      boolean mandatory, int defaultValue) {
        
        int result = defaultValue;      
        Object value = null;
        
        value = ctx.getConfiguration().getProperties().get(propertyName);
        if (value != null) {
            // The default applies only when the property is absent. Malformed text such as "1.5"
            // throws NumberFormatException.
            result = Integer.parseInt((String)value);
        } else if (mandatory){
            throw new NullPointerException("Can't read mandatory property " + propertyName);
        }
        
        return result;
        
    }
    
    /**
     * Reads parameter as a mandatory <code>int</code> property.
     * 
     * @param ctx the context
     * @param propertyName the name of the CID property
     * @return the parameter property as an <code>int</code> value
     */
    public static int readIntProperty(IDAControlContext ctx, String propertyName) {
        // The default of 0 is never returned, because absence throws.
        return readIntProperty(ctx, propertyName, true, 0);
    }
    
    /**
     * Reads parameter as a <code>double</code> property.
     * 
     * @param ctx
     *            the context
     * @param propertyName
     *            the name of the CID property
     * @param mandatory
     *            tells if the property is mandatory. {@code True} causes an
     *            {@code NullPointerException} if the property is not set 
     * @param defaultValue the default value to use if none is given
     * @return the values property
     * @throws NullPointerException 
     *             if mandatory but not configured
     */
    public static double readFloatProperty(IDAControlContext ctx, String propertyName,
                                           boolean mandatory, double defaultValue) {
        
        double result = defaultValue;      
        Object value = null;
        
        value = ctx.getConfiguration().getProperties().get(propertyName);
        if (value != null) {
            // Accepts forms such as "1.5" or "1e3". Unparsable text throws NumberFormatException
            // rather than falling back to the default.
            result = Double.parseDouble((String)value);
        } else if (mandatory){
            throw new NullPointerException("Can't read mandatory property " + propertyName);
        }
        
        return result;
    }
    
    /**
     * Reads parameter as a <code>double</code> property.
     * 
     * @param ctx
     *            the context
     * @param propertyName
     *            the name of the CID property
     * @return the value of the CID property
     */
    public static double readFloatProperty(IDAControlContext ctx, String propertyName) {
        // The float literal widens to double. As a mandatory default it is never returned.
        return readFloatProperty(ctx, propertyName, true, 0.00f);
    }
    
    /**
     * Reads parameter as a <code>bool</code> property.
     * 
     * @param ctx the context
     * @param propertyName the name of the CID property
     * @return the parameter property as an <code>bool</code> value
     * @throws NullPointerException
     *             if mandatory but not configured
     */
    public static boolean readBooleanProperty(IDAControlContext ctx, String propertyName) {
        return readBooleanProperty(ctx, propertyName, true, false);
    }
  
    /**
     * Reads parameter as a <code>bool</code> property.
     * 
     * @param ctx the context 
     * @param propertyName  the name of the CID property
     * @param mandatory <code>true</code> if this is a mandatory and
     *            <code>false</code> if otional
     * @param defaultValue the default value to use if none is given
     * @return the parameter or the default value if non is given
     */
    public static boolean readBooleanProperty(IDAControlContext ctx, String propertyName,
                                      boolean mandatory, boolean defaultValue) {
        
        boolean result = defaultValue;      
        Object value = null;
        
        value = ctx.getConfiguration().getProperties().get(propertyName);
        if (value != null) {
            // Text such as "yes" or "1" yields false. The default is used only when the property
            // is absent.
            result = Boolean.parseBoolean((String)value);
        } else if (mandatory){
            throw new NullPointerException("Can't read mandatory property " + propertyName);
        }
        
        return result;
    }
    
    /**
     * Reads parameter as a <code>String</code> property.
     * 
     * @param ctx the context
     * @param propertyName the name of the CID property
     * @return the parameter property as a <code>String</code> value
     * @throws NullPointerException
     *             if mandatory but not configured
     */
    public static String readStringProperty(IDAControlContext ctx, String propertyName) {
        // The null default is unreachable, because the mandatory flag throws first.
        return readStringProperty(ctx, propertyName, true, null);
    }
    
    /**
     * Reads parameter as a <code>String</code> property.
     * 
     * @param ctx
     *            the context
     * @param propertyName
     *            the name of the CID property
     * @param mandatory
     *            <code>true</code> if this is a mandatory and
     *            <code>false</code> if otional
     * @param defaultValue
     *            the default value to use if none is given
     * @return the parameter or the default value if non is given
     */
    public static String readStringProperty(IDAControlContext ctx, String propertyName,
                                            boolean mandatory, String defaultValue) {

        String result = defaultValue;
        Object value = null;

        value = ctx.getConfiguration().getProperties().get(propertyName);
        if (value != null) {
            // A present empty string is returned as is, not replaced by the default.
            result = (String)value;
        } else if (mandatory) {
            throw new NullPointerException("Can't read mandatory property " + propertyName);
        }

        return result;
    }

    
}
