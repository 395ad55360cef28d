package de.galrivio.sopas.devices.msc800.core;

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

}
