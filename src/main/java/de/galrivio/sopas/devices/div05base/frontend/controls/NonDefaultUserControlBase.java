package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAControlPolicyListener;
import de.galrivio.sopas.control.api.DAUnit;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAPopupMenu;
import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Container;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shared base for configured controls. Settings are read from the control's configuration
 * properties. Startup order is initializeVariables, then initializeControl; shutdown order is
 * terminateControl, then terminateVariables.
 */
public abstract class NonDefaultUserControlBase extends DAControl {
    protected static final Logger LOG = Logger.getLogger(UserControlBase.class.getName());

    /**
     * The key for the updating mode property as specified in the SOPAS-VA configuration.
     */
    protected static final String PROP_UPDATING_MODE = "UpdatingMode";

    /**
     * The key for the updating interval property as specified in the SOPAS-VA configuration.
     */
    protected static final String PROP_UPDATING_INTERVAL = "UpdatingInterval";

    /**
     * The key for the pop-up menu property as specified in the SOPAS-VA configuration.
     */
    protected static final String PROP_POPUP_MENU = "PopupMenu";

    /**
     * The key of the base resource for this control.
     */
    protected static final String PROP_RESOURCE_KEY = "ResourceKey";

    /**
     * Own built-in view condition listener.
     */
    private final DAControlPolicyListener m_viewConditionListener;

    /**
     * Contains all variables belonging to this control.
     */
    private Collection m_relatedVariables;

    /**
     * Base key for resources (images, translated texts etc) of a control.
     */
    private String m_resourceKey;

    /**
     * The label used in control construction.
     */
    private JLabel m_label;

    /**
     * The updating mode as specified in the SOPAS-VA configuration.
     */
    private String m_updatingMode;

    /**
     * The updating interval as specified in the SOPAS-VA configuration.
     */
    private String m_updatingInterval;

    /**
     * The corresponding DARefreshInstruction.
     */
    protected DARefreshInstruction m_refreshInstruction;

    /**
     * The container.
     */
    private Container m_container;

    /**
     * The popup menu.
     */
    private IDAPopupMenu m_popupMenu;

    /**
     * Default constructor initializing the object with default values.
     */
    public NonDefaultUserControlBase() {
        super();

        m_viewConditionListener = new ViewConditionListener();

        m_relatedVariables = Collections.EMPTY_LIST;
        m_resourceKey = null;
        m_updatingMode = null;
        m_updatingInterval = null;
    }

    public void initialize(final IDAControlContext ctx) {
        super.initialize(ctx);
    }

    public void terminate() {
        super.terminate();
    }

    /**
     * Returns the view condition listener for the given control.
     * @return The view condition listener.
     */
    protected DAControlPolicyListener getControlPolicyListener() {
        return m_viewConditionListener;
    }

    /**
     * Cares for initialization of the control's variables, but does nothing more. This
     * method typically has to be specialized in order to provide the actual logic.
     */
    protected void initializeVariables() {
        super.initializeVariables();

        final Map properties = getContext().getConfiguration().getProperties();

        m_container = getContext().getContainer();

        // UpdatingMode is optional. Without it, m_refreshInstruction keeps whatever value it
        // already had. "Event" and "Timer" match regardless of case. Any other value is rejected.
        m_updatingMode = (String) properties.get(PROP_UPDATING_MODE);
        if (m_updatingMode != null) {
            if (m_updatingMode.equalsIgnoreCase("Event")) {
                m_refreshInstruction = DARefreshInstruction.EVENT;
            }
            else if (m_updatingMode.equalsIgnoreCase("Timer")) {
                m_updatingInterval = (String) properties.get(PROP_UPDATING_INTERVAL);
                if (m_updatingInterval != null) {
                    // UpdatingInterval must be a decimal integer string, for example "500" gives a
                    // cyclic instruction of 500. Anything else makes Integer.valueOf throw
                    // NumberFormatException, which aborts initialization.
                    final Integer updatingInterval = Integer.valueOf(m_updatingInterval);
                    m_refreshInstruction = DARefreshInstruction.getCyclicInstance(updatingInterval);
                }
                else {
                    // This is an invalid configuration and required valid control properties.
                    LOG.log(Level.SEVERE, "Updating mode Timer is set without specifying any Interval.");
                    m_refreshInstruction = null;
                    throw new IllegalArgumentException("Updating mode Timer is set without specifying any Interval.");
                }
            }
            else {
                // This is an invalid configuration and required valid control properties.
                LOG.log(Level.SEVERE, "No updating mode has been specified.");
                m_refreshInstruction = null;
                throw new IllegalArgumentException("No updating mode has been specified.");
            }
        }

        // Check source.
        if (!checkType()) {
            LOG.log(Level.SEVERE, "Variable is not compatible with Control type.");
            throw new RuntimeException("Variable is not compatible with Control type.");
        }
    }

    protected void initializeControl() {
        // Get the resource key.
        final Map properties = getContext().getConfiguration().getProperties();
        // The resource key must be read before super.initializeControl, because the caption, tool
        // tip, help and label getters build their keys from it. A missing key aborts
        // initialization.
        m_resourceKey = (String) properties.get(PROP_RESOURCE_KEY);
        if (m_resourceKey == null) {
            LOG.log(Level.SEVERE, "Missing attribute " + PROP_RESOURCE_KEY + ".");
            throw new IllegalArgumentException("Missing attribute " + PROP_RESOURCE_KEY + ".");
        }

        super.initializeControl();

        // Initialize the on screen help, the help id and the tool tip.
        setContextHelp(getComponent(), getOnScrHelp());
        setHelpID(getComponent(), getHelpId());
        getComponent().setToolTipText(getToolTip());

        //Create PopupMenu so that it can be initialized
        createPopupMenu();

        //Initialize popup menu if one is defined
        if (m_popupMenu != null) {
            m_popupMenu.initialize(this);
        }

        // Add view condition listener to control policy
        getPolicy().addControlPolicyListener(getControlPolicyListener());

        // Initially set the states.
        getPolicy().fireStates();
    }

    protected void terminateControl() {
        // Remove view condition listener from control policy
        getPolicy().removeControlPolicyListener(getControlPolicyListener());

        super.terminateControl();
    }

    /**
     * Helper method to retrieve a child from a given node. The child name is generated by
     * converting the given number to a string.
     *
     * @param node The node.
     * @param child The number of the child.
     * @return This method returns the child corresponding to the given parameter.
     * @throws DAInvalidPathException If the name is invalid.
     * @throws DAInvalidTypeException If the type is invalid.
     */
    protected IDANode getChildOfNode(final IDANode node, final int child) throws DAInvalidPathException, DAInvalidTypeException {
        // Children are addressed by their decimal index as a name, so child 3 is looked up as "3".
        return node.getChild(Integer.toString(child));
    }

    protected abstract DAVariableListener getVariableListener();

    public Collection getRelatedVariables() {
        return m_relatedVariables;
    }

    /**
     * Makes sure all the references are invalidated.
     */
    protected void terminateVariables() {
        // Reset to the shared immutable empty list. Callers of getRelatedVariables therefore never
        // receive null, but they cannot add to the returned collection.
        m_relatedVariables = Collections.EMPTY_LIST;

        // Clean up.
        super.terminateVariables();
    }

//******************************************************************************************************************************************************************************************************************************//
//                Methods that may be overriden for convenience to facilitate control creation                                                                                                                   ////
//******************************************************************************************************************************************************************************************************************************//

    /**
     * Retrieves the caption of this control.
     *
     * @return The caption.
     */
    protected String getCaption() {
        final IDAControlContext ctx = getContext();
        final IDAResources res = ctx.getResources();
        // With resource key "Foo" this looks up "Foo.Caption". The other getters use the suffixes
        // .ToolTip, .HelpID and .OnScrHelp in the same way.
        return res.getText(m_resourceKey + ".Caption");
    }

    /**
     * Returns the tool tip of this control.
     *
     * @return The tool tip of this control.
     */
    protected String getToolTip() {
        final IDAControlContext ctx = getContext();
        final IDAResources res = ctx.getResources();
        return res.getText(m_resourceKey + ".ToolTip");
    }

    /**
     * Returns the help ID of this control.
     *
     * @return The help ID of this control.
     */
    protected String getHelpId() {
        final IDAControlContext ctx = getContext();
        final IDAResources res = ctx.getResources();
        return res.getText(m_resourceKey + ".HelpID");
    }

    /**
     * Returns the on-screen help of this control.
     *
     * @return The on-screen help of this control.
     */
    protected String getOnScrHelp() {
        final IDAControlContext ctx = getContext();
        final IDAResources res = ctx.getResources();
        return res.getText(m_resourceKey + ".OnScrHelp");
    }

    /**
     * Creates a label from the caption of this control.
     *
     * @return The label.
     */
    protected JComponent createLabelComponent() {
        final String caption = getCaption();
        final String text;
        // A null or empty caption falls back to a placeholder. Two trailing spaces are always
        // appended to keep the label apart from the following component.
        if (caption != null && !caption.equals("")) {
            text = caption + "  ";
        }
        else {
            text = "<no caption>" + "  ";
        }

        // The label is kept so that getLabel can return it. getLabel returns null until this
        // method has run.
        m_label = new JLabel(text);

        return m_label;
    }

    /**
     * Builds the user interface of this control and returns its main component. Override this
     * method to provide the own user interface of your control.
     *
     * @return The main component of this control.
     */
    protected JComponent createMainComponent() {
        return null;
    }

    protected JComponent createUnitComponent() {
        return null;
    }

    protected abstract boolean checkType();

    /**
     * Returns the associated label.
     * @return The associated label.
     */
    public JLabel getLabel() {
        return m_label;
    }

    /**
     * Returns the associated container
     * @return Returns the container.
     */
    public Container getContainer() {
        return m_container;
    }

//******************************************************************************************************************************************************************************************************************************//
//                     Helper methods                                                                                                                                                                            ////
//******************************************************************************************************************************************************************************************************************************//

    protected DAUnit createUnit(final String unitLabel) {
        // Unit with only a label. Values pass through unchanged in both directions, and no number
        // format is supplied.
        return new DAUnit() {
            public String getLabel() {
                return unitLabel;
            }

            public Number toDeviceValue(Number presentationValue) {
                return presentationValue;
            }

            public Number toPresentationValue(Number deviceValue) {
                return deviceValue;
            }

            public NumberFormat getNumberFormat() {
                return null;
            }
        };
    }

    /**
     * Creates the popup menu of the associated control, if not yet created, and returns it.
     * @return The popup menu.
     */
    protected IDAPopupMenu createPopupMenu() {
        // Lookup order is the PopupMenu property, then KEY_MENU_EXTENSION, then the system menu.
        // Because the result is cached, property changes after the first call have no effect.
        if (m_popupMenu == null) {
            // Set popup menu.
            final Map properties = getContext().getConfiguration().getProperties();
            final String popupMenuName = (String) properties.get(PROP_POPUP_MENU);
            if (popupMenuName != null) {
                m_popupMenu = getContext().createPopupMenu(popupMenuName, true);
            }
            else {
                final String menuExtension = (String) getContext().getConfiguration().getProperties().get("KEY_MENU_EXTENSION");
                if (menuExtension != null) {
                    m_popupMenu = getContext().createPopupMenu(menuExtension, true);
                }
                else {
                    m_popupMenu = getContext().createSystemPopupMenu();
                }
            }
        }

        return m_popupMenu;
    }

    /**
     * @return Returns the popupMenu
     */
    public IDAPopupMenu getPopupMenu() {
        return m_popupMenu;
    }

    /**
     * Gets a variable from a device property and adds it to the given list of variables.
     * @param properties The component properties to search the name of the device variable in.
     * @param key The key to look for among the component properties.
     * @param variables Variables will be added to this list if it is not null.
     * @return The DAVariable Object.
     */
    protected IDAVariable getVariableFromProperty(final Map properties, final String key, final List variables) {
        IDAVariable ret = null;
        final String name = (String) properties.get(key);
        // A missing property returns null and adds nothing. A name that does not resolve is
        // logged, and null is still added to the list. Callers must therefore check both the
        // return value and the list entries.
        if (null != name) {
            ret = getContext().getDevice().getVariable(name);
            if (ret == null) {
                final String msg = "The variable '" + name + "' could not be loaded.";
                LOG.log(Level.SEVERE, msg);
            }
            if (variables != null) {
                variables.add(ret);
            }
        }
        return ret;
    }

    /**
     * Listener to the view condition policy.
     */
    private class ViewConditionListener extends DAControlPolicyListener {
        public void visibleChanged(final boolean flag) {
            NonDefaultUserControlBase.this.getComponent().setVisible(flag);
        }

        public void enabledChanged(final boolean flag) {
            // The component is enabled only when the policy allows it and the configuration is not
            // read-only. A read-only configuration therefore always wins.
            NonDefaultUserControlBase.this.getComponent()
                    .setEnabled(!NonDefaultUserControlBase.this.getContext().getConfiguration().isReadOnly() && flag);
        }
    }
}
