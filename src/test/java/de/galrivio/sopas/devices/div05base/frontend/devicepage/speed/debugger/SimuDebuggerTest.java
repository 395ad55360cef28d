package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class SimuDebuggerTest
{
	/** A run halts at the breakpoint with the script's locals, a step goes to the next line, stop lets the script finish. */
	@Test
	public void breakpointStepAndStop() throws Exception
	{
		File script = writeScript();
		SimuDebugger debugger = haltAtFirstLine(script);
		// Variable values come back as strings.
		assertEquals("1", debugger.getVariables().get("count"));
		debugger.step();
		waitFor(debugger, Debugger.Mode.WAITING, 2);
		debugger.stop();
		// A stopped debugger is expected to report position -1.
		waitFor(debugger, Debugger.Mode.STOPPED, -1);
		script.delete();
	}

	/** A console script that fails while halted leaves the script halted, so a step still goes on. */
	@Test
	public void failingConsoleScriptKeepsTheSession() throws Exception
	{
		File script = writeScript();
		SimuDebugger debugger = haltAtFirstLine(script);
		debugger.executeScript("error('console')");
		// A failing console script changes no mode the test could wait on, so a fixed half second
		// gives it time to finish before the step.
		Thread.sleep(500);
		debugger.step();
		waitFor(debugger, Debugger.Mode.WAITING, 2);
		debugger.stop();
		script.delete();
	}

	private static File writeScript() throws Exception
	{
		File script = File.createTempFile("debug", ".lua");
		FileWriter w = new FileWriter(script);
		w.write("local count = 1\nlocal b = 2\nlocal c = count + b\n");
		w.close();
		return script;
	}

	private static SimuDebugger haltAtFirstLine(File script) throws InterruptedException
	{
		SimuDebugger debugger = new SimuDebugger();
		debugger.addBreakpointAtLine(1, "debug.lua", "");
		debugger.toggleDebugMode(script.getPath());
		waitFor(debugger, Debugger.Mode.WAITING, 1);
		return debugger;
	}

	private static void waitFor(Debugger debugger, Debugger.Mode mode, int position) throws InterruptedException
	{
		// Polls up to 50 times at 100 ms, about five seconds, then asserts, so a timeout reports
		// the mode and position actually reached.
		for (int i = 0; i < 50 && (debugger.getMode() != mode || debugger.getProgramPosition() != position); i++)
			Thread.sleep(100);
		assertEquals(mode, debugger.getMode());
		assertEquals(position, debugger.getProgramPosition());
	}
}
