package de.galrivio.sopas.devices.msc800.core;

import java.util.HashMap;
import java.util.Map;

public class MSC800ToolConditions {

	/**
	 * Linear search that stops at the first hit. An empty array yields false.
	 */
	private boolean isOneOf(int value, int[] values) {
		int n = 0;
		boolean found = false;
		while (n < values.length && !found) {
			found = (value == values[n]);
			n++;
		}
		return found;
	}

	/**
	 * Reports whether any of the four output template strings refers to one of the object device
	 * list tags for the given number.
	 */
	private boolean areObjectDevListTagsInUse_internal(Map currentConfig, int tagNo) {
		// tagNo > 1 => check DMBF<tagNo>, DMSF<tagNo>, DMSB<tagNo>
		// otherwise => check the unnumbered tags DMBF, DMSF, DMSB

		String tempStr, tempStr0;
		boolean result = false;
		tempStr0 = "";
		if (tagNo > 1) {
			// With tagNo 3 the tags become "DMBF3", "DMSF3" and "DMSB3". Only the digits are
			// appended, and no terminator is required.
			tempStr0 += tagNo;
		} else {
			// Without a number the tag must be followed by ';' or ']'. So "DMBF;" or "DMBF]"
			// counts, but "DMBF2" does not. tagNo 0 and 1 both take this branch.
			tempStr0 += "[;\\]]";
		}

		String[] ObjectDevListTags = { "DMBF" + tempStr0, "DMSF" + tempStr0, "DMSB" + tempStr0 };
		String[] TemplateStrings = { (String) currentConfig
				.get("GeneralCfgObjAdminBase.OutputFormattingBase.OFTemplateString1"), (String) currentConfig
				.get("GeneralCfgObjAdminBase.OutputFormattingBase.OFTemplateString2"),
				(String) currentConfig.get("GeneralCfgApp.ObjAdmin.TemplateString3"),
				(String) currentConfig.get("GeneralCfgApp.ObjAdmin.TemplateString4") };

		// Both loops stop at the first template that uses any of the three tags.
		for (int i = 0; i < ObjectDevListTags.length && !result; i++) {
			for (int j = 0; j < TemplateStrings.length && !result; j++) {
				tempStr = TemplateStrings[j];
				// Reusing tempStr0 is harmless here because ObjectDevListTags was already built
				// from the suffix above.
				tempStr0 = ObjectDevListTags[i];

				// String.matches must match the whole string, hence the leading and trailing ".*".
				// A tag counts as used after any of the six integer comparison prefixes such as
				// "[ieq $", or anywhere inside a "[$" expression. A null template string throws
				// NullPointerException here.
				result = (tempStr.matches(".*\\[ieq \\$" + tempStr0 + ".*")
						|| tempStr.matches(".*\\[ige \\$" + tempStr0 + ".*")
						|| tempStr.matches(".*\\[ile \\$" + tempStr0 + ".*")
						|| tempStr.matches(".*\\[igt \\$" + tempStr0 + ".*")
						|| tempStr.matches(".*\\[ilt \\$" + tempStr0 + ".*")
						|| tempStr.matches(".*\\[ine \\$" + tempStr0 + ".*") || tempStr.matches(".*\\[\\$.*" + tempStr0
						+ ".*"));
			}
		}

		return result;
	}

	/**
	 * Always false, whatever the configuration holds.
	 */
	public boolean eval_IsFalse(Map<String, Object> currentConfig) {
		return false;
	}

	public boolean eval_IsRebootNeedful(Map<String, Object> currentConfig) {
		// As in every evaluator below, a missing entry throws NullPointerException when the
		// comparison unboxes it, and a value of another type throws ClassCastException at the
		// cast.
		Short bValue = (Short) ((Comparable) currentConfig.get("GeneralCfgBase.SystemControl.SCRebootNeedful"));
		boolean bResult = true;

		// Every nonzero value, negative ones included, means a reboot is needed.
		if (bValue == 0) {
			bResult = false;
		}
		return bResult;
	}

	/**
	 * TrigControl 0 means time controlled. eval_IsTrigTrackControlled treats every other value as
	 * track controlled, while the AutoCycle and StopByTimer checks require exactly 1 for track.
	 */
	public boolean eval_IsTrigTimeControlled(Map<String, Object> currentConfig) {
		Short TrigControl = (Short) ((Comparable) currentConfig
				.get("GeneralCfgTrigCtrlBase.TrigCtrlBase.TrigControl"));
		boolean result = false;

		if (TrigControl == 0) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigTrackControlled(Map<String, Object> currentConfig) {
		return !eval_IsTrigTimeControlled(currentConfig);
	}

	public boolean eval_IsTrigDelayTimeControlled(Map<String, Object> currentConfig) {
		boolean result = false;
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		Short BwdTrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.BwdTrigStartCondition"));

		// Start condition 10 is the one eval_IsTrigStopConveyorStop tests for. With fwd/bwd mode
		// active and only one of the two start conditions at 10, both this check and the conveyor
		// stop check are true. BwdTrigStartCondition is unboxed only when the forward condition is
		// 10.
		if (eval_IsTrigTimeControlled(currentConfig)
				&& (TrigStartCondition != 10 || (BwdTrigStartCondition != 10 && eval_IsFwdBwdModeActive(currentConfig)))) {
			result = true;
		}
		return result;
	}

	public boolean eval_IsTrigDelayTrackControlled(Map<String, Object> currentConfig) {
		boolean result = false;
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		Short BwdTrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.BwdTrigStartCondition"));

		if (!eval_IsTrigTimeControlled(currentConfig)
				&& (TrigStartCondition != 10 || (BwdTrigStartCondition != 10 && eval_IsFwdBwdModeActive(currentConfig)))) {
			result = true;
		}
		return result;
	}

	public boolean eval_IsTrigStopRelevant(Map<String, Object> currentConfig) {
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		boolean result = false;

		// Start conditions 6, 7, 8, 9, 10 and 12 make the stop conditions irrelevant. The
		// StopByTimer and Redun12 checks depend on this.
		if (TrigStartCondition != 6 && TrigStartCondition != 7 && TrigStartCondition != 8 && TrigStartCondition != 9
				&& TrigStartCondition != 10 && TrigStartCondition != 12) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigStopConveyorStop(Map<String, Object> currentConfig) {
		boolean result = false;
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		Short BwdTrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.BwdTrigStartCondition"));

		if (TrigStartCondition == 10 || (BwdTrigStartCondition == 10 && eval_IsFwdBwdModeActive(currentConfig))) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigAutoCycleTime(Map<String, Object> currentConfig) {
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		Short BwdTrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.BwdTrigStartCondition"));
		Short TrigControl = (Short) ((Comparable) currentConfig
				.get("GeneralCfgTrigCtrlBase.TrigCtrlBase.TrigControl"));
		boolean result = false;

		if ((TrigStartCondition == 6 || (BwdTrigStartCondition == 6 && eval_IsFwdBwdModeActive(currentConfig)))
				&& TrigControl == 0) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigAutoCycleTrack(Map<String, Object> currentConfig) {
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		Short BwdTrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.BwdTrigStartCondition"));
		Short TrigControl = (Short) ((Comparable) currentConfig
				.get("GeneralCfgTrigCtrlBase.TrigCtrlBase.TrigControl"));
		boolean result = false;

		if ((TrigStartCondition == 6 || (BwdTrigStartCondition == 6 && eval_IsFwdBwdModeActive(currentConfig)))
				&& TrigControl == 1) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigStopByTimerWithTime(Map<String, Object> currentConfig) {
		Short TrigStopCondition1 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition1"));
		Short TrigStopCondition2 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition2"));
		Short TrigStopCondition3 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition3"));
		Short TrigControl = (Short) ((Comparable) currentConfig
				.get("GeneralCfgTrigCtrlBase.TrigCtrlBase.TrigControl"));
		boolean result = false;

		// Stop condition 8 in any of the three slots selects the timer stop. TrigControl must be
		// exactly 0 here.
		if (eval_IsTrigStopRelevant(currentConfig)
				&& (TrigStopCondition1 == 8 || TrigStopCondition2 == 8 || TrigStopCondition3 == 8) && TrigControl == 0) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigStopByTimerWithTrack(Map<String, Object> currentConfig) {
		Short TrigStopCondition1 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition1"));
		Short TrigStopCondition2 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition2"));
		Short TrigStopCondition3 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition3"));
		Short TrigControl = (Short) ((Comparable) currentConfig
				.get("GeneralCfgTrigCtrlBase.TrigCtrlBase.TrigControl"));
		boolean result = false;

		if (eval_IsTrigStopRelevant(currentConfig)
				&& (TrigStopCondition1 == 8 || TrigStopCondition2 == 8 || TrigStopCondition3 == 8) && TrigControl == 1) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigReceivedFromCAN(Map<String, Object> currentConfig) {
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		boolean result = false;

		if (TrigStartCondition == 7 || TrigStartCondition == 8) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigCustomTrigger(Map<String, Object> currentConfig) {
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		boolean result = false;

		if (TrigStartCondition == 12) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsCustomTrigger1(Map<String, Object> currentConfig) {
		Integer TrigStartCustomTrigNb = (Integer) currentConfig.get("GeneralCfgApp.TriggerControl.TrigStartCustomTrigNb");

		boolean result = false;

		// The && keeps TrigStartCustomTrigNb from being unboxed unless the start condition is 12,
		// so a missing number only throws in that case.
		if (eval_IsTrigCustomTrigger(currentConfig) && (TrigStartCustomTrigNb == 1)) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsCustomTrigger3(Map<String, Object> currentConfig) {
		Integer TrigStartCustomTrigNb = (Integer) currentConfig.get("GeneralCfgApp.TriggerControl.TrigStartCustomTrigNb");

		boolean result = false;

		if (eval_IsTrigCustomTrigger(currentConfig) && (TrigStartCustomTrigNb == 3)) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsCustomTrigger4(Map<String, Object> currentConfig) {
		Integer TrigStartCustomTrigNb = (Integer) currentConfig.get("GeneralCfgApp.TriggerControl.TrigStartCustomTrigNb");

		boolean result = false;

		if (eval_IsTrigCustomTrigger(currentConfig) && (TrigStartCustomTrigNb == 4)) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsTrigRedun12(Map<String, Object> currentConfig) {
		Short TrigStopCondition1 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition1"));
		Short TrigStopCondition2 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition2"));
		Short TrigStopCondition3 = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStopCondition3"));
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));

		boolean result = false;

		// Start condition 11 is not excluded by eval_IsTrigStopRelevant, so it alone is enough
		// here.
		if (eval_IsTrigStopRelevant(currentConfig)
				&& (TrigStopCondition1 == 9 || TrigStopCondition2 == 9 || TrigStopCondition3 == 9 || TrigStartCondition == 11)) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsDevTrigTimeControlled(Map<String, Object> currentConfig) {
		boolean result = false;
		Boolean DevTrigEnable = (Boolean) currentConfig.get("GeneralCfgApp.TriggerControl.DevTrigEnable");

		// DevTrigEnable is unboxed only when the first test passes. A null there throws
		// NullPointerException.
		if (eval_IsTrigTimeControlled(currentConfig) && DevTrigEnable) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsDevTrigTrackControlled(Map<String, Object> currentConfig) {
		boolean result = false;
		Boolean DevTrigEnable = (Boolean) currentConfig.get("GeneralCfgApp.TriggerControl.DevTrigEnable");

		if (eval_IsTrigTrackControlled(currentConfig) && DevTrigEnable) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsDevTrigBwdModeSuppress(Map<String, Object> currentConfig) {
		boolean result = false;
		Boolean DevTrigEnable = (Boolean) currentConfig.get("GeneralCfgApp.TriggerControl.DevTrigEnable");

		if (eval_IsFwdBwdModeActive(currentConfig) && DevTrigEnable) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsSGTrackControlled(Map<String, Object> currentConfig) {
		Short TrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.TrigStartCondition"));
		Short BwdTrigStartCondition = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.TriggerControl.BwdTrigStartCondition"));
		boolean result = false;

		// The forward part is the negation of eval_IsTrigReceivedFromCAN. The backward start
		// condition counts only with fwd/bwd mode active and track control.
		if ((TrigStartCondition != 7 && TrigStartCondition != 8)
				|| (BwdTrigStartCondition != 7 && BwdTrigStartCondition != 8 && eval_IsFwdBwdModeActive(currentConfig) && !eval_IsTrigTimeControlled(currentConfig))) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsEncoderActive(Map<String, Object> currentConfig) {
		// SensorType 0 selects the encoder and 1 selects speed measurement. Other values enable
		// neither.
		Short SensorType = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.SensorType"));
		boolean result = false;

		if (SensorType == 0) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsRedEncActive(Map<String, Object> currentConfig) {
		// A missing entry throws NullPointerException on booleanValue.
		boolean IncrRedundant = ((Boolean) currentConfig.get("GeneralCfgApp.Increment.IncrRedundant")).booleanValue();

		if (IncrRedundant) {
			return true;
		} else {
			return false;
		}

	}

	public boolean eval_IsSpeedMeasurementActive(Map<String, Object> currentConfig) {
		Short SensorType = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.SensorType"));
		boolean result = false;

		if (SensorType == 1) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsNotAutoEncDebouncing(Map<String, Object> currentConfig) {
		return !eval_IsAutoEncDebouncing(currentConfig);
	}

	public boolean eval_IsAutoEncDebouncing(Map<String, Object> currentConfig) {
		return ((Boolean) currentConfig.get("GeneralCfgApp.Increment.EnaAutoEncDeb")).booleanValue();
	}

	public boolean eval_Is1PhaseEncoder(Map<String, Object> currentConfig) {
		// EncSetting 0 means 1-phase; every other value means 2-phase.
		Short EncSetting = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.EncSetting"));
		boolean result = false;

		if (EncSetting == 0) {
			result = true;
		}

		return result;
	}

	public boolean eval_Is2PhaseEncoder(Map<String, Object> currentConfig) {
		Short EncSetting = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.EncSetting"));
		boolean result = false;

		if (EncSetting != 0) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsDoubledEncoder(Map<String, Object> currentConfig) {
		Short EncSetting = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.EncSetting"));
		boolean result = false;

		// Any EncSetting other than 1 counts as doubled here, including 0, which means a 1-phase
		// encoder.
		if (EncSetting != 1) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsQuadroubledEncoder(Map<String, Object> currentConfig) {
		Short EncSetting = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.EncSetting"));
		boolean result = false;

		if (EncSetting == 1) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsIncrementFixVelocity(Map<String, Object> currentConfig) {
		Short IncrSource = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSource"));
		Short IncrSourceSpeed = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSourceSpeed"));

		boolean result = false;

		// IncrSourceSpeed is unboxed only when the encoder clause fails.
		if ((IncrSource == 0 && eval_IsEncoderActive(currentConfig))
				|| (IncrSourceSpeed == 0 && eval_IsSpeedMeasurementActive(currentConfig))) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsIncrementNoFixVelocityNoProcessing(Map<String, Object> currentConfig) {
		Short IncrSource = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSource"));
		Short IncrSourceSpeed = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSourceSpeed"));

		boolean result = false;

		// Applies to IncrSource 3 and up for an encoder, or IncrSourceSpeed 2 to 4 for speed
		// measurement.
		if ((IncrSource > 2 && eval_IsEncoderActive(currentConfig))
				|| (IncrSourceSpeed > 1 && IncrSourceSpeed < 5 && eval_IsSpeedMeasurementActive(currentConfig))) {
			result = true;
		}

		return result;
	}

	public boolean eval_Is1PPreProDivEncoder(Map<String, Object> currentConfig) {

		Short IncrSource = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSource"));
		boolean result = false;

		if (eval_IsEncoderActive(currentConfig) && eval_Is1PhaseEncoder(currentConfig) && IncrSource == 1
				&& eval_IsDividerActive(currentConfig)) {
			result = true;
		}

		return result;
	}

	public boolean eval_Is1PPreProMulEncoder(Map<String, Object> currentConfig) {

		Short IncrSource = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSource"));
		boolean result = false;

		if (eval_IsEncoderActive(currentConfig) && eval_Is1PhaseEncoder(currentConfig) && IncrSource == 1
				&& eval_IsMultiplierActive(currentConfig)) {
			result = true;
		}

		return result;
	}

	public boolean eval_Is1PUnProEncoder(Map<String, Object> currentConfig) {

		Short IncrSource = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSource"));
		boolean result = false;

		// IncrSource 2 is always unprocessed. IncrSource 1 is unprocessed only while
		// IncrPreProcess is 0 or below.
		if (eval_IsEncoderActive(currentConfig) && eval_Is1PhaseEncoder(currentConfig)
				&& (IncrSource == 2 || (IncrSource == 1 && !eval_IsPreProcessActive(currentConfig)))) {
			result = true;
		}

		return result;
	}

	public boolean eval_Is2PPreProDivEncoder(Map<String, Object> currentConfig) {

		Short IncrSource = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSource"));
		boolean result = false;

		if (eval_IsEncoderActive(currentConfig) && eval_Is2PhaseEncoder(currentConfig) && IncrSource == 1
				&& eval_IsDividerActive(currentConfig)) {
			result = true;
		}

		return result;
	}

	public boolean eval_Is2PPreProMulEncoder(Map<String, Object> currentConfig) {

		Short IncrSource = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSource"));
		boolean result = false;

		if (eval_IsEncoderActive(currentConfig) && eval_Is2PhaseEncoder(currentConfig) && IncrSource == 1
				&& eval_IsMultiplierActive(currentConfig)) {
			result = true;
		}

		return result;
	}

	public boolean eval_Is2PUnProEncoder(Map<String, Object> currentConfig) {

		Short IncrSource = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSource"));
		boolean result = false;

		if (eval_IsEncoderActive(currentConfig) && eval_Is2PhaseEncoder(currentConfig)
				&& (IncrSource == 2 || (IncrSource == 1 && !eval_IsPreProcessActive(currentConfig)))) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsSpeedMeas(Map<String, Object> currentConfig) {
		Short IncrSourceSpeed = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrSourceSpeed"));

		boolean result = false;

		if (eval_IsSpeedMeasurementActive(currentConfig) && IncrSourceSpeed == 1) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsPreProcessActive(Map<String, Object> currentConfig) {
		Short IncrPreProcess = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrPreProcess"));
		boolean result = false;

		// Any positive value counts as active, but only 1 (divider) and 2 (multiplier) are
		// recognised by the other checks. So with IncrSource 1 and IncrPreProcess 3, none of the
		// PrePro or UnPro encoder checks is true.
		if (IncrPreProcess > 0) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsDividerActive(Map<String, Object> currentConfig) {
		Short IncrPreProcess = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrPreProcess"));
		boolean result = false;

		if (IncrPreProcess == 1) {
			result = true;
		}

		return result;
	}

	public boolean eval_IsIncrDividerDoubleInvalidMsg(Map<String, Object> currentConfig) {
		Short IncrPreProcess = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrPreProcess"));
		Short SignalInterpretation1PhaseEnc = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.Increment.SignalInterpretation1PhaseEnc"));
		Short SignalInterpretation2PhaseEnc = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.Increment.SignalInterpretation2PhaseEnc"));

		Integer IncrDivider = (Integer) currentConfig.get("GeneralCfgApp.Increment.IncrDivider");

		boolean bResult = false;
		if ((eval_Is1PhaseEncoder(currentConfig) && IncrPreProcess == 1 && SignalInterpretation1PhaseEnc == 1)
				|| (eval_Is2PhaseEncoder(currentConfig) && IncrPreProcess == 1 && SignalInterpretation2PhaseEnc == 1)) {
			// The divider must be even here: 6 gives no message, 5 does. A negative odd value such
			// as -3 leaves -1 and is flagged too. IncrDivider is unboxed only when the outer
			// condition holds.
			if (IncrDivider % 2 != 0) {
				bResult = true;
			}
		}

		return bResult;
	}

	public boolean eval_IsIncrDividerQuadrupleInvalidMsg(Map<String, Object> currentConfig) {
		Short IncrPreProcess = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrPreProcess"));
		Short SignalInterpretation2PhaseEnc = (Short) ((Comparable) currentConfig
				.get("GeneralCfgApp.Increment.SignalInterpretation2PhaseEnc"));

		Integer IncrDivider = (Integer) currentConfig.get("GeneralCfgApp.Increment.IncrDivider");

		boolean bResult = false;
		if (eval_Is2PhaseEncoder(currentConfig) && IncrPreProcess == 1 && SignalInterpretation2PhaseEnc == 2) {
			// The divider must be a multiple of 4: 8 passes, while 6 leaves 2 and triggers the
			// message.
			if (IncrDivider % 4 != 0) {
				bResult = true;
			}
		}

		return bResult;
	}

	public boolean eval_IsMultiplierActive(Map<String, Object> currentConfig) {
		Short IncrPreProcess = (Short) ((Comparable) currentConfig.get("GeneralCfgApp.Increment.IncrPreProcess"));
		boolean result = false;

		if (IncrPreProcess == 2) {
			result = true;
		}

		return result;
	}


/**
 * Defining the enable (active) conditions of the MSC800-Flex2DLR GUI-Components.
 * 
 */

	// enable 1P divider mode in PreProResolution
	public boolean eval_Is1PDividerActive(Map<String, Object> params) {
		// Every method here keeps no state and reads the parameter map directly. Values are cast
		// to the exact boxed type (Short, Integer, Float or Boolean), so another type throws
		// ClassCastException, and a missing key gives null from Map.get, which throws
		// NullPointerException once unboxed.
		boolean bEvaluation = false;

		Comparable comparableInt = (Comparable) params
				.get("GeneralCfgApp.Increment.IncrPreProcess");

		// The && short-circuits, so IncrPreProcess is only unboxed when the 1-phase check passes.
		// Value 1 selects the divider here, and 2 the multiplier below.
		if (eval_Is1PhaseEncoder(params) && (((Short) comparableInt).intValue() == 1)) {
			bEvaluation = true;
		} else
			bEvaluation = false;

		return bEvaluation;
	}

	// enable 1P multiplier mode in PreProResolution
	public boolean eval_Is1PMultiplierActive(Map<String, Object> params) {
		boolean bEvaluation = false;

		Comparable comparableInt = (Comparable) params
				.get("GeneralCfgApp.Increment.IncrPreProcess");

		// Same key as the divider check but value 2, so for one phase type at most one of divider
		// and multiplier is true.
		if (eval_Is1PhaseEncoder(params) && (((Short) comparableInt).intValue() == 2)) {

			bEvaluation = true;
		} else
			bEvaluation = false;

		return bEvaluation;
	}

	// enable 2P divider mode in PreProResolution
	public boolean eval_Is2PDividerActive(Map<String, Object> params) {
		boolean bEvaluation = false;

		Comparable comparableInt = (Comparable) params
				.get("GeneralCfgApp.Increment.IncrPreProcess");

		// Mirrors the 1P divider check with the 2-phase test; IncrPreProcess 1 again means
		// divider.
		if (eval_Is2PhaseEncoder(params) && (((Short) comparableInt).intValue() == 1)) {
			bEvaluation = true;

		} else
			bEvaluation = false;

		return bEvaluation;
	}

	// enable 2P multiplier mode in PreProResolution
	public boolean eval_Is2PMultiplierActive(Map<String, Object> params) {
		boolean bEvaluation = false;

		Comparable comparableInt = (Comparable) params
				.get("GeneralCfgApp.Increment.IncrPreProcess");

		if (eval_Is2PhaseEncoder(params) && (((Short) comparableInt).intValue() == 2)) {
			bEvaluation = true;
		} else
			bEvaluation = false;

		return bEvaluation;
	}

	// enable Increment output mirrored on output pair 3/4
	public boolean eval_IsIncrOnOutput34Active(Map<String, Object> params) {
		boolean bEvaluation = false;

		// The == true comparison below unboxes this Boolean, so null throws instead of counting as
		// false.
		Boolean bOutputDistribute = (Boolean) params
				.get("GeneralCfgApp.Increment.OutputDistribute");

		// if mirror output pair 3 and 4
		if (bOutputDistribute == true) {

			// if incremental encoder active and preprocessing enabled or if speed mode
			// then increment possible on output 3/4 --> true
			if (eval_IsEncoderActive(params) && eval_IsPreProcessActive(params)
					|| eval_IsEncoderActive(params) == false) {
				// && binds tighter than ||, so the test reads (encoder && preprocessing) ||
				// !encoder, which is true whenever the encoder is off or preprocessing is on.
				bEvaluation = true;

			} else
				bEvaluation = false;
		} else
			bEvaluation = false;
		return bEvaluation;
	}

	// invert mirror Increment output
	public boolean eval_IsIncrOnOutput34Inactive(Map<String, Object> params) {
		boolean bEvaluation = false;
		// Exact negation of eval_IsIncrOnOutput34Active, so the two are always opposite for the
		// same map and throw on the same inputs.
		bEvaluation = eval_IsIncrOnOutput34Active(params);
		bEvaluation = !bEvaluation;
		return bEvaluation;
	}

	// enable Increment output switch
	public boolean eval_IsInternalIncrement(Map<String, Object> params) {
		boolean bEvaluation = false;

		Comparable comparableInt = (Comparable) params
				.get("GeneralCfgApp.Increment.IncrSource");
		// IncrSource is always unboxed, even when the speed group decides the result.
		int iSourceEncoder = ((Short) comparableInt).intValue();

		// Precedence groups the test below as (IncrSource 1 or 2 && encoder active) ||
		// (IncrSourceSpeed 5 && speed measurement active). IncrSourceSpeed is only unboxed when
		// the first group is false, so it may be absent while that group holds.
		Comparable comparableInt1 = (Comparable) params
				.get("GeneralCfgApp.Increment.IncrSourceSpeed");

		// if incremental encoder active and incremental source is > 0 and <= 2
		// or speed source 5 with speed measurement active --> true
		if (iSourceEncoder > 0 && iSourceEncoder <= 2 
				&& eval_IsEncoderActive(params) || ((((Short) comparableInt1).intValue() == 5) && eval_IsSpeedMeasurementActive(params))) {

			bEvaluation = true;
		} else
			bEvaluation = false;

		return bEvaluation;
	}

	// enable Increment output mirrored on output pair 3/4 based on Speed setting
	public boolean eval_IsIncrOnOutput34SpeedActive(Map<String, Object> params) {

		// Assigning to a primitive boolean unboxes at once, so a missing OutputDistribute throws
		// here. Unlike eval_IsIncrOnOutput34Active, encoder and preprocessing state are not
		// consulted.
		boolean bOutputDistribute = (Boolean) params
				.get("GeneralCfgApp.Increment.OutputDistribute");
		
		return bOutputDistribute;
	}

	// distribute active if a distribute mode other than 0 is selected
	public boolean eval_IsIncrementDistributeActive(Map<String, Object> params) {
		boolean bEvaluation = false;

		Comparable comparableInt = (Comparable) params
				.get("GeneralCfgApp.Increment.IncrDistribute");
		int iDistribute = ((Short) comparableInt).intValue();

		// Any nonzero mode counts, negative values included.
		if (iDistribute != 0) {
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	public boolean eval_IsIncrDistribAndAutoDiv(Map<String, Object> params) {
		boolean bEvaluation = false;

		// Unboxed before the distribute check, so EnaAutoOutDiv must be present even when
		// distribute is off.
		boolean bEnaAutoOutDiv = (Boolean) params
				.get("GeneralCfgApp.Increment.EnaAutoOutDiv");

		// If distribute active & auto div show generalised tool and this tool
		if (bEnaAutoOutDiv && eval_IsIncrementDistributeActive(params)) {
			// Together with eval_IsIncrDistribNotAutoDiv this splits the distribute-active case:
			// exactly one of the two is true when IncrDistribute is nonzero, and both are false
			// when it is 0.
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	public boolean eval_IsIncrDistribNotAutoDiv(Map<String, Object> params) {
		boolean bEvaluation = false;

		boolean bEnaAutoOutDiv = (Boolean) params
				.get("GeneralCfgApp.Increment.EnaAutoOutDiv");

		// If distribute active & NOT auto div show general dropdown and this tool
		if (!bEnaAutoOutDiv && eval_IsIncrementDistributeActive(params)) {
			bEvaluation = true;
		}
		return bEvaluation;
	}

	// distributor pre proc 1P divider and manual div
	public boolean eval_Is1PPreProDivEncoderAndDistrib(Map<String, Object> params) {
		// Each ...AndDistrib check pairs a source condition with eval_IsIncrDistribNotAutoDiv, so
		// all of them are false while auto division is on or distribute is off.
		boolean bEvaluation = false;

		// if "1P encoder" && "PreProcess: 1P Divider" && "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_Is1PPreProDivEncoder(params) && eval_IsIncrDistribNotAutoDiv(params))
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}

	// distributor pre proc 1P multiplier and manual div
	public boolean eval_Is1PPreProMulEncoderAndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "1P encoder" && "PreProcess: 1P Multiplier" && "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_Is1PPreProMulEncoder(params) && eval_IsIncrDistribNotAutoDiv(params))
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}

	// distributor 1P UnProc and manual div
	public boolean eval_Is1PUnProEncoderAndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "1P encoder" && "PreProcess: 1P UnProcessed" && "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_Is1PUnProEncoder(params) && eval_IsIncrDistribNotAutoDiv(params))
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}	

	// distributor 2P pre proc divider and manual div
	public boolean eval_Is2PPreProDivEncoderAndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "2P encoder" && "PreProcess: 2P Divider" && "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_Is2PPreProDivEncoder(params) && eval_IsIncrDistribNotAutoDiv(params))
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}	

	// distributor 2P pre proc multiplier and manual div
	public boolean eval_Is2PPreProMulEncoderAndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "2P encoder" && "PreProcess: 2P Multiplier" && "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_Is2PPreProMulEncoder(params) && eval_IsIncrDistribNotAutoDiv(params))
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}	

	// distributor 2P pre proc UnPro pre proc and manual div
	public boolean eval_Is2PUnProEncoderAndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "2P encoder" && "PreProcess: 2P UnProcessed" && "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_Is2PUnProEncoder(params) && eval_IsIncrDistribNotAutoDiv(params))
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}

	// distributor Speed and manual div
	public boolean eval_IsSpeedMeasAndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "Speed Measurement" && "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_IsSpeedMeas(params) && eval_IsIncrDistribNotAutoDiv(params))
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}

	// distributor Fix velocity and manual div
	public boolean eval_IsIncrementFixVelocityAndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "Fix velocity" && "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_IsIncrementFixVelocity(params) && eval_IsIncrDistribNotAutoDiv(params))
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}

	// distributor CAN input, Sopas Cmd and manual div
	public boolean eval_IsCANOrSopasCmdAndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "Distribute Active" 
		// && "Auto Div inactive"
		if (eval_IsIncrDistribNotAutoDiv(params))
		{
			// if "Encoder Active" 
			if (eval_IsEncoderActive(params))
			{
				// get increment source
				Comparable comparableInt = (Comparable) params
						.get("GeneralCfgApp.Increment.IncrSource");
				// The encoder state picks the key: IncrSource here, IncrSourceSpeed in the else
				// branch, and the accepted values differ (3, 4, 5 here versus 2, 3, 4 there). Only
				// the key for the branch taken has to be present.
				int iSource = ((Short) comparableInt).intValue();		
				// if CAN or Sopas interface
				if ((iSource == 3) || (iSource == 4) || (iSource == 5)) 
				{
					bEvaluation = true;
				}
			}
			else
			{
				// get increment source
				Comparable comparableInt = (Comparable) params
						.get("GeneralCfgApp.Increment.IncrSourceSpeed");
				int iSourceSpeed = ((Short) comparableInt).intValue();	
				// if CAN or Sopas interface
				if ((iSourceSpeed == 2) || (iSourceSpeed == 3) || (iSourceSpeed == 4)) 
				{
					bEvaluation = true;
				}				
			}
		}				
		return bEvaluation;
	}	
	
	// distributor with multiplexer and internal encoder input
	public boolean eval_IsIncrInput56(Map<String, Object> params) {
		boolean bEvaluation = false;

		// if "Encoder inactive" 
		if (eval_IsEncoderActive(params) != true)
		{
			// if increment source is "Multiplexed scanner inputs 5/6"
			Comparable comparableInt = (Comparable) params
	                .get("GeneralCfgApp.Increment.IncrSourceSpeed");                    
	        // IncrSourceSpeed 5 counts only while the encoder is inactive; with the encoder active
	        // this key is not read and the result is false.
	        int iSource = ((Short) comparableInt).intValue();  
	            if (iSource== 5)
	            {
	            	bEvaluation = true;
	            }					
		}		
		return bEvaluation;
	}	
	
	//distributor with multiplexer, internal encoder input
	public boolean eval_IsIncrInput56AndDistrib(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		// distribute is enabled 
		if (eval_IsIncrementDistributeActive(params) == true)
		{
			// if increment source is "Multiplexed scanner inputs 5/6"
			if (eval_IsIncrInput56(params) == true)
			{
				// eval_IsInternalIncrement also accepts IncrSourceSpeed 5 but additionally
				// requires speed measurement, which this check does not.
				bEvaluation = true;
			}					
		}
		return bEvaluation;
	}	
	
	/* for all general configuration table components
	 * exclude "Multiplexed scanner inputs 5/6" from being displayed
	 * */
	//distributor - for invisibly of all general components when distribute active and 56 is enabled
	public boolean eval_IsIncrementDistributeActiveNot56(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		// Counterpart of eval_IsIncrInput56AndDistrib: while IncrDistribute is nonzero exactly one
		// of the two is true. The 5/6 check runs first, so IncrSourceSpeed is read before
		// IncrDistribute.
		if (eval_IsIncrInput56(params) == false
					&& eval_IsIncrementDistributeActive(params) == true) 
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}	
	
	//distributor - for invisibly of all general components when distribute and auto div active and 56 is enabled
	public boolean eval_IsIncrDistribAndAutoDivNot56(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		// Same split restricted to auto division; with 5/6 active this and the manual-division
		// variant are both false.
		if (eval_IsIncrInput56(params) == false
				&& eval_IsIncrDistribAndAutoDiv(params)== true) 
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}	
	
	//distributor - for invisibly of all general components when distribute with manual div active and 56 is enabled
	public boolean eval_IsIncrDistribNotAutoDivNot56(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		if (eval_IsIncrInput56(params) == false
				&& eval_IsIncrDistribNotAutoDiv(params) == true) 
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}	
	
	// increment resolution below limit, depending on the active increment source
	public boolean eval_IsResBelowLimit(Map<String, Object> params) {
		// Branches are tried in order and only the first matching source mode is evaluated, each
		// reading only its own keys; if no mode matches, the result stays false.
		boolean bEvaluation = false;

		if (eval_Is1PPreProMulEncoder(params)) { // 1P Multiplier
			// Encoder Resolution
			Comparable comparableFloat = (Comparable) params.get("GeneralCfgApp.Increment.EncResolution");
			// Math.pow returns double, so the whole limit expression is computed in double.
			// Example: resolution 4.0, SignalInterpretation 2 and multiplier 2 give 4 / 4 / 2 =
			// 0.5, below 1, so true.
			float fEncRes = ((Float) comparableFloat).floatValue();
			// Increment Multiplier
			Comparable comparableInt = (Comparable) params.get("GeneralCfgApp.Increment.IncrMultiplier");
			// IncrMultiplier is cast to Integer, not Short like the mode keys, so a Short stored
			// under this key throws ClassCastException. With multiplier 0 and a positive
			// resolution the quotient is Infinity, which is not below 1.
			int iMultiplier = ((Integer) comparableInt).intValue();
			// Signal Interpretation
			Comparable comparableShort = (Comparable) params
					.get("GeneralCfgApp.Increment.SignalInterpretation1PhaseEnc");
			int iSignalInterpret = ((Short) comparableShort).intValue();
			// Limit < 1
			if (((fEncRes / Math.pow(2, iSignalInterpret)) / iMultiplier) < 1)
				bEvaluation = true;

		} else if (eval_Is1PPreProDivEncoder(params)) { // 1P Divider
			// Encoder Resolution
			Comparable comparableFloat = (Comparable) params.get("GeneralCfgApp.Increment.EncResolution");
			float fEncRes = ((Float) comparableFloat).floatValue();
			// Increment Divider
			Comparable comparableInt = (Comparable) params.get("GeneralCfgApp.Increment.IncrDivider");
			int iDivider = ((Integer) comparableInt).intValue();
			// Signal Interpretation
			Comparable comparableShort = (Comparable) params
					.get("GeneralCfgApp.Increment.SignalInterpretation1PhaseEnc");
			// The divider multiplies instead of dividing: resolution 0.2, SignalInterpretation 1
			// and divider 5 give 0.2 / 2 * 5 = 0.5, below 1, so true.
			int iSignalInterpret = ((Short) comparableShort).intValue();
			// Limit < 1
			if (((fEncRes / Math.pow(2, iSignalInterpret)) * iDivider) < 1)
				bEvaluation = true;

		} else if (eval_Is1PUnProEncoder(params)) {//  1 P unprocessed
			Comparable comparableFloat = (Comparable) params.get("GeneralCfgApp.Increment.EncResolution");
			float fEncRes = ((Float) comparableFloat).floatValue();
			// Signal Interpretation
			Comparable comparableShort = (Comparable) params
					.get("GeneralCfgApp.Increment.SignalInterpretation1PhaseEnc");
			// Without pre-processing only the scaled resolution counts: 3.0 with
			// SignalInterpretation 1 gives 1.5, not below 1.
			int iSignalInterpret = ((Short) comparableShort).intValue();
			// Limit < 1
			if (((fEncRes / Math.pow(2, iSignalInterpret)) < 1))
				bEvaluation = true;

		} else if (eval_Is2PPreProMulEncoder(params)) { // 2 P Multiplier
			// Encoder Resolution
			Comparable comparableFloat = (Comparable) params.get("GeneralCfgApp.Increment.EncResolution");
			float fEncRes = ((Float) comparableFloat).floatValue();
			// Increment Multiplier
			Comparable comparableInt = (Comparable) params.get("GeneralCfgApp.Increment.IncrMultiplier");
			int iMultiplier = ((Integer) comparableInt).intValue();
			// Signal Interpretation
			Comparable comparableShort = (Comparable) params
					.get("GeneralCfgApp.Increment.SignalInterpretation2PhaseEnc");
			// The 2-phase branches read SignalInterpretation2PhaseEnc but share EncResolution,
			// IncrMultiplier and IncrDivider with the 1-phase branches.
			int iSignalInterpret = ((Short) comparableShort).intValue();
			// Limit < 1
			if (((fEncRes / Math.pow(2, iSignalInterpret)) / iMultiplier) < 1)
				bEvaluation = true;
		} else if (eval_Is2PPreProDivEncoder(params)) { // 2P Divider
			// Encoder Resolution
			Comparable comparableFloat = (Comparable) params.get("GeneralCfgApp.Increment.EncResolution");
			float fEncRes = ((Float) comparableFloat).floatValue();
			// Increment Divider
			Comparable comparableInt = (Comparable) params.get("GeneralCfgApp.Increment.IncrDivider");
			int iDivider = ((Integer) comparableInt).intValue();
			// Signal Interpretation
			Comparable comparableShort = (Comparable) params
					.get("GeneralCfgApp.Increment.SignalInterpretation2PhaseEnc");
			int iSignalInterpret = ((Short) comparableShort).intValue();
			// Limit < 1
			if (((fEncRes / Math.pow(2, iSignalInterpret)) * iDivider) < 1)
				bEvaluation = true;
		} else if (eval_Is2PUnProEncoder(params)) {//  2 P unprocessed

			Comparable comparableFloat = (Comparable) params.get("GeneralCfgApp.Increment.EncResolution");
			float fEncRes = ((Float) comparableFloat).floatValue();
			// Signal Interpretation
			Comparable comparableShort = (Comparable) params
					.get("GeneralCfgApp.Increment.SignalInterpretation2PhaseEnc");
			int iSignalInterpret = ((Short) comparableShort).intValue();
			// Limit < 1
			if (((fEncRes / Math.pow(2, iSignalInterpret)) < 1))
				bEvaluation = true;
		} 
		else if (eval_IsIncrementFixVelocity(params))
		{
			// Fix Velocity
			Comparable comparableFloat = (Comparable) params.get("GeneralCfgApp.Increment.IncrFixVelocity");
			float fFixVelocity = ((Float) comparableFloat).floatValue();
			
			// Scaled by 10 before the comparison, so any value below 0.1 is below the limit; 0.05
			// gives 0.5, true.
			float fFixVelocityMM = fFixVelocity*10;
			if (fFixVelocityMM < 1)
				bEvaluation = true;
		}
		else if (eval_IsSpeedMeas(params))
		{
			// Resolution Speed
			Comparable comparableFloat = (Comparable) params.get("GeneralCfgApp.Increment.IncrResSpeed");
			float fResSpeed = ((Float) comparableFloat).floatValue();
	
			if (fResSpeed < 1)
				bEvaluation = true;
		}
		else if (eval_IsIncrInput56(params)) {
			//get dist and subdiv
			Comparable comparablefloat = (Comparable) params.get("GeneralCfgApp.Increment.IncrEdgeDist");		
	        float fDist = ((Float) comparablefloat).floatValue();  
	        Comparable comparableInt = (Comparable) params.get("GeneralCfgApp.Increment.NumGenSubIncrement");		
	        // NumGenSubIncrement is cast to Integer, so a Short stored here throws
	        // ClassCastException.
	        int iSubDiv= ((Integer) comparableInt).intValue(); 
		    
	        // Same as fDist / iSubDiv < 4: dist 10 with 4 sub-increments gives 2.5 + 1 = 3.5,
	        // true. With iSubDiv 0 and a dist of 0 or more the quotient is Infinity or NaN, and
	        // both fail the test.
	        if((fDist/ iSubDiv) + 1 < 5)
			{
				bEvaluation = true;
			}	
		}

		return bEvaluation;
	}

	// enable Disable Left+Right
	public boolean eval_IsCodabarActive(Map<String, Object> params) {
		boolean bEvaluation = false;
		bEvaluation = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.CBARActive");
		return bEvaluation;
	}

	// enable Length if length mode 1 selected
	public boolean eval_IsCodabarLengthInt(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.CBARLengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		// Only mode 1 enables; mode 2 and every other value give false.
		if(iLengthMode == 1)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// enable Length if Fix selected!
	public boolean eval_IsCodabarLengthFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.CBARLengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 2)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// eval CODABAR Length if Fix not selected!
	public boolean eval_IsCodabarLengthNotFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		bEvaluation = eval_IsCodabarLengthFix(params);
		
		// True for every mode except 2, so it is true together with eval_IsCodabarLengthInt when
		// the mode is 1.
		return (false == bEvaluation);
	}
	
	// enable Disable Left+Right
	public boolean eval_IsC39Active(Map<String, Object> params) {
		boolean bEvaluation = false;
		boolean bTemp = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C39Active");
		bEvaluation = bTemp;
		return bEvaluation;
	}
	
	// enable Length if length mode 1 selected
	public boolean eval_IsCode39LengthInt(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C39LengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 1)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// enable Length if Fix selected!
	public boolean eval_IsCode39LengthFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C39LengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 2)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// eval CODE39 Length if Fix not selected!
	public boolean eval_IsCode39LengthNotFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		bEvaluation = eval_IsCode39LengthFix(params);
		
		return (false == bEvaluation);
	}
	
	// enable Disable Left+Right
	public boolean eval_IsUPCEANActive(Map<String, Object> params) {
		boolean bEvaluation = false;
		bEvaluation = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.UPCEANActive");
		return bEvaluation;
	}

	// eval UPC active enables specific component
	public boolean eval_IsUPCActive(Map<String, Object> params){
		boolean bEvaluation = false;
		// if A active
		boolean bTempA = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.UPCAActive");
		// or if E active
		boolean bTempE = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.UPCEActive");
		
		// Both the A and E flags are unboxed before the UPCEAN gate, so they must be present even
		// when UPC/EAN decoding is off.
		bEvaluation = ((eval_IsUPCEANActive(params)) && (bTempA || bTempE));
		return bEvaluation;	
	}
	
	// eval EAN active enables specific component
	public boolean eval_IsEANActive(Map<String, Object> params){
		boolean bEvaluation = false;
		// if 8 active
		boolean bTemp8 = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.EAN8Active");
		// or if 13 active
		boolean bTemp13 = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.EAN13Active");
		
		bEvaluation = ((eval_IsUPCEANActive(params)) && (bTemp8 || bTemp13));
		return bEvaluation;	
	}
	
	// eval UPC or EAN active
	public boolean eval_IsUPCOrEANActive(Map<String, Object> params){
		boolean bEvaluation = false;
		
		// The || short-circuits, so the EAN keys are only read when no UPC type is active.
		bEvaluation = ((eval_IsUPCActive(params) || eval_IsEANActive(params)));
		return bEvaluation;
	}

	// eval AddonActive or AddonRequired
	public boolean eval_IsAddonActiveOrRequired(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.UPCEANAddOnMode");
		int iAddOnAllowed = ((Short) comparableInt).intValue();
		
		// Modes 1 and 2 both count; 0 and any other value do not.
		if(iAddOnAllowed == 1 || iAddOnAllowed == 2)
		{
			bEvaluation = true;
		}		
		return bEvaluation;
	}
	
	// enable Disable Left+Right
	public boolean eval_IsC25ILActive(Map<String, Object> params) {
		boolean bEvaluation = false;
		boolean bTemp = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25ILActive");
		bEvaluation = bTemp;
		return bEvaluation;
	}
	
	// enable Disable Left+Right
	public boolean eval_IsPharmaActive(Map<String, Object> params) {
		boolean bEvaluation = false;
		bEvaluation = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.PharmaActive");
		return bEvaluation;
	}

	// enable Length if length mode 1 selected
	public boolean eval_Is25InterleavedLengthInt(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25ILLengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 1)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// enable Length if Fix selected!
	public boolean eval_Is25InterleavedLengthFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25ILLengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 2)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// eval 2/5 Interleaved Length if Fix not selected!
	public boolean eval_Is25InterleavedLengthNotFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		bEvaluation = eval_Is25InterleavedLengthFix(params);
		
		return (false == bEvaluation);
	}
	
	// enable Disable Left+Right
	public boolean eval_IsC25IndActive(Map<String, Object> params) {
		boolean bEvaluation = false;
		boolean bTemp = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25IndActive");
		bEvaluation = bTemp;
		return bEvaluation;
	}
	
	// enable Length if length mode 1 selected
	public boolean eval_Is25IndustrialLengthInt(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25IndLengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 1)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// enable Length if Fix selected!
	public boolean eval_Is25IndustrialLengthFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25IndLengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 2)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// eval Industrial Length if Fix not selected!
	public boolean eval_Is25IndustrialLengthNotFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		bEvaluation = eval_Is25IndustrialLengthFix(params);
		
		return (false == bEvaluation);
	}
	
	// enable Disable Left+Right
	public boolean eval_IsC93Active(Map<String, Object> params) {
		boolean bEvaluation = false;
		boolean bTemp = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C93Active");
		bEvaluation = bTemp;
		return bEvaluation;
	}
	
	
	// enable Length if length mode 1 selected
	public boolean eval_IsCode93LengthInt(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C93LengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 1)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// enable Length if Fix selected!
	public boolean eval_IsCode93LengthFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C93LengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 2)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// eval Code93 Length if Fix not selected!
	public boolean eval_IsCode93LengthNotFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		bEvaluation = eval_IsCode93LengthFix(params);
		
		return (false == bEvaluation);
	}
	
	
	// enable Disable C128+EAN128
	public boolean eval_IsC128FamilyActive(Map<String, Object> params) {
		boolean bEvaluation = false;
		bEvaluation = (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C128FamiliyActive");
		return bEvaluation;
	}
	
	// enable if C128 Family + C128 Active
	public boolean eval_IsCode128Active(Map<String, Object> params) {
		boolean bEvaluation = false;
		// The && short-circuits, so C128Active is only unboxed when the family flag is true.
		bEvaluation = (eval_IsC128FamilyActive(params)
				&& (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C128Active"));
		return bEvaluation;
	}
	
	// enable Length if length mode 1 selected
	public boolean eval_IsCode128LengthInt(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C128LengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 1)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// enable Length if Fix selected!
	public boolean eval_IsCode128LengthFix(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		Comparable comparableInt = (Comparable) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.C128LengthMode");
		int iLengthMode = ((Short) comparableInt).intValue();
		
		if(iLengthMode == 2)
		{
			bEvaluation = true;
		}
		return bEvaluation;
	}
	
	// enable if C128 Family + EAN128 Active
	public boolean eval_IsEAN128Active(Map<String, Object> params) {
		boolean bEvaluation = false;
		// As with Code128, EAN128Active is only unboxed when the family flag is true.
		bEvaluation = (eval_IsC128FamilyActive(params)
				&& (Boolean) params.get("GeneralCfgDecoding1DBase.Decoding1DBase.EAN128Active"));
		return bEvaluation;
	}
	
	// eval C128 OR EAN128 Active
	public boolean eval_IsC128OrEAN128Active(Map<String, Object> params) {
		boolean bEvaluation = false;
		bEvaluation = (eval_IsCode128Active(params) || eval_IsEAN128Active(params));
		return bEvaluation;
	}
	
	// allow only if script active
	public boolean eval_IsDBPostProcessScriptEnabled(Map<String, Object> params) {
		boolean bEvaluation = false;
		boolean bTemp = (Boolean) params.get("GeneralCfgApp.DBPostProcessing.EnableScriptDBPostProc");
		bEvaluation = bTemp;
		return bEvaluation;
	}
	
	// eval post code active
	public boolean eval_IsPostCodeActive(Map<String, Object> params) {
		boolean bEvaluation = false;
		
		// The checks short-circuit left to right; evaluation stops at the first active postal
		// code, so later checks run only while earlier ones are false.
		if ((true == eval_IsUnitedStatesPostalActive(params)) ||
			(true == eval_IsPostCodePostAustraliaActive(params)) ||
			(true == eval_IsPostCodePostJapanActive(params)) ||
			(true == eval_IsPostCodeRoyalMailActive(params)) ||
			(true == eval_IsPostCodePostAustraliaActive(params)) ||
			(true == eval_IsPostCodeKixActive(params)) ||
			(true == eval_IsPostCodePostSwedenActive(params)) ||
			(true == eval_IsPostCodePostSingaporeActive(params)))
		{
			bEvaluation = true;
		}
		
		return bEvaluation;		
	}


// This file holds one section of the MSC800ToolConditions class. It contains condition
// checks that read settings from a map for postal codes, 2D code types and tracking behaviour.
    /**
     * PostCodesDependentSymbology picks one postal family. 1 is US, 2 Australia, 3 Japan, 4 Royal
     * Mail, 5 KIX, 6 Sweden and 7 Singapore. At most one family's active check can be true at a
     * time. The value must be stored as a Short: a missing key throws NullPointerException and
     * another type throws ClassCastException.
     */
    public boolean eval_IsUnitedStatesPostalActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        return ret;
    }


    public boolean eval_IsPostCodeUSPPostNetActive(Map<String, Object> val)
    {
        boolean ret = false;
        // The per-code flag is read only when the US family is selected. With another family it
        // may be missing and the result is still false.
        if (true == eval_IsUnitedStatesPostalActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetActive");
        }
        return ret;
    }


    /**
     * Postal length modes use 1 for Int and 2 for Fix. Any other value makes both checks false.
     * Unlike the active checks, the length checks do not test whether the family is selected.
     */
    public boolean eval_IsPostCodeUSPPostNetLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        return ret;
    }

    public boolean eval_IsPostCodeUSPPostNetLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        return ret;
    }

    public boolean eval_IsPostCodeUSPPlanetActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsUnitedStatesPostalActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPlanetActive");
        }
        return ret;
    }


    public boolean eval_IsPostCodeUSPPlanetLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPlanetLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        return ret;
    }

    public boolean eval_IsPostCodeUSPPlanetLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPlanetLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        return ret;
    }


    public boolean eval_IsPostCodeUSPUPUActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsUnitedStatesPostalActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUPUActive");
        }
        return ret;
    }

    public boolean eval_IsPostCodeUSPUPULengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUPULengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeUSPUPULengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUPULengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue()  == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodeUSPUsps4StateActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsUnitedStatesPostalActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUsps4StateActive");
        }
        return ret;
    }

    public boolean eval_IsPostCodeUSPUsps4StateLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUsps4StateLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue()  == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeUSPUsps4StateLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUsps4StateLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue()  == 2)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostAustraliaActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostAustraliaLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostAustraliaLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostAustraliaLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostAustraliaLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodePostJapanActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 3)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostJapanLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostJapanLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostJapanLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostJapanLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodeRoyalMailActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 4)
            ret = true;
        
        return ret;
    }


    /**
     * The Royal Mail codes are gated by symbology value 4, as the US codes are by 1.
     */
    public boolean eval_IsPostCodeRMRM4SCCActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsPostCodeRoyalMailActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMRM4SCCActive");
        }
        return ret;
    }

    public boolean eval_IsPostCodeRMRM4SCCLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMRM4SCCLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeRMRM4SCCLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMRM4SCCLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodeRMInfomailActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsPostCodeRoyalMailActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMInfomailActive");
        }
        return ret;
    }

    public boolean eval_IsPostCodeRMInfomailLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMInfomailLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeRMInfomailLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMInfomailLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodeKixActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 5)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeKixLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeKixLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeKixLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeKixLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodePostSwedenActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 6)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostSwedenLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostSwedenLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostSwedenLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostSwedenLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodePostSingaporeActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 7)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostSingaporeLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostSingaporeLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostSingaporeLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostSingaporeLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }
    

    /**
     * The 2D checks have no selector. Each flag must be present as a Boolean, or unboxing throws.
     */
    public boolean eval_IsDatamatrixActive(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixActive");
    }

    /**
     * DataMatrix numbers its length modes differently from the postal codes: 0 is Free and 1 is
     * Fix.
     */
    public boolean eval_IsDataMatrixLengthFree(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 0)
            ret = true;
        return ret;
    }
    

    public boolean eval_IsDataMatrixLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        return ret;
    }

    public boolean eval_IsPDF417Active(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingPDF417.PDF417Active");
    }

    public boolean eval_IsMaxiCodeActive(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingMaxiCode.MaxiCodeActive");
    }

    public boolean eval_IsQRCodeActive(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingQRCode.QRCodeActive");
    }

    public boolean eval_IsAztecActive(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingAztec.AztecActive");
    }


    /**
     * Any nonzero TrackingMode counts as active, not just 1.
     */
    public boolean eval_IsTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        boolean ret = true;

        if (((Short)pd_p).intValue() == 0)
            ret = false;
        return ret;
        
    }
    /**
     * Plain negation, so this is true for any TrackingMode of 0 and for nothing else.
     */
    public boolean eval_IsTrackingDisabled(Map<String, Object> val)
    {
        return (false == eval_IsTrackingActive(val));
    }

    public boolean eval_IsReleaseDelayTimeActive(Map<String, Object> val)
    {
        // Casting a null to Boolean passes here. The flag is unboxed only when tracking is active,
        // so a missing key fails only in that case.
        Boolean pd_p = (Boolean)val.get("GeneralCfgObjAdminBase.TrackingBase.UseReleaseDelayTime");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (pd_p == true)
                ret = true;
        }

        return ret;
    }

    /**
     * Also true whenever tracking is off, even if UseReleaseDelayTime is set.
     */
    public boolean eval_IsReleaseDelayTimeInactive(Map<String, Object> val)
    {
        return (false == eval_IsReleaseDelayTimeActive(val));
    }

    /**
     * AssignmentMode 0 is incremental, 1 or 2 is 3D and 3 is adaptive incremental. These checks
     * all return false when tracking is off, whatever AssignmentMode holds.
     */
    public boolean eval_IsIncTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.AssignmentMode");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 0)
                ret = true;
        }
        return ret;
    }


    public boolean eval_Is3DTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.AssignmentMode");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 1 || ((Short)pd_p).intValue() == 2)
                ret = true;
        }
        return ret;
    }

    public boolean eval_IsAdapIncTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.AssignmentMode");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 3)
                ret = true;
        }
        return ret;
    }

    /**
     * Covers both incremental variants, 0 and 3. It equals eval_IsIncTrackingActive or
     * eval_IsAdapIncTrackingActive.
     */
    public boolean eval_IsAnyIncTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.AssignmentMode");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 0 || ((Short)pd_p).intValue() == 3)
                ret = true;
        }
        return ret;
    }

    /**
     * Any source value of 1 or more counts, so a value of 5 is treated the same as 1. The source
     * key is cast before the gate but unboxed only under adaptive incremental tracking.
     */
    public boolean eval_IsAdapIncrTrackSrcDigital(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgApp.ObjAdmin.SourceAdaptiveObjectSignal");
        boolean ret = false;
        if (true == eval_IsAdapIncTrackingActive(val))
        {
            if (((Short)pd_p).intValue() >= 1)
                ret = true;
        }
        return ret;
    }

    /**
     * The tolerance checks apply only to plain incremental tracking, mode 0, and not to adaptive
     * mode 3.
     */
    public boolean eval_IsTolAutoActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.LabelAssTol");
        boolean ret = false;
        if (true == eval_IsIncTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 0)
                ret = true;
        }
        return ret;
    }

    public boolean eval_IsTolFixActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.LabelAssTol");
        boolean ret = false;
        if (true == eval_IsIncTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 1)
                ret = true;
        }
        return ret;
    }


    public boolean eval_IsObjRelated(Map<String, Object> val)
    {
        Comparable pd_min_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        Boolean pd_b_min_p = (Boolean)val.get("GeneralCfgObjAdminBase.TrackingBase.UseReleaseDelayTime");

        boolean ret = false;
        // True only when tracking is on, the tracking sending point is 0 and UseReleaseDelayTime
        // is false. It reads the flag directly rather than calling eval_IsReleaseDelayTimeActive.
        // Because && short-circuits, the sending-point and flag keys are read only once the
        // earlier tests pass.
        if (((Short)pd_min_p).intValue() != 0
                && ((Short)(Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointTracking")).intValue() == 0
                && pd_b_min_p == false)
            ret = true;
        return ret;
    }

    // Tracking off and the non-tracking sending point set to ASAP
    public boolean eval_IsSendingPointASAP(Map<String, Object> val)
    {
        // The non-tracking sending-point key is read only when TrackingMode is 0.
        Comparable pd_min_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        boolean ret = false;
        if (((Short)pd_min_p).intValue() == 0
                && ((Short)(Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking")).intValue() == 1)
            ret = true;
        return ret;
    }

    /**
     * With ASAP sending and OutputOutputMode 1, exactly one of this and
     * eval_IsLabelConditionTimeoutWithTrackRelevant is true. This one needs OutputTimingControl
     * other than 1, the other needs it equal to 1. Both are false when sending is not ASAP or the
     * output mode is not 1.
     */
    public boolean eval_IsLabelConditionTimeoutWithTimeRelevant(Map<String, Object> val)
    {
        boolean ret = eval_IsSendingPointASAP(val);
        
        // The output keys are read only when ASAP sending holds, so they may be absent otherwise.
        if (true == ret)
        {
            Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputOutputMode");
            if (((Short)pd_p).intValue() == 1)
            {
                Comparable pd_p2 = (Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
                if (((Short)pd_p2).intValue() == 1)
                    ret = false;
            }
            else
                ret = false;
        }
        return ret;
    }

    public boolean eval_IsLabelConditionTimeoutWithTrackRelevant(Map<String, Object> val)
    {
        boolean ret = eval_IsSendingPointASAP(val);
        
        if (true == ret)
        {
            Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputOutputMode");
            if (((Short)pd_p).intValue() == 1)
            {
                Comparable pd_p2 = (Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
                if (((Short)pd_p2).intValue() != 1)
                    ret = false;
            }
            else
                ret = false;
        }
        return ret;
    }

    /**
     * Tracking off and the non-tracking sending point set to 3. It shares its key with
     * eval_IsSendingPointASAP, which tests for 1, so the two are never both true.
     */
    public boolean eval_IsSendingPointNewLabelContent(Map<String, Object> val)
    {
        Comparable pd_min_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        boolean ret = false;
        if (((Short)pd_min_p).intValue() == 0
                && ((Short)(Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking")).intValue() == 3)
            ret = true;
        return ret;
    }


/**
 * A stateless set of condition checks. Each method reads configuration values from the given map
 * by full parameter name and returns true when the named combination of settings holds. Values are
 * cast to an exact boxed type, so a value of another type throws ClassCastException, and a missing
 * value throws NullPointerException once it is unboxed.
 */

	/* Konditionierungsfunktionen */
	
	/* Aufkleber Ausgabe */
	
	/**
	 * Checks if the label timeout time is relevant for the time output.
	 * 
	 * The Label Timeout Time is relevant if a new label content sending point
	 * is configured, the Label Timeout Time is activated and the
	 * OutputTimingControl is not "1".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsLabelTimeoutWithTimeRelevant(Map<String, Object> map) {
		boolean bRet = false;
		// The keys below are read only when the sending-point check passes, so they are not
		// touched otherwise.
		bRet = eval_IsSendingPointNewLabelContent(map);
		if (true == bRet) {
			// The cast accepts null, but assigning to the primitive bRet unboxes it, so a missing
			// key throws NullPointerException. This key is read only after the sending-point check
			// has passed.
			bRet = (Boolean) map.get("GeneralCfgObjAdminBase.OutputTimingBase.LabelTimoutTimeActive");
			if (true == bRet) {
				// Any OutputTimingControl other than 1 counts as time here, even values other than
				// 0, while the sending-point checks below demand exactly 0. For one map, this
				// method and eval_IsLabelTimeoutWithTrackRelevant never both return true.
				bRet = !((((Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl")).intValue() == 1));
			}
		}
		return bRet;
	}
	
	/**
	 * Checks if the label timeout is relevant for the track output.
	 * 
	 * The Label Timeout Track is relevant if a new label content sending point
	 * is configured, the Label Timeout Time is activated and the
	 * OutputTimingControl is "1".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsLabelTimeoutWithTrackRelevant(Map<String, Object> map) {
		boolean bRet = false;
		// This is the same gate as eval_IsLabelTimeoutWithTimeRelevant; only the final
		// OutputTimingControl test is inverted.
		bRet = eval_IsSendingPointNewLabelContent(map);
		if (true == bRet) {
			bRet = (Boolean) map.get("GeneralCfgObjAdminBase.OutputTimingBase.LabelTimoutTimeActive");
			if (true == bRet) {
				bRet = (((Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl")).intValue() == 1);
			}
		}
		return bRet;
	}
	
	/**
	 * Checks if OPOutputMode parameter is relevant in GUI.
	 * 
	 * The OPOutputMode parameter is relevant only if the tracking mode is "0"
	 * and the non-tracking send point is "1" or "2".
	 * @param map The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsOutputOutputModeRelevant(Map<String, Object> map) {
		boolean bRet = false;
		if (((Short) map.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode")).intValue() == 0) {
			// OPSendPointNonTracking is read twice here. Values 1 and 2 qualify, while 0 and all
			// others do not.
			if (((((Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking")).intValue() == 1) || (((Short) map
					.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking")).intValue() == 2))) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Checks if sending point "Label-related time" output option is selected.
	 * 
	 * True if tracking is active, the release delay time is inactive, the
	 * tracking send point is "2" and the OutputTimingControl is "0".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsSendingPointLabelRelatedTime(Map<String, Object> map) {
		boolean bRet = false;

		// Casting null to Short does not throw; the unboxing in the comparisons below does, and
		// those comparisons run only when tracking is active and the release delay is inactive.
		Short interval = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
		Short value = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointTracking");
		
		if((true == eval_IsTrackingActive(map)) && (true == eval_IsReleaseDelayTimeInactive(map))) {
			// Comparing a Short with an int literal unboxes it, so this compares numbers, not
			// object identity. OPSendPointTracking 2 with OutputTimingControl 0 or 1 selects
			// label-related time or track, and 0 selects the object-related pair below, so for one
			// map at most one of the four sending-point methods returns true.
			if ((value == 2) && (interval == 0)) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Checks if sending point "Label-related track" output option is selected.
	 * 
	 * True if tracking is active, the release delay time is inactive, the
	 * tracking send point is "2" and the OutputTimingControl is "1".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsSendingPointLabelRelatedTrack(Map<String, Object> map) {
		boolean bRet = false;

		Short interval = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
		Short value = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointTracking");
		
		if((true == eval_IsTrackingActive(map)) && (true == eval_IsReleaseDelayTimeInactive(map))) {
			if ((value == 2) && (interval == 1)) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Checks if sending point "Object-related time" output option is selected.
	 * 
	 * True if tracking is active, the release delay time is inactive, the
	 * tracking send point is "0" and the OutputTimingControl is "0".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsSendingPointObjectRelatedTime(Map<String, Object> map) {
		boolean bRet = false;

		Short interval = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
		Short value = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointTracking");
		
		if((true == eval_IsTrackingActive(map)) && (true == eval_IsReleaseDelayTimeInactive(map))) {
			if ((value == 0) && (interval == 0)) {
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * Checks if sending point "Object-related track" output option is selected.
	 * 
	 * True if tracking is active, the release delay time is inactive, the
	 * tracking send point is "0" and the OutputTimingControl is "1".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsSendingPointObjectRelatedTrack(Map<String, Object> map) {
		boolean bRet = false;

		Short interval = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
		Short value = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointTracking");
		
		if((true == eval_IsTrackingActive(map)) && (true == eval_IsReleaseDelayTimeInactive(map))) {
			if ((value == 0) && (interval == 1)) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Checks if the timeout time is relevant for the time output.
	 * 
	 * True if either the tracking mode is "0" with non-tracking send point "2"
	 * or the release delay time is inactive with tracking send point "1", and
	 * the OutputTimingControl is "0".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsTimeoutWithTimeRelevant(Map<String, Object> map) {
		boolean bRet = false;

		Short interval = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
		Short nonTrackingValue = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking");
		Short value = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointTracking");
		
		// The grouping is (mode 0 && non-tracking 2 || release delay inactive && tracking send
		// point 1) && OutputTimingControl 0. When the first pair holds, the release-delay check is
		// not called, and the second pair does not test TrackingMode at all.
		if(((((((Short) map.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode")).intValue() == 0) && (nonTrackingValue == 2))
				|| ((true == eval_IsReleaseDelayTimeInactive(map)) && (value == 1)))
				&& (interval == 0))) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the timeout is relevant for the track output.
	 * 
	 * True if either the tracking mode is "0" with non-tracking send point "2"
	 * or the release delay time is inactive with tracking send point "1", and
	 * the OutputTimingControl is "1".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsTimeoutWithTrackRelevant(Map<String, Object> map) {
		boolean bRet = false;

		Short interval = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
		Short nonTrackingValue = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking");
		Short value = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointTracking");
		
		// This uses the same grouping as eval_IsTimeoutWithTimeRelevant and differs only in
		// requiring OutputTimingControl 1, so the two never both return true.
		if(((((((Short) map.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode")).intValue() == 0) && (nonTrackingValue == 2))
				|| ((true == eval_IsReleaseDelayTimeInactive(map)) && (value == 1)))
				&& (interval == 1))) {
			bRet = true;
		}
		return bRet;

	}

	/**
	 * Checks if the output delay time is relevant for the time output.
	 * 
	 * True if either the tracking mode is "0" with non-tracking send point "0"
	 * or the release delay time is active, and either the OutputTimingControl
	 * is "0" or the release delay time is active.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsOutputDelayWithTimeRelevant(Map<String, Object> map) {
		boolean bRet = false;

		Short interval = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
		Short nonTrackingValue = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking");
		
		if(((((Short) map.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode")).intValue() == 0) && (nonTrackingValue == 0))
				|| (true == eval_IsReleaseDelayTimeActive(map))) {
			// Once the release delay is active, the outer test has already passed and this test
			// passes too, so the result is true whatever OutputTimingControl holds. Otherwise it
			// needs TrackingMode 0, non-tracking send point 0 and OutputTimingControl exactly 0.
			if(((interval == 0)) || (true == eval_IsReleaseDelayTimeActive(map))) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Checks if the output delay is relevant for the track output.
	 * 
	 * True if the tracking mode is "0", the non-tracking send point is "0" and
	 * the OutputTimingControl is "1".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsOutputDelayWithTrackRelevant(Map<String, Object> map) {
		boolean bRet = false;

		Short interval = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
		Short nonTrackingValue = (Short) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking");
		
		// Unlike the time variant, an active release delay does not make this true. Only
		// TrackingMode 0, non-tracking send point 0 and OutputTimingControl 1 do.
		if(((((Short) map.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode")).intValue() == 0) && (nonTrackingValue == 0))) {
			if(((interval == 1))) {
				bRet = true;
			}
		}
		return bRet;
	}

	/* Kurven-Modus */
	
	/**
	 * Checks if the Curve Track mode is activated.
	 * @param map The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsCurveTrackModeActive(Map<String, Object> map) {
		boolean bRet = false;

		// The value is unboxed on assignment, so a missing TrackingMode throws
		// NullPointerException. The enable flag is unboxed only when the mode is 1.
		int mode = (Short) map.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
		Boolean bEnabled = (Boolean) map.get("GeneralCfgApp.CurveTrackModeConfig.EnableCurveTrackMode");

		if ((mode == 1) && bEnabled) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Checks if the Curve right direction is selected.
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsRightCurveSelected(Map<String, Object> map) {
		boolean bRet = false;

		int mode = (Short) map.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
		Boolean bEnabled = (Boolean) map.get("GeneralCfgApp.CurveTrackModeConfig.EnableCurveTrackMode");
		Short direction = (Short) map.get("GeneralCfgApp.CurveTrackModeConfig.CurveDirection");

		if ((mode == 1) && bEnabled) {
			// Direction 0 is right and 1 is left; any other value makes both curve methods return
			// false.
			if (direction == 0) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Checks if the Curve left direction is selected.
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsLeftCurveSelected(Map<String, Object> map) {
		boolean bRet = false;

		int mode = (Short) map.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
		Boolean bEnabled = (Boolean) map.get("GeneralCfgApp.CurveTrackModeConfig.EnableCurveTrackMode");
		Short direction = (Short) map.get("GeneralCfgApp.CurveTrackModeConfig.CurveDirection");

		if ((mode == 1) && bEnabled) {
			if (direction == 1) {
				bRet = true;
			}
		}
		return bRet;
	}

	/* Schnittstellen */
	
	/**
	 * Checks if the serial HOST interface is configured to userdefined protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsUserDefHost1(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfgSerialBase.SerialBase.SerHostProtocol");

		// Protocol codes differ by interface: userdefined is 3 on HOST and HOST 2 but 2 on AUX and
		// AUX 2, where 3 means RDT 300/400 instead.
		if (iResult == 3) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the serial HOST 2 interface is configured to userdefined protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsUserDefHost2(Map<String, Object> map) {
		boolean bRet = false;

		// The second HOST and AUX interfaces are read from keys under "GeneralCfg.Serial", not
		// "GeneralCfgSerialBase.SerialBase" as for the first ones.
		int iResult = (Short) map.get("GeneralCfg.Serial.SerHost2Protocol");

		if (iResult == 3) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the serial AUX interface is configured to userdefined protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */	
	public boolean eval_IsUserDefAux1(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfgSerialBase.SerialBase.SerAuxProtocol");

		if (iResult == 2) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the serial AUX 2 interface is configured to userdefined protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsUserDefAux2(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfg.Serial.SerAux2Protocol");

		if (iResult == 2) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if external data are coming from HOST interface.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsExtDataInputOnSerHost(Map<String, Object> map) {
		boolean bRet = false;

		// The four external-data methods all read the same key: 1 is HOST, 2 is HOST 2, 3 is AUX
		// and 4 is AUX 2, so at most one is true. Any other value makes all four return false.
		int iResult = (Short) map.get("GeneralCfg.ExternalDataInput.ExtDataInputSrc1");

		if (iResult == 1) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if external data are coming from HOST 2 interface.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsExtDataInputOnSerHost2(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfg.ExternalDataInput.ExtDataInputSrc1");

		if (iResult == 2) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if external data are coming from AUX interface.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsExtDataInputOnSerAux(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfg.ExternalDataInput.ExtDataInputSrc1");

		if (iResult == 3) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if external data are coming from AUX 2 interface.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsExtDataInputOnSerAux2(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfg.ExternalDataInput.ExtDataInputSrc1");

		if (iResult == 4) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the AUX interface is set to RDT 300/400 protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsRDT400Aux1Active(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfgSerialBase.SerialBase.SerAuxProtocol");

		if (iResult == 3) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Checks if the AUX interface is set to RDT 300/400 VMS protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsRDT400VMSAux1Active(Map<String, Object> map) {
		boolean bRet = false;
		int iResult = (Short) map.get("GeneralCfgSerialBase.SerialBase.SerAuxProtocol");
		// Code 8 is RDT 300/400 VMS on AUX, and AUX 2 below uses the same codes.
		if (iResult == 8) {
			bRet = true;
		}
		return bRet;
	}	
	
	/**
	 * Checks if the AUX 2 interface is set to RDT 300/400 protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsRDT400Aux2Active(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfg.Serial.SerAux2Protocol");

		if (iResult == 3) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the AUX 2 interface is set to RDT 300/400 VMS protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsRDT400VMSAux2Active(Map<String, Object> map) {
		boolean bRet = false;
		int iResult = (Short) map.get("GeneralCfg.Serial.SerAux2Protocol");
		if (iResult == 8) {
			bRet = true;
		}
		return bRet;
	}	

	/**
	 * Checks if the HOST interface hardware is activated (not "0").
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsHostHwRS485Active(Map<String, Object> map) {
		// The result starts true and only 0 turns it off, so every non-zero hardware value counts
		// as active.
		boolean bRet = true;

		int iResult = (Short) map.get("GeneralCfgSerialBase.SerialBase.SerHostHardware");

		if (iResult == 0) {
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Checks if the HOST 2 interface hardware is activated (not "0").
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsHost2HwRS485Active(Map<String, Object> map) {
		boolean bRet = true;

		int iResult = (Short) map.get("GeneralCfg.Serial.SerHost2Hardware");

		if (iResult == 0) {
			bRet = false;
		}
		return bRet;
	}	

	/**
	 * Checks if the CAN1 bus is activated.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsCAN1BusActive(Map<String, Object> map) {
		boolean bRet = true;

		int iResult = (Short) map.get("GeneralCfgCAN1Base.CAN1BusBase.CAN1Mode");

		if (iResult == 0) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Checks if the CAN2 bus is activated.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsCAN2BusActive(Map<String, Object> map) {
		boolean bRet = true;

		int iResult = (Short) map.get("GeneralCfgCAN2Base.CAN2BusBase.CAN2Mode");

		if (iResult == 0) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Checks if the CAN1 bus is set to CSN mode.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsCAN1BusCSN(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfgCAN1Base.CAN1BusBase.CAN1Mode");

		// Mode 1 is CSN, and any non-zero mode counts as active in eval_IsCAN1BusActive, so CSN
		// implies an active bus.
		if (iResult == 1) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the CAN2 bus is set to CSN mode.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsCAN2BusCSN(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfgCAN2Base.CAN2BusBase.CAN2Mode");

		if (iResult == 1) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the CAN1 bus is active and its HeartBeat is enabled.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsCAN1BusHBEnabled(Map<String, Object> map) {
		boolean bRet = false;

		Boolean bEnabled = (Boolean) map.get("GeneralCfgCAN1Base.CAN1BusBase.CAN1HBEna");

		// The bus mode is checked first, and the heartbeat flag is unboxed only when the bus is
		// active, so a null flag throws only then.
		if (eval_IsCAN1BusActive(map) && bEnabled) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Checks if the CAN2 bus is active and its HeartBeat is enabled.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * 
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsCAN2BusHBEnabled(Map<String, Object> map) {
		boolean bRet = false;

		Boolean bEnabled = (Boolean) map.get("GeneralCfgCAN2Base.CAN2BusBase.CAN2HBEna");

		if (eval_IsCAN2BusActive(map) && bEnabled) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Checks if the Time Client on CAN1 bus is enabled.
	 * 
	 * True if the time client interface is CAN1, the continuous clock is sent
	 * on CAN1, the time client is active and the CAN1 bus is in CSN mode.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * 
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsTimeClientOnCAN1(Map<String, Object> map) {
		boolean bEnabled = false;
		int nInterface = (Short) map.get("GeneralCfg.TimeServerClient.TSCTCInterface");
		Boolean bCANEnabled = (Boolean) map.get("GeneralCfg.CAN.CAN1SendContinousClock");

		// Interface 1 selects CAN1, and 2 selects CAN2 below. The clock flag is unboxed only when
		// the interface matches, and the CSN check runs only if the time client check returns
		// true.
		if ((nInterface == 1) && (bCANEnabled)) {
			bEnabled = (eval_IsTimeclientActive(map) && eval_IsCAN1BusCSN(map));
		}

		return bEnabled;
	}
	
	/**
	 * Checks if the Time Client on CAN2 bus is enabled.
	 * 
	 * True if the time client interface is CAN2, the continuous clock is sent
	 * on CAN2, the time client is active and the CAN2 bus is in CSN mode.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * 
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsTimeClientOnCAN2(Map<String, Object> map) {
		boolean bEnabled = false;
		int nInterface = (Short) map.get("GeneralCfg.TimeServerClient.TSCTCInterface");
		Boolean bCANEnabled = (Boolean) map.get("GeneralCfg.CAN.CAN2SendContinousClock");

		if ((nInterface == 2) && (bCANEnabled)) {
			bEnabled = (eval_IsTimeclientActive(map) && eval_IsCAN2BusCSN(map));
		}

		return bEnabled;
	}

	/**
	 * Checks if the Ethernet HOST interface is configured as client
	 * (server/client mode "1", "2" or "3").
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsEthHostClient(Map<String, Object> map) {
		boolean bRet = false;
		int iResult = (Short) map.get("GeneralCfgEthernetBase.EthernetBase.EtherHostServerClient");

		// Modes 1, 2 and 3 all count as client. Mode 1 is TCP client and mode 2 is FTP client in
		// the methods below, so this is also true for FTP.
		if ((iResult == 1) || (iResult == 2)
				|| (iResult == 3)) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the Ethernet HOST interface is configured as TCP client.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsEthHostTCPClient(Map<String, Object> map) {
		boolean bRet = false;

		int iResult = (Short) map.get("GeneralCfgEthernetBase.EthernetBase.EtherHostServerClient");

		if (iResult == 1) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the Ethernet HOST interface is a TCP client and the
	 * alternative server is enabled.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsEthHostAltServerActive(Map<String, Object> map) {
		// The value is read as Comparable and cast to Boolean only when the HOST is a TCP client,
		// because && short-circuits. In that case a non-Boolean value throws ClassCastException
		// and null throws NullPointerException.
		Comparable altServerEnabled = (Comparable) map.get("GeneralCfg.Ethernet.EtherHostAltServerEnable");
		return (eval_IsEthHostTCPClient(map) && (Boolean) altServerEnabled);
	}

	/**
	 * Checks if the static port of the Ethernet HOST interface is used.
	 * 
	 * True if the static port is enabled for a TCP client, or if the
	 * server/client mode is "3".
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsEthHostStaticPort(Map<String, Object> map) {
		// Both values are unboxed here, before any test, so a null static-port flag throws
		// NullPointerException even when the mode is 3.
		boolean bStaticPort = (Boolean) map.get("GeneralCfgEthernetBase.EthernetBase.EtherHostEnaStaticPort");
		int iServerClient = (Short) map.get("GeneralCfgEthernetBase.EthernetBase.EtherHostServerClient");
		boolean bRet = false;
		// && binds tighter than ||, so this reads (static port && mode 1) || mode 3. Mode 3
		// returns true even with the static port flag off, and the flag counts only for mode 1.
		if (bStaticPort && (iServerClient == 1)
				|| iServerClient == 3) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Checks if the Ethernet HOST interface is configured as FTP client.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsEthHostFTP(Map<String, Object> map) {
		int iResult = (Short) map.get("GeneralCfgEthernetBase.EthernetBase.EtherHostServerClient");
		boolean bRet = false;

		if (iResult == 2) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the Ethernet HOST interface is not configured as FTP client.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsNotEthHostFTP(Map<String, Object> map) {
		// True for every mode other than 2, including 0.
		return (!eval_IsEthHostFTP(map));
	}
	
	/**
	 * Checks if the Ethernet HOST interface is configured to userdefined protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsUserDefEthHost(Map<String, Object> map) {
		boolean bRet = false;
		Short etherHostProtocol = (Short) map.get("GeneralCfgEthernetBase.EthernetBase.EtherHostProtocol");
		// EtherHostProtocol applies when the HOST is not an FTP client and EtherHostFTPProtocol
		// when it is. Both use 3 for userdefined, so this method and eval_IsUserDefEthHostFTP
		// never both return true.
		if (eval_IsNotEthHostFTP(map) && (etherHostProtocol == 3) ) { 
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Checks if the Ethernet HOST interface is configured as FTP client to 
	 * userdefined protocol.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsUserDefEthHostFTP(Map<String, Object> map) {
		boolean bRet = false;
		Short ftpProtocol = (Short) map.get("GeneralCfgEthernetBase.EthernetBase.EtherHostFTPProtocol");
		if (eval_IsEthHostFTP(map) && (ftpProtocol == 3) ) { 
			bRet = true;
		}
		return bRet;
	}	

	/**
	 * Checks if the Ethernet HOST interface as FTP client sends a control file.
	 * 
	 * True if the FTP protocol is "1", "2", "6" or "7", or if a userdefined FTP
	 * protocol is set with a customer protocol number other than 7 and 43.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsEthHostFTPSendCtrlFile(Map<String, Object> map) {
		boolean bRet = false;
		Short ftpProtocol = (Short) map
				.get("GeneralCfgEthernetBase.EthernetBase.EtherHostFTPProtocol");
		// This value is cast to Integer, unlike the Short values elsewhere; a value of another
		// type throws ClassCastException.
		Integer customProtNbr = (Integer) map
				.get("GeneralCfg.Ethernet.EtherHostFTPCustomProtNb");

		// The first branch covers FTP protocols 1, 2, 6 and 7, and the second covers protocol 3,
		// so the branches never overlap. Example: an FTP client with protocol 3 and custom number
		// 43 gives false, while custom number 5 gives true. The custom number is unboxed only in
		// the second branch.
		if ((eval_IsEthHostFTP(map) && 
				((ftpProtocol == 1) || (ftpProtocol == 2) || (ftpProtocol == 6) || (ftpProtocol == 7))) 
				|| 
				(eval_IsUserDefEthHostFTP(map) && (customProtNbr != 7) && (customProtNbr != 43))
		   ) { 
			bRet = true;
		}
		return bRet;
	}	
	
	/**
	 * Checks if the Ethernet HOST interface is an FTP client set to ETH1.
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsEthHostEth1FTP(Map<String, Object> map) {
		boolean bRet = false;

		Short iResult = (Short) map.get("GeneralCfg.Ethernet.EtherHostEthInterface");

		// ETH interface 0 means ETH1; iResult is unboxed only when the HOST is an FTP client.
		if (eval_IsEthHostFTP(map) && iResult == 0) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Checks if the Ethernet HOST2 interface is configured as client
	 * (server/client mode "1", "2" or "3").
	 * 
	 * @param map
	 *            The map containing the parameters.
	 * @return True if the condition is met, otherwise false.
	 */
	public boolean eval_IsEthHost2Client(Map<String, Object> map) {
		boolean bRet = false;
		// HOST 2 reads its mode from a key under "GeneralCfg.Ethernet", unlike HOST, and uses the
		// same mode codes as eval_IsEthHostClient.
		int iResult = (Short) map.get("GeneralCfg.Ethernet.EtherHost2ServerClient");

		if ((iResult == 1) || (iResult == 2)
				|| (iResult == 3)) {
			bRet = true;
		}
		return bRet;
	}


/**
 * Every check reads its inputs from a flat settings map keyed by dotted parameter paths and keeps
 * no state, so each call reflects the map as it is at that moment. An absent key yields null, and
 * unboxing it throws NullPointerException. A value of another boxed type throws
 * ClassCastException. Several checks unbox a value only behind a short-circuit, so some keys may
 * be absent in modes where they are not consulted.
 */

    public boolean eval_IsEthHost2TCPClient(Map<String,Object> settings) {
        Short Ether2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2ServerClient");
        return (Ether2ServerClient.shortValue() == 1);
    }
    

    public boolean eval_IsEthHost2AltServerActive(Map<String,Object> settings) {
        Boolean  Ether2AltServerEnable = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost2AltServerEnable");
        // The enable flag is unboxed only when server/client is 1, so it may be absent in other
        // modes. A null flag with mode 1 throws NullPointerException.
        return ((eval_IsEthHost2TCPClient(settings) && (Ether2AltServerEnable == true)));
    }

    public boolean eval_IsEthHost2StaticPort(Map<String,Object> settings) {
        // Assigning to a primitive unboxes at once, so this key must be present whatever the
        // server/client code is.
        boolean  Ether2EnaStaticPort = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost2EnaStaticPort");
        Short Ether2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2ServerClient");
        return ((Ether2EnaStaticPort == true) &&
                (Ether2ServerClient.shortValue() == 1) ||
                (Ether2ServerClient.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost2FTP(Map<String,Object> settings) {
        Short Ether2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2ServerClient");
        return  (Ether2ServerClient.shortValue() == 2);
    }
    
    public boolean eval_IsNotEthHost2FTP(Map<String,Object> settings) {
        return  (!eval_IsEthHost2FTP(settings));
    }

    public boolean eval_IsUserDefEthHost2(Map<String,Object> settings) {
        Short Ether2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2Protocol");
        // Protocol 3 counts as user-defined only outside FTP mode; in FTP mode the separate FTP
        // protocol key decides. The protocol key is unboxed only outside FTP mode.
        return ((eval_IsNotEthHost2FTP(settings)) 
                && (Ether2ServerProtocol.shortValue() == 3));
    }

    public boolean eval_IsUserDefEthHost2FTP(Map<String,Object> settings) {
        Short Ether2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2FTPProtocol");
        return ((eval_IsEthHost2FTP(settings))
                && (Ether2ServerProtocol.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost2FTPSendCtrlFile(Map<String,Object> settings) {
        Short EtherFTP2Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2FTPProtocol");
        Integer EtherFTP2CustomProtNb = (Integer)(Integer)
                settings.get("GeneralCfg.Ethernet.EtherHost2FTPCustomProtNb");
        // The two branches never both hold. The first needs FTP protocol 1, 2, 6 or 7; the second
        // needs FTP protocol 3, through eval_IsUserDefEthHost2FTP. The custom protocol number is
        // unboxed only on the second branch, so it may be absent unless the FTP protocol is 3.
        // Example: server/client 2, FTP protocol 3 and custom number 43 give false; custom number
        // 12 gives true.
        return ((eval_IsEthHost2FTP(settings) &&
                  ((EtherFTP2Protocol.shortValue() == 1)  ||  // Automat. Interface
                  (EtherFTP2Protocol.shortValue() == 2)  ||  // Automat. Interface 2
                  (EtherFTP2Protocol.shortValue() == 6)  ||  // Auto Plus
                  (EtherFTP2Protocol.shortValue() == 7))))    // Auto Plus + FTP if
                  ||
                 (eval_IsUserDefEthHost2FTP(settings) &&
                  (EtherFTP2CustomProtNb.intValue() != 7) && // Auto Plus
                  (EtherFTP2CustomProtNb.intValue() != 43)); // Auto Plus + FTP
    }

    public boolean eval_IsEthHost2Eth1FTP(Map<String,Object> settings) {
        Short Ether2EtherInterface = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2EthInterface");
        // The interface key is unboxed only in FTP mode, so it may be absent otherwise. Interface
        // code 0 is the one tested.
        return ((eval_IsEthHost2FTP(settings)&&
                (Ether2EtherInterface.shortValue() == 0)));
    }   

    public boolean eval_IsEthHost3Client(Map<String,Object> settings) {
        Short Ether3ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
        // Codes 1, 2 and 3 count as client modes. Code 2 is also what eval_IsEthHost3FTP tests, so
        // FTP mode implies this check. Any other code, such as 0, gives false.
        return ((Ether3ServerClient.shortValue() == 1) || 
                (Ether3ServerClient.shortValue() == 2) ||
                (Ether3ServerClient.shortValue() == 3));
    }
    
    
    public boolean eval_IsEthHost3TCPClient(Map<String,Object> settings) {
        Short Ether3ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
        return (Ether3ServerClient.shortValue() == 1);
    }
    

    public boolean eval_IsEthHost3AltServerActive(Map<String,Object> settings) {
        Boolean  Ether3AltServerEnable = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost3AltServerEnable");
        // The enable flag is unboxed only when server/client is 1, so it may be absent in other
        // modes.
        return ((eval_IsEthHost3TCPClient(settings)) && (Ether3AltServerEnable == true));
    }

    public boolean eval_IsEthHost3StaticPort(Map<String,Object> settings) {
        boolean  Ether3EnaStaticPort = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost3EnaStaticPort");
        Short Ether3ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
        return ((Ether3EnaStaticPort == true) &&
                (Ether3ServerClient.shortValue() == 1) ||
                (Ether3ServerClient.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost3FTP(Map<String,Object> settings) {
        Short Ether3ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
        return  (Ether3ServerClient.shortValue() == 2);
    }
    
    public boolean eval_IsNotEthHost3FTP(Map<String,Object> settings) {
        return  (!eval_IsEthHost3FTP(settings));
    }

    public boolean eval_IsUserDefEthHost3(Map<String,Object> settings) {
        Short Ether3ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3Protocol");
        return ((eval_IsNotEthHost3FTP(settings)) 
                && (Ether3ServerProtocol.shortValue() == 3));
    }

    public boolean eval_IsUserDefEthHost3FTP(Map<String,Object> settings) {
        Short Ether3ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3FTPProtocol");
        return ((eval_IsEthHost3FTP(settings))
                && (Ether3ServerProtocol.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost3FTPSendCtrlFile(Map<String,Object> settings) {
        Short EtherFTP3Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3FTPProtocol");
        Integer EtherFTP3CustomProtNb = (Integer)(Integer)
                settings.get("GeneralCfg.Ethernet.EtherHost3FTPCustomProtNb");
        return ((eval_IsEthHost3FTP(settings) &&
                  ((EtherFTP3Protocol.shortValue() == 1)  ||  // Automat. Interface
                  (EtherFTP3Protocol.shortValue() == 2)  ||  // Automat. Interface 2
                  (EtherFTP3Protocol.shortValue() == 6)  ||  // Auto Plus
                  (EtherFTP3Protocol.shortValue() == 7))))    // Auto Plus + FTP if       
                  ||
                 (eval_IsUserDefEthHost3FTP(settings) &&
                  (EtherFTP3CustomProtNb.intValue() != 7) && // Auto Plus
                  (EtherFTP3CustomProtNb.intValue() != 43)); // Auto Plus + FTP
    }

    public boolean eval_IsEthHost3Eth1FTP(Map<String,Object> settings) {
        Short Ether3EtherInterface = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3EthInterface");
        return ((eval_IsEthHost3FTP(settings)&&
                (Ether3EtherInterface.shortValue() == 0)));
    }   

    public boolean eval_IsEthHost4Client(Map<String,Object> settings) {
        Short Ether4ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
        return ((Ether4ServerClient.shortValue() == 1) || 
                (Ether4ServerClient.shortValue() == 2) ||
                (Ether4ServerClient.shortValue() == 3));
    }
    
    
    public boolean eval_IsEthHost4TCPClient(Map<String,Object> settings) {
        Short Ether4ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
        return (Ether4ServerClient.shortValue() == 1);
    }
    

    public boolean eval_IsEthHost4AltServerActive(Map<String,Object> settings) {
        Boolean  Ether4AltServerEnable = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost4AltServerEnable");
        // The enable flag is unboxed only when server/client is 1, so it may be absent in other
        // modes.
        return ((eval_IsEthHost4TCPClient(settings)) && (Ether4AltServerEnable == true));
    }

    public boolean eval_IsEthHost4StaticPort(Map<String,Object> settings) {
        boolean  Ether4EnaStaticPort = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost4EnaStaticPort");
        Short Ether4ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
        return ((Ether4EnaStaticPort == true) &&
                (Ether4ServerClient.shortValue() == 1) ||
                (Ether4ServerClient.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost4FTP(Map<String,Object> settings) {
        Short Ether4ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
        return  (Ether4ServerClient.shortValue() == 2);
    }
    
    public boolean eval_IsNotEthHost4FTP(Map<String,Object> settings) {
        return  (!eval_IsEthHost4FTP(settings));
    }

    public boolean eval_IsUserDefEthHost4(Map<String,Object> settings) {
        Short Ether4ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4Protocol");
        return ((eval_IsNotEthHost4FTP(settings)) 
                && (Ether4ServerProtocol.shortValue() == 3));
    }

    public boolean eval_IsUserDefEthHost4FTP(Map<String,Object> settings) {
        Short Ether4ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4FTPProtocol");
        return ((eval_IsEthHost4FTP(settings))
                && (Ether4ServerProtocol.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost4FTPSendCtrlFile(Map<String,Object> settings) {
        Short EtherFTP4Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4FTPProtocol");
        Integer EtherFTP4CustomProtNb = (Integer)(Integer)
                settings.get("GeneralCfg.Ethernet.EtherHost4FTPCustomProtNb");
        return ((eval_IsEthHost4FTP(settings) &&
                  ((EtherFTP4Protocol.shortValue() == 1)  ||  // Automat. Interface
                  (EtherFTP4Protocol.shortValue() == 2)  ||  // Automat. Interface 2
                  (EtherFTP4Protocol.shortValue() == 6)  ||  // Auto Plus
                  (EtherFTP4Protocol.shortValue() == 7))))    // Auto Plus + FTP if      
                  ||
                 (eval_IsUserDefEthHost4FTP(settings) &&
                  (EtherFTP4CustomProtNb.intValue() != 7) && // Auto Plus
                  (EtherFTP4CustomProtNb.intValue() != 43)); // Auto Plus + FTP
    }

    public boolean eval_IsEthHost4Eth1FTP(Map<String,Object> settings) {
        Short Ether4EtherInterface = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4EthInterface");
        return ((eval_IsEthHost4FTP(settings)&&
                (Ether4EtherInterface.shortValue() == 0)));
    }       

    public boolean eval_IsEthAux2Client(Map<String,Object> settings) {
        Short AuxEther2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2ServerClient");
        // Codes 1, 2 and 3 count as client modes; FTP mode (2) implies this check.
        return ((AuxEther2ServerClient.shortValue() == 1) || 
                (AuxEther2ServerClient.shortValue() == 2) ||
                (AuxEther2ServerClient.shortValue() == 3));
    }
    
    public boolean eval_IsEthAux2StaticPort(Map<String,Object> settings) {
        Short AuxEther2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2ServerClient");
        // For Aux2 only code 3 selects a static port, and no enable flag is consulted.
        return  (AuxEther2ServerClient.shortValue() == 3);
    }
    
    public boolean eval_IsEthAux2FTP(Map<String,Object> settings) {
        Short AuxEther2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2ServerClient");
        return  (AuxEther2ServerClient.shortValue() == 2);
    }
    
    public boolean eval_IsNotEthAux2FTP(Map<String,Object> settings) {
        return  (!eval_IsEthAux2FTP(settings));
    }

    public boolean eval_IsUserDefEthAux2(Map<String,Object> settings) {
        Short Aux2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2Protocol");
        // For Aux2 the user-defined protocol code is 2, whereas the host checks use 3.
        return ((eval_IsNotEthAux2FTP(settings)) 
                && (Aux2ServerProtocol.shortValue() == 2));
    }

    public boolean eval_IsUserDefEthAux2FTP(Map<String,Object> settings) {
        Short Aux2Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        return ((eval_IsEthAux2FTP(settings))
                && (Aux2Protocol.shortValue() == 2));
    }
    
    public boolean eval_IsEthAux2FTPSendCtrlFile(Map<String,Object> settings) {
        Short EtherFTP2Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        Integer EtherFTP2CustomProtNb = (Integer)(Integer)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPCustomProtNb");
        // The Aux2 list accepts 9 and 10 but not 2, unlike the host lists. The user-defined FTP
        // protocol code here is 2, not 3.
        return ((eval_IsEthAux2FTP(settings) &&
                  ((EtherFTP2Protocol.shortValue() == 1)  ||  // Automat. Interface
                  (EtherFTP2Protocol.shortValue() == 6)  ||  // Auto Plus
                  (EtherFTP2Protocol.shortValue() == 7)  ||  // Auto Plus + FTP if
                  (EtherFTP2Protocol.shortValue() == 9)  ||  // RDT / Auto Plus + FTP if           
                  (EtherFTP2Protocol.shortValue() == 10))))   // RDT / Auto Plus + FTP                
                || 
                 (eval_IsUserDefEthAux2FTP(settings) &&
                  (EtherFTP2CustomProtNb.intValue() != 7) && // Auto Plus
                  (EtherFTP2CustomProtNb.intValue() != 43)); // Auto Plus + FTP
    }

    public boolean eval_IsEthAux2Eth1FTP(Map<String,Object> settings) {
        Short Ether2AuxEtherInterface = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2EthInterface");
        return ((eval_IsEthAux2FTP(settings)&&
                (Ether2AuxEtherInterface.shortValue() == 0)));
    }

    /**
     * RDT with VMS additional network settings
     */

    public boolean eval_IsRDT400EtherAux2Active(Map<String,Object> settings) {
        boolean isRDTon = false;
        Short Aux2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2Protocol");
        Short Aux2FTPServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        // The two tests exclude each other because one needs FTP mode and the other its negation.
        // Only the protocol key of the active mode is unboxed. Code 3 means RDT on both the plain
        // and the FTP protocol here, while code 2 is the Aux2 user-defined code.
        if (eval_IsNotEthAux2FTP(settings) && (Aux2ServerProtocol.shortValue() == 3))
            isRDTon = true;
        if (eval_IsEthAux2FTP(settings) && (Aux2FTPServerProtocol.shortValue() == 3))
            isRDTon = true; 
        return isRDTon;    
    }

    public boolean eval_IsRDT400VMSEtherAux2Active(Map<String,Object> settings) {
        boolean isRDTVMSon = false;
        Short Aux2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2Protocol");
        Short Aux2FTPServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        // The same feature uses different codes in the two lists: 6 outside FTP mode, 4 in FTP
        // mode.
        if (eval_IsNotEthAux2FTP(settings) && (Aux2ServerProtocol.shortValue() == 6))
            isRDTVMSon = true;
        if (eval_IsEthAux2FTP(settings) && (Aux2FTPServerProtocol.shortValue() == 4))
            isRDTVMSon = true; 
        return isRDTVMSon;    
    }


    /**
     * RDT with separate ETHERNET header for server value
     */
    
    public boolean eval_IsEthRDT400Client(Map<String,Object> settings) {
        // This key sits under GeneralCfgEthernetBase.EthernetBase, while the VMS and SVP keys sit
        // under GeneralCfg.Ethernet.
        Short RDTclient = (Short)(Short)
                settings.get("GeneralCfgEthernetBase.EthernetBase.EtherRDTServerClient");
        return (RDTclient.shortValue() == 1);
    }

    public boolean eval_IsEthRDT400Active(Map<String,Object> settings) {
        Short RDTenabled = (Short)(Short)
                settings.get("GeneralCfgEthernetBase.EthernetBase.EtherRDTServerClient");
        // Any nonzero server/client code counts as active, so eval_IsEthRDT400Client (code 1)
        // implies this check, but not the reverse.
        return !(RDTenabled.shortValue() == 0);
    }
    
    public boolean eval_IsEthRDT400LFT(Map<String,Object> settings) {
        // The RDT check runs first, so the alibi storage check is skipped when the RDT
        // server/client code is 0.
        return (eval_IsEthRDT400Active(settings) &&
                  eval_IsAlibiStorageEnabled(settings));
    }


    /**
     * RDT with VMS new low level commands and separate ETHERNET header for server value
     */
    
    public boolean eval_IsEthRDT400VMSClient(Map<String,Object> settings) {
        Short RDTVMSclient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherRDTVMSServerClient");
        return (RDTVMSclient.shortValue() == 1);
    }

    public boolean eval_IsEthRDT400VMSActive(Map<String,Object> settings) {
        Short RDTVMSenabled = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherRDTVMSServerClient");
        // Any nonzero code is active; only code 1 also makes eval_IsEthRDT400VMSClient true.
        return !(RDTVMSenabled.shortValue() == 0);
    }
    
    public boolean eval_IsEthRDT400VMSLFT(Map<String,Object> settings) {
        return (eval_IsEthRDT400VMSActive(settings) &&
                eval_IsAlibiStorageEnabled(settings));
    }

    
    /**
     * Conditions SVP 
     */
        
    public boolean eval_IsEthSVPClient(Map<String,Object> settings) {
        Short SVPEnabled = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherSVPServerClient");
        return (SVPEnabled.shortValue() == 1);    
    }

    public boolean eval_IsEthSVPActive(Map<String,Object> settings) {
        Short SVPEnabled = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherSVPServerClient");
        // Any nonzero code is active; only code 1 also makes eval_IsEthSVPClient true.
        return !(SVPEnabled.shortValue() == 0);    
    }

    public boolean eval_IsEthSVPLFT(Map<String,Object> settings) {
        return (eval_IsEthSVPActive(settings) &&
                eval_IsAlibiStorageEnabled(settings));
    }

    
    /**
     * FTP User
     */
    
    public boolean eval_IsFTPClientActive(Map<String,Object> settings) {
        // Unboxing to a primitive means an absent key throws NullPointerException rather than
        // yielding false.
        boolean isFTPon = (Boolean) (Boolean) settings.get("GeneralCfg.FTP.FTPClientActive");
        return isFTPon;
    }

    
   /**
    * Outputs
    */
    
    public boolean eval_IsOutput1Active(Map<String,Object> settings) {
        Short outputValue   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Func");
        // The extension map and its UseExtraValue entry must both be present, since the map is
        // dereferenced and the flag unboxed before the test.
        HashMap<String,Object> matrixResult = (HashMap<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1FuncEvCndExt");
        boolean boolOutFunc = (Boolean) matrixResult.get("UseExtraValue");
        // Output 1 counts as active when Out1Func is 4 or 5, or when UseExtraValue is true.
        // Example: Out1Func 2 with UseExtraValue true gives true.
        return ((outputValue >=4  &&  outputValue<=5) || boolOutFunc);
    }
    
    public boolean eval_HasOutput1OnEvalCond(Map<String,Object> settings) {

        // These codes are the same 4 and 5 that eval_IsOutput1Active tests as a range.
        final int[] activateEvalCondArray = new int[]{4, 5};
 
        Map<String,Object> matrixResult = (Map<String, Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1FuncEvCndExt");
        boolean boolOutFunc = (Boolean) matrixResult.get("UseExtraValue");
        
        short outputValue = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Func");

        return (boolOutFunc || isOneOf(outputValue, activateEvalCondArray));
    }
    
    
    public boolean eval_HasOutput1OffEvalCond(Map<String,Object> settings) {
  
        final int[] deactivateEvalCondArray = new int[]{3,4};
 
        Map<String,Object> matrixResult = (Map<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFuncEvCndExt");
        boolean boolOutFunc1 = (Boolean) matrixResult.get("UseExtraValue");
        
        short outputValue  = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFunc");
        
        // The off-condition keys are read and unboxed before eval_IsOutput1Active is consulted, so
        // they must be present even when output 1 is inactive. The off codes are 3 and 4, not the
        // on codes 4 and 5.
        return (boolOutFunc1 || isOneOf(outputValue, deactivateEvalCondArray)
                ) && eval_IsOutput1Active(settings);
    }
    
    
    public boolean eval_IsOutput1ActiveTimerTracking(Map<String,Object> settings) {
        // Out1OffFunc is unboxed only when output 1 is active, so it may be absent otherwise.
        return eval_IsOutput1Active(settings) &&
                (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFunc") == 0;   
    }
    
    
    public boolean eval_IsOutput1ActiveTime(Map<String,Object> settings) {
        Short outputValue   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Func");
        boolean isTracking = eval_IsOutput1Active(settings) && (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Control") == 0;  
        // The off extension map is dereferenced unconditionally, so it must be present even when
        // output 1 is inactive.
        Map<String,Object> matrixResultOff = (Map<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFuncEvCndExt");
        Boolean boolOutFunc1 = (Boolean) matrixResultOff.get("UseExtraValue");
        Short outputValueOff   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFunc");
        // eval_IsOutput1ActiveTime and eval_IsOutput1ActiveTrack differ only in Out1Control (0
        // here, 1 there), so at most one of them is true. Both also require Out1OffFunc 0 and
        // UseExtraValue false in the off extension map.
        return isTracking && (outputValueOff==0) && (!boolOutFunc1);
    }


    public boolean eval_IsOutput1ActiveTrack(Map<String,Object> settings) {
        Short outputValue   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Func");
        boolean isTracking = eval_IsOutput1Active(settings) && (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Control") == 1;  
        Map<String,Object> matrixResultOff = (Map<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFuncEvCndExt");
        Boolean boolOutFunc1 = (Boolean) matrixResultOff.get("UseExtraValue");
        Short outputValueOff   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFunc");
        return isTracking && (outputValueOff==0) && (!boolOutFunc1);
    }
    
    public boolean eval_IsOutput2Active(Map<String,Object> settings) {
        Short outputValue  = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out2Func");
        HashMap<String,Object> matrixResult = (HashMap<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out2FuncEvCndExt");
        boolean boolOutFunc = (Boolean) matrixResult.get("UseExtraValue");
        return ((outputValue >=4  &&  outputValue<=5) || boolOutFunc);
    }

 

/**
 * This Class holds conditions for the variables of type Tool.
 * Conditions get the relevant set of variables passed.
 * Return true if variable is active in regards to the current configuration otherwise false.
 */

	/**
	 * Output 2 has an on evaluation condition when Out2Func is 4 or 5, or when its extended
	 * condition sets UseExtraValue. For example, Out2Func 3 with UseExtraValue false gives false.
	 * Output 2 and inputs 1 and 2 read keys under GeneralCfgIOBase; the other outputs and inputs
	 * read under GeneralCfg.
	 */
	public boolean eval_HasOutput2OnEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				4,
				5,
		};
		// The nested map is read before Out2Func, so a missing Out2FuncEvCndExt throws even when
		// the code alone would decide. A missing key or another boxed type throws instead of
		// returning false.
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfgIOBase.DigitalOutputsBase.Out2FuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfgIOBase.DigitalOutputsBase.Out2Func"));
		return hasExtValue || isOneOf(function, activeWhenValue);
	}

	/**
	 * The off condition uses codes 3 and 4, not the on codes 4 and 5, and never holds unless
	 * output 2 is active too.
	 */
	public boolean eval_HasOutput2OffEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				3,
				4,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfgIOBase.DigitalOutputsBase.Out2OffFuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfgIOBase.DigitalOutputsBase.Out2OffFunc"));
		// eval_IsOutput2Active is evaluated only when the left side is true, so it is skipped if
		// there is no off code and no extra value.
		return (hasExtValue || isOneOf(function, activeWhenValue)) && eval_IsOutput2Active(values);
	}

	/**
	 * This holds whenever the output is active and Out2OffFunc is 0, regardless of Out2Control or
	 * the extra off value. So it is true whenever eval_IsOutput2ActiveTime or
	 * eval_IsOutput2ActiveTrack is.
	 */
	public boolean eval_IsOutput2ActiveTimerTracking(Map<String, Object> values) {
		boolean ret = false;
		if (eval_IsOutput2Active(values)
				&& ((Short) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2OffFunc")).intValue() == 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Time mode requires the output to be active, Out2Control 0, Out2OffFunc 0 and no extra off
	 * value. Track mode differs only in requiring Control 1, so the two never hold together. For
	 * any other Control value both are false.
	 */
	public boolean eval_IsOutput2ActiveTime(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2Func"));
		boolean ret = eval_IsOutput2Active(values);
		// Out2Control is read and unboxed only when the output is active.
		ret = !ret ? false : ( ((Short) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2Control")).intValue() == 0);
		// This get and cast run even when the output is inactive, so Out2OffFuncEvCndExt must
		// always be present as a map.
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc =((Short) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2OffFunc"));
		// offFunc and hasOffEvalfunc are unboxed only while ret is still true, so a null there
		// throws only for an active output with Out2Control 0.
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;
		
		return ret;
	}

	/**
	 * Track mode mirrors eval_IsOutput2ActiveTime but requires Out2Control 1.
	 */
	public boolean eval_IsOutput2ActiveTrack(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2Func"));
		boolean ret = eval_IsOutput2Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2Control")).intValue() == 1);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc = ((Short) values.get("GeneralCfgIOBase.DigitalOutputsBase.Out2OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;
		
		return ret;
	}

	/**
	 * Output 3 is active when Out3Func is 4 or 5, or when UseExtraValue is set. For example, code
	 * 4 gives true and code 6 gives true only with UseExtraValue. This is the same rule as
	 * eval_HasOutput3OnEvalCond, except for the stricter HashMap cast.
	 */
	public boolean eval_IsOutput3Active(Map<String, Object> values) {
		Short out3Function = (Short) values.get("GeneralCfg.DigitalOutputs.Out3Func");	
		// The cast is to HashMap, unlike the Map casts elsewhere, so this entry must be a HashMap
		// instance. The (boolean) cast unboxes and throws on null. It is read before the range
		// test, so a missing Out3FuncEvCndExt throws even when Out3Func is 4.
		boolean hasExtraValue = (boolean) ((HashMap) values.get("GeneralCfg.DigitalOutputs.Out3FuncEvCndExt")).get("UseExtraValue");
		
		/*
		 * Output 3 is active if the following conditions are met:
		 * Out3Func >= 0x0004
		 * Out3Func <= 0x0005
		 * or UseExtraValue of the Extended Func (Out3FuncEvCndExt) = true
		 */
		boolean isActive = (out3Function >= 0x0004) && (out3Function <= 0x0005);
		// Equivalent to isActive || hasExtraValue.
		return isActive ? true : hasExtraValue;
	}

	public boolean eval_HasOutput3OnEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				4,
				5,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfg.DigitalOutputs.Out3FuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfg.DigitalOutputs.Out3Func"));
		return hasExtValue || isOneOf(function, activeWhenValue);
	}

	/**
	 * Off codes 3 and 4 count only while output 3 is active.
	 */
	public boolean eval_HasOutput3OffEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				3,
				4,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfg.DigitalOutputs.Out3OffFuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfg.DigitalOutputs.Out3OffFunc"));
		return (hasExtValue || isOneOf(function, activeWhenValue)) && eval_IsOutput3Active(values);
	}

	/**
	 * True whenever eval_IsOutput3ActiveTime or eval_IsOutput3ActiveTrack is true, since neither
	 * Out3Control nor the extra off value is checked here.
	 */
	public boolean eval_IsOutput3ActiveTimerTracking(Map<String, Object> values) {
		boolean ret = false;
		if (eval_IsOutput3Active(values)
				&& ((Short) values.get("GeneralCfg.DigitalOutputs.Out3OffFunc")).intValue() == 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Requires output 3 to be active, Out3Control 0, Out3OffFunc 0 and no extra off value.
	 */
	public boolean eval_IsOutput3ActiveTime(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfg.DigitalOutputs.Out3Func"));
		boolean ret = eval_IsOutput3Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfg.DigitalOutputs.Out3Control")).intValue() == 0);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfg.DigitalOutputs.Out3OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc =((Short) values.get("GeneralCfg.DigitalOutputs.Out3OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;

		return ret;
	}

	public boolean eval_IsOutput3ActiveTrack(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfg.DigitalOutputs.Out3Func"));
		boolean ret = eval_IsOutput3Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfg.DigitalOutputs.Out3Control")).intValue() == 1);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfg.DigitalOutputs.Out3OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc = ((Short) values.get("GeneralCfg.DigitalOutputs.Out3OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;

		return ret;
	}

	/**
	 * Same rule as output 3: Out4Func 4 or 5, or UseExtraValue. The extended condition must be a
	 * HashMap and is read before the range test.
	 */
	public boolean eval_IsOutput4Active(Map<String, Object> values) {
		Short out4Function = (Short) values.get("GeneralCfg.DigitalOutputs.Out4Func");	
		boolean hasExtraValue = (boolean) ((HashMap) values.get("GeneralCfg.DigitalOutputs.Out4FuncEvCndExt")).get("UseExtraValue");
		
		/*
		 * Output 4 is active if the following conditions are met:
		 * Out4Func >= 0x0004
		 * Out4Func <= 0x0005
		 * or UseExtraValue of the Extended Func (Out4FuncEvCndExt) = true
		 */
		boolean isActive = (out4Function >= 0x0004) && (out4Function <= 0x0005);
		return isActive ? true : hasExtraValue;
	}

	public boolean eval_HasOutput4OnEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				4,
				5,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfg.DigitalOutputs.Out4FuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfg.DigitalOutputs.Out4Func"));
		return hasExtValue || isOneOf(function, activeWhenValue);
	}

	public boolean eval_HasOutput4OffEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				3,
				4,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfg.DigitalOutputs.Out4OffFuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfg.DigitalOutputs.Out4OffFunc"));
		return (hasExtValue || isOneOf(function, activeWhenValue)) && eval_IsOutput4Active(values);
	}

	public boolean eval_IsOutput4ActiveTimerTracking(Map<String, Object> values) {
		boolean ret = false;
		if (eval_IsOutput4Active(values)
				&& ((Short) values.get("GeneralCfg.DigitalOutputs.Out4OffFunc")).intValue() == 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Time and Track for output 4 differ only in Out4Control being 0 or 1.
	 */
	public boolean eval_IsOutput4ActiveTime(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfg.DigitalOutputs.Out4Func"));
		boolean ret = eval_IsOutput4Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfg.DigitalOutputs.Out4Control")).intValue() == 0);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfg.DigitalOutputs.Out4OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc =((Short) values.get("GeneralCfg.DigitalOutputs.Out4OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;
		return ret;
	}

	public boolean eval_IsOutput4ActiveTrack(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfg.DigitalOutputs.Out4Func"));
		boolean ret = eval_IsOutput4Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfg.DigitalOutputs.Out4Control")).intValue() == 1);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfg.DigitalOutputs.Out4OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc =((Short) values.get("GeneralCfg.DigitalOutputs.Out4OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;
		return ret;
	}

	/**
	 * Same rule as the outputs: Relais1Func 4 or 5, or UseExtraValue. The extended condition must
	 * be a HashMap instance.
	 */
	public boolean eval_IsRelais1Active(Map<String, Object> values) {
		Short relayFunction = (Short) values.get("GeneralCfg.DigitalOutputs.Relais1Func");	
		boolean hasExtraValue = (boolean) ((HashMap) values.get("GeneralCfg.DigitalOutputs.Relais1FuncEvCndExt")).get("UseExtraValue");
		
		
		/*
		 * Relay 1 is active if the following conditions are met:
		 * Relais1Func >= 0x0004
		 * Relais1Func <= 0x0005
		 * or UseExtraValue of the Extended Func (Relais1FuncEvCndExt) = true
		 */
		boolean isActive = (relayFunction >= 0x0004) && (relayFunction <= 0x0005);
		return isActive ? true : hasExtraValue;
	}

	public boolean eval_HasRelais1OnEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				4,
				5,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfg.DigitalOutputs.Relais1FuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfg.DigitalOutputs.Relais1Func"));
		return hasExtValue || isOneOf(function, activeWhenValue);
	}

	public boolean eval_HasRelais1OffEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				3,
				4,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfg.DigitalOutputs.Relais1OffFuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfg.DigitalOutputs.Relais1OffFunc"));
		return (hasExtValue || isOneOf(function, activeWhenValue)) && eval_IsRelais1Active(values);
	}

	/**
	 * Checks only activity and Relais1OffFunc 0, ignoring Relais1Control and the extra off value.
	 */
	public boolean eval_IsRelais1ActiveTimerTracking(Map<String, Object> values) {
		boolean ret = false;
		if (eval_IsRelais1Active(values)
				&& ((Short) values.get("GeneralCfg.DigitalOutputs.Relais1OffFunc")).intValue() == 0) {
			ret = true;
		}
		return ret;
	}

	public boolean eval_IsRelais1ActiveTime(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfg.DigitalOutputs.Relais1Func"));
		boolean ret = eval_IsRelais1Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfg.DigitalOutputs.Relais1Control")).intValue() == 0);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfg.DigitalOutputs.Relais1OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc =((Short) values.get("GeneralCfg.DigitalOutputs.Relais1OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;
		return ret;
	}

	public boolean eval_IsRelais1ActiveTrack(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfg.DigitalOutputs.Relais1Func"));
		boolean ret = eval_IsRelais1Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfg.DigitalOutputs.Relais1Control")).intValue() == 1);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfg.DigitalOutputs.Relais1OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc =((Short) values.get("GeneralCfg.DigitalOutputs.Relais1OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;
		return ret;
	}

	/**
	 * Same rule for relay 2: Relais2Func 4 or 5, or UseExtraValue, with a HashMap cast.
	 */
	public boolean eval_IsRelais2Active(Map<String, Object> values) {
		Short relayFunction = (Short) values.get("GeneralCfg.DigitalOutputs.Relais2Func");	
		boolean hasExtraValue = (boolean) ((HashMap) values.get("GeneralCfg.DigitalOutputs.Relais2FuncEvCndExt")).get("UseExtraValue");
		
		
		/*
		 * Relay 2 is active if the following conditions are met:
		 * Relais2Func >= 0x0004
		 * Relais2Func <= 0x0005
		 * or UseExtraValue of the Extended Func (Relais2FuncEvCndExt) = true
		 */
		boolean isActive = (relayFunction >= 0x0004) && (relayFunction <= 0x0005);
		return isActive ? true : hasExtraValue;
	}

	public boolean eval_HasRelais2OnEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				4,
				5,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfg.DigitalOutputs.Relais2FuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfg.DigitalOutputs.Relais2Func"));
		return hasExtValue || isOneOf(function, activeWhenValue);
	}

	public boolean eval_HasRelais2OffEvalCond(Map<String, Object> values) {
		int[] activeWhenValue = {
				3,
				4,
		};
		boolean hasExtValue = ((Boolean) ((Map) values
				.get("GeneralCfg.DigitalOutputs.Relais2OffFuncEvCndExt"))
						.get("UseExtraValue"));
		short function = ((Short) values
				.get("GeneralCfg.DigitalOutputs.Relais2OffFunc"));
		return (hasExtValue || isOneOf(function, activeWhenValue)) && eval_IsRelais2Active(values);
	}

	public boolean eval_IsRelais2ActiveTimerTracking(Map<String, Object> values) {
		boolean ret = false;
		if (eval_IsRelais2Active(values)
				&& ((Short) values.get("GeneralCfg.DigitalOutputs.Relais2OffFunc")).intValue() == 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Time and Track for relay 2 differ only in Relais2Control being 0 or 1.
	 */
	public boolean eval_IsRelais2ActiveTime(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfg.DigitalOutputs.Relais2Func"));
		boolean ret = eval_IsRelais2Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfg.DigitalOutputs.Relais2Control")).intValue() == 0);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfg.DigitalOutputs.Relais2OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc =((Short) values.get("GeneralCfg.DigitalOutputs.Relais2OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;
		return ret;
	}

	public boolean eval_IsRelais2ActiveTrack(Map<String, Object> values) {
		Comparable function = ((Comparable) values.get("GeneralCfg.DigitalOutputs.Relais2Func"));
		boolean ret = eval_IsRelais2Active(values);
		ret = !ret ? false : ( ((Short) values.get("GeneralCfg.DigitalOutputs.Relais2Control")).intValue() == 1);
		Boolean hasOffEvalfunc = (Boolean) (((Map) values.get("GeneralCfg.DigitalOutputs.Relais2OffFuncEvCndExt")).get("UseExtraValue"));
		Short offFunc =((Short) values.get("GeneralCfg.DigitalOutputs.Relais2OffFunc"));
		ret = ret && offFunc == 0 && ! hasOffEvalfunc;
		return ret;
	}

	/**
	 * Sensor1Control 0 means time controlled and 1 means track controlled. Any other value makes
	 * both checks false. A missing key throws NullPointerException on intValue.
	 */
	public boolean eval_IsInput1TimeControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfgIOBase.DigitalInputsBase.Sensor1Control"));
		boolean ret =  id.intValue() == 0;
		
		
		return ret;
	}

	public boolean eval_IsInput1TrackControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfgIOBase.DigitalInputsBase.Sensor1Control"));
		boolean ret =  id.intValue() == 1;
		
		
		return ret;
	}

	public boolean eval_IsInput2TimeControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfgIOBase.DigitalInputsBase.Sensor2Control"));
		boolean ret =  id.intValue() == 0;
		
		
		return ret;
	}

	public boolean eval_IsInput2TrackControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfgIOBase.DigitalInputsBase.Sensor2Control"));
		boolean ret =  id.intValue() == 1;
		
		
		return ret;
	}

	/**
	 * Inputs 3 to 6 read under GeneralCfg.DigitalInputs, unlike inputs 1 and 2.
	 */
	public boolean eval_IsInput3TimeControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Sensor3Control"));
		boolean ret =  id.intValue() == 0;
		
		
		return ret;
	}

	public boolean eval_IsInput3TrackControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Sensor3Control"));
		boolean ret =  id.intValue() == 1;
		
		
		return ret;
	}

	public boolean eval_IsInput4TimeControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Sensor4Control"));
		boolean ret =  id.intValue() == 0;
		
		
		return ret;
	}

	public boolean eval_IsInput4TrackControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Sensor4Control"));
		boolean ret =  id.intValue() == 1;
		
		
		return ret;
	}

	public boolean eval_IsInput5TimeControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Sensor5Control"));
		boolean ret =  id.intValue() == 0;
		
		
		return ret;
	}

	public boolean eval_IsInput5TrackControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Sensor5Control"));
		boolean ret =  id.intValue() == 1;
		
		
		return ret;
	}

	public boolean eval_IsInput6TimeControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Sensor6Control"));
		boolean ret =  id.intValue() == 0;
		
		
		return ret;
	}

	public boolean eval_IsInput6TrackControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Sensor6Control"));
		boolean ret =  id.intValue() == 1;
		
		
		return ret;
	}

	/**
	 * Trigger controls use the same codes: 0 for time and 1 for track.
	 */
	public boolean eval_IsTrigger1TimeControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Trigger1Control"));
		boolean ret =  id.intValue() == 0;
		
		
		return ret;
	}

	public boolean eval_IsTrigger1TrackControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Trigger1Control"));
		boolean ret =  id.intValue() == 1;
		
		
		return ret;
	}

	public boolean eval_IsTrigger2TimeControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Trigger2Control"));
		boolean ret =  id.intValue() == 0;
		
		
		return ret;
	}

	public boolean eval_IsTrigger2TrackControlled(Map<String, Object> values) {
		Short id = ((Short) values.get("GeneralCfg.DigitalInputs.Trigger2Control"));
		boolean ret =  id.intValue() == 1;
		
		
		return ret;
	}


/**
 * Boolean conditions evaluated on a map of configuration values, keyed by their data paths.
 */


  /** Conditions using {@code DigitalInputs.Trigger3Control}. */

  public boolean eval_IsTrigger3TimeControlled(Map<String, Object> valueMap) {

    // The value is held as Comparable and cast to Short only in the comparison, so a non-Short
    // value fails there with ClassCastException.
    final Comparable<?> DigitalInputs_Trigger3Control =
        (Comparable<?>) valueMap.get("GeneralCfg.DigitalInputs.Trigger3Control");
    // Unboxing the Short makes this a value comparison, not an identity check. A missing key gives
    // null, and unboxing that throws NullPointerException.
    return (((Short) DigitalInputs_Trigger3Control) == 0);
  }

  public boolean eval_IsTrigger3TrackControlled(Map<String, Object> valueMap) {

    final Comparable<?> DigitalInputs_Trigger3Control =
        (Comparable<?>) valueMap.get("GeneralCfg.DigitalInputs.Trigger3Control");
    // Only 1 counts as track controlled. A value that is neither 0 nor 1 makes both this test and
    // the time controlled test false.
    return (((Short) DigitalInputs_Trigger3Control) == 1);
  }


  /** Conditions using {@code DigitalInputs.Trigger4Control}. */

  public boolean eval_IsTrigger4TimeControlled(Map<String, Object> valueMap) {

    // Same rules as for Trigger3Control: 0 is time controlled, 1 is track controlled, and the
    // value must be a non-null Short.
    final Comparable<?> DigitalInputs_Trigger4Control =
        (Comparable<?>) valueMap.get("GeneralCfg.DigitalInputs.Trigger4Control");
    return (((Short) DigitalInputs_Trigger4Control) == 0);
  }

  public boolean eval_IsTrigger4TrackControlled(Map<String, Object> valueMap) {

    final Comparable<?> DigitalInputs_Trigger4Control =
        (Comparable<?>) valueMap.get("GeneralCfg.DigitalInputs.Trigger4Control");
    return (((Short) DigitalInputs_Trigger4Control) == 1);
  }


  /** Conditions using {@code SerialBase_SerAuxProtocol, Serial_SerAux2Protocol, Ethernet_EtherAux2Protocol, EthernetBase_EtherRDTServerClient, Ethernet_EtherRDTVMSServerClient}. */

  public boolean eval_IsRDT400Protocol(Map<String, Object> valueMap) {

    // All five keys are looked up before any test. A null stays harmless until its comparison is
    // reached.
    final Comparable<?> SerialBase_SerAuxProtocol =
        (Comparable<?>) valueMap.get("GeneralCfgSerialBase.SerialBase.SerAuxProtocol");
    final Comparable<?> Serial_SerAux2Protocol =
        (Comparable<?>) valueMap.get("GeneralCfg.Serial.SerAux2Protocol");
    final Comparable<?> Ethernet_EtherAux2Protocol =
        (Comparable<?>) valueMap.get("GeneralCfg.Ethernet.EtherAux2Protocol");
    final Comparable<?> EthernetBase_EtherRDTServerClient =
        (Comparable<?>) valueMap.get("GeneralCfgEthernetBase.EthernetBase.EtherRDTServerClient");
    final Comparable<?> Ethernet_EtherRDTVMSServerClient =
        (Comparable<?>) valueMap.get("GeneralCfg.Ethernet.EtherRDTVMSServerClient");

    // The accepted values differ by channel: 3 or 8 on both serial aux channels, 3 or 6 on the
    // Ethernet aux channel, and 1 on either RDT server client setting. Evaluation stops at the
    // first match, so a null in a later key throws only when every earlier test is false. For
    // example, SerAuxProtocol 8 returns true without unboxing the other four values.
    return (((Short) SerialBase_SerAuxProtocol) == 3 || ((Short) SerialBase_SerAuxProtocol) == 8 ||
        ((Short) Serial_SerAux2Protocol) == 3 || ((Short) Serial_SerAux2Protocol) == 8 ||
        ((Short) Ethernet_EtherAux2Protocol) == 3 || ((Short) Ethernet_EtherAux2Protocol) == 6 ||
        ((Short) EthernetBase_EtherRDTServerClient) == 1 ||
        ((Short) Ethernet_EtherRDTVMSServerClient) == 1);
  }


  /** Conditions using {@code SerialBase_SerHostProtocol, SerialBase_SerAuxProtocol, Serial_SerHost2Protocol, Serial_SerAux2Protocol, EthernetBase_EtherHostProtocol, Ethernet_EtherHost2Protocol, Ethernet_EtherHost3Protocol, Ethernet_EtherHost4Protocol, Ethernet_EtherAux2Protocol}. */

  public boolean eval_IsS2000Protocol(Map<String, Object> valueMap) {

    // These casts all run before any comparison. A key holding a non-Short value throws
    // ClassCastException even when an earlier channel would have matched. A null throws only when
    // its comparison is reached.
    final Short SerialBase_SerHostProtocol = (Short) valueMap.get("GeneralCfgSerialBase.SerialBase.SerHostProtocol");
    final Short SerialBase_SerAuxProtocol = (Short) valueMap.get("GeneralCfgSerialBase.SerialBase.SerAuxProtocol");
    final Short Serial_SerHost2Protocol = (Short) valueMap.get("GeneralCfg.Serial.SerHost2Protocol");
    final Short Serial_SerAux2Protocol = (Short) valueMap.get("GeneralCfg.Serial.SerAux2Protocol");
    final Short EthernetBase_EtherHostProtocol = (Short) valueMap.get("GeneralCfgEthernetBase.EthernetBase.EtherHostProtocol");
    final Short Ethernet_EtherHost2Protocol = (Short) valueMap.get("GeneralCfg.Ethernet.EtherHost2Protocol");
    final Short Ethernet_EtherHost3Protocol = (Short) valueMap.get("GeneralCfg.Ethernet.EtherHost3Protocol");
    final Short Ethernet_EtherHost4Protocol = (Short) valueMap.get("GeneralCfg.Ethernet.EtherHost4Protocol");
    final Short Ethernet_EtherAux2Protocol = (Short) valueMap.get("GeneralCfg.Ethernet.EtherAux2Protocol");

    // On a serial channel, the value 4 or 5 alone is enough. Each Ethernet channel also needs its
    // eval_IsNotEth...FTP helper to be true. The helper is called first, so that channel's value
    // is unboxed only when the helper returns true.
    return ((SerialBase_SerHostProtocol == 4 || SerialBase_SerHostProtocol == 5) ||
        (SerialBase_SerAuxProtocol == 4 || SerialBase_SerAuxProtocol == 5) ||
        (Serial_SerHost2Protocol == 4 || Serial_SerHost2Protocol == 5) ||
        (Serial_SerAux2Protocol == 4 || Serial_SerAux2Protocol == 5) ||
        (eval_IsNotEthHostFTP(valueMap) && (EthernetBase_EtherHostProtocol == 4 || EthernetBase_EtherHostProtocol == 5)) ||
        (eval_IsNotEthHost2FTP(valueMap) && (Ethernet_EtherHost2Protocol == 4 || Ethernet_EtherHost2Protocol == 5)) ||
        (eval_IsNotEthHost3FTP(valueMap) && (Ethernet_EtherHost3Protocol == 4 || Ethernet_EtherHost3Protocol == 5)) ||
        (eval_IsNotEthHost4FTP(valueMap) && (Ethernet_EtherHost4Protocol == 4 || Ethernet_EtherHost4Protocol == 5)) ||
        (eval_IsNotEthAux2FTP(valueMap) && (Ethernet_EtherAux2Protocol == 4 || Ethernet_EtherAux2Protocol == 5)));
  }


  /** Conditions using {@code Ethernet_EtherHostCustomProtNb, Ethernet_EtherHost2CustomProtNb, Ethernet_EtherHost3CustomProtNb, Ethernet_EtherHost4CustomProtNb, Ethernet_EtherAux2CustomProtNb, Serial_SerHostCustomProtNb, Serial_SerHost2CustomProtNb, Serial_SerAuxCustomProtNb, Serial_SerAux2CustomProtNb, Profibus_ProfibusCustomProtNb}. */

  public boolean eval_IsS2000_1Protocol(Map<String, Object> valueMap) {

    // The custom protocol numbers are Integer, not Short. Comparing them with the literals 38 and
    // 39 unboxes them, so a null throws once its term is reached.
    final Integer Ethernet_EtherHostCustomProtNb = (Integer) valueMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
    final Integer Ethernet_EtherHost2CustomProtNb = (Integer) valueMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
    final Integer Ethernet_EtherHost3CustomProtNb = (Integer) valueMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
    final Integer Ethernet_EtherHost4CustomProtNb = (Integer) valueMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
    final Integer Ethernet_EtherAux2CustomProtNb = (Integer) valueMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
    final Integer Serial_SerHostCustomProtNb = (Integer) valueMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
    final Integer Serial_SerHost2CustomProtNb = (Integer) valueMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
    final Integer Serial_SerAuxCustomProtNb = (Integer) valueMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
    final Integer Serial_SerAux2CustomProtNb = (Integer) valueMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");
    final Integer Profibus_ProfibusCustomProtNb = (Integer) valueMap.get("GeneralCfg.Profibus.ProfibusCustomProtNb");

    // All ten 38 tests run before any 39 test. The net result is the same as asking, per channel,
    // whether the helper is true and the number is 38 or 39. The eval_IsUserDef... helpers can
    // therefore run twice each. Example: with only EtherHostCustomProtNb at 39 and its helper
    // true, the first ten terms are false and the eleventh returns true.
    return ((eval_IsUserDefEthHost(valueMap) && Ethernet_EtherHostCustomProtNb == 38) ||
        (eval_IsUserDefEthHost2(valueMap) && Ethernet_EtherHost2CustomProtNb == 38) ||
        (eval_IsUserDefEthHost3(valueMap) && Ethernet_EtherHost3CustomProtNb == 38) ||
        (eval_IsUserDefEthHost4(valueMap) && Ethernet_EtherHost4CustomProtNb == 38) ||
        (eval_IsUserDefEthAux2(valueMap) && Ethernet_EtherAux2CustomProtNb == 38) ||
        (eval_IsUserDefHost1(valueMap) && Serial_SerHostCustomProtNb == 38) ||
        (eval_IsUserDefHost2(valueMap) && Serial_SerHost2CustomProtNb == 38) ||
        (eval_IsUserDefAux1(valueMap) && Serial_SerAuxCustomProtNb == 38) ||
        (eval_IsUserDefAux2(valueMap) && Serial_SerAux2CustomProtNb == 38) ||
        (eval_IsUserDefProfibus(valueMap) && Profibus_ProfibusCustomProtNb == 38) ||
        (eval_IsUserDefEthHost(valueMap) && Ethernet_EtherHostCustomProtNb == 39) ||
        (eval_IsUserDefEthHost2(valueMap) && Ethernet_EtherHost2CustomProtNb == 39) ||
        (eval_IsUserDefEthHost3(valueMap) && Ethernet_EtherHost3CustomProtNb == 39) ||
        (eval_IsUserDefEthHost4(valueMap) && Ethernet_EtherHost4CustomProtNb == 39) ||
        (eval_IsUserDefEthAux2(valueMap) && Ethernet_EtherAux2CustomProtNb == 39) ||
        (eval_IsUserDefHost1(valueMap) && Serial_SerHostCustomProtNb == 39) ||
        (eval_IsUserDefHost2(valueMap) && Serial_SerHost2CustomProtNb == 39) ||
        (eval_IsUserDefAux1(valueMap) && Serial_SerAuxCustomProtNb == 39) ||
        (eval_IsUserDefAux2(valueMap) && Serial_SerAux2CustomProtNb == 39) ||
        (eval_IsUserDefProfibus(valueMap) && Profibus_ProfibusCustomProtNb == 39));
  }


  /** Conditions using {@code NetX_NetXAvailable}. */

  public boolean eval_IsNetXAvailable(Map<String, Object> valueMap) {

    final Boolean NetX_NetXAvailable = (Boolean) valueMap.get("NetX.NetX.NetXAvailable");
    // Unboxed on return, so the key must be present with a Boolean. A null throws
    // NullPointerException.
    return (NetX_NetXAvailable);
  }


  /** Conditions using {@code S2000Base_S2000EnableHB}. */

  public boolean eval_IsHBS2000Active(Map<String, Object> valueMap) {

    // Same as the NetX flag: a missing value throws on unboxing rather than reading as false.
    final Boolean S2000Base_S2000EnableHB = (Boolean) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000EnableHB");
    return (S2000Base_S2000EnableHB);
  }


  /** Conditions using {@code S2000Base_S2000CTCond1Enum, S2000Base_S2000CTCond1Struct, S2000Base_S2000CTCond2Enum, S2000Base_S2000CTCond2Struct, S2000Base_S2000CTCond3Enum, S2000Base_S2000CTCond3Struct, S2000Base_S2000EnableCodePrioHandling}. */

  public boolean eval_IsS2000AnyCodeActive(Map<String, Object> valueMap) {

    // Each helper reads S2000EnableCodePrioHandling again. With prio handling enabled, all three
    // helpers are false, so this returns false whatever the code conditions are.
    return (eval_IsS2000Code1Active(valueMap) || eval_IsS2000Code2Active(valueMap) || eval_IsS2000Code3Active(valueMap));
  }


  /** Conditions using {@code S2000Base_S2000CTCond1Enum, S2000Base_S2000CTCond1Struct, S2000Base_S2000EnableCodePrioHandling}. */

  public boolean eval_IsS2000Code1Active(Map<String, Object> valueMap) {

    // The struct must be a HashMap that holds a Boolean under UseExtraValue. Another Map type
    // throws ClassCastException, and a missing entry throws when it is unboxed into the primitive
    // below.
    final Short S2000Base_S2000CTCond1Enum = (Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond1Enum");
    final HashMap<String, Object> S2000Base_S2000CTCond1Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond1Struct");
    final boolean S2000Base_S2000CTCond1Struct_UseExtraValue = (Boolean) S2000Base_S2000CTCond1Struct.get("UseExtraValue");
    // Stored as a primitive boolean, so this unboxes at once, and a missing key throws here before
    // the result is computed.
    final boolean S2000Base_S2000EnableCodePrioHandling =
        (Boolean) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000EnableCodePrioHandling");

    // Example: an enum value of 0 with UseExtraValue true and prio handling false gives true. The
    // same values with prio handling true give false. An enum value of 2 with UseExtraValue false
    // and prio handling false gives true.
    return ((S2000Base_S2000CTCond1Enum > 0 || S2000Base_S2000CTCond1Struct_UseExtraValue) &&
        false == S2000Base_S2000EnableCodePrioHandling);
  }


  /** Conditions using {@code S2000Base_S2000CTCond2Enum, S2000Base_S2000CTCond2Struct, S2000Base_S2000EnableCodePrioHandling}. */

  public boolean eval_IsS2000Code2Active(Map<String, Object> valueMap) {

    // Same rules as condition 1, read from the Cond2 keys.
    final Short S2000Base_S2000CTCond2Enum = (Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond2Enum");
    final HashMap<String, Object> S2000Base_S2000CTCond2Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond2Struct");
    final boolean S2000Base_S2000CTCond2Struct_UseExtraValue = (Boolean) S2000Base_S2000CTCond2Struct.get("UseExtraValue");
    final boolean S2000Base_S2000EnableCodePrioHandling =
        (Boolean) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000EnableCodePrioHandling");

    return ((S2000Base_S2000CTCond2Enum > 0 || S2000Base_S2000CTCond2Struct_UseExtraValue) &&
        false == S2000Base_S2000EnableCodePrioHandling);
  }


  /** Conditions using {@code S2000Base_S2000CTCond3Enum, S2000Base_S2000CTCond3Struct, S2000Base_S2000EnableCodePrioHandling}. */

  public boolean eval_IsS2000Code3Active(Map<String, Object> valueMap) {

    // Same rules as condition 1, read from the Cond3 keys.
    final Short S2000Base_S2000CTCond3Enum = (Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond3Enum");
    final HashMap<String, Object> S2000Base_S2000CTCond3Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond3Struct");
    final boolean S2000Base_S2000CTCond3Struct_UseExtraValue = (Boolean) S2000Base_S2000CTCond3Struct.get("UseExtraValue");
    final boolean S2000Base_S2000EnableCodePrioHandling =
        (Boolean) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000EnableCodePrioHandling");

    return ((S2000Base_S2000CTCond3Enum > 0 || S2000Base_S2000CTCond3Struct_UseExtraValue) &&
        false == S2000Base_S2000EnableCodePrioHandling);
  }


  /** Conditions using {@code S2000Base_S2000BuildingBlockFormatter}. */

  public boolean eval_IsS2000StandardFormatter(Map<String, Object> valueMap) {

    final Short S2000Base_S2000BuildingBlockFormatter =
        (Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000BuildingBlockFormatter");
    // Only formatter value 0 counts as the standard formatter.
    return (S2000Base_S2000BuildingBlockFormatter == 0);
  }


  /** Conditions using {@code S2000Base_S2000BuildingBlockFormatter, S2000Base_S2000IndexAsBC}. */

  public boolean eval_IsS2000StandardFormatterNotIndexAsBC(Map<String, Object> valueMap) {

    final Short S2000Base_S2000BuildingBlockFormatter =
        (Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000BuildingBlockFormatter");
    final Boolean S2000Base_S2000IndexAsBC = (Boolean) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000IndexAsBC");
    // Both values are read up front, but the IndexAsBC Boolean is unboxed only when the formatter
    // is 0. So with another formatter, a null IndexAsBC does not throw.
    return (S2000Base_S2000BuildingBlockFormatter == 0 && false == S2000Base_S2000IndexAsBC);
  }


  /** Conditions using {@code S2000Base_S2000EnableErrorCodeSubst}. */

  public boolean eval_IsS2000ErrorCodeSubst(Map<String, Object> valueMap) {

    final Boolean S2000Base_S2000EnableErrorCodeSubst =
        (Boolean) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000EnableErrorCodeSubst");
    return (S2000Base_S2000EnableErrorCodeSubst);
  }


  /** Conditions using {@code S2000Base_S2000BuildingBlockFormatter, S2000Base_S2000ProtocolVersion, S2000Base_S2000IndexAsBC}. */

  public boolean eval_IsS2000EnableProjSpecSymbology(Map<String, Object> valueMap) {

    // The protocol version is tested first. When it is not 1, the formatter and IndexAsBC keys are
    // never read.
    return (((Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000ProtocolVersion")) == 1 &&
        eval_IsS2000StandardFormatterNotIndexAsBC(valueMap));
  }


  /** Conditions using {@code S2000Base_S2000BuildingBlockFormatter, S2000Base_S2000ProtocolVersion, S2000Base_S2000IndexAsBC, S2000Base_S2000EnableProjectSpecSymbol}. */

  public boolean eval_IsS2000ProjSpecificSymbolgy(Map<String, Object> valueMap) {

    // Read before the version test, so a wrong type here throws even when that test would fail. A
    // null throws only when it is unboxed after the other test returns true.
    final Boolean S2000Base_S2000EnableProjectSpecSymbol =
        (Boolean) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000EnableProjectSpecSymbol");

    return (eval_IsS2000EnableProjSpecSymbology(valueMap) && S2000Base_S2000EnableProjectSpecSymbol);
  }


  /** Conditions using {@code S2000Base_S2000BuildingBlockFormatter, S2000Base_S2000ProtocolVersion, S2000Base_S2000IndexAsBC, S2000Base_S2000CTCond1Enum, S2000Base_S2000CTCond1Struct, S2000Base_S2000EnableProjectSpecSymbol}. */

  public boolean eval_IsS2000C1ActiveSymbology(Map<String, Object> valueMap) {

    // Unlike eval_IsS2000Code1Active, this activity test ignores S2000EnableCodePrioHandling. Code
    // 1 can count here while prio handling is enabled.
    boolean S2000Base_S2000CTCond1Active = false;

    final Short S2000Base_S2000CTCond1Enum = (Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond1Enum");
    final HashMap<String, Object> S2000Base_S2000CTCond1Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond1Struct");
    // Read and unboxed before the symbology test, so the Cond1 struct must hold UseExtraValue even
    // when project specific symbology is off.
    final boolean S2000Base_S2000CTCond1Struct_UseExtraValue = (Boolean) S2000Base_S2000CTCond1Struct.get("UseExtraValue");

    if (S2000Base_S2000CTCond1Enum > 0 || S2000Base_S2000CTCond1Struct_UseExtraValue) {
      S2000Base_S2000CTCond1Active = true;
    }

    return (eval_IsS2000ProjSpecificSymbolgy(valueMap) && S2000Base_S2000CTCond1Active);
  }


  /** Conditions using {@code S2000Base_S2000BuildingBlockFormatter, S2000Base_S2000ProtocolVersion, S2000Base_S2000IndexAsBC, S2000Base_S2000CTCond2Enum, S2000Base_S2000CTCond2Struct, S2000Base_S2000EnableProjectSpecSymbol}. */

  public boolean eval_IsS2000C2ActiveSymbology(Map<String, Object> valueMap) {

    // Same as condition 1 with the Cond2 keys; prio handling is not consulted here either.
    boolean S2000Base_S2000CTCond2Active = false;

    final Short S2000Base_S2000CTCond2Enum = (Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond2Enum");
    final HashMap<String, Object> S2000Base_S2000CTCond2Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond2Struct");
    final boolean S2000Base_S2000CTCond2Struct_UseExtraValue = (Boolean) S2000Base_S2000CTCond2Struct.get("UseExtraValue");

    if (S2000Base_S2000CTCond2Enum > 0 || S2000Base_S2000CTCond2Struct_UseExtraValue) {
      S2000Base_S2000CTCond2Active = true;
    }

    return (eval_IsS2000ProjSpecificSymbolgy(valueMap) && S2000Base_S2000CTCond2Active);
  }


  /** Conditions using {@code S2000Base_S2000BuildingBlockFormatter, S2000Base_S2000ProtocolVersion, S2000Base_S2000IndexAsBC, S2000Base_S2000CTCond3Enum, S2000Base_S2000CTCond3Struct, S2000Base_S2000EnableProjectSpecSymbol}. */

  public boolean eval_IsS2000C3ActiveSymbology(Map<String, Object> valueMap) {

    // Same as condition 1 with the Cond3 keys; prio handling is not consulted here either.
    boolean S2000Base_S2000CTCond3Active = false;

    final Short S2000Base_S2000CTCond3Enum = (Short) valueMap.get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond3Enum");
    final HashMap<String, Object> S2000Base_S2000CTCond3Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000Base.S2000ConfigBase.S2000CTCond3Struct");
    final boolean S2000Base_S2000CTCond3Struct_UseExtraValue = (Boolean) S2000Base_S2000CTCond3Struct.get("UseExtraValue");

    if (S2000Base_S2000CTCond3Enum > 0 || S2000Base_S2000CTCond3Struct_UseExtraValue) {
      S2000Base_S2000CTCond3Active = true;
    }

    return (eval_IsS2000ProjSpecificSymbolgy(valueMap) && S2000Base_S2000CTCond3Active);
  }


  /** True if any of the code conditions 1 to 3 is active with project specific symbology. */

  public boolean eval_IsS2000AnyCodeActiveSymbology(Map<String, Object> valueMap) {

    // Each helper repeats the full project specific symbology test. The first active condition
    // ends the evaluation.
    return (eval_IsS2000C1ActiveSymbology(valueMap) || eval_IsS2000C2ActiveSymbology(valueMap) ||
        eval_IsS2000C3ActiveSymbology(valueMap));
  }


  /** Conditions using {@code S2000_1Base_S2000_1EnableHB}. */

  public boolean eval_IsHBS2000_1Active(Map<String, Object> valueMap) {

    final Boolean S2000_1Base_S2000_1EnableHB = (Boolean) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1EnableHB");
    return (S2000_1Base_S2000_1EnableHB);
  }


  /** Conditions using {@code S2000_1Base_S2000_1CTCond1Enum, S2000_1Base_S2000_1CTCond1Struct, S2000_1Base_S2000_1EnableCodePrioHandling}. */

  public boolean eval_IsS2000_1Code1Active(Map<String, Object> valueMap) {

    // This mirrors eval_IsS2000Code1Active, with every key taken from the S2000_1 configuration.
    // The two sets of keys are read independently.
    final Short S2000_1Base_S2000_1CTCond1Enum = (Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond1Enum");
    final HashMap<String, Object> S2000_1Base_S2000_1CTCond1Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond1Struct");
    final boolean S2000_1Base_S2000_1CTCond1Struct_UseExtraValue = (Boolean) S2000_1Base_S2000_1CTCond1Struct.get("UseExtraValue");
    // Unboxed at once, so the S2000_1 prio handling key must be present with a Boolean.
    final boolean S2000_1Base_S2000_1EnableCodePrioHandling =
        (Boolean) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1EnableCodePrioHandling");

    // True only when prio handling is off and either the enum value is above 0 or UseExtraValue is
    // set.
    return ((S2000_1Base_S2000_1CTCond1Enum > 0 || S2000_1Base_S2000_1CTCond1Struct_UseExtraValue) &&
        false == S2000_1Base_S2000_1EnableCodePrioHandling);
  }


  /** Conditions using {@code S2000_1Base_S2000_1CTCond2Enum, S2000_1Base_S2000_1CTCond2Struct, S2000_1Base_S2000_1EnableCodePrioHandling}. */

  public boolean eval_IsS2000_1Code2Active(Map<String, Object> valueMap) {

    final Short S2000_1Base_S2000_1CTCond2Enum = (Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond2Enum");
    final HashMap<String, Object> S2000_1Base_S2000_1CTCond2Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond2Struct");
    final boolean S2000_1Base_S2000_1CTCond2Struct_UseExtraValue = (Boolean) S2000_1Base_S2000_1CTCond2Struct.get("UseExtraValue");
    final boolean S2000_1Base_S2000_1EnableCodePrioHandling =
        (Boolean) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1EnableCodePrioHandling");

    return ((S2000_1Base_S2000_1CTCond2Enum > 0 || S2000_1Base_S2000_1CTCond2Struct_UseExtraValue) &&
        false == S2000_1Base_S2000_1EnableCodePrioHandling);
  }


  /** Conditions using {@code S2000_1Base_S2000_1CTCond3Enum, S2000_1Base_S2000_1CTCond3Struct, S2000_1Base_S2000_1EnableCodePrioHandling}. */

  public boolean eval_IsS2000_1Code3Active(Map<String, Object> valueMap) {

    final Short S2000_1Base_S2000_1CTCond3Enum = (Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond3Enum");
    final HashMap<String, Object> S2000_1Base_S2000_1CTCond3Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond3Struct");
    final boolean S2000_1Base_S2000_1CTCond3Struct_UseExtraValue = (Boolean) S2000_1Base_S2000_1CTCond3Struct.get("UseExtraValue");
    final boolean S2000_1Base_S2000_1EnableCodePrioHandling =
        (Boolean) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1EnableCodePrioHandling");

    return ((S2000_1Base_S2000_1CTCond3Enum > 0 || S2000_1Base_S2000_1CTCond3Struct_UseExtraValue) &&
        false == S2000_1Base_S2000_1EnableCodePrioHandling);
  }


  /** Conditions using {@code S2000_1Base_S2000_1BuildingBlockFormatter}. */

  public boolean eval_IsS2000_1StandardFormatter(Map<String, Object> valueMap) {

    final Short S2000_1Base_S2000_1BuildingBlockFormatter =
        (Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1BuildingBlockFormatter");
    return (S2000_1Base_S2000_1BuildingBlockFormatter == 0);
  }


  /** Conditions using {@code S2000_1Base_S2000_1BuildingBlockFormatter, S2000_1Base_S2000_1IndexAsBC}. */

  public boolean eval_IsS2000_1StandardFormatterNotIndexAsBC(Map<String, Object> valueMap) {

    final Short S2000_1Base_S2000_1BuildingBlockFormatter =
        (Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1BuildingBlockFormatter");
    final Boolean S2000_1Base_S2000_1IndexAsBC = (Boolean) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1IndexAsBC");
    return (S2000_1Base_S2000_1BuildingBlockFormatter == 0 && false == S2000_1Base_S2000_1IndexAsBC);
  }


  /** Conditions using {@code S2000_1Base_S2000_1EnableErrorCodeSubst}. */

  public boolean eval_IsS2000_1ErrorCodeSubst(Map<String, Object> valueMap) {

    final Boolean S2000_1Base_S2000_1EnableErrorCodeSubst =
        (Boolean) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1EnableErrorCodeSubst");
    return (S2000_1Base_S2000_1EnableErrorCodeSubst);
  }


  /** Conditions using {@code S2000_1Base_S2000_1BuildingBlockFormatter, S2000_1Base_S2000_1ProtocolVersion, S2000_1Base_S2000_1IndexAsBC}. */

  public boolean eval_IsS2000_1EnableProjSpecSymbology(Map<String, Object> valueMap) {

    // The protocol version must equal 1. Otherwise the formatter keys are never read.
    return (((Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1ProtocolVersion")) == 1 &&
        eval_IsS2000_1StandardFormatterNotIndexAsBC(valueMap));
  }


  /** Conditions using {@code S2000_1Base_S2000_1BuildingBlockFormatter, S2000_1Base_S2000_1ProtocolVersion, S2000_1Base_S2000_1IndexAsBC, S2000_1Base_S2000_1EnableProjectSpecSymbol}. */

  public boolean eval_IsS2000_1ProjSpecificSymbolgy(Map<String, Object> valueMap) {

    final Boolean S2000_1Base_S2000_1EnableProjectSpecSymbol =
        (Boolean) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1EnableProjectSpecSymbol");

    return (eval_IsS2000_1EnableProjSpecSymbology(valueMap) && S2000_1Base_S2000_1EnableProjectSpecSymbol);
  }


  /** Conditions using {@code S2000_1Base_S2000_1BuildingBlockFormatter, S2000_1Base_S2000_1ProtocolVersion, S2000_1Base_S2000_1IndexAsBC, S2000_1Base_S2000_1CTCond1Enum, S2000_1Base_S2000_1CTCond1Struct, S2000_1Base_S2000_1EnableProjectSpecSymbol}. */

  public boolean eval_IsS2000_1C1ActiveSymbology(Map<String, Object> valueMap) {

    // Unlike eval_IsS2000_1Code1Active, this activity test ignores S2000_1EnableCodePrioHandling.
    boolean S2000_1Base_S2000_1CTCond1Active = false;

    final Short S2000_1Base_S2000_1CTCond1Enum = (Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond1Enum");
    final HashMap<String, Object> S2000_1Base_S2000_1CTCond1Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond1Struct");
    // Unboxed before the symbology test, so the struct entry must exist even when symbology is
    // off.
    final boolean S2000_1Base_S2000_1CTCond1Struct_UseExtraValue = (Boolean) S2000_1Base_S2000_1CTCond1Struct.get("UseExtraValue");

    if (S2000_1Base_S2000_1CTCond1Enum > 0 || S2000_1Base_S2000_1CTCond1Struct_UseExtraValue) {
      S2000_1Base_S2000_1CTCond1Active = true;
    }

    return (eval_IsS2000_1ProjSpecificSymbolgy(valueMap) && S2000_1Base_S2000_1CTCond1Active);
  }


  /** Conditions using {@code S2000_1Base_S2000_1BuildingBlockFormatter, S2000_1Base_S2000_1ProtocolVersion, S2000_1Base_S2000_1IndexAsBC, S2000_1Base_S2000_1CTCond2Enum, S2000_1Base_S2000_1CTCond2Struct, S2000_1Base_S2000_1EnableProjectSpecSymbol}. */

  public boolean eval_IsS2000_1C2ActiveSymbology(Map<String, Object> valueMap) {

    boolean S2000_1Base_S2000_1CTCond2Active = false;

    final Short S2000_1Base_S2000_1CTCond2Enum = (Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond2Enum");
    final HashMap<String, Object> S2000_1Base_S2000_1CTCond2Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond2Struct");
    final boolean S2000_1Base_S2000_1CTCond2Struct_UseExtraValue = (Boolean) S2000_1Base_S2000_1CTCond2Struct.get("UseExtraValue");

    if (S2000_1Base_S2000_1CTCond2Enum > 0 || S2000_1Base_S2000_1CTCond2Struct_UseExtraValue) {
      S2000_1Base_S2000_1CTCond2Active = true;
    }

    return (eval_IsS2000_1ProjSpecificSymbolgy(valueMap) && S2000_1Base_S2000_1CTCond2Active);
  }


  /** Conditions using {@code S2000_1Base_S2000_1BuildingBlockFormatter, S2000_1Base_S2000_1ProtocolVersion, S2000_1Base_S2000_1IndexAsBC, S2000_1Base_S2000_1CTCond3Enum, S2000_1Base_S2000_1CTCond3Struct, S2000_1Base_S2000_1EnableProjectSpecSymbol}. */

  public boolean eval_IsS2000_1C3ActiveSymbology(Map<String, Object> valueMap) {

    boolean S2000_1Base_S2000_1CTCond3Active = false;

    final Short S2000_1Base_S2000_1CTCond3Enum = (Short) valueMap.get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond3Enum");
    final HashMap<String, Object> S2000_1Base_S2000_1CTCond3Struct = (HashMap<String, Object>) valueMap
        .get("GeneralCfgS2000_1Base.S2000_1ConfigBase.S2000_1CTCond3Struct");
    final boolean S2000_1Base_S2000_1CTCond3Struct_UseExtraValue = (Boolean) S2000_1Base_S2000_1CTCond3Struct.get("UseExtraValue");

    if (S2000_1Base_S2000_1CTCond3Enum > 0 || S2000_1Base_S2000_1CTCond3Struct_UseExtraValue) {
      S2000_1Base_S2000_1CTCond3Active = true;
    }

    return (eval_IsS2000_1ProjSpecificSymbolgy(valueMap) && S2000_1Base_S2000_1CTCond3Active);
  }


  /** True if any of the code conditions 1 to 3 is active with project specific symbology. */

  public boolean eval_IsS2000_1AnyCodeActiveSymbology(Map<String, Object> valueMap) {

    // The first active condition ends the evaluation; the later helpers do not run.
    return (eval_IsS2000_1C1ActiveSymbology(valueMap) || eval_IsS2000_1C2ActiveSymbology(valueMap) ||
        eval_IsS2000_1C3ActiveSymbology(valueMap));
  }


  /** Conditions using {@code S2000_1Base_S2000_1CTCond1Enum, S2000_1Base_S2000_1CTCond1Struct, S2000_1Base_S2000_1CTCond2Enum, S2000_1Base_S2000_1CTCond2Struct, S2000_1Base_S2000_1CTCond3Enum, S2000_1Base_S2000_1CTCond3Struct, S2000_1Base_S2000_1EnableCodePrioHandling}. */

  public boolean eval_IsS2000_1AnyCodeActive(Map<String, Object> valueMap) {

    // With S2000_1EnableCodePrioHandling true, every helper is false, so this returns false.
    return (eval_IsS2000_1Code1Active(valueMap) || eval_IsS2000_1Code2Active(valueMap) || eval_IsS2000_1Code3Active(valueMap));
  }


  /** Conditions using {@code CMCVolConfig_CMCVolEnableHB}. */

  public boolean eval_IsHBCMCVolActive(Map<String, Object> valueMap) {

    final Boolean CMCVolConfig_CMCVolEnableHB = (Boolean) valueMap.get("GeneralCfg.CMCVolConfig.CMCVolEnableHB");
    // Unboxed on return, so a missing key throws NullPointerException instead of reading as false.
    return (CMCVolConfig_CMCVolEnableHB);
  }

/**
 * Each public method takes a flat map from dotted parameter names to boxed values and returns one
 * boolean condition. Lookups use the exact key strings, and a missing key or wrong value type
 * raises a runtime exception rather than yielding false. The class holds no fields, so the methods
 * depend only on the map passed in.
 */

    public boolean eval_IsIntIndexTel(Map<String, Object> param) {
	boolean return_value = false;
	Boolean indexTelEnabled;
	indexTelEnabled = (Boolean) param
		.get("GeneralCfg.Protocol.EnableIndexTel");
	// A missing or null EnableIndexTel entry throws NullPointerException on unboxing here.
	if (indexTelEnabled) {
	    return_value = true;
	}
	return return_value;

    }

    public boolean eval_IsExtIndexTel(Map<String, Object> param) {
	boolean return_value = false;
	// This is the plain negation of eval_IsIntIndexTel, so it throws in the same way when the
	// EnableIndexTel entry is missing.
	if (!eval_IsIntIndexTel(param)) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBSerHstActive(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfgSerialBase.SerialBase.SerHostEnHB");
	boolean heartbeatSupported = false;
	// Short-circuit && means the protocol key is only read when the heartbeat flag is true, so a
	// missing protocol entry throws only in that case. The second test of heartbeatOn below
	// repeats what heartbeatSupported already holds, so the result is heartbeatOn &&
	// eval_IsHBSerHstEnable.
	heartbeatSupported = heartbeatOn && eval_IsHBSerHstEnable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBSerHst2Active(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfg.Serial.SerHost2EnHB");
	boolean heartbeatSupported = false;
	// This follows the same pattern as eval_IsHBSerHstActive. The protocol key is read only when
	// SerHost2EnHB is true.
	heartbeatSupported = heartbeatOn && eval_IsHBSerHst2Enable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBSerAuxActive(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfgSerialBase.SerialBase.SerAuxEnHB");
	boolean heartbeatSupported = false;
	heartbeatSupported = heartbeatOn && eval_IsHBSerAuxEnable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBSerAux2Active(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfg.Serial.SerAux2EnHB");
	boolean heartbeatSupported = false;
	heartbeatSupported = heartbeatOn && eval_IsHBSerAux2Enable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBEtherHstActive(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfgEthernetBase.EthernetBase.EtherHostEnHB");
	boolean heartbeatSupported = false;
	// The Ethernet host checks also read the server/client key, but only when EtherHostEnHB is
	// true.
	heartbeatSupported = heartbeatOn && eval_IsHBEtherHstEnable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBEtherHst2Active(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfg.Ethernet.EtherHost2EnHB");
	boolean heartbeatSupported = false;
	heartbeatSupported = heartbeatOn && eval_IsHBEtherHst2Enable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBEtherHst3Active(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfg.Ethernet.EtherHost3EnHB");
	boolean heartbeatSupported = false;
	heartbeatSupported = heartbeatOn && eval_IsHBEtherHst3Enable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBEtherHst4Active(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfg.Ethernet.EtherHost4EnHB");
	boolean heartbeatSupported = false;
	heartbeatSupported = heartbeatOn && eval_IsHBEtherHst4Enable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBEtherAux2Active(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfg.Ethernet.EtherAux2EnHB");
	boolean heartbeatSupported = false;
	heartbeatSupported = heartbeatOn && eval_IsHBEtherAux2Enable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}

	return return_value;
    }

    public boolean eval_IsHBProfibusActive(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfg.Profibus.ProfibusEnHB");
	boolean heartbeatSupported = false;
	// Heartbeat requires the flag and a data format other than 3.
	heartbeatSupported = heartbeatOn && eval_IsHBProfibusEnable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}

	return return_value;
    }

    public boolean eval_IsHBEPLActive(Map<String, Object> param) {
	boolean return_value = false;
	Boolean heartbeatOn;
	heartbeatOn = (Boolean) param
		.get("GeneralCfg.EthernetPowerlink.EthernetPowerlinkEnHB");
	boolean heartbeatSupported = false;
	heartbeatSupported = heartbeatOn && eval_IsHBEPLEnable(param);
	if (heartbeatOn && heartbeatSupported) {
	    return_value = true;
	}

	return return_value;
    }

    public boolean eval_IsHBSerHstEnable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> protocol;
	// This is an unchecked cast. The stored value must be a Short, or compareTo(Short) throws
	// ClassCastException. A missing key throws NullPointerException.
	protocol = (Comparable) param
		.get("GeneralCfgSerialBase.SerialBase.SerHostProtocol");
	// Heartbeat is allowed for protocol codes below 4, or exactly 8 or 9. For example, 0 to 3 give
	// true, 4 to 7 give false, 8 and 9 give true, and 10 gives false. Negative values also count
	// as below 4.
	if ((protocol.compareTo(Short.valueOf((short) 4)) < 0)
		|| (protocol.compareTo(Short.valueOf((short) 8)) == 0)
		|| (protocol.compareTo(Short.valueOf((short) 9)) == 0)) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBSerHst2Enable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> protocol;
	protocol = (Comparable<Short>) param
		.get("GeneralCfg.Serial.SerHost2Protocol");
	if ((protocol.compareTo(Short.valueOf((short) 4)) < 0)
		|| (protocol.compareTo(Short.valueOf((short) 8)) == 0)
		|| (protocol.compareTo(Short.valueOf((short) 9)) == 0)) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBSerAuxEnable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> protocol;
	protocol = (Comparable<Short>) param
		.get("GeneralCfgSerialBase.SerialBase.SerAuxProtocol");
	// The aux ports use a different code set from the host ports: below 3, or exactly 12, 13, 14
	// or 15. So 3 to 11 give false.
	if ((protocol.compareTo(Short.valueOf((short) 3)) < 0)
		|| (protocol.compareTo(Short.valueOf((short) 12)) == 0)
		|| (protocol.compareTo(Short.valueOf((short) 13)) == 0)
		|| (protocol.compareTo(Short.valueOf((short) 14)) == 0)
		|| (protocol.compareTo(Short.valueOf((short) 15)) == 0)) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBSerAux2Enable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> protocol;
	protocol = (Comparable<Short>) param
		.get("GeneralCfg.Serial.SerAux2Protocol");
	if ((protocol.compareTo(Short.valueOf((short) 3)) < 0)
		|| (protocol.compareTo(Short.valueOf((short) 12)) == 0)
		|| (protocol.compareTo(Short.valueOf((short) 13)) == 0)
		|| (protocol.compareTo(Short.valueOf((short) 14)) == 0)
		|| (protocol.compareTo(Short.valueOf((short) 15)) == 0)) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsHBEtherHstEnable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> serverClient;
	serverClient = (Comparable<Short>) param
		.get("GeneralCfgEthernetBase.EthernetBase.EtherHostServerClient");
	Comparable<Short> protocol;
	protocol = (Comparable<Short>) param
		.get("GeneralCfgEthernetBase.EthernetBase.EtherHostProtocol");
	// A server/client setting of 2 disables heartbeat whatever the protocol is. The protocol value
	// is only compared when this setting is not 2, but serverClient itself must be present.
	if (!(serverClient.compareTo(Short.valueOf((short) 2)) == 0)) {
	    // This is the same code set as the serial host ports: below 4, 8 or 9.
	    if ((protocol.compareTo(Short.valueOf((short) 4)) < 0)
		    || (protocol.compareTo(Short.valueOf((short) 8)) == 0)
		    || (protocol.compareTo(Short.valueOf((short) 9)) == 0)) {
		return_value = true;
	    }
	}
	return return_value;
    }

    public boolean eval_IsHBEtherHst2Enable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> serverClient;
	serverClient = (Comparable<Short>) param
		.get("GeneralCfg.Ethernet.EtherHost2ServerClient");
	Comparable<Short> protocol;
	protocol = (Comparable<Short>) param
		.get("GeneralCfg.Ethernet.EtherHost2Protocol");
	if (!(serverClient.compareTo(Short.valueOf((short) 2)) == 0)) {
	    if ((protocol.compareTo(Short.valueOf((short) 4)) < 0)
		    || (protocol.compareTo(Short.valueOf((short) 8)) == 0)
		    || (protocol.compareTo(Short.valueOf((short) 9)) == 0)) {
		return_value = true;
	    }
	}
	return return_value;
    }

    public boolean eval_IsHBEtherHst3Enable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> serverClient;
	serverClient = (Comparable<Short>) param
		.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
	Comparable<Short> protocol;
	protocol = (Comparable<Short>) param
		.get("GeneralCfg.Ethernet.EtherHost3Protocol");
	if (!(serverClient.compareTo(Short.valueOf((short) 2)) == 0)) {
	    if ((protocol.compareTo(Short.valueOf((short) 4)) < 0)
		    || (protocol.compareTo(Short.valueOf((short) 8)) == 0)
		    || (protocol.compareTo(Short.valueOf((short) 9)) == 0)) {
		return_value = true;
	    }
	}
	return return_value;
    }

    public boolean eval_IsHBEtherHst4Enable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> serverClient;
	serverClient = (Comparable<Short>) param
		.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
	Comparable<Short> protocol;
	protocol = (Comparable<Short>) param
		.get("GeneralCfg.Ethernet.EtherHost4Protocol");
	if (!(serverClient.compareTo(Short.valueOf((short) 2)) == 0)) {
	    if ((protocol.compareTo(Short.valueOf((short) 4)) < 0)
		    || (protocol.compareTo(Short.valueOf((short) 8)) == 0)
		    || (protocol.compareTo(Short.valueOf((short) 9)) == 0)) {
		return_value = true;
	    }
	}

	return return_value;
    }

    public boolean eval_IsHBEtherAux2Enable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> serverClient;
	serverClient = (Comparable<Short>) param
		.get("GeneralCfg.Ethernet.EtherAux2ServerClient");
	Comparable<Short> protocol;
	protocol = (Comparable<Short>) param
		.get("GeneralCfg.Ethernet.EtherAux2Protocol");
	if (!(serverClient.compareTo(Short.valueOf((short) 2)) == 0)) {
	    // Ethernet aux 2 has its own set: below 3, or exactly 8, 9, 11 or 12. So 10 gives false
	    // here, while 11 and 12 give true.
	    if ((protocol.compareTo(Short.valueOf((short) 3)) < 0)
		    || (protocol.compareTo(Short.valueOf((short) 8)) == 0)
		    || (protocol.compareTo(Short.valueOf((short) 9)) == 0)
		    || (protocol.compareTo(Short.valueOf((short) 11)) == 0)
		    || (protocol.compareTo(Short.valueOf((short) 12)) == 0)) {
		return_value = true;
	    }
	}
	return return_value;

    }

    public boolean eval_IsHBProfibusEnable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> dataFormat;
	dataFormat = (Comparable<Short>) param
		.get("GeneralCfg.Profibus.UserDataFormat");
	// The condition is true for every value except 3, making this the exact complement of
	// eval_IsUserDefProfibus for any non-null Short.
	if ((dataFormat.compareTo(Short.valueOf((short) 3)) < 0)
		|| (dataFormat.compareTo(Short.valueOf((short) 3)) > 0)) {
	    return_value = true;
	}
	return return_value;

    }

    public boolean eval_IsUserDefProfibus(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> dataFormat;
	dataFormat = (Comparable<Short>) param
		.get("GeneralCfg.Profibus.UserDataFormat");
	// Only code 3 counts as user-defined. Any other value makes eval_IsHBProfibusEnable true
	// instead.
	if (dataFormat.compareTo(Short.valueOf((short) 3)) == 0) {
	    return_value = true;
	}
	return return_value;

    }

    public boolean eval_IsHBEPLEnable(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> dataFormat;
	dataFormat = (Comparable<Short>) param
		.get("GeneralCfg.EthernetPowerlink.EthernetPowerlinkDataFormat");
	// The condition is true for every value except 3, the complement of eval_IsUserDefEPL. So
	// heartbeat is only possible when the data format is not the user-defined one.
	if ((dataFormat.compareTo(Short.valueOf((short) 3)) < 0)
		|| (dataFormat.compareTo(Short.valueOf((short) 3)) > 0)) {
	    return_value = true;
	}
	return return_value;

    }

    public boolean eval_IsUserDefEPL(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> dataFormat;
	dataFormat = (Comparable<Short>) param
		.get("GeneralCfg.EthernetPowerlink.EthernetPowerlinkDataFormat");
	if (dataFormat.compareTo(Short.valueOf((short) 3)) == 0) {
	    return_value = true;
	}
	return return_value;

    }

    public boolean eval_IsCheckMinCodes(Map<String, Object> param) {
	boolean return_value = false;
	Boolean checkEnabled;
	checkEnabled = (Boolean) param
		.get("GeneralCfgObjAdminBase.EvalConditions.EVCheckMinNbr");
	boolean noExtraValue = false;
	// The nested structure is only read when the check is enabled, so it may be absent while
	// EVCheckMinNbr is false.
	if (checkEnabled) {
	    // The entry must be a HashMap, not some other Map type, or the cast throws. A missing
	    // UseExtraValue entry throws NullPointerException on unboxing.
	    noExtraValue = !((Boolean) ((HashMap) param
		    .get("GeneralCfgObjAdminBase.EvalConditions.EVMainGoodReadStruct"))
		    .get("UseExtraValue"));
	}
	if (checkEnabled && noExtraValue) {
	    return_value = true;
	}

	return return_value;
    }

    public boolean eval_IsCheckMaxCodes(Map<String, Object> param) {
	boolean return_value = false;
	Boolean checkEnabled;
	checkEnabled = (Boolean) param
		.get("GeneralCfgObjAdminBase.EvalConditions.EVCheckMaxNbr");
	boolean noExtraValue = false;
	if (checkEnabled) {
	    noExtraValue = !((Boolean) ((HashMap) param
		    .get("GeneralCfgObjAdminBase.EvalConditions.EVMainGoodReadStruct"))
		    .get("UseExtraValue"));
	}
	if (checkEnabled && noExtraValue) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsMinMaxCodeLengthEnabled(Map<String, Object> param) {
	boolean return_value = false;
	// Unlike the min/max checks, this reads the structure unconditionally, so it must always be
	// present when this condition is evaluated.
	return_value = !((Boolean) ((HashMap) param
		.get("GeneralCfgObjAdminBase.EvalConditions.EVMainGoodReadStruct"))
		.get("UseExtraValue"));

	return return_value;
    }

    public boolean eval_IsCPCompareOn(Map<String, Object> param) {
	boolean return_value = false;
	// Unboxing throws NullPointerException if CPUseComparison is absent.
	return_value = (Boolean) param
		.get("GeneralCfgObjAdminBase.CodePosCompare.CPUseComparison");
	return return_value;
    }

    /**
     * Returns true as soon as any slot matches: the five FTP slots are checked for 7 first, then
     * the five Ethernet and four serial slots for 11. The result is therefore the OR of
     * eval_IsUPSFTPProtocol and eval_IsUPSDisplayProtocol, which run these same checks in the same
     * order.
     */
    public boolean eval_IsUPSProtocol(Map<String, Object> param) {
	boolean return_value = false;
	Integer this_EtherHostFTPCustomProtNb;
	// All fourteen values are cast up front, so a value of the wrong type throws
	// ClassCastException even for a slot that is never compared. A null value only throws, while
	// unboxing for ==, when that slot's user-defined check is true.
	this_EtherHostFTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHostFTPCustomProtNb");
	Integer this_EtherHost2FTPCustomProtNb;
	this_EtherHost2FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost2FTPCustomProtNb");
	Integer this_EtherHost3FTPCustomProtNb;
	this_EtherHost3FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost3FTPCustomProtNb");
	Integer this_EtherHost4FTPCustomProtNb;
	this_EtherHost4FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost4FTPCustomProtNb");
	Integer this_EtherAux2FTPCustomProtNb;
	this_EtherAux2FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherAux2FTPCustomProtNb");

	Integer this_EtherHostCustomProtNb;
	this_EtherHostCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
	Integer this_EtherHost2CustomProtNb;
	this_EtherHost2CustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
	Integer this_EtherHost3CustomProtNb;
	this_EtherHost3CustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
	Integer this_EtherHost4CustomProtNb;
	this_EtherHost4CustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
	Integer this_EtherAux2CustomProtNb;
	this_EtherAux2CustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

	Integer this_SerHostCustomProtNb;
	this_SerHostCustomProtNb = (Integer) param
		.get("GeneralCfg.Serial.SerHostCustomProtNb");
	Integer this_SerHost2CustomProtNb;
	this_SerHost2CustomProtNb = (Integer) param
		.get("GeneralCfg.Serial.SerHost2CustomProtNb");
	Integer this_SerAuxCustomProtNb;
	this_SerAuxCustomProtNb = (Integer) param
		.get("GeneralCfg.Serial.SerAuxCustomProtNb");
	Integer this_SerAux2CustomProtNb;
	this_SerAux2CustomProtNb = (Integer) param
		.get("GeneralCfg.Serial.SerAux2CustomProtNb");

	// The return_value == false guard turns each later block into an else branch. Once a slot
	// matches, no further eval_IsUserDef* call runs.
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHostFTP(param);
	    // The comparison unboxes the Integer, and short-circuit && only reaches it when
	    // userDefined is true. The value of userDefined && protocolMatches is the same as
	    // protocolMatches.
	    boolean protocolMatches = userDefined && this_EtherHostFTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost2FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost2FTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost3FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost3FTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {

	    boolean userDefined = eval_IsUserDefEthHost4FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost4FTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthAux2FTP(param);
	    boolean protocolMatches = userDefined && this_EtherAux2FTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}

	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost(param);
	    boolean protocolMatches = userDefined && this_EtherHostCustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost2(param);
	    boolean protocolMatches = userDefined && this_EtherHost2CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost3(param);
	    boolean protocolMatches = userDefined && this_EtherHost3CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost4(param);
	    boolean protocolMatches = userDefined && this_EtherHost4CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthAux2(param);
	    boolean protocolMatches = userDefined && this_EtherAux2CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}

	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefHost1(param);
	    boolean protocolMatches = userDefined && this_SerHostCustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefHost2(param);
	    boolean protocolMatches = userDefined && this_SerHost2CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefAux1(param);
	    boolean protocolMatches = userDefined && this_SerAuxCustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}

	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefAux2(param);
	    boolean protocolMatches = userDefined && this_SerAux2CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}

	return return_value;
    }

    public boolean eval_IsUPSDisplayProtocol(Map<String, Object> param) {
	boolean return_value = false;
	Integer this_EtherHostCustomProtNb;
	this_EtherHostCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
	Integer this_EtherHost2CustomProtNb;
	this_EtherHost2CustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
	Integer this_EtherHost3CustomProtNb;
	this_EtherHost3CustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
	Integer this_EtherHost4CustomProtNb;
	this_EtherHost4CustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
	Integer this_EtherAux2CustomProtNb;
	this_EtherAux2CustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

	Integer this_SerHostCustomProtNb;
	this_SerHostCustomProtNb = (Integer) param
		.get("GeneralCfg.Serial.SerHostCustomProtNb");
	Integer this_SerHost2CustomProtNb;
	this_SerHost2CustomProtNb = (Integer) param
		.get("GeneralCfg.Serial.SerHost2CustomProtNb");
	Integer this_SerAuxCustomProtNb;
	this_SerAuxCustomProtNb = (Integer) param
		.get("GeneralCfg.Serial.SerAuxCustomProtNb");
	Integer this_SerAux2CustomProtNb;
	this_SerAux2CustomProtNb = (Integer) param
		.get("GeneralCfg.Serial.SerAux2CustomProtNb");

	if (return_value == false) {
	    // Only the non-FTP slots are checked here, each for code 11. The Ethernet slots are
	    // checked before the serial ones.
	    boolean userDefined = eval_IsUserDefEthHost(param);
	    boolean protocolMatches = userDefined && this_EtherHostCustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost2(param);
	    boolean protocolMatches = userDefined && this_EtherHost2CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost3(param);
	    boolean protocolMatches = userDefined && this_EtherHost3CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost4(param);
	    boolean protocolMatches = userDefined && this_EtherHost4CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthAux2(param);
	    boolean protocolMatches = userDefined && this_EtherAux2CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}

	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefHost1(param);
	    boolean protocolMatches = userDefined && this_SerHostCustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefHost2(param);
	    boolean protocolMatches = userDefined && this_SerHost2CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefAux1(param);
	    boolean protocolMatches = userDefined && this_SerAuxCustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefAux2(param);
	    boolean protocolMatches = userDefined && this_SerAux2CustomProtNb == 11;
	    return_value = userDefined && protocolMatches;
	}
	return return_value;
    }

    public boolean eval_IsUPSFTPProtocol(Map<String, Object> param) {
	boolean return_value = false;
	Integer this_EtherHostFTPCustomProtNb;
	this_EtherHostFTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHostFTPCustomProtNb");
	Integer this_EtherHost2FTPCustomProtNb;
	this_EtherHost2FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost2FTPCustomProtNb");
	Integer this_EtherHost3FTPCustomProtNb;
	this_EtherHost3FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost3FTPCustomProtNb");
	Integer this_EtherHost4FTPCustomProtNb;
	this_EtherHost4FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost4FTPCustomProtNb");
	Integer this_EtherAux2FTPCustomProtNb;
	this_EtherAux2FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherAux2FTPCustomProtNb");
	if (return_value == false) {
	    // Stops at the first FTP slot whose user-defined check is true and whose code is 7. The
	    // Integer is only unboxed for that slot.
	    boolean userDefined = eval_IsUserDefEthHostFTP(param);
	    boolean protocolMatches = userDefined && this_EtherHostFTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost2FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost2FTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost3FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost3FTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost4FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost4FTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthAux2FTP(param);
	    boolean protocolMatches = userDefined && this_EtherAux2FTPCustomProtNb == 7;
	    return_value = userDefined && protocolMatches;
	}

	return return_value;
    }

    public boolean eval_IsKawasaki(Map<String, Object> param) {
	boolean return_value = false;
	Integer this_EtherHostFTPCustomProtNb;
	this_EtherHostFTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHostFTPCustomProtNb");
	Integer this_EtherHost2FTPCustomProtNb;
	this_EtherHost2FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost2FTPCustomProtNb");
	Integer this_EtherHost3FTPCustomProtNb;
	this_EtherHost3FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost3FTPCustomProtNb");
	Integer this_EtherHost4FTPCustomProtNb;
	this_EtherHost4FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost4FTPCustomProtNb");
	Integer this_EtherAux2FTPCustomProtNb;
	this_EtherAux2FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherAux2FTPCustomProtNb");
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHostFTP(param);
	    // This is the same slot order and guard as eval_IsUPSFTPProtocol, but matching code 43.
	    boolean protocolMatches = userDefined && this_EtherHostFTPCustomProtNb == 43;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost2FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost2FTPCustomProtNb == 43;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost3FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost3FTPCustomProtNb == 43;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost4FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost4FTPCustomProtNb == 43;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthAux2FTP(param);
	    boolean protocolMatches = userDefined && this_EtherAux2FTPCustomProtNb == 43;
	    return_value = userDefined && protocolMatches;
	}
	return return_value;
    }

    public boolean eval_IsILSSActive(Map<String, Object> param) {
	boolean return_value = false;
	Integer this_EtherHostFTPCustomProtNb;
	this_EtherHostFTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHostFTPCustomProtNb");
	Integer this_EtherHost2FTPCustomProtNb;
	this_EtherHost2FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost2FTPCustomProtNb");
	Integer this_EtherHost3FTPCustomProtNb;
	this_EtherHost3FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost3FTPCustomProtNb");
	Integer this_EtherHost4FTPCustomProtNb;
	this_EtherHost4FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherHost4FTPCustomProtNb");
	Integer this_EtherAux2FTPCustomProtNb;
	this_EtherAux2FTPCustomProtNb = (Integer) param
		.get("GeneralCfg.Ethernet.EtherAux2FTPCustomProtNb");
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHostFTP(param);
	    // This is the same slot order and guard as eval_IsUPSFTPProtocol, but matching code 47.
	    boolean protocolMatches = userDefined && this_EtherHostFTPCustomProtNb == 47;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost2FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost2FTPCustomProtNb == 47;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost3FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost3FTPCustomProtNb == 47;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthHost4FTP(param);
	    boolean protocolMatches = userDefined && this_EtherHost4FTPCustomProtNb == 47;
	    return_value = userDefined && protocolMatches;
	}
	if (return_value == false) {
	    boolean userDefined = eval_IsUserDefEthAux2FTP(param);
	    boolean protocolMatches = userDefined && this_EtherAux2FTPCustomProtNb == 47;
	    return_value = userDefined && protocolMatches;
	}
	return return_value;

    }

    public boolean eval_IsRFOEnabled(Map<String, Object> param) {
	boolean return_value = false;
	// Unboxing throws NullPointerException if RFOEnable is absent. The three RFO conditions below
	// all depend on this flag.
	return_value = (Boolean) param
		.get("GeneralCfgResultfileoutputBase.ResultfileoutputBase.RFOEnable");
	return return_value;
    }

    public boolean eval_IsRFOOutputCustom(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> format;
	format = (Comparable<Short>) param
		.get("GeneralCfgResultfileoutputBase.ResultfileoutputBase.RFOFormat");
	boolean rfoEnabled = false;
	rfoEnabled = eval_IsRFOEnabled(param);
	// The format is fetched first but only compared when result file output is enabled. A null
	// format therefore throws only while RFOEnable is true.
	if (rfoEnabled && (format.compareTo(Short.valueOf((short) 5)) == 0)) {
	    return_value = true;
	}
	return return_value;
    }

    public boolean eval_IsRFOSizeMode(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> thresholdMode;
	thresholdMode = (Comparable<Short>) param
		.get("GeneralCfgResultfileoutputBase.ResultfileoutputBase.RFOThresholdMode");
	boolean rfoEnabled = false;
	rfoEnabled = eval_IsRFOEnabled(param);
	// Any mode other than 1 counts as size mode, and eval_IsRFOTimeMode accepts any mode other
	// than 0. For example, 0 gives size only, 1 gives time only, and 2 makes both true.
	if (rfoEnabled && !(thresholdMode.compareTo(Short.valueOf((short) 1)) == 0)) {
	    return_value = true;
	}

	return return_value;
    }

    public boolean eval_IsRFOTimeMode(Map<String, Object> param) {
	boolean return_value = false;
	Comparable<Short> thresholdMode;
	thresholdMode = (Comparable<Short>) param
		.get("GeneralCfgResultfileoutputBase.ResultfileoutputBase.RFOThresholdMode");
	boolean rfoEnabled = false;
	rfoEnabled = eval_IsRFOEnabled(param);
	// This is the counterpart of eval_IsRFOSizeMode: true for every enabled mode except 0.
	if (rfoEnabled && !(thresholdMode.compareTo(Short.valueOf((short) 0)) == 0)) {
	    return_value = true;
	}

	return return_value;
    }


/*
 * Condition checks that read configuration values from a map and report
 * whether a feature is active.
 */

	public boolean eval_IsRFOSendCtrlFile(Map<String, Object> map) {
		// This is true only when RFO is enabled and the custom output is off.
		return (eval_IsRFOEnabled(map) && (eval_IsRFOOutputCustom(map) == false));
	}

	public boolean eval_IsRFOSendCtrlFileActive(Map<String, Object> map) {
		// This key is unboxed before eval_IsRFOSendCtrlFile runs, so it must be present and
		// non-null even when that check would return false. Otherwise a NullPointerException is
		// thrown.
		boolean sendCtrlFile = (Boolean) map.get("GeneralCfgResultfileoutputBase.ResultfileoutputBase.RFOSendCtrlFile");

		return (eval_IsRFOSendCtrlFile(map) && sendCtrlFile);
	}

	public boolean eval_IsRFOAlibiStorageEnabled(Map<String, Object> map) {
		return (eval_IsRFOEnabled(map) && eval_IsAlibiStorageEnabled(map));
	}

	public boolean eval_IsAlibiStorageEnabled(Map<String, Object> map) {
		// Unboxing throws a NullPointerException if the key is missing, and most checks below rely
		// on this one.
		return (Boolean) map.get("GeneralCfgApp.AlibiStorage.ASEnableAS");
	}

	public boolean eval_IsASConvSpeedMonitored(Map<String, Object> map) {
		boolean active = false;
		Boolean monitorSpeed = (Boolean) map.get("GeneralCfgApp.AlibiStorage.ASMonitorConveyorSpeed");

		// Because of short-circuiting, monitorSpeed is unboxed only when alibi storage is enabled,
		// so a null entry is tolerated otherwise.
		if ((eval_IsAlibiStorageEnabled(map) && monitorSpeed)) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsASBwdModeSuppress(Map<String, Object> map) {
		boolean active = false;
		Boolean asEnabled = (Boolean) map.get("GeneralCfgApp.AlibiStorage.ASEnableAS");

		// asEnabled is unboxed only when eval_IsFwdBwdModeActive returns true.
		if ((eval_IsFwdBwdModeActive(map) && asEnabled)) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsASTimeoutWithTimeRelevant(Map<String, Object> map) {
		boolean active = false;
		Comparable timeoutControl = (Comparable) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");

		// The map value must be a Short here, or the cast throws a ClassCastException. It is read
		// only when alibi storage is enabled. A value of 0 selects this check and 1 selects the
		// track check, so any other value makes both false.
		if ((eval_IsAlibiStorageEnabled(map) && ((Short) timeoutControl).intValue() == 0)) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsASTimeoutWithTrackRelevant(Map<String, Object> map) {
		boolean active = false;
		Comparable timeoutControl = (Comparable) map.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");

		// Same value as in the time check; only 1 matches here.
		if ((eval_IsAlibiStorageEnabled(map) && ((Short) timeoutControl).intValue() == 1)) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsNotASEnableASAndLFTLock(Map<String, Object> map) {
		// Both keys are unboxed unconditionally, so both must be present.
		boolean asEnabled = (Boolean) map.get("GeneralCfgApp.AlibiStorage.ASEnableAS");
		boolean lftLock = (Boolean) map.get("Diag.AlibiMemData.LFTLock");

		return (!asEnabled && lftLock);
	}

	public boolean eval_IsLFTLock(Map<String, Object> map) {
		boolean asEnabled = (Boolean) map.get("GeneralCfgApp.AlibiStorage.ASEnableAS");
		boolean lftLock = (Boolean) map.get("Diag.AlibiMemData.LFTLock");

		return (asEnabled && lftLock);
	}

	public boolean eval_IsLFTUnlock(Map<String, Object> map) {
		// This also returns true whenever alibi storage is disabled, even if LFTLock is set.
		return (false == eval_IsLFTLock(map));
	}

	public boolean eval_IsUPSUnassignedActive(Map<String, Object> map) {
		return (Boolean) map.get("GeneralCfgUPSProtocolBase.UPSProtocolConfigBase.UPSActivateUnassignedCode");
	}

	public boolean eval_IsUPSImperial(Map<String, Object> map) {
		boolean active = false;

		// The value must be a Short. Only 1 counts as imperial, and every other value returns
		// false.
		if (((Short) ((Comparable) map.get("GeneralCfgUPSProtocolBase.UPSDisplayProtConfigBase.UPSDisplayUnitSystem"))).intValue() == 1) {
			active = true;
		}

		return active;
	}

	public boolean eval_UPSUseObjectMatrix(Map<String, Object> map) {
		boolean active = false;

		// Only source 0 selects the object matrix.
		if (((Short) ((Comparable) map.get("GeneralCfgUPSProtocolBase.UPSProtocolConfigBase.UPSObjectSizeErrorCodeSource"))).intValue() == 0) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsScaleActive(Map<String, Object> map) {
		boolean active = false;
		Integer ethHostProt = (Integer) map.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer ethHost2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer ethHost3Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer ethHost4Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer ethAux2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
		Integer serHostProt = (Integer) map.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer serHost2Prot = (Integer) map.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer serAuxProt = (Integer) map.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer serAux2Prot = (Integer) map.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		// Each protocol number is unboxed only when the eval_IsUserDef check for its channel
		// returns true, so a null entry is tolerated on the other channels. The same nine channels
		// are listed in every protocol check in this class, so a new channel has to be added to
		// each of them.
		if (((eval_IsUserDefEthHost(map) && (ethHostProt.intValue() == 18))
				|| (eval_IsUserDefEthHost2(map) && (ethHost2Prot.intValue() == 18))
				|| (eval_IsUserDefEthHost3(map) && (ethHost3Prot.intValue() == 18))
				|| (eval_IsUserDefEthHost4(map) && (ethHost4Prot.intValue() == 18))
				|| (eval_IsUserDefEthAux2(map) && (ethAux2Prot.intValue() == 18))
				|| (eval_IsUserDefHost1(map) && (serHostProt.intValue() == 18)) || (eval_IsUserDefHost2(map) && (serHost2Prot.intValue() == 18))
				|| (eval_IsUserDefAux1(map) && (serAuxProt.intValue() == 18)) || (eval_IsUserDefAux2(map) && (serAux2Prot.intValue() == 18)))) {
			active = true;
		}

		return active;
	}

	/**
	 * This is the same channel scan as eval_IsScaleActive, but it matches protocol number 40.
	 */
	public boolean eval_IsScale2Active(Map<String, Object> map) {
		boolean active = false;
		Integer ethHostProt = (Integer) map.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer ethHost2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer ethHost3Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer ethHost4Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer ethAux2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
		Integer serHostProt = (Integer) map.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer serHost2Prot = (Integer) map.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer serAuxProt = (Integer) map.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer serAux2Prot = (Integer) map.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		if (((eval_IsUserDefEthHost(map) && (ethHostProt.intValue() == 40))
				|| (eval_IsUserDefEthHost2(map) && (ethHost2Prot.intValue() == 40))
				|| (eval_IsUserDefEthHost3(map) && (ethHost3Prot.intValue() == 40))
				|| (eval_IsUserDefEthHost4(map) && (ethHost4Prot.intValue() == 40))
				|| (eval_IsUserDefEthAux2(map) && (ethAux2Prot.intValue() == 40))
				|| (eval_IsUserDefHost1(map) && (serHostProt.intValue() == 40)) || (eval_IsUserDefHost2(map) && (serHost2Prot.intValue() == 40))
				|| (eval_IsUserDefAux1(map) && (serAuxProt.intValue() == 40)) || (eval_IsUserDefAux2(map) && (serAux2Prot.intValue() == 40)))) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsScaleHeartbeatActive(Map<String, Object> map) {
		return (Boolean) map.get("GeneralCfg.Scale2Data.ScaleHeartbeatActive");
	}

	/**
	 * This is the same channel scan, but it matches protocol number 22.
	 */
	public boolean eval_IsInterimActive(Map<String, Object> map) {
		boolean active = false;
		Integer ethHostProt = (Integer) map.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer ethHost2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer ethHost3Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer ethHost4Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer ethAux2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
		Integer serHostProt = (Integer) map.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer serHost2Prot = (Integer) map.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer serAuxProt = (Integer) map.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer serAux2Prot = (Integer) map.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		if (((eval_IsUserDefEthHost(map) && (ethHostProt.intValue() == 22))
				|| (eval_IsUserDefEthHost2(map) && (ethHost2Prot.intValue() == 22))
				|| (eval_IsUserDefEthHost3(map) && (ethHost3Prot.intValue() == 22))
				|| (eval_IsUserDefEthHost4(map) && (ethHost4Prot.intValue() == 22))
				|| (eval_IsUserDefEthAux2(map) && (ethAux2Prot.intValue() == 22))
				|| (eval_IsUserDefHost1(map) && (serHostProt.intValue() == 22)) || (eval_IsUserDefHost2(map) && (serHost2Prot.intValue() == 22))
				|| (eval_IsUserDefAux1(map) && (serAuxProt.intValue() == 22)) || (eval_IsUserDefAux2(map) && (serAux2Prot.intValue() == 22)))) {
			active = true;
		}

		return active;
	}

	/**
	 * This is the same channel scan, but it matches protocol number 19.
	 */
	public boolean eval_IsSSIActive(Map<String, Object> map) {
		boolean active = false;
		int ssiProt = 19;

		Integer ethHostProt = (Integer) map.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer ethHost2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer ethHost3Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer ethHost4Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer ethAux2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
		Integer serHostProt = (Integer) map.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer serHost2Prot = (Integer) map.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer serAuxProt = (Integer) map.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer serAux2Prot = (Integer) map.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		if (((eval_IsUserDefEthHost(map) && (ethHostProt.intValue() == ssiProt))
				|| (eval_IsUserDefEthHost2(map) && (ethHost2Prot.intValue() == ssiProt))
				|| (eval_IsUserDefEthHost3(map) && (ethHost3Prot.intValue() == ssiProt))
				|| (eval_IsUserDefEthHost4(map) && (ethHost4Prot.intValue() == ssiProt))
				|| (eval_IsUserDefEthAux2(map) && (ethAux2Prot.intValue() == ssiProt))
				|| (eval_IsUserDefHost1(map) && (serHostProt.intValue() == ssiProt)) || (eval_IsUserDefHost2(map) && (serHost2Prot.intValue() == ssiProt))
				|| (eval_IsUserDefAux1(map) && (serAuxProt.intValue() == ssiProt)) || (eval_IsUserDefAux2(map) && (serAux2Prot.intValue() == ssiProt)))) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsFedexAutoSWAKActive(Map<String, Object> map) {
		boolean active = false;
		int protA = 25;
		int protB = 26;

		Integer ethHostProt = (Integer) map.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer ethHost2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer ethHost3Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer ethHost4Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer ethAux2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
		Integer serHostProt = (Integer) map.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer serHost2Prot = (Integer) map.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer serAuxProt = (Integer) map.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer serAux2Prot = (Integer) map.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		// Either protocol number, 25 or 26, on any of the nine channels is enough. The
		// eval_IsUserDef checks may run twice per channel, once for each number.
		if (((eval_IsUserDefEthHost(map) && (ethHostProt.intValue() == protA))
				|| (eval_IsUserDefEthHost2(map) && (ethHost2Prot.intValue() == protA))
				|| (eval_IsUserDefEthHost3(map) && (ethHost3Prot.intValue() == protA))
				|| (eval_IsUserDefEthHost4(map) && (ethHost4Prot.intValue() == protA))
				|| (eval_IsUserDefEthAux2(map) && (ethAux2Prot.intValue() == protA))
				|| (eval_IsUserDefHost1(map) && (serHostProt.intValue() == protA)) || (eval_IsUserDefHost2(map) && (serHost2Prot.intValue() == protA))
				|| (eval_IsUserDefAux1(map) && (serAuxProt.intValue() == protA)) || (eval_IsUserDefAux2(map) && (serAux2Prot.intValue() == protA))
				|| ((eval_IsUserDefEthHost(map) && (ethHostProt.intValue() == protB))
						|| (eval_IsUserDefEthHost2(map) && (ethHost2Prot.intValue() == protB))
						|| (eval_IsUserDefEthHost3(map) && (ethHost3Prot.intValue() == protB))
						|| (eval_IsUserDefEthHost4(map) && (ethHost4Prot.intValue() == protB))
						|| (eval_IsUserDefEthAux2(map) && (ethAux2Prot.intValue() == protB))
						|| (eval_IsUserDefHost1(map) && (serHostProt.intValue() == protB)) || (eval_IsUserDefHost2(map) && (serHost2Prot.intValue() == protB))
						|| (eval_IsUserDefAux1(map) && (serAuxProt.intValue() == protB)) || (eval_IsUserDefAux2(map) && (serAux2Prot.intValue() == protB)))))

		{
			active = true;
		}

		return active;
	}

	public boolean eval_IsCMCVolActive(Map<String, Object> map) {
		boolean active = false;
		int protA = 28;
		int protB = 55;

		Integer ethHostProt = (Integer) map.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer ethHost2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer ethHost3Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer ethHost4Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer ethAux2Prot = (Integer) map.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
		Integer serHostProt = (Integer) map.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer serHost2Prot = (Integer) map.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer serAuxProt = (Integer) map.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer serAux2Prot = (Integer) map.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		// Either protocol number, 28 or 55, on any of the nine channels is enough. The
		// eval_IsUserDef checks may run twice per channel.
		if (((eval_IsUserDefEthHost(map) && (ethHostProt.intValue() == protA))
				|| (eval_IsUserDefEthHost2(map) && (ethHost2Prot.intValue() == protA))
				|| (eval_IsUserDefEthHost3(map) && (ethHost3Prot.intValue() == protA))
				|| (eval_IsUserDefEthHost4(map) && (ethHost4Prot.intValue() == protA))
				|| (eval_IsUserDefEthAux2(map) && (ethAux2Prot.intValue() == protA))
				|| (eval_IsUserDefHost1(map) && (serHostProt.intValue() == protA)) || (eval_IsUserDefHost2(map) && (serHost2Prot.intValue() == protA))
				|| (eval_IsUserDefAux1(map) && (serAuxProt.intValue() == protA)) || (eval_IsUserDefAux2(map) && (serAux2Prot.intValue() == protA))
				|| ((eval_IsUserDefEthHost(map) && (ethHostProt.intValue() == protB))
						|| (eval_IsUserDefEthHost2(map) && (ethHost2Prot.intValue() == protB))
						|| (eval_IsUserDefEthHost3(map) && (ethHost3Prot.intValue() == protB))
						|| (eval_IsUserDefEthHost4(map) && (ethHost4Prot.intValue() == protB))
						|| (eval_IsUserDefEthAux2(map) && (ethAux2Prot.intValue() == protB))
						|| (eval_IsUserDefHost1(map) && (serHostProt.intValue() == protB)) || (eval_IsUserDefHost2(map) && (serHost2Prot.intValue() == protB))
						|| (eval_IsUserDefAux1(map) && (serAuxProt.intValue() == protB)) || (eval_IsUserDefAux2(map) && (serAux2Prot.intValue() == protB)))))

		{
			active = true;
		}

		return active;
	}

	public boolean eval_IsExtData1Active(Map<String, Object> map) {
		boolean active = false;

		// Any non-zero source counts as active. The value must be a non-null Short.
		if ((((Short) map.get("GeneralCfg.ExternalDataInput.ExtDataInputSrc1")).intValue() != 0)) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsRebootNoReadEnabled(Map<String, Object> map) {
		return (Boolean) map.get("GeneralCfgObjAdminBase.EvalConditions.EVRebootOnNoreadEnable");
	}

	public boolean eval_IsRFIDPosTolDynamic(Map<String, Object> map) {
		Short posTolType = (Short) map.get("GeneralCfg.RFIDInterface.RFIDPosToleranceType");
		Boolean rfi641Enabled = (Boolean) map.get("GeneralCfg.RFIDInterface.RFIDRfi641Enabled");
		int dynamic = 0;

		// Type 0 counts as dynamic and 1 as fixed; any other value makes both checks false. The
		// type is unboxed before the enabled flag, so it must always be present.
		if (posTolType.intValue() == 0) {
			dynamic = 1;
		}

		// eval_IsRFTrackModeConveyor is called only when RFID is enabled and the type is dynamic.
		return (rfi641Enabled && dynamic != 0 && eval_IsRFTrackModeConveyor(map));
	}

	public boolean eval_IsRFIDPosTolFixed(Map<String, Object> map) {
		Boolean rfi641Enabled = (Boolean) map.get("GeneralCfg.RFIDInterface.RFIDRfi641Enabled");
		Short posTolType = (Short) map.get("GeneralCfg.RFIDInterface.RFIDPosToleranceType");
		int fixed = 0;

		if (posTolType.intValue() == 1) {
			fixed = 1;
		}

		// eval_IsRFTrackModeConveyor is called only when RFID is enabled and the type is fixed.
		return (rfi641Enabled && fixed != 0 && eval_IsRFTrackModeConveyor(map));
	}

	public boolean eval_IsRFIDEnabled(Map<String, Object> map) {
		return (Boolean) map.get("GeneralCfg.RFIDInterface.RFIDRfi641Enabled");
	}

	public boolean eval_IsRFIDRFI641Reader(Map<String, Object> map) {
		boolean active = false;

		// reader type 0 is the RFI641 reader
		if ((true == eval_IsRFIDEnabled(map)) && (0 == ((Short) map.get("GeneralCfg.RFIDInterface.RFIDReaderType")).intValue())) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsRFIDCloningButtonActive(Map<String, Object> map) {
		// Cloning is offered only for the RFI641 reader while the lock is off, as defined by
		// eval_IsLFTUnlock.
		return (eval_IsRFIDRFI641Reader(map) && eval_IsLFTUnlock(map));
	}

	public boolean eval_IsRFIDManyTags(Map<String, Object> map) {
		Boolean rfi641Enabled = (Boolean) map.get("GeneralCfg.RFIDInterface.RFIDRfi641Enabled");
		Long tagAmount = (Long) map.get("GeneralCfg.RFIDInterface.RFIDTagAmount");
		boolean active = false;
		int rfidiMaxTag = 10;

		// The tag amount is stored as a Long but compared through intValue(), which keeps only the
		// low 32 bits. For example, 10 gives false and 11 gives true, but 4294967296 truncates to
		// 0 and gives false. The Long is unboxed only when RFID is enabled.
		if ((true == rfi641Enabled.booleanValue()) && (rfidiMaxTag < tagAmount.intValue())) {
			active = true;
		}

		return active;
	}

	public boolean eval_IsRFTrackModeConveyorWithFewTags(Map<String, Object> map) {
		// This is also true when RFID is disabled, because eval_IsRFIDManyTags then returns false.
		return (!eval_IsRFIDManyTags(map) && eval_IsRFTrackModeConveyor(map));
	}

	public boolean eval_IsUHFGen2Active(Map<String, Object> map) {
		return (Boolean) map.get("GeneralCfg.DecodingRFID.UHFGen2Active");
	}

	public boolean eval_IsIataDecodeActive(Map<String, Object> map) {
		return (Boolean) map.get("GeneralCfg.DecodingRFID.UHFGen2IATA");
	}

	public boolean eval_IsNotIataDecoding(Map<String, Object> map) {
		return !eval_IsIataDecodeActive(map);
	}

	public boolean eval_IsNot6BitDecoding(Map<String, Object> map) {
		// The result is inverted, so a missing key throws a NullPointerException rather than
		// counting as true.
		return !((Boolean) map.get("GeneralCfg.DecodingRFID.UHFGen2ISO1736x"));
	}

	public boolean eval_IsIataDecodeAndRFI641(Map<String, Object> map) {
		return (eval_IsIataDecodeActive(map) && eval_IsRFIDRFI641Reader(map));
	}

	public boolean eval_IsIataJFDActive(Map<String, Object> map) {
		Boolean iataEnabled = (Boolean) map.get("GeneralCfg.DecodingRFID.UHFGen2IATA");
		Boolean uhfActive = (Boolean) map.get("GeneralCfg.DecodingRFID.UHFGen2Active");
		Boolean jfdEnabled = (Boolean) map.get("GeneralCfg.DecodingRFID.UHFGen2IataJFD");

		// The flags are unboxed left to right, and evaluation stops at the first false one, so
		// later keys may be null only in that case.
		return (iataEnabled && uhfActive && jfdEnabled);
	}

	public boolean eval_IsRFReflFiltEnabled(Map<String, Object> map) {
		Boolean reflectFiltEnabled = (Boolean) map.get("GeneralCfg.RFIDInterface.RFIDReflectFiltEnabled");
		Boolean rfi641Enabled = (Boolean) map.get("GeneralCfg.RFIDInterface.RFIDRfi641Enabled");

		// reflectFiltEnabled is unboxed first and must always be non-null. The RFID flag is read
		// only when filtering is enabled.
		return (reflectFiltEnabled && rfi641Enabled);
	}

/**
 * Evaluates device configuration conditions from a map of parameter values keyed by dotted names.
 * The class holds no state, so each result depends only on the map passed in. Every key read must
 * be present with the boxed type the code casts to: Boolean, Short or Integer. A missing key
 * unboxes null and throws NullPointerException, and a value of another type throws
 * ClassCastException.
 */

    /**
     * Optional function for final evaluation if RFI Early Release mode is activated.
     *
     * @param paramMap the parameter map
     * @return true, if RFI Early Releasemode is activated.
     */
    public boolean eval_IsRFEarlyRelease(Map<String, Object> paramMap) {
        // Both flags are unboxed in the return. A null value here throws instead of yielding
        // false.
        final Boolean trigEarlyRelease = (Boolean) paramMap.get("GeneralCfg.RFIDInterface.RFIDTrigEarlyRelease");
        final Boolean rfi641Enabled = (Boolean) paramMap.get("GeneralCfg.RFIDInterface.RFIDRfi641Enabled");

        // && short-circuits, so eval_IsRFTrackModeConveyor runs only when both flags are true.
        return (trigEarlyRelease && rfi641Enabled && this.eval_IsRFTrackModeConveyor(paramMap));
    }

    /**
     * Optional function for final evaluation if Hybrid Tracking mode is activated, meaning Iata and UHF are activated
     * and tracking is active in conveyor mode
     *
     * @param paramMap the parameter map
     * @return true, if Hybrid Tracking mode is activated.
     */
    public boolean eval_IsHybridTrackingAvailable(Map<String, Object> paramMap) {
        final Boolean iataEnabled = (Boolean) paramMap.get("GeneralCfg.DecodingRFID.UHFGen2IATA");
        final Boolean uhfGen2Active = (Boolean) paramMap.get("GeneralCfg.DecodingRFID.UHFGen2Active");
        // Unboxed by the != comparison below, so a null tracking mode throws.
        final Short trackingModeEnabled = (Short) paramMap.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        // This is computed before the two flags are tested. eval_IsRFTrackModeConveyor therefore
        // runs whenever the tracking mode is non-zero, even if IATA or UHF is off.
        boolean trackingModeActive = (trackingModeEnabled != 0) && (this.eval_IsRFTrackModeConveyor(paramMap));

        return (iataEnabled && uhfGen2Active && trackingModeActive);
    }

    /**
     * Optional function for final evaluation if code post processing script is enabled
     *
     * @param paramMap the parameter map
     * @return true, if script is enabled.
     */
    public boolean eval_IsCodePostProcScriptEnabled(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfgApp.CodePostProcessing.EnableScriptCodePostProc");
    }

    /**
     * Optional function for final evaluation if the SoftProfile application is available
     *
     * @param paramMap the parameter map
     * @return true, if SoftProfile application is available.
     */
    public boolean eval_IsApplicationAvailable(Map<String, Object> paramMap) {
        boolean applicationAvailable = true;

        // Only a name that is exactly empty counts as unavailable. A name made of blanks counts as
        // available, and a null value throws.
        if (((Comparable) paramMap.get("Diag.FirmwareInformation.ApplicationName")).toString().equals("")) {
            applicationAvailable = false;
        }

        return applicationAvailable;
    }

    /**
     * Optional function for final evaluation if the SoftProfile application is available, but no active script
     *
     * @param paramMap the parameter map
     * @return true, if SoftProfile application is available, but no active script
     */
    public boolean eval_IsApplication1Available(Map<String, Object> paramMap) {
        boolean applicationAvailable = true;
        final Comparable appName = (Comparable) paramMap.get("Diag.FirmwareInformation.ApplicationName");
        final Boolean activeScriptEnabled = (Boolean) paramMap.get("GeneralCfg.Script.EnableActiveScript");

        // An enabled active script makes the result false even when an application name is set.
        if (appName.toString().equals("") || activeScriptEnabled) {
            applicationAvailable = false;
        }

        return applicationAvailable;
    }


    /**
     * Optional function for final evaluation if the SoftProfile application is not available (no  active script)
     *
     * @param paramMap the parameter map
     * @return true, if SoftProfile application is not available or there is an active script
     */
    public boolean eval_IsApplication1NotAvailable(Map<String, Object> paramMap) {
        // This is the exact negation, so it is also true when the active script is enabled.
        return (false == eval_IsApplication1Available(paramMap));
    }

    /**
     * Optional function for final evaluation if email is enabled
     *
     * @param paramMap the parameter map
     * @return true, if email is enabled
     */
    public boolean eval_IsEmailEnable(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfg.EmailConfig.EmailEnable");
    }

    /**
     * Optional function for final evaluation if active script is enabled
     *
     * @param paramMap the parameter map
     * @return true, if active script is enabled
     */
    public boolean eval_IsActiveScriptEnabled(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfg.Script.EnableActiveScript");
    }

    /**
     * Optional function for final evaluation if the image naming is enabled
     *
     * @param paramMap the parameter map
     * @return true, if image naming is enabled
     */
    public boolean eval_IsImageNamingEnabled(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfgApp.ImageRequest.IAEnableName");
    }

    /**
     * Optional function for final evaluation if the code verification is enabled
     *
     * @param paramMap the parameter map
     * @return true, if the code verification is enabled
     */
    public boolean eval_IsCVEnabled(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfgApp.CodeVerification.CVEnable");
    }

    /**
     * Function for evaluating if the XML-Diagnostic protocol is selected on one of the
     * serial or ethernet interfaces, or the SVP is active
     *
     * @param paramMap the parameter map
     * @return true, if the XML-Diagnostic protocol is used
     */
    public boolean eval_IsXMLDiagProtocol(Map<String, Object> paramMap) {
        // The Comparable cast only checks the reference type. Each value is cast to Short where it
        // is compared, so it must actually be a Short. Those casts sit inside the || chain, so a
        // value is only cast if every earlier term was false.
        final Comparable serHostProtocol = (Comparable) paramMap.get("GeneralCfgSerialBase.SerialBase.SerHostProtocol");
        final Comparable serHost2Protocol = (Comparable) paramMap.get("GeneralCfg.Serial.SerHost2Protocol");
        final Comparable serAuxProtocol = (Comparable) paramMap.get("GeneralCfgSerialBase.SerialBase.SerAuxProtocol");
        final Comparable serAux2Protocol = (Comparable) paramMap.get("GeneralCfg.Serial.SerAux2Protocol");
        final Comparable etherHostProtocol = (Comparable) paramMap.get("GeneralCfgEthernetBase.EthernetBase.EtherHostProtocol");
        final Comparable etherHostFTPProtocol = (Comparable) paramMap.get("GeneralCfgEthernetBase.EthernetBase.EtherHostFTPProtocol");
        final Comparable etherHost2Protocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherHost2Protocol");
        final Comparable etherHost2FTPProtocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherHost2FTPProtocol");
        final Comparable etherHost3Protocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherHost3Protocol");
        final Comparable etherHost3FTPProtocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherHost3FTPProtocol");
        final Comparable etherHost4Protocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherHost4Protocol");
        final Comparable etherHost4FTPProtocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherHost4FTPProtocol");
        final Comparable etherAux2Protocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherAux2Protocol");
        final Comparable etherAux2FTPProtocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        boolean result = false;

        // The matching value differs by interface kind: 6 on serial host ports and 9 on serial aux
        // ports. On Ethernet it is 6 or 7 for the plain protocol and 4 or 5 for the FTP protocol.
        // Keep each number paired with its own parameter. For each Ethernet interface, the FTP
        // state picks which of its two protocol parameters is tested.
        if (((Short) serHostProtocol).intValue() == 6 || ((Short) serHost2Protocol).intValue() == 6 ||
                ((Short) serAuxProtocol).intValue() == 9 || ((Short) serAux2Protocol).intValue() == 9 ||
                (eval_IsNotEthHostFTP(paramMap) && ((Short) etherHostProtocol).intValue() == 6) ||
                (eval_IsEthHostFTP(paramMap) && ((Short) etherHostFTPProtocol).intValue() == 4) ||
                (eval_IsNotEthHost2FTP(paramMap) && ((Short) etherHost2Protocol).intValue() == 6) ||
                (eval_IsEthHost2FTP(paramMap) && ((Short) etherHost2FTPProtocol).intValue() == 4) ||
                (eval_IsNotEthHost3FTP(paramMap) && ((Short) etherHost3Protocol).intValue() == 6) ||
                (eval_IsEthHost3FTP(paramMap) && ((Short) etherHost3FTPProtocol).intValue() == 4) ||
                (eval_IsNotEthHost4FTP(paramMap) && ((Short) etherHost4Protocol).intValue() == 6) ||
                (eval_IsEthHost4FTP(paramMap) && ((Short) etherHost4FTPProtocol).intValue() == 4) ||
                (eval_IsNotEthAux2FTP(paramMap) && ((Short) etherAux2Protocol).intValue() == 7) ||
                (eval_IsEthAux2FTP(paramMap) && ((Short) etherAux2FTPProtocol).intValue() == 5) ||
                eval_IsEthSVPActive(paramMap)) {
            result = true;
        }

        return result;
    }

    /**
     * Optional function for final evaluation if one of the IpCam protocol is needed
     *
     * @param paramMap the parameter map
     * @return true, if one of the external IP camera protocols is used
     */
    public boolean eval_IsExtIPCam1or2Protocol(Map<String, Object> paramMap) {

        return eval_IsExtIPCam1Protocol(paramMap) || eval_IsExtIPCam2Protocol(paramMap);
    }

    /**
     * Optional function for final evaluation if the first external IP camera protocol is needed
     *
     * @param paramMap the parameter map
     * @return true, if Ethernet Aux2 uses FTP with protocol 11
     */
    public boolean eval_IsExtIPCam1Protocol(Map<String, Object> paramMap) {
        // This value is only cast when Aux2 is in FTP mode. In other modes the parameter may hold
        // any type without failing.
        final Comparable etherAux2FTPProtocol = (Comparable) paramMap.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");

        return (eval_IsEthAux2FTP(paramMap) && ((Short) etherAux2FTPProtocol).intValue() == 11);
    }

    /**
     * Optional function for final evaluation if the custom protocol for the second external IP camera is needed
     *
     * @param paramMap the parameter map
     * @return true, if a user defined ethernet interface uses custom protocol 52
     */
    public boolean eval_IsExtIPCam2Protocol(Map<String, Object> paramMap) {
        boolean isAvailable = false;
        // This is a primitive int, so each Integer comparison below unboxes and compares by value.
        // A null interface value throws, but only when that interface is user defined.
        final int customProtNb = 52;
        final Integer etherHostCustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
        final Integer etherHost2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
        final Integer etherHost3CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
        final Integer etherHost4CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
        final Integer etherAux2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

        // Only the five Ethernet interfaces are checked here. Serial custom protocol numbers do
        // not count for camera 2.
        if ((eval_IsUserDefEthHost(paramMap) && (etherHostCustomProtNb == customProtNb)) ||
                (eval_IsUserDefEthHost2(paramMap) && (etherHost2CustomProtNb == customProtNb)) ||
                (eval_IsUserDefEthHost3(paramMap) && (etherHost3CustomProtNb == customProtNb)) ||
                (eval_IsUserDefEthHost4(paramMap) && (etherHost4CustomProtNb == customProtNb)) ||
                (eval_IsUserDefEthAux2(paramMap) && (etherAux2CustomProtNb == customProtNb))) {
            isAvailable = true;
        }

        return isAvailable;
    }

    /**
     * Optional function for final evaluation if the trigger mode for CamImage is dependent on the Trigger Signal
     *
     * @param paramMap the parameter map
     * @return true, if trigger mode for CamImage is dependent on the trigSignal
     */
    public boolean eval_IsExtIPCamTrigModeAuxTrigger(Map<String, Object> paramMap) {
        final Comparable trigMode  = (Comparable) paramMap.get("GeneralCfg.XMLDiagConfig.XMLDiagExtCamTriggerMode");
        boolean isAuxTrigModeActive = false;

        // Trigger mode 0 gives true here and 1 gives true in eval_IsExtIPCamTrigModePolygon. Any
        // other value makes both false.
        if (((Short) trigMode).intValue() == 0) {
            isAuxTrigModeActive = true;
        }

        return isAuxTrigModeActive;
    }

    /**
     * Optional function for final evaluation if the trigger mode for CamImage is the polygon
     *
     * @param paramMap the parameter map
     * @return true, if trigger mode for CamImage = polygon
     */
    public boolean eval_IsExtIPCamTrigModePolygon(Map<String, Object> paramMap) {
        final Comparable trigMode  = (Comparable) paramMap.get("GeneralCfg.XMLDiagConfig.XMLDiagExtCamTriggerMode");
        boolean isPolygonModeActive = false;

        if (((Short) trigMode).intValue() == 1) {
            isPolygonModeActive = true;
        }

        return isPolygonModeActive;
    }

    /**
     * Optional function for final evaluation if the XMLDiag HB is active
     *
     * @param paramMap the parameter map
     * @return true, if XMLDiag HB enabled
     */
    public boolean eval_IsHBXMLDiagActive(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfg.XMLDiagConfig.XMLDiagEnableHeartbeat");
    }

    /**
     * Optional function for final evaluation if the XMLDiag system state is active
     *
     * @param paramMap the parameter map
     * @return true, if XMLDiag system state enabled
     */
    public boolean eval_IsXMLDiagSystemStateActive(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfg.XMLDiagConfig.XMLDiagEnableSystemState");
    }

    /**
     * Function for evaluation if the XMLDiag is set to custom
     *
     * @param paramMap the parameter map
     * @return true, if XMLDiag is set to custom
     */
    public boolean eval_IsXMLHostMsgCustom(Map<String, Object> paramMap) {
        final Comparable msgSource = (Comparable) paramMap.get("GeneralCfg.XMLDiagConfig.XmlHostMsgSource");
        boolean isMsgSourceCustom = false;

        // Only message source 3 counts as custom.
        if (((Short) msgSource).intValue() == 3) {
            isMsgSourceCustom = true;
        }

        return isMsgSourceCustom;
    }

    /**
     * Optional function for final evaluation if the XMLDiag unassigned handling is active
     *
     * @param paramMap the parameter map
     * @return true, if XMLDiag unassigned handling enabled
     */
    public boolean eval_IsXMLUnassignedHandlingActive(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfg.XMLDiagConfig.XMLDiagEnableUnassignedHandling");
    }

    /**
     * Function for evaluating if a PrimeVision protocol is needed
     *
     * @param paramMap the parameter map
     * @return true, if WhichPrimeVisionProtocol is used
     */
    public boolean eval_IsPrimeVisionProtocol(Map<String, Object> paramMap) {
        // Either arrangement suffices. AAE is evaluated first, and DHL is only evaluated when no
        // interface uses AAE.
        boolean result = (eval_IsPrimeVisionAAEProtocol(paramMap) || (eval_IsPrimeVisionDHLProtocol(paramMap)));
        return result;
    }

    /**
     * Function for evaluating if the PrimeVision DHL protocol (custom protocol 6) is needed
     *
     * @param paramMap the parameter map
     * @return true, if the corresponding protocol is used
     */
    public boolean eval_IsPrimeVisionDHLProtocol(Map<String, Object> paramMap) {
        boolean result = false;
        final Integer etherHostCustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
        final Integer etherHost2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
        final Integer etherHost3CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
        final Integer etherHost4CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
        final Integer etherAux2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
        final Integer serHostCustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
        final Integer serHost2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
        final Integer serAuxCustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
        final Integer serAux2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");
        // Kept as a primitive int, so == compares values after unboxing. This holds for all nine
        // interface comparisons below.
        final int primeVisionDHLProtArrangement = 6;

        // Each interface counts only while it is user defined. A custom number left in a non user
        // defined interface is ignored.
        if ((eval_IsUserDefEthHost(paramMap) && (etherHostCustomProtNb == primeVisionDHLProtArrangement)) ||
                (eval_IsUserDefEthHost2(paramMap) && (etherHost2CustomProtNb == primeVisionDHLProtArrangement)) ||
                (eval_IsUserDefEthHost3(paramMap) && (etherHost3CustomProtNb == primeVisionDHLProtArrangement)) ||
                (eval_IsUserDefEthHost4(paramMap) && (etherHost4CustomProtNb == primeVisionDHLProtArrangement)) ||
                (eval_IsUserDefEthAux2(paramMap) && (etherAux2CustomProtNb == primeVisionDHLProtArrangement)) ||
                (eval_IsUserDefHost1(paramMap) && (serHostCustomProtNb == primeVisionDHLProtArrangement)) ||
                (eval_IsUserDefHost2(paramMap) && (serHost2CustomProtNb == primeVisionDHLProtArrangement)) ||
                (eval_IsUserDefAux1(paramMap) && (serAuxCustomProtNb == primeVisionDHLProtArrangement)) ||
                (eval_IsUserDefAux2(paramMap) && (serAux2CustomProtNb == primeVisionDHLProtArrangement))) {
            result = true;
        }

        return result;
    }

    /**
     * Function for evaluating if the PrimeVision AAE protocol (custom protocol 13) is needed
     *
     * @param paramMap the parameter map
     * @return true, if the corresponding protocol is used
     */
    public boolean eval_IsPrimeVisionAAEProtocol(Map<String, Object> paramMap) {
        boolean result = false;
        final Integer etherHostCustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
        final Integer etherHost2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
        final Integer etherHost3CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
        final Integer etherHost4CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
        final Integer etherAux2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
        final Integer serHostCustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
        final Integer serHost2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
        final Integer serAuxCustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
        final Integer serAux2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");
        // Same interface list as the DHL check, matched against arrangement 13.
        final int primeVisionAAEProtArrangement = 13;

        if ((eval_IsUserDefEthHost(paramMap) && (etherHostCustomProtNb == primeVisionAAEProtArrangement)) ||
                (eval_IsUserDefEthHost2(paramMap) && (etherHost2CustomProtNb == primeVisionAAEProtArrangement)) ||
                (eval_IsUserDefEthHost3(paramMap) && (etherHost3CustomProtNb == primeVisionAAEProtArrangement)) ||
                (eval_IsUserDefEthHost4(paramMap) && (etherHost4CustomProtNb == primeVisionAAEProtArrangement)) ||
                (eval_IsUserDefEthAux2(paramMap) && (etherAux2CustomProtNb == primeVisionAAEProtArrangement)) ||
                (eval_IsUserDefHost1(paramMap) && (serHostCustomProtNb == primeVisionAAEProtArrangement)) ||
                (eval_IsUserDefHost2(paramMap) && (serHost2CustomProtNb == primeVisionAAEProtArrangement)) ||
                (eval_IsUserDefAux1(paramMap) && (serAuxCustomProtNb == primeVisionAAEProtArrangement)) ||
                (eval_IsUserDefAux2(paramMap) && (serAux2CustomProtNb == primeVisionAAEProtArrangement))) {
            result = true;
        }

        return result;
    }

    /**
     * Function for evaluating if a VS-Index protocol is activated
     *
     * @param paramMap the parameter map
     * @return true, if the corresponding protocol is used
     */
    public boolean eval_IsVSIndexProtocolActive(Map<String, Object> paramMap) {
    	
		boolean result = false;
		final Integer etherHostCustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
        final Integer etherHost2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
        final Integer etherHost3CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
        final Integer etherAux2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
        final Integer serHostCustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
        final Integer serHost2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
        final Integer serAuxCustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
        final Integer serAux2CustomProtNb = (Integer) paramMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");
        // Checked on Ethernet Host, Host2, Host3 and Aux2 and the four serial interfaces. No
        // Ethernet Host4 value is read.
        final int vsIndexProtArrangement = 30;

        if ((eval_IsUserDefEthHost(paramMap) && (etherHostCustomProtNb == vsIndexProtArrangement)) ||
                (eval_IsUserDefEthHost2(paramMap) && (etherHost2CustomProtNb == vsIndexProtArrangement)) ||
                (eval_IsUserDefEthHost3(paramMap) && (etherHost3CustomProtNb == vsIndexProtArrangement)) ||
                (eval_IsUserDefEthAux2(paramMap) && (etherAux2CustomProtNb == vsIndexProtArrangement)) ||
                (eval_IsUserDefHost1(paramMap) && (serHostCustomProtNb == vsIndexProtArrangement)) ||
                (eval_IsUserDefHost2(paramMap) && (serHost2CustomProtNb == vsIndexProtArrangement)) ||
                (eval_IsUserDefAux1(paramMap) && (serAuxCustomProtNb == vsIndexProtArrangement)) ||
                (eval_IsUserDefAux2(paramMap) && (serAux2CustomProtNb == vsIndexProtArrangement))) {
            result = true;
        }

        return result;
    }
    
    /**
     * Function for checking whether the Fwd/Bwd Mode is activated or not.
     *
     * @param paramMap the parameter map
     * @return true, if function is activated
     */
    public boolean eval_IsFwdBwdModeActive(Map<String, Object> paramMap) {
        return (Boolean) paramMap.get("GeneralCfgApp.FwdBwdModeConfig.EnableFwdBwdMode");
    }

    /**
     * Function for checking whether the Bwd Trigger Dialog shall be shown.
     * When the Start condition is defined to CAN Trigger (Case 7 or 8) and the Fwd/Bwd Mode is activated.
     *
     * @param paramMap the parameter map
     * @return true, if the Bwd Trigger Dialog shall be shown
     */
    public boolean eval_IsBwdTrigReceivedFromCAN(Map<String, Object> paramMap) {
        final Comparable startCondition = (Comparable) paramMap.get("GeneralCfgApp.TriggerControl.BwdTrigStartCondition");
        boolean result = false;

        // Only start conditions 7 and 8 qualify, and even then the result follows the Fwd/Bwd mode
        // flag. The range 6 to 10 is excluded in eval_IsBwdTrigStopRelevant. So this method and
        // that one are never both true.
        if (((Short) startCondition).intValue() == 7 || ((Short) startCondition).intValue() == 8) {
            result = eval_IsFwdBwdModeActive(paramMap);
        }

        return result;
    }

    /**
     * Function for checking whether the stop condition of the backward trigger is relevant.
     * This function returns true when the start condition is none of the values 6 to 10
     * and when Fwd/Bwd Mode has been activated (returns false otherwise).
     *
     * @param paramMap the parameter map
     * @return true, if the stop condition of the backward trigger is relevant
     */
    public boolean eval_IsBwdTrigStopRelevant(Map<String, Object> paramMap) {
        final Comparable startCondition = (Comparable) paramMap.get("GeneralCfgApp.TriggerControl.BwdTrigStartCondition");
        boolean result = false;

        // Any start condition outside 6 to 10 qualifies, including negative or large values. The
        // stop condition is then relevant only if Fwd/Bwd mode is on.
        if (((Short) startCondition).intValue() != 6 && ((Short) startCondition).intValue() != 7 && ((Short) startCondition).intValue() != 8 &&
                ((Short) startCondition).intValue() != 9 && ((Short) startCondition).intValue() != 10) {
            result = eval_IsFwdBwdModeActive(paramMap);
        }

        return result;
    }

    /**
     * Function will be used to check whether the backward trigger stop condition is set to "Timer with TrigSignal".
     * This function returns true when the stop condition selected is "Timer with TrigSignal", the Fwd/Bwd Mode has been checked and the TrigControl is set to stand alone.
     *
     * @param paramMap the parameter map
     * @return true, if the stop condition is set to "Timer with TrigSignal"
     */
    public boolean eval_IsBwdTrigStopByTimerWithTime(Map<String, Object> paramMap) {
        final Comparable stopCondition1 = (Comparable) paramMap.get("GeneralCfgApp.TriggerControl.BwdTrigStopCondition1");
        final Comparable stopCondition2 = (Comparable) paramMap.get("GeneralCfgApp.TriggerControl.BwdTrigStopCondition2");
        final Comparable stopCondition3 = (Comparable) paramMap.get("GeneralCfgApp.TriggerControl.BwdTrigStopCondition3");

        boolean result = false;

        // The stop conditions were read above, but they are cast only when this holds. Values of
        // another type then fail only when the stop is relevant.
        if (eval_IsBwdTrigStopRelevant(paramMap)) {
            // Value 8 in any of the three stop slots qualifies. The same value is tested in
            // eval_IsBwdTrigStopByTimerWithTrack, and only TrigControl tells the two apart.
            if ((((Short) stopCondition1).intValue() == 8) || (((Short) stopCondition2).intValue() == 8) || (((Short) stopCondition3).intValue()) == 8) {
                // Read only when a stop slot is 8. TrigControl 0 selects this method, and 1
                // selects the Track variant, so at most one of the two is true.
                final Short trigControl = (Short) paramMap.get("GeneralCfgTrigCtrlBase.TrigCtrlBase.TrigControl");
                if (trigControl == 0) {
                    result = eval_IsFwdBwdModeActive(paramMap);
                }
            }
        }

        return result;
    }

    /**
     * Function will be used to check whether the backward trigger stop condition is set to "Timer with Track".
     * This function returns true when the stop condition selected is "Timer with Track", the Fwd/Bwd Mode has been checked and the TrigControl is set to conveyor.
     *
     * @param paramMap the parameter map
     * @return true, if the stop condition is set to "Timer with Track"
     */
    public boolean eval_IsBwdTrigStopByTimerWithTrack(Map<String, Object> paramMap) {
        final Comparable stopCondition1 = (Comparable) paramMap.get("GeneralCfgApp.TriggerControl.BwdTrigStopCondition1");
        final Comparable stopCondition2 = (Comparable) paramMap.get("GeneralCfgApp.TriggerControl.BwdTrigStopCondition2");
        final Comparable stopCondition3 = (Comparable) paramMap.get("GeneralCfgApp.TriggerControl.BwdTrigStopCondition3");

        boolean result = false;

        if (eval_IsBwdTrigStopRelevant(paramMap)) {
            if ((((Short) stopCondition1).intValue() == 8) || (((Short) stopCondition2).intValue() == 8) || (((Short) stopCondition3).intValue()) == 8) {
                final Short trigControl = (Short) paramMap.get("GeneralCfgTrigCtrlBase.TrigCtrlBase.TrigControl");
                // No separate Fwd/Bwd check is needed here, because eval_IsBwdTrigStopRelevant
                // already returned true only with that mode on.
                if (trigControl == 1) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Function for checking whether the Ether23Mode is V23Standard (0).
     *
     * @param paramMap the parameter map
     * @return true, if the mode is V23Standard(0)
     */
    public boolean eval_IsEther23StdMode(Map<String, Object> paramMap) {
        final Comparable ether23Mode = (Comparable) paramMap.get("GeneralCfg.NetXEthernet.Ether23Mode");
        boolean result = false;

        if (((Short) ether23Mode).intValue() == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Function for checking whether the Ether23Mode is Switch (1).
     *
     * @param paramMap the parameter map
     * @return true, if the mode is Switch(1)
     */
    public boolean eval_IsEther23SwitchMode(Map<String, Object> paramMap) {
        // Any Ether23Mode other than 0 counts as switch mode here, not only 1.
        return (false == eval_IsEther23StdMode(paramMap));
    }

    /**
     * Function for checking whether Interface Ethernet 2 is enabled or not.
     *
     * @param paramMap the parameter map
     * @return true, if interface is active
     */
    public boolean eval_IsEther2Enabled(Map<String, Object> paramMap) {
        final Comparable ether23Mode = (Comparable) paramMap.get("GeneralCfg.NetXEthernet.Ether23Mode");
        // Unboxed on this line, before the mode is checked. A null flag throws even in switch
        // mode, where the flag does not affect the result.
        final boolean ether2Enabled = (Boolean) paramMap.get("GeneralCfg.NetXEthernet.Ether2Enabled");
        boolean result = false;

        // In mode 1, Ethernet 2 counts as enabled whatever its own flag says. In mode 0 the flag
        // decides, and any other mode value gives false.
        if ((((Short) ether23Mode).intValue() == 0 && ether2Enabled) || ((Short) ether23Mode).intValue() == 1) {
            result = true;
        }

        return result;
    }

    /**
     * Function for checking whether Ether2 is Enabled && Auto Speed Duplex is selected.
     *
     * @param paramMap the parameter map
     * @return true, if interface speed is set to auto
     */
    public boolean eval_IsEther2SpeedAuto(Map<String, Object> paramMap) {
        // Unboxed to a primitive before the enabled check. A null speed value throws even when the
        // interface is disabled.
        short ether2SpeedDuplex = (Short) paramMap.get("GeneralCfg.NetXEthernet.Ether2IPSpeedDuplex");
        boolean result = false;

        // Speed/duplex value 0 counts as auto. Other values give false.
        if (this.eval_IsEther2Enabled(paramMap) && ether2SpeedDuplex == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Function for checking whether Ether2 update is needed or not (changing any parameter).
     *
     * @param paramMap the parameter map
     * @return true, if an update is needed
     */
    public boolean eval_IsEther2UpdateNeeded(Map<String, Object> paramMap) {
        final Comparable updateNeeded = (Comparable) paramMap.get("GeneralCfg.NetXEthernet.Ether2UpdateNeeded");
        boolean result = true;

        // Any non-zero value means an update is needed, not only 1.
        if (((Short) updateNeeded).intValue() == 0) {
            result = false;
        }

        return result;
    }

    /**
     * Function for checking whether Interface Ethernet 3 is enabled or not.
     *
     * @param paramMap the parameter map
     * @return true, if interface is active
     */
    public boolean eval_IsEther3Enabled(Map<String, Object> paramMap) {
        final Comparable ether23Mode = (Comparable) paramMap.get("GeneralCfg.NetXEthernet.Ether23Mode");
        // Unboxed immediately, so a null flag throws whatever the mode.
        final boolean ether3Enabled = (Boolean) paramMap.get("GeneralCfg.NetXEthernet.Ether3Enabled");
        boolean result = false;

        // Unlike Ethernet 2, Ethernet 3 is only ever enabled in mode 0 with its own flag set. Mode
        // 1 gives false.
        if (((Short) ether23Mode).intValue() == 0 && ether3Enabled) {
            result = true;
        }

        return result;
    }

    /**
     * Function for checking whether Ether3 is Enabled && Auto Speed Duplex is selected.
     *
     * @param paramMap the parameter map
     * @return true, if interface speed is set to auto
     */
    public boolean eval_IsEther3SpeedAuto(Map<String, Object> paramMap) {
        // Unboxed before the enabled check, so a null value throws even for a disabled interface.
        short ether3SpeedDuplex = (Short) paramMap.get("GeneralCfg.NetXEthernet.Ether3IPSpeedDuplex");
        boolean result = false;

        if (this.eval_IsEther3Enabled(paramMap) && ether3SpeedDuplex == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Function for checking whether Ether3 update is needed or not (changing any parameter).
     *
     * @param paramMap the parameter map
     * @return true, if an update is needed
     */
    public boolean eval_IsEther3UpdateNeeded(Map<String, Object> paramMap) {
        final Comparable updateNeeded = (Comparable) paramMap.get("GeneralCfg.NetXEthernet.Ether3UpdateNeeded");
        boolean result = true;

        if (((Short) updateNeeded).intValue() == 0) {
            result = false;
        }

        return result;
    }

    /**
     * Function for checking if PrimeVision Proto AAE is enabled and the code result priorization is activated.
     *
     * @param paramMap the parameter map
     * @return true, if PV AAE is enabled and CodePrioHandling is activated
     */
    public boolean eval_IsPrimeVisionCodePrioHand(Map<String, Object> paramMap) {
        // Unboxed before the protocol check, so a null flag throws even when AAE is not in use.
        final boolean codePrioHandling = (Boolean) paramMap.get("GeneralCfg.PrimeVisionConfig.PVEnableCodePrioHandling");

        // Only the AAE arrangement counts here, not DHL. Together with
        // eval_IsPrimeVisionNotCodePrioHand this splits the AAE case into exactly two outcomes.
        return (this.eval_IsPrimeVisionAAEProtocol(paramMap) && codePrioHandling);
    }

    /**
     * Function for checking if PrimeVision Proto AAE is enabled and the code result priorization is NOT activated.
     *
     * @param paramMap the parameter map
     * @return true, if PV is enabled and CodePrioHandling is not activated
     */
    public boolean eval_IsPrimeVisionNotCodePrioHand(Map<String, Object> paramMap) {
        final boolean codePrioHandling = (Boolean) paramMap.get("GeneralCfg.PrimeVisionConfig.PVEnableCodePrioHandling");

        return (this.eval_IsPrimeVisionAAEProtocol(paramMap) && !codePrioHandling);
    }


    /**
     * Function for checking whether the redundant system is activated.
     *
     * @param paramMap the parameter
     * @return true, if the mode is not Off (0)
     */
    public boolean eval_IsRedundantSystemActive(Map<String, Object> paramMap) {
        final Comparable controllerMode = (Comparable) paramMap.get("GeneralCfg.RedundantController.RedundantControllerMode");
        boolean result = false;

        // Any non-zero mode counts as active. eval_IsPrimaryController requires exactly 1, so a
        // primary controller always implies an active redundant system.
        if (((Short) controllerMode).intValue() != 0) {
            result = true;
        }

        return result;
    }

    /**
     * Function for checking whether the primary controller is activated.
     *
     * @param paramMap the parameter
     * @return true, if the mode is Redundant Primary Controller (1)
     */
    public boolean eval_IsPrimaryController(Map<String, Object> paramMap) {
        final Comparable controllerMode = (Comparable) paramMap.get("GeneralCfg.RedundantController.RedundantControllerMode");
        boolean result = false;

        if (((Short) controllerMode).intValue() == 1) {
            result = true;
        }

        return result;
    }


/**
 * Stateless set of checks that all read one configuration map keyed by dotted parameter names.
 * Each cast fixes the value type a key must hold: a value of another type throws
 * ClassCastException. A missing key gives null, which throws NullPointerException as soon as it is
 * unboxed.
 */

  public boolean eval_IsPrimaryControllerAndRedEncoder(final Map<String, Object> infoMap) {
    // The encoder check runs only when the primary controller check is true.
    return eval_IsPrimaryController(infoMap) && eval_IsRedEncActive(infoMap);
  }

  public boolean eval_IsRedundantLinkEthernet(final Map<String, Object> infoMap) {
    final Short redundantLinkType = (Short) infoMap
        .get("GeneralCfg.RedundantController.RedundantControllerLink");
    final Short objectTrigSource = (Short) infoMap
        .get("GeneralCfgTrigCtrlBase.TrigCtrlBase.ObjTrigSource");

    // Link type 1 and object trigger source 0 are both required, as well as an active redundant
    // system. The link type is unboxed first. When it is not 1, the other value is never unboxed.
    return redundantLinkType.shortValue() == 1
        && eval_IsRedundantSystemActive(infoMap)
        && objectTrigSource.shortValue() == 0;
  }

  public boolean eval_IsRedundantPrimaryLinkEthernet(final Map<String, Object> infoMap) {
    final Short redundantLinkType = (Short) infoMap
        .get("GeneralCfg.RedundantController.RedundantControllerLink");

    final Short objectTrigSource = (Short) infoMap
        .get("GeneralCfgTrigCtrlBase.TrigCtrlBase.ObjTrigSource");
    // Same link and trigger source test as eval_IsRedundantLinkEthernet, but it requires the
    // primary controller instead of an active redundant system.
    return redundantLinkType.shortValue() == 1
        && eval_IsPrimaryController(infoMap)
        && objectTrigSource.shortValue() == 0;
  }

  public boolean eval_IsRedundantAndSideBySideActive(final Map<String, Object> infoMap) {
    final Short redundantMode = (Short) infoMap
        .get("GeneralCfg.RedundantController.RedundantControllerMode");

    final Short objectTrigSource = (Short) infoMap
        .get("GeneralCfgTrigCtrlBase.TrigCtrlBase.ObjTrigSource");
    // Any non-zero redundant mode counts. With the method below, this splits the non-zero modes by
    // whether the object trigger source is 1.
    return redundantMode.shortValue() != 0
        && objectTrigSource.shortValue() == 1;
  }

  public boolean eval_IsRedundatActAndSideBySideInactive(final Map<String, Object> infoMap) {
    final Short redundantMode = (Short) infoMap
        .get("GeneralCfg.RedundantController.RedundantControllerMode");
    final Short objectTrigSource = (Short) infoMap
        .get("GeneralCfgTrigCtrlBase.TrigCtrlBase.ObjTrigSource");
    // The complement of eval_IsRedundantAndSideBySideActive among the non-zero redundant modes:
    // any trigger source other than 1.
    return redundantMode.shortValue() != 0
        && objectTrigSource.shortValue() != 1;
  }

  public boolean eval_IsVIAlisActive(final Map<String, Object> infoMap) {

    boolean isActive = false;
    // custom protocol number looked for on the user defined interfaces
    int portNum = 29;
    Integer portNumEthHost = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
    Integer portNumEthHost2 = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
    Integer portNumEthAux2 = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
    Integer portNumEthHost3 = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
    Integer portNumEthHost4 = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");

    Integer portNumHost = (Integer) infoMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
    Integer portNumHost2 = (Integer) infoMap
        .get("GeneralCfg.Serial.SerHost2CustomProtNb");
    Integer portNumAux = (Integer) infoMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
    Integer portNumAux2 = (Integer) infoMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");
    Integer portNumProfibus = (Integer) infoMap
        .get("GeneralCfg.Profibus.ProfibusCustomProtNb");

    // && binds tighter than ||, so each pair reads "interface is user defined and its custom
    // protocol number is 29". A null number is only unboxed when its interface check is true, so a
    // missing key on an unused interface does not throw. A value of the wrong type still throws at
    // the cast above.
    if (eval_IsUserDefEthHost(infoMap) && portNumEthHost.intValue() == portNum
        || eval_IsUserDefEthHost2(infoMap)
        && portNumEthHost2.intValue() == portNum
        || eval_IsUserDefEthAux2(infoMap)
        && portNumEthAux2.intValue() == portNum
        || eval_IsUserDefEthHost3(infoMap)
        && portNumEthHost3.intValue() == portNum
        || eval_IsUserDefEthHost4(infoMap)
        && portNumEthHost4.intValue() == portNum
        || eval_IsUserDefHost1(infoMap)
        && portNumHost.intValue() == portNum
        || eval_IsUserDefHost2(infoMap)
        && portNumHost2.intValue() == portNum
        || eval_IsUserDefAux1(infoMap)
        && portNumAux.intValue() == portNum
        || eval_IsUserDefAux2(infoMap)
        && portNumAux2.intValue() == portNum
        || eval_IsUserDefProfibus(infoMap)
        && portNumProfibus.intValue() == portNum) {
      isActive = true;
    }

    return isActive;
  }

  public boolean eval_IsVICiblex(final Map<String, Object> infoMap) {

    boolean isActive = false;
    // custom protocol numbers looked for on the user defined interfaces
    int portNum = 31;
    int portNum2 = 36;

    Integer portNumEthHost = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
    Integer portNumEthHost2 = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
    Integer portNumEthAux2 = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");
    Integer portNumEthHost3 = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
    Integer portNumEthHost4 = (Integer) infoMap
        .get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");

    Integer portNumHost = (Integer) infoMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
    Integer portNumHost2 = (Integer) infoMap
        .get("GeneralCfg.Serial.SerHost2CustomProtNb");
    Integer portNumAux = (Integer) infoMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
    Integer portNumAux2 = (Integer) infoMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");
    Integer portNumProfibus = (Integer) infoMap
        .get("GeneralCfg.Profibus.ProfibusCustomProtNb");

    // Same pairing as the 29 check, done twice: true if any user defined interface carries number
    // 31, or any carries 36. Adding an interface means adding it to both halves.
    if (eval_IsUserDefEthHost(infoMap) && portNumEthHost.intValue() == portNum
        || eval_IsUserDefEthHost2(infoMap)
        && portNumEthHost2.intValue() == portNum
        || eval_IsUserDefEthAux2(infoMap)
        && portNumEthAux2.intValue() == portNum
        || eval_IsUserDefEthHost3(infoMap)
        && portNumEthHost3.intValue() == portNum
        || eval_IsUserDefEthHost4(infoMap)
        && portNumEthHost4.intValue() == portNum
        || eval_IsUserDefHost1(infoMap)
        && portNumHost.intValue() == portNum
        || eval_IsUserDefHost2(infoMap)
        && portNumHost2.intValue() == portNum
        || eval_IsUserDefAux1(infoMap)
        && portNumAux.intValue() == portNum
        || eval_IsUserDefAux2(infoMap)
        && portNumAux2.intValue() == portNum
        || eval_IsUserDefProfibus(infoMap)
        && portNumProfibus.intValue() == portNum
        || eval_IsUserDefEthHost(infoMap)
        && portNumEthHost.intValue() == portNum2
        || eval_IsUserDefEthHost2(infoMap)
        && portNumEthHost2.intValue() == portNum2
        || eval_IsUserDefEthAux2(infoMap)
        && portNumEthAux2.intValue() == portNum2
        || eval_IsUserDefEthHost3(infoMap)
        && portNumEthHost3.intValue() == portNum2
        || eval_IsUserDefEthHost4(infoMap)
        && portNumEthHost4.intValue() == portNum2
        || eval_IsUserDefHost1(infoMap)
        && portNumHost.intValue() == portNum2
        || eval_IsUserDefHost2(infoMap)
        && portNumHost2.intValue() == portNum2
        || eval_IsUserDefAux1(infoMap)
        && portNumAux.intValue() == portNum2
        || eval_IsUserDefAux2(infoMap)
        && portNumAux2.intValue() == portNum2
        || eval_IsUserDefProfibus(infoMap)
        && portNumProfibus.intValue() == portNum2) {
      isActive = true;
    }

    return isActive;
  }

  public boolean eval_IsHBVIAlisActive(final Map<String, Object> infoMap) {
    // A missing flag throws on unboxing instead of giving false. The same holds for every direct
    // flag read in this class.
    return ((Boolean) infoMap.get("GeneralCfg.VanderlandeAlis.VIAEnHB")).booleanValue();
  }

  /**
   * FocusControlSrc values checked by this group: 0 here, 1 DI, 2 STI, 3 MLGnext, 4 MLGnextPro.
   * Each value matches only one of these five methods.
   */
  public boolean eval_IsFocusCtrlMLG(final Map<String, Object> infoMap) {
    boolean isActive = false;
    Short focusCtrl = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.FocusControlSrc");
    if (focusCtrl.intValue() == 0) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsFocusCtrlMLGnext(final Map<String, Object> infoMap) {
    boolean isActive = false;
    Short focusCtrl = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.FocusControlSrc");
    if (focusCtrl.intValue() == 3) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsFocusCtrlMLGnextPro(final Map<String, Object> infoMap) {
    boolean isActive = false;
    Short focusCtrl = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.FocusControlSrc");
    if (focusCtrl.intValue() == 4) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsFocusCtrlDI(final Map<String, Object> infoMap) {
    boolean isActive = false;
    Short focusCtrl = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.FocusControlSrc");
    if (focusCtrl.intValue() == 1) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsFocusCtrlSTI(final Map<String, Object> infoMap) {
    boolean isActive = false;
    Short focusCtrl = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.FocusControlSrc");
    if (focusCtrl.intValue() == 2) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsFocusCtrlNotDI(final Map<String, Object> infoMap) {
    return !eval_IsFocusCtrlDI(infoMap);
  }

  public boolean eval_IsFocusCtrlNotDIAndNotMLGnextPro(
      final Map<String, Object> infoMap) {
    Short focusCtrl = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.FocusControlSrc");
    // Excludes source values 1 and 4. Value 4 is compared directly rather than through
    // eval_IsFocusCtrlMLGnextPro.
    return !eval_IsFocusCtrlDI(infoMap)
        && focusCtrl.intValue() != 4;
  }

  public boolean eval_IsFocusCtrlMLGMLGnext(final Map<String, Object> infoMap) {
    return eval_IsFocusCtrlMLG(infoMap) || eval_IsFocusCtrlMLGnext(infoMap);
  }

  public boolean eval_IsFocusCtrlMLGnextMLGnextPro(final Map<String, Object> infoMap) {
    return eval_IsFocusCtrlMLGnext(infoMap) || eval_IsFocusCtrlMLGnextPro(infoMap);
  }

  /**
   * True for source values 0, 3 or 4.
   */
  public boolean eval_IsFocusCtrlMLGGeneral(final Map<String, Object> infoMap) {
    return eval_IsFocusCtrlMLG(infoMap) || eval_IsFocusCtrlMLGnext(infoMap)
        || eval_IsFocusCtrlMLGnextPro(infoMap);
  }

  public boolean eval_IsFocusCtrlNotDIAndFwdBwdMode(final Map<String, Object> infoMap) {
    boolean isActive = false;
    if (true == eval_IsFocusCtrlNotDI(infoMap)
        && true == eval_IsFwdBwdModeActive(infoMap)) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsWidthDetectionDeviceMLGnextPro(final Map<String, Object> infoMap) {
    boolean isActive = false;
    Short widthDetectionDev = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionDevice");
    // Only device value 1 counts. Every other value makes eval_IsWidthDetectionDeviceNotMLGnextPro
    // true.
    if (widthDetectionDev.intValue() == 1) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsWidthDetectionDeviceNotMLGnextPro(
      final Map<String, Object> infoMap) {
    return !eval_IsWidthDetectionDeviceMLGnextPro(infoMap);
  }

  public boolean eval_IsMlgOnSerHost(final Map<String, Object> infoMap) {

    boolean isActive = false;

    Short disMeasSourceMlg = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.DistMeasSourceMLG");
    Short disMeasSourceMlgBwd = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.DistMeasSourceMLGBWD");
    Short widthDetectionSource = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionSource");

    final short showCondition = 3;
    // Value 3 in any of the three source parameters selects this interface. Even then, focus
    // control source 1 forces false.
    if (disMeasSourceMlg.intValue() == showCondition
        || disMeasSourceMlgBwd.intValue() == showCondition
        || widthDetectionSource.intValue() == showCondition) {
      isActive = !eval_IsFocusCtrlDI(infoMap);
    }
    return isActive;
  }

  public boolean eval_IsMlgOnSerHost2(final Map<String, Object> infoMap) {

    boolean isActive = false;

    Short disMeasSourceMlg = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.DistMeasSourceMLG");
    Short disMeasSourceMlgBwd = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.DistMeasSourceMLGBWD");
    Short widthDetectionSource = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionSource");

    final short showCondition = 4;
    // Same rule as eval_IsMlgOnSerHost, with value 4.
    if (disMeasSourceMlg.intValue() == showCondition
        || disMeasSourceMlgBwd.intValue() == showCondition
        || widthDetectionSource.intValue() == showCondition) {
      isActive = !eval_IsFocusCtrlDI(infoMap);
    }
    return isActive;
  }

  public boolean eval_IsMlgOnSerAux(final Map<String, Object> infoMap) {

    boolean isActive = false;

    Short disMeasSourceMlg = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.DistMeasSourceMLG");
    Short disMeasSourceMlgBwd = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.DistMeasSourceMLGBWD");
    Short widthDetectionSource = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionSource");

    final short showCondition = 1;
    // Same rule as eval_IsMlgOnSerHost, with value 1.
    if (disMeasSourceMlg.intValue() == showCondition
        || disMeasSourceMlgBwd.intValue() == showCondition
        || widthDetectionSource.intValue() == showCondition) {
      isActive = !eval_IsFocusCtrlDI(infoMap);
    }
    return isActive;
  }

  public boolean eval_IsMlgOnSerAux2(final Map<String, Object> infoMap) {

    boolean isActive = false;

    Short disMeasSourceMlg = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.DistMeasSourceMLG");
    Short disMeasSourceMlgBwd = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.DistMeasSourceMLGBWD");
    Short widthDetectionSource = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionSource");

    final short showCondition = 2;
    // Same rule as eval_IsMlgOnSerHost, with value 2.
    if (disMeasSourceMlg.intValue() == showCondition
        || disMeasSourceMlgBwd.intValue() == showCondition
        || widthDetectionSource.intValue() == showCondition) {
      isActive = !eval_IsFocusCtrlDI(infoMap);
    }
    return isActive;
  }

  public boolean eval_AreObjectDevListTagsInUse(final Map<String, Object> infoMap) {
    // The number passed selects the tag list, from 1 for the first to 5 for the fifth.
    return areObjectDevListTagsInUse_internal(infoMap, 1);
  }

  public boolean eval_AreObjectDevListTags2InUse(final Map<String, Object> infoMap) {
    return areObjectDevListTagsInUse_internal(infoMap, 2);
  }

  public boolean eval_AreObjectDevListTags3InUse(final Map<String, Object> infoMap) {
    return areObjectDevListTagsInUse_internal(infoMap, 3);
  }

  public boolean eval_AreObjectDevListTags4InUse(final Map<String, Object> infoMap) {
    return areObjectDevListTagsInUse_internal(infoMap, 4);
  }

  public boolean eval_AreObjectDevListTags5InUse(final Map<String, Object> infoMap) {
    return areObjectDevListTagsInUse_internal(infoMap, 5);
  }

  public boolean eval_IsHandshakeSerHstActive(final Map<String, Object> infoMap) {
    final Short Handshake = (Short) infoMap
        .get("GeneralCfg.Serial.SerHostHandshake");
    boolean isActive = false;
    if (Handshake.intValue() == 1) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsHandshakeAckNakSerHstActive(final Map<String, Object> infoMap) {
    // Values 2, 3 and 4 are the ACK NAK variants. They never overlap with value 1 in
    // eval_IsHandshakeSerHstActive.
    final Short Handshake = (Short) infoMap
        .get("GeneralCfg.Serial.SerHostHandshake");
    boolean isActive = false;
    // ACK NACK
    if (Handshake.intValue() == 2 || Handshake.intValue() == 3
        || Handshake.intValue() == 4) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsHandshakeSerHst2Active(final Map<String, Object> infoMap) {
    final Short Handshake = (Short) infoMap
        .get("GeneralCfg.Serial.SerHost2Handshake");
    boolean isActive = false;
    if (Handshake.intValue() == 1) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsSortControlScheduled(final Map<String, Object> infoMap) {
    // check if sort control is scheduled
    final Short SortControl = (Short) infoMap
        .get("GeneralCfgApp.SessionStateControl.SortControlSource");
    boolean isActive = false;
    if (SortControl.intValue() == 1) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsEPLActive(final Map<String, Object> infoMap) {
    // check if EPL is selected
    final Short ethernetAddressingMode = (Short) infoMap
        .get("GeneralCfgEthernetBase.EthernetBase.EtherAddressingMode");
    boolean isActive = false;

    // Addressing mode 2 is EPL.
    if (ethernetAddressingMode.shortValue() == 2) {
      isActive = true;
    }
    return isActive;
  }

  public boolean eval_IsEthernetAdressingModeViewOnlyActive(
      final Map<String, Object> infoMap) {
    // check if EPL or DHCP is selected
    return eval_IsEPLActive(infoMap) || eval_IsEthernetAdressingModeDHCP(infoMap);
  }

  public boolean eval_IsRemDevIdleMode(final Map<String, Object> infoMap) {
    final Boolean isREnabled = (Boolean) infoMap
        .get("GeneralCfgApp.System.EnableRemDevIdleMode");

    final Boolean isSpeedCtrlEnabled = (Boolean) infoMap
        .get("GeneralCfgApp.System.EnableRemDevIdleModeSpeedCtrl");

    final Boolean isScheduledEnabled = (Boolean) infoMap
        .get("GeneralCfgApp.System.EnableRemDevIdleModeScheduled");

    // || unboxes the flags left to right and stops at the first true. A null flag throws only if
    // every flag before it was false.
    return isREnabled || isSpeedCtrlEnabled || isScheduledEnabled;
  }

  public boolean eval_IsRemDevIdleModeScheduled(final Map<String, Object> infoMap) {
    return ((Boolean) infoMap.get("GeneralCfgApp.System.EnableRemDevIdleModeScheduled"))
        .booleanValue();
  }

  /**
   * With eval_IsEther1and2Enabled, eval_IsEther1and3Enabled and eval_IsEther123Enabled, this
   * splits the four combinations of the Ether2 and Ether3 flags, so exactly one of the four is
   * true.
   */
  public boolean eval_IsOnlyEther1Enabled(final Map<String, Object> infoMap) {
    boolean isActive = true;
    if (eval_IsEther2Enabled(infoMap) || eval_IsEther3Enabled(infoMap)) {
      isActive = false;
    }

    return isActive;
  }

  public boolean eval_IsEther1and2Enabled(final Map<String, Object> infoMap) {
    boolean isActive = false;
    if (true == eval_IsEther2Enabled(infoMap) && false == eval_IsEther3Enabled(infoMap)) {
      isActive = true;
    }

    return isActive;
  }

  public boolean eval_IsEther1and3Enabled(final Map<String, Object> infoMap) {
    boolean isActive = false;
    if (false == eval_IsEther2Enabled(infoMap) && true == eval_IsEther3Enabled(infoMap)) {
      isActive = true;
    }

    return isActive;
  }

  public boolean eval_IsEther123Enabled(final Map<String, Object> infoMap) {
    boolean isActive = false;
    if (true == eval_IsEther2Enabled(infoMap) && true == eval_IsEther3Enabled(infoMap)) {
      isActive = true;
    }

    return isActive;
  }

  public boolean eval_IsTimeclientActive(final Map<String, Object> infoMap) {
    // check if time client flag is enabled
    return ((Boolean) infoMap.get("GeneralCfg.TimeServerClient.TSCTCEnable"))
        .booleanValue();
  }

  public boolean eval_IsTimeclientEthActive(final Map<String, Object> infoMap) {
    // check if time client interface is enabled
    final Short timeclientInterface = (Short) infoMap
        .get("GeneralCfg.TimeServerClient.TSCTCInterface");
    boolean isActive = false;
    // Interface 0 is required. The client enable flag is read only in that case, so a missing flag
    // does not throw for other interfaces.
    if (timeclientInterface.intValue() == 0) {
      isActive = eval_IsTimeclientActive(infoMap);
    }

    return isActive;
  }

  public boolean eval_IsTimeserverActive(final Map<String, Object> infoMap) {
    // check if time server flag is enabled
    return ((Boolean) infoMap.get("GeneralCfg.TimeServerClient.TSCTSEnable"))
        .booleanValue();
  }

  public boolean eval_IsTimeserverCANActive(final Map<String, Object> infoMap) {
    // check if time server interface is enabled
    final Short timeserverInterface = (Short) infoMap
        .get("GeneralCfg.TimeServerClient.TSCTSInterface");
    boolean isActive = false;

    // Any non-zero interface counts. The server flag is read only then.
    if (timeserverInterface.intValue() != 0) {
      isActive = eval_IsTimeserverActive(infoMap);
    }

    return isActive;
  }

  public boolean eval_IsDSTActive(final Map<String, Object> infoMap) {
    // check if daylight saving time flag is enabled
    return ((Boolean) infoMap.get("GeneralCfgApp.System.DSTEnable")).booleanValue();
  }

  public boolean eval_IsContinousClockOnCAN(final Map<String, Object> infoMap) {
    // check if time server interface is enabled
    final Short timeserverInterface = (Short) infoMap
        .get("GeneralCfg.TimeServerClient.TSCTSInterface");
    final Boolean can1SendCsN = (Boolean) infoMap
        .get("GeneralCfg.CAN.CAN1SendContinousClock");
    final Boolean can2SendCsN = (Boolean) infoMap
        .get("GeneralCfg.CAN.CAN2SendContinousClock");
    boolean isActive = false;

    // Interface 1 pairs only with CAN1 and interface 2 only with CAN2. The matching send flag and
    // bus check must both hold, and then the time server flag decides.
    if (timeserverInterface.intValue() == 1 && can1SendCsN.booleanValue()
        && eval_IsCAN1BusCSN(infoMap)
        || timeserverInterface.intValue() == 2 && can2SendCsN.booleanValue()
        && eval_IsCAN2BusCSN(infoMap)) {
      isActive = eval_IsTimeserverActive(infoMap);
    }
    return isActive;
  }

  public boolean eval_IsTrigMonEnabled(final Map<String, Object> infoMap) {
    // check if Trigger monitor flag is enabled
    return ((Boolean) infoMap.get("GeneralCfgApp.System.EnableTrigMon")).booleanValue();
  }

  public boolean eval_IsEthernetIPEnabled(final Map<String, Object> infoMap) {
    // check if Ethernet/IP module flag is Enabled
    return ((Boolean) infoMap.get("GeneralCfg.EthernetIP.EIPAct")).booleanValue();
  }

  public boolean eval_IsEthernetIPAndNetMuxEnabled(final Map<String, Object> infoMap) {
    // eval_IsNetMuxAssign returns a primitive boolean, which is boxed here. The EIP flag is
    // unboxed first, and the result only matters when both are true.
    Boolean isEnabled = false;
    final Boolean isEnabledEthernetIPActive = (Boolean) infoMap
        .get("GeneralCfg.EthernetIP.EIPAct");
    final Boolean isEnabledNetMuxMode = eval_IsNetMuxAssign(infoMap);

    if (true == isEnabledEthernetIPActive.booleanValue()
        && true == isEnabledNetMuxMode.booleanValue()) {
      isEnabled = true;
    }
    return isEnabled;
  }

  public boolean eval_IsEIPHBEnabled(final Map<String, Object> infoMap) {
    Boolean isEnabled = false;
    final Boolean isEnabledEIP = (Boolean) infoMap.get("GeneralCfg.EthernetIP.EIPAct");
    final Boolean isEnabledEIPHB = (Boolean) infoMap
        .get("GeneralCfg.EthernetIP.EIPHBEna");

    // Both Booleans are unboxed. The second is read only when the first is true.
    if (isEnabledEIP && isEnabledEIPHB) {
      isEnabled = true;
    }
    return isEnabled;
  }

  /**
   * Redundant controller mode 2 is the one case excluded here. For example, with CAN1 active and
   * mode 0 or 1 this is true; with mode 2 it is false.
   */
  public boolean eval_IsCAN1BusActiveNonRedunSec(final Map<String, Object> infoMap) {

    Boolean isCAN1CANBusActiveRedundantState = false;
    final Boolean isCAN1CANBusActive = eval_IsCAN1BusActive(infoMap);

    final Short redundantControllerMode = (Short) infoMap
        .get("GeneralCfg.RedundantController.RedundantControllerMode");

    if (true == isCAN1CANBusActive
        && redundantControllerMode.intValue() != 2) {
      isCAN1CANBusActiveRedundantState = true;
    }
    return isCAN1CANBusActiveRedundantState;
  }

  /**
   * This is true exactly when CAN1 is active and the redundant controller mode is 2. For example,
   * active with mode 2 makes the check above false, so this one is true. It is the complement of
   * that check among active CAN1 configurations.
   */
  public boolean eval_IsCAN1BusActiveRedundantSecondary(final Map<String, Object> infoMap) {

    Boolean isCAN1CANBusActiveRedundantState = false;
    final Boolean isCAN1CANBusActive = eval_IsCAN1BusActive(infoMap);

    if (false == eval_IsCAN1BusActiveNonRedunSec(infoMap)
        && true == isCAN1CANBusActive) {
      isCAN1CANBusActiveRedundantState = true;
    }
    return isCAN1CANBusActiveRedundantState;
  }

/**
 * Each eval_ method reads parameters from the map by their dotted key and returns a flag. A value
 * of the wrong boxed type throws ClassCastException, and a missing key throws NullPointerException
 * once the value is unboxed.
 */

	public boolean eval_IsBarcodeSourceOutput(Map<String, Object> mCurrentParaMap) {
		Boolean IsBarcodeSourceOutput = false;
		Comparable obj = (Comparable) mCurrentParaMap.get("RuntimeVars.Visualisation.BarcodeSource");
		// Only BarcodeSource values 0 and 1 count as output; every other value counts as not
		// output. The value must be stored as a Short.
		if (((Short) obj).intValue() == 0 || ((Short) obj).intValue() == 1) {
			IsBarcodeSourceOutput = true;
		}
		return IsBarcodeSourceOutput;
	}
	
	public boolean eval_IsBarcodeSourceNotOutput(Map<String, Object> mCurrentParaMap) {
		// This is the exact negation, so any BarcodeSource value other than 0 or 1 gives true.
		return (false == eval_IsBarcodeSourceOutput(mCurrentParaMap));
	}
	
	public boolean eval_IsC128andGS128Active(Map<String, Object> mCurrentParaMap) {
		return eval_IsCode128Active(mCurrentParaMap) && eval_IsEAN128Active(mCurrentParaMap);
	}
	
	public boolean eval_IsAnyScaleActive(Map<String, Object> mCurrentParaMap) {
		// The three scale checks short-circuit. The Bizerba check, with its nine parameter reads,
		// only runs when neither scale check is true.
		return (eval_IsScaleActive(mCurrentParaMap) || eval_IsScale2Active(mCurrentParaMap) || eval_IsScaleBizerbaActive(mCurrentParaMap));
	}
	
	/**
	 * Index assignment is possible only without internal index telegram, without time controlled
	 * trigger, with trigger source 0 and with active tracking.
	 */
	public boolean eval_IsIndexAsgnPossible(Map<String, Object> mCurrentParaMap) {
		// The four blocks can only clear the flag, so their order does not change the result. All
		// four parameters are still read every time, so a missing key throws even after an earlier
		// block has already cleared the flag.
		boolean isIndexAsgspossible = true;
		
		if(true == eval_IsIntIndexTel(mCurrentParaMap)) 		// Block for internal index telegram
			isIndexAsgspossible = false;
		
		if(true == eval_IsTrigTimeControlled(mCurrentParaMap)) 	// Block for time controlled trigger
			isIndexAsgspossible = false;
		
		// ObjTrigSource must be a Short. Any nonzero source blocks index assignment, and negative
		// values block it too.
		if(0 != ((Short) mCurrentParaMap.get("GeneralCfgTrigCtrlBase.TrigCtrlBase.ObjTrigSource")).intValue()) 	// Block for all trigger sources except 0
			isIndexAsgspossible = false;
		
		if(false == eval_IsTrackingActive(mCurrentParaMap)) 	// Block when tracking is not active
			isIndexAsgspossible = false;
		
		return isIndexAsgspossible;
	}
	
	/**
	 * Index assignment is enabled when it is possible and switched on.
	 */
	public boolean eval_IsIndexAsgnEna(Map<String, Object> mCurrentParaMap) {
		boolean isIndexAsgnEna = false;
		
		// Because of the short-circuit, EnableIndexAssignment is only read, and must only be
		// present, when index assignment is possible.
		if(   ( true == this.eval_IsIndexAsgnPossible(mCurrentParaMap) )
			&&( true == ((Boolean) mCurrentParaMap.get("GeneralCfgApp.IndexControl.EnableIndexAssignment")).booleanValue() )) {
			isIndexAsgnEna = true;
		}
		return isIndexAsgnEna;
	}
	
	/**
	 * Index jitter handling is enabled when index assignment is enabled and a maximum jitter
	 * greater than 0 is set.
	 */
	public boolean eval_IsIndexJitterEna(Map<String, Object> mCurrentParaMap) {
		boolean isIndexJitterEna = false;
		
		// MaxIndexJitter must be an Integer. A value of zero or below keeps jitter handling off
		// even when index assignment is enabled.
		if(   ( true == this.eval_IsIndexAsgnEna(mCurrentParaMap) )
			&&( 0 < ((Integer) mCurrentParaMap.get("GeneralCfgApp.IndexControl.MaxIndexJitter")).intValue() )) {
			isIndexJitterEna = true;
		}
		return isIndexJitterEna;
	}
	
	public boolean eval_IsRFTrackModePortal(Map<String, Object> mCurrentParaMap) {
		Boolean isRFPortal = false;
		Comparable obj = (Comparable) mCurrentParaMap.get("GeneralCfg.RFIDInterface.RFIDTrackingMode");
		// Tracking mode 1 is portal and mode 0 is conveyor. Any other value makes both checks
		// false.
		if (((Short) obj).intValue() == 1) {
			isRFPortal = true;
		}
		return isRFPortal;
	}
	
	public boolean eval_IsRFTrackModeConveyor(Map<String, Object> mCurrentParaMap) {
		Boolean isRFConveyor = false;
		Comparable obj = (Comparable) mCurrentParaMap.get("GeneralCfg.RFIDInterface.RFIDTrackingMode");
		if (((Short) obj).intValue() == 0) {
			isRFConveyor = true;
		}
		return isRFConveyor;
	}
	
	public boolean eval_IsRFTrackModePortalAndTagPing(Map<String, Object> mCurrentParaMap) {
		Boolean isRFPortal = false;
		Comparable obj = (Comparable) mCurrentParaMap.get("GeneralCfg.RFIDInterface.RFIDCyclicTagPingTime");
		// The ping time is stored as a Long but compared through intValue(), so only the low 32
		// bits count. For example, 4294967296 gives 0 and is treated as no tag ping.
		if ((((Long) obj).intValue() != 0) && (true == eval_IsRFTrackModePortal(mCurrentParaMap))) {
			isRFPortal = true;
		}
		return isRFPortal;
	}
	
	public boolean eval_IsRFPortal(Map<String, Object> mCurrentParaMap) {
		// Portal mode alone is not enough; RFID must also be enabled. The negation below is
		// therefore true when either condition fails.
		return eval_IsRFTrackModePortal(mCurrentParaMap) && eval_IsRFIDEnabled(mCurrentParaMap);
	}

	public boolean eval_IsNotRFPortal(Map<String, Object> mCurrentParaMap) {
		return !eval_IsRFPortal(mCurrentParaMap);
	}

	public boolean eval_IsScaleBizerbaActive(Map<String, Object> mCurrentParaMap) {
		boolean isBizerbaActive = false;

		// Each cast runs at read time, so a non-Integer value throws even for an interface that is
		// not user-defined. A missing value only throws when its interface is user-defined,
		// because intValue() sits behind the short-circuit &&.
		Integer EtherHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer EtherHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer EtherHost3CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer EtherHost4CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer EtherAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

		Integer SerHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer SerHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer SerAuxCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer SerAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		// Protocol number 44 counts only on an interface whose eval_IsUserDef check is true. The
		// same number on an interface that is not user-defined is ignored. The first match ends
		// the evaluation.
		if (((eval_IsUserDefEthHost(mCurrentParaMap)) && ((EtherHostCustomProtNb.intValue() == 44)))
				|| ((eval_IsUserDefEthHost2(mCurrentParaMap)) && ((EtherHost2CustomProtNb.intValue() == 44)))
				|| ((eval_IsUserDefEthHost3(mCurrentParaMap)) && ((EtherHost3CustomProtNb.intValue() == 44)))
				|| ((eval_IsUserDefEthHost4(mCurrentParaMap)) && ((EtherHost4CustomProtNb.intValue() == 44)))
				|| ((eval_IsUserDefEthAux2(mCurrentParaMap)) && ((EtherAux2CustomProtNb.intValue() == 44)))
				|| ((eval_IsUserDefHost1(mCurrentParaMap)) && ((SerHostCustomProtNb.intValue() == 44)))
				|| ((eval_IsUserDefHost2(mCurrentParaMap)) && ((SerHost2CustomProtNb.intValue() == 44)))
				|| ((eval_IsUserDefAux1(mCurrentParaMap)) && ((SerAuxCustomProtNb.intValue() == 44)))
				|| ((eval_IsUserDefAux2(mCurrentParaMap)) && ((SerAux2CustomProtNb.intValue() == 44)))) {
			isBizerbaActive = true;
		}
		return isBizerbaActive;
	}
	
	public boolean eval_IsPresentDetectionActive(Map<String, Object> mCurrentParaMap) {
		return ((Boolean) mCurrentParaMap.get("GeneralCfg.ScaleBizerbaData.ScalePresentDetection")).booleanValue();
	}

	public boolean eval_IsYamatoCineticActive(Map<String, Object> mCurrentParaMap) {
		boolean isYamatoCineticActive = false;

		// This uses the same nine-interface pattern as the Bizerba check, but matches protocol
		// number 32.
		Integer EtherHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer EtherHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer EtherHost3CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer EtherHost4CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer EtherAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

		Integer SerHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer SerHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer SerAuxCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer SerAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");
		
		if (((eval_IsUserDefEthHost(mCurrentParaMap)) && ((EtherHostCustomProtNb.intValue() == 32)))
				|| ((eval_IsUserDefEthHost2(mCurrentParaMap)) && ((EtherHost2CustomProtNb.intValue() == 32)))
				|| ((eval_IsUserDefEthHost3(mCurrentParaMap)) && ((EtherHost3CustomProtNb.intValue() == 32)))
				|| ((eval_IsUserDefEthHost4(mCurrentParaMap)) && ((EtherHost4CustomProtNb.intValue() == 32)))
				|| ((eval_IsUserDefEthAux2(mCurrentParaMap)) && ((EtherAux2CustomProtNb.intValue() == 32)))
				|| ((eval_IsUserDefHost1(mCurrentParaMap)) && ((SerHostCustomProtNb.intValue() == 32)))
				|| ((eval_IsUserDefHost2(mCurrentParaMap)) && ((SerHost2CustomProtNb.intValue() == 32)))
				|| ((eval_IsUserDefAux1(mCurrentParaMap)) && ((SerAuxCustomProtNb.intValue() == 32)))
				|| ((eval_IsUserDefAux2(mCurrentParaMap)) && ((SerAux2CustomProtNb.intValue() == 32)))) {
			isYamatoCineticActive = true;
		}
		// The ASCII variant counts as Cinetic as well
		isYamatoCineticActive = isYamatoCineticActive || eval_IsYamatoCineticASCIIActive(mCurrentParaMap);

		return isYamatoCineticActive;
	}

	public boolean eval_IsYamatoCineticASCIIActive(Map<String, Object> mCurrentParaMap) {
		boolean isYamatoCineticASCIIActive = false;

		Integer EtherHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer EtherHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer EtherHost3CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer EtherHost4CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer EtherAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

		Integer SerHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer SerHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer SerAuxCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer SerAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");
		
		// The ASCII variant matches protocol number 42 on the same nine interfaces.
		if (((eval_IsUserDefEthHost(mCurrentParaMap)) && ((EtherHostCustomProtNb.intValue() == 42)))
				|| ((eval_IsUserDefEthHost2(mCurrentParaMap)) && ((EtherHost2CustomProtNb.intValue() == 42)))
				|| ((eval_IsUserDefEthHost3(mCurrentParaMap)) && ((EtherHost3CustomProtNb.intValue() == 42)))
				|| ((eval_IsUserDefEthHost4(mCurrentParaMap)) && ((EtherHost4CustomProtNb.intValue() == 42)))
				|| ((eval_IsUserDefEthAux2(mCurrentParaMap)) && ((EtherAux2CustomProtNb.intValue() == 42)))
				|| ((eval_IsUserDefHost1(mCurrentParaMap)) && ((SerHostCustomProtNb.intValue() == 42)))
				|| ((eval_IsUserDefHost2(mCurrentParaMap)) && ((SerHost2CustomProtNb.intValue() == 42)))
				|| ((eval_IsUserDefAux1(mCurrentParaMap)) && ((SerAuxCustomProtNb.intValue() == 42)))
				|| ((eval_IsUserDefAux2(mCurrentParaMap)) && ((SerAux2CustomProtNb.intValue() == 42)))) {
			isYamatoCineticASCIIActive = true;
		}
		return isYamatoCineticASCIIActive;
	}

	public boolean eval_IsNetXLoggingActive(Map<String, Object> mCurrentParaMap) {
		String dbLogMask = (String) mCurrentParaMap.get("GeneralCfgDebugBase.LogDebugBase.DBLoggingMask");
		boolean isNetXLoggingActive = false;
		// This is a case-sensitive substring test on the logging mask. A null mask throws
		// NullPointerException.
		if (dbLogMask.contains("NetX")) {
			isNetXLoggingActive = true;
		}
		return isNetXLoggingActive;
	}

	public boolean eval_IsBDS200active(Map<String, Object> mCurrentParaMap) {
		boolean isBDS200Nb = ((Boolean) mCurrentParaMap.get("GeneralCfgRDT400Base.RDT400ConfigBase.RDTVMSEnableBDS200"))
				.booleanValue();
		return isBDS200Nb;
	}

	public boolean eval_IsEncMonEnabled(Map<String, Object> mCurrentParaMap) {
		boolean isEnabled = ((Boolean) mCurrentParaMap.get("GeneralCfgApp.System.EnableEncMon")).booleanValue();
		return isEnabled;
	}

	public boolean eval_IsRFIDOnly(Map<String, Object> mCurrentParaMap) {
		boolean isRfidOnly = false;

		// Despite its name, this flag becomes true if any of the twelve 1D or 2D decoders is
		// active. Every flag is read on each call, because the compound assignment does not skip
		// any get().
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding1DBase.Decoding1DBase.C39Active"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding1DBase.Decoding1DBase.CBARActive"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding1DBase.Decoding1DBase.UPCEANActive"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25ILActive"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25IndActive"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding1DBase.Decoding1DBase.C93Active"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding1DBase.Decoding1DBase.C128FamiliyActive"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixActive"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding2DBase.DecodingPDF417.PDF417Active"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding2DBase.DecodingMaxiCode.MaxiCodeActive"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding2DBase.DecodingQRCode.QRCodeActive"))
				.booleanValue();
		isRfidOnly |= ((Boolean) mCurrentParaMap.get("GeneralCfgDecoding2DBase.DecodingAztec.AztecActive"))
				.booleanValue();

		// Auto-unboxing here throws NullPointerException if the UHFGen2Active key is missing.
		boolean isRfidActive = ((Boolean) mCurrentParaMap.get("GeneralCfg.DecodingRFID.UHFGen2Active"));

		// The result is true only when no barcode decoder is active and UHF Gen2 is active.
		return ((false == isRfidOnly) && (true == isRfidActive));
	}

	public boolean eval_IsNotRFIDOnly(Map<String, Object> mCurrentParaMap) {
		return !eval_IsRFIDOnly(mCurrentParaMap);
	}

	public boolean eval_IsBDS200GeneralActive(Map<String, Object> mCurrentParaMap) {
		boolean isBDS200Active = false;

		Integer EtherHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer EtherHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer EtherHost3CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer EtherHost4CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer EtherAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

		Integer SerHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer SerHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer SerAuxCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer SerAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		// This uses the same nine-interface pattern, matching protocol number 49.
		if (((eval_IsUserDefEthHost(mCurrentParaMap)) && ((EtherHostCustomProtNb.intValue() == 49)))
				|| ((eval_IsUserDefEthHost2(mCurrentParaMap)) && ((EtherHost2CustomProtNb.intValue() == 49)))
				|| ((eval_IsUserDefEthHost3(mCurrentParaMap)) && ((EtherHost3CustomProtNb.intValue() == 49)))
				|| ((eval_IsUserDefEthHost4(mCurrentParaMap)) && ((EtherHost4CustomProtNb.intValue() == 49)))
				|| ((eval_IsUserDefEthAux2(mCurrentParaMap)) && ((EtherAux2CustomProtNb.intValue() == 49)))
				|| ((eval_IsUserDefHost1(mCurrentParaMap)) && ((SerHostCustomProtNb.intValue() == 49)))
				|| ((eval_IsUserDefHost2(mCurrentParaMap)) && ((SerHost2CustomProtNb.intValue() == 49)))
				|| ((eval_IsUserDefAux1(mCurrentParaMap)) && ((SerAuxCustomProtNb.intValue() == 49)))
				|| ((eval_IsUserDefAux2(mCurrentParaMap)) && ((SerAux2CustomProtNb.intValue() == 49)))) {
			isBDS200Active = true;
		}
		return isBDS200Active;
	}

	public boolean eval_IsBDS200TSAActive(Map<String, Object> mCurrentParaMap) {
		boolean isBDS200TSA = false;

		Integer EtherHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer EtherHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer EtherHost3CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer EtherHost4CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer EtherAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

		Integer SerHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer SerHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer SerAuxCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer SerAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		// This uses the same nine-interface pattern, matching protocol number 50.
		if (((eval_IsUserDefEthHost(mCurrentParaMap)) && ((EtherHostCustomProtNb.intValue() == 50)))
				|| ((eval_IsUserDefEthHost2(mCurrentParaMap)) && ((EtherHost2CustomProtNb.intValue() == 50)))
				|| ((eval_IsUserDefEthHost3(mCurrentParaMap)) && ((EtherHost3CustomProtNb.intValue() == 50)))
				|| ((eval_IsUserDefEthHost4(mCurrentParaMap)) && ((EtherHost4CustomProtNb.intValue() == 50)))
				|| ((eval_IsUserDefEthAux2(mCurrentParaMap)) && ((EtherAux2CustomProtNb.intValue() == 50)))
				|| ((eval_IsUserDefHost1(mCurrentParaMap)) && ((SerHostCustomProtNb.intValue() == 50)))
				|| ((eval_IsUserDefHost2(mCurrentParaMap)) && ((SerHost2CustomProtNb.intValue() == 50)))
				|| ((eval_IsUserDefAux1(mCurrentParaMap)) && ((SerAuxCustomProtNb.intValue() == 50)))
				|| ((eval_IsUserDefAux2(mCurrentParaMap)) && ((SerAux2CustomProtNb.intValue() == 50)))) {
			isBDS200TSA = true;
		}
		return isBDS200TSA;
	}

	public boolean eval_IsMLGNextActive(Map<String, Object> mCurrentParaMap) {
		boolean isMLGNextActive = false;

		Integer EtherHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer EtherHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer EtherHost3CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer EtherHost4CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer EtherAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

		Integer SerHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHostCustomProtNb");
		Integer SerHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerHost2CustomProtNb");
		Integer SerAuxCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAuxCustomProtNb");
		Integer SerAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Serial.SerAux2CustomProtNb");

		// This uses the same nine-interface pattern, matching protocol number 53.
		if (((eval_IsUserDefEthHost(mCurrentParaMap)) && ((EtherHostCustomProtNb.intValue() == 53)))
				|| ((eval_IsUserDefEthHost2(mCurrentParaMap)) && ((EtherHost2CustomProtNb.intValue() == 53)))
				|| ((eval_IsUserDefEthHost3(mCurrentParaMap)) && ((EtherHost3CustomProtNb.intValue() == 53)))
				|| ((eval_IsUserDefEthHost4(mCurrentParaMap)) && ((EtherHost4CustomProtNb.intValue() == 53)))
				|| ((eval_IsUserDefEthAux2(mCurrentParaMap)) && ((EtherAux2CustomProtNb.intValue() == 53)))
				|| ((eval_IsUserDefHost1(mCurrentParaMap)) && ((SerHostCustomProtNb.intValue() == 53)))
				|| ((eval_IsUserDefHost2(mCurrentParaMap)) && ((SerHost2CustomProtNb.intValue() == 53)))
				|| ((eval_IsUserDefAux1(mCurrentParaMap)) && ((SerAuxCustomProtNb.intValue() == 53)))
				|| ((eval_IsUserDefAux2(mCurrentParaMap)) && ((SerAux2CustomProtNb.intValue() == 53)))) {
			isMLGNextActive = true;
		}
		return isMLGNextActive;
	}

	public boolean eval_IsMLGNextNetMoniEna(Map<String, Object> mCurrentParaMap) {
		return ((Boolean) mCurrentParaMap.get("GeneralCfg.MLGNextProtocolConfig.MLGMonitoringEna")).booleanValue();
	}

	public boolean eval_IsAmazonProtocolActive(Map<String, Object> mCurrentParaMap) {
		boolean isAmazonActive = false;

		Integer EtherHostCustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHostCustomProtNb");
		Integer EtherHost2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost2CustomProtNb");
		Integer EtherHost3CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost3CustomProtNb");
		Integer EtherHost4CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherHost4CustomProtNb");
		Integer EtherAux2CustomProtNb = (Integer) mCurrentParaMap.get("GeneralCfg.Ethernet.EtherAux2CustomProtNb");

		// Only the five Ethernet interfaces are checked here. A protocol number of 54 on a serial
		// interface never makes this true.
		if (((eval_IsUserDefEthHost(mCurrentParaMap)) && ((EtherHostCustomProtNb.intValue() == 54)))
				|| ((eval_IsUserDefEthHost2(mCurrentParaMap)) && ((EtherHost2CustomProtNb.intValue() == 54)))
				|| ((eval_IsUserDefEthHost3(mCurrentParaMap)) && ((EtherHost3CustomProtNb.intValue() == 54)))
				|| ((eval_IsUserDefEthHost4(mCurrentParaMap)) && ((EtherHost4CustomProtNb.intValue() == 54)))
				|| ((eval_IsUserDefEthAux2(mCurrentParaMap)) && ((EtherAux2CustomProtNb.intValue() == 54)))) {
			isAmazonActive = true;
		}
		return isAmazonActive;
	}

	public boolean eval_IsVICPICMessageIDMode2Fix(Map<String, Object> mCurrentParaMap) {
		// Message ID mode 0 is the fixed mode. Every other value is treated as flex by the method
		// below.
		boolean isFixMode2 = ((Short) mCurrentParaMap.get("GeneralCfg.VanderlandeCiblex.VICPICMessageIDMode"))
				.shortValue() == 0;
		return isFixMode2;
	}

	public boolean eval_IsVICPICMessageIDModeFlex(Map<String, Object> mCurrentParaMap) {
		return (false == eval_IsVICPICMessageIDMode2Fix(mCurrentParaMap));
	}

	public boolean eval_IsMLGNextFocusActive(Map<String, Object> mCurrentParaMap) {
		// Only focus control source 3 counts here.
		return ((Short) mCurrentParaMap.get("GeneralCfgApp.FocusControl.FocusControlSrc")).shortValue() == 3;
	}

	public boolean eval_IsAnyMLGNextActive(Map<String, Object> mCurrentParaMap) {
		boolean isActive = false;

		// Distance and width sources are only read when the focus source is 3. Either source being
		// nonzero is enough.
		if (eval_IsMLGNextFocusActive(mCurrentParaMap)) {
			Short distMeasSource = (Short) mCurrentParaMap.get("GeneralCfgApp.FocusControl.DistMeasSourceMLG");
			Short widthSource = (Short) mCurrentParaMap.get("GeneralCfgApp.FocusControl.WidthDetectionSource");
			isActive = ((distMeasSource.shortValue() != 0) || (widthSource.shortValue() != 0));
		}

		return isActive;
	}

	public boolean eval_IsVMLActive(Map<String, Object> mCurrentParaMap) {
		boolean isActive = ((Boolean) mCurrentParaMap.get("GeneralCfgApp.VMLVolumeMeasurement.VMLMeasurementEnable"))
				.booleanValue();

		return isActive;
	}

	public boolean eval_IsVMLStaticActive(Map<String, Object> mCurrentParaMap) {
		boolean isActive = false;

		// VMLStaticEnable is only consulted when an MLG Next source and VML are both active.
		// Otherwise the result is false whatever the flag holds.
		if (eval_IsAnyMLGNextActive(mCurrentParaMap) && eval_IsVMLActive(mCurrentParaMap)) {
			isActive = ((Boolean) mCurrentParaMap
					.get("GeneralCfgApp.VMLVolumeMeasurement.VMLStaticEnable")).booleanValue();
		}
		return isActive;
	}

	public boolean eval_IsVMLDisabled(Map<String, Object> mCurrentParaMap) {
		boolean isActive = (false == eval_IsVMLActive(mCurrentParaMap));
		return isActive;
	}
	
	/**
	 * Height is only enabled if VML is active and MLG Next Z is active
	 */
	public boolean eval_IsVMLHeightActive(Map<String, Object> mCurrentParaMap) {
		boolean isActive = false;
		
		if (eval_IsVMLActive(mCurrentParaMap) && eval_IsMLGNextActiveZ(mCurrentParaMap)) {
			isActive = true;
		}
		return isActive;
	}
	
	
	public boolean eval_IsVMLHeightDisabled(Map<String, Object> mCurrentParaMap) {
		boolean isActive = (false == eval_IsVMLHeightActive(mCurrentParaMap));
		return isActive;
	}

	public boolean eval_IsMLGNextActiveY(Map<String, Object> mCurrentParaMap) {
		boolean isOk = false;

		// The Y check depends only on the width source, whereas the Z check also requires
		// eval_IsFocusCtrlMLGnextMLGnextPro.
		Short widthSource = (Short) mCurrentParaMap.get("GeneralCfgApp.FocusControl.WidthDetectionSource");
		if (0 != widthSource.shortValue()) {
			isOk = true;
		}

		return isOk;
	}

	public boolean eval_IsMLGNextActiveZ(Map<String, Object> mCurrentParaMap) {
		boolean isOk = false;

		// The distance source is only read when the first check is true.
		if ((true == eval_IsFocusCtrlMLGnextMLGnextPro(mCurrentParaMap))
			&& (0 != ((Short) mCurrentParaMap.get("GeneralCfgApp.FocusControl.DistMeasSourceMLG")).shortValue())) {
			isOk = true;
		}

		return isOk;
	}

	public boolean eval_IsTeachMLG1EnabledNotFail(Map<String, Object> mCurrentParaMap) {
		boolean isActive = false;

		// This returns true when Y is active and teach 1 has not failed. The fail flag is only
		// read when Y is active.
		if (eval_IsMLGNextActiveY(mCurrentParaMap)) {
			isActive = !((Boolean) mCurrentParaMap
					.get("GeneralCfgApp.VMLVolumeMeasurement.VMLTeachFail1")).booleanValue();
		}

		return isActive;
	}

	

/**
 * Condition checks that look up configuration values by parameter path. Each read casts the map
 * value directly, so a missing key throws a NullPointerException when it is unboxed. A value of
 * another boxed type, such as an Integer where a Short is expected, throws a ClassCastException.
 * No check falls back to false.
 */

	public boolean eval_IsTeachMLG2EnabledNotFail(Map<String, Object> mapParam) {
		// Stays false while the second MLG is not active; the fail flag is read only when it is.
		boolean bRetValue = false;
		//condition MLG 2nd -> check if active; if active check if failed or ok...
		if(true == this.eval_IsMLGNextActiveZ(mapParam)){
			bRetValue = !((boolean)mapParam.get("GeneralCfgApp.VMLVolumeMeasurement.VMLTeachFail2"));
		}
		return bRetValue;
	}
	public boolean eval_IsTeachMLG1Fail(Map<String, Object> mapParam) {
		boolean bRetValue = false;
		// False while the first MLG is not active; the fail flag is read only when it is.
		if(true == this.eval_IsMLGNextActiveY(mapParam)){
			bRetValue = ((boolean)mapParam.get("GeneralCfgApp.VMLVolumeMeasurement.VMLTeachFail1"));
		}
		return bRetValue;
	}
	public boolean eval_IsTeachMLG2Fail(Map<String, Object> mapParam) {
		boolean bRetValue = false;
		if(true == this.eval_IsMLGNextActiveZ(mapParam)){
			bRetValue = ((boolean)mapParam.get("GeneralCfgApp.VMLVolumeMeasurement.VMLTeachFail2"));
		}
		return bRetValue;
	}

    public boolean eval_IsProjectReady(Map<String, Object> mapParam) { 
    	// Ready means the create-project step is not active. A missing key throws instead of
    	// reporting ready.
    	return false == this.eval_IsCreateProjectAndCANConfigActive(mapParam); 
    }
    public boolean eval_IsCreateProjectAndCANConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.CreateProjectAndCANConfigActive"); 
    }
    
    public boolean eval_IsApplicationConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.ApplicationConfigActive"); 
    }
    public boolean eval_IsApplicationConfigBeltActive(Map<String, Object> mapParam) { 
    	// AppApplication is read only when application config is active. Belt then means any
    	// application other than tunnel (4) and dock door (5).
    	return (eval_IsApplicationConfigActive(mapParam) 
    			&& false == eval_IsApplicationRFIDDockDoor(mapParam) 
    			&& false == eval_IsApplicationRFIDTunnel(mapParam));
    }
    
    public boolean eval_IsFtpGBitConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.AppCameraConnected"); 
    }
    public boolean eval_IsApplicationAlis(Map<String, Object> mapParam) { 
    	// Only the application value is tested. Sorter and subtype are ignored, so this covers
    	// every Alis variant below.
    	return (short)mapParam.get("MDW.WizardSelection.AppApplication") == 0; 
    }
    public boolean eval_IsApplicationAlis2(Map<String, Object> mapParam) { 
    	final Short nSorter = (Short)mapParam.get("MDW.WizardSelection.AppSorter"); 
    	final Short nAppAlisSubType = (Short)mapParam.get("MDW.WizardSelection.AppAlisSubType");	 
    	final Short nApplication = (Short)mapParam.get("MDW.WizardSelection.AppApplication"); 
    	// The Short values unbox for ==, so numbers are compared, not references. Sorter 1 or 2
    	// qualifies here, sorter 0 never does, and there is no subtype 1 variant.
    	return ((nSorter == 2 || nSorter == 1) && nApplication == 0 && nAppAlisSubType == 0); 
    }
    public boolean eval_IsApplicationAlis1Regular(Map<String, Object> mapParam) { 
    	final Short nSorter = (Short)mapParam.get("MDW.WizardSelection.AppSorter"); 
    	final Short nAppAlisSubType = (Short)mapParam.get("MDW.WizardSelection.AppAlisSubType"); 
    	final Short nApplication = (Short)mapParam.get("MDW.WizardSelection.AppApplication"); 
    	// Regular and hybrid differ only in AppAlisSubType, 0 versus 1; both need sorter 0 and
    	// application 0.
    	return (nSorter == 0 && nApplication == 0 && nAppAlisSubType == 0); 
    }
    public boolean eval_IsApplicationAlis1Hybrid(Map<String, Object> mapParam) { 
    	final Short nSorter = (Short)mapParam.get("MDW.WizardSelection.AppSorter"); 
    	final Short nApplication = (Short)mapParam.get("MDW.WizardSelection.AppApplication"); 
    	final Short nAppAlisSubType = (Short)mapParam.get("MDW.WizardSelection.AppAlisSubType"); 
    	return (nSorter == 0 && nApplication == 0 && nAppAlisSubType == 1);  	
    }
    public boolean eval_IsApplicationRFIDTunnel(Map<String, Object> mapParam) { 
    	return (short)mapParam.get("MDW.WizardSelection.AppApplication") == 4; 
    }
    public boolean eval_IsApplicationRFIDDockDoor(Map<String, Object> mapParam) { 
    	return (short)mapParam.get("MDW.WizardSelection.AppApplication") == 5; 
    }
    public boolean eval_IsApplicationRFIDDockDoorWithLMS(Map<String, Object> mapParam) { 
    	Boolean bAppLMS1xxConnected = (Boolean) mapParam.get("MDW.WizardSelection.AppLMS1xxConnected"); 
    	// The flag is fetched first but unboxed only for dock-door applications (5), so a null
    	// there throws only in that case.
    	return eval_IsApplicationRFIDDockDoor(mapParam) && bAppLMS1xxConnected; 
    }
    public boolean eval_IsApplicationRFIDTunnelOrDD(Map<String, Object> mapParam) { 
    	return eval_IsApplicationRFIDDockDoor(mapParam) || eval_IsApplicationRFIDTunnel(mapParam);
    }
    
    public boolean eval_IsIncrementConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.IncrementConfigActive");
    }
    public boolean eval_IsIncrementConfigActiveNotBelt(Map<String, Object> mapParam) { 
    	boolean bRetSkip = false;
    	// The sorter key is read only when increment config is active. Any non-zero sorter counts
    	// as not belt.
    	if(true == eval_IsIncrementConfigActive(mapParam) 
    			&& 0 != (short)mapParam.get("MDW.WizardSelection.AppSorter")){    		
    		bRetSkip = true;
    	}
    	return bRetSkip; 
    }
    
    public boolean eval_IsIncrementConfigAndSpeedMeasurementActive(Map<String, Object> mapParam) { 
    	final Boolean bIncrementConfigActive = (Boolean) mapParam.get("MDW.WizardSelection.IncrementConfigActive");
    	final Short nSpeedInfo = (Short) mapParam.get("GeneralCfgApp.Increment.SensorType");
    	// Sensor type 1 is checked here and 0 in the next method, so any other value makes both
    	// false. The sensor type is unboxed only when increment config is active.
    	return bIncrementConfigActive && nSpeedInfo == 1; 
    }
    public boolean eval_IsIncrementConfigAndEncoderActive(Map<String, Object> mapParam) { 
    	final Boolean bIncrementConfigActive = (Boolean) mapParam.get("MDW.WizardSelection.IncrementConfigActive");
    	final Short nSpeedInfo = (Short) mapParam.get("GeneralCfgApp.Increment.SensorType");
    	return bIncrementConfigActive && nSpeedInfo == 0; 
    }
    
    public boolean eval_IsCodeConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.CodeConfigActive"); 
    }
    public boolean eval_IsFirmwareUpdateActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.FirmwareUpdateActive"); 
    }
    
    public boolean eval_IsNotAlibiStorageEnabled(Map<String, Object> mapParam) { 
    	return !eval_IsAlibiStorageEnabled(mapParam);
    }
    public boolean eval_IsNotAlibiStorageEnabledAndNotRFIDTunnel(Map<String, Object> mapParam) { 
    	return eval_IsNotAlibiStorageEnabled(mapParam) && !eval_IsApplicationRFIDTunnel(mapParam);
    }
    public boolean eval_IsNotAlibiStorageEnabledAndIsIncrementRedundant(Map<String, Object> mapParam) { 
    	final Boolean bIncrementRedundant = (Boolean) mapParam.get("GeneralCfgApp.Increment.IncrRedundant");
    	// The redundancy flag is fetched every time but unboxed only when alibi storage is off.
    	return !eval_IsAlibiStorageEnabled(mapParam) && bIncrementRedundant; 
    }
    public boolean eval_IsNotAlibiStorageEnabledAndIsDoubledEncoder(Map<String, Object> mapParam) { 
    	return !eval_IsAlibiStorageEnabled(mapParam) && eval_IsDoubledEncoder(mapParam);
    }
    public boolean eval_IsNotAlibiStorageEnabledAndIsQuadroubledEncoder(Map<String, Object> mapParam) { 
    	return !eval_IsAlibiStorageEnabled(mapParam) && eval_IsQuadroubledEncoder(mapParam);
    }

    public boolean eval_IsCodeConfigAndCodabarActive(Map<String, Object> mapParam) { 
    	// Same pattern in every code-config check: the decoder flag is fetched every time but
    	// unboxed only when code config is active. A null there throws only in that case.
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bCBARActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.CBARActive");
    	return bActive && bCBARActive; 
    }
    public boolean eval_IsCodeConfigAndC39Active(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC39Active = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C39Active");
    	return bActive && bC39Active; 
    }
    public boolean eval_IsCodeConfigAndUPCEANActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bUPCEANActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.UPCEANActive");
    	return bActive && bUPCEANActive; 
    }
    public boolean eval_IsCodeConfigAndC25ILActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC25ILActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25ILActive");
    	return bActive && bC25ILActive; 
    }
    public boolean eval_IsCodeConfigAndC25IndActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC25IndActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25IndActive");
    	return bActive && bC25IndActive; 
    }
    public boolean eval_IsCodeConfigAndC93Active(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC93Active = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C93Active");
    	return bActive && bC93Active; 
    }
    public boolean eval_IsCodeConfigAndC128FamilyActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC128FamiliyActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C128FamiliyActive");
    	return bActive && bC128FamiliyActive; 
    }
    public boolean eval_IsCodeConfigAndPharmaActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPharmaActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.PharmaActive");
    	return bActive && bPharmaActive; 
    }
    
    public boolean eval_IsCodeConfigAndDatamatrixActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bMatrixActive = (Boolean) mapParam.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixActive");
    	return bActive && bMatrixActive; 
    }

    public boolean eval_IsCodeConfigAndPostCodeUSPPostNetActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	// The postal-group check runs before the return, so it is evaluated even when code config
    	// is off. All three conditions must hold.
    	final Boolean bUnitedStatesPostal = eval_IsUnitedStatesPostalActive(mapParam);
    	final Boolean bPostCodeUSPPostNetActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetActive");
    	return bActive && bUnitedStatesPostal && bPostCodeUSPPostNetActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeUSPPlanetActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bUnitedStatesPostal = eval_IsUnitedStatesPostalActive(mapParam);
    	final Boolean bPostCodeUSPPlanetActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPlanetActive");
    	return bActive && bUnitedStatesPostal && bPostCodeUSPPlanetActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeUSPUPUActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bUnitedStatesPostal = eval_IsUnitedStatesPostalActive(mapParam);
    	final Boolean bPostCodeUSPUPUActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUPUActive");
    	return bActive && bUnitedStatesPostal && bPostCodeUSPUPUActive;
    }
    public boolean eval_IsCodeConfigAndPostCodeUSPUsps4StateActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bUnitedStatesPostal = eval_IsUnitedStatesPostalActive(mapParam);
    	final Boolean bPostCodeUSPUsps4StateActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUsps4StateActive");
    	return bActive && bUnitedStatesPostal && bPostCodeUSPUsps4StateActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodePostAustraliaActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodePostAustraliaActive = eval_IsPostCodePostAustraliaActive(mapParam);
    	return bActive && bPostCodePostAustraliaActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodePostJapanActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodePostJapanActive = eval_IsPostCodePostJapanActive(mapParam);
    	return bActive && bPostCodePostJapanActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeRMRM4SCCActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	// The Royal Mail group check runs every time; the specific flag matters only when it and
    	// code config are both true.
    	final Boolean bPostCodeRoyalMail = eval_IsPostCodeRoyalMailActive(mapParam);
    	final Boolean bPostCodeRMRM4SCCActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMRM4SCCActive");
    	return bActive && bPostCodeRoyalMail && bPostCodeRMRM4SCCActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeRMInfomailActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodeRoyalMail = eval_IsPostCodeRoyalMailActive(mapParam);
    	final Boolean bPostCodeRMInfomailActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMInfomailActive");
    	return bActive && bPostCodeRoyalMail && bPostCodeRMInfomailActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeKixActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodeKixActive = eval_IsPostCodeKixActive(mapParam);
    	return bActive && bPostCodeKixActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodePostSwedenActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodePostSwedenActive = eval_IsPostCodePostSwedenActive(mapParam);
    	return bActive && bPostCodePostSwedenActive; 
    }
    
    public boolean eval_IsOutputOnLeadingEdge(Map<String, Object> mapParam) { 
    	// Only reference value 1 means leading edge; every other value reports false.
    	return (short)mapParam.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputSendingPointReference") == 1; 
    }
    
    public boolean eval_IsApplicationOPSV2D(Map<String, Object> mapParam) { 
    	final short application = (short)mapParam.get("MDW.WizardSelection.AppApplication");
    	return application == 6; 
    }
    public boolean eval_IsApplicationNotOPSV2D(Map<String, Object> mapParam) { 
    	return !eval_IsApplicationOPSV2D(mapParam);
    }
    public boolean eval_IsDynamicFocusPortalType(Map<String, Object> mapParam) { 
    	final short portalType = (short)mapParam.get("MDW.WizardSelection.V2DFocusPortalType");
    	boolean bRetSkip = portalType > 0; // all other values than 0 (flexFocus) are dynamic focus portal types
    	// The portal type matters only for OPSV2D (application 6). Otherwise both this and
    	// eval_IsFlexFocusPortalType are false. A negative portal type also makes both false.
    	if(eval_IsApplicationNotOPSV2D(mapParam)) bRetSkip = false;
    	return bRetSkip;
    }
    public boolean eval_IsInDynamicFocusMode(Map<String, Object> mapParam) { 
    	final short focusControlMode = (short)mapParam.get("MDW.WizardSelection.FocusControlMode");    	
    	// Any non-zero mode counts as dynamic, including negative values.
    	return focusControlMode != 0;
    }
    public boolean eval_IsFlexFocusPortalType(Map<String, Object> mapParam) { 
    	final short portalType = (short)mapParam.get("MDW.WizardSelection.V2DFocusPortalType");
    	boolean bRetSkip = portalType == 0;
    	// For OPSV2D with a non-negative portal type, exactly one of this and
    	// eval_IsDynamicFocusPortalType is true.
    	if(eval_IsApplicationNotOPSV2D(mapParam)) bRetSkip = false;
    	return bRetSkip;
    }
    public boolean eval_IsFocusFromController(Map<String, Object> mapParam) {
    	boolean bRetSkip = false;
    	final short focusControlMode = (short)mapParam.get("MDW.WizardSelection.FocusControlMode");
    	// Only modes above 1 count. Because eval_IsInDynamicFocusMode accepts any non-zero mode, a
    	// true result here implies dynamic mode, while mode 1 is dynamic without this.
    	if(focusControlMode > 1) bRetSkip = true;
    	
    	return bRetSkip; 
    }
    
    public boolean eval_IsLectorBehindSystemReadingField(Map<String, Object> mapParam) {
    	boolean bRetSkip = false;
    	final Integer ScannerPosXCoord = (Integer) mapParam.get("MDW.WizardSelection.ScannerPosXCoord");
    	final Long ObjectReleasePoint = (Long) mapParam.get("GeneralCfgObjAdminBase.TrackingBase.ObjectReleasePoint");
    	// The Integer is widened to a long, so the comparison is numeric. For example, X
    	// coordinate 1200 against release point 1000 gives true, and equal values give false. Both
    	// keys are read even for applications that are not OPSV2D.
    	if(Long.valueOf(ScannerPosXCoord).compareTo(ObjectReleasePoint) > 0){
    		bRetSkip = true;
    	}
    	//only OPSV2D applications are checked against the system reading field
    	if(eval_IsApplicationNotOPSV2D(mapParam)){
    		bRetSkip = false;
    	}
    	
    	return bRetSkip;
    }
    
    public boolean eval_IsMaster(Map<String, Object> mapParam) {
    	final short netMasterSlave = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMasterSlave");
    	boolean bRetSkip = false;
    	if(netMasterSlave == 2){ //master
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    public boolean eval_IsSlave(Map<String, Object> mapParam) {
    	final short netMasterSlave = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMasterSlave");
    	boolean bRetSkip = false;
    	if(netMasterSlave == 1){ //slave
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    public boolean eval_IsMasterOrSlave(Map<String, Object> mapParam) {
    	final short netMasterSlave = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMasterSlave");
    	// Any value other than 0 counts, so a value outside 0..2 makes this true while
    	// eval_IsMaster and eval_IsSlave are both false.
    	boolean bRetSkip = true;
    	if(netMasterSlave == 0){ //no
    		bRetSkip = false;
    	}
    	return bRetSkip;
    }
    
    public boolean eval_IsNetMonAssign(Map<String, Object> mapParam) {
    	boolean bRetSkip = false;
    	// Short-circuit: assignment 2 is read only when assignment 1 is 0, so its key is needed
    	// only then.
    	if(eval_IsNetMonAssign1(mapParam) || eval_IsNetMonAssign2(mapParam)){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }

    public boolean eval_IsNetMonAssign1(Map<String, Object> mapParam) {
    	final short netMonAssignment = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMonAssignment1");
    	boolean bRetSkip = false;
    	if(netMonAssignment != 0){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    public boolean eval_IsNetMonAssign2(Map<String, Object> mapParam) {
    	final short netMonAssignment = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMonAssignment2");
    	boolean bRetSkip = false;
    	if(netMonAssignment != 0){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    
    public boolean eval_IsNetMuxAssign(Map<String, Object> mapParam) {
    	final short netMuxAssignment = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMultiplexerAssignment");
    	boolean bRetSkip = false;
    	if(netMuxAssignment != 0){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    
    public boolean eval_IsOperatingDataAvailable(Map<String, Object> mapParam) {    	
    	// The value must be non-null and Comparable or this line throws. Only its string form
    	// decides the result.
    	final String firmwareVersion = ((Comparable<?>) mapParam.get("FirmwareVersion")).toString();
    	boolean bRetSkip = true;
    	// Only a version that begins with this prefix reports false; every other version reports
    	// true.
    	if(firmwareVersion.startsWith("XXXXXXXXXX")){
    		bRetSkip = false;
    	}
    	return bRetSkip;
    }

    public boolean eval_IsLoggingActive(Map<String, Object> mapParam) {
    	return (boolean)mapParam.get("GeneralCfgDebugBase.LogDebugBase.DBObjRelatedLogging");
    }
    
    public boolean eval_IsOutputFormat2Script(Map<String, Object> mapParam) {
    	final short OFUsageMode2 = (short)mapParam.get("GeneralCfgObjAdminBase.OutputFormattingScript.OFUsageMode2");
    	boolean bRetSkip = false;
    	if(OFUsageMode2 == 1){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    public boolean eval_IsOutputFormat2Standard(Map<String, Object> mapParam) {
    	final short OFUsageMode2 = (short)mapParam.get("GeneralCfgObjAdminBase.OutputFormattingScript.OFUsageMode2");
    	boolean bRetSkip = false;
    	if(OFUsageMode2 == 1){ //is -> return false
    		bRetSkip = true;
    	}
    	// Complement of eval_IsOutputFormat2Script, so every mode other than 1 counts as standard.
    	return !bRetSkip;
    }

    public boolean eval_IsFTPServerActive(Map<String, Object> mapParam) {
    	return (boolean)mapParam.get("GeneralCfgEthernetBase.FTPServer.FTPSrvEnabled");
    }
	
    public boolean eval_IsEthernetAdressingModeStatic(Map<String, Object> mapParam) {
    	final short addressingMode = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherAddressingMode");
    	final short dhcpFallback = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherDHCPFallback");
    	// Reports static when the addressing mode is 0 or the DHCP fallback is 0. DHCP mode (1)
    	// with fallback 0 therefore makes both this and eval_IsEthernetAdressingModeDHCP true.
    	// Both keys are read before the test, so both must be present.
    	return addressingMode == 0 || dhcpFallback == 0;
    }
    
    public boolean eval_IsEthernetAdressingModeDHCP(Map<String, Object> mapParam) {
    	final short addressingMode = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherAddressingMode");
    	return addressingMode == 1;
    }
    
    public boolean eval_IsEthernetDHCPFallbackStatic(Map<String, Object> mapParam) {
    	final short dhcpFallback = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherDHCPFallback");
    	return dhcpFallback == 0;
    }
    
    public boolean eval_IsEthernetDHCPFallbackLastIP(Map<String, Object> mapParam) {
    	final short dhcpFallback = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherDHCPFallback");
    	return dhcpFallback == 1;
    }
    
    public boolean eval_IsEthernetSpeedAuto(Map<String, Object> mapParam) {
    	final short SpeedAuto = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherIPSpeedDuplex");
    	// Only 0 means automatic speed and duplex; every other setting reports false.
    	return SpeedAuto == 0;
    }
    
    public boolean eval_IsEtherUpdateNeeded(Map<String, Object> mapParam) {
    	final short EtherUpdateNeeded = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherUpdateNeeded");
    	// Any non-zero value means an update is needed.
    	return EtherUpdateNeeded != 0;
    }
	
}
