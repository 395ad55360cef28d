package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.util;

import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAChannelInfo;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.utils.ByteBuffer;
import de.galrivio.sopas.utils.HubAddress;
import de.galrivio.sopas.utils.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the Cola A command strings for a parameter export: optional login, optional factory
 * default reload, variable writes, optional permanent save, optional logout.
 */
public class ExportParameterAccessHelper
{
  private static final String COLA_COMMAND_BY_NAME = "N"; //$NON-NLS-1$
  private static final String COLA_METHOD = "M"; //$NON-NLS-1$
  private static final String COLA_S = "s"; //$NON-NLS-1$
  private static final String COLA_WRITE_VARIABLE = "W"; //$NON-NLS-1$
  private static final String COMMAND_WITH_FACTORY_DEFAULT = "MN mSCloadfacdef"; //$NON-NLS-1$
  private static final String COMMAND_WITHLOGIN_LOGIN = "MN SetAccessMode"; //$NON-NLS-1$
  private static final String COMMAND_WITHLOGIN_LOGOUT = "MN Run"; //$NON-NLS-1$
  private static final String COMMAND_SAVE_PERMANENT = "MN mEEwriteall"; //$NON-NLS-1$
  /**
   * STX and ETX enclose a framed command. Both are control characters below a space.
   */
  private static final char FRAMING_ETX = (char) 0x03;
  private static final char FRAMING_STX = (char) 0x02;
  private static final Logger LOG = Logger.getLogger(ExportParameterAccessHelper.class.getName());
  private static final String XPATH_ATTRIBUTE_COMMUNICATIONNAME = "CommunicationName"; //$NON-NLS-1$
  private static final String XPATH_ATTRIBUTE_NAME = "Name"; //$NON-NLS-1$
  private static final String XPATH_VARIABLE = "Variable"; //$NON-NLS-1$
  /**
   * Selects every Variable element in every Group under any child of Device/IFD/CID.
   */
  private static final String XPATH_VARIABLE_NODE =
      "Device/IFD/CID/*/Group/Variable"; //$NON-NLS-1$

  /**
   * Adds a write command to list for the given variable.
   * 
   * @param context
   * @param document
   * @param variable
   * @param list
   * @param framing
   * @param s
   * @param hubAddressing
   */
  static void addWriteCommand(IDAActionContext context, Document document,
      IDAVariable variable, ArrayList list, boolean framing, boolean s, boolean hubAddressing)
    throws IllegalArgumentException
  {
    ByteBuffer buffer = new ByteBuffer();
    try
    {
      // If serialization fails, the failure is only logged and the command is still added with
      // whatever the buffer holds.
      context.getToolAccess().serialize(variable, variable.read(),
          "Cola A", buffer); //$NON-NLS-1$
    }
    catch (DAException daException)
    {
      LOG.log(Level.SEVERE, daException.getClass() + ": " + daException.getLocalizedMessage()); //$NON-NLS-1$
    }

    // parses document for CommunicationName
    String xPathExpression =
        XPATH_VARIABLE_NODE + "[@Name='" + variable.getName() + "']/@" + //$NON-NLS-1$     //$NON-NLS-2$
            XPATH_ATTRIBUTE_COMMUNICATIONNAME;
    String communicationName = ""; //$NON-NLS-1$
    XPathFactory xpFactory;
    try
    {
      xpFactory = XPathFactory.newInstance();
      XPath xPath;
      xPath = xpFactory.newXPath();
      // The variable name is placed inside single quotes, so a name containing a single quote
      // makes the expression invalid. No matching attribute gives "", and the plain variable name
      // is used instead.
      communicationName = xPath.evaluate(xPathExpression, document);
    }
    catch (XPathExpressionException e)
    {
      throw new IllegalArgumentException("Can't evaluate XPath expression"); //$NON-NLS-1$
    }

    StringBuffer strBuffer = new StringBuffer();
    // With s false the preamble drops the "WN " text, so the line holds only the optional hub
    // address, the name and the value.
    strBuffer.append(getPreamble(context, s, hubAddressing, COLA_WRITE_VARIABLE
        + COLA_COMMAND_BY_NAME + " ")); //$NON-NLS-1$
    strBuffer.append(communicationName.equals("") ? variable.getName() : communicationName); //$NON-NLS-1$
    //append value to strBuffer
    for (int i = 0; i < buffer.getSize(); i++)
    {
      // Each serialized byte is appended as one char.
      char c = (char) buffer.getByteAt(i);
      strBuffer.append(c);
    }

    list.add(checkAndAddFraming(strBuffer, framing));
  }

  /**
   * Checks if access mode is true and writes the corresponding command to list.
   * 
   * @param context
   * @param list
   * @param framing
   * @param s
   * @param bAddLoginCommands
   * @param hubAddressing
   */
  static void checkAndAddAccessMode(IDAActionContext context, ArrayList list, boolean framing,
      boolean s, boolean bAddLoginCommands, boolean hubAddressing)
  {
    if (bAddLoginCommands)
    {
      // password per user level, indexed by the device's user level
      String[] accessModeIds = new String[]{"", "", //$NON-NLS-1$ //$NON-NLS-2$
          "<ACCESS_MODE_PASSWORD_2>", "<ACCESS_MODE_PASSWORD_3>", "<ACCESS_MODE_PASSWORD_4>", "<ACCESS_MODE_PASSWORD_5>", "<ACCESS_MODE_PASSWORD_6>", "<ACCESS_MODE_PASSWORD_7>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$

      };
      StringBuffer strBuffer = new StringBuffer();
      strBuffer.append(getPreamble(context, s, hubAddressing, COMMAND_WITHLOGIN_LOGIN + " ")); //$NON-NLS-1$

      // The level number is written first, followed by the table entry at that same index.
      strBuffer.append(context.getDevice().getUserLevel().intValue() + " "); //$NON-NLS-1$
      strBuffer.append(accessModeIds[context.getDevice().getUserLevel().intValue()]);

      list.add(checkAndAddFraming(strBuffer, framing));
    }
  }

  /**
   * Surrounds a strBuffer with the correct framing.
   * 
   * @param strBuffer
   * @param bFraming
   * @return the trimmed command, framed with STX and ETX if requested
   */
  static String checkAndAddFraming(StringBuffer strBuffer, boolean bFraming)
  {
    // Trim comes first because it also strips STX and ETX, which are below a space. Example: "sMN
    // Run " becomes STX + "sMN Run" + ETX.
    StringBuffer modifiedStrBuffer = new StringBuffer(strBuffer.toString().trim());
    if (bFraming)
    {
      modifiedStrBuffer.insert(0, FRAMING_STX);
      modifiedStrBuffer.append(FRAMING_ETX);
    }
    return modifiedStrBuffer.toString();
  }

  static String getPreamble(IDAActionContext context, boolean s, boolean hubAddressing,
      String strCommand)
  {
    String preamble = ""; //$NON-NLS-1$

    // "s" opens the preamble, followed by the hub address, and then the command text only when s
    // is true. Example: s true, no hub addressing, "MN Run" gives "sMN Run".
    if (s)
    {
      preamble += COLA_S;
    }
    if (hubAddressing)
    {
      HubAddress masterAddress = HubAddress.ROOT_ADDRESS;
      String hubAddress = ""; //$NON-NLS-1$
      IDAChannelInfo channelInfo = context.getDevice().getChannelInfo();
      if (null != channelInfo)
      {
        hubAddress = channelInfo.getHubAddress();

        // The root address gets no prefix. A missing channel info also leaves the prefix empty.
        if (hubAddress.equals(masterAddress.toString()))
          hubAddress = ""; //$NON-NLS-1$

      }
      preamble += hubAddress;
    }

    if (s)
    {
      preamble += strCommand;
    }
    return preamble;
  }

  /**
   * Iterates over the trees, checks if the variables are writeable, and checks if the user has chosen that
   * just nodes/parameters that are different to default should be exported, if true the current value will be
   * compared against the default value. Each variable will be added as a write command to a list.
   * Optionally, the corresponding IDAVariables will be added to a prepared list
   * given as third argument.
   * 
   * @param context The action context allows to access the target devices variables
   * @param list The list of command strings which will grow while this method is called.
   * @param addedVariables list for parameter that are added
   * @param bFraming
   * @param s
   * @param bDefaultParameterToExport
   * @param hubAddressing
   */
  public static void checkAndAddParameter(IDAActionContext context, ArrayList list,
      ArrayList addedVariables, boolean bFraming, boolean s, boolean bDefaultParameterToExport,
      boolean hubAddressing)
  {
    IDADevice device = context.getDevice();
    boolean containsNonDefaultParameter = !bDefaultParameterToExport;
    Document document = null;

    // read CID-file
    InputStream cidStream = device.getCID();
    try
    {
      document = XmlUtil.readDocument(cidStream);
      NodeList nodes;
      XPathFactory xpFactory = XPathFactory.newInstance();
      XPath xPath = xpFactory.newXPath();
      nodes = (NodeList) xPath.evaluate(XPATH_VARIABLE_NODE, document, XPathConstants.NODESET);

      int len = nodes.getLength();
      // The set exports a variable name that occurs in several groups only once. HashSet order is
      // unspecified, so the command order need not follow the CID file.
      HashSet treeVarSet = new HashSet();
      for (int i = 0; i < len; i++)
      {
        Node node = nodes.item(i);
        treeVarSet.add(node.getAttributes().getNamedItem(XPATH_ATTRIBUTE_NAME)
            .getTextContent());
      }
      // iterate over variables, check which are writable
      Iterator iter = treeVarSet.iterator();
      while (iter.hasNext())
      {
        IDAVariable var = device.getVariable((String) iter.next());

        if (var.isWritable())
        {
          boolean bNodeNotEqualToDefault = true;
          // if requested, only parameters that differ from their default are exported
          if (bDefaultParameterToExport)
          {
            bNodeNotEqualToDefault = false;
            // Only values that differ from their default are written, since the factory default
            // reload is added before the writes.
            bNodeNotEqualToDefault = !ExportParameterAccessHelper.isNodeEqualToDefault(var.read());
          }
          if (bNodeNotEqualToDefault)
          {
            if (addedVariables != null)
            {
              addedVariables.add(var);
            }
            addWriteCommand(context, document, var, list, bFraming, s, hubAddressing);
            if (!containsNonDefaultParameter)
            {
              containsNonDefaultParameter = true;
            }
          }
        }
      }
    }
    catch (DAException daException)
    {
      LOG.log(Level.SEVERE, daException.getClass() + ": " + daException.getLocalizedMessage()); //$NON-NLS-1$
      throw new IllegalStateException("Can't read device variables for export", daException); //$NON-NLS-1$
    }
    catch (XPathExpressionException e)
    {
      LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage()); //$NON-NLS-1$
    }
    catch (TransformerException e)
    {
      LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage()); //$NON-NLS-1$
    }
  }

  /**
   * Creates the list for later export.
   * 
   * @param context The action context.
   * @param bFraming Use framing, i.e. prepend STX and final ETX to each command
   * @param s
   * @param bDefaultParameterToExport
   * @param bAddLoginCommands
   * @param bSavePermanent
   * @param hubAddressing
   */
  public static ArrayList createExportableList(IDAActionContext context, boolean bFraming,
      boolean s, boolean bDefaultParameterToExport, boolean bAddLoginCommands,
      boolean bSavePermanent, boolean hubAddressing)
  {

    ArrayList list = new ArrayList();

    // place access level set command (password)
    checkAndAddAccessMode(context, list, bFraming, true, bAddLoginCommands, hubAddressing);

    // load factory defaults
    if (bDefaultParameterToExport)
    {
      StringBuffer strBuffer = new StringBuffer();
      // The reload must come before the variable writes, or it would overwrite them.
      strBuffer.append(getPreamble(context, true, hubAddressing, COMMAND_WITH_FACTORY_DEFAULT));
      list.add(checkAndAddFraming(strBuffer, bFraming));
    }
    // place variable settings
    checkAndAddParameter(context, list, null, bFraming, s, bDefaultParameterToExport, hubAddressing);

    // save to EEprom
    if (bSavePermanent)
    {
      StringBuffer strBuffer = new StringBuffer();
      // The save comes after all writes so that it stores the new values.
      strBuffer.append(getPreamble(context, true, hubAddressing, COMMAND_SAVE_PERMANENT));
      list.add(checkAndAddFraming(strBuffer, bFraming));
    }

    if (bAddLoginCommands)
    {
      StringBuffer strBuffer = new StringBuffer();
      // Logout is last so that every earlier command runs with the login's access level.
      strBuffer.append(getPreamble(context, true, hubAddressing, COMMAND_WITHLOGIN_LOGOUT));
      list.add(checkAndAddFraming(strBuffer, bFraming));
    }
    return list;
  }

  /**
   * Compares a node with its default value.
   * Recursive call for branch nodes.
   * 
   * @param node
   * @return true if the value is equal to default, otherwise false
   */
  private static boolean isNodeEqualToDefault(IDANode node)
  {
    // If a type or path exception occurs before a comparison, the value stays true. The node then
    // counts as default and is not exported.
    boolean result = true;
    try
    {
      if (node.isBoolean())
      {
        result = node.getBooleanAttributes().getDefaultValue() == node.getBoolean();
      }
      else if (node.isNumber())
      {
        result = node.getNumberAttributes().getDefaultValue().equals(node.getNumber());
      }
      else if (node.isString())
      {
        result = node.getStringAttributes().getDefaultValue().equals(node.getString());
      }
      else if (node.isChoice())
      {
        result = node.getChoiceAttributes().getDefaultValue().equals(node.getChoice());
      }
      else if (node.isArray())
      {
        int arrayLength = node.getArrayLength();
        // Stops at the first child that differs. An empty array counts as equal to default.
        for (int i = 0; i < arrayLength; i++)
        {
          // iterate over array
          IDANode childNode = node.getChild(Integer.toString(i));
          result = result && ExportParameterAccessHelper.isNodeEqualToDefault(childNode);
          if (!result)
          {
            return result;
          }
        }
      }
      else if (node.isStruct())
      {
        Collection structCollection = node.getChildren();
        Iterator iter = structCollection.iterator();
        while (iter.hasNext())
        {
          IDANode childNode = (IDANode) iter.next();
          result = result && ExportParameterAccessHelper.isNodeEqualToDefault(childNode);
          if (!result)
          {
            return result;
          }
        }
      }
      else
        result = false;
    }

    catch (DAInvalidTypeException invalidType)
    {
      LOG.log(Level.SEVERE, invalidType.getClass() + ": " + invalidType.getLocalizedMessage()); //$NON-NLS-1$
    }
    catch (DAInvalidPathException invalidPath)
    {
      LOG.log(Level.SEVERE, invalidPath.getClass() + ": " + invalidPath.getLocalizedMessage()); //$NON-NLS-1$
    }

    return result;
  }

}
