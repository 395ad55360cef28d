/*
 * Numeric parameter with an inclusive minimum and maximum, both kept as strings; the element
 * carries Tp Scalar plus Constraint children typed Min and Max. Values are parsed as float only
 * when checked, so text that fails to parse makes either check return false instead of throwing.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.util.Iterator;

import org.jdom.Element;

public class ScalarType extends ParameterType {

	public static final String MIN = "Min";
	public static final String MAX = "Max";

	/**
	 * Null when built from an element that has no Min constraint child.
	 */
	private String m_minimum;
	private String m_maximum;

	public ScalarType(final String name, final String defaultValue, final String actualValue, final String min,
			final String max) {
		super(new Element(name), defaultValue, actualValue);
		m_minimum = min;
		m_maximum = max;
		m_element.setAttribute(TP, SCALARSTRING);
		m_element.setAttribute(DEFVAL, defaultValue);
		m_element.setAttribute(VAL, actualValue);

		Element minelem = new Element(CONSTRAINT);
		minelem.setAttribute(TYPE, MIN);
		minelem.setAttribute(VAL, min);
		m_element.addContent(minelem);

		Element maxelem = new Element(CONSTRAINT);
		maxelem.setAttribute(TYPE, MAX);
		maxelem.setAttribute(VAL, max);
		m_element.addContent(maxelem);
	}

	public ScalarType(final Element element) {
		super(element, element.getAttributeValue(DEFVAL), element.getAttributeValue(VAL));

		Iterator it = element.getChildren().iterator();
		// Children whose Type is neither Min nor Max are ignored, and a later Min or Max child
		// overrides an earlier one.
		while (it.hasNext()) {
			Element constr = (Element) it.next();
			if (constr.getAttributeValue(TYPE).equals(MIN)) {
				m_minimum = constr.getAttributeValue(VAL);
			} else if (constr.getAttributeValue(TYPE).equals(MAX)) {
				m_maximum = constr.getAttributeValue(VAL);
			}
		}
	}

	public boolean verifyData() {
		try {
			float test = Float.parseFloat(getActual());
			float min = Float.parseFloat(m_minimum);
			float max = Float.parseFloat(m_maximum);
			// Both bounds are inclusive: with min "0" and max "10", an actual value of "10" passes
			// and "10.5" fails.
			return ((min <= test) && (test <= max));
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	public boolean verifyAllData() {
		try {
			float test = Float.parseFloat(getActual());
			float def = Float.parseFloat(getDefault());
			float min = Float.parseFloat(m_minimum);
			float max = Float.parseFloat(m_maximum);
			// The default must also fall within the same bounds.
			return ((min <= test) && (test <= max) && (min <= def) && (def <= max));
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	public void setMin(final String min) {
		m_minimum = min;
	}

	public String getMin() {
		return m_minimum;
	}

	public void setMax(final String max) {
		m_maximum = max;
	}

	public String getMax() {
		return m_maximum;
	}

}
