package de.galrivio.sopas.devices.msc800.core;
import java.util.Map;

/**
 * A stateless set of condition checks. Each method reads configuration values from the given map
 * by full parameter name and returns true when the named combination of settings holds. Values are
 * cast to an exact boxed type, so a value of another type throws ClassCastException, and a missing
 * value throws NullPointerException once it is unboxed.
 */
public class MSC800ToolConditions {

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

}
