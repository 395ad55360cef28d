/*
 * Abstract base for device parameters that pairs a default and an actual value string with the
 * JDOM element describing them. Subclasses write type-specific attributes and Constraint children
 * into the element and implement two checks: verifyData for the actual value, and verifyAllData
 * for the actual and default values together. The static codes and typeFromString map the Tp text
 * to an integer kind.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import org.jdom.Element;

public abstract class ParameterType {

	public static final int SCALAR = 0;
	public static final int ENUM = 1;
	public static final int STRING = 2;

	protected static final String VAL = "Val";
	protected static final String DEFVAL = "DefVal";
	protected static final String TYPE = "Type";
	protected static final String TP = "Tp";

	protected static final String SCALARSTRING = "Scalar";
	protected static final String ENUMSTRING = "Enum";
	protected static final String STRINGSTRING = "String";
	protected static final String CONSTRAINT = "Constraint";

	private String m_default;
	private String m_actual;
	protected Element m_element;

	public ParameterType(final Element element, final String def, final String act) {
		m_element = element;
		m_default = def;
		m_actual = act;
	}

	/**
	 * Compares only the default and actual values, not the element or constraints, so instances of
	 * different subclasses with equal values compare equal.
	 */
	public boolean equals(final Object o) {
		boolean ret = false;
		if (o instanceof ParameterType) {
			ParameterType pt = (ParameterType) o;
			if (m_default.equals(pt.m_default) && m_actual.equals(pt.m_actual)) {
				ret = true;
			}
		}
		return ret;
	}

	public void setDefault(final String def) {
		m_default = def;
	}

	/**
	 * Also rewrites the element's Val attribute, so the element stays in step with the field.
	 */
	public void setActual(final String act) {
		m_actual = act;
		m_element.setAttribute(VAL, m_actual);
	}

	public String getDefault() {
		return m_default;
	}

	public String getActual() {
		return m_actual;
	}

	public abstract boolean verifyData();

	public abstract boolean verifyAllData();

	/**
	 * Matching ignores case: "enum" gives ENUM (1), and unrecognised text gives -1.
	 */
	public static int typeFromString(final String str) {
		int ret = -1;
		if (str.equalsIgnoreCase(SCALARSTRING))
			ret = SCALAR;
		else if (str.equalsIgnoreCase(ENUMSTRING))
			ret = ENUM;
		else if (str.equalsIgnoreCase(STRINGSTRING))
			ret = STRING;
		return ret;
	}

	public Element getElement() {
		return m_element;
	}

}
