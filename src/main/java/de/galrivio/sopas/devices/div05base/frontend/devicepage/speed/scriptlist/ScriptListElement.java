/*
 * Holds one script-list row and maps table column indices to displayed values, turning the type
 * and state flags into words.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.scriptlist;

public class ScriptListElement 
{
	private String _identifier;
	private boolean _type;
	private boolean _state;
	private int _duration;
	
	public ScriptListElement(String identifier, boolean type, boolean state, int duration) 
	{
		super();
		_identifier = identifier;
		_type = type;
		_state = state;
		_duration = duration;
	}
	public String getIdentifier() 
	{
		return _identifier;
	}
	public String getType()
	{
		return _type ? "active" : "passive";
	}
	public String getState() 
	{
		return _state ? "started" : "stopped";
	}
	
	Object getColumn(int columnIndex)
	{
		// Duration is boxed as Integer so ScriptListModel reports Integer as that column's class;
		// index 4 repeats the state and unknown indices give ---.
		if(columnIndex == 0) 		return getIdentifier();
		else if(columnIndex == 1)	return new Integer(_duration);
		else if(columnIndex == 2)	return getType();
		else if(columnIndex == 3)	return getState();
		else if(columnIndex == 4)	return getState();
		return "---";
	}
}
