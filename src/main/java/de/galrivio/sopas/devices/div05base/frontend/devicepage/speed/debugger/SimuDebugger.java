package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaThread;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class SimuDebugger extends Debugger
{
	/**
	 * Lines are stored 1-based to match the line number the Lua hook reports.
	 */
	private HashSet<Integer> _bp = new HashSet<Integer>();
	private DebugLoop _loop;

	public void setBreakPoint(int line, boolean setIt)
	{
		if (setIt)
			_bp.add(line + 1);
		else
			_bp.remove(line + 1);
	}

	@Override
	public void toggleDebugMode(String filename)
	{
		DebugLoop before = _loop;
		super.toggleDebugMode(filename);
		// A new session's thread starts only after the stored breakpoints were sent, so a
		// breakpoint on an early line is not passed before it is set.
		if (_loop != before)
			_loop._thread.start();
	}

	@Override
	public void start(String filename)
	{
		// Each start prepares a new DebugLoop thread, which toggleDebugMode starts. The mode is
		// set to RUNNING first, so a halt at the first line is not overwritten.
		_mode = Mode.RUNNING;
		_loop = new DebugLoop(filename);
		fireStateChange();
	}
	
	@Override
	public void stop()
	{
		// pause comes first, so a loop that is already halted cannot take EXIT and then be halted
		// again by pause. EXIT then removes the hook and the script runs to its end.
		_loop.pause();
		_loop.setCmd("EXIT");
		_mode = Mode.STOPPED;
		fireStateChange();
	}
	
	@Override
	public void pause()
	{
		_loop.setCmd("STEP");
		_loop.pause();
		_mode = Mode.WAITING;
		fireStateChange();
	}
	
	@Override
	public void executeScript(String script)
	{
		_loop.setCmd("EXEC " + script);
		fireStateChange();
	}

	public void step()
	{
		_loop.setCmd("STEP");
		fireStateChange();
	}

	public void over()
	{
		_loop.setCmd("OVER");
		fireStateChange();
	}

	@Override
	public void run()
	{
		_loop.setCmd("RUN");
		_mode = Mode.RUNNING;
		_position = -1;
		fireStateChange();
	}
	
	class DebugLoop implements Runnable
	{
		private String _filename;
		Thread _thread;
		private int _StackLevel = 0;
		private int _StepLevel = 0;
		private volatile boolean _Stopped;
		private StepMode _StepMode = StepMode.RUN;
		private volatile String _cmd = "";
		private Globals globals;


		DebugLoop(String filename)
		{
			_filename = filename;
			_thread = new Thread(this, "DebugLoop");
		}

		/**
		 * Runs on the DebugLoop thread. Hooks report call, return and line events, and a hook
		 * count of 0 disables count events.
		 */
		public void run()
		{
			globals = JsePlatform.debugGlobals();
			LuaThread t = globals.running;
			t.hookfunc = new TwoArgFunction()
			{
				public LuaValue call(LuaValue event, LuaValue line)
				{
					loopit(event.toString(), line.toString());
					return NIL;
				}
			};
			t.hookcall = true;
			t.hookline = true;
			t.hookcount = 0;
			t.hookrtrn = true;

			try
			{
				LuaValue c = globals.loadFile(_filename);
				c.call();
			}
			finally
			{
				// The script has ended, so the session is over.
				_mode = Mode.STOPPED;
				_position = -1;
				notifyChange();
			}
		}

		/** Tells the listeners on the Swing thread, since this runs on the DebugLoop thread. */
		private void notifyChange()
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					fireStateChange();
				}
			});
		}

		
		/**
		 * OVER halts only once the stack depth is back at or below the level where it was issued,
		 * so calls made from that line run through.
		 */
		protected boolean isMoveStop(String event)
		{
			return (_StepMode == StepMode.STEP ||
					(_StepMode == StepMode.OVER && _StackLevel <= _StepLevel));
		}

		protected boolean isBreakpoint(String line)
		{
			return _bp.contains(Integer.decode(line));
		}

		protected void loopit(String event, String line)
		{
			if (event.equals("call"))
				++_StackLevel;
			else if (event.equals("return"))
			{
				// Depth never goes below zero, e.g. for returns from frames entered before the
				// hook was set.
				if (_StackLevel > 0)
					--_StackLevel;
			} else if (event.equals("line"))
			{
				_Stopped = isMoveStop(event) || isBreakpoint(line);

				if (_Stopped)
				{
					_mode = Mode.WAITING;
					_position = Integer.parseInt(line) - 1;
					// The halted Lua function is level 1 for debug.getlocal called from the hook.
					Map<String, String> vars = new HashMap<String, String>();
					Varargs local;
					for (int n = 1; !(local = globals.get("debug").get("getlocal").invoke(LuaValue.valueOf(1), LuaValue.valueOf(n))).isnil(1); n++)
						vars.put(local.arg1().tojstring(), local.arg(2).tojstring());
					_varMap = vars;
					notifyChange();
				}

				// While halted, this thread keeps polling the command without sleeping. The script
				// stays paused until a command clears _Stopped.
				while (_Stopped)
				{
					_position = Integer.parseInt(line) - 1;
					handleCommand();
				}
			}
		}

		private void handleCommand()
		{
			// The command is read and cleared so each one acts only once; both in one step, so a
			// command set in between is not lost.
			String cmd;
			synchronized (this)
			{
				cmd = _cmd;
				_cmd = "";
			}
			
			if (cmd.startsWith("RUN"))
			{
				_Stopped = false;
				_StepMode = StepMode.RUN;
			} 
			else if (cmd.startsWith("STEP"))
			{
				_Stopped = false;
				_StepMode = StepMode.STEP;
			} 
			else if (cmd.startsWith("OVER"))
			{
				_Stopped = false;
				_StepLevel = _StackLevel;
				_StepMode = StepMode.OVER;
			} 
			else if (cmd.startsWith("EXIT"))
			{
				_position = -1;
				_Stopped = false;
				_StepMode = StepMode.EXIT;
				// Removing the hook stops all further halts, so the script finishes.
				globals.running.hookfunc = null;
			}
			else if (cmd.startsWith("SETB"))
			{
				// ignored
			} 
			else if (cmd.startsWith("DELB"))
			{
				// ignored
			} 
			else if (cmd.startsWith("SETW"))
			{
				// ignored
			} 
			else if (cmd.startsWith("DELW"))
			{
				// ignored
			}
			else if (cmd.startsWith("EXEC"))
			{
				// The text after "EXEC " (5 characters) runs as a chunk in the same globals, on
				// the debug thread while halted.
				try
				{
					globals.loadString(cmd.substring(5), "").invoke();
				}
				catch (LuaError e)
				{
					// A failing console script leaves the halted script where it is.
				}
			}
		}

		public void pause()
		{
			_StepMode = StepMode.STEP;
			_Stopped = true;
		}

		public synchronized void setCmd(String cmd)
		{
			_cmd = cmd;
		}
	}
	
	public enum StepMode
	{
		RUN, STEP, OVER, EXIT
	}

	@Override
	public Map<String, String> getVariables()
	{
	    Map<String, String> r = new HashMap<String, String>(_varMap);
	    r.put("dynamic", ""+_position);
		return r;
	}
	
	@Override
	public String getNameOfDebugger()
	{
		return "Debugger(Simu)";
	}

	@Override
	public void updateEnvironment(String environment) {}

	@Override
	public void send(String cmd)
	{
		
	}

	@Override
	public void addConcreteBreakpoint(String filename, int line, String condition)
	{
		setBreakPoint(line, true);
	}

	@Override
	public void deleteConcreteBreakpoint(String filename, int line)
	{
		setBreakPoint(line, false);
	}
    
}
