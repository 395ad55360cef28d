/*
 * Text parameter limited by a maximum length stored as a decimal string; the element carries Tp
 * String and a Constraint child typed MxLn.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import org.jdom.Element;

public class StringType extends ParameterType {

	public static final String MXLN = "MxLn";

	private String m_maxLength;

	public StringType(final String name, final String defaultValue, final String actualValue, final String maxlength) {
		super(new Element(name), defaultValue, actualValue);
		m_maxLength = maxlength;
		m_element.setAttribute(TP, STRINGSTRING);
		m_element.setAttribute(DEFVAL, defaultValue);
		m_element.setAttribute(VAL, actualValue);
		Element maxlen = new Element(CONSTRAINT);
		maxlen.setAttribute(TYPE, MXLN);
		maxlen.setAttribute(VAL, maxlength);
		m_element.addContent(maxlen);
	}

	public StringType(final Element e) {
		super(e, e.getAttributeValue(DEFVAL), e.getAttributeValue(VAL));

		// Only the first Constraint child is read, and its Val is taken only when that child's
		// Type is MxLn.
		Element maxlen = e.getChild(CONSTRAINT);
		if (maxlen.getAttributeValue(TYPE).equals(MXLN)) {
			m_maxLength = maxlen.getAttributeValue(VAL);
		}
	}

	public boolean verifyData() {
		// Counts characters: with a limit of "8", "sensor01" (8 characters) passes and "sensor001"
		// fails.
		return (getActual().length() <= Integer.parseInt(m_maxLength));
	}

	public boolean verifyAllData() {
		try {
			int ml = Integer.parseInt(m_maxLength);
			// Both the actual and the default value must fit, and limit text that is not an
			// integer gives false.
			return (getActual().length() <= ml) && (getDefault().length() <= ml);
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	public String getMaxLength() {
		return m_maxLength;
	}

	public void setMaxLength(final String max) {
		m_maxLength = max;
	}
}
