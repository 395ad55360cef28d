/*
 * Delegates the whole permanent save to DownloadUtils.SaveParametersPermanent, passing the
 * context's device, container and resources; any checks or dialogs happen there.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.devices.div05base.frontend.tools.DownloadUtils;

import java.awt.event.ActionEvent;

/**
 * Saves the configuration permanently.
 */
public class SavePermanentAction extends DAAction
{
	@Override
	public void actionPerformed(ActionEvent l_event)
	{
		DownloadUtils.SaveParametersPermanent(this.getContext().getDevice(), this.getContext().getContainer(),
												this.getContext().getResources());
	}
}
