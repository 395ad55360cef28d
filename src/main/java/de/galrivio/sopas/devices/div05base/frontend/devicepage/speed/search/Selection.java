/*
 * Start and end character offsets of one search hit, end exclusive.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search;

public class Selection
{
	private int _start;
	private int _end;

	public Selection(int start, int end)
	{
		_start = start;
		_end   = end;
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
