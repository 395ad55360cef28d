/*
 * Loads the device's factory defaults after the user confirms: a named worker thread invokes
 * LoadFactoryDefaults, then forces all variables to be uploaded, with a wait cursor on the context
 * container until it finishes or fails.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.dialogs.MessageBox;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoadFactoryDefaultsAction extends DAAction
{
	private static final Logger LOG = Logger.getLogger(LoadFactoryDefaultsAction.class.getName());

	@Override
	public void actionPerformed(ActionEvent l_event)
	{
		final IDAActionContext l_context = this.getContext();
		int l_option = MessageBox.showQuestion(
				l_context.getContainer(),
				l_context.getResources().getText("TX_QUESTION_REALLY_LOAD_DEFAULTS"),
				false, 8, null, null);
		// Only a showQuestion result of 4 starts the load; otherwise the action ends with nothing
		// sent to the device.
		if (l_option == 4)
		{
			final IDAMethod methodLoadFacDef = l_context.getDevice().getMethod("LoadFactoryDefaults");

			final IDANode args = methodLoadFacDef.createArgs();			
			
			Thread l_thread = new Thread("LoadFactoryDefaults") {
				
				@Override
				public void run()
				{
					try
					{
						l_context.getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));
						methodLoadFacDef.invoke(args);
						// Runs after invoke has returned, so the upload follows the defaults load;
						// if either call throws a DAException, the error is logged and the cursor
						// reset instead.
						l_context.getToolAccess().forceUploadAllVariables();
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
}
