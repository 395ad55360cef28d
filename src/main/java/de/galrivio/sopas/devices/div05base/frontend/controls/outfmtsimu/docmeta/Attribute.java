/*
 * Abstract base for attribute descriptors. Each subclass reports a Type token, renders its own DTD
 * attribute declaration and a sample value, and may override checkContentValid to reject bad text.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta;

import org.xml.sax.SAXParseException;

public abstract class Attribute {
    private String m_Name;
    private boolean m_Required;

    public Attribute(String name, boolean required) {
        m_Name = name;
        m_Required = required;
    }

    public String getName() {
        return m_Name;
    }

    public boolean isRequired() {
        return m_Required;
    }

    public abstract Type getType();
    public abstract String toDTD();
    public abstract String createPrototypeValue();

    /**
     * The default accepts any content; subclasses that need numeric or character checks override
     * it.
     */
    public void checkContentValid(String content) throws SAXParseException {
    }

    /**
     * These tokens are compared by reference, and the private constructor limits them to these
     * four instances.
     */
    public static class Type {
        public static Type STRING = new Type();
        public static Type INTEGER = new Type();
        public static Type FLOATING = new Type();
        public static Type ENUMERATION = new Type();

        private Type() {
        }
    }
}
