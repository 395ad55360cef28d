package de.galrivio.sopas.devices.msc800.core;
import java.util.Map;

/**
 * Stateless set of checks that all read one configuration map keyed by dotted parameter names.
 * Each cast fixes the value type a key must hold: a value of another type throws
 * ClassCastException. A missing key gives null, which throws NullPointerException as soon as it is
 * unboxed.
 */
public class MSC800ToolConditions {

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
    Short widthDectionSource = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionSource");

    final short showCondition = 3;
    // Value 3 in any of the three source parameters selects this interface. Even then, focus
    // control source 1 forces false.
    if (disMeasSourceMlg.intValue() == showCondition
        || disMeasSourceMlgBwd.intValue() == showCondition
        || widthDectionSource.intValue() == showCondition) {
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
    Short widthDectionSource = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionSource");

    final short showCondition = 4;
    // Same rule as eval_IsMlgOnSerHost, with value 4.
    if (disMeasSourceMlg.intValue() == showCondition
        || disMeasSourceMlgBwd.intValue() == showCondition
        || widthDectionSource.intValue() == showCondition) {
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
    Short widthDectionSource = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionSource");

    final short showCondition = 1;
    // Same rule as eval_IsMlgOnSerHost, with value 1.
    if (disMeasSourceMlg.intValue() == showCondition
        || disMeasSourceMlgBwd.intValue() == showCondition
        || widthDectionSource.intValue() == showCondition) {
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
    Short widthDectionSource = (Short) infoMap
        .get("GeneralCfgApp.FocusControl.WidthDetectionSource");

    final short showCondition = 2;
    // Same rule as eval_IsMlgOnSerHost, with value 2.
    if (disMeasSourceMlg.intValue() == showCondition
        || disMeasSourceMlgBwd.intValue() == showCondition
        || widthDectionSource.intValue() == showCondition) {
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
}
