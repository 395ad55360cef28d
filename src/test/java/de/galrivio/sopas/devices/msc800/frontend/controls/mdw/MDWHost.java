/*
 * Starts a control from a description file under stubs/devices through StandInHost, lets its
 * queued work run, and stops it on the Swing thread. It also reads and writes device variables as
 * plain numbers, text or booleans. Tests call start, then settle after each change that sets off
 * device-model jobs, then stop. The read and write helpers go by the kind of the current node:
 * choice, boolean, otherwise number.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.host.StandInHost;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/** Test support: starts a control of the MSC800 descriptions through the host example. */
public final class MDWHost {
	private MDWHost() {
	}

	/**
	 * The named control must be a DAControl. settle runs before returning, so the caller sees the
	 * control after its first jobs.
	 */
	public static DAControl start(String description, String control) throws Exception {
		DAControl c = (DAControl) StandInHost.start(new File("stubs/devices/" + description), control);
		settle(c);
		return c;
	}

	public static void stop(final DAControl c) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// terminate runs on the Swing thread, and stop returns only when it has finished.
				c.terminate();
			}
		});
	}

	/** Lets the device-model jobs queued so far, and the Swing work they hand back, run. */
	public static void settle(DAControl c) throws Exception {
		// Repeating the round lets work that a job or Swing task queues in turn also run, up to
		// the fixed number of rounds.
		for (int i = 0; i < 8; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			c.getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
				public Void call() {
					done.countDown();
					return null;
				}
			});
			// The result of await is ignored: after 30 seconds the loop goes on even if the marker
			// job has not run.
			done.await(30, TimeUnit.SECONDS);
			// The empty task returns only after all Swing events queued before it have run.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/** The wizard device whose DeviceType starts with the prefix. */
	public static IDADevice device(DAControl c, String typePrefix) throws Exception {
		// Returns the first match in the context's order, and null if none matches; DeviceType is
		// read afresh for each device.
		for (IDADevice d : ((IMDWControlContext) c.getContext()).getDevices()) {
			if (d.getVariable("DeviceType").read().getString().startsWith(typePrefix)) {
				return d;
			}
		}
		return null;
	}

	/** A number's value, a choice's value as number, or a boolean as 0/1. */
	public static int num(IDADevice d, String variable) throws Exception {
		IDANode n = d.getVariable(variable).read();
		if (n.isChoice()) {
			return n.getChoice().getValue();
		}
		if (n.isBoolean()) {
			return n.getBoolean() ? 1 : 0;
		}
		// Any other node is read as a number and cut to an int, so 2.5 gives 2.
		return n.getNumber().intValue();
	}

	public static String text(IDADevice d, String variable) throws Exception {
		// The text is the node's string form, as String.valueOf gives it.
		return String.valueOf(d.getVariable(variable).read());
	}

	/** Writes a number, a choice by value, or a boolean. */
	public static void set(IDADevice d, String variable, Object value) throws Exception {
		IDAVariable v = d.getVariable(variable);
		// The current node is read first, both to learn its kind and to carry the new value in the
		// write.
		IDANode n = v.read();
		if (n.isChoice()) {
			// value must be a Number here; it picks the choice with that value from the node's
			// enum.
			n.setChoice(n.getChoiceAttributes().getEnum().getChoice(((Number) value).intValue()));
		} else if (n.isBoolean()) {
			// value must be a Boolean for a boolean node; for any other node it must be a Number.
			n.setBoolean((Boolean) value);
		} else {
			n.setNumber((Number) value);
		}
		v.write(n);
	}
}
