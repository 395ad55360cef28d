/* Stand-in for the host program's API: a value tree of the stand-in device (see StandInDevice). */
package de.galrivio.sopas.device.api;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * A node typed by the description element that declares it: number, bool, string, choice,
 * struct or array (README, "Device description format").
 */
public class StandInNode implements IDANode {
	private static final Element BYTE = new Element("number").setAttribute("type", "byte");

	private final Element m_def;
	private final String m_name;
	/** Number, Boolean, String, or the Integer value of a choice. */
	private Object m_value;
	/** Struct members or array elements. */
	private List<IDANode> m_children;

	private StandInNode(Element def, String name) {
		m_def = def;
		m_name = name;
	}

	/** The tree that a VALUE element of the description declares. */
	public static StandInNode parse(Element def) {
		return parse(def, def.getAttributeValue("name"));
	}

	private static StandInNode parse(Element def, String name) {
		StandInNode n = new StandInNode(def, name);
		String kind = def.getName();
		if (kind.equals("struct") || kind.equals("array")) {
			n.m_children = new ArrayList<IDANode>();
			if (n.isByteArray())
				for (byte b : def.getAttributeValue("text", "").getBytes(StandardCharsets.UTF_8))
					n.m_children.add(new StandInNode(BYTE, String.valueOf(n.m_children.size())).with(b));
			else
				for (Object o : def.getChildren().subList(0, n.startLength()))
					n.m_children.add(parse((Element) o, kind.equals("array") ? String.valueOf(n.m_children.size())
							: ((Element) o).getAttributeValue("name")));
		}
		else {
			String v = def.getAttributeValue("value", def.getAttributeValue("default"));
			n.m_value = kind.equals("number") ? n.number(v == null ? "0" : v) : kind.equals("bool") ? Boolean.valueOf(v)
					: kind.equals("choice") ? Integer.valueOf(v == null ? "0" : v) : v == null ? "" : v;
		}
		return n;
	}

	private StandInNode with(Object value) {
		m_value = value;
		return this;
	}

	public StandInNode copy() {
		StandInNode n = new StandInNode(m_def, m_name).with(m_value);
		if (m_children != null) {
			n.m_children = new ArrayList<IDANode>();
			for (IDANode c : m_children)
				n.m_children.add(((StandInNode) c).copy());
		}
		return n;
	}

	/** Takes the values of other, a tree of the same shape; the types and attributes stay this tree's. */
	StandInNode assign(StandInNode other) {
		if (m_children == null)
			m_value = isNumber() ? number(other.m_value.toString()) : other.m_value;
		else {
			if (isArray())
				setArrayLength(other.m_children.size());
			for (int i = 0; i < m_children.size(); i++)
				((StandInNode) m_children.get(i)).assign((StandInNode) other.m_children.get(i));
		}
		return this;
	}

	String kind() {
		return m_def.getName();
	}

	/** The value as the condition classes read it: leaves boxed, choices as numbers, structs as maps, arrays as lists. */
	Object conditionValue() {
		if (isChoice())
			return number(m_value.toString());
		if (m_children == null)
			return m_value;
		if (isArray()) {
			List<Object> l = new ArrayList<Object>();
			for (IDANode c : m_children)
				l.add(((StandInNode) c).conditionValue());
			return l;
		}
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (IDANode c : m_children)
			m.put(c.getName(), ((StandInNode) c).conditionValue());
		return m;
	}

	/** The declared elements a fresh value holds: the array's size attribute, else all. */
	private int startLength() {
		return Integer.parseInt(m_def.getAttributeValue("size", String.valueOf(m_def.getChildren().size())));
	}

	private boolean isByteArray() {
		return "byte".equals(m_def.getAttributeValue("type"));
	}

	private String type() {
		return m_def.getAttributeValue("type", "int");
	}

	private Number number(String s) {
		BigDecimal d = new BigDecimal(s);
		switch (type()) {
		case "byte": return d.byteValue();
		case "short": return d.shortValue();
		case "long": return d.longValue();
		case "float": return d.floatValue();
		case "double": return d.doubleValue();
		default: return d.intValue();
		}
	}

	/** The min or max attribute, else the bound of the number type. */
	private Number limit(String attr, boolean max) {
		String v = m_def.getAttributeValue(attr);
		if (v != null)
			return number(v);
		switch (type()) {
		case "byte": return max ? Byte.MAX_VALUE : Byte.MIN_VALUE;
		case "short": return max ? Short.MAX_VALUE : Short.MIN_VALUE;
		case "long": return max ? Long.MAX_VALUE : Long.MIN_VALUE;
		case "float": return max ? Float.MAX_VALUE : -Float.MAX_VALUE;
		case "double": return max ? Double.MAX_VALUE : -Double.MAX_VALUE;
		default: return max ? Integer.MAX_VALUE : Integer.MIN_VALUE;
		}
	}

	private void need(String kind) {
		if (!kind().equals(kind))
			throw new DAInvalidTypeException("a " + kind() + " node is no " + kind);
	}

	public IDANode getChild(String path) {
		StandInNode n = this;
		for (String p : path.split("/")) {
			if (p.isEmpty())
				continue;
			IDANode c = null;
			if (n.m_children != null)
				for (IDANode m : n.m_children)
					if (p.equals(m.getName()))
						c = m;
			if (c == null)
				throw new DAInvalidPathException("no child " + path);
			n = (StandInNode) c;
		}
		return n;
	}

	public List<IDANode> getChildren() {
		if (m_children == null)
			throw new DAInvalidTypeException("a " + kind() + " node has no children");
		return Collections.unmodifiableList(m_children);
	}

	public String getName() {
		return m_name;
	}

	public Object getValue() {
		if (!isBasicType())
			throw new DAInvalidTypeException("a " + kind() + " node has no single value");
		return isChoice() ? getChoice() : m_value;
	}

	public void setValue(Object value) {
		if (isChoice())
			m_value = value instanceof IDAChoice ? ((IDAChoice) value).getValue() : ((Number) value).intValue();
		else if (isNumber())
			setNumber((Number) value);
		else if (isBoolean())
			setBoolean((Boolean) value);
		else
			setString((String) value);
	}

	public boolean isNumber() {
		return kind().equals("number");
	}

	public boolean isBoolean() {
		return kind().equals("bool");
	}

	public boolean isString() {
		return kind().equals("string");
	}

	public boolean isChoice() {
		return kind().equals("choice");
	}

	public boolean isStruct() {
		return kind().equals("struct");
	}

	public boolean isArray() {
		return kind().equals("array");
	}

	public boolean isBasicType() {
		return m_children == null;
	}

	public Number getNumber() {
		need("number");
		return (Number) m_value;
	}

	/** On a choice node: selects the choice of that value. */
	public void setNumber(Number value) {
		if (isChoice()) {
			if (getChoiceAttributes().getEnum().getChoice(value.intValue()) == null)
				throw new DAInvalidValueException(value + " is no choice of " + m_name);
			m_value = value.intValue();
			return;
		}
		need("number");
		BigDecimal d = new BigDecimal(value.toString());
		if (d.compareTo(new BigDecimal(limit("min", false).toString())) < 0
				|| d.compareTo(new BigDecimal(limit("max", true).toString())) > 0)
			throw new DAInvalidValueException(value + " is out of range " + limit("min", false) + ".." + limit("max", true));
		m_value = number(value.toString());
	}

	public boolean getBoolean() {
		need("bool");
		return (Boolean) m_value;
	}

	public void setBoolean(boolean value) {
		need("bool");
		m_value = value;
	}

	public String getString() {
		need("string");
		return (String) m_value;
	}

	public void setString(String value) {
		need("string");
		if (value.length() > getStringAttributes().getMaxLength())
			throw new DAInvalidValueException("\"" + value + "\" is longer than " + getStringAttributes().getMaxLength());
		m_value = value;
	}

	public IDAChoice getChoice() {
		int v = (Integer) m_value;
		IDAChoice c = getChoiceAttributes().getEnum().getChoice(v);
		return c != null ? c : new Choice(v, String.valueOf(v));
	}

	public void setChoice(IDAChoice choice) {
		need("choice");
		m_value = choice.getValue();
	}

	public int getArrayLength() {
		need("array");
		return m_children.size();
	}

	public void setArrayLength(int length) {
		if (length > getArrayAttributes().getMaxLength())
			throw new DAInvalidValueException("array length " + length + " exceeds " + getArrayAttributes().getMaxLength());
		while (m_children.size() > length)
			m_children.remove(m_children.size() - 1);
		Element template = isByteArray() ? BYTE : m_def.getChildren().isEmpty() ? null : (Element) m_def.getChildren().get(0);
		if (template == null && m_children.size() < length)
			throw new DAInvalidTypeException("the array declares no element");
		while (m_children.size() < length)
			m_children.add(isByteArray() ? new StandInNode(BYTE, String.valueOf(m_children.size())).with((byte) 0)
					: parse(template, String.valueOf(m_children.size())));
	}

	public IDANumberAttributes getNumberAttributes() {
		need("number");
		return new IDANumberAttributes() {
			public Number getMinValue() {
				return limit("min", false);
			}

			public Number getMaxValue() {
				return limit("max", true);
			}

			public Number getDefaultValue() {
				return number(m_def.getAttributeValue("default", "0"));
			}
		};
	}

	public IDABooleanAttributes getBooleanAttributes() {
		need("bool");
		return () -> Boolean.parseBoolean(m_def.getAttributeValue("default"));
	}

	public IDAStringAttributes getStringAttributes() {
		need("string");
		return new IDAStringAttributes() {
			public int getMaxLength() {
				return Integer.parseInt(m_def.getAttributeValue("length", String.valueOf(Integer.MAX_VALUE)));
			}

			public String getDefaultValue() {
				return m_def.getAttributeValue("default", "");
			}
		};
	}

	public IDAChoiceAttributes getChoiceAttributes() {
		need("choice");
		return new IDAChoiceAttributes() {
			public IDAEnum getEnum() {
				return new IDAEnum() {
					public IDAChoice getChoice(int value) {
						for (IDAChoice c : getChoices())
							if (c.getValue() == value)
								return c;
						return null;
					}

					public IDAChoice getChoice(String label) {
						for (IDAChoice c : getChoices())
							if (c.getLabel().equals(label))
								return c;
						return null;
					}

					public IDAChoice[] getChoices() {
						List<IDAChoice> l = new ArrayList<IDAChoice>();
						for (Object o : m_def.getChildren("item"))
							l.add(new Choice(Integer.parseInt(((Element) o).getAttributeValue("value")),
									((Element) o).getAttributeValue("label")));
						return l.toArray(new IDAChoice[0]);
					}
				};
			}

			public IDAChoice getDefaultValue() {
				int v = Integer.parseInt(m_def.getAttributeValue("default", "0"));
				IDAChoice c = getEnum().getChoice(v);
				return c != null ? c : new Choice(v, String.valueOf(v));
			}
		};
	}

	/**
	 * A variable length array carries length="max"; without it the declared elements fix the length.
	 * size="n" starts it with the first n declared elements.
	 */
	public IDAArrayAttributes getArrayAttributes() {
		need("array");
		int declared = isByteArray() ? m_def.getAttributeValue("text", "").getBytes(StandardCharsets.UTF_8).length
				: m_def.getChildren().size();
		int start = isByteArray() ? declared : startLength();
		String max = m_def.getAttributeValue("length");
		return new IDAArrayAttributes() {
			public int getMaxLength() {
				return max == null ? declared : Integer.parseInt(max);
			}

			public int getDefaultLength() {
				return start;
			}

			public boolean isFixedLength() {
				return max == null;
			}
		};
	}

	public String toString() {
		if (m_children == null)
			return String.valueOf(m_value);
		StringBuilder b = new StringBuilder(isArray() ? "[" : "{");
		for (IDANode c : m_children)
			b.append(b.length() > 1 ? ", " : "").append(isArray() ? "" : c.getName() + "=").append(c);
		return b.append(isArray() ? "]" : "}").toString();
	}

	private static final class Choice implements IDAChoice {
		private final int m_value;
		private final String m_label;

		Choice(int value, String label) {
			m_value = value;
			m_label = label;
		}

		public int getValue() {
			return m_value;
		}

		public String getLabel() {
			return m_label;
		}

		public boolean equals(Object o) {
			return o instanceof IDAChoice && ((IDAChoice) o).getValue() == m_value;
		}

		public int hashCode() {
			return m_value;
		}

		public String toString() {
			return m_label;
		}
	}
}
