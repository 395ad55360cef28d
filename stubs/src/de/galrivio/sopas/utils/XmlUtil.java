/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.utils;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/** Reads and writes XML documents (DOM). */
public class XmlUtil {
	public static Document readDocument(InputStream in) throws TransformerException {
		DOMResult result = new DOMResult();
		TransformerFactory.newInstance().newTransformer().transform(new StreamSource(in), result);
		return (Document) result.getNode();
	}

	public static void writeDocument(Document document, OutputStream out, boolean indent) throws TransformerException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		t.transform(new DOMSource(document), new StreamResult(out));
	}
}
