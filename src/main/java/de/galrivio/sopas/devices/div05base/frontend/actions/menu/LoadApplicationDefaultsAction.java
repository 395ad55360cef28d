/*
 * Asks the user to confirm, then on a background thread invokes the device method
 * LoadApplicationDefaults and forces an upload of all variables, showing a wait cursor on the
 * context container meanwhile.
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

public class LoadApplicationDefaultsAction extends DAAction
{
	private static final Logger LOG = Logger.getLogger(LoadFactoryDefaultsAction.class.getName());

	@Override
	public void actionPerformed(ActionEvent l_event)
	{
		final IDAActionContext l_context = this.getContext();
		int l_option = MessageBox.showQuestion(
				l_context.getContainer(),
				l_context.getResources().getText("TX_QUESTION_REALLY_LOAD_APPLICATION_DEFAULTS"),
				false, 8, null, null);
		// Proceeds only when showQuestion returns 4; any other answer leaves the device untouched.
		if (l_option == 4)
		{
			// The method and its argument node are obtained on the calling thread and captured as
			// finals by the worker thread.
			final IDAMethod methodLoadAppDef = l_context.getDevice().getMethod("LoadApplicationDefaults");

			final IDANode args = methodLoadAppDef.createArgs();
			
			Thread l_thread = new Thread("LoadApplicationDefaults") {
				
				@Override
				public void run()
				{
					try
					{
						l_context.getContainer().setCursor(new Cursor(Cursor.WAIT_CURSOR));
						methodLoadAppDef.invoke(args);
						// The upload starts only after invoke has returned; a DAException from
						// either call skips the rest, is logged, and the default cursor is
						// restored.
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
