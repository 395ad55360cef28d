/*
 * Finds and replaces text in an editor and searches project files, by plain string or regular
 * expression. The constructor stores the options, rewrites the pattern in correctSettings,
 * compiles it and stores itself in the static _last, which findNext and findPrev reuse.
 * findAllInText collects hits, find picks the editor region and selects one hit, replace and
 * replaceAll build on find, and findInFiles turns hits into previewed results.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;

public class TextFinder
{
	private static TextFinder _last;

	public static final int CURRENT_FILE = 0;
	public static final int CURRENT_PROJECT = 1;
	public static final int ALL_OPEN = 2;
	public static final int ALL_PROJECTS = 3;

	public static final int SR_CANCEL = 0;
	public static final int SR_FIND = 1;
	public static final int SR_REPLACE = 2;
	public static final int SR_REPLACEALL = 3;

	private boolean _casesens, _above;
	private boolean _selected, _wrap;
	private String _searchstring, _replacestring;
	private boolean _regexp;
	private boolean _wholeword;
	private int _group;
	private int _domain;
	private int _action;
	private Pattern _pattern = null;
	
	private static final int MAXRESULTS = 250;
	private static final int MAXHITS = 100;

	public TextFinder(String text, String replace, boolean regexp, boolean selected, boolean casesens, boolean above, boolean wholeword, boolean wrap, int group, int domain, int action)
	{
		_searchstring = text;
		_replacestring = replace;
		_regexp = regexp;
		_selected = selected;
		_casesens = casesens;
		_above = above;
		_wholeword = wholeword;
		_wrap = wrap;
		_group = group;
		_domain = domain;
		_action = action;
		_last = this;
		
		correctSettings();
		
		// Compiled after correctSettings so the whole-word rewriting applies; case-insensitive
		// mode also folds Unicode case.
		if(_regexp) _pattern = Pattern.compile(_searchstring, _casesens ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}
	
	private void correctSettings()
	{
		// Korrektur der Optionen und Suchpattern
		if(!_casesens && !_regexp)
		{
			// Plain text is lowercased in findAllInText as well, so case-insensitive plain search
			// compares lowercase with lowercase. A regex is compiled case-insensitively instead.
			_searchstring = _searchstring.toLowerCase();
		}
		
		if(_wholeword)
		{
			if(_regexp)
			{
				// The added parentheses shift user groups by one, hence _group++; the trailing \W
				// must match a non-word character, which the selected group excludes.
				_searchstring = "(" + _searchstring + ")\\W";
				_group++;
			}
			else
			{
				// Quoting with \Q...\E makes the text literal, the lookbehind rejects a preceding
				// word character, and the search continues as a regex.
				_searchstring = "(?<!\\w)(\\Q" + _searchstring + "\\E)\\W";
				_group++;
				_regexp = true;
			}
		}

	}

	private Vector<Selection> findAllInText(String text, int offset)
	{
		Vector<Selection> result = new Vector<Selection>();
		
		if(!_casesens && !_regexp)
		{
			text = text.toLowerCase();
		}

		// The loop ends when no hit is left or after MAXHITS + 1 passes, so at most 101 hits come
		// back; offset shifts them into document positions.
		int pos = -1, ende = 0, skip = 0;
		do
		{
			if(_regexp)
			{
				Matcher match = _pattern.matcher(text);
				// find(ende) resets the matcher and searches from the previous hit's end; bounds
				// come from group _group, and each hit keeps its own Matcher for replace.
				if(match != null && match.find(ende))
				{
					pos = match.start(_group);
					ende = match.end(_group);
					result.add(new GroupSelection(pos+offset, ende+offset, match));
				}
				else
				{
					pos = -1;
				}
			}
			else
			{
				pos = text.indexOf(_searchstring, ende);
				ende = pos + _searchstring.length();
				if(pos >= 0) result.add(new Selection(pos+offset, ende+offset));
			}
		}
		while(pos >= 0 && skip++ < MAXHITS);
		return result;
	}

	private boolean find(Matcher[] outMatcher, JEditorPane editor)
	{
		try
		{
			editor.requestFocus();
			int start = 0, length = 0;
			// The region searched is the selection alone, everything before the selection when
			// searching upward, or caret to end otherwise.
			if(_selected)
			{
				start  = editor.getSelectionStart();
				length = editor.getSelectionEnd() - start;
			}
			else if(_above)
			{
				start  = 0;
				length = editor.getSelectionStart();
			}
			else
			{
				start  = editor.getCaretPosition();
				length = editor.getDocument().getLength() - start;
			}
			String doctext = editor.getDocument().getText(start, length);
			Vector<Selection> hits = findAllInText(doctext, start);
			if(hits.isEmpty() && _wrap)
			{
				// Wrap
				int wrapStart = _above ? editor.getSelectionEnd() : 0;
				int wrapEnd = _above ? editor.getDocument().getLength() : editor.getSelectionStart();
				hits = findAllInText(editor.getDocument().getText(wrapStart, wrapEnd - wrapStart), wrapStart);
			}
			if(!hits.isEmpty())
			{
				// find selection
				Selection next = null;
				// Upward search takes the last hit, the nearest before the selection, and forward
				// search takes the first.
				if(_above)
				{
					next = hits.lastElement();
				}
				else
				{
					next = hits.firstElement();
				}
				
				if(next instanceof GroupSelection)
				{
					outMatcher[0] = ((GroupSelection)next).getMatcher();
				}

				// select it
				editor.setCaretPosition(next.getStart());
				editor.setSelectionStart(next.getStart());
				editor.setSelectionEnd(next.getEnd());
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception badLocation)
		{
			badLocation.printStackTrace();
		}
		return false;
	}

	private boolean find(JEditorPane editor)
	{
		return find(new Matcher[1], editor);
	}

	public static boolean findNext(JEditorPane editor)
	{
		Matcher[] match = new Matcher[1];
		if(_last != null)
		{
			_last._above = false;
			// The caret moves past the current hit so it is not found again; the shared finder
			// stays set to forward afterwards.
			editor.setCaretPosition(editor.getSelectionEnd());
			return _last.find(match, editor);
		}
		return false;
	}
	
	public static boolean findPrev(JEditorPane editor)
	{
		Matcher[] match = new Matcher[1];
		if(_last != null)
		{
			_last._above = true;
			editor.setCaretPosition(editor.getSelectionStart());
			return _last.find(match, editor);
		}
		return false;
	}
	
	private boolean replace(JEditorPane editor)
	{
		String repstring = _replacestring;
		Matcher[] match = new Matcher[1];
		boolean found = find(match, editor);
		if(found)
		{
			Matcher matcher = match[0];
			if(_regexp && matcher != null)
			{
				// substitute every %n in the replacement with group n of the match
				int pos = 0;
				boolean more;
				do
				{
					more = false;
					if(pos < repstring.length())
					{
						// Example with pattern (\w)=(\d) on x=5 and replacement %2=%1: %2 becomes
						// 5, giving 5=%1 with pos 1, then %1 becomes x, giving 5=x, and pos
						// reaches the end so the loop stops.
						Matcher rmatch = Pattern.compile("%(\\d)").matcher(repstring);
						if(rmatch.find(pos))
						{
							more = true;
							int groupStart = rmatch.start();
							int groupEnd = rmatch.end();
							pos = groupEnd;
							if(groupStart >= 0)
							{
								int groupNo = Integer.parseInt(rmatch.group(1));
								// Only single digits are read; a group number above groupCount
								// leaves the token in place and the scan goes on.
								if(matcher.groupCount() >= groupNo)
								{
									String prefix = repstring.substring(0, groupStart);
									String group = matcher.group(groupNo);
									String suffix = repstring.substring(groupEnd, repstring.length());
									repstring = prefix + group + suffix;
									// Resuming after the inserted group text keeps a %n inside
									// that text from being expanded.
									pos = groupStart + group.length(); 
								}
							}
						}
					}
				}
				while(more);				
			}
			editor.replaceSelection(repstring);
		}
		return found;
	}

	public int replaceAll(JEditorPane editor)
	{
		int replaced = 0;
		editor.setCaretPosition(0);
		// Wrap is off during the loop so searching never restarts from the top, and the loop ends
		// once no hit follows the caret; the old setting is restored afterwards.
		boolean wrap = _wrap;
		_wrap = false;
		while(replace(editor)) replaced++;
		_wrap = wrap;
		return replaced;
	}
	
	public void findInEditor(JEditorPane editor)
	{
		if(_action == SR_FIND)
		{
			find(editor);
		}
		else if(_action == SR_REPLACE)
		{
			replace(editor);
		}
		else if(_action == SR_REPLACEALL)
		{
			replaceAll(editor);
		}
	}

	public int getDomain()
	{
		return _domain;
	}

	private String findGoodPreview(String text, Selection selection)
	{
		// The hit is widened to its whole line, and a line longer than 80 characters keeps its
		// first 80 with ... appended.
		int startpos = selection.getStart(),
			endpos = selection.getEnd(),
			tlen = text.length(),
			slen = 80;
		while(startpos > 0 && text.charAt(startpos-1) != '\n') startpos--;
		while(endpos < tlen && text.charAt(endpos) != '\n') endpos++;
		boolean truncated = false;
		if(endpos - startpos > slen)
		{
			truncated = true;
			endpos = startpos + slen;
		}
		String result = text.substring(startpos, endpos) + (truncated ? "..." : "");
		return result;
	}

	public Vector<SearchResult> findInFiles(List<ProjectFile> files)
	{
		Vector<SearchResult> results = new Vector<SearchResult>();
		for(ProjectFile file : files)
		{
			try
			{
				// Offsets are from the file start; a file that cannot be read is printed and
				// skipped.
				String filecontent = FileTools.readFileToString(file.getPath());
				Vector<Selection> hits = findAllInText(filecontent, 0);
				for(Selection hit : hits)
				{
					results.add(new SearchResult(file, hit.getStart(), hit.getEnd(), findGoodPreview(filecontent, hit)));
					// Leaves the current file's hits once more than MAXRESULTS results are
					// collected.
					if(results.size() > MAXRESULTS) break;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return results;
	}
}
