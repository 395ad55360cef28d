/*
 * A hit that also keeps the regex Matcher which found it, so replace can read its groups.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search;

import java.util.regex.Matcher;

public class GroupSelection extends Selection
{
	private Matcher _matcher;

	public GroupSelection(int selstart, int selstop, Matcher matcher)
	{
		super(selstart, selstop);
		_matcher = matcher;
	}

	public Matcher getMatcher()
	{
		return _matcher;
	}
}
