/*
 * Exports parameters of the action context to a file chosen in a wizard. actionPerformed shows
 * ExportParameterManager as a modal dialog and then reads the options that wizard stored under the
 * shared preference node. It asks ExportParameterAccessHelper for the lines to export and writes
 * them as plain text or as an XML macro, chosen by the file extension. A wait cursor is shown
 * during the work and restored in every case. A message reports the finished file only when no IO
 * or parser error ended the action.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.gui.ExportParameterManager;
import de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.util.ExportParameterAccessHelper;
import de.galrivio.sopas.dialogs.MessageBox;
import de.galrivio.sopas.utils.XmlUtil;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ExportParameterToTextFileAction extends DAAction implements IExportParameter{

	private static final Logger LOG = Logger.getLogger(ExportParameterToTextFileAction.class.getName());
			
    private static final long serialVersionUID = 7582365479280562703L;

	public void actionPerformed(ActionEvent e) {
        IDAActionContext context = getContext();
        ExportParameterManager manager = new ExportParameterManager(null, context);
        manager.runWizard();
        // The wizard hands back null when no file was selected or the selection was dropped, and
        // then nothing is exported.
        File outputFile = manager.getSelectedFile();

        if (outputFile != null) {
            context.getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            Preferences preferences = context.getPreferences(USER_PREF_PARAMETER_EXPORT);
            // An option counts as on only when stored as "1". The defaults here match those the
            // wizard loads, so an option never saved counts as on for framing, non-default-only
            // and access mode, and off for save-permanent and hub addressing.
            boolean addFraming = preferences.get("FRAMING", "1").equals("1");
            boolean exportNonDefaultParameterOnly = preferences.get(
            "DIFFERENT_TO_DEFAULT", "1").equals("1");
            boolean addLoginCommands = preferences.get("ACCESS_MODE", "1").equals("1");
            boolean addSavePermanentAtTheEnd = preferences.get("SAVE_PERMANENT",
                "0").equals("1");
            boolean addAddressingPrefix = preferences.get("HUB_ADDRESSING", "0")
                .equals("1");
            
            try {
            	ArrayList<String> exportableList = ExportParameterAccessHelper.createExportableList(context, addFraming,
            	    true, exportNonDefaultParameterOnly,
            	    addLoginCommands, addSavePermanentAtTheEnd, addAddressingPrefix);

            	String fileName = outputFile.getName();
            	String extensionSeparator = ".";
            	String extension = ".txt";
            	// A dot at index 0, or no dot at all, leaves the default ".txt"; otherwise the
            	// extension is lower-cased, so "Params.XML" gives ".xml". Other extensions match
            	// neither branch below, and no file is written.
            	if(fileName.lastIndexOf(extensionSeparator) > 0){
            		extension = fileName.substring(fileName.lastIndexOf(extensionSeparator)).toLowerCase();
            	}
            	if(extension.equals(".txt")){

            		FileWriter outFile = new FileWriter(outputFile);
            		BufferedWriter out = new BufferedWriter(outFile);
            		// A separator goes before every line except the first, so three lines give two
            		// line breaks; newLine writes the platform line separator.
            		for(int i=0; i<exportableList.size(); i++){
            			// don't add a new line after the last txt line
            			if(i > 0){
            				out.newLine();
            			}
            			out.write(exportableList.get(i));
            		}
            		// Close the output stream
					out.flush();
					out.close();
            	}
            	else if(extension.equals(".xml")){

                	Document doc;
            		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            		DocumentBuilder db = dbf.newDocumentBuilder();
            		DOMImplementation dom = db.getDOMImplementation();
            		// Builds a document whose root element is Macro, with no namespace; its name
            		// attribute holds the export time to the second.
            		doc = dom.createDocument(null, "Macro", null);

                	Element root = doc.getDocumentElement();
                	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                	root.setAttributeNS(null, "name", "ParameterExport " + dateFormat.format(new Date()));

                	// Each exported line becomes one Telegram element in list order, holding the
                	// line as text and a fixed delayafter attribute of 100.
                	for(int i=0; i<exportableList.size(); i++){
                        Element newElement = doc.createElementNS(null, "Telegram");
                        Text value = doc.createTextNode(exportableList.get(i));
                        newElement.setAttributeNS(null, "delayafter", "100");
                        newElement.appendChild(value);                    
                        root.appendChild(newElement);
                        
                    }

                	// write to file
                	FileOutputStream fos = new FileOutputStream(outputFile);
                	// A transform failure is logged and does not end the action, so the finished
                	// message still follows; the stream is closed either way.
                	try {
                		XmlUtil.writeDocument(doc, fos, true);
                	} catch (TransformerException ex) {
                		LOG.log(Level.SEVERE, "TransformerException while writing xml file: "+ ex.getLocalizedMessage());
                	}
                	finally {
                		fos.close();
                	}
                }
            } catch (IOException ioe) {
            	LOG.log(Level.SEVERE, ioe.getLocalizedMessage());
            	// Returning here skips the finished message, while the finally block below still
            	// restores the default cursor.
            	return;
            } catch (ParserConfigurationException pce) {
            	LOG.log(Level.SEVERE, pce.getLocalizedMessage());
            	return;
            } finally {
            	context.getContainer().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            // RES is the resource constant inherited from IExportParameter, and the file path is
            // appended directly to the message text.
            String finished = RES.getString("ExportParameter.message.finished");
            // Reached only when no IO or parser error occurred; such errors are logged and
            // end the action.
            MessageBox.showInfo(context.getContainer(), finished + outputFile);

        }

    }
}
