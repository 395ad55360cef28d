/*
 * Turns the elements of an output format model into text lines for a stimulator, laid out like
 * device log lines. createStimuliStringsFromModel reads the model as XML from a ModelInputStream,
 * parses it with DOM and keeps the element children of the root. It sorts them by their
 * atIncrement attribute, then formats triggers and codes while carrying the latest conveyor speed
 * forward. The last increment and a running time column are fields shared with
 * createPostStimuliIncrementCommand, which continues from the last stimulus when it is called
 * after the list is built.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Formats the elements of the output format model into stimuli strings for the device's
 * stimulator, sorted by their increment. A stimulus has the layout of the device's log lines
 * (the ones {@link LogLineParser} reads), so an exported stimuli file can be imported again.
 */
public class StimuliFormatter {

	private static final Logger LOG = Logger.getLogger(StimuliFormatter.class.getName());

	/** Increments one post stimuli increment command advances. */
	public static final int INCREMENTS_PER_COMMAND = 100;

	/** Milliseconds between two stimuli, used for the time column. */
	private static final int TIME_STEP = 50;

	/** The increment of the last formatted stimulus. */
	private int m_LastIncrement = 0;

	/** The time column of the last formatted stimulus. */
	private int m_Time = 0;

	/**
	 * Creates the stimuli strings of all elements in the model, sorted by increment.
	 * A model that is no valid XML, and an element with an unknown code type, give no stimuli.
	 *
	 * @param model The output format model.
	 * @return A modifiable list of stimuli strings.
	 */
	public List createStimuliStringsFromModel(IModel model) {
		// Both counters restart at 0 on every call. The time column of each list therefore begins
		// at 0, and a later post increment command continues from this list only.
		List ret = new ArrayList();
		m_LastIncrement = 0;
		m_Time = 0;
		List elements = new ArrayList();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			// External general entities are not expanded. A parser that rejects this feature
			// throws here, and the catch below then treats the model like invalid XML.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(new DTDEntityResolver());
			// Only direct children of the root element are used. Text nodes, such as the
			// whitespace between elements, are dropped by the instanceof check.
			NodeList nodes = builder.parse(new ModelInputStream(model)).getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node n = nodes.item(i);
				if (n instanceof Element) {
					elements.add(n);
				}
			}
		}
		catch (Exception e) {
			LOG.log(Level.WARNING, "The output format model is no valid XML: " + e.getMessage());
			return ret;
		}
		// stable sort by increment, the same order XMLTextModel sorts its lines in; a speed change
		// goes before the other elements at its increment
		Collections.sort(elements, new Comparator() {
			public int compare(Object o1, Object o2) {
				// An element without a numeric atIncrement sorts as increment 0. The tie breaker
				// gives 0 to a speed element and 1 to any other.
				int d = IncrementTools.CompareIncrements(getInt((Element)o2, "atIncrement"), getInt((Element)o1, "atIncrement"));
				return d != 0 ? d : speedFirst((Element)o1) - speedFirst((Element)o2);
			}
		});
		// Stimuli sorted before the first ConveyorSpeed element are written with speed 0.
		int speed = 0;
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element)elements.get(i);
			String name = e.getTagName();
			int incr = getInt(e, "atIncrement");
			try {
				if (name.equals("ConveyorSpeed")) {
					// the speed goes with each following stimulus
					speed = getInt(e, "speed");
					// A speed element produces no line and does not advance the time column.
					continue;
				}
				String s;
				if (name.equals("TriggerOn") || name.equals("TriggerOff")) {
					s = formatTrigger(e, name.equals("TriggerOn"), incr, speed);
				}
				else if (name.equals("Code1D") || name.equals("Code2D")) {
					s = formatCode(e, name.equals("Code1D"), incr, speed);
				}
				else {
					// Elements with any other tag name are skipped without advancing the increment
					// or the time.
					continue;
				}
				// These three steps run only when formatting succeeded. A code with an unknown
				// type throws before them, so a skipped element leaves no gap in the time column;
				// three stimuli get times 0, 50 and 100.
				ret.add(s);
				m_LastIncrement = incr;
				m_Time += TIME_STEP;
			}
			catch (CodeIDToReadableConverter.NotFoundException ex) {
				LOG.log(Level.WARNING, "Unknown code type \"" + e.getAttribute("type") + "\", element skipped.");
			}
		}
		return ret;
	}

	/**
	 * Creates a command that advances the stimulator by {@link #INCREMENTS_PER_COMMAND} increments
	 * after the last stimulus (the increment wraps at 65535).
	 *
	 * @return The increment command.
	 */
	public String createPostStimuliIncrementCommand() {
		// Example: after a last stimulus at increment 65500 this gives (65500 + 100) % 65536 = 64,
		// and each further call adds another 100. The command's time column uses the value from
		// before it is increased.
		m_LastIncrement = (m_LastIncrement + INCREMENTS_PER_COMMAND) % 65536;
		String s = head(m_LastIncrement) + " Increments: " + INCREMENTS_PER_COMMAND;
		m_Time += TIME_STEP;
		return s;
	}

	/** The columns up to 24: time, ",Incr:" at 12 and the increment. */
	private String head(int incr) {
		// Example: time 50 and increment 300 give ten spaces, then "50,Incr:   300,", 25
		// characters in all. Longer numbers widen the fields and shift every following column,
		// since the format does not truncate.
		return String.format("%12d,Incr:%6d,", m_Time, incr);
	}

	/**
	 * IncAtOrigin repeats the element's atIncrement from the head. A missing objID is written as
	 * 0.
	 */
	private String formatTrigger(Element e, boolean on, int incr, int speed) {
		// "TriggerCtrl" at column 47
		return pad(head(incr), 47) + "TriggerCtrl, OBJECT, " + (on ? "BEGIN" : "END")
			+ ", IncAtOrigin: " + incr + ", ConSpeed: " + speed + ", ObjID: " + getInt(e, "objID") + ",";
	}

	private String formatCode(Element e, boolean is1D, int incr, int speed) throws CodeIDToReadableConverter.NotFoundException {
		// "PropDispCode" at column 46, the message name at column 75
		StringBuilder b = new StringBuilder(pad(head(incr), 46));
		b.append("PropDispCode,");
		// pad only appends spaces. With a 25-character head, "PropDispCode," runs from 46 to 59,
		// so 16 spaces follow it; text already 75 characters or longer is left unchanged.
		b.replace(0, b.length(), pad(b.toString(), 75));
		b.append(is1D ? "MSG_SLV_RD_RES_1D" : "MSG_SLV_RD_RES_2D");
		b.append(", ConSpeed: ").append(speed);
		b.append(", ON: ").append(getInt(e, "objID"));
		b.append(", DN: ").append(getInt(e, "deviceID"));
		b.append(", IN: ").append(incr);
		// Throws NotFoundException for a type the converter does not know. The caller catches it
		// and drops the whole line.
		b.append(", Sym: ").append(CodeIDToReadableConverter.GetCodeIDForReadableString(e.getAttribute("type")));
		b.append(", BC: ").append(e.getAttribute("content"));
		// keys and attrs are parallel arrays: the i-th key is written with the integer value of
		// the i-th attribute. Both must keep the same length and order, and absent attributes are
		// written as 0.
		final String[] keys = { "X", "Y", "Z", "XCC", "YCC", "ZCC", "TDC", "FC", "CD", "X1", "Y1", "X2", "Y2", "X3", "Y3", "X4", "Y4" };
		final String[] attrs = { "x", "y", "z", "xCenterClosest", "yCenterClosest", "zCenterClosest", "distanceTolerance",
			"focus", "objectDistance", "x1", "y1", "x2", "y2", "x3", "y3", "x4", "y4" };
		for (int i = 0; i < keys.length; i++) {
			b.append(", ").append(keys[i]).append(": ").append(getInt(e, attrs[i]));
		}
		// Only 1D codes carry direction, append direction, status and multi-read.
		if (is1D) {
			b.append(", DIR: ").append(getDirection(e, "direction"));
			b.append(", APD: ").append(getDirection(e, "appendDirection"));
			b.append(", ST: ").append(getInt(e, "status"));
			b.append(", MR: ").append(getInt(e, "multiRead"));
		}
		b.append(",");
		return b.toString();
	}

	private static int speedFirst(Element e) {
		return e.getTagName().equals("ConveyorSpeed") ? 0 : 1;
	}

	private static String pad(String s, int column) {
		StringBuilder b = new StringBuilder(s);
		while (b.length() < column) {
			b.append(' ');
		}
		return b.toString();
	}

	/** An optional attribute that is not set, or not a number, gives 0. */
	private static int getInt(Element e, String attr) {
		try {
			// Trimming lets " 12 " parse as 12. A number too large for an int also throws
			// NumberFormatException and so also gives 0.
			return Integer.parseInt(e.getAttribute(attr).trim());
		}
		catch (NumberFormatException ex) {
			return 0;
		}
	}

	private static int getDirection(Element e, String attr) {
		String s = e.getAttribute(attr);
		// An absent or empty attribute is converted as "forward".
		return DirectionConverter.GetDirectionForReadableString(s.length() == 0 ? "forward" : s);
	}
}
