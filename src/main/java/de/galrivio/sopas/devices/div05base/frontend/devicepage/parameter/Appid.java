package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Holds the parsed appid XML document together with the ordered list of DynamicParameter objects
 * read from its ParamGroup's Var children.
 */
public class Appid
{

	private static final String PARAMGROUP = "ParamGroup";
	private static final String NAME = "Name";
	private static final String DESCRIPTION = "Description";
	private static final String VAR = "Var";

	private String m_name;
	private String m_description;
	private Vector m_dynParams = new Vector();
	private Document m_document;

	/**
	 * Add a new DynamicParameter object at the end of the variables vector
	 * 
	 * @param param
	 *            DynamicParameter object to be added
	 */
	private void addDynamicParameter(DynamicParameter param)
	{
		m_dynParams.add(param);
	}

	/**
	 * Add a new DynamicParameter object to the variables vector
	 * 
	 * @param param
	 *            DynamicParameter object to be added
	 * @param index
	 *            position where the object is added
	 */
	public void addDynamicParameter(DynamicParameter param, int index)
	{
		m_dynParams.add(index, param);
	}

	/**
	 * Remove a DynamicParameter object from the variables vector
	 * 
	 * @param param
	 *            DynamicParameter object to be removed
	 */
	public void removeDynamicParameter(DynamicParameter param)
	{
		m_dynParams.removeElement(param);
	}

	/**
	 * Get a list of all Dynamic Parameter
	 * 
	 * @return list of Dynamic Parameter
	 */
	public List getDynamicParameter()
	{
		// Returns the internal vector itself, so changes made through this list change what
		// buildXML writes.
		return m_dynParams;
	}

	/**
	 * Returns the index of a DynamicParameter object in the variables vector
	 * 
	 * @param param
	 *            DynamicParameter object which index has to be found
	 */
	public int getIndex(DynamicParameter param)
	{
		return m_dynParams.indexOf(param);
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public String getDescription()
	{
		return m_description;
	}

	/**
	 * Builds XML document from DynamicParameter objects in variables vector
	 * 
	 * @return XML document as string
	 */
	public String buildXML()
	{
		Element elem = m_document.getRootElement();
		if (elem != null)
		{
			Element param = elem.getChild(PARAMGROUP);
			if (param != null)
			{
				// The ParamGroup is emptied first, so the output holds only the current
				// parameters, in vector order.
				Element paramGroup = m_document.getRootElement().getChild(PARAMGROUP);
				paramGroup.removeContent();
				Iterator iter = m_dynParams.iterator();
				while (iter.hasNext())
				{
					DynamicParameter dynParam = (DynamicParameter) (iter.next());
					m_document.getRootElement().getChild(PARAMGROUP).addContent(dynParam.getElement());
				}
			}
		}

		Format format = Format.getPrettyFormat();
		// Pretty format with one tab per nesting level.
		format.setIndent("\t");
		XMLOutputter last = new XMLOutputter(format);
		String xml = new String("");
		xml = last.outputString(m_document);
		// Emptied again after output, so the document holds no parameter elements between calls
		// and can be refilled next time.
		m_document.getRootElement().getChild(PARAMGROUP).removeContent();
		return xml;
	}

	/**
	 * Parses and loads XML document and fills variables vector with content
	 * 
	 * @return if successfully or not
	 * @throws JDOMException
	 */
	public boolean parseAndLoad(String XMLDocument) throws IOException, JDOMException, NullPointerException
	{
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// m_document must be set here before buildXML is called, since buildXML reads its root
		// element.
		m_document = builder.build(new StringReader(XMLDocument));

		// Start processing here the root element of the document
		Element variable = m_document.getRootElement();

		// Without a ParamGroup this is null and the next line throws the declared
		// NullPointerException.
		Element paramGroup = variable.getChild(PARAMGROUP);

		m_name = paramGroup.getAttributeValue(NAME);
		m_description = paramGroup.getAttributeValue(DESCRIPTION);

		List varsList = paramGroup.getChildren(VAR);

		// With no Var children the name and description are already set, no parameters are added,
		// and the ParamGroup content stays in the document.
		if (varsList.size() == 0)
		{
			return false;
		}

		for (Iterator paramEntries = varsList.iterator(); paramEntries.hasNext();)
		{
			DynamicParameter dynParam = new DynamicParameter((Element) paramEntries.next());
			// Appends to the existing vector; earlier parameters are kept unless
			// removeAllParameter was called first.
			addDynamicParameter(dynParam);
		}

		// Remove all content from the appid document for the save process
		m_document.getRootElement().getChild(PARAMGROUP).removeContent();

		return true;
	}

	/**
	 * Remove all DynamicParameter objects from variables vector
	 * 
	 */
	public void removeAllParameter()
	{
		m_dynParams.clear();
	}
}
