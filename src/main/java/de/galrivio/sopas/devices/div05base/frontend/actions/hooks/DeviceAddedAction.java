package de.galrivio.sopas.devices.div05base.frontend.actions.hooks;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.DAToolException;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.dialogs.MessageBox;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Action to be perfomed upon addition of a new device.
 */
public class DeviceAddedAction extends DAAction
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(DeviceAddedAction.class.getName());
    private static final String PAGE_QUICK_START = "PAGE_QUICK_START";
    private static final String PAGE_START_WIZARD = "PAGE_START_WIZARD";
    private static final int SOPAS_ET_STANDARD = 1;

    /** Instance of the action context to read/write device data. */
    IDAActionContext m_context;

    /** Access to the resource strings used by this class. */
    public static final ResourceDriver RES = ResourceDriver.getResourceDriver(DeviceAddedAction.class);

    /**
     * Runs the device-added sequence on the Swing event thread. From any other thread it blocks
     * until the sequence has finished there. Any exception, including a failed or interrupted
     * wait, is only logged.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Read the context
        m_context = this.getContext();

        try
        {
            // invokeAndWait must not be called from the event thread itself, so on that thread the
            // sequence runs directly.
            if (!SwingUtilities.isEventDispatchThread())
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        DoDeviceAddedAction();
                    }
                });
            }
            else
            {
                DoDeviceAddedAction();
            }
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }
    }

    /**
     * The steps run in a fixed order: the UI variant, then the quick start page, then login, then
     * the start wizard is queued. SCUserInterfaceVariant has no null check here, so the device
     * must provide that variable.
     */
    private void DoDeviceAddedAction()
    {
        // Handle for the quick start page to be shown
        IDAVariable varNoQuickstart = m_context.getDevice().getVariable("SYNoQuickstart");
        IDAVariable varParaPasswordGuarded = m_context.getDevice().getVariable("SYParaPasswordGuarded");
        final IDAVariable varDontShowWizard = m_context.getDevice().getVariable("SYNoWizard");
        IDAVariable varIdentableDialogs = m_context.getDevice().getVariable("SCUserInterfaceVariant");

        String message;

        // Check for page existence
        try
        {
            // If no quick start page is available
            if (!m_context.getUIAccess().isPageAvailable(PAGE_QUICK_START))
            {
                // Without a quick start page, a variant choice value of 1 only produces a notice.
                // The variant itself is not changed in this branch.
                if (varIdentableDialogs.read().getChoice().getValue() == SOPAS_ET_STANDARD)
                {
                    message = RES.getString("DeviceAddedAction.message.wrong_ui");
                    MessageBox.showInfo(m_context.getContainer(), message);
                }
            }
            // If the quick start page is available
            else
            {
                // Set the UI variant to the second choice of its enum
                IDANode node = varIdentableDialogs.read();
                // This always picks index 1 of the choice list, so the enum needs at least two
                // choices.
                node.setChoice(node.getChoiceAttributes().getEnum().getChoices()[1]);
                varIdentableDialogs.write(node);
            }

            // If the handle is ok and the quick start page
            // is not to be suppressed, open the quick start page
            if (null != varNoQuickstart && false == varNoQuickstart.read().getBoolean())
            {
                // ShowPage checks availability again and silently skips a missing page.
                ShowPage(PAGE_QUICK_START);
            }

            // Perform login if device is not password guarded
            if (null != varParaPasswordGuarded && false == varParaPasswordGuarded.read().getBoolean())
            {
                // A failing login throws DAException. That skips the wizard scheduling below and
                // is only logged.
                LoginDevice();
            }

            // Show the start wizard dialog asynchronously if not suppressed
            SwingUtilities.invokeLater(new Runnable()
            {
                // The wizard is queued with invokeLater, so it opens only after the current event,
                // including any quick start page, has been handled. It runs after this method
                // returns, so it catches its own DAException.
                public void run()
                {
                    try
                    {
                        if (null != varDontShowWizard && false == varDontShowWizard.read().getBoolean()
                                && m_context.getUIAccess().isPageAvailable(PAGE_START_WIZARD))
                        {
                            ShowPage(PAGE_START_WIZARD);
                        }
                    }
                    catch (DAException e)
                    {
                        LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
                    }
                }
            });
        }
        catch (DAException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }
    }

    /**
     * Perform the appropriate login sequence for the specific device.
     * 
     * @throws DAException
     *             if the login fails
     */
    private void LoginDevice() throws DAException
    {
        // Read the name of the device type (identification)
        IDANode identNode = m_context.getDevice().getVariable("DeviceIdent").read();
        // This is a substring test, so any name containing one of the three identifiers gets the
        // SERVICE level. All other devices get AUTHORIZEDCLIENT.
        IDANode nameNode = identNode.getChild("Name");
        
        // Do service level login for the device types that allow it,
        // do client level login for all other devices.
        if (nameNode.getString().contains("MSC800") || nameNode.getString().contains("ICR890") || nameNode.getString().contains("ICR880"))
        {
            m_context.getDevice().login(DAUserLevel.SERVICE, "servicelevel");
        }
        else
        {
            m_context.getDevice().login(DAUserLevel.AUTHORIZEDCLIENT, "client");
        }
    }

    /**
     * Show the given page, if the page is available. If not, no page will be
     * shown and no exception thrown: The opening operation fails silently.<br>
     * The page is opened within the EventDispatchThread.
     * 
     * @param page
     *            string representing the page to display
     */
    private void ShowPage(final String page)
    {
        // Open the page if it is available
        if (m_context.getUIAccess().isPageAvailable(page))
        {
            // From a non-event thread this blocks until the page is opened. Runnable.run cannot
            // throw checked exceptions, so the DAToolException is logged inside it.
            try
            {
                // Open page within the EventDispatchThread
                if (!SwingUtilities.isEventDispatchThread())
                {
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                m_context.getUIAccess().openDevicePage(page);
                            }
                            catch (DAToolException e)
                            {
                                LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
                            }
                        }
                    });
                }
                else
                {
                    m_context.getUIAccess().openDevicePage(page);
                }
            }
            catch (Exception e)
            {
                LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
            }
        }
    }
}
