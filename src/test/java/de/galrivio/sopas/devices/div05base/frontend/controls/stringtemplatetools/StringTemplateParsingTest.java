package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import static de.galrivio.sopas.host.SwingTestSupport.find;
import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.host.StandInHost;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** String-template parsing: each template reads into the pane's elements and writes back unchanged. */
public class StringTemplateParsingTest {

	@Test
	public void templatesReadAndWriteBack() throws Exception {
		DAControl c = (DAControl) StandInHost.start(new File("stubs/devices/editors.xml"), "StringTemplateEditor");
		StringTemplatePane p = find(c.getComponent(), StringTemplatePane.class, 0);
		String[][] cases = {
			// special characters, escaped brackets and plain text
			{ "\\x02a\\x5bb\\x5d\\x0d\\x0a", "\\x02a\\x5bb\\x5d\\x0d\\x0a" },
			{ "\\x3B", "\\x3b" },
			// a code loop of at most 3 codes holding a tag with fill character and length
			{ "[f03][$0_08BC][e]", "[f03][$0_08BC][e]" },
			// if/else on a condition
			{ "[iLong]L[l]S[e]", "[iLong]L[l]S[e]" },
		};
		for (String[] t : cases) {
			String[] back = new String[1];
			SwingUtilities.invokeAndWait(() -> {
				p.setStringtemplate(t[0]);
				back[0] = p.getStringtemplate();
			});
			assertEquals(t[1], back[0]);
		}
		SwingUtilities.invokeAndWait(() -> c.terminate());
	}

	@Test(timeout = 20000)
	public void replacementCutOffAtTheEndStopsReading() throws Exception {
		DAControl c = (DAControl) StandInHost.start(new File("stubs/devices/editors.xml"), "StringTemplateEditor");
		StringTemplatePane p = find(c.getComponent(), StringTemplatePane.class, 0);
		// a replacement section with no closing star, hash or bracket
		SwingUtilities.invokeAndWait(() -> p.setStringtemplate("[$0_08BC;\u00a7x"));
		SwingUtilities.invokeAndWait(() -> c.terminate());
	}
}
