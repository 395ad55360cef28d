/*
 * Checks two MSC800 hooks run through ActionTestSupport. DownloadFinished forces a runlevel change
 * only with actions.xml. LFTLockListener refreshes two variables by event while it lives and
 * undoes that on terminate.
 */
package de.galrivio.sopas.devices.msc800.frontend.actions.hooks;

import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.action;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.awaitTraffic;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.traffic;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Msc800HooksTest {

	/** An operator's download changes nothing; an authorized client's immediate download forces the runlevel change. */
	@Test
	public void downloadFinishedForcesRunlevelChangeFromAuthorizedClient() throws Exception {
		action("actions-errors.xml", "DownloadFinished");
		// An empty traffic record means the errors description caused no call at all.
		assertEquals("", traffic());
		action("actions.xml", "DownloadFinished");
		awaitTraffic("invoke DPForceRunlevelChange");
	}

	/** Event refresh on LFTLock and SCParamsChanged while the action lives; both variables are needed. */
	@Test
	public void lftLockListenerRefreshesBothVariables() throws Exception {
		// terminate is called at once, so both the adding (+) and removing (-) refreshes are
		// expected, in this order.
		action("actions.xml", "LFTLockListener").terminate();
		awaitTraffic("refresh LFTLock + EVENT", "refresh SCParamsChanged + EVENT", "refresh LFTLock - EVENT",
				"refresh SCParamsChanged - EVENT");
		try {
			// Here LFTLock is missing, so starting must fail with an IllegalStateException that
			// wraps the cause checked below.
			action("actions-errors.xml", "LFTLockListener");
		} catch (IllegalStateException e) {
			assertEquals("Variable not available", e.getCause().getMessage());
			return;
		}
		// Reached only when the action started without throwing.
		throw new AssertionError("started without LFTLock");
	}
}
