/*
 * Runs MSC800 menu actions through ActionTestSupport and checks what they cause. action loads the
 * named action from an XML description and runs it. awaitTraffic waits for the listed traffic
 * lines in the given order. answer prepares a reply to the next dialog, and get returns the text
 * that dialog showed. actions-errors.xml gives the failing cases.
 */
package de.galrivio.sopas.devices.msc800.frontend.actions;

import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.action;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.answer;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.awaitTraffic;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.get;
import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.control.api.DAAction;

import java.util.concurrent.FutureTask;

import org.junit.Test;

public class Msc800ActionsTest {

	/** Project and CAN config first: NetMon assignment on, MDWizard1; after MDWizard2 the Ether2 update and MDWizard3. */
	@Test
	public void launchMdwRunsTheWizardChain() throws Exception {
		action("actions.xml", "LaunchMDW");
		// This call fixes the order of the wizard starts only; Ether2Update is left out of it and
		// checked separately below.
		awaitTraffic("write NetMonAssignment1 = 1", "ui: start multi-device wizard MDWizard1", "ui: start multi-device wizard MDWizard2",
				"ui: start multi-device wizard MDWizard3");
		// the Ether2 update runs on the device-model executor, so it may come before or after MDWizard3
		awaitTraffic("ui: start multi-device wizard MDWizard2", "invoke Ether2Update");
	}

	/** A refused method and a method that cannot be called at all (device offline) both show the error. */
	@Test
	public void rfi641FailureIsShown() throws Exception {
		// Prepared before the action runs, so the dialog the action shows gets an answer and its
		// text is captured.
		FutureTask<String> shown = answer(null, "OK");
		action("actions-errors.xml", "RFI641GetSettingsFromReader");
		assertEquals("The settings could not be read from the reader.\n", get(shown));

		DAAction transfer = action("actions.xml", "RFI641TransferSettingsToReader");
		awaitTraffic("invoke RFIDTransferRFI641Settings");
		// Going offline after the first call means the second actionPerformed on the same instance
		// cannot call the method at all, which is the second error path.
		transfer.getContext().getToolAccess().goOffline();
		shown = answer(null, "OK");
		transfer.actionPerformed(null);
		assertEquals("The settings could not be transferred to the reader.\n", get(shown));
	}
}
