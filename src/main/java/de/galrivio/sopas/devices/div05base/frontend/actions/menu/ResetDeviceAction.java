/*
 * Runs the device method SoftReset on a worker thread named after it, without asking the user
 * first, and keeps a wait cursor on the context container while the call runs.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResetDeviceAction extends DAAction
{
    private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(ResetDeviceAction.class.getName());

	@Override
	public void actionPerformed(ActionEvent l_event)
	{
		final IDAActionContext l_context = this.getContext();
		final IDAMethod methodSoftReset = l_context.getDevice().getMethod("SoftReset");

		// The argument node comes straight from createArgs, with no fields set here.
		final IDANode args = methodSoftReset.createArgs();
		
		Thread l_thread = new Thread("SoftReset") {

			@Override
			public void run()
			{
				try
				{
					l_context.getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));
					methodSoftReset.invoke(args);
					// The default cursor is restored both after a successful invoke and in the
					// DAException handler, which only logs.
					l_context.getContainer().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
				catch (DAException l_e)
				{
					LOG.log(Level.SEVERE, l_e.getClass() + ": " + l_e.getLocalizedMessage());
					l_context.getContainer().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}			
		};
		
		l_thread.start();
	}
}
