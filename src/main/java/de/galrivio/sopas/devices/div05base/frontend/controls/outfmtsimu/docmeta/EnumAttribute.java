/*
 * Attribute limited to a fixed list of choices and declared in the DTD as an enumerated type. It
 * copies its choice array both in and out, so callers cannot change the stored list.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta;

public class EnumAttribute extends Attribute {
    private String[] m_Enum;

    public EnumAttribute(String name, boolean required, String[] sEnum) {
        super(name, required);
        m_Enum = new String[sEnum.length];
        System.arraycopy(sEnum, 0, m_Enum, 0, sEnum.length);
    }

    public Type getType() {
        return Type.ENUMERATION;
    }

    public String[] getEnum() {
        String[] copy = new String[m_Enum.length];
        System.arraycopy(m_Enum, 0, copy, 0, m_Enum.length);
        return copy;
    }

    /**
     * For a name d with choices a and b this builds "d (a | b) #REQUIRED", or ends with #IMPLIED
     * when the attribute is optional.
     */
    public String toDTD() {
        StringBuffer buf = new StringBuffer(1024);
        buf.append(getName());
        buf.append(" (");
        final int numEnum = m_Enum.length;
        boolean first = true;
        for (int i=0; i < numEnum; i++) {
            if (!first) {
                buf.append(" | ");
            }
            buf.append(m_Enum[i]);
            first = false;
        }
        buf.append(") ");
        if (isRequired()) {
            buf.append("#REQUIRED");
        } else {
            buf.append("#IMPLIED");
        }
        return buf.toString();
    }

    /**
     * Uses the first choice, so the list must hold at least one entry.
     */
    public String createPrototypeValue() {
        return m_Enum[0];
    }
}
