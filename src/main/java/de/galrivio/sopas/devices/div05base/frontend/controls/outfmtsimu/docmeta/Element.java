/*
 * Describes one XML element in a schema tree: its name, its ordered attribute descriptors and its
 * optional child elements. toDTD walks the tree depth-first to emit declarations.
 * checkAttributesForValidContent walks a parsed DOM node in step with the tree, matches children
 * and attributes by name, and lets each attribute descriptor reject its value. Unknown attributes,
 * unknown child elements and non-element DOM nodes are skipped rather than reported.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public class Element {
    private List m_Attributes = new ArrayList();
    private String m_Name;
    /**
     * Stays null until the first addSubElement call; getNumOfSubElements treats null as zero
     * children.
     */
    private List m_SubElements = null;

    public Element(String name) {
        m_Name = name;
    }

    public void addAttribute(Attribute a) {
        m_Attributes.add(a);
    }

    public void addSubElement(Element e) {
        if (m_SubElements == null) {
            m_SubElements = new ArrayList();
        }
        m_SubElements.add(e);
    }

    public int getNumAttributes() {
        return m_Attributes.size();
    }

    public Attribute getAttribute(int index) {
        return (Attribute) m_Attributes.get(index);
    }

    public int getNumOfSubElements() {
        if (m_SubElements == null) {
            return 0;
        } else {
            return m_SubElements.size();
        }
    }

    /**
     * Only valid for an index below getNumOfSubElements; on an element with no children the list
     * is null, so this throws NullPointerException.
     */
    public Element getSubElement(int index) {
        return (Element) m_SubElements.get(index);
    }

    public String getName() {
        return m_Name;
    }

    public String toDTD() {
        StringBuffer buf = new StringBuffer(1024);
        buf.append("<!ELEMENT ");
        buf.append(m_Name);
        buf.append(' ');
        int numSub = getNumOfSubElements();
        // Children become a repeatable choice, so children A and B give "<!ELEMENT x (A | B)*>".
        // An element with no children is declared EMPTY.
        if (numSub > 0) {
            buf.append('(');
            boolean first = true;
            for (int i=0; i < numSub; i++) {
                if (!first) {
                    buf.append(" | ");
                }
                Element subElem = getSubElement(i);
                buf.append(subElem.getName());
                first = false;
            }
            buf.append(")*");
        } else {
            buf.append("EMPTY");    //Element without sub-elements
        }
        buf.append(">\n");

        // An element with no attributes still gets an ATTLIST block, made of the header line
        // followed directly by the closing line.
        buf.append("<!ATTLIST ");
        buf.append(m_Name);
        buf.append('\n');
        int numAttr = getNumAttributes();
        for (int a=0; a < numAttr; a++) {
            buf.append("  ");
            Attribute attr = getAttribute(a);
            buf.append(attr.toDTD());
            buf.append('\n');
        }
        buf.append(">\n");

        // Each child's declarations follow this element's own, which gives depth-first, pre-order
        // output.
        for (int s=0; s < numSub; s++) {
            Element e = getSubElement(s);
            buf.append(e.toDTD());
        }

        return buf.toString();
    }

    public void checkAttributesForValidContent(Node xmlNode) throws SAXParseException {
        // The exception carries empty ids and zero line and column, so no source location is
        // reported.
        if (!xmlNode.getNodeName().equals(m_Name)) {
            throw new SAXParseException("Illegal node name: " + xmlNode.getNodeName(), "", "", 0, 0);
        }

        NamedNodeMap nodeMap = xmlNode.getAttributes();
        final int numAttrs = (nodeMap != null) ? nodeMap.getLength() : 0;
        for (int i=0; i < numAttrs; i++) {
            Node anAttr = nodeMap.item(i);
            final String attrName = anAttr.getNodeName();
            final String attrValue = anAttr.getNodeValue();
            Attribute docAttr = findAttribute(attrName);
            if (docAttr != null) {
                docAttr.checkContentValid(attrValue);
            }
         }

        NodeList nodeList = xmlNode.getChildNodes();
        final int numChild = (nodeList != null) ? nodeList.getLength() : 0;
        for (int i=0; i < numChild; i++) {
            Node subNode = nodeList.item(i);
            // Text, comment and other non-element children are ignored; each element child is
            // matched to the child descriptor of the same name.
            if (subNode instanceof org.w3c.dom.Element) {
                Element subElem = getSubElementByName(subNode.getNodeName());
                if (subElem != null) {
                    subElem.checkAttributesForValidContent(subNode);
                }
            }
        }
    }

    /**
     * Linear search by exact name. The first match wins, and null means this element describes no
     * such attribute.
     */
    public Attribute findAttribute(String attrName) {
        int numAttr = getNumAttributes();
        for (int a=0; a < numAttr; a++) {
            Attribute at = getAttribute(a);
            if (at.getName().equals(attrName)) {
                return at;
            }
        }
        return null;
    }

    /**
     * Linear search that returns the first child descriptor with this exact name, or null if there
     * is none.
     */
    public Element getSubElementByName(String name) {
        int numSub = getNumOfSubElements();
        for (int s=0; s < numSub; s++) {
            Element subElem = getSubElement(s);
            if (subElem.getName().equals(name)) {
                return subElem;
            }
        }
        return null;
    }
}
