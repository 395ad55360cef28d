/*
 * Runs the Ethernet and memory card update actions from actions.xml and actions-errors.xml,
 * answering their dialogs through ActionTestSupport.answer. It checks the texts the dialogs
 * showed, and that the traffic shows the update method followed by going offline.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.action;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.answer;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.awaitTraffic;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.galrivio.sopas.control.api.DAAction;

import java.util.concurrent.FutureTask;

import org.junit.Test;

/** Ethernet and memory card update: confirmation, the method, the result message, going offline. */
public class UpdateActionsTest {

	@Test
	public void ethernetUpdateInvokesTheConfiguredMethodAndGoesOffline() throws Exception {
		// The answer thread starts before the action so that it is already waiting when the
		// confirmation opens.
		FutureTask<String> asked = answer(null, "Yes");
		DAAction a = action("actions.xml", "EthernetUpdate");
		// Only the confirmation is shown; the Ethernet update shows no result message.
		assertEquals("Start the Ethernet firmware update? The device goes offline.\n", get(asked));
		awaitTraffic("invoke StartEthernetUpdate", "tool: go offline");
		assertFalse(a.getContext().getDevice().isOnline());
	}

	/** A positive result reports the start; a negative one its name from the code table (-60, a short). */
	@Test
	public void memCardUpdateMapsTheResultCode() throws Exception {
		// Two dialogs follow one another: Yes answers the confirmation and OK answers the result
		// message.
		FutureTask<String> shown = answer(null, "Yes", "OK");
		action("actions.xml", "InvokeStartMMCUpdate");
		assertEquals("Start the update from the memory card? The device goes offline.\nThe memory card update has started.\n",
				get(shown));
		awaitTraffic("invoke StartMemCardUpdate", "tool: go offline");

		shown = answer(null, "Yes", "OK");
		action("actions-errors.xml", "InvokeStartMMCUpdate");
		// split with a limit of 2 drops the first line, the confirmation, and leaves only the
		// result message.
		assertEquals("The memory card update failed: UPD_FLASH_ERR\n", get(shown).split("\n", 2)[1]);
		// The second action cleared the traffic, so this wait sees only the run on
		// actions-errors.xml.
		awaitTraffic("invoke StartMemCardUpdate", "tool: go offline");
	}
}
