package de.galrivio.sopas.devices.msc800.core;
import java.util.Map;

/**
 * Defining the enable (active) conditions of the MSC800-Flex2DLR GUI-Components.
 * 
 */
public class MSC800ToolConditions {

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

}
