/*
 * Two tests run the speed coding desk against a StandAloneDeviceHandler that points at a temporary
 * copy of the stub project folder. All desk work runs inside one invokeAndWait block. In that
 * block upload reads the projects from the folder, download writes them back, and
 * cleanupAllProjects closes the desk. The first test edits the main script, saves it, and reads it
 * back through a second desk. The second test removes the Plugins folder so that writing the
 * package fails.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.StandAloneDeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.SimuDebugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.SpeedCodingDesk;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class StandAloneEditorTest
{
	/** The desk opens the shipped project folder, and an edited script is saved back into its package. */
	@Test
	public void editedScriptIsSavedIntoTheProjectPackage() throws Exception
	{
		final String path = copyProjectFolder().getPath() + "/";
		// A one-element array carries the file text out of the anonymous Runnable, which can only
		// capture final locals; it is checked after invokeAndWait returns.
		final String[] text = new String[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				SpeedCodingDesk desk = new SpeedCodingDesk(new StandAloneDeviceHandler(path), new SimuDebugger());
				assertTrue(desk.upload());
				ProjectPackage demo = desk.getMultiProjectManager().getAllProjects().get(0);
				assertEquals("Demo", demo.getName());
				assertEquals("main.lua", demo.getMain().getName());
				// The expected text starts with "x = 1\n-- Demo script", so the new line is
				// inserted ahead of the existing script.
				desk.replaceSelected("x = 1\n");
				assertTrue(desk.download(false));
				desk.cleanupAllProjects();

				SpeedCodingDesk again = new SpeedCodingDesk(new StandAloneDeviceHandler(path), new SimuDebugger());
				again.upload();
				try
				{
					text[0] = FileTools.readFileToString(again.getMultiProjectManager().getAllProjects().get(0).getMain().getPath());
				}
				catch (Exception e)
				{
					// run cannot throw checked exceptions; invokeAndWait passes this one back to
					// the test as an InvocationTargetException.
					throw new RuntimeException(e);
				}
				again.cleanupAllProjects();
			}
		});
		assertTrue(text[0], text[0].startsWith("x = 1\n-- Demo script"));
	}

	/** A package whose file cannot be written to its folder stays marked as changed. */
	@Test
	public void packageNotWrittenStaysOutOfSync() throws Exception
	{
		final File dir = copyProjectFolder();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				StandAloneDeviceHandler handler = new StandAloneDeviceHandler(dir.getPath() + "/");
				SpeedCodingDesk desk = new SpeedCodingDesk(handler, new SimuDebugger());
				desk.upload();
				ProjectPackage demo = desk.getMultiProjectManager().getAllProjects().get(0);
				// Marking the package changed makes downloadProjects try to write it.
				demo.notifyChanges();
				new File(dir, "Plugins/Demo.sar").delete();
				// File.delete removes only an empty directory, so Plugins disappears only because
				// Demo.sar was deleted first.
				new File(dir, "Plugins").delete();
				assertTrue(handler.downloadProjects(desk.getMultiProjectManager()).hasError());
				// The failed write must leave the package out of sync, so a later download tries
				// it again.
				assertFalse(demo.isInSync());
				desk.cleanupAllProjects();
			}
		});
	}

	private static File copyProjectFolder() throws Exception
	{
		// Each test gets its own copy, so the files one test writes or deletes never reach the
		// shared stubs.
		File dir = Files.createTempDirectory("speedtest").toFile();
		for (String sub : new String[] { "Resources", "Plugins" })
		{
			new File(dir, sub).mkdir();
			for (File f : new File("stubs/standalone/H:/SpeedEditorTest", sub).listFiles())
				FileTools.copy(f, new File(dir, sub));
		}
		// The path has no trailing separator; callers add "/" themselves.
		return dir;
	}
}
