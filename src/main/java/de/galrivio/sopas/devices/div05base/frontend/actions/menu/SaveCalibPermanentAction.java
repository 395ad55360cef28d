/*
 * Stores the calibration permanently, but only when DownloadUtils.checkSync returns true for the
 * device: it records the last user and date through DownloadUtils, then invokes WriteCalibEeprom.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.devices.div05base.frontend.tools.DownloadUtils;
import de.galrivio.sopas.dialogs.MessageBox;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

/**
 * Saves the calibration permanently.
 */
public class SaveCalibPermanentAction extends DAAction
{
	@Override
	public void actionPerformed(ActionEvent l_event)
	{
		IDAActionContext l_context = this.getContext();
		if (DownloadUtils.checkSync(l_context.getDevice(), l_context.getContainer(),
				l_context.getResources()) == true) {
		    try
		    {
		        DownloadUtils.writeLastUserAndDate(l_context.getDevice());
			    IDAMethod l_method = l_context.getDevice().getMethod("WriteCalibEeprom");
			    // A false Success child in the method result is reported to the user as an error
			    // dialog; a DAException from any step in the try is only logged through
			    // DownloadUtils.LOG.
			    if (!l_method.invoke(l_method.createArgs()).getChild("Success").getBoolean())
		        {
                    MessageBox.showError(l_context.getContainer(), l_context.getResources().getText("TX_ACTION_SAVEPER_DENIED"));
                }
		    }
			catch (DAException l_e)
			{
				DownloadUtils.LOG.log(Level.SEVERE, l_e.getClass() + ": " + l_e.getLocalizedMessage());
			}
		}
	}
}
