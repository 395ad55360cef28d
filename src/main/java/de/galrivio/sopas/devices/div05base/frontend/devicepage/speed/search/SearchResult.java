/*
 * One search hit in a project file, with character offsets from the file start and a preview line;
 * toString prints the path, the start offset in parentheses and the preview, leaving out the path
 * when the file is null.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;

public class SearchResult
{
	private String _line = "";
	private ProjectFile _file = null;
	private int _start = 0, _end = 0;
	
	public SearchResult(ProjectFile file, int start, int end, String line)
	{
		_file = file;
		_start = start;
		_end = end;
		_line = line;
	}
	
	public String toString()
	{
		String result = "";
		if(_file != null)
		{
			result = _file.getPathString(true);
		}
		return result + "(" + _start + ")" + ": " + _line;
	}
	
	public ProjectFile getFile()
	{
		return _file;
	}
	public int getStart()
	{
		return _start;
	}
	public int getEnd()
	{
		return _end;
	}
}
