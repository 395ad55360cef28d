/*
 * Wraps the root Element of a schema tree. It hands DTD output to that element and checks a parsed
 * DOM against it, starting from the DOM's document element.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta;

import org.xml.sax.SAXParseException;

public class Document {
    private Element m_RootElement;

    public Document(Element rootElem) {
        m_RootElement = rootElem;
    }

    public Element getRootElement() {
        return m_RootElement;
    }

    public String toDTD() {
        return m_RootElement.toDTD();
    }

    /**
     * Throws if the DOM root's name differs from the schema root's name.
     */
    public void checkIntAndFloatAttributes(org.w3c.dom.Document xmlDoc) throws SAXParseException {
        org.w3c.dom.Element root = xmlDoc.getDocumentElement();
        m_RootElement.checkAttributesForValidContent(root);
    }
}
