package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * implementation of the IModel interface for the XML text view
 *
 */
public class XMLTextModel implements IModel {
	/** the list of XML lines */
	private List/*<String>*/ m_XMLLines;
	/** the list of model listeners */
	private List/*<IModelListener>*/ m_Listeners;
	
	/** the "atIncrement" substring */
	public static final String AT_INCR = "atIncrement=\"";
	
	public void initialize(IController controller) {
		m_XMLLines = new ArrayList();
		m_Listeners = new ArrayList();
		// A fresh model holds four lines: three header lines, the footer, and no content.
		putHeader();
		putFooter();
	}

	public void terminate() {
		m_Listeners = null;
		m_XMLLines.clear();
		m_XMLLines = null;
	}
	
	public void clear() {
		// clear the XML lines
		m_XMLLines.clear();
	}
	
	public void putHeader() {
		// put the XML header
		m_XMLLines.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		m_XMLLines.add("<!DOCTYPE objects SYSTEM \"outfmtsimu_objects.dtd\">");
		m_XMLLines.add("<objects>");
	}
	
	public void putFooter() {			
		// put the XML footer
		m_XMLLines.add("</objects>");
	}
	
	public void putXMLLine(String line) {
		m_XMLLines.add(line);
	}
	
	public boolean validate() {
		// Always returns true after notifying the listeners.
		boolean res = true;
		// fire the model update
		this.fire(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL, null));
		// return
		return res;
	}

	public void addModelListener(IModelListener listener) {
		m_Listeners.add(listener);
	}

	public void removeModelListener(IModelListener listener) {
		m_Listeners.remove(listener);		
	}

	public void fire(ViewUpdateEvent ev) {
		// The iterator runs over the live list. A listener must not add or remove listeners from
		// inside onModelChanged, since the ArrayList iterator fails on such changes.
		Iterator i = m_Listeners.iterator();
		while (i.hasNext()) {
			IModelListener ml = (IModelListener)i.next();
			ml.onModelChanged(ev);
		}
	}

	public int getNumOfLines() {
		return m_XMLLines.size();
	}

	public String getLine(int index) {
		return (String)m_XMLLines.get(index);
	}

	public void setLine(int index, String xmlLine) {
		m_XMLLines.set(index, xmlLine);
	}
	
	public String toString() {
		StringBuffer res = new StringBuffer(1024 * 16); // 16K buffer
		// iterate through the XML lines
		Iterator i = m_XMLLines.iterator();
		boolean firstLine = true;
		while (i.hasNext()) {
			String line = (String)i.next();
			if (!firstLine)
				res.append("\n");
			res.append(line);
			firstLine = false;
		}
		return res.toString();
	}

	public void sortInNewLine(String newLine) {
		// get the start index (where the content lines start)
		int startIndex = 0;
		while (startIndex < m_XMLLines.size()) {
			// Header lines are the leading lines that contain "<?xml", "<!DOCTYPE" or "<objects".
			// Content row 0 is the first line after them, which is index 3 with the default
			// header.
			String currLine = (String)m_XMLLines.get(startIndex);
			// header lines contain <?xml, <!DOCTYPE or <objects
			if (currLine.contains("<?xml") || currLine.contains("<!DOCTYPE") || currLine.contains("<objects"))
				++startIndex;
			else break;
		}
		// insert the new line at the start of the content
		m_XMLLines.add(startIndex, newLine);
		// sort in
		this.sortLinesByIncrement();
	}
	
	public void sortLinesByIncrement() {
		// get the start index (where the content lines start)
		int startIndex = 0;
		while (startIndex < m_XMLLines.size()) {
			String currLine = (String)m_XMLLines.get(startIndex);
			// header lines contain <?xml, <!DOCTYPE or <objects
			if (currLine.contains("<?xml") || currLine.contains("<!DOCTYPE") || currLine.contains("<objects"))
				++startIndex;
			else break;
		}
		// get the end index (where the content lines end, i.e. where the footer starts)
		int endIndex = startIndex;
		while (endIndex < m_XMLLines.size()) {
			String currLine = (String)m_XMLLines.get(endIndex);
			// footer lines contain "</objects"
			if (!currLine.contains("</objects"))
				++endIndex;
			else break;
		}
		// subList is a view, so sorting it rearranges m_XMLLines in place. The range runs from the
		// first non-header line up to, but not including, the first line containing "</objects".
		List content = m_XMLLines.subList(startIndex, endIndex);
		Collections.sort(content, new Comparator() {
			public int compare(Object o1, Object o2) {
				int res = 0;
				String s1 = (String)o1;
				String s2 = (String)o2;
				// search for "atIncrement=\""
				int i1 = s1.indexOf(XMLTextModel.AT_INCR);
				// AT_INCR is 13 characters. In `<x atIncrement="25"/>` the value starts 13 past
				// the match, and the substring up to the next quote is "25".
				int startIdx1 = i1 + XMLTextModel.AT_INCR.length();
				int endIdx1 = (i1 < 0) ? -1 : s1.indexOf("\"", startIdx1 + 1);
				int i2 = s2.indexOf(XMLTextModel.AT_INCR);
				int startIdx2 = i2 + XMLTextModel.AT_INCR.length();
				int endIdx2 = (i2 < 0) ? -1 : s2.indexOf("\"", startIdx2 + 1);
				// Lines without atIncrement="..." sort after all lines that have it and compare
				// equal among themselves. Collections.sort is stable, so they keep their relative order.
				if (endIdx1 < 0 || endIdx2 < 0)
					return (endIdx1 < 0 ? 1 : 0) - (endIdx2 < 0 ? 1 : 0);
				// get the increment for s1
				int incr1 = Integer.parseInt(s1.substring(startIdx1, endIdx1).trim());
				// get the increment for s2
				int incr2 = Integer.parseInt(s2.substring(startIdx2, endIdx2).trim());
				// The operands are passed second-first; the resulting order is whatever
				// IncrementTools.CompareIncrements defines for that order.
				res = IncrementTools.CompareIncrements(incr2, incr1);
				return res;
			}
		});
	}

	public void cloneContentRow(int row) {
		// get the start index
		int startIndex = 0;
		while (startIndex < m_XMLLines.size()) {
			String currLine = (String)m_XMLLines.get(startIndex);
			// header lines contain <?xml, <!DOCTYPE or <objects
			if (currLine.contains("<?xml") || currLine.contains("<!DOCTYPE") || currLine.contains("<objects"))
				++startIndex;
			else break;
		}
		int idx = startIndex + row;
		// get the length of the list of strings
		if (idx < m_XMLLines.size()) {
			// get the line to be cloned
			String toClone = (String)m_XMLLines.get(idx);
			// The copy is inserted at the same index, so it sits directly before the original.
			m_XMLLines.add(idx, toClone);
		}
	}

	public void deleteContentRow(int row) {
		// get the start index
		int startIndex = 0;
		while (startIndex < m_XMLLines.size()) {
			String currLine = (String)m_XMLLines.get(startIndex);
			// header lines contain <?xml, <!DOCTYPE or <objects
			if (currLine.contains("<?xml") || currLine.contains("<!DOCTYPE") || currLine.contains("<objects"))
				++startIndex;
			else break;
		}
		int idx = startIndex + row;
		// get the length of the list of strings
		if (idx < m_XMLLines.size()) {
			m_XMLLines.remove(idx);
		}
	}

	public String getContentRow(int row) {
		String res = null;
		// get the start index
		int startIndex = 0;
		while (startIndex < m_XMLLines.size()) {
			String currLine = (String)m_XMLLines.get(startIndex);
			// header lines contain <?xml, <!DOCTYPE or <objects
			if (currLine.contains("<?xml") || currLine.contains("<!DOCTYPE") || currLine.contains("<objects"))
				++startIndex;
			else break;
		}
		int idx = startIndex + row;
		// get the length of the list of strings
		if (idx < m_XMLLines.size()) {
			// Stays null when the row lies past the end of the list.
			res = (String)m_XMLLines.get(idx);
		}
		return res;
	}

	public void removeXMLLine(int index) {
		m_XMLLines.remove(index);
	}
	
}
