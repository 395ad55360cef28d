package de.galrivio.sopas.devices.msc800.core;
import java.util.Map;

/**
 * Evaluates device configuration conditions from a map of parameter values keyed by dotted names.
 * The class holds no state, so each result depends only on the map passed in. Every key read must
 * be present with the boxed type the code casts to: Boolean, Short or Integer. A missing key
 * unboxes null and throws NullPointerException, and a value of another type throws
 * ClassCastException.
 */
public class MSC800ToolConditions {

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

}
