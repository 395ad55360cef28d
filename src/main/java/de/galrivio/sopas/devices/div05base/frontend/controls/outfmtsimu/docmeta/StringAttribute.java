/*
 * Attribute for free text, declared as CDATA, whose value may contain only printable ASCII with no
 * spaces.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta;

import org.xml.sax.SAXParseException;

public class StringAttribute extends Attribute {
    public StringAttribute(String name, boolean required) {
        super(name, required);
    }

    public Type getType() {
        return Type.STRING;
    }

    public String toDTD() {
        return getName() + " CDATA " + (isRequired() ? "#REQUIRED" : "#IMPLIED");
    }

    public void checkContentValid(String content) throws SAXParseException {
        final int len = content.length();
        for (int i=0; i < len; i++) {
            final char ch = content.charAt(i);
            // Rejects space, control characters and anything from 0x7F up, so "a b" fails with
            // 0x20. An empty string passes, while null throws NullPointerException from length().
            if ((ch >= 0 && ch <= 0x20) || ch >= 0x7F) {
                throw new SAXParseException(getName() + ": String has invalid content character 0x" + Integer.toHexString(ch).toUpperCase(), "", "", 0, 0);
            }
        }
    }

    public String createPrototypeValue() {
        return "12345";
    }
}
