package de.galrivio.sopas.devices.msc800.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Boolean conditions evaluated on a map of configuration values, keyed by their data paths.
 */

public class MSC800ToolConditions {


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
}
