/*
 * Runs the DeviceAdded action on two descriptions. On actions.xml the traffic must show, in this
 * order, the variant write, the quick start page, the service login and the start wizard page. On
 * actions-errors.xml a single message is answered, and the only traffic is a client login.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.hooks;

import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.action;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.answer;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.awaitTraffic;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.get;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.traffic;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.FutureTask;

import org.junit.Test;

public class DeviceAddedActionTest {

	/** With a quick start page: the variant is switched, both pages open and an MSC800 logs in as service. */
	@Test
	public void quickStartDeviceGetsPagesAndServiceLogin() throws Exception {
		action("actions.xml", "DeviceAdded");
		// awaitTraffic checks the order of these lines only, so other lines may come between them.
		awaitTraffic("write SCUserInterfaceVariant = 2", "ui: open page PAGE_QUICK_START", "login SERVICE",
				"ui: open page PAGE_START_WIZARD");
	}

	/** Without the page, the standard variant is only told; another device logs in as client. */
	@Test
	public void standardVariantWithoutPageIsToldAndClientLogsIn() throws Exception {
		FutureTask<String> told = answer(null, "OK");
		action("actions-errors.xml", "DeviceAdded");
		assertEquals("The device is set to the standard user interface variant, which has no quick start page.\n", get(told));
		// Exact equality: since start cleared the traffic, the login must be the only line printed
		// by this run.
		assertEquals("login AUTHORIZEDCLIENT\n", traffic());
	}
}
