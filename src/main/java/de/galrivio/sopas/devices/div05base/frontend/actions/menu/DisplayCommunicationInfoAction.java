/*
 * Builds a modal HTML dialog that lists, for every variable related to the current control, a Cola
 * A write command, its communication name, its type, its communication index and, in some cases,
 * its current value. actionPerformed parses the device CID as XML once and passes the Document to
 * the XPath helpers. Each helper looks up the Variable element whose Name attribute matches the
 * variable. getType also sets the m_isBasicType field, which actionPerformed reads right after
 * getType for the same variable, so those two calls must keep that order.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.tools.HTMLTable;
import de.galrivio.sopas.utils.ByteBuffer;
import de.galrivio.sopas.utils.XmlUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DisplayCommunicationInfoAction extends DAAction
{
    /**
     * Prefix of each generated command; getWriteCommand follows it with another space and the
     * communication name.
     */
    private static final String COLA_A_WRITE_VAR_BY_NAME = "sWN ";
    private static final Logger LOG = Logger.getLogger(DisplayCommunicationInfoAction.class.getName());
    private static final long serialVersionUID = 1L;
    private static final String XPATH_ATTR_COMMUNICATIONNAME = "CommunicationName";
    private static final String XPATH_ATTR_INDEX = "SVIdx";
    private static final String XPATH_ATTR_NAME = "Name";
    private static final String XPATH_NODE_VARIABLE = "Device/IFD/CID/*/Group/Variable";
    /**
     * Set by getType for the variable it last looked up and read in the same loop pass of
     * actionPerformed; it carries no meaning from one variable to the next.
     */
    private boolean m_isBasicType = false;

    @Override
    public void actionPerformed(ActionEvent event)
    {
        HTMLTable table = new HTMLTable();
        IDAActionContext context = getContext();
        DAControl daControl = context.getDAControl();
        Collection<IDAVariable> variables = daControl.getRelatedVariables();
        InputStream cidStream = context.getDevice().getCID();
        Document cid;
        try
        {
            cid = XmlUtil.readDocument(cidStream);
            // Each column array has one slot per variable, filled in iteration order through
            // count, so entry i of every array describes the same variable.
            String[] writeCommands = new String[variables.size()];
            String[] communicationsNames = new String[variables.size()];
            String[] types = new String[variables.size()];
            String[] values = new String[variables.size()];
            String[] indexes = new String[variables.size()];
            int count = 0;
            this.setBasicType(false);
            for (IDAVariable variable : variables)
            {
                writeCommands[count] = getWriteCommand(context, cid, variable);
                communicationsNames[count] = getCommunicationName(cid, variable);
                types[count] = getType(cid, variable);
                indexes[count] = getCommunicationIndex(cid, variable);
                // Only variables whose CID entry has a BasicType child get a value; arrays,
                // structs and unknown types keep an empty cell.
                if (this.isBasicType())
                {
                    // A failed read leaves an empty cell instead of aborting the whole table.
                    try
                    {
                        values[count] = variable.read().getValue().toString();
                    }
                    catch (DAInvalidTypeException e)
                    {
                        values[count] = "";
                    }
                    catch (DAException e)
                    {
                        values[count] = "";
                    }
                }
                else
                {
                    values[count] = "";
                }
                count++;
            }

            table.addHeader(getContext().getResources().getText("TX_COMMUNICATION_INFO"));
            table.addLabelledRow(getContext().getResources().getText("TX_WRITE_COMMAND"), writeCommands);
            table.addLabelledRow(getContext().getResources().getText("TX_COMMUNICATION_NAME"), communicationsNames);
            table.addLabelledRow(getContext().getResources().getText("TX_TYPE"), types);
            table.addLabelledRow(getContext().getResources().getText("TX_COMMUNICATION_INDEX"), indexes);
            // The value row is added only when there is at least one variable and values[0] is not
            // the "" literal stored by the fallback branches, so the first variable alone decides
            // whether the row appears for all.
            if (0 < variables.size() && values[0] != "")
            {
                table.addLabelledRow(getContext().getResources().getText("TX_VALUE"), values);
            }
            String content = table.toString();
            JTextPane htmlPane = new JTextPane();
            htmlPane.setEditable(false);
            htmlPane.setDropTarget(null);
            htmlPane.setContentType("text/html");
            htmlPane.setText(content);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(htmlPane, BorderLayout.CENTER);
            
            // The owner is the frame containing the control's component; if there is none, the
            // cast yields null and the dialog has no owner.
            Container container = SwingUtilities.getAncestorOfClass(JFrame.class, daControl.getComponent());
            JDialog jDialog = new JDialog((JFrame) container);
            Point locationPoint = MouseInfo.getPointerInfo().getLocation();
            jDialog.setLocation(locationPoint);
            jDialog.add(panel);
            jDialog.setTitle(getContext().getResources().getText("TX_COMMUNICATION_INFO"));
            jDialog.pack();
            // Being modal, setVisible(true) blocks this call until the user closes the dialog.
            jDialog.setModal(true);
            jDialog.setVisible(true);
        }
        catch (TransformerException e)
        {
            // Only a CID parse failure reaches here; lookup failures inside the helpers are logged
            // there and leave null or fallback cells.
            LOG.log(Level.SEVERE, event.getClass() + ": " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the SVIdx attribute of the first matching Variable element, or null when nothing
     * matches, the attribute is missing or evaluation fails.
     */
    private String getCommunicationIndex(Document cid, IDAVariable variable)
    {
        String xPathExpression = XPATH_NODE_VARIABLE + "[@" + XPATH_ATTR_NAME + "=\"" + variable.getName() + "\"]";

        String result = null;

        try
        {
            NodeList nodeList = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(xPathExpression, cid, XPathConstants.NODESET);
            if (nodeList != null && nodeList.getLength() > 0)
            {
                Node indexNode = nodeList.item(0).getAttributes().getNamedItem(XPATH_ATTR_INDEX);
                if (indexNode != null)
                {
                    result = indexNode.getNodeValue();
                }
            }
        }
        catch (XPathExpressionException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }

        return result;
    }

    private String getCommunicationName(Document cid, IDAVariable variable)
    {
        String xPathExpression = XPATH_NODE_VARIABLE + "[@" + XPATH_ATTR_NAME + "=\"" + variable.getName() + "\"]/@"
                + XPATH_ATTR_COMMUNICATIONNAME;

        String result = "";

        try
        {
            // String evaluation yields "" when the attribute or element is absent, and an
            // evaluation error also keeps "", so both cases end in the fallback to the variable
            // name.
            result = XPathFactory.newInstance().newXPath().evaluate(xPathExpression, cid);
        }
        catch (XPathExpressionException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }

        // If this variable has no Communication name, return the name instead
        return result.equals("") ? variable.getName() : result;
    }

    /**
     * Describes the CID type by probing three paths in order: a BasicType child gives that child's
     * element name, an Array of BasicType gives "Array of " plus the element name, an Array of
     * Struct gives "Struct", and anything else returns null.
     */
    private String getType(Document cid, IDAVariable variable)
    {
        String xPathExpression = XPATH_NODE_VARIABLE + "[@" + XPATH_ATTR_NAME + "=\"" + variable.getName() + "\"]/";

        String result = null;

        XPath xPath = XPathFactory.newInstance().newXPath();

        String basicTypeXPath = xPathExpression + "BasicType/*";
        String arrayTypeXPath = xPathExpression + "Array/BasicType/*";
        String structTypeXPath = xPathExpression + "Array/Struct/*";

        try
        {
            Node basicTypeNode = (Node) xPath.evaluate(basicTypeXPath, cid, XPathConstants.NODE);

            if (basicTypeNode != null)
            {
                // Only the first probe marks the variable as basic; every other outcome without an
                // evaluation error clears the flag.
                this.setBasicType(true);
                result = basicTypeNode.getNodeName();
            }
            else
            {
                this.setBasicType(false);
                Node arrayNode = (Node) xPath.evaluate(arrayTypeXPath, cid, XPathConstants.NODE);
                if (arrayNode != null)
                    result = "Array of " + arrayNode.getNodeName();
                else if (xPath.evaluate(structTypeXPath, cid, XPathConstants.NODE) != null)
                    result = "Struct";
            }

        }
        catch (XPathExpressionException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Serializes the variable's current value in the Cola A format and builds the command as the
     * prefix, a space, the communication name, then each serialized byte cast to one char.
     */
    private String getWriteCommand(IDAActionContext context, Document cid, IDAVariable variable)
    {
        ByteBuffer buffer = new ByteBuffer();
        try
        {
            // A failure is only logged and the command is still built from the buffer as it
            // stands, which may leave just the prefix and name.
            context.getToolAccess().serialize(variable, variable.read(), "Cola A", buffer);
        }
        catch (DAException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }

        String communicationName = getCommunicationName(cid, variable);
        StringBuffer commandBuffer = new StringBuffer();
        commandBuffer.append(COLA_A_WRITE_VAR_BY_NAME + " ");
        commandBuffer.append(communicationName);
        for (int i = 0; i < buffer.getSize(); i++)
        {
            commandBuffer.append((char) buffer.getByteAt(i));
        }

        return commandBuffer.toString();
    }

    private final boolean isBasicType()
    {
        return m_isBasicType;
    }

    private final void setBasicType(boolean isBasicType)
    {
        m_isBasicType = isBasicType;
    }
}
