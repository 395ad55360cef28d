/*
 * Runs menu actions from actions.xml, actions-errors.xml and actions-unsynced.xml. It checks which
 * device methods and writes they cause, through the printed traffic, and what they show, through
 * the answered dialogs. Every action call clears the traffic, so each wait sees only the latest
 * run. Where the test checks that nothing happened, it sleeps 300 ms first, because there is no
 * line to wait for.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.action;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.answer;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.awaitTraffic;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.get;
import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.traffic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.util.Calendar;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class MenuActionsTest {

	/** Yes loads the defaults and uploads all variables; No does nothing. */
	@Test
	public void defaultsAreLoadedOnlyAfterYes() throws Exception {
		FutureTask<String> asked = answer(null, "Yes");
		action("actions.xml", "LoadApplicationDefaults");
		assertEquals("Load the application defaults? The current parameters are lost.\n", get(asked));
		awaitTraffic("invoke LoadApplicationDefaults", "tool: upload all variables");

		// get returns once No is pressed. The sleep gives the action time to do whatever it would
		// still do, and an empty traffic then shows that nothing reached the device.
		asked = answer(null, "No");
		action("actions.xml", "LoadFactoryDefaults");
		get(asked);
		Thread.sleep(300);
		assertEquals("", traffic());
		asked = answer(null, "Yes");
		action("actions.xml", "LoadFactoryDefaults");
		awaitTraffic("invoke LoadFactoryDefaults", "tool: upload all variables");
	}

	@Test
	public void resetDeviceInvokesSoftReset() throws Exception {
		action("actions.xml", "ResetDevice");
		awaitTraffic("invoke SoftReset");
	}

	/** The clock gets the PC's date, the month counted from 1. */
	@Test
	public void synchronizeSetsThePcDate() throws Exception {
		Calendar now = Calendar.getInstance();
		action("actions.xml", "SynchronizeDataAndTime");
		// Only the date is matched; the hour and the rest are left open after "Hour=". Month adds
		// 1 because Calendar.MONTH counts from 0, so in March Calendar gives 2 and the expected
		// text is "Month=3".
		awaitTraffic("invoke SetRTC {Hour=", ", Day=" + now.get(Calendar.DAY_OF_MONTH) + ", Month=" + (now.get(Calendar.MONTH) + 1)
				+ ", Year=" + now.get(Calendar.YEAR) + "}");
	}

	/** The last user is written before the EEPROM; V2 saves only while the device reports changed parameters. */
	@Test
	public void savePermanentWritesLastUserThenEeprom() throws Exception {
		// LastUser must be the user.name property. LastParaDate is matched only by its name, so
		// the date it holds is not checked.
		String user = "LastUser=" + System.getProperty("user.name") + ", LastParaDate=";
		action("actions.xml", "SavePermanent");
		awaitTraffic("invoke SetLastUser {" + user, "invoke WriteEeprom");
		action("actions.xml", "SaveCalibPermanent");
		awaitTraffic("invoke SetLastUser {" + user, "invoke WriteCalibEeprom");
		DAAction v2 = action("actions.xml", "SavePermanentV2");
		awaitTraffic("invoke SetLastUser {" + user, "invoke WriteEeprom");

		// The device prints this write, so the traffic now holds "write SCParamsChanged".
		IDAVariable changed = v2.getContext().getDevice().getVariable("SCParamsChanged");
		IDANode no = changed.read();
		no.setBoolean(false);
		changed.write(no);
		// actionPerformed runs the action again without start, so the traffic is not cleared. The
		// check therefore looks only at the traffic after the write line, which must contain no
		// invoke.
		v2.actionPerformed(null);
		Thread.sleep(300);
		assertFalse(traffic(), traffic().substring(traffic().indexOf("write SCParamsChanged")).contains("invoke"));
	}

	/** A device that refuses gets the denied message; a user name longer than the field is cut to length - 1. */
	@Test
	public void refusedSaveIsReported() throws Exception {
		String user = System.getProperty("user.name");
		// user.name is set to a name longer than the device's user field. The finally block
		// restores it, so later tests see the real name.
		System.setProperty("user.name", "administrator");
		try {
			// Two OK answers, one for each refused save that follows.
			FutureTask<String> told = answer(null, "OK", "OK");
			action("actions-errors.xml", "SavePermanent");
			action("actions-errors.xml", "SaveCalibPermanent");
			String denied = "The device refused to save the parameters permanently.\n";
			assertEquals(denied + denied, get(told));
			told = answer(null, "OK");
			action("actions-errors.xml", "SavePermanentV2");
			// The name arrives as the three characters "adm". By the rule in the method comment, a
			// cut to length - 1 leaving 3 characters means a field of length 4.
			awaitTraffic("invoke SetLastUser {LastUser=adm,", "invoke WriteEeprom");
			// When the device refuses, V2 shows its own message and not the denied message.
			assertEquals("Error on executing save permanent\n", get(told));
		} finally {
			System.setProperty("user.name", user);
		}
	}

	/** A parameter out of sync stops every save before the device is told anything. */
	@Test
	public void saveNeedsParametersInSync() throws Exception {
		FutureTask<String> told = answer(null, "OK", "OK");
		action("actions-unsynced.xml", "SavePermanent");
		action("actions-unsynced.xml", "SaveCalibPermanent");
		String unsynced = "The parameters are not in sync with the device. Upload or download them first.\n";
		assertEquals(unsynced + unsynced, get(told));
		// V2 shows no dialog here, so after the sleep the empty traffic is the whole check.
		action("actions-unsynced.xml", "SavePermanentV2");
		Thread.sleep(300);
		assertEquals("", traffic());
	}

	/** Run on a control: the control's writable variable goes back to its default. */
	@Test
	public void setControlToDefaultWritesTheDefault() throws Exception {
		action("actions.xml", "SetControlToDefault");
		// Run on the control, the action writes the default of the control's writable variable,
		// which must be 25.
		awaitTraffic("write ParamScanFreq = 25");
	}

	@Test
	public void communicationInfoShowsTheCidEntry() throws Exception {
		// The cast passes a single null button, which means "close the dialog". A bare null would
		// be taken as the varargs array itself.
		FutureTask<String> shown = answer(null, (String) null);
		action("actions.xml", "DisplayCommunicationInfo");
		String info = get(shown);
		// The dialog's labels and values alternate, each followed by a newline, as answer collects
		// them.
		assertTrue(info, info.contains("Write command\nsWN ScanFreq 32\nCommunication name\nScanFreq\nType\nUInt\nIndex\n10\nValue\n50\n"));
	}
}
