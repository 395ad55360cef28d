/*
 * Builds a project package Tool.sar holding a.lua at its root and a lib folder that contains an
 * empty subfolder and main.lua. It packs the project with makePackage, syncs the packed file back
 * into the same ProjectModel and checks the tree, the contents and the main script of the result.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFolder;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;

public class FormatTest
{
	/**
	 * A package written as .sar and read back keeps folders, contents and the main script; the
	 * repetitive script is stored LZSS-packed, smaller than its text.
	 */
	@Test
	public void packageRoundTripKeepsTreeContentAndMain() throws Exception
	{
		ProjectModel model = new ProjectModel();
		ProjectPackage pp = model.newProject(null, "Tool.sar");
		ProjectFile first = pp.newScript("a.lua");
		ProjectFolder lib = new ProjectFolder(pp, "lib");
		pp.addChild(lib);
		lib.addChild(new ProjectFolder(lib, "empty"));
		ProjectFile main = lib.newScript("main.lua");
		StringBuilder text = new StringBuilder();
		// 200 lines of 14 characters give 2800 characters, so the packed file must stay below 2800
		// bytes.
		for (int i = 0; i < 200; i++)
			text.append("print(\"line\")\n");
		write(main.getPath(), text.toString());
		write(first.getPath(), "x = 1\n");
		main.setMain();
		File sar = pp.makePackage();
		assertTrue(sar.length() < text.length());

		model.syncProject(sar, null, "Tool.sar");
		// Syncing a package of the same name leaves one project, not two.
		assertEquals(1, model.getAllProjects().size());
		ProjectPackage loaded = model.getAllProjects().get(0);
		assertEquals("lib/main.lua", loaded.getMain().getPathString(true));
		List<ProjectFile> files = loaded.getAllProjectFiles();
		// Only scripts are counted, a.lua and lib/main.lua; the folders are not.
		assertEquals(2, files.size());
		assertEquals(text.toString(), FileTools.readFileToString(loaded.getMain().getPath()));
		assertTrue(new File(loaded.getPath(), "lib/empty").isDirectory());
		// While Tool is loaded, a new project of that name is refused with null.
		assertNull(model.newProject(null, "Tool"));
		assertEquals("", model.check());
		// cleanup(true) removes the unpacked project; the .sar file is deleted separately.
		loaded.cleanup(true);
		sar.delete();
	}

	private static void write(File f, String text) throws Exception
	{
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}
}
