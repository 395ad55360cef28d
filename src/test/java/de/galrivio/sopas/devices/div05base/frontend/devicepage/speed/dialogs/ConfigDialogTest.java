/*
 * Loads the bundled speedconfig.xml into a SpeedEditorConfig and records every change the config
 * posts. It shows ConfigDialog on the Swing thread, unticks the debugger box and presses OK, then
 * checks the config and the posts.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import static de.galrivio.sopas.host.SwingTestSupport.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.ConfigChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class ConfigDialogTest
{
	/** A box unticked in the dialog is written into the config on OK, and the change is posted. */
	@Test
	public void okWritesThePagesIntoTheConfig() throws Exception
	{
		final SpeedEditorConfig config = new SpeedEditorConfig(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(ConfigDialog.class.getResourceAsStream("/de/galrivio/sopas/devices/div05base/frontend/devicepage/speed/speedconfig.xml")));
		final List<SpeedEditorConfig> posted = new ArrayList<SpeedEditorConfig>();
		config.AddConfigChangeListener(new ConfigChangeListener()
		{
			public void onConfigChange(SpeedEditorConfig c)
			{
				posted.add(c);
			}
		});
		// Precondition: the debugger box starts ticked, so one click unticks it.
		assertTrue(config.hasDebugger());
		final ConfigDialog dialog = new ConfigDialog();
		// invokeLater does not wait for showConfig to return, so the loop below polls isShowing
		// for up to five seconds instead.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				dialog.showConfig(config);
			}
		});
		for (int i = 0; i < 50 && !dialog.isShowing(); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Buttons are found by their label text, so renaming a label breaks this lookup.
				button(dialog, AbstractButton.class, "Show debugger").doClick();
				button(dialog, AbstractButton.class, "OK").doClick();
			}
		});
		assertFalse(dialog.isVisible());
		assertFalse(config.hasDebugger());
		// Exactly one post is expected for the single OK press.
		assertEquals(1, posted.size());
	}
}
