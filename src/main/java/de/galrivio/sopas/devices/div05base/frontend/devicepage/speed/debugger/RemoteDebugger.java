/*
 * Drives a debugger on the device by sending text commands through DeviceHandler.sendCommand, and
 * rebuilds its state from the environment strings the device reports. Most commands are "debug:"
 * plus a verb, while start sends "syncdb:" with the file name and stop sends "exitdb". Only stop
 * and updateEnvironment change the mode and position, so pause and run wait for the device to
 * report the new state.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;

public class RemoteDebugger extends Debugger
{

	private DeviceHandler _deviceHandler;

	public RemoteDebugger(DeviceHandler devHandler)
	{
		_deviceHandler = devHandler;
	}

	public void executeScript(String script)
	{
		_deviceHandler.sendCommand("debug:EXEC " + script);
	}
	
	public void send(String msg)
	{
		_deviceHandler.sendCommand(msg);
	}
	
	public void start(String filename)
	{
		_deviceHandler.sendCommand("syncdb:" + filename);

	}
	
	public void stop()
	{
		_deviceHandler.sendCommand("exitdb");
		_mode = Mode.STOPPED;
		_position = -1;
		fireStateChange();
	}
	
	public void pause()
	{
		_deviceHandler.sendCommand("debug:PAUSE");
	}
	
	public void step()
	{
		_deviceHandler.sendCommand("debug:STEP");
	}
	
	public void over()
	{
		_deviceHandler.sendCommand("debug:OVER");
	}
	
	public void run()
	{
		_deviceHandler.sendCommand("debug:RUN");
	}
	
	@Override
	public void addConcreteBreakpoint(String filename, int line, String condition)
	{
		_deviceHandler.sendCommand("debug:SETB$"+(line + 1) + "$"+ filename + "$" + condition);
	}

	@Override
	public void deleteConcreteBreakpoint(String filename, int line)
	{
		_deviceHandler.sendCommand("debug:DELB$"+(line + 1) + "$"+ filename);			
	}

	@Override	
	public String getNameOfDebugger()
	{
		return "Debugger";
	}

	@Override
	public void updateEnvironment(String environment)
	{
		// Entries are separated by ';', with the first character as the type and the rest as the
		// value. For example, "P12;Fsrc\\a.lua;MW;Vx:1,y:2" sets position 11, file "src/a.lua",
		// mode WAITING and variables x=1, y=2. Unknown types are ignored, and listeners are
		// notified once after all entries.
		String[] search = environment.split(";");
		
		for(String element : search)
		{
			String type = "" + element.charAt(0);
			String value = element.substring(1);
			
			if(type.equals("S"))
			{
				setStacktrace(value);
			}
			else if(type.equals("P"))
			{
				_position = Integer.parseInt(value) - 1;
			}
			else if(type.equals("F"))
			{
				_currentFile = normalizeFilename(value);
			}
			else if(type.equals("M"))
			{
				if(value.equals("S"))
				{
					_mode = Mode.STOPPED;
				}
				else if(value.equals("R"))
				{
					_mode = Mode.RUNNING;
				}
				else if(value.equals("W"))
				{
					_mode = Mode.WAITING;
				}
			}
			else if(type.equals("V"))
			{
				setVariables(value);
			}
		}
		fireStateChange();
	}
	
	/**
	 * Replaces all variables. Pairs are split on ',' and then on ':', keeping only the first two
	 * parts, so "s:a:b" stores "a" and an entry without ':' is skipped.
	 */
	private void setVariables(String newValue)
	{
		_varMap.clear();
		String[] varContents = newValue.split(",");
		for(String var : varContents)
		{
			String[] parts = var.split(":");
			if(parts.length > 1)
			{
				_varMap.put(parts[0], parts[1]);
			}
		}
	}
	
	private void setStacktrace(String newValue)
	{
		
	}
	
}
