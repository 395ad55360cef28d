package de.galrivio.sopas.devices.msc800.core;
import java.util.Map;

/**
 * Each eval_ method reads parameters from the map by their dotted key and returns a flag. A value
 * of the wrong boxed type throws ClassCastException, and a missing key throws NullPointerException
 * once the value is unboxed.
 */
public class MSC800ToolConditions {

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

	
}
