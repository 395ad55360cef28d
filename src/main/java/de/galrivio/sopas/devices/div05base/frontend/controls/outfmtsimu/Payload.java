/*
 * Carries a type string and a content string, and moves them from or into the "Type" and "Data"
 * children of a node.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import de.galrivio.sopas.device.api.IDANode;

public class Payload {

	public Payload(String type, String content) {
		m_Type = type;
		m_Content = content;
		
	}
	
	public String getType() { return m_Type; }
	public String getContent() { return m_Content; }
	
	/**
	 * Any failure while reading either child is turned into an IllegalArgumentException, so a
	 * returned Payload is never null.
	 */
	public static Payload Create(IDANode n) throws IllegalArgumentException {
		Payload ret = null;
		try {
			String type = n.getChild("Type").getString();
			String content = n.getChild("Data").getString();
			ret = new Payload(type, content);
		}
		catch(Exception e) {
			ret = null;
		}
		if(ret == null) { throw new IllegalArgumentException("The paramter 'n' is not a fitting IDANode."); }
		return ret;
	}
	
	public void toNode(IDANode n) throws IllegalArgumentException
	{
		// The children are written in order, so if writing "Data" fails after "Type" succeeded,
		// the node keeps the new type when the exception is thrown.
		try {
			n.getChild("Type").setString(m_Type);
			n.getChild("Data").setString(m_Content);
		}
		catch(Exception e) {
			throw new IllegalArgumentException("The passed IDANode is of wrong type.");
		}
	}

	//##################################################################
	//### Members
	//##################################################################
	
	private String m_Type;
	private String m_Content;
}
