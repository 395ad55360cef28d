package de.galrivio.sopas.devices.msc800.core;
import java.util.Map;

/*
 * Condition checks that read configuration values from a map and report
 * whether a feature is active.
 */
public class MSC800ToolConditions {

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
}
