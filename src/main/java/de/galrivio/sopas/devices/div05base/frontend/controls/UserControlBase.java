package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.DAUnit;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAPopupMenu;
import de.galrivio.sopas.control.api.util.DADefaultControl;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Container;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Common base class for user interface controls in division 05
 */
public abstract class UserControlBase extends DADefaultControl
{
    /** The logger. */
    protected static final Logger LOG = Logger.getLogger(UserControlBase.class.getName());

    /**
     * String of control xml attribute used to determine the update mode (timer/event) of the
     * attached variable
     */
    protected static final String PROP_UPDATING_MODE = "UpdatingMode";

    /** String of control xml attribute, used to set interval, only if update mode is timer */
    protected static final String PROP_UPDATING_INTERVAL = "UpdatingInterval";

    /**
     * String of control xml attribute, used to define an additional context (right-click) menu for
     * this control.<br>
     * If this attribute is not set, <code>createPopupMenu()</code> uses the menu extension or the
     * system menu.
     */
    protected static final String PROP_POPUP_MENU = "PopupMenu";

    /**
     * String of control xml attribute, used as a key for nls resources. Contains information about
     * caption (<code>[KEY]</code><code>.Caption</code>), tooltip (<code>[KEY]</code><code>.ToolTip</code>),
     * context help (<code>[KEY]</code><code>.OnScrHelp</code>) and help ID (<code>[KEY]</code><code>.HelpID</code>)
	 of this control.
     */
    protected static final String PROP_RESOURCE_KEY = "ResourceKey";

    /** The resource key */
    private String m_resourceKey = null;

    /** The label for the control */
    private JLabel m_label;

    /** The updating mode */
    private String m_updatingMode = null;

    /** The updating interval */
    private String m_updatingInterval = null;

    /**
     * The specified refresh instruction (event/timer) for the attached variable, only used if
     * updating mode was specified
     */
    protected DARefreshInstruction m_refreshInstruction;

    /** The container */
    private Container m_container;

    /**
     * Default constructor.
     */
    public UserControlBase()
    {
        super();
    }

    /**
     * Initialize the control.
     *
     * @param context
     *            The IDAControlContext.
     */
    public void initialize(IDAControlContext context)
    {
        super.initialize(context);
    }

    /**
     * Terminate the control.
     */
    public void terminate()
    {
        super.terminate();
    }

    /**
     * Initializes the helper variables
     *
     * @throws IllegalArgumentException
     *             if an unknown updating mode is set or the interval for timer mode is missing
     */
    protected void initializeVariables()
    {
        super.initializeVariables();
        Map config = getContext().getConfiguration().getProperties();
        // The container is captured here and later returned by getContainer.
        m_container = getContext().getContainer();

        // Read refreshInstruction and interval properties for caption variable
        m_updatingMode = (String)config.get(PROP_UPDATING_MODE);
        // Without an updating mode, no refresh instruction is set and the field stays null. Mode
        // names match case-insensitively.
        if (m_updatingMode != null)
        {
            if (m_updatingMode.equalsIgnoreCase("Event"))
            {
                m_refreshInstruction = DARefreshInstruction.EVENT;
            }
            else if (m_updatingMode.equalsIgnoreCase("Timer"))
            {
                m_updatingInterval = (String)config.get(PROP_UPDATING_INTERVAL);
                if (m_updatingInterval != null)
                {
                    // The interval is parsed as a decimal integer, so a non-numeric value throws
                    // NumberFormatException here.
                    m_refreshInstruction = DARefreshInstruction.getCyclicInstance(Integer.valueOf(
                            m_updatingInterval).intValue());
                }
                else
                {
                    LOG.log(Level.SEVERE, "Updating mode Timer is set without specifying any Interval.");
                    m_refreshInstruction = null;
                    // The error is both logged and thrown, so initialization stops instead of
                    // continuing without a refresh instruction.
                    throw new IllegalArgumentException(
                            "Updating mode Timer is set without specifying any Interval.");
                }
            }
            else
            {
                // This branch is reached for any mode value other than Event or Timer.
                LOG.log(Level.SEVERE, "No updating mode has been specified.");
                m_refreshInstruction = null;
                throw new IllegalArgumentException("No updating mode has been specified.");
            }
        }
        // Check if the type of the variable is compatible with the type of the control.
        if (!checkType())
        {
            LOG.log(Level.SEVERE, "Variable is not compatible with Control type.");
            throw new RuntimeException("Variable is not compatible with Control type.");
        }
    }

    /**
     * Initialize the parts of the control, not depending on the attached variable.<br>
     * The caption is retrieved from the localized resources given in the tag
     */
    protected void initializeControl()
    {
        Map config = getContext().getConfiguration().getProperties();
        m_resourceKey = (String)config.get(PROP_RESOURCE_KEY);
        // The resource key is required before super.initializeControl, because the caption, tool
        // tip, help ID and on-screen help keys are built from it. For example, "Speed" gives
        // "Speed.Caption" and "Speed.ToolTip".
        if (m_resourceKey == null)
        {
            LOG.log(Level.SEVERE, "Missing attribute " + PROP_RESOURCE_KEY + ".");
            throw new IllegalArgumentException("Missing attribute " + PROP_RESOURCE_KEY + ".");
        }

        super.initializeControl();
        // set context help, tool tip and help ID
        setContextHelp(getComponent(), getOnScrHelp());
        setHelpID(getComponent(), getHelpId());

        getComponent().setToolTipText(getToolTip());
    }

    /**
     * Get a child node of a node for a tag description file.
     *
     * @param node
     *            The parent node
     * @param nChildIndex
     *            The index of the child
     * @return The node of the child.
     * @throws DAInvalidPathException
     *             Should not happen.
     * @throws DAInvalidTypeException
     *             Should not happen.
     */
    protected IDANode getChildOfNode(IDANode node, int nChildIndex) throws DAInvalidPathException,
            DAInvalidTypeException
    {
        // returns the corresponding child node
        return node.getChild(Integer.toString(nChildIndex));
    }

    /**
     * Get the variable listener for this control. Used to retrieve different listener for
     * deactivating control.
     *
     * @return the variable listener used by this control.
     */
    protected abstract DAVariableListener getVariableListener();

    /**
     * Gets the caption for the control from the resources.
     *
     * @return The caption.
     */
    protected String getCaption()
    {
        return getContext().getResources().getText(m_resourceKey + ".Caption"); //not internationalized
    }

    /**
     * Gets the tool tip for the control from the resources.
     *
     * @return The tool tip.
     */
    protected String getToolTip()
    {
        return getContext().getResources().getText(m_resourceKey + ".ToolTip"); //not internationalized
    }

    /**
     * Gets the help id for the control from the resources.
     *
     * @return The help id.
     */
    protected String getHelpId()
    {
        return getContext().getResources().getText(m_resourceKey + ".HelpID");
    }

    /**
     * Gets the on-scr-help for the control from the resources.
     *
     * @return The on-scr-help for the control.
     */
    protected String getOnScrHelp()
    {
        return getContext().getResources().getText(m_resourceKey + ".OnScrHelp"); //not internationalized
    }

    /**
     * Create a component to show the caption of the control.
     *
     * @return The component showing the caption.
     */
    protected JComponent createLabelComponent()
    {
        // Each call creates a new label, which replaces the one getLabel returns.
        m_label = new JLabel(getCaption());
        return m_label;
    }

    /**
     * Create a component to show the value of the control.
     *
     * @return The component showing the value.
     */
    protected JComponent createMainComponent()
    {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * Create a component showing the unit of the value.
     *
     * @return The component showing the unit.
     */
    protected JComponent createUnitComponent()
    {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * Checks if the type of the caption variable is the same as the supported data type of the
     * control. Has to be overwritten by inheriting classes.
     *
     * @return <code>true</code>, if both types are the same, <code>false</code> otherwise or if
     *         not implemented.
     */
    protected abstract boolean checkType();

    /**
     * @return Returns the caption label.
     */
    public JLabel getLabel()
    {
        return m_label;
    }

    /**
     * @return Returns the container.
     */
    public Container getContainer()
    {
        return m_container;
    }

    /**
     * Creates a DAUnit without conversion with the specified unit label.
     *
     * @param unitLabel
     * @return the new DAUnit.
     */
    protected DAUnit createUnit(final String unitLabel)
    {
        // This is an identity unit: values pass unchanged in both directions, so only the label is
        // added.
        return new DAUnit()
        {
            public String getLabel()
            {
                return unitLabel;
            }

            public Number toDeviceValue(Number presentationValue)
            {
                return presentationValue;
            }

            public Number toPresentationValue(Number deviceValue)
            {
                return deviceValue;
            }

            public NumberFormat getNumberFormat()
            {
                // No number format is supplied for this unit.
                return null;
            }
        };
    }

    /**
     * Create a context menu for this control.
     *
     * @return The configured context menu, or the system menu if none was given.
     */
    protected IDAPopupMenu createPopupMenu()
    {
        IDAPopupMenu menu;
        String strPopupMenu = (String)getContext().getConfiguration().getProperties().get(
                PROP_POPUP_MENU);
        // Precedence is PopupMenu first, then KEY_MENU_EXTENSION, then the system menu.
        if (strPopupMenu != null)
        {
            // create predefined context menu
            menu = getContext().createPopupMenu(strPopupMenu, true);
        }
        else
        {
            // an additional menu may be specified as menu extension
            strPopupMenu = (String)getContext().getConfiguration().getProperties().get("KEY_MENU_EXTENSION");
            if (strPopupMenu != null)
            {
                // create predefined context menu
                menu = getContext().createPopupMenu(strPopupMenu, true);
            }
            else
            {
                // create system menu
                menu = getContext().createSystemPopupMenu();
            }
        }
        return menu;
    }

    /**
     * Gets the variable from the variable name that was read from the properties. If the name is
     * specified, but the variable could not be read from the name, an error is logged. If a list
     * is specified, the loaded variable is added to the list.
     *
     * @param props
     *            The properties for this control.
     * @param key
     *            The key for the string property.
     * @param alVariables
     *            The list of variables to add to
     *            (can be <code>null</code>).
     *
     * @return the loaded variable (might be <code>null</code>).
     */
    protected IDAVariable getVariableFromProperty(Map props, String key, List alVariables)
    {
        IDAVariable var = null;
        String strVarName = (String)props.get(key);
        // An absent key yields null and leaves the list unchanged.
        if (null != strVarName)
        {
            var = getContext().getDevice().getVariable(strVarName);
            // A failed lookup is only logged. The null is still returned and added to the list
            // below, so callers must tolerate null entries.
            if (var == null)
            {
                // Log an error
                String msg = "The variable '" + strVarName + "' could not be loaded.";
                LOG.log(Level.SEVERE, msg);
            }
            if (alVariables != null)
            {
                alVariables.add(var);
            }
        }
        return var;
    }
}
