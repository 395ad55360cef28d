/*
 * Converts between an XML document of packet elements and SET3DInternalObject instances held in a
 * SET3DViewBuffer, in both directions. loadFile parses the file and applies its settings element
 * to the given SET3DSettings. It then fills the buffer up to its maximum size, keeping the parsed
 * node list, the parse position and the view in fields. When the file holds more packets than fit,
 * update answers string notifications from the SET3DVRview by parsing further packets or by
 * refilling from the first packet, so loadFile must run before update. saveFile builds a new DOM
 * from the settings and every buffered object through the makeXML helpers, and writes it with a
 * Transformer; point coordinates are multiplied by 1000 on write and divided by 1000 on read.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.vecmath.Point3f;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/***********************************************************************************
 * This Class handels the I/O to XML-Files and Internally Objects.
 * 
 **********************************************************************************/

public class XMLtoEvent implements Observer {

	/**
	 * XML Tags
	 */
	public static final String	ROOTNODE	= "visual3D";
	/**
	 * Element names written by the makeXML helpers and matched by the make...Event readers;
	 * renaming one stops files written with the old name from being read back.
	 */
	public static final String	INTOBJNODE	= "packet";
	public static final String	VOLUMENODE	= "volume";
	public static final String	POLYGONNODE	= "polygon";
	public static final String	POINTNODE	= "point";
	public static final String	BARCODENODE	= "barcode";
	public static final String	CODESNODE	= "codes";
	public static final String	DATENODE	= "date";
	public static final String	SETTINGSNODE	= "settings";
	
	/**
	 * Integer-valued point child names used for polygon points; the di prefix is what makes
	 * makeXMLPoint round the scaled value to a whole number.
	 */
	public static final String	XNODEINT	= "diX";
	public static final String	YNODEINT	= "diY";
	public static final String	ZNODEINT	= "diZ";
	
	/**
	 * Float-valued point child names; the barcode helpers pass the same text as literals, so
	 * changing these constants alone does not change barcode output.
	 */
	public static final String	XNODEFLOAT	= "fX";
	public static final String	YNODEFLOAT	= "fY";
	public static final String	ZNODEFLOAT	= "fZ";
	
	/**
	 * Attributes carried by each packet element; makeIntObject returns null unless internalID,
	 * systemID and systemInc are all present.
	 */
	public static final String	INTERNALIDATT	= "internalID";
	public static final String	SYSTEMIDATT	= "systemID";
	public static final String	INTERNALINCATT	= "internalInc";
	public static final String	SYSTEMINCATT	= "systemInc";
	
	/**
	 * Our DateFormat to convert the Date Objects to String
	 */
	private DateFormat				dateFormat;
	
	/**
	 * List of InternalObjectens that are still in the XML file
	 */
	private NodeList				intObjList;
	
	/**
	 * Number of parsed InternalObjects
	 */
	private int							parseIndex			= 0;
	
	/**
	 * if true the XML file has more Objects than viewBuffer can hold
	 */
	private boolean							longFile;
	
	/**
	 * Set by loadFile; readNextObject and reReadFile take the buffer from this view, so update
	 * only works after a load has happened.
	 */
	private SET3DVRview					vrview;
	
	/**
	 * Default Constructor 
	 */
	public XMLtoEvent() {
		// The same pattern is used both to format dates in saveFile and to parse them in loadFile,
		// so a date element must follow it exactly or it is treated as missing on read.
		this.dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SS");
	}
	
	/**************************************************************************************************************
	 * reads a given XML-File
	 * All Internal Objects are read from the XML-Files and saved into the viewBuffer 
	 * @param url
	 * @param SET3DVRview the vrview from which the file is opend
	 * @param SET3DViewBuffer the buffer in which the objects are saved
	 * @param SET3DSettings reads the Settings from an eventual stored XML document
	 **************************************************************************************************************/
	public void loadFile(URL url, SET3DVRview vrview, SET3DViewBuffer viewBuffer, SET3DSettings settings) {
		// Stored so that later update calls, which arrive after this method has returned, can
		// still reach the view and its buffer.
		this.vrview = vrview;
		
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from the loaded file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The path part of the URL is handed to parse as a URI string; the document built here
			// stays referenced through intObjList after the method returns.
			Document doc = builder.parse(url.getFile());
			
			// Holds every packet element in document order; it is kept in a field because update
			// later continues reading from this same list at parseIndex.
			this.intObjList = doc.getElementsByTagName(INTOBJNODE); 

			// set Settings
			NodeList testList = doc.getElementsByTagName(SETTINGSNODE);
			// Only the first settings element is applied; without one, the passed settings keep
			// their current values.
			if(testList.getLength()>0) {
				makeSettings(testList.item(0),settings);
			}
			
			int numInt = 0;
			//deside how mutch objects will be loaded
			if(viewBuffer.getMaxSize()<intObjList.getLength()) {
				// Example: a buffer maximum of 100 and 250 packets in the file loads packets 0 to
				// 99 and marks the file long, so later Buffer runs Out notifications can pull the
				// rest in groups of 20.
				numInt = viewBuffer.getMaxSize();
				this.longFile = true;
			} else {
				numInt = intObjList.getLength();
				this.longFile = false;
			}
			
			// These local flags make each availability flag in settings get set once, on the first
			// object that has volume or barcode data; this method never sets them back to false.
			boolean volumeAvailable = true;
			boolean barcodeAvailable = true;
			//parse objects from NodeList to Objects and add to viewBuffer
			for(parseIndex = 0;parseIndex<numInt;parseIndex++) {
				// parseIndex is the field, so after the loop it names the first packet not yet
				// loaded; a packet missing required attributes yields null and is skipped, yet it
				// still uses one of the numInt slots.
				SET3DInternalObject intObj = this.makeIntObject(intObjList.item(parseIndex));
				if(intObj == null) {
					continue;
				}
				viewBuffer.put(intObj);
				if(volumeAvailable && intObj.getVolumeEvent() != null) {
					settings.volumeIsAvailable = true;
					volumeAvailable = false;
				}
				if(barcodeAvailable && intObj.getBarcode().size()>0) {
					settings.barcodeIsAvailable = true;
					barcodeAvailable = false;
				}
			}
		} catch (ParserConfigurationException e) {
			// Parser and I/O failures are only printed and the method returns normally, leaving
			// buffer and settings as far as they got.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}	
	}

	/*******************************************************************************
	 * Saves an Internally Object it to an XML-File
	 * @param filePath
	 * @param viewBuffer
	 ******************************************************************************/
	public void saveFile(String filePath, SET3DViewBuffer viewBuffer, SET3DSettings settings) { 
		//test if File is empty
		if(viewBuffer.isEmpty()) {
			// Nothing is written when the buffer is empty; the dialog has no parent component, so
			// it is centred on the screen.
			JOptionPane.showMessageDialog(null, "Can't save Empty Buffer!", "Error!", JOptionPane.ERROR_MESSAGE);
		} else {
		    // Create new file
		    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		    DocumentBuilder docBuilder = null;
		    Document doc = null;
			
		    //Build Document for parsing
			try {
				docBuilder = docBuilderFactory.newDocumentBuilder();
				doc = docBuilder.newDocument();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}

		    //Define rootnote and append to Document ("visual3D")
		    Element root = doc.createElement (ROOTNODE);
	        // Output order is the root, then one settings element, then one packet per buffered
	        // object, which matches what loadFile and makeSettings look for.
	        doc.appendChild (root);	    
	        
	        //Define settings and append them
	        root.appendChild(makeXMLSettings(settings,doc));
	        
		    //converts all Internal Objects with their events and append to rootnode
	        Iterator it = viewBuffer.getKeylist().iterator();
	        while (it.hasNext()) {
	        	Object currentKey = it.next();
	        	SET3DInternalObject obj = (SET3DInternalObject)viewBuffer.get(currentKey);
	        	root.appendChild(this.makeXMLInternalObject(obj, doc));
	        }
	        
		    //save Document in given File
			try {
		        DOMSource ds = new DOMSource (doc);
		        File f = new File(filePath);
		        // toURI makes the path absolute, and its path string becomes the system ID the
		        // StreamResult writes to.
		        StreamResult sr = new StreamResult (f.toURI().getPath());
		        TransformerFactory factory = TransformerFactory.newInstance ();
		        // A Transformer created without a stylesheet is an identity transform, so the DOM
		        // is copied to the file as built, without added indentation.
		        Transformer transformer = factory.newTransformer ();
		        transformer.transform (ds, sr);	
			} catch (TransformerConfigurationException e) {
				// Write failures are only printed; the caller gets no sign that the file was not
				// saved.
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
	}

	//-------------------------------------------saveFile() Help Functions-----------------------------------
	/***************************************************************************************
	 * Appends to the given node a node for the Internal Object with its child Nodes
	 * @param SET3DInternalObject the internal Object which should be append
	 * @param Document XML-Document
	 * @return XML Node from internal Object
	 ***************************************************************************************/
	private Element makeXMLInternalObject(SET3DInternalObject obj, Document doc) {
		// The four IDs are written as attributes through string concatenation; makeIntObject reads
		// internalInc back as a long and the other three as int.
		Element xmlIntObj = doc.createElement(INTOBJNODE);
		xmlIntObj.setAttribute(INTERNALIDATT,obj.getInternalID()+"");
		xmlIntObj.setAttribute(SYSTEMIDATT,obj.getSystemID()+"");
		xmlIntObj.setAttribute(INTERNALINCATT,obj.getInternalInc()+"");
		xmlIntObj.setAttribute(SYSTEMINCATT,obj.getSystemInc()+"");
		
		//Volume Node
		if(obj.getVolumeEvent()!=null) {
			xmlIntObj.appendChild(this.makeXMLVolume(obj.getVolumeEvent(), doc));
		}		
		//Polygon Node
		if(obj.getGeometry() !=null) {			
			xmlIntObj.appendChild(this.makeXMLPolygon(obj.getGeometry(),doc));			
		}
		//Barcode-Node
		List barcodeList = obj.getBarcode();
		Iterator barcodeIt = barcodeList.iterator();
		// The codes wrapper is built first but attached only when the list has at least one
		// barcode, so objects without barcodes produce no empty codes element.
		Node barcodeNode = doc.createElement(CODESNODE);
		while(barcodeIt.hasNext()) {
			barcodeNode.appendChild(this.makeXMLBarcode((SET3DBarcodeEvent)barcodeIt.next(),doc));
		}
		if(barcodeList.size()>0) {
			xmlIntObj.appendChild(barcodeNode);
		}
		return xmlIntObj;
	}
	
	/***************************************************************************************
	 * @param event the Volume-Event which should be converted
	 * @param doc The XML-Document
	 * @return Node for XML-Volume
	 ***************************************************************************************/
	private Node makeXMLVolume(SET3DVolumeEvent event, Document doc) {
		// Each child name here must match a string literal in makeVolumeEvent; values are written
		// with their default String conversion, which the parse calls there read back.
		Node volume = doc.createElement(VOLUMENODE);
		Node intIndex = doc.createElement("diVMDIndex");
		Node length = doc.createElement("fVMDLength");
		Node width = doc.createElement("fVMDWidth");
		Node height = doc.createElement("fVMDHeight");
		Node boxVol = doc.createElement("fVMDBoxVol");
		Node realVol = doc.createElement("fVMDRealVol");
		Node angle = doc.createElement("fVMDAngle");
		Node measurmentstate = doc.createElement("diVMDStatus");
		Node measurmentstate2 = doc.createElement("diVMDStatus2");
		Node measurmentstate3 = doc.createElement("diVMDStatus3");
		Node scanObj = doc.createElement("diVMDScanObj");
		Node heightObj = doc.createElement("diVMDHeightObj");
		Node info1 = doc.createElement("diVMDInfo1");
		Node info2 = doc.createElement("diVMDInfo2");
		Node date = doc.createElement(DATENODE);
		
		// The event's systemID is written under diVMDIndex, and makeVolumeEvent passes that value
		// as the first constructor argument.
		intIndex.appendChild(doc.createTextNode(event.getSystemID()+""));
		volume.appendChild(intIndex);
		
		length.appendChild(doc.createTextNode(event.getLength()+""));
		volume.appendChild(length);
		
		width.appendChild(doc.createTextNode(event.getWidth()+""));
		volume.appendChild(width);
		
		height.appendChild(doc.createTextNode(event.getHeight()+""));
		volume.appendChild(height);
		
		boxVol.appendChild(doc.createTextNode(event.getBoxvolume()+""));
		volume.appendChild(boxVol);
		
		realVol.appendChild(doc.createTextNode(event.getRealvolume()+""));
		volume.appendChild(realVol);
		
		angle.appendChild(doc.createTextNode(event.getAngle()+""));
		volume.appendChild(angle);
		
		measurmentstate.appendChild(doc.createTextNode(event.getMeasurementstate()+""));
		volume.appendChild(measurmentstate);
		
		measurmentstate2.appendChild(doc.createTextNode(event.getMeasurementstate2()+""));
		volume.appendChild(measurmentstate2);
		
		measurmentstate3.appendChild(doc.createTextNode(event.getMeasurementstate3()+""));
		volume.appendChild(measurmentstate3);

		scanObj.appendChild(doc.createTextNode(event.getScanObj()+""));
		volume.appendChild(scanObj);

		heightObj.appendChild(doc.createTextNode(event.getHeightObj()+""));
		volume.appendChild(heightObj);
		
		info1.appendChild(doc.createTextNode(event.getInfo1()+""));
		volume.appendChild(info1);
		
		info2.appendChild(doc.createTextNode(event.getInfo2()+""));
		volume.appendChild(info2);
		
		// The date element is left out when the event has none; on read a missing date becomes the
		// time of loading.
		if(event.getDate()!=null) {		
			date.appendChild(doc.createTextNode(dateFormat.format(event.getDate())));
			volume.appendChild(date);
		}		
		return volume;
	}
	
	/***************************************************************************************
	 * @param event the Geometry-Event which should be converted
	 * @param doc The XML-Document
	 * @return Node for XML-Polygon
	 ***************************************************************************************/
	private Node makeXMLPolygon(SET3DGeometryEvent event, Document doc) {
		// Writes diObjectIndex, the start and stop increments and an optional date, then one point
		// element per coordinate in array order.
		Node polygon = doc.createElement(POLYGONNODE);
		Node start = doc.createElement("startIncrement");
		Node stop = doc.createElement("stopIncrement");
		Node date = doc.createElement(DATENODE);
		Node indNode = doc.createElement("diObjectIndex");
		indNode.appendChild(doc.createTextNode(event.getSystemID()+""));
		polygon.appendChild(indNode);
		
		start.appendChild(doc.createTextNode(event.getStartInc()+""));
		polygon.appendChild(start);
		stop.appendChild(doc.createTextNode(event.getStopInc()+""));
		polygon.appendChild(stop);
		if(event.getDate()!=null) {		
			date.appendChild(doc.createTextNode(dateFormat.format(event.getDate())));
			polygon.appendChild(date);
		}
		// The coordinate array is iterated directly, so the geometry event must provide a non-null
		// array; points use the di names and are therefore rounded.
		Point3f[] coordinates = event.getCoordinates();
		for (int i = 0; i < coordinates.length; i++) {
			polygon.appendChild(this.makeXMLPoint(coordinates[i], doc, POINTNODE, XNODEINT, YNODEINT, ZNODEINT));
		}
		return polygon;
	}
	
	/****************************************************************************************
	 * @param the Barcodeevent which should be converted
	 * @param doc The XML-Document
	 * @return Node for XML-Barcode
	 ****************************************************************************************/
	private Node makeXMLBarcode(SET3DBarcodeEvent event, Document doc) {
		// The internalInc element is filled from getInternalInc and diScanInc from getSystemInc;
		// makeBarcodeEvent maps them back by these element names.
		Node barcode = doc.createElement(BARCODENODE);
		Node iIntn = doc.createElement("internalInc");
		iIntn.appendChild(doc.createTextNode(event.getInternalInc()+""));
		barcode.appendChild(iIntn);
		Node iIntV = doc.createElement("diScanInc");
		iIntV.appendChild(doc.createTextNode(event.getSystemInc()+""));
		barcode.appendChild(iIntV);
		Node indNode = doc.createElement("diObjectIndex");
		indNode.appendChild(doc.createTextNode(event.getSystemID()+""));
		barcode.appendChild(indNode);
		// Position and both tolerance points use the f names, so they are scaled by 1000 but not
		// rounded.
		barcode.appendChild(this.makeXMLPoint(event.getBccoords(), doc, "position", "fX", "fY", "fZ"));
		barcode.appendChild(this.makeXMLPoint(event.getMax(), doc, "maxTolPos", "fX", "fY", "fZ"));
		barcode.appendChild(this.makeXMLPoint(event.getMin(), doc, "minTolPos", "fX", "fY", "fZ"));
		Node codeID = doc.createElement("szCodeID");
		Node devList = doc.createElement("szDeviceList");
		Node len = doc.createElement("diCodeLen");
		Node content = doc.createElement("szContent");
		Node cs = doc.createElement("diCs");
		Node date = doc.createElement(DATENODE);
		// String fields go through concatenation with an empty string, so a null codeID, device
		// list or content is written as the text null and read back as that text.
		codeID.appendChild(doc.createTextNode(event.getCodeID()+""));
		barcode.appendChild(codeID);
		devList.appendChild(doc.createTextNode(event.getDeviceList()+""));
		barcode.appendChild(devList);
		len.appendChild(doc.createTextNode(event.getCodeLength()+""));
		barcode.appendChild(len);
		content.appendChild(doc.createTextNode(event.getCodeContent()+""));
		barcode.appendChild(content);
		cs.appendChild(doc.createTextNode(event.getCs()+""));
		barcode.appendChild(cs);
		if(event.getDate()!=null) {		
			date.appendChild(doc.createTextNode(dateFormat.format(event.getDate())));
			barcode.appendChild(date);
		}	
		return barcode;
	}
	
	/***************************************************************************************
	 * Help Function transforms a Point3f Object to a XML Node with 3 coordiantes
	 * @param p point to be saved
	 * @param doc XML-Document
	 * @param s1	String for main Node
	 * @param s2	String for X
	 * @param s3	String for Y
	 * @param s4	String for Z
	 * @return Node for XML
	 ***************************************************************************************/
	private Node makeXMLPoint(Point3f p, Document doc, String s1, String s2, String s3, String s4) {
		Node point = doc.createElement(s1);				
		Node xPoint = doc.createElement(s2);
		Node yPoint = doc.createElement(s3);
		Node zPoint = doc.createElement(s4);
		// The X child name decides the format: a name starting with di gets the value times 1000
		// rounded to a whole number, so x = 0.0126 is written as 13 and read back as 0.013; other
		// names get the unrounded product, about 12.6, as float text.
		if(s2.startsWith("di")) {
			xPoint.appendChild(doc.createTextNode((Math.round(p.x*1000)) +""));	
			point.appendChild(xPoint);
			yPoint.appendChild(doc.createTextNode((Math.round(p.y*1000)) +""));	
			point.appendChild(yPoint);
			zPoint.appendChild(doc.createTextNode((Math.round(p.z*1000)) +""));	
			point.appendChild(zPoint);		
		} else {
			xPoint.appendChild(doc.createTextNode((p.x*1000) +""));	
			point.appendChild(xPoint);
			yPoint.appendChild(doc.createTextNode((p.y*1000) +""));	
			point.appendChild(yPoint);
			zPoint.appendChild(doc.createTextNode((p.z*1000) +""));	
			point.appendChild(zPoint);			
		}
		return point;
	}

	/**
	 * Writes the four numeric settings as children whose names makeSettings matches on load; the
	 * volume and barcode availability flags are not written, as loadFile derives them from the
	 * loaded objects.
	 */
	private Node makeXMLSettings(SET3DSettings setting,Document doc) {
		Node settings = doc.createElement(SETTINGSNODE);
		Node areaL = doc.createElement("areaLeft");
		Node areaR = doc.createElement("areaRight");
		Node incL = doc.createElement("incLength");
		Node speed = doc.createElement("beltSpeed");
		areaL.appendChild(doc.createTextNode(setting.bandLeft+""));
		settings.appendChild(areaL);
		areaR.appendChild(doc.createTextNode(setting.bandRight+""));
		settings.appendChild(areaR);
		incL.appendChild(doc.createTextNode(setting.incrementLength+""));
		settings.appendChild(incL);
		speed.appendChild(doc.createTextNode(setting.beltSpeed+""));
		settings.appendChild(speed);
		return settings;
	}
	
	
	
	/************************************************************************************
	 ************************************************************************************
	 *****************************   I/O Help Functions *********** ************************
	 ************************************************************************************
	 ***********************************************************************************/

	/*********************************************************************************************
	 * transforms a XML Node into an internal Object
	 * @param Xml-Node type "packet"
	 * @return internal object form XML
	 *********************************************************************************************/	
	public SET3DInternalObject makeIntObject(Node n) {
		NodeList testList = null;
		// A node qualifies only when it has attributes and internalID, systemID and systemInc are
		// present; otherwise null is returned, which loadFile skips.
		if(n.getAttributes()!=null&&n.getAttributes().getNamedItem(INTERNALIDATT)!=null&&n.getAttributes().getNamedItem(SYSTEMIDATT)!=null&&n.getAttributes().getNamedItem(SYSTEMINCATT)!=null) {
		
			//get values
			int internalID = Integer.parseInt(n.getAttributes().getNamedItem(INTERNALIDATT).getNodeValue());
			int systemID = Integer.parseInt(n.getAttributes().getNamedItem(SYSTEMIDATT).getNodeValue());
			long internalInc = Long.parseLong(n.getAttributes().getNamedItem(INTERNALINCATT).getNodeValue());
			int systemInc = Integer.parseInt(n.getAttributes().getNamedItem(SYSTEMINCATT).getNodeValue());
			//create object
			SET3DInternalObject obj =new SET3DInternalObject(internalID, systemID,internalInc, systemInc);
			//walk through object childs
			testList = n.getChildNodes();
			// Children are matched by name, so whitespace text nodes and unknown elements fall
			// through every test; each matching volume or polygon child leads to its own add call.
			for(int i =0;i<testList.getLength();i++) {
				Node m = testList.item(i);
				String nodeName = m.getNodeName();
				if(nodeName !=null) {
					//volume
					if(nodeName.compareTo(VOLUMENODE)==0) {
						obj.addVolume(this.makeVolumeEvent(m));
					} 
					//polygon
					if(nodeName.compareTo(POLYGONNODE)==0) {
						obj.addGeometry(this.makeGeometryEvent(m));
					} 
					//barcode
					if(nodeName.compareTo(CODESNODE)==0) {
						// Only barcode elements inside a codes wrapper are read; a barcode element
						// placed directly under the packet is ignored.
						NodeList barList = m.getChildNodes();
						for(int j=0;j<barList.getLength();j++){
							Node o = barList.item(j);
							if(o.getNodeName().compareTo(BARCODENODE)==0) {
								obj.addBarcode(this.makeBarcodeEvent(o));
							}
						}
					} 
				}
			}
			return obj;
		} else {
			return null;
		}
	}
	
	/***************************************************************************************
	 * @param s Node of type "volume"
	 * @return Volume Event with values from node
	 ***************************************************************************************/
	public SET3DVolumeEvent makeVolumeEvent(Node s) {
		SET3DVolumeEvent event=null;
		int intIndex =0;
		float length =0;
		float width =0;
		float height =0;
		float boxVol =0;
		float realVol =0;
		float angle =0;
		int measurmentstate = 0,measurmentstate2 = 0,measurmentstate3 = 0,scanObj = 0,heightObj = 0, info1 = 0, info2 = 0;
		Date date = null;
		
		// Elements missing from the node leave their value at zero; a number that does not parse
		// throws NumberFormatException, which passes out of this method and out of loadFile, whose
		// catch clauses do not cover it.
		NodeList childList = s.getChildNodes();
		for(int i = 0;i<childList.getLength();i++) {
			Node n = childList.item(i);
			String nodeName = n.getNodeName();
	
			if(nodeName !=null) {
				if(nodeName.compareTo("diVMDIndex")==0) {
					intIndex = Integer.parseInt(n.getTextContent());
				} 
				if(nodeName.compareTo("fVMDLength")==0) {
					length = Float.parseFloat(n.getTextContent());
				}
				if(nodeName.compareTo("fVMDWidth")==0) {
					width = Float.parseFloat(n.getTextContent());
				}
				if(nodeName.compareTo("fVMDHeight")==0) {
					height = Float.parseFloat(n.getTextContent());
				}
				if(nodeName.compareTo("fVMDBoxVol")==0) {
					boxVol = Float.parseFloat(n.getTextContent());
				}
				if(nodeName.compareTo("fVMDRealVol")==0) {
					realVol = Float.parseFloat(n.getTextContent());
				}
				if(nodeName.compareTo("fVMDAngle")==0) {
					angle = Float.parseFloat(n.getTextContent());
				}
				
				
				if(nodeName.compareTo("diVMDStatus")==0) {
					measurmentstate = Integer.parseInt(n.getTextContent());
				}
				if(nodeName.compareTo("diVMDStatus2")==0) {
					measurmentstate2 = Integer.parseInt(n.getTextContent());
				}
				if(nodeName.compareTo("diVMDStatus3")==0) {
					measurmentstate3 = Integer.parseInt(n.getTextContent());
				}
				if(nodeName.compareTo("diVMDScanObj")==0) {
					scanObj = Integer.parseInt(n.getTextContent());
				}
				if(nodeName.compareTo("diVMDHeightObj")==0) {
					heightObj = Integer.parseInt(n.getTextContent());
				}
					
				if(nodeName.compareTo("diVMDInfo1")==0) {
					info1 = Integer.parseInt(n.getTextContent());
				}

				if(nodeName.compareTo("diVMDInfo2")==0) {
					info2 = Integer.parseInt(n.getTextContent());
				}
			
				// A date that does not match dateFormat is printed and then treated as missing.
				if(nodeName.compareTo(DATENODE)==0) {
					try {
						date = this.dateFormat.parse(n.getTextContent());
					} catch (ParseException e) {
						System.out.println(e);
					}
				}
			}
		}
		// A missing or unparsable date is replaced by the current time, so a file without dates
		// loads with load-time timestamps.
		if(date==null) {
			date = new Date();
		}
		// Argument order must match the SET3DVolumeEvent constructor; the status, object and info
		// values follow the float measurements.
		event = new SET3DVolumeEvent(intIndex, length, width, height, boxVol, realVol, angle, measurmentstate,measurmentstate2,measurmentstate3,scanObj,heightObj,info1,info2, date);
		return event;
	}

	/***************************************************************************************
	 * reconstruct the geometry-Event from a xml node of type "polygon"
	 * @param  polygon Node
	 * @return geometry event
	 ***************************************************************************************/
	public SET3DGeometryEvent makeGeometryEvent(Node s) {
		SET3DGeometryEvent event = null;
		Date date = null;
		int start = 0;
		int stop = 0;
		int systemID = 0;
		NodeList childList = s.getChildNodes();
		// Points are collected in document order and copied into an array afterwards, since their
		// count is known only once the scan is done.
		List<Point3f> coord = new ArrayList<Point3f>();
		for(int i = 0;i<childList.getLength();i++) {
			Node n = childList.item(i);
			String nodeName = n.getNodeName();
			
			if(nodeName !=null) {
				if(nodeName.compareTo("diObjectIndex")==0) {
					systemID = Integer.parseInt(n.getTextContent());
				} 
				if(nodeName.compareTo("startIncrement")==0) {
					start = Integer.parseInt(n.getTextContent());
				} 
				if(nodeName.compareTo("stopIncrement")==0) {
					stop = Integer.parseInt(n.getTextContent());
				} 
				if(nodeName.compareTo(DATENODE)==0) {
					try {
						date = this.dateFormat.parse(n.getTextContent());
					} catch (ParseException e) {
						System.out.println(e);
					}
				} 
				if(nodeName.compareTo(POINTNODE)==0) {
					// Polygon points are read with the integer di names, matching how
					// makeXMLPolygon writes them.
					coord.add(this.getXMLPoint3f(n, XNODEINT, YNODEINT, ZNODEINT));
				}
			}
		}
		if(date==null) {
			date = new Date();
		}
		Point3f pcoord[] = new Point3f[coord.size()];
		for(int i = 0;i<coord.size();i++) {
			pcoord[i] = coord.get(i);
		}		
		// The second constructor argument is the literal -1 here; nothing in the polygon element
		// supplies it.
		event = new SET3DGeometryEvent(systemID, -1, pcoord , start, stop, date);			
		return event;
	}

	/***************************************************************************************
	 * reconstruct the barcode-Event from a xml node of type "barcode"
	 * @param  barcode Node
	 * @return barcodeEvent
	 ***************************************************************************************/
	public SET3DBarcodeEvent makeBarcodeEvent(Node s) {		
		SET3DBarcodeEvent barcode;
		int internalInc = 0;
		String content = "";
		String deviceList = "";
		int codeLen = 0;
		String codeID = "";
		int cs = 0;
		// Points start at the origin, so a barcode without position or tolerance elements loads
		// with (0, 0, 0) for them.
		Point3f bccoords = new Point3f();
		Point3f min = new Point3f();
		Point3f max = new Point3f();
		long internalpacketID = 0;
		int systemID = 0;
		Date date = null;
		NodeList childList = s.getChildNodes();
		for(int i = 0;i<childList.getLength();i++) {
			Node n = childList.item(i);
			String nodeName = n.getNodeName();
			if(nodeName !=null) {
				if(nodeName.compareTo("diObjectIndex")==0) {
					systemID = Integer.parseInt(n.getTextContent());
				} 
				// The internalInc element becomes the long internalpacketID and diScanInc becomes
				// the int variable internalInc; both go to the constructor in that order.
				if(nodeName.compareTo("internalInc")==0) {
					internalpacketID = Long.parseLong(n.getTextContent());
				} 
				if(nodeName.compareTo("diScanInc")==0) {
					internalInc = Integer.parseInt(n.getTextContent());
				} 
				if(nodeName.compareTo("position")==0) {
					bccoords = this.getXMLPoint3f(n,"fX", "fY", "fZ");
				} 
				if(nodeName.compareTo("maxTolPos")==0) {
					max = this.getXMLPoint3f(n,"fX", "fY", "fZ");
				} 
				if(nodeName.compareTo("minTolPos")==0) {
					min = this.getXMLPoint3f(n,"fX", "fY", "fZ");
				} 
				//codeID
				if(nodeName.compareTo("szCodeID")==0) {
					// Text values are taken as they are, without trimming, so whitespace around
					// them in the file becomes part of the value.
					codeID = n.getTextContent();
				} 
				if(nodeName.compareTo("szDeviceList")==0) {
					deviceList = n.getTextContent();
				} 
				if(nodeName.compareTo("diCodeLen")==0) {
					codeLen = Integer.parseInt(n.getTextContent());
				} 
				if(nodeName.compareTo("szContent")==0) {
					content = n.getTextContent();
				} 
				// saveFile writes "diCs"
				if(nodeName.compareTo("diCS")==0 || nodeName.compareTo("diCs")==0) {
					cs = Integer.parseInt(n.getTextContent());
				} 	
				//Date
				if(nodeName.compareTo(DATENODE)==0) {
					try {
						date = this.dateFormat.parse(n.getTextContent());
					} catch (ParseException e) {
						System.out.println(e);
					}
				}
			}
		}
		if(date==null) {
			date = new Date();
		}
		// Argument order must match the SET3DBarcodeEvent constructor, with the position before
		// the packet ID and min before max.
		barcode = new SET3DBarcodeEvent(systemID, bccoords , internalpacketID, internalInc, min, max, codeID, deviceList,codeLen, content, cs, date);
		return barcode;
	}
	
	/***************************************************************************************
	 * reconstruct the settings from the node of type "settings"
	 * @param settings node
	 * @param setting the settings to fill
	 **************************************************************************************/
	public void makeSettings(Node settings, SET3DSettings setting) {
		NodeList childList = settings.getChildNodes();
		for(int i = 0;i<childList.getLength();i++) {
			Node n = childList.item(i);
			String nodeName = n.getNodeName();
		
			if(nodeName !=null) {
				// Elements missing from the node leave the matching field of setting unchanged.
				if(nodeName.compareTo("areaLeft")==0) {
					setting.bandLeft = Float.parseFloat(n.getTextContent());
				}
				if(nodeName.compareTo("areaRight")==0) {
					setting.bandRight = Float.parseFloat(n.getTextContent());
				}
				if(nodeName.compareTo("incLength")==0) {
					setting.incrementLength = Float.parseFloat(n.getTextContent());
				}				
				if(nodeName.compareTo("beltSpeed")==0) {
					setting.beltSpeed = Float.parseFloat(n.getTextContent());
					// Belt speeds below 0.2 are replaced with 1, so a stored 0.1 loads as 1 while
					// 0.2 is kept; the message states both values in m/s.
					if(setting.beltSpeed<0.2) {
						System.out.println("Speed in file was: "+ setting.beltSpeed+"m/s  ... set up to 1 m/s");
						setting.beltSpeed = 1;
					}
				}
			}
		}	
	}
	
	/**************************************************************************************
	 * gets an node and transform it back to an point
	 * @param n child Node
	 * @param s1
	 * @param s2
	 * @param s3
	 * @return point form node
	 **************************************************************************************/
	public Point3f getXMLPoint3f(Node n, String s1, String s2, String s3) {
		float x = 0;
		float y = 0;
		float z = 0;
		NodeList pointList = n.getChildNodes();
		for(int j = 0;j<pointList.getLength();j++) {
			Node m = pointList.item(j);
			String coordName = m.getNodeName();
			if(coordName != null) {
				// Only the first child of each coordinate element is read, normally its text node;
				// empty elements are skipped and that coordinate stays 0.
				if(m.hasChildNodes()) {
					Node l = m.getFirstChild();
					String str = l.getTextContent();
					if(str!=null) {
						if(coordName.compareTo(s1)==0) {
							// Dividing by 1000 undoes the scaling in makeXMLPoint, so 13 becomes
							// 0.013 and 12.6 becomes 0.0126.
							x = Float.parseFloat(str);
							x = x/1000;
						} else if(coordName.compareTo(s2)==0) {
							y = Float.parseFloat(str);
							y = y/1000;
						} else if(coordName.compareTo(s3)==0) {
							z = Float.parseFloat(str);
							z = z/1000;
						}
					}
				}
			}
		}
		return new Point3f(x,y,z);
	}
	
	/*************************************************************************************************************************
	 *************************************************************************************************************************
	 ************************************************ Multi File - Functions *************************************************
	 ************************************************************************************************************************* 
	 ***********************************************************************************************************************/
	
	/*******************************************************************************************
	 * Help Function! -reads entered number of Objects from XML Node NodeList and into viewBuffer
	 * @param numObjects
	 ******************************************************************************************/
	private void readNextObject (int numObjects){
		// Continues from parseIndex, so reading picks up after the packets already loaded; once
		// the list is exhausted, the remaining iterations do nothing.
		SET3DViewBuffer viewBuffer = this.vrview.getViewBuffer();
		for(int obj=0;obj<numObjects;obj++){
			if(this.parseIndex<this.intObjList.getLength()) {
				viewBuffer.put(this.makeIntObject(this.intObjList.item(this.parseIndex++)));
			}
		}
	}
	
	private void reReadFile() {
		SET3DViewBuffer viewBuffer = this.vrview.getViewBuffer();
		// Clears the buffer and refills it from the first packet up to its maximum size, leaving
		// parseIndex after the last packet loaded so later Buffer runs Out reads continue from
		// there.
		viewBuffer.clear();
		parseIndex = 0;
		while(parseIndex<viewBuffer.getMaxSize()&&parseIndex<this.intObjList.getLength()) {
			Node objNode = this.intObjList.item(this.parseIndex);
			if(objNode!=null) {
				viewBuffer.put(this.makeIntObject(objNode));
			}
			this.parseIndex++;
		}
		// The refilled buffer is handed back to the view through setViewBuffer.
		this.vrview.setViewBuffer(viewBuffer);
	}
	
	/******************************************************************************
	 * (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 ******************************************************************************/
	@Override
	public void update(Observable observable, Object o) {
		// Reacts only to string notifications from a SET3DVRview. Buffer runs Out pulls more
		// packets only for long files, while Buffer END reloads from the start whatever the file
		// length, then sets the view's incrementor to the internalInc of the buffer's first
		// object.
		if(observable instanceof SET3DVRview && o instanceof String) {
			if(this.longFile&&((String)o).equals("Buffer runs Out")) {
				// Example: with a buffer maximum of 100 and 250 packets, the first such notice
				// reads packets 100 to 119 and the sixth finds the list exhausted after packet
				// 249.
				this.readNextObject(20);
			}
			if(((String)o).equals("Buffer END")) {
				this.reReadFile();
				SET3DVRview vrview = (SET3DVRview) observable;
				SET3DInternalObject obj = (SET3DInternalObject)vrview.getViewBuffer().getFirst();
				if(obj!=null) {
					vrview.getViewincrementor().setInternalInc(obj.getInternalInc());
				}
			}
		}
	}
	
	/**
	 * True after a load whose packet count exceeded the buffer's maximum size, false after any
	 * other completed load.
	 */
	public boolean isLongFile() {
		return longFile;
	}
}
