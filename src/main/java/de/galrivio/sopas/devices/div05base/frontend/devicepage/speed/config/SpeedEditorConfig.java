package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.TokenType;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax.LuaLexer;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax.SyntaxManager;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Manifest;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The SpeedEditorConfig stores all device dependent information which is used for
 * displaying editor-widgets. Syntax highlighting rules, config-tree, etc. are
 * hold by this class.
 * 
 * The SpeedEditorConfig is used by the DeviceHandler to store and provide
 * configuration data.
 */
public class SpeedEditorConfig
{
    private static final String _version = "v4.4 ";

    private boolean _legacy = false;
    private boolean _hasdebugger = false;
    private SyntaxManager _syntaxRules;
    private Manifest _manifest;
    private Document _XMLConfig;
    private Document _XMLFactoryConfig;
    private List<ConfigChangeListener> _changeListeners;

    public SpeedEditorConfig(Document config)
    {
        // Default highlighting is set up before the config document is stored.
        _syntaxRules = new SyntaxManager(new LuaLexer());
        _manifest = new Manifest();
        _XMLConfig = null;
        _changeListeners = new ArrayList<ConfigChangeListener>();
        initDefaultSyntaxStyle();
        restoreConfigXML(config);
    }

	public static String getVersion()
	{
		return _version;
	}

	public void setLegacyMode(boolean legacy)
	{
		_legacy = legacy;
	}

	public boolean isLegacy()
	{
		return _legacy;
	}

	public boolean hasDebugger()
	{
		// Follows the "dbgon" entry of the debug group, so the configuration dialog switches it.
		_hasdebugger = "1".equals(getConfig("debug", "dbgon"));
		return _hasdebugger;
	}

    /**
     * Initialize default style-information for displaying code with syntax
     * highlighting.
     */
    private void initDefaultSyntaxStyle()
    {
        _syntaxRules.setSyntaxCategory(TokenType.DEFAULT, "Default", Color.BLACK, false, false);
        _syntaxRules.setSyntaxCategory(TokenType.KEYWORD, "Keywords", Color.BLUE, true, false);
        _syntaxRules.setSyntaxCategory(TokenType.NUMBER, "Numbers", Color.RED.darker(), false, false);
        _syntaxRules.setSyntaxCategory(TokenType.STRING, "Strings", Color.RED.darker().darker(), false, false);
        _syntaxRules.setSyntaxCategory(TokenType.ADVICE, "Advice", Color.RED, false, false);
        _syntaxRules.setSyntaxCategory(TokenType.COMMENT, "Comment", Color.GREEN.darker(), false, false);
        _syntaxRules.setSyntaxCategory(TokenType.PREDEFINED, "Predefined", Color.decode("0x4c4386"), false, true);
        _syntaxRules.setSyntaxCategory(TokenType.PREDEFINED2, "Predefined2", Color.decode("0x4c73a6"), false, true);
        _syntaxRules.setSyntaxCategory(TokenType.IDENTIFIER, "Identifier", Color.BLACK, false, false);
        _syntaxRules.setSyntaxCategory(TokenType.SYNTAXERROR, "SyntaxError", Color.RED.brighter(), false, false);
    }

    /**
     * Stores the config-tree for the device-handler.
     * 
     * @param configXML
     *            the config-tree
     */
    public void restoreConfigXML(Document configXML)
    {
        _XMLConfig = configXML;
        // The document is kept as is, and a deep clone becomes the factory copy. Later edits
        // through syncronize only touch _XMLConfig. Each call replaces the factory copy, and
        // configXML must not be null.
        _XMLFactoryConfig = (Document) _XMLConfig.cloneNode(true);
    }

    /**
     * Returns the config entry for the given name.
     * 
     * @param groupName
     *            the group the item belongs to
     * @param itemName
     *            the item-name to return the config from
     * @return config text
     */
    public String getConfig(final String groupName, final String itemName)
    {
        // Matches an element named $item at any depth below any element named $group. The first
        // match in document order wins. Its trimmed text content includes the text of all
        // descendants.
        String exp = "//*[@name=$group]//*[@name=$item]";
        String ret = null;

        XPath xpath = XPathFactory.newInstance().newXPath();
        // pass the names as variables so they are not parsed as XPath
        xpath.setXPathVariableResolver(new XPathVariableResolver()
        {
            public Object resolveVariable(QName variableName)
            {
                // Any variable other than "group" resolves to itemName. Only $group and $item
                // appear in the expression.
                return "group".equals(variableName.getLocalPart()) ? groupName : itemName;
            }
        });

        try
        {
            NodeList nd = (NodeList) xpath.evaluate(exp, _XMLConfig, XPathConstants.NODESET);
            if (nd.getLength() <= 0)
            {
                return null;
            }
            ret = nd.item(0).getTextContent().trim();
        }
        catch (Exception e)
        {
            // An evaluation error is only printed, and null is returned as for no match.
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns the {@link SyntaxManager} for this SpeedEditorConfig.
     * 
     * @return The SyntaxManager
     * @see SyntaxManager
     */
    public SyntaxManager getSyntaxManager()
    {
        return _syntaxRules;
    }

    /**
     * Returns the {@link Manifest} for the device-handler.
     * 
     * @return the manifest file
     * @see Manifest
     */
    public Manifest getManifest()
    {
        return _manifest;
    }

    /**
     * Add descriptions to the manifest-file
     * 
     * @param xmlDesc
     *            the XML containing information to the resources
     */
    public void addManifest(Document xmlDesc)
    {
        _manifest.AddDescription(xmlDesc);
    }

    /**
     * Returns the config XML for this device
     * 
     * @return the XML
     */
    public Document getConfigXML()
    {
        return _XMLConfig;
    }

    /**
     * Returns the factory config XML for this device
     * 
     * @return the XML
     */
    public Document getFactoryConfigXML()
    {
        return _XMLFactoryConfig;
    }

    /**
     * Adds a {@link ConfigChangeListener}.
     * 
     * @param cl
     *            the listener
     */
    public void AddConfigChangeListener(ConfigChangeListener cl)
    {
        _changeListeners.add(cl);
    }

    /**
     * Posts changes of the config to all listeners.
     */
    public void postChanges()
    {
        // The index loop rereads size each pass. Listeners are called in the order added, and one
        // added during notification is also called in this pass.
        for (int i = 0; i < _changeListeners.size(); ++i)
        {
            _changeListeners.get(i).onConfigChange(this);
        }
    }

    /**
     * Reads or writes all config-entries.
     * 
     * @param prefs
     *            the file to write to/read from
     * @param reading
     *            <code>true</code> means reading
     */
    public void syncronize(Preferences prefs, boolean reading)
    {
        // Every <group> element anywhere in the document is synchronized. A group without a name
        // attribute ends the whole pass, since the exception is caught outside the loop.
        String exp = "//group";
        XPath xpath = XPathFactory.newInstance().newXPath();

        try
        {
            NodeList nd = (NodeList) xpath.evaluate(exp, _XMLConfig, XPathConstants.NODESET);

            for (int i = 0; i < nd.getLength(); ++i)
            {
                Node nodes = nd.item(i);
                String name = nodes.getAttributes().getNamedItem("name").getNodeValue();
                // Each group gets its own child preferences node, created on demand.
                Preferences group = prefs.node(name);
                syncronizeGroup(group, reading, nodes);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads or writes the entries from a configuration group.
     * 
     * @param prefs
     *            the file to write to/read from
     * @param reading
     *            <code>true</code> means reading
     * @param group
     *            the group to synchronize
     */
    private void syncronizeGroup(Preferences prefs, boolean reading, Node group)
    {
        NodeList list = group.getChildNodes();

        for (int i = 0; i < list.getLength(); ++i)
        {
            Node nodes = list.item(i);
            short type = nodes.getNodeType();
            String name = nodes.getNodeName();

            if (type == Node.ELEMENT_NODE)
            {
                // border and pagelist are transparent containers. Their items land in the same
                // preferences node as the group, so item names must be unique across them.
                if (name.equals("border"))
                {
                    syncronizeGroup(prefs, reading, nodes);
                }
                else if (name.equals("pagelist"))
                {
                    syncronizeGroup(prefs, reading, nodes);
                }
                else if (nodes.hasChildNodes() && nodes.hasAttributes())
                {
                    String nname = nodes.getAttributes().getNamedItem("name").getNodeValue();
                    Node valNode = nodes.getFirstChild();
                    String value = valNode.getNodeValue().trim();

                    if (reading)
                    {
                        // When reading, the stored value replaces the XML text, with the current
                        // trimmed text as the default if the key is absent. When writing, the
                        // trimmed text is stored.
                        valNode.setNodeValue(prefs.get(nname, value));
                    }
                    else
                    {
                        prefs.put(nname, value);
                    }
                }
            }
        }
    }
}
