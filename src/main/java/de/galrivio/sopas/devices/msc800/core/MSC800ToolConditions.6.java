package de.galrivio.sopas.devices.msc800.core;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class holds conditions for the variables of type Tool.
 * Conditions get the relevant set of variables passed.
 * Return true if variable is active in regards to the current configuration otherwise false.
 */
public class MSC800ToolConditions {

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

}
