/*
 * Persists a device's parameters by invoking its WriteEeprom method, but only after confirming
 * that the variables listed in the device description are synchronised. SaveParametersPermanent
 * first calls checkSync. checkSync parses the CID stream, selects the Variable elements under each
 * Group and asks the device whether the variable with that Name is synchron. On a mismatch,
 * checkSync shows a message box itself and the save is skipped. Otherwise writeLastUserAndDate
 * stamps the OS user name, date and time through SetLastUser, then WriteEeprom is invoked and its
 * Success output is checked.
 */
package de.galrivio.sopas.devices.div05base.frontend.tools;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAInvalidValueException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.dialogs.MessageBox;
import de.galrivio.sopas.utils.XmlUtil;

import java.awt.Container;
import java.awt.Cursor;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DownloadUtils
{
	private static final String REGULAR_EXPRESSION_ATTRIBUTE_NAME = "Name";
	private static final String REGULAR_EXPRESSION_VARIABLE = "Variable";
	/**
	 * XPath selecting the Variable elements in every Group of any direct child of CID; checkSync
	 * looks up each one's Name attribute as a device variable.
	 */
	private static final String REGULAR_EXPRESSION_VARIABLE_NODE = "Device/IFD/CID/*/Group/" + REGULAR_EXPRESSION_VARIABLE;
	public static final Logger LOG = Logger.getLogger(DownloadUtils.class.getName());

	/**
	 * saves the parameter to flash memory
	 */
	public static void SaveParametersPermanent(IDADevice parDevice, Container parContainer, IDAResources parResources)
	{
		if (checkSync(parDevice, parContainer, parResources))
		{
			try
			{
				// The user, date and time stamp is sent before WriteEeprom is invoked; its own DA
				// exceptions are only printed, so the save still proceeds.
				writeLastUserAndDate(parDevice);
				parContainer.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				IDAMethod method = parDevice.getMethod("WriteEeprom");
				IDANode argsNodes = method.createArgs();
				IDANode outputNodes = method.invoke(argsNodes);

				IDANode childNode = outputNodes.getChild("Success");
				boolean writeSuccess = childNode.getBoolean();
				// A false Success output is reported to the user in a dialog, whereas a
				// DAException from the calls above is only logged.
				if (false == writeSuccess)
				{
					MessageBox.showError(parContainer, parResources.getText("TX_ACTION_SAVEPER_DENIED"));
				}
			}
			catch (DAException e)
			{
				LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
			}
			finally
			{
				// Runs on every path, including a DAException, so the wait cursor set above does
				// not stay on.
				parContainer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	public static void writeLastUserAndDate(IDADevice parDevice)
	{
		String userName = System.getProperty("user.name");
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		IDAMethod setMethod = parDevice.getMethod("SetLastUser");
		IDANode arguments;
		try
		{
			arguments = setMethod.createArgs();

			// shorten the user name if it exceeds the maximum length of the argument
			int maxStringLength = arguments.getChild("LastUser").getStringAttributes().getMaxLength();
			if (userName.length() > maxStringLength)
			{
				// Keeps the first maxLength-1 characters, e.g. with a limit of 8 a 10-character
				// name becomes 7 characters.
				userName = userName.substring(0, maxStringLength - 1);
			}

			arguments.getChild("LastUser").setString(userName);
			// The date is formatted as dd.MM.yyyy and the time as HH:mm, each from its own new
			// Date().
			arguments.getChild("LastParaDate").setString(dateFormat.format(new Date()));
			arguments.getChild("LastParaTime").setString(timeFormat.format(new Date()));
			setMethod.invoke(arguments);
		}
		catch (DAInvalidTypeException exc)
		{
			exc.printStackTrace();
		}
		catch (DAInvalidValueException exc)
		{
			exc.printStackTrace();
		}
		catch (DAInvalidPathException exc)
		{
			exc.printStackTrace();
		}
		catch (DAException exc)
		{
			exc.printStackTrace();
		}
	}

	public static boolean checkSync(IDADevice parDevice, Container parContainer, IDAResources parResources)
	{
		// Starts true, so a CID with no matching Variable elements, or a parse or XPath failure
		// that is only logged, counts as in sync.
		boolean bInSync = true;

		// Iteration over CID
		InputStream cid = parDevice.getCID();

		try
		{
			Document document = XmlUtil.readDocument(cid);

			XPath xpath = XPathFactory.newInstance().newXPath();

			NodeList nodes = (NodeList) xpath.evaluate(REGULAR_EXPRESSION_VARIABLE_NODE, document, XPathConstants.NODESET);

			int lengthNodesOptimize = nodes.getLength();
			for (int ii = 0; ii < lengthNodesOptimize; ii++)
			{
				String sOptimize = nodes.item(ii).getAttributes().getNamedItem(REGULAR_EXPRESSION_ATTRIBUTE_NAME).getTextContent();

				IDAVariable sVar = parDevice.getVariable(sOptimize);

				if (!sVar.isSynchron())
				{
					bInSync = false;
					// The first unsynchronised variable decides the result; the remaining
					// variables are not queried.
					break;
				}
			}
		}
		catch (TransformerException exc)
		{
			LOG.log(Level.SEVERE, exc.getClass() + ": " + exc.getLocalizedMessage());
		}
		catch (XPathExpressionException exc)
		{
			LOG.log(Level.SEVERE, exc.getClass() + ": " + exc.getLocalizedMessage());
		}

		if (!bInSync)
		{
			// The error dialog is shown here, so callers such as SaveParametersPermanent only need
			// the returned flag.
			MessageBox.showError(parContainer, parResources.getText("TX_ACTION_SAVEPER_TITLE"), parResources.getText("TX_ACTION_SAVEPER_TEXT"));
		}

		return bInSync;
	}
}
