/*
 * Starts the ETSpeedEditor control from a device description file, takes its SpeedCodingDesk,
 * checks which projects the desk shows and checks that a download succeeds. Every read of desk
 * state and every download goes through onSwing, which hands the callable's result back to the
 * test. Each test ends by terminating the editor the same way.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed;

import de.galrivio.sopas.host.SwingTestSupport;

import static de.galrivio.sopas.host.SwingTestSupport.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.DAArrayHelperFactory;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.SpeedCodingDesk;
import de.galrivio.sopas.host.StandInHost;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ETSpeedEditorTest
{
	/** The device's projects are read through its file system, and Save & Apply writes them back. */
	@Test
	public void loadsProjectsFromPluginsFolderAndSavesThem() throws Exception
	{
		// The second argument names the control to start from the description, and the result is
		// used as a DAControl.
		DAControl editor = (DAControl) StandInHost.start(new File("stubs/devices/speed.xml"), "ETSpeedEditor");
		final SpeedCodingDesk desk = (SpeedCodingDesk) editor.getComponent();
		List<ProjectPackage> projects = onSwing(new Callable<List<ProjectPackage>>()
		{
			public List<ProjectPackage> call()
			{
				return desk.getMultiProjectManager().getAllProjects();
			}
		});
		assertEquals(1, projects.size());
		assertEquals("Demo", projects.get(0).getName());
		assertEquals("main.lua", projects.get(0).getMain().getName());
		assertTrue(onSwing(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// download returns true on success, which the surrounding assertTrue requires.
				return desk.download(false);
			}
		}));
		SwingTestSupport.onSwing(() -> editor.terminate());
	}

	/** A legacy device without a project gets the bundled default, stored into its file variable. */
	@Test
	public void legacyDeviceGetsDefaultProjectInFileVariable() throws Exception
	{
		DAControl editor = (DAControl) StandInHost.start(new File("stubs/devices/speed-legacy.xml"), "ETSpeedEditor");
		final SpeedCodingDesk desk = (SpeedCodingDesk) editor.getComponent();
		assertEquals("autodefa", onSwing(new Callable<String>()
		{
			public String call()
			{
				// The download and the name lookup run in one callable, so the project list is
				// read only after the download has returned.
				desk.download(false);
				return desk.getMultiProjectManager().getAllProjects().get(0).getName();
			}
		}));
		IDADevice device = editor.getContext().getDevice();
		byte[] head = new byte[3];
		// Only the first three bytes of the variable's value are copied out through the device's
		// array helper, which is enough to check its leading marker.
		DAArrayHelperFactory.getInstance().createArrayHelper(device).getArrayValue(device.getVariable("ScriptFile").read(), head, 0, 3);
		assertEquals("SAR", new String(head, "ISO-8859-1"));
		SwingTestSupport.onSwing(() -> editor.terminate());
	}
}
