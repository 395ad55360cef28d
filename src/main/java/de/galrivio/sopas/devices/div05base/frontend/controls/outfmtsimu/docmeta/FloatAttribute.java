/*
 * Attribute declared as plain CDATA in the DTD, whose value must also parse as a Java float;
 * checkContentValid does that check.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta;

import org.xml.sax.SAXParseException;

public class FloatAttribute extends Attribute {
    public FloatAttribute(String name, boolean required) {
        super(name, required);
    }

    public Type getType() {
        return Type.FLOATING;
    }

    public String toDTD() {
        return getName() + " CDATA " + (isRequired() ? "#REQUIRED" : "#IMPLIED");
    }

    public void checkContentValid(String content) throws SAXParseException {
        // Float.parseFloat also accepts forms such as "1e3", "NaN" or surrounding whitespace. Any
        // exception, including one for null, is turned into a SAXParseException.
        try {
            Float.parseFloat(content);
        }
        catch (Exception e) {
            throw new SAXParseException("Attribute " + getName() + " : Invalid content \"" + content + '"', "", "", 0, 0);
        }
    }

    public String createPrototypeValue() {
        return "0.0";
    }
}
