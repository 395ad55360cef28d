/*
 * Runs ExportParameterToTextFile through its wizard. The target file's path is typed into the
 * first dialog and OK is pressed twice, and then the written file is read back. First all export
 * options are set to "0" in the preferences, reached through the context of the LFTLockListener
 * action, so the file must hold only the plain write commands. Then hub addressing is switched on.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport;

import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.action;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.answer;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;

import org.junit.Test;

public class ExportParameterToTextFileActionTest {

	/** Runs the export with the file typed into the wizard; gives the file's lines (or telegrams), sorted. */
	private static List<String> export(String description, File file) throws Exception {
		// The path is typed into the first dialog, and the second OK closes the success message.
		FutureTask<String> shown = answer(file.getPath(), "OK", "OK");
		action(description, "ExportParameterToTextFile");
		String texts = get(shown);
		// The last text shown must be the success message that names the file.
		assertTrue(texts, texts.endsWith("\nParameters exported to " + file + "\n"));
		// Drops the macro lines and the XML declaration and strips the telegram tags, so an .xml
		// export gives the same strings as the lines of a .txt export. For example, a line with
		// the telegram tags around "sWN Mode 0" becomes just "sWN Mode 0". The leading .* also
		// removes any indentation before the tag. The result is sorted because the commands come
		// in no fixed order.
		return Files.readAllLines(file.toPath()).stream().filter(l -> !l.contains("Macro") && !l.startsWith("<?xml"))
				.map(l -> l.replaceAll(".*<Telegram delayafter=\"100\">|</Telegram>", "")).sorted().toList();
	}

	/**
	 * Every writable parameter as a write command, in a .txt file (a line each) and in an .xml macro
	 * (a telegram each); with hub addressing, a device behind a hub gets its address after the "s".
	 */
	@Test
	public void wizardExportsTheParametersAsWriteCommands() throws Exception {
		// The action is started only to reach its context and the export's preferences node.
		Preferences prefs = action("actions.xml", "LFTLockListener").getContext().getPreferences(
				IExportParameter.USER_PREF_PARAMETER_EXPORT);
		// "0" switches each option off, so the expected lines are the bare write commands.
		for (String option : new String[] { "FRAMING", "DIFFERENT_TO_DEFAULT", "ACCESS_MODE", "SAVE_PERMANENT", "HUB_ADDRESSING" }) {
			prefs.put(option, "0");
		}
		List<String> writes = Arrays.asList("sWN Mode 0", "sWN Offsets 2 1 2", "sWN ParamName 6 Gate 1", "sWN ScanFreq 32");
		File dir = Files.createTempDirectory("export").toFile();
		assertEquals(writes, export("actions.xml", new File(dir, "params.txt")));
		assertEquals(writes, export("actions.xml", new File(dir, "params.xml")));

		// With hub addressing on, the device of actions-unsynced.xml gets its address 1.3 right
		// after the "s" of every command.
		prefs.put("HUB_ADDRESSING", "1");
		assertEquals(Arrays.asList("s1.3WN Mode 0", "s1.3WN Offsets 2 1 2", "s1.3WN ParamName 6 Gate 1", "s1.3WN ScanFreq 32"),
				export("actions-unsynced.xml", new File(dir, "hub.txt")));
	}
}
