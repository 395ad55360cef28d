package de.galrivio.sopas.devices.msc800.frontend.actions.hooks;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.DADownloadMode;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.IDAMethod;

import java.awt.event.ActionEvent;

/**
 * An action that forces a runlevel change after the download of parameters
 * has finished, if an authorized user downloads in immediate mode.
 */
public class DownloadFinishedAction extends DAAction {

    /** Version ID used for serialization. */
    private static final long serialVersionUID = 1L;

    /** Currently logged in user level. */
    private DAUserLevel m_userlevel = null;

    /** Context in which the action was invoked. */
    private IDAActionContext m_context = null;

    /** Constructor. */
    public DownloadFinishedAction() {
        // Nothing to do here
    }

    /**
     * Called after the download of parameters has finished.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            m_context = getContext();
            m_userlevel = m_context.getDevice().getUserLevel();
            // The device method is sent only when the user level is at least authorized client and
            // the tool downloads in immediate mode. Otherwise the action does nothing.
            if ((m_userlevel.intValue() >= DAUserLevel.AUTHORIZEDCLIENT
                    .intValue())
                    && (m_context.getToolAccess().getDownloadMode() == DADownloadMode.IMMEDIATE)) {
                IDAMethod method = m_context.getDevice().getMethod(
                        "DPForceRunlevelChange");
                // The method is called with its default argument set. A DAException from the level
                // query, the lookup or the call is printed and not rethrown.
                method.invoke(method.createArgs());
            }
        } catch (DAException e) {
            System.err.println("Uups: " + e);
        }
    }
}
