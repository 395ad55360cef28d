/*
 * Models an enumerated parameter as a JDOM element whose Tp attribute is Enum, with DefVal and Val
 * attributes and one Constraint child per allowed choice. An instance is built either from a name,
 * values and choice list, or by reading back such an element, while the ParameterType base holds
 * the default, the actual value and the element.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class EnumType extends ParameterType {

	private static final String CHOICE = "Choice";

	/**
	 * Allowed choices in order; when built from an element, it holds the Val attribute of every
	 * child, whatever that child's Type.
	 */
	private Vector m_values;

	public EnumType(final String name, final String defaultValue, final String actualValue, final Vector values) {
		super(new Element(name), defaultValue, actualValue);
		m_values = values;
		m_element.setAttribute(TP, ENUMSTRING);
		m_element.setAttribute(DEFVAL, defaultValue);
		m_element.setAttribute(VAL, actualValue);

		Iterator it = values.iterator();
		while (it.hasNext()) {
			Element enumentry = new Element(CONSTRAINT);
			enumentry.setAttribute(TYPE, CHOICE);
			enumentry.setAttribute(VAL, (String) it.next());
			m_element.addContent(enumentry);
		}

	}

	public EnumType(final Element element) {
		super(element, element.getAttributeValue(DEFVAL), element.getAttributeValue(VAL));

		Iterator it = element.getChildren().iterator();
		m_values = new Vector();
		while (it.hasNext()) {
			Element enump = (Element) it.next();
			m_values.add(enump.getAttributeValue(VAL));
		}
	}

	/**
	 * Membership uses equals, so a choice matches only when its text is exactly the same,
	 * including case.
	 */
	public boolean verifyData() {
		return (m_values.contains(getActual()));
	}

	public boolean verifyAllData() {
		return (m_values.contains(getActual()) && m_values.contains(getDefault()));
	}

	public String[] getValuesAsStringArray() {

		int size = m_values.size();
		String[] strings = new String[size];
		for (int i = 0; i < size; i++) {
			strings[i] = (String) m_values.get(i);
		}
		return strings;
	}

	public void setValues(final Vector values) {
		m_values = values;
	}
}
