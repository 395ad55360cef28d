package de.galrivio.sopas.devices.msc800.core;
import java.util.Map;

/**
 * Condition checks that look up configuration values by parameter path. Each read casts the map
 * value directly, so a missing key throws a NullPointerException when it is unboxed. A value of
 * another boxed type, such as an Integer where a Short is expected, throws a ClassCastException.
 * No check falls back to false.
 */
public class MSC800ToolConditions {

	public boolean eval_IsTeachMLG2EnabledNotFail(Map<String, Object> mapParam) {
		// Stays false while the second MLG is not active; the fail flag is read only when it is.
		boolean bRetValue = false;
		//condition MLG 2nd -> check if active; if active check if failed or ok...
		if(true == this.eval_IsMLGNextActiveZ(mapParam)){
			bRetValue = !((boolean)mapParam.get("GeneralCfgApp.VMLVolumeMeasurement.VMLTeachFail2"));
		}
		return bRetValue;
	}
	public boolean eval_IsTeachMLG1Fail(Map<String, Object> mapParam) {
		boolean bRetValue = false;
		// False while the first MLG is not active; the fail flag is read only when it is.
		if(true == this.eval_IsMLGNextActiveY(mapParam)){
			bRetValue = ((boolean)mapParam.get("GeneralCfgApp.VMLVolumeMeasurement.VMLTeachFail1"));
		}
		return bRetValue;
	}
	public boolean eval_IsTeachMLG2Fail(Map<String, Object> mapParam) {
		boolean bRetValue = false;
		if(true == this.eval_IsMLGNextActiveZ(mapParam)){
			bRetValue = ((boolean)mapParam.get("GeneralCfgApp.VMLVolumeMeasurement.VMLTeachFail2"));
		}
		return bRetValue;
	}

    public boolean eval_IsProjectReady(Map<String, Object> mapParam) { 
    	// Ready means the create-project step is not active. A missing key throws instead of
    	// reporting ready.
    	return false == this.eval_IsCreateProjectAndCANConfigActive(mapParam); 
    }
    public boolean eval_IsCreateProjectAndCANConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.CreateProjectAndCANConfigActive"); 
    }
    
    public boolean eval_IsApplicationConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.ApplicationConfigActive"); 
    }
    public boolean eval_IsApplicationConfigBeltActive(Map<String, Object> mapParam) { 
    	// AppApplication is read only when application config is active. Belt then means any
    	// application other than tunnel (4) and dock door (5).
    	return (eval_IsApplicationConfigActive(mapParam) 
    			&& false == eval_IsApplicationRFIDDockDoor(mapParam) 
    			&& false == eval_IsApplicationRFIDTunnel(mapParam));
    }
    
    public boolean eval_IsFtpGBitConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.AppCameraConnected"); 
    }
    public boolean eval_IsApplicationAlis(Map<String, Object> mapParam) { 
    	// Only the application value is tested. Sorter and subtype are ignored, so this covers
    	// every Alis variant below.
    	return (short)mapParam.get("MDW.WizardSelection.AppApplication") == 0; 
    }
    public boolean eval_IsApplicationAlis2(Map<String, Object> mapParam) { 
    	final Short nSorter = (Short)mapParam.get("MDW.WizardSelection.AppSorter"); 
    	final Short nAppAlisSubType = (Short)mapParam.get("MDW.WizardSelection.AppAlisSubType");	 
    	final Short nApplication = (Short)mapParam.get("MDW.WizardSelection.AppApplication"); 
    	// The Short values unbox for ==, so numbers are compared, not references. Sorter 1 or 2
    	// qualifies here, sorter 0 never does, and there is no subtype 1 variant.
    	return ((nSorter == 2 || nSorter == 1) && nApplication == 0 && nAppAlisSubType == 0); 
    }
    public boolean eval_IsApplicationAlis1Regular(Map<String, Object> mapParam) { 
    	final Short nSorter = (Short)mapParam.get("MDW.WizardSelection.AppSorter"); 
    	final Short nAppAlisSubType = (Short)mapParam.get("MDW.WizardSelection.AppAlisSubType"); 
    	final Short nApplication = (Short)mapParam.get("MDW.WizardSelection.AppApplication"); 
    	// Regular and hybrid differ only in AppAlisSubType, 0 versus 1; both need sorter 0 and
    	// application 0.
    	return (nSorter == 0 && nApplication == 0 && nAppAlisSubType == 0); 
    }
    public boolean eval_IsApplicationAlis1Hybrid(Map<String, Object> mapParam) { 
    	final Short nSorter = (Short)mapParam.get("MDW.WizardSelection.AppSorter"); 
    	final Short nApplication = (Short)mapParam.get("MDW.WizardSelection.AppApplication"); 
    	final Short nAppAlisSubType = (Short)mapParam.get("MDW.WizardSelection.AppAlisSubType"); 
    	return (nSorter == 0 && nApplication == 0 && nAppAlisSubType == 1);  	
    }
    public boolean eval_IsApplicationRFIDTunnel(Map<String, Object> mapParam) { 
    	return (short)mapParam.get("MDW.WizardSelection.AppApplication") == 4; 
    }
    public boolean eval_IsApplicationRFIDDockDoor(Map<String, Object> mapParam) { 
    	return (short)mapParam.get("MDW.WizardSelection.AppApplication") == 5; 
    }
    public boolean eval_IsApplicationRFIDDockDoorWithLMS(Map<String, Object> mapParam) { 
    	Boolean bAppLMS1xxConnected = (Boolean) mapParam.get("MDW.WizardSelection.AppLMS1xxConnected"); 
    	// The flag is fetched first but unboxed only for dock-door applications (5), so a null
    	// there throws only in that case.
    	return eval_IsApplicationRFIDDockDoor(mapParam) && bAppLMS1xxConnected; 
    }
    public boolean eval_IsApplicationRFIDTunnelOrDD(Map<String, Object> mapParam) { 
    	return eval_IsApplicationRFIDDockDoor(mapParam) || eval_IsApplicationRFIDTunnel(mapParam);
    }
    
    public boolean eval_IsIncrementConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.IncrementConfigActive");
    }
    public boolean eval_IsIncrementConfigActiveNotBelt(Map<String, Object> mapParam) { 
    	boolean bRetSkip = false;
    	// The sorter key is read only when increment config is active. Any non-zero sorter counts
    	// as not belt.
    	if(true == eval_IsIncrementConfigActive(mapParam) 
    			&& 0 != (short)mapParam.get("MDW.WizardSelection.AppSorter")){    		
    		bRetSkip = true;
    	}
    	return bRetSkip; 
    }
    
    public boolean eval_IsIncrementConfigAndSpeedMeasurementActive(Map<String, Object> mapParam) { 
    	final Boolean bIncrementConfigActive = (Boolean) mapParam.get("MDW.WizardSelection.IncrementConfigActive");
    	final Short nSpeedInfo = (Short) mapParam.get("GeneralCfgApp.Increment.SensorType");
    	// Sensor type 1 is checked here and 0 in the next method, so any other value makes both
    	// false. The sensor type is unboxed only when increment config is active.
    	return bIncrementConfigActive && nSpeedInfo == 1; 
    }
    public boolean eval_IsIncrementConfigAndEncoderActive(Map<String, Object> mapParam) { 
    	final Boolean bIncrementConfigActive = (Boolean) mapParam.get("MDW.WizardSelection.IncrementConfigActive");
    	final Short nSpeedInfo = (Short) mapParam.get("GeneralCfgApp.Increment.SensorType");
    	return bIncrementConfigActive && nSpeedInfo == 0; 
    }
    
    public boolean eval_IsCodeConfigActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.CodeConfigActive"); 
    }
    public boolean eval_IsFirmwareUpdateActive(Map<String, Object> mapParam) { 
    	return (boolean)mapParam.get("MDW.WizardSelection.FirmwareUpdateActive"); 
    }
    
    public boolean eval_IsNotAlibiStorageEnabled(Map<String, Object> mapParam) { 
    	return !eval_IsAlibiStorageEnabled(mapParam);
    }
    public boolean eval_IsNotAlibiStorageEnabledAndNotRFIDTunnel(Map<String, Object> mapParam) { 
    	return eval_IsNotAlibiStorageEnabled(mapParam) && !eval_IsApplicationRFIDTunnel(mapParam);
    }
    public boolean eval_IsNotAlibiStorageEnabledAndIsIncrementRedundant(Map<String, Object> mapParam) { 
    	final Boolean bIncrementRedundant = (Boolean) mapParam.get("GeneralCfgApp.Increment.IncrRedundant");
    	// The redundancy flag is fetched every time but unboxed only when alibi storage is off.
    	return !eval_IsAlibiStorageEnabled(mapParam) && bIncrementRedundant; 
    }
    public boolean eval_IsNotAlibiStorageEnabledAndIsDoubledEncoder(Map<String, Object> mapParam) { 
    	return !eval_IsAlibiStorageEnabled(mapParam) && eval_IsDoubledEncoder(mapParam);
    }
    public boolean eval_IsNotAlibiStorageEnabledAndIsQuadroubledEncoder(Map<String, Object> mapParam) { 
    	return !eval_IsAlibiStorageEnabled(mapParam) && eval_IsQuadroubledEncoder(mapParam);
    }

    public boolean eval_IsCodeConfigAndCodabarActive(Map<String, Object> mapParam) { 
    	// Same pattern in every code-config check: the decoder flag is fetched every time but
    	// unboxed only when code config is active. A null there throws only in that case.
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bCBARActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.CBARActive");
    	return bActive && bCBARActive; 
    }
    public boolean eval_IsCodeConfigAndC39Active(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC39Active = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C39Active");
    	return bActive && bC39Active; 
    }
    public boolean eval_IsCodeConfigAndUPCEANActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bUPCEANActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.UPCEANActive");
    	return bActive && bUPCEANActive; 
    }
    public boolean eval_IsCodeConfigAndC25ILActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC25ILActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25ILActive");
    	return bActive && bC25ILActive; 
    }
    public boolean eval_IsCodeConfigAndC25IndActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC25IndActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C25IndActive");
    	return bActive && bC25IndActive; 
    }
    public boolean eval_IsCodeConfigAndC93Active(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC93Active = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C93Active");
    	return bActive && bC93Active; 
    }
    public boolean eval_IsCodeConfigAndC128FamilyActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bC128FamiliyActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.C128FamiliyActive");
    	return bActive && bC128FamiliyActive; 
    }
    public boolean eval_IsCodeConfigAndPharmaActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPharmaActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DBase.PharmaActive");
    	return bActive && bPharmaActive; 
    }
    
    public boolean eval_IsCodeConfigAndDatamatrixActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bMatrixActive = (Boolean) mapParam.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixActive");
    	return bActive && bMatrixActive; 
    }

    public boolean eval_IsCodeConfigAndPostCodeUSPPostNetActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	// The postal-group check runs before the return, so it is evaluated even when code config
    	// is off. All three conditions must hold.
    	final Boolean bUnitedStatesPostal = eval_IsUnitedStatesPostalActive(mapParam);
    	final Boolean bPostCodeUSPPostNetActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetActive");
    	return bActive && bUnitedStatesPostal && bPostCodeUSPPostNetActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeUSPPlanetActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bUnitedStatesPostal = eval_IsUnitedStatesPostalActive(mapParam);
    	final Boolean bPostCodeUSPPlanetActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPlanetActive");
    	return bActive && bUnitedStatesPostal && bPostCodeUSPPlanetActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeUSPUPUActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bUnitedStatesPostal = eval_IsUnitedStatesPostalActive(mapParam);
    	final Boolean bPostCodeUSPUPUActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUPUActive");
    	return bActive && bUnitedStatesPostal && bPostCodeUSPUPUActive;
    }
    public boolean eval_IsCodeConfigAndPostCodeUSPUsps4StateActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bUnitedStatesPostal = eval_IsUnitedStatesPostalActive(mapParam);
    	final Boolean bPostCodeUSPUsps4StateActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUsps4StateActive");
    	return bActive && bUnitedStatesPostal && bPostCodeUSPUsps4StateActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodePostAustraliaActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodePostAustraliaActive = eval_IsPostCodePostAustraliaActive(mapParam);
    	return bActive && bPostCodePostAustraliaActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodePostJapanActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodePostJapanActive = eval_IsPostCodePostJapanActive(mapParam);
    	return bActive && bPostCodePostJapanActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeRMRM4SCCActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	// The Royal Mail group check runs every time; the specific flag matters only when it and
    	// code config are both true.
    	final Boolean bPostCodeRoyalMail = eval_IsPostCodeRoyalMailActive(mapParam);
    	final Boolean bPostCodeRMRM4SCCActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMRM4SCCActive");
    	return bActive && bPostCodeRoyalMail && bPostCodeRMRM4SCCActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeRMInfomailActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodeRoyalMail = eval_IsPostCodeRoyalMailActive(mapParam);
    	final Boolean bPostCodeRMInfomailActive = (Boolean) mapParam.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMInfomailActive");
    	return bActive && bPostCodeRoyalMail && bPostCodeRMInfomailActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodeKixActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodeKixActive = eval_IsPostCodeKixActive(mapParam);
    	return bActive && bPostCodeKixActive; 
    }
    public boolean eval_IsCodeConfigAndPostCodePostSwedenActive(Map<String, Object> mapParam) { 
    	final Boolean bActive = eval_IsCodeConfigActive(mapParam);
    	final Boolean bPostCodePostSwedenActive = eval_IsPostCodePostSwedenActive(mapParam);
    	return bActive && bPostCodePostSwedenActive; 
    }
    
    public boolean eval_IsOutputOnLeadingEdge(Map<String, Object> mapParam) { 
    	// Only reference value 1 means leading edge; every other value reports false.
    	return (short)mapParam.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputSendingPointReference") == 1; 
    }
    
    public boolean eval_IsApplicationOPSV2D(Map<String, Object> mapParam) { 
    	final short application = (short)mapParam.get("MDW.WizardSelection.AppApplication");
    	return application == 6; 
    }
    public boolean eval_IsApplicationNotOPSV2D(Map<String, Object> mapParam) { 
    	return !eval_IsApplicationOPSV2D(mapParam);
    }
    public boolean eval_IsDynamicFocusPortalType(Map<String, Object> mapParam) { 
    	final short portalType = (short)mapParam.get("MDW.WizardSelection.V2DFocusPortalType");
    	boolean bRetSkip = portalType > 0; // all other values than 0 (flexFocus) are dynamic focus portal types
    	// The portal type matters only for OPSV2D (application 6). Otherwise both this and
    	// eval_IsFlexFocusPortalType are false. A negative portal type also makes both false.
    	if(eval_IsApplicationNotOPSV2D(mapParam)) bRetSkip = false;
    	return bRetSkip;
    }
    public boolean eval_IsInDynamicFocusMode(Map<String, Object> mapParam) { 
    	final short focusControlMode = (short)mapParam.get("MDW.WizardSelection.FocusControlMode");    	
    	// Any non-zero mode counts as dynamic, including negative values.
    	return focusControlMode != 0;
    }
    public boolean eval_IsFlexFocusPortalType(Map<String, Object> mapParam) { 
    	final short portalType = (short)mapParam.get("MDW.WizardSelection.V2DFocusPortalType");
    	boolean bRetSkip = portalType == 0;
    	// For OPSV2D with a non-negative portal type, exactly one of this and
    	// eval_IsDynamicFocusPortalType is true.
    	if(eval_IsApplicationNotOPSV2D(mapParam)) bRetSkip = false;
    	return bRetSkip;
    }
    public boolean eval_IsFocusFromController(Map<String, Object> mapParam) {
    	boolean bRetSkip = false;
    	final short focusControlMode = (short)mapParam.get("MDW.WizardSelection.FocusControlMode");
    	// Only modes above 1 count. Because eval_IsInDynamicFocusMode accepts any non-zero mode, a
    	// true result here implies dynamic mode, while mode 1 is dynamic without this.
    	if(focusControlMode > 1) bRetSkip = true;
    	
    	return bRetSkip; 
    }
    
    public boolean eval_IsLectorBehindSystemReadingField(Map<String, Object> mapParam) {
    	boolean bRetSkip = false;
    	final Integer ScannerPosXCoord = (Integer) mapParam.get("MDW.WizardSelection.ScannerPosXCoord");
    	final Long ObjectReleasePoint = (Long) mapParam.get("GeneralCfgObjAdminBase.TrackingBase.ObjectReleasePoint");
    	// The Integer is widened to a long, so the comparison is numeric. For example, X
    	// coordinate 1200 against release point 1000 gives true, and equal values give false. Both
    	// keys are read even for applications that are not OPSV2D.
    	if(Long.valueOf(ScannerPosXCoord).compareTo(ObjectReleasePoint) > 0){
    		bRetSkip = true;
    	}
    	//only OPSV2D applications are checked against the system reading field
    	if(eval_IsApplicationNotOPSV2D(mapParam)){
    		bRetSkip = false;
    	}
    	
    	return bRetSkip;
    }
    
    public boolean eval_IsMaster(Map<String, Object> mapParam) {
    	final short netMasterSlave = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMasterSlave");
    	boolean bRetSkip = false;
    	if(netMasterSlave == 2){ //master
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    public boolean eval_IsSlave(Map<String, Object> mapParam) {
    	final short netMasterSlave = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMasterSlave");
    	boolean bRetSkip = false;
    	if(netMasterSlave == 1){ //slave
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    public boolean eval_IsMasterOrSlave(Map<String, Object> mapParam) {
    	final short netMasterSlave = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMasterSlave");
    	// Any value other than 0 counts, so a value outside 0..2 makes this true while
    	// eval_IsMaster and eval_IsSlave are both false.
    	boolean bRetSkip = true;
    	if(netMasterSlave == 0){ //no
    		bRetSkip = false;
    	}
    	return bRetSkip;
    }
    
    public boolean eval_IsNetMonAssign(Map<String, Object> mapParam) {
    	boolean bRetSkip = false;
    	// Short-circuit: assignment 2 is read only when assignment 1 is 0, so its key is needed
    	// only then.
    	if(eval_IsNetMonAssign1(mapParam) || eval_IsNetMonAssign2(mapParam)){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }

    public boolean eval_IsNetMonAssign1(Map<String, Object> mapParam) {
    	final short netMonAssignment = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMonAssignment1");
    	boolean bRetSkip = false;
    	if(netMonAssignment != 0){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    public boolean eval_IsNetMonAssign2(Map<String, Object> mapParam) {
    	final short netMonAssignment = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMonAssignment2");
    	boolean bRetSkip = false;
    	if(netMonAssignment != 0){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    
    public boolean eval_IsNetMuxAssign(Map<String, Object> mapParam) {
    	final short netMuxAssignment = (short)mapParam.get("GeneralCfgNetworkBase.NetworkBase.NetMultiplexerAssignment");
    	boolean bRetSkip = false;
    	if(netMuxAssignment != 0){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    
    public boolean eval_IsOperatingDataAvailable(Map<String, Object> mapParam) {    	
    	// The value must be non-null and Comparable or this line throws. Only its string form
    	// decides the result.
    	final String firmwareVersion = ((Comparable<?>) mapParam.get("FirmwareVersion")).toString();
    	boolean bRetSkip = true;
    	// Only a version that begins with this prefix reports false; every other version reports
    	// true.
    	if(firmwareVersion.startsWith("XXXXXXXXXX")){
    		bRetSkip = false;
    	}
    	return bRetSkip;
    }

    public boolean eval_IsLoggingActive(Map<String, Object> mapParam) {
    	return (boolean)mapParam.get("GeneralCfgDebugBase.LogDebugBase.DBObjRelatedLogging");
    }
    
    public boolean eval_IsOutputFormat2Script(Map<String, Object> mapParam) {
    	final short OFUsageMode2 = (short)mapParam.get("GeneralCfgObjAdminBase.OutputFormattingScript.OFUsageMode2");
    	boolean bRetSkip = false;
    	if(OFUsageMode2 == 1){
    		bRetSkip = true;
    	}
    	return bRetSkip;
    }
    public boolean eval_IsOutputFormat2Standard(Map<String, Object> mapParam) {
    	final short OFUsageMode2 = (short)mapParam.get("GeneralCfgObjAdminBase.OutputFormattingScript.OFUsageMode2");
    	boolean bRetSkip = false;
    	if(OFUsageMode2 == 1){ //is -> return false
    		bRetSkip = true;
    	}
    	// Complement of eval_IsOutputFormat2Script, so every mode other than 1 counts as standard.
    	return !bRetSkip;
    }

    public boolean eval_IsFTPServerActive(Map<String, Object> mapParam) {
    	return (boolean)mapParam.get("GeneralCfgEthernetBase.FTPServer.FTPSrvEnabled");
    }
	
    public boolean eval_IsEthernetAdressingModeStatic(Map<String, Object> mapParam) {
    	final short addressingMode = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherAddressingMode");
    	final short dhcpFallback = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherDHCPFallback");
    	// Reports static when the addressing mode is 0 or the DHCP fallback is 0. DHCP mode (1)
    	// with fallback 0 therefore makes both this and eval_IsEthernetAdressingModeDHCP true.
    	// Both keys are read before the test, so both must be present.
    	return addressingMode == 0 || dhcpFallback == 0;
    }
    
    public boolean eval_IsEthernetAdressingModeDHCP(Map<String, Object> mapParam) {
    	final short addressingMode = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherAddressingMode");
    	return addressingMode == 1;
    }
    
    public boolean eval_IsEthernetDHCPFallbackStatic(Map<String, Object> mapParam) {
    	final short dhcpFallback = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherDHCPFallback");
    	return dhcpFallback == 0;
    }
    
    public boolean eval_IsEthernetDHCPFallbackLastIP(Map<String, Object> mapParam) {
    	final short dhcpFallback = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherDHCPFallback");
    	return dhcpFallback == 1;
    }
    
    public boolean eval_IsEthernetSpeedAuto(Map<String, Object> mapParam) {
    	final short SpeedAuto = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherIPSpeedDuplex");
    	// Only 0 means automatic speed and duplex; every other setting reports false.
    	return SpeedAuto == 0;
    }
    
    public boolean eval_IsEtherUpdateNeeded(Map<String, Object> mapParam) {
    	final short EtherUpdateNeeded = (short)mapParam.get("GeneralCfgEthernetBase.EthernetBase.EtherUpdateNeeded");
    	// Any non-zero value means an update is needed.
    	return EtherUpdateNeeded != 0;
    }
	
}
