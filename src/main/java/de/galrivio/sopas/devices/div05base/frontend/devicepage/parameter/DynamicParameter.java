package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import de.galrivio.sopas.device.api.DAUserLevel;

import javax.swing.JLabel;

import org.jdom.Element;

/**
 * Klasse für einen dynamischen Parameter der später im Code generiert
 * und ausgelesen/gesetzt werden kann
 *
 */
public class DynamicParameter {
	private static final String VAR = "Var";
	public static final String NM = "Nm";
	public static final String ACCLVL = "AccLvl";
	public static final String TYPE = "Type";
	private static final String TP = "Tp";
	
	private String m_name;										//Name des Parameters
	private DAUserLevel m_userLevel;							//Zugriffsebene
	private ParameterType m_type;								//Typ inkl. defaultTyp für Scalar
	private Element m_element;									//Elementnode aus XML-Datei, wird in beiden
																//Konstruktoren gesetzt
	
	/**
	 * Konstruktor wobei alle Elemente angegeben werden
	 * und "Beisetzbare" Parameter, wie XML-Element und defaultWert generiert werden
	 * ACHTUNNG: Das typeditorObjekt muss fertig eingestellt sein
	 * @param name				Name des Parameters
	 * @param userLevel			Zugriffsebene
	 * @param type 				Typ
	 */
	public DynamicParameter(String name, DAUserLevel userLevel, ParameterType type) {
		m_name 				= name;
		m_userLevel 		= userLevel;
		m_type				= type;
		// The XML node is built once from the constructor arguments and is not rebuilt later.
		m_element			= new Element(VAR);
	
		//Attribute beisetzen
		m_element.setAttribute(NM, name);
		// The access level is stored as its integer value, which the Element constructor parses
		// back.
		m_element.setAttribute(ACCLVL, Integer.toString(userLevel.intValue()));
		
		//Typknoten verarbeiten
		m_element.addContent(type.getElement());								//XMLElement hier setzen
	}
	
	/**
	 * Konstruktor direckt aus Elementnode
	 * @param element Elementnode eines Elements
	 * @throws NullPointerException falls Elemente fehlen
	 */
	public DynamicParameter (Element element) throws NullPointerException {
		// The given node is kept as is, not copied, so getElement returns this same node.
		m_element = element;

		m_name = element.getAttributeValue(NM);
		// A missing or non-numeric AccLvl attribute throws NumberFormatException.
		m_userLevel = DAUserLevel.fromInteger(Integer.parseInt(element.getAttributeValue(ACCLVL)));
		
		//Typknoten verarbeiten
		Element elType = element.getChild("Type");									//Ladet Typelement
		switch (ParameterType.typeFromString(elType.getAttributeValue(TP))) {	//Von diesem Element den Typstring beziehen
		case ParameterType.SCALAR:
			m_type = new ScalarType(elType);
			break;
		case ParameterType.ENUM:
			m_type = new EnumType(elType);
			break;
		case ParameterType.STRING:
			m_type = new StringType(elType);
			break;
		// For an unknown type string, m_type stays null. equals then throws NullPointerException.
		default :
			break;																//Typ Unknown
		}	
	}

	/**
	 * Methode um zu erfahren ob zwei Parameter identisch sind
	 * @return true wenn Namen, Level und Typ übereinstimmen
	 */
	@Override
	public boolean equals(Object dynP) {
		boolean isEqual = false;
		if (dynP instanceof DynamicParameter) {
			// The XML element is not compared, only name, level and type.
			if ((m_name.equals(((DynamicParameter)dynP).m_name)) && (m_userLevel.equals(((DynamicParameter)dynP).m_userLevel))
					&& (m_type.equals(((DynamicParameter)dynP).m_type))) {
				isEqual = true;
			}
		}
		return isEqual;
	}
	
	/**
	 * Liefert die Zugriffsstufe
	 * @return DAUserLevel Zugriffslevel
	 */
	public DAUserLevel getUserLevel() {
		return m_userLevel;
	}
	
	/**
	 * Liefert ein Objektarray mit allen Objekte für die Anzeige
	 * in einem Table (Name, Typ)
	 * @return Object []
	 */
	public Object[] asTableRow() {
		Object[] ret = new Object[2];
		// The name is wrapped in a label for table display. The type object itself fills the
		// second cell.
		ret[0] = new JLabel(m_name);
		ret[1] = m_type;
		return ret;
	}
	
	/**
	 * Liefert das XML-Element
	 * @return XML-Node
	 */
	protected Element getElement() {
		return m_element;
	}
	
	/**
	 * Setzt Namen
	 * @param name Name
	 */
	public void setName(String name) {
		// The field and the Nm attribute of the XML element both take the new name.
		m_name = name;
		m_element.setAttribute(NM, name);
	}
	
	/**
	 * Liefert Namen
	 * @return String Name
	 */
	public String getName() {
		return m_name;
	}
	
	/**
	 * Liefert Parametertyp für das Anzeigen im Editordialog und
	 * Ändern und studieren
	 * @return ParameterType - Parametertyp
	 */
	public ParameterType getType() {
		return m_type;
	}
}
