/*
 * Drives TextFinder over a script file and over JEditorPane text. It covers find in files with
 * case, whole-word and regex options, replace all with %n group references, whole-word regex
 * selection, and replace all with wrap. Most finders come from one helper that fixes the remaining
 * options.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search;

import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.host.SwingTestSupport;

import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JEditorPane;

import org.junit.Test;

public class TextFinderTest
{
	private static TextFinder finder(String text, String replace, boolean regexp, boolean casesens, boolean wholeword, int action)
	{
		// The other booleans stay false, including the last one, which the wrap test sets; the
		// search starts at 0 and covers all projects.
		return new TextFinder(text, replace, regexp, false, casesens, false, wholeword, false, 0, TextFinder.ALL_PROJECTS, action);
	}

	/** Search in files: case-insensitive by default, whole words only when asked, regex groups. */
	@Test
	public void findInFilesHonoursCaseWholeWordAndRegex() throws Exception
	{
		ProjectPackage pp = new ProjectModel().newProject(null, "Find");
		ProjectFile file = pp.newScript("f.lua");
		FileWriter w = new FileWriter(file.getPath());
		w.write("Count = count + 1\ncounter = 2\n");
		w.close();
		List<ProjectFile> files = Collections.singletonList(file);

		// Case-insensitive COUNT matches Count, count and the start of counter, giving 3 hits.
		assertEquals(3, finder("COUNT", "", false, false, false, TextFinder.SR_FIND).findInFiles(files).size());
		// Case-sensitive count still hits count and counter but not Count, giving 2.
		assertEquals(2, finder("count", "", false, true, false, TextFinder.SR_FIND).findInFiles(files).size());
		Vector<SearchResult> words = finder("count", "", false, false, true, TextFinder.SR_FIND).findInFiles(files);
		assertEquals(2, words.size());
		// The whole-word hits are Count and count; "Count = " is 8 characters, so the second hit
		// runs from 8 to 13, end exclusive.
		assertEquals(8, words.get(1).getStart());
		assertEquals(13, words.get(1).getEnd());
		// A result prints as the file name, the zero-based line index and the line itself.
		assertEquals("f.lua(0): Count = count + 1", words.get(0).toString());
		assertEquals(1, finder("c(o)unter", "", true, false, false, TextFinder.SR_FIND).findInFiles(files).size());
		pp.cleanup(true);
	}

	/** Replace all substitutes %n with the regex group and leaves non-matches alone. */
	@Test
	public void replaceAllSubstitutesGroups()
	{
		JEditorPane editor = new JEditorPane();
		editor.setText("a1 b2 c");
		// a1 and b2 match and %2%1 swaps their groups; c has no digit and stays as it is.
		assertEquals(2, finder("([a-z])(\\d)", "%2%1", true, true, false, TextFinder.SR_REPLACEALL).replaceAll(editor));
		assertEquals("1a 2b c", editor.getText());
	}

	/** Whole-word search with a regex that has no group of its own selects the word. */
	@Test
	public void wholeWordRegexWithoutGroupFindsTheWord()
	{
		JEditorPane editor = new JEditorPane();
		editor.setText("x = count;");
		finder("count", "", true, true, true, TextFinder.SR_FIND).findInEditor(editor);
		assertEquals("count", editor.getSelectedText());
	}

	/** Replace all with wrap on ends, also where the replacement holds the search text. */
	@Test(timeout = 10000)
	public void replaceAllWithWrapEnds() throws Exception
	{
		final JEditorPane editor = new JEditorPane();
		editor.setText("a b a");
		// Wrap on ends is the last boolean. Each inserted "aa" contains "a", so a rescan from the
		// insertion point would never end, and the timeout turns that case into a failure.
		final TextFinder finder = new TextFinder("a", "aa", false, false, true, false, false, true, 0, TextFinder.ALL_PROJECTS, TextFinder.SR_REPLACEALL);
		assertEquals(Integer.valueOf(2), SwingTestSupport.onSwing(() -> finder.replaceAll(editor)));
		assertEquals("aa b aa", editor.getText());
	}
}
