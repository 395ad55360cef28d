/*
 * Attribute declared as CDATA in the DTD, whose value must parse as a Java int; checkContentValid
 * does that check.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta;

import org.xml.sax.SAXParseException;

public class IntAttribute extends Attribute {
    public IntAttribute(String name, boolean required) {
        super(name, required);
    }

    public Type getType() {
        return Type.INTEGER;
    }

    public String toDTD() {
        return getName() + " CDATA " + (isRequired() ? "#REQUIRED" : "#IMPLIED");
    }

    public void checkContentValid(String content) throws SAXParseException {
        // Rejects decimals like "1.0", empty text and values outside int range such as
        // "2147483648". A leading sign is allowed, and any exception becomes a SAXParseException.
        try {
            Integer.parseInt(content);
        }
        catch (Exception e) {
            throw new SAXParseException("Attribute " + getName() + " : Invalid content \"" + content + '"', "", "", 0, 0);
        }
    }

    public String createPrototypeValue() {
        return "0";
    }
}
