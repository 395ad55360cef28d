package de.galrivio.sopas.devices.msc800.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Each public method takes a flat map from dotted parameter names to boxed values and returns one
 * boolean condition. Lookups use the exact key strings, and a missing key or wrong value type
 * raises a runtime exception rather than yielding false. The class holds no fields, so the methods
 * depend only on the map passed in.
 */
public class MSC800ToolConditions {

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

}
