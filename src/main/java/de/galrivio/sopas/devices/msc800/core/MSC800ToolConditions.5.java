package de.galrivio.sopas.devices.msc800.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Every check reads its inputs from a flat settings map keyed by dotted parameter paths and keeps
 * no state, so each call reflects the map as it is at that moment. An absent key yields null, and
 * unboxing it throws NullPointerException. A value of another boxed type throws
 * ClassCastException. Several checks unbox a value only behind a short-circuit, so some keys may
 * be absent in modes where they are not consulted.
 */
public class MSC800ToolConditions {

    public boolean eval_IsEthHost2TCPClient(Map<String,Object> settings) {
        Short Ether2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2ServerClient");
        return (Ether2ServerClient.shortValue() == 1);
    }
    

    public boolean eval_IsEthHost2AltServerActive(Map<String,Object> settings) {
        Boolean  Ether2AltServerEnable = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost2AltServerEnable");
        // The enable flag is unboxed only when server/client is 1, so it may be absent in other
        // modes. A null flag with mode 1 throws NullPointerException.
        return ((eval_IsEthHost2TCPClient(settings) && (Ether2AltServerEnable == true)));
    }

    public boolean eval_IsEthHost2StaticPort(Map<String,Object> settings) {
        // Assigning to a primitive unboxes at once, so this key must be present whatever the
        // server/client code is.
        boolean  Ether2EnaStaticPort = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost2EnaStaticPort");
        Short Ether2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2ServerClient");
        return ((Ether2EnaStaticPort == true) &&
                (Ether2ServerClient.shortValue() == 1) ||
                (Ether2ServerClient.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost2FTP(Map<String,Object> settings) {
        Short Ether2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2ServerClient");
        return  (Ether2ServerClient.shortValue() == 2);
    }
    
    public boolean eval_IsNotEthHost2FTP(Map<String,Object> settings) {
        return  (!eval_IsEthHost2FTP(settings));
    }

    public boolean eval_IsUserDefEthHost2(Map<String,Object> settings) {
        Short Ether2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2Protocol");
        // Protocol 3 counts as user-defined only outside FTP mode; in FTP mode the separate FTP
        // protocol key decides. The protocol key is unboxed only outside FTP mode.
        return ((eval_IsNotEthHost2FTP(settings)) 
                && (Ether2ServerProtocol.shortValue() == 3));
    }

    public boolean eval_IsUserDefEthHost2FTP(Map<String,Object> settings) {
        Short Ether2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2FTPProtocol");
        return ((eval_IsEthHost2FTP(settings))
                && (Ether2ServerProtocol.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost2FTPSendCtrlFile(Map<String,Object> settings) {
        Short EtherFTP2Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2FTPProtocol");
        Integer EtherFTP2CustomProtNb = (Integer)(Integer)
                settings.get("GeneralCfg.Ethernet.EtherHost2FTPCustomProtNb");
        // The two branches never both hold. The first needs FTP protocol 1, 2, 6 or 7; the second
        // needs FTP protocol 3, through eval_IsUserDefEthHost2FTP. The custom protocol number is
        // unboxed only on the second branch, so it may be absent unless the FTP protocol is 3.
        // Example: server/client 2, FTP protocol 3 and custom number 43 give false; custom number
        // 12 gives true.
        return ((eval_IsEthHost2FTP(settings) &&
                  ((EtherFTP2Protocol.shortValue() == 1)  ||  // Automat. Interface
                  (EtherFTP2Protocol.shortValue() == 2)  ||  // Automat. Interface 2
                  (EtherFTP2Protocol.shortValue() == 6)  ||  // Auto Plus
                  (EtherFTP2Protocol.shortValue() == 7))))    // Auto Plus + FTP if
                  ||
                 (eval_IsUserDefEthHost2FTP(settings) &&
                  (EtherFTP2CustomProtNb.intValue() != 7) && // Auto Plus
                  (EtherFTP2CustomProtNb.intValue() != 43)); // Auto Plus + FTP
    }

    public boolean eval_IsEthHost2Eth1FTP(Map<String,Object> settings) {
        Short Ether2EtherInterface = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost2EthInterface");
        // The interface key is unboxed only in FTP mode, so it may be absent otherwise. Interface
        // code 0 is the one tested.
        return ((eval_IsEthHost2FTP(settings)&&
                (Ether2EtherInterface.shortValue() == 0)));
    }   

    public boolean eval_IsEthHost3Client(Map<String,Object> settings) {
        Short Ether3ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
        // Codes 1, 2 and 3 count as client modes. Code 2 is also what eval_IsEthHost3FTP tests, so
        // FTP mode implies this check. Any other code, such as 0, gives false.
        return ((Ether3ServerClient.shortValue() == 1) || 
                (Ether3ServerClient.shortValue() == 2) ||
                (Ether3ServerClient.shortValue() == 3));
    }
    
    
    public boolean eval_IsEthHost3TCPClient(Map<String,Object> settings) {
        Short Ether3ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
        return (Ether3ServerClient.shortValue() == 1);
    }
    

    public boolean eval_IsEthHost3AltServerActive(Map<String,Object> settings) {
        Boolean  Ether3AltServerEnable = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost3AltServerEnable");
        // The enable flag is unboxed only when server/client is 1, so it may be absent in other
        // modes.
        return ((eval_IsEthHost3TCPClient(settings)) && (Ether3AltServerEnable == true));
    }

    public boolean eval_IsEthHost3StaticPort(Map<String,Object> settings) {
        boolean  Ether3EnaStaticPort = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost3EnaStaticPort");
        Short Ether3ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
        return ((Ether3EnaStaticPort == true) &&
                (Ether3ServerClient.shortValue() == 1) ||
                (Ether3ServerClient.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost3FTP(Map<String,Object> settings) {
        Short Ether3ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3ServerClient");
        return  (Ether3ServerClient.shortValue() == 2);
    }
    
    public boolean eval_IsNotEthHost3FTP(Map<String,Object> settings) {
        return  (!eval_IsEthHost3FTP(settings));
    }

    public boolean eval_IsUserDefEthHost3(Map<String,Object> settings) {
        Short Ether3ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3Protocol");
        return ((eval_IsNotEthHost3FTP(settings)) 
                && (Ether3ServerProtocol.shortValue() == 3));
    }

    public boolean eval_IsUserDefEthHost3FTP(Map<String,Object> settings) {
        Short Ether3ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3FTPProtocol");
        return ((eval_IsEthHost3FTP(settings))
                && (Ether3ServerProtocol.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost3FTPSendCtrlFile(Map<String,Object> settings) {
        Short EtherFTP3Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3FTPProtocol");
        Integer EtherFTP3CustomProtNb = (Integer)(Integer)
                settings.get("GeneralCfg.Ethernet.EtherHost3FTPCustomProtNb");
        return ((eval_IsEthHost3FTP(settings) &&
                  ((EtherFTP3Protocol.shortValue() == 1)  ||  // Automat. Interface
                  (EtherFTP3Protocol.shortValue() == 2)  ||  // Automat. Interface 2
                  (EtherFTP3Protocol.shortValue() == 6)  ||  // Auto Plus
                  (EtherFTP3Protocol.shortValue() == 7))))    // Auto Plus + FTP if       
                  ||
                 (eval_IsUserDefEthHost3FTP(settings) &&
                  (EtherFTP3CustomProtNb.intValue() != 7) && // Auto Plus
                  (EtherFTP3CustomProtNb.intValue() != 43)); // Auto Plus + FTP
    }

    public boolean eval_IsEthHost3Eth1FTP(Map<String,Object> settings) {
        Short Ether3EtherInterface = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost3EthInterface");
        return ((eval_IsEthHost3FTP(settings)&&
                (Ether3EtherInterface.shortValue() == 0)));
    }   

    public boolean eval_IsEthHost4Client(Map<String,Object> settings) {
        Short Ether4ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
        return ((Ether4ServerClient.shortValue() == 1) || 
                (Ether4ServerClient.shortValue() == 2) ||
                (Ether4ServerClient.shortValue() == 3));
    }
    
    
    public boolean eval_IsEthHost4TCPClient(Map<String,Object> settings) {
        Short Ether4ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
        return (Ether4ServerClient.shortValue() == 1);
    }
    

    public boolean eval_IsEthHost4AltServerActive(Map<String,Object> settings) {
        Boolean  Ether4AltServerEnable = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost4AltServerEnable");
        // The enable flag is unboxed only when server/client is 1, so it may be absent in other
        // modes.
        return ((eval_IsEthHost4TCPClient(settings)) && (Ether4AltServerEnable == true));
    }

    public boolean eval_IsEthHost4StaticPort(Map<String,Object> settings) {
        boolean  Ether4EnaStaticPort = (Boolean)(Boolean)
                settings.get("GeneralCfg.Ethernet.EtherHost4EnaStaticPort");
        Short Ether4ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
        return ((Ether4EnaStaticPort == true) &&
                (Ether4ServerClient.shortValue() == 1) ||
                (Ether4ServerClient.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost4FTP(Map<String,Object> settings) {
        Short Ether4ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4ServerClient");
        return  (Ether4ServerClient.shortValue() == 2);
    }
    
    public boolean eval_IsNotEthHost4FTP(Map<String,Object> settings) {
        return  (!eval_IsEthHost4FTP(settings));
    }

    public boolean eval_IsUserDefEthHost4(Map<String,Object> settings) {
        Short Ether4ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4Protocol");
        return ((eval_IsNotEthHost4FTP(settings)) 
                && (Ether4ServerProtocol.shortValue() == 3));
    }

    public boolean eval_IsUserDefEthHost4FTP(Map<String,Object> settings) {
        Short Ether4ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4FTPProtocol");
        return ((eval_IsEthHost4FTP(settings))
                && (Ether4ServerProtocol.shortValue() == 3));
    }
    
    public boolean eval_IsEthHost4FTPSendCtrlFile(Map<String,Object> settings) {
        Short EtherFTP4Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4FTPProtocol");
        Integer EtherFTP4CustomProtNb = (Integer)(Integer)
                settings.get("GeneralCfg.Ethernet.EtherHost4FTPCustomProtNb");
        return ((eval_IsEthHost4FTP(settings) &&
                  ((EtherFTP4Protocol.shortValue() == 1)  ||  // Automat. Interface
                  (EtherFTP4Protocol.shortValue() == 2)  ||  // Automat. Interface 2
                  (EtherFTP4Protocol.shortValue() == 6)  ||  // Auto Plus
                  (EtherFTP4Protocol.shortValue() == 7))))    // Auto Plus + FTP if      
                  ||
                 (eval_IsUserDefEthHost4FTP(settings) &&
                  (EtherFTP4CustomProtNb.intValue() != 7) && // Auto Plus
                  (EtherFTP4CustomProtNb.intValue() != 43)); // Auto Plus + FTP
    }

    public boolean eval_IsEthHost4Eth1FTP(Map<String,Object> settings) {
        Short Ether4EtherInterface = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherHost4EthInterface");
        return ((eval_IsEthHost4FTP(settings)&&
                (Ether4EtherInterface.shortValue() == 0)));
    }       

    public boolean eval_IsEthAux2Client(Map<String,Object> settings) {
        Short AuxEther2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2ServerClient");
        // Codes 1, 2 and 3 count as client modes; FTP mode (2) implies this check.
        return ((AuxEther2ServerClient.shortValue() == 1) || 
                (AuxEther2ServerClient.shortValue() == 2) ||
                (AuxEther2ServerClient.shortValue() == 3));
    }
    
    public boolean eval_IsEthAux2StaticPort(Map<String,Object> settings) {
        Short AuxEther2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2ServerClient");
        // For Aux2 only code 3 selects a static port, and no enable flag is consulted.
        return  (AuxEther2ServerClient.shortValue() == 3);
    }
    
    public boolean eval_IsEthAux2FTP(Map<String,Object> settings) {
        Short AuxEther2ServerClient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2ServerClient");
        return  (AuxEther2ServerClient.shortValue() == 2);
    }
    
    public boolean eval_IsNotEthAux2FTP(Map<String,Object> settings) {
        return  (!eval_IsEthAux2FTP(settings));
    }

    public boolean eval_IsUserDefEthAux2(Map<String,Object> settings) {
        Short Aux2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2Protocol");
        // For Aux2 the user-defined protocol code is 2, whereas the host checks use 3.
        return ((eval_IsNotEthAux2FTP(settings)) 
                && (Aux2ServerProtocol.shortValue() == 2));
    }

    public boolean eval_IsUserDefEthAux2FTP(Map<String,Object> settings) {
        Short Aux2Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        return ((eval_IsEthAux2FTP(settings))
                && (Aux2Protocol.shortValue() == 2));
    }
    
    public boolean eval_IsEthAux2FTPSendCtrlFile(Map<String,Object> settings) {
        Short EtherFTP2Protocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        Integer EtherFTP2CustomProtNb = (Integer)(Integer)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPCustomProtNb");
        // The Aux2 list accepts 9 and 10 but not 2, unlike the host lists. The user-defined FTP
        // protocol code here is 2, not 3.
        return ((eval_IsEthAux2FTP(settings) &&
                  ((EtherFTP2Protocol.shortValue() == 1)  ||  // Automat. Interface
                  (EtherFTP2Protocol.shortValue() == 6)  ||  // Auto Plus
                  (EtherFTP2Protocol.shortValue() == 7)  ||  // Auto Plus + FTP if
                  (EtherFTP2Protocol.shortValue() == 9)  ||  // RDT / Auto Plus + FTP if           
                  (EtherFTP2Protocol.shortValue() == 10))))   // RDT / Auto Plus + FTP                
                || 
                 (eval_IsUserDefEthAux2FTP(settings) &&
                  (EtherFTP2CustomProtNb.intValue() != 7) && // Auto Plus
                  (EtherFTP2CustomProtNb.intValue() != 43)); // Auto Plus + FTP
    }

    public boolean eval_IsEthAux2Eth1FTP(Map<String,Object> settings) {
        Short Ether2AuxEtherInterface = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2EthInterface");
        return ((eval_IsEthAux2FTP(settings)&&
                (Ether2AuxEtherInterface.shortValue() == 0)));
    }

    /**
     * RDT with VMS additional network settings
     */

    public boolean eval_IsRDT400EtherAux2Active(Map<String,Object> settings) {
        boolean isRDTon = false;
        Short Aux2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2Protocol");
        Short Aux2FTPServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        // The two tests exclude each other because one needs FTP mode and the other its negation.
        // Only the protocol key of the active mode is unboxed. Code 3 means RDT on both the plain
        // and the FTP protocol here, while code 2 is the Aux2 user-defined code.
        if (eval_IsNotEthAux2FTP(settings) && (Aux2ServerProtocol.shortValue() == 3))
            isRDTon = true;
        if (eval_IsEthAux2FTP(settings) && (Aux2FTPServerProtocol.shortValue() == 3))
            isRDTon = true; 
        return isRDTon;    
    }

    public boolean eval_IsRDT400VMSEtherAux2Active(Map<String,Object> settings) {
        boolean isRDTVMSon = false;
        Short Aux2ServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2Protocol");
        Short Aux2FTPServerProtocol = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherAux2FTPProtocol");
        // The same feature uses different codes in the two lists: 6 outside FTP mode, 4 in FTP
        // mode.
        if (eval_IsNotEthAux2FTP(settings) && (Aux2ServerProtocol.shortValue() == 6))
            isRDTVMSon = true;
        if (eval_IsEthAux2FTP(settings) && (Aux2FTPServerProtocol.shortValue() == 4))
            isRDTVMSon = true; 
        return isRDTVMSon;    
    }


    /**
     * RDT with separate ETHERNET header for server value
     */
    
    public boolean eval_IsEthRDT400Client(Map<String,Object> settings) {
        // This key sits under GeneralCfgEthernetBase.EthernetBase, while the VMS and SVP keys sit
        // under GeneralCfg.Ethernet.
        Short RDTclient = (Short)(Short)
                settings.get("GeneralCfgEthernetBase.EthernetBase.EtherRDTServerClient");
        return (RDTclient.shortValue() == 1);
    }

    public boolean eval_IsEthRDT400Active(Map<String,Object> settings) {
        Short RDTenabled = (Short)(Short)
                settings.get("GeneralCfgEthernetBase.EthernetBase.EtherRDTServerClient");
        // Any nonzero server/client code counts as active, so eval_IsEthRDT400Client (code 1)
        // implies this check, but not the reverse.
        return !(RDTenabled.shortValue() == 0);
    }
    
    public boolean eval_IsEthRDT400LFT(Map<String,Object> settings) {
        // The RDT check runs first, so the alibi storage check is skipped when the RDT
        // server/client code is 0.
        return (eval_IsEthRDT400Active(settings) &&
                  eval_IsAlibiStorageEnabled(settings));
    }


    /**
     * RDT with VMS new low level commands and separate ETHERNET header for server value
     */
    
    public boolean eval_IsEthRDT400VMSClient(Map<String,Object> settings) {
        Short RDTVMSclient = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherRDTVMSServerClient");
        return (RDTVMSclient.shortValue() == 1);
    }

    public boolean eval_IsEthRDT400VMSActive(Map<String,Object> settings) {
        Short RDTVMSenabled = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherRDTVMSServerClient");
        // Any nonzero code is active; only code 1 also makes eval_IsEthRDT400VMSClient true.
        return !(RDTVMSenabled.shortValue() == 0);
    }
    
    public boolean eval_IsEthRDT400VMSLFT(Map<String,Object> settings) {
        return (eval_IsEthRDT400VMSActive(settings) &&
                eval_IsAlibiStorageEnabled(settings));
    }

    
    /**
     * Conditions SVP 
     */
        
    public boolean eval_IsEthSVPClient(Map<String,Object> settings) {
        Short SVPEnabled = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherSVPServerClient");
        return (SVPEnabled.shortValue() == 1);    
    }

    public boolean eval_IsEthSVPActive(Map<String,Object> settings) {
        Short SVPEnabled = (Short)(Short)
                settings.get("GeneralCfg.Ethernet.EtherSVPServerClient");
        // Any nonzero code is active; only code 1 also makes eval_IsEthSVPClient true.
        return !(SVPEnabled.shortValue() == 0);    
    }

    public boolean eval_IsEthSVPLFT(Map<String,Object> settings) {
        return (eval_IsEthSVPActive(settings) &&
                eval_IsAlibiStorageEnabled(settings));
    }

    
    /**
     * FTP User
     */
    
    public boolean eval_IsFTPClientActive(Map<String,Object> settings) {
        // Unboxing to a primitive means an absent key throws NullPointerException rather than
        // yielding false.
        boolean isFTPon = (Boolean) (Boolean) settings.get("GeneralCfg.FTP.FTPClientActive");
        return isFTPon;
    }

    
   /**
    * Outputs
    */
    
    public boolean eval_IsOutput1Active(Map<String,Object> settings) {
        Short outputValue   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Func");
        // The extension map and its UseExtraValue entry must both be present, since the map is
        // dereferenced and the flag unboxed before the test.
        HashMap<String,Object> matrixResult = (HashMap<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1FuncEvCndExt");
        boolean boolOutFunc = (Boolean) matrixResult.get("UseExtraValue");
        // Output 1 counts as active when Out1Func is 4 or 5, or when UseExtraValue is true.
        // Example: Out1Func 2 with UseExtraValue true gives true.
        return ((outputValue >=4  &&  outputValue<=5) || boolOutFunc);
    }
    
    public boolean eval_HasOutput1OnEvalCond(Map<String,Object> settings) {

        // These codes are the same 4 and 5 that eval_IsOutput1Active tests as a range.
        final int[] activateEvalCondArray = new int[]{4, 5};
 
        Map<String,Object> matrixResult = (Map<String, Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1FuncEvCndExt");
        boolean boolOutFunc = (Boolean) matrixResult.get("UseExtraValue");
        
        short outputValue = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Func");

        return (boolOutFunc || isOneOf(outputValue, activateEvalCondArray));
    }
    
    
    public boolean eval_HasOutput1OffEvalCond(Map<String,Object> settings) {
  
        final int[] deactivateEvalCondArray = new int[]{3,4};
 
        Map<String,Object> matrixResult = (Map<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFuncEvCndExt");
        boolean boolOutFunc1 = (Boolean) matrixResult.get("UseExtraValue");
        
        short outputValue  = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFunc");
        
        // The off-condition keys are read and unboxed before eval_IsOutput1Active is consulted, so
        // they must be present even when output 1 is inactive. The off codes are 3 and 4, not the
        // on codes 4 and 5.
        return (boolOutFunc1 || isOneOf(outputValue, deactivateEvalCondArray)
                ) && eval_IsOutput1Active(settings);
    }
    
    
    public boolean eval_IsOutput1ActiveTimerTracking(Map<String,Object> settings) {
        // Out1OffFunc is unboxed only when output 1 is active, so it may be absent otherwise.
        return eval_IsOutput1Active(settings) &&
                (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFunc") == 0;   
    }
    
    
    public boolean eval_IsOutput1ActiveTime(Map<String,Object> settings) {
        Short outputValue   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Func");
        boolean isTracking = eval_IsOutput1Active(settings) && (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Control") == 0;  
        // The off extension map is dereferenced unconditionally, so it must be present even when
        // output 1 is inactive.
        Map<String,Object> matrixResultOff = (Map<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFuncEvCndExt");
        Boolean boolOutFunc1 = (Boolean) matrixResultOff.get("UseExtraValue");
        Short outputValueOff   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFunc");
        // eval_IsOutput1ActiveTime and eval_IsOutput1ActiveTrack differ only in Out1Control (0
        // here, 1 there), so at most one of them is true. Both also require Out1OffFunc 0 and
        // UseExtraValue false in the off extension map.
        return isTracking && (outputValueOff==0) && (!boolOutFunc1);
    }


    public boolean eval_IsOutput1ActiveTrack(Map<String,Object> settings) {
        Short outputValue   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Func");
        boolean isTracking = eval_IsOutput1Active(settings) && (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1Control") == 1;  
        Map<String,Object> matrixResultOff = (Map<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFuncEvCndExt");
        Boolean boolOutFunc1 = (Boolean) matrixResultOff.get("UseExtraValue");
        Short outputValueOff   = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out1OffFunc");
        return isTracking && (outputValueOff==0) && (!boolOutFunc1);
    }
    
    public boolean eval_IsOutput2Active(Map<String,Object> settings) {
        Short outputValue  = (Short) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out2Func");
        HashMap<String,Object> matrixResult = (HashMap<String,Object>) settings.get("GeneralCfgIOBase.DigitalOutputsBase.Out2FuncEvCndExt");
        boolean boolOutFunc = (Boolean) matrixResult.get("UseExtraValue");
        return ((outputValue >=4  &&  outputValue<=5) || boolOutFunc);
    }

 
}
