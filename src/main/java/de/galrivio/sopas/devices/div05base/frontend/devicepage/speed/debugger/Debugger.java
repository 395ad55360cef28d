/*
 * Holds the debugger state and per-file breakpoint table shared by concrete debuggers, whose
 * subclasses send commands to a target and update the mode, position, current file and variables.
 * toggleDebugMode acts by mode: when STOPPED it starts a session and sends every stored
 * breakpoint, when RUNNING it pauses, and when WAITING it runs. Breakpoint edits change the table
 * and are passed to the target only while the mode is not STOPPED, so breakpoints set while
 * stopped reach the target at the next start. Subclasses notify listeners by calling
 * fireStateChange.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public abstract class Debugger
{
	public enum Mode
	{
		RUNNING, WAITING, STOPPED
	}
	
	protected int _position = -1;
	protected String _currentFile = "";
	protected Mode _mode = Mode.STOPPED;
	protected Map<String, String> _varMap = new HashMap<String, String>();
	
	/**
	 * The limit counts breakpoints over all files together, not per file.
	 */
	private static final int _MAX_BREAKPOINTS = 20;
	/**
	 * Maps a filename to line numbers and their conditions; the TreeMap keeps lines sorted, so
	 * sendAllBreakpoints sends each file's lines in ascending order.
	 */
	private HashMap<String, TreeMap<Integer, String>> _breakpointMap;
	private int _noOfBreakpoints = 0;
	private List<StateChangeListener> _changeListeners = new ArrayList<StateChangeListener>();
	
	public Debugger()
	{
		_breakpointMap = new HashMap<String, TreeMap<Integer,String>>();
	}
	
	/**
	 * start runs before sendAllBreakpoints, so the subclass has its session set up before
	 * breakpoints are forwarded.
	 */
	public void toggleDebugMode(String filename)
	{
		if(_mode == Mode.STOPPED)
		{
			start(filename);
			sendAllBreakpoints();
		}
		else if(_mode == Mode.RUNNING)
		{
			pause();
		}
		else if(_mode == Mode.WAITING)
		{
			run();
		}
	}
	
	public abstract void start(String filename);
	public abstract void stop();
	public abstract void pause();
	public abstract void run();
	public abstract void step();
	public abstract void over();
	public abstract void executeScript(String script);
	public abstract void send(String cmd);
	public abstract String getNameOfDebugger();
	public abstract void updateEnvironment(String environment);
	
	public Mode getMode()
	{
		return _mode;
	}
	
	public int getProgramPosition()
	{
		return _position;
	}
	
	public String getCurrentFile()
	{
		return _currentFile;
	}
	
	public String getStackTrace()
	{
		return "";
	}
	
	/**
	 * Returns the map itself, so callers see later changes made by the subclass.
	 */
	public Map<String, String> getVariables()
	{
		return _varMap;
	}
	
	public abstract void addConcreteBreakpoint(String file, int line, String condition);
	public abstract void deleteConcreteBreakpoint(String file, int line);
	
	public void addStateChangeListener(StateChangeListener listener)
	{
		_changeListeners.add(listener);
	}
	
	protected void fireStateChange()
	{
		for(StateChangeListener listener : _changeListeners)
		{
			listener.change(this);
		}
	}
	
	public TreeMap<Integer, String> getBreakpoints(String filename)
	{
		return _breakpointMap.get(filename);
	}
	
	public boolean hasBreakpointAtLine(int line, String filename)
	{
		TreeMap<Integer, String> bps = _breakpointMap.get(filename);
		return bps != null && bps.containsKey(line);
	}
	
	/**
	 * The count drops only when the line was actually recorded. Removing an emptied file entry
	 * makes getBreakpoints return null for files with no breakpoints.
	 */
	public void clearBreakpointAtLine(int line, String filename)
	{
		TreeMap<Integer, String> currentFile = _breakpointMap.get(filename);
		if(currentFile != null)
		{
			String condition = currentFile.remove(line);
			if(condition != null)
			{
				_noOfBreakpoints--;
				if(currentFile.isEmpty())
					_breakpointMap.remove(filename);
			}
		}
		if(_mode != Mode.STOPPED)
		{
			deleteConcreteBreakpoint(filename, line);
		}
	}
	
	public void addBreakpointAtLine(int line, String filename, String condition)
	{
		TreeMap<Integer, String> currentFile = _breakpointMap.get(filename);
		if (_noOfBreakpoints < _MAX_BREAKPOINTS)
		{
			if(currentFile == null)
			{
				currentFile = new TreeMap<Integer, String>();
				_breakpointMap.put(filename, currentFile);
			}
			String oldCondition = currentFile.put(line, condition);
			if(oldCondition == null)
			{
				_noOfBreakpoints++;
			}
		}
		if(_mode != Mode.STOPPED)
		{
			addConcreteBreakpoint(filename, line, condition);
		}
	}
	/**
	 * The file must already have a breakpoint entry. The count is not changed here.
	 */
	public void setCondition(int line, String filename, String condition)
	{
		TreeMap<Integer, String> currentFile = _breakpointMap.get(filename);
		currentFile.put(line, condition);
		
		if (_mode != Mode.STOPPED)
			addConcreteBreakpoint(filename, line, condition); 
	}
	
	/**
	 * The file must already have a breakpoint entry. A line without a breakpoint returns null.
	 */
	public String getCondition(int line, String filename)
	{
		TreeMap<Integer, String> currentFile = _breakpointMap.get(filename);
		return currentFile.get(line);
	}

	private void sendAllBreakpoints()
	{
		for(String filename : _breakpointMap.keySet())
		{
			TreeMap<Integer, String> bps = _breakpointMap.get(filename);
			for(Entry<Integer, String> entry : bps.entrySet())
			{
				addConcreteBreakpoint(filename, entry.getKey(), entry.getValue());
			}
		}
	}
	
	/**
	 * Backslashes become slashes, then every "./" is removed, so ".\\scripts\\main.lua" becomes
	 * "scripts/main.lua".
	 */
	protected String normalizeFilename(String filename)
	{
		return filename.replaceAll("\\\\", "/").replaceAll("\\./", "");
	}
}
