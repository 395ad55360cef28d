/*
 * Evaluates a selection of MSC800ToolConditions and MSC800TrafoConditions checks against one map
 * of variable values. Each test fills the map, asserts an answer, changes one value and asserts
 * the flipped answer. Puts accumulate, so every assertion sees all earlier values of its test.
 * JUnit builds a fresh instance per test, so each test starts with an empty map.
 */
package de.galrivio.sopas.devices.msc800.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A sample of conditions from each part of the merged condition class, each with values that flip
 * its answer.
 */
public class MSC800ToolConditionsTest {

	private final MSC800ToolConditions c = new MSC800ToolConditions();
	/**
	 * Maps variable paths to values and holds the state shared by the puts and evaluations of one
	 * test.
	 */
	private final Map<String, Object> m = new HashMap<String, Object>();

	private void put(String key, Object value) {
		m.put(key, value);
	}

	/**
	 * Narrows the int to short and boxes it as a Short, the type these tests store for numeric
	 * settings.
	 */
	private static Short s(int v) {
		return Short.valueOf((short) v);
	}

	@Test
	public void wizardApplicationConditions() {
		put("MDW.WizardSelection.AppApplication", s(0));
		put("MDW.WizardSelection.AppSorter", s(1));
		put("MDW.WizardSelection.AppAlisSubType", s(0));
		put("MDW.WizardSelection.AppLMS1xxConnected", Boolean.TRUE);
		// Application 0 with sorter 1 counts as Alis and as Alis2, but not as Alis1 regular.
		assertTrue(c.eval_IsApplicationAlis(m));
		assertTrue(c.eval_IsApplicationAlis2(m));
		assertFalse(c.eval_IsApplicationAlis1Regular(m));
		put("MDW.WizardSelection.AppSorter", s(0));
		// Sorter 0 moves the answer from Alis2 to Alis1 regular.
		assertFalse(c.eval_IsApplicationAlis2(m));
		assertTrue(c.eval_IsApplicationAlis1Regular(m));
		put("MDW.WizardSelection.AppAlisSubType", s(1));
		// Subtype 1 makes it Alis1 hybrid; with application still 0, the dock-door condition stays
		// false even though an LMS1xx is connected.
		assertTrue(c.eval_IsApplicationAlis1Hybrid(m));
		assertFalse(c.eval_IsApplicationRFIDDockDoorWithLMS(m));
		put("MDW.WizardSelection.AppApplication", s(5));
		// Application 5 turns dock door true and Alis false; 4 and 6 below select tunnel and
		// OPSV2D.
		assertTrue(c.eval_IsApplicationRFIDDockDoorWithLMS(m));
		assertFalse(c.eval_IsApplicationAlis(m));
		put("MDW.WizardSelection.AppApplication", s(4));
		assertTrue(c.eval_IsApplicationRFIDTunnel(m));
		put("MDW.WizardSelection.AppApplication", s(6));
		assertTrue(c.eval_IsApplicationOPSV2D(m));
	}

	@Test
	public void triggerEncoderAndTemplateConditions() {
		put("GeneralCfgTrigCtrlBase.TrigCtrlBase.TrigControl", s(0));
		put("GeneralCfgApp.TriggerControl.TrigStartCondition", s(10));
		put("GeneralCfgApp.TriggerControl.BwdTrigStartCondition", s(3));
		put("GeneralCfgApp.FwdBwdModeConfig.EnableFwdBwdMode", Boolean.FALSE);
		// With trigger control 0 and start conditions 10 and 3, only the forward/backward mode
		// switch decides this answer.
		assertFalse(c.eval_IsTrigDelayTimeControlled(m));
		put("GeneralCfgApp.FwdBwdModeConfig.EnableFwdBwdMode", Boolean.TRUE);
		assertTrue(c.eval_IsTrigDelayTimeControlled(m));

		put("GeneralCfgApp.Increment.EncSetting", s(0));
		put("GeneralCfgApp.Increment.IncrPreProcess", s(1));
		// Encoder setting 0 with preprocessing 1 activates the divider, and setting 1 turns it
		// off.
		assertTrue(c.eval_Is1PDividerActive(m));
		put("GeneralCfgApp.Increment.EncSetting", s(1));
		assertFalse(c.eval_Is1PDividerActive(m));

		put("GeneralCfgObjAdminBase.OutputFormattingBase.OFTemplateString1", "[$BC]");
		put("GeneralCfgObjAdminBase.OutputFormattingBase.OFTemplateString2", "");
		put("GeneralCfgApp.ObjAdmin.TemplateString3", "");
		put("GeneralCfgApp.ObjAdmin.TemplateString4", "[igt $DMBF2 3]");
		// The tag in template 4 counts for the second device-list condition but not the first; the
		// tag put there next counts for the first.
		assertFalse(c.eval_AreObjectDevListTagsInUse(m));
		assertTrue(c.eval_AreObjectDevListTags2InUse(m));
		put("GeneralCfgApp.ObjAdmin.TemplateString4", "[$DMSB;0]");
		assertTrue(c.eval_AreObjectDevListTagsInUse(m));

		put("GeneralCfgObjAdminBase.TrackingBase.TrackingMode", s(0));
		put("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking", s(2));
		// In tracking mode 0, send point 2 makes the output mode relevant and send point 0 does
		// not.
		assertTrue(c.eval_IsOutputOutputModeRelevant(m));
		put("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking", s(0));
		assertFalse(c.eval_IsOutputOutputModeRelevant(m));

		put("GeneralCfg.DigitalInputs.Trigger3Control", s(0));
		// Trigger 3 control 0 is time controlled and 1 is not.
		assertTrue(c.eval_IsTrigger3TimeControlled(m));
		put("GeneralCfg.DigitalInputs.Trigger3Control", s(1));
		assertFalse(c.eval_IsTrigger3TimeControlled(m));
	}

	@Test
	public void interfaceAndOutputConditions() {
		put("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology", s(1));
		put("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetActive", Boolean.TRUE);
		// The PostNet flag counts only while the dependent symbology is 1; 2 turns the answer
		// false.
		assertTrue(c.eval_IsPostCodeUSPPostNetActive(m));
		put("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology", s(2));
		assertFalse(c.eval_IsPostCodeUSPPostNetActive(m));

		// (static port and client 1) or server-client mode 3
		put("GeneralCfg.Ethernet.EtherHost2EnaStaticPort", Boolean.FALSE);
		put("GeneralCfg.Ethernet.EtherHost2ServerClient", s(3));
		assertTrue(c.eval_IsEthHost2StaticPort(m));
		put("GeneralCfg.Ethernet.EtherHost2ServerClient", s(1));
		// Static port false together with server-client 1 satisfies neither branch.
		assertFalse(c.eval_IsEthHost2StaticPort(m));

		HashMap<String, Object> ext = new HashMap<String, Object>();
		ext.put("UseExtraValue", Boolean.FALSE);
		// A setting can itself be a map; this extension holds its own UseExtraValue entry.
		put("GeneralCfgIOBase.DigitalOutputsBase.Out2FuncEvCndExt", ext);
		put("GeneralCfgIOBase.DigitalOutputsBase.Out2Func", s(5));
		// Output 2 function 5 counts as on-eval-condition, and 3 does not.
		assertTrue(c.eval_HasOutput2OnEvalCond(m));
		put("GeneralCfgIOBase.DigitalOutputsBase.Out2Func", s(3));
		assertFalse(c.eval_HasOutput2OnEvalCond(m));

		put("GeneralCfg.Protocol.EnableIndexTel", Boolean.TRUE);
		// The answer is the inverse of EnableIndexTel.
		assertFalse(c.eval_IsExtIndexTel(m));
		put("GeneralCfg.Protocol.EnableIndexTel", Boolean.FALSE);
		assertTrue(c.eval_IsExtIndexTel(m));

		put("GeneralCfgResultfileoutputBase.ResultfileoutputBase.RFOEnable", Boolean.TRUE);
		put("GeneralCfgApp.AlibiStorage.ASEnableAS", Boolean.TRUE);
		// Both enables must be true.
		assertTrue(c.eval_IsRFOAlibiStorageEnabled(m));
		put("GeneralCfgApp.AlibiStorage.ASEnableAS", Boolean.FALSE);
		assertFalse(c.eval_IsRFOAlibiStorageEnabled(m));

		put("GeneralCfg.RedundantController.RedundantControllerLink", s(1));
		put("GeneralCfg.RedundantController.RedundantControllerMode", s(1));
		put("GeneralCfgTrigCtrlBase.TrigCtrlBase.ObjTrigSource", s(0));
		// With link 1 and trigger source 0, mode 1 gives true and mode 0 gives false.
		assertTrue(c.eval_IsRedundantLinkEthernet(m));
		put("GeneralCfg.RedundantController.RedundantControllerMode", s(0));
		assertFalse(c.eval_IsRedundantLinkEthernet(m));

		put("RuntimeVars.Visualisation.BarcodeSource", s(1));
		// Source 1 counts as output and 2 as not output.
		assertTrue(c.eval_IsBarcodeSourceOutput(m));
		put("RuntimeVars.Visualisation.BarcodeSource", s(2));
		assertTrue(c.eval_IsBarcodeSourceNotOutput(m));
	}

	@Test
	public void trafoConditions() {
		MSC800TrafoConditions t = new MSC800TrafoConditions();
		// The trafo conditions read plain variable names without path prefixes.
		put("ASEnableAS", Boolean.TRUE);
		put("LFTLock", Boolean.TRUE);
		// A set LFTLock blocks both the legal-for-trade answer and the write of ASEnableAS.
		assertFalse(t.eval_LegalForTradeCondition(m));
		assertFalse(t.eval_bWriteCondition_ASEnableAS(m));
		put("LFTLock", Boolean.FALSE);
		assertTrue(t.eval_LegalForTradeCondition(m));

		put("SensorType", s(0));
		put("IncrSource", s(3));
		put("IncrDistribute", s(1));
		// With sensor 0 and increment source 3, distribute 1 gives false and 2 gives true.
		assertFalse(t.eval_bGlobalCondition_CAN_Decrease(m));
		put("IncrDistribute", s(2));
		assertTrue(t.eval_bGlobalCondition_CAN_Decrease(m));
	}
}
