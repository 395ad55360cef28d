/*
 * Asks the user to confirm a memory-card update, then calls the device's StartMemCardUpdate method
 * without arguments through the device model executor while the UI is blocked. doWork makes the
 * call, and handleResult reads the numeric Result from the returned node. A Result above zero
 * shows the success message. Zero or below is turned into a symbolic name through ErrorMap and
 * shown in the error message. After any received result the tool goes offline; if the call itself
 * threw, only the trace is printed and the tool stays connected.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.dialogs.MessageBox;

import java.awt.event.ActionEvent;
import java.util.HashMap;

/**
 * Action used to invoke the StartMMCUpdate service.
 */
public class InvokeStartMMCUpdateAction extends DAAction
    {
    private static final long serialVersionUID = 1L;

    /**
     * The ID of the string displayed in the confirmation dialog.
     */   
    private static final String MESSAGE_TEXT = "TX_QUESTION_START_MMC_UPDATE";
    /**
     * The ID of the string displayed in the error dialog.
     */   
    private static final String ANSWER_ERROR_TEXT = "TX_MSG_MMC_UPDATE_ERROR";

    /**
     * The ID of the string displayed in the ok dialog.
     */   
    private static final String ANSWER_OK_TEXT = "TX_MSG_MMC_UPDATE_OK";

    /**
     * Map for Mmc Errors
     */
    HashMap<Integer, String> ErrorMap = new HashMap<Integer, String>(150)
      {
      {
      // Double-brace initialization: an anonymous HashMap subclass fills the table in its instance
      // initializer, and 150 is only its initial capacity. Keys are negative Result codes in
      // bands: -1 to -26, -51 to -65, -71 to -87, -91 to -113, -120 to -138, -180 to -184 and -190
      // to -195. Gaps such as -2 to -5 or -61 have no entry, so handleResult falls back to
      // GENERAL_ERR for them.
      put (-1, "GENERAL_ERR");              
      put (-6, "DLMAN_MESSAGING_ERR");      
      put (-7, "DLMAN_TIMEOUT_ERR");        
      put (-8, "DLMAN_HANDLE_ERR");         
      put (-9, "DLMAN_DOWNLOADACTIVE_ERR");
      put (-10, "DLMAN_NODOWNLOADACTIVE_ERR");    
      put (-11, "DLMAN_INCORRECTHANDLE_ERR");     
      put (-12, "DLMAN_CONFIGDATA_NOTACCEPTED_ERR");
      put (-13, "DLMAN_CONFIGDATA_STORE_ERR");      
      put (-14, "DLMAN_INVALIDDEVICE_ERR");           
      put (-15, "DLMAN_PROGRAMDATA_NOTACCEPTED_ERR");
      put (-16, "DLMAN_PROGRAMDATA_STORE_ERR");      
      put (-17, "DLMAN_PROGRAMDATA_CONFIG_ERR");      
      put (-18, "DLMAN_PROGRAMDATA_ALLOC_ERR");       
      put (-19, "DLMAN_EXECUTE_NOTACCEPTED_ERR");     
      put (-20, "DLMAN_EXECUTE_CONFIG_ERR");          
      put (-21, "DLMAN_EXECUTE_ERR");                 
      put (-22, "DLMAN_STATUS_NOTACCEPTED_ERR");      
      put (-23, "DLMAN_FINISH_NOTACCEPTED_ERR");      
      put (-24, "DLMAN_RESOURCE_ERR");                
      put (-25, "DLMAN_NOTREADY_ERR");                
      put (-26, "DLMAN_DEVICE_LFTLOCK_ERR");          

      // The UPD band starts at -51, and -61 is skipped within it.
      put (-51, "UPD_GENERAL_ERR");
      put (-52, "UPD_MESSAGING_ERR");
      put (-53, "UPD_MSGTIMEOUT_ERR");
      put (-54, "UPD_RESOURCE_ERR");
      put (-55, "UPD_SENDING_ERR");
      put (-56, "UPD_UPDATE_NODATA_ERR");
      put (-57, "UPD_UPDATE_NOTACTIVE_ERR");
      put (-58, "UPD_UPDATE_INVALIDDATA_ERR");
      put (-59, "UPD_UPDATE_ACTIVE_ERR");
      put (-60, "UPD_FLASH_ERR");
      put (-62, "UPD_STAG_ERR");
      put (-63, "UPD_SREC_ERR");
      put (-64, "UPD_INIT_ERR");
      put (-65, "UPD_COMM_ERR");

      put (-71, "CFGFILE_GENERAL_ERR");
      put (-72, "CFGFILE_OPEN_ERR");
      put (-73, "CFGFILE_NO_XML_IMPL");
		
      put (-74, "CFGFILE_DOM_OUTOFMEM");
      put (-75, "CFGFILE_XML_EXCEPTION");
      put (-76, "CFGFILE_DOM_EXCEPTION");
		
      put (-77, "CFGFILE_PARSE_XML");
      put (-78, "CFGFILE_NOTOPEN_ERR");
      put (-79, "CFGFILE_ELEMENT_ERR");
		
      put (-80, "CFGFILE_NOPARSER_ERR");
      put (-81, "CFGFILE_FILE_ERR");
      put (-82, "CFGFILE_WRONGACCESSMODE_ERR");
      put (-83, "CFGFILE_WRONGDATATYPE_ERR");
      put (-84, "CFGFILE_WRONGCOMPAREOPERATOR_ERR");
      put (-85, "CFGFILE_NOMOREELEMENTS_ERR");
      put (-86, "CFGFILE_NOMOREDEVICES_ERR");
      put (-87, "CFGFILE_SOPASTYPE_ERR");
		
      put (-91, "EXEC_GENERAL_ERR");
      put (-92, "EXEC_NOINTERFACE_ERR");
      put (-93, "EXEC_INTERFACEINIT_ERR");
      put (-94, "EXEC_CHECKRIGHTS_ERR");
      put (-95, "EXEC_STARTLOADER_ERR");
		
      put (-96, "EXEC_DOM_OUTOFMEM");
      put (-97, "EXEC_DOM_EXCEPTION");
      put (-98, "EXEC_CREATE_XML");
		
      put (-99, "EXEC_ELEMENT_ERR");
      put (-100, "EXEC_PROGRAMCONFIGDATA_ERR");
		
      put (-101, "EXEC_UNKNOWNDATATYPE_ERR");
      put (-102, "EXEC_UPDATE_ERR");
      put (-103, "EXEC_FINISH_ERR");
      put (-104, "EXEC_ABORT_ERR");
      put (-105, "EXEC_GETACCESSMODE_ERR");
		
      put (-106, "EXEC_DOWNLOADDENIED_ERR");
		
      put (-107, "EXEC_WRONGACCESSMODE_ERR");
      put (-108, "EXEC_GETSOPASOPERAND_ERR");
      put (-109, "EXEC_LOG_ERR");
      put (-110, "EXEC_SOPASTYPE_ERR");
      put (-111, "EXEC_IDENTIFICATION_FAILED");
		
      put (-112, "EXEC_NO_KEY_SIGNATURES");
      put (-113, "EXEC_NO_KEY_SIGNATURE_MATCH");
		
      put (-120, "KEYFILE_GENERAL_ERR");
      put (-121, "KEYFILE_ELEMENT_ERR");
      put (-122, "KEYFILE_OPEN_ERR");
		
      put (-123, "KEYFILE_NOPARSER_ERR");
		
      put (-124, "KEYFILE_DOM_OUTOFMEM");
      put (-125, "KEYFILE_XML_EXCEPTION");
      put (-126, "KEYFILE_DOM_EXCEPTION");
		
      put (-127, "KEYFILE_PARSE_XML");
      put (-128, "KEYFILE_NOTOPEN_ERR");
      put (-129, "KEYFILE_WRONGACCESSMODE_ERR");
      put (-130, "KEYFILE_USERNOTFOUND_ERR");
      put (-131, "KEYFILE_WRONGDATATYPE_ERR");
      put (-132, "KEYFILE_WRONGCOMPAREOPERATOR_ERR");
      put (-133, "KEYFILE_SOPASTYPE_ERR");
      put (-134, "KEYFILE_NO_KEY_MATCHING");
		
      put (-135, "KEYFILE_NO_KEY_ATTACHED");
      put (-136, "KEYFILE_NO_XML_IMPL");
      put (-137, "KEYFILE_FILE_ERR");
      put (-138, "KEYFILE_NO_SIGNATURE_ATTACHED");
    
      put (-180, "DLEXEC_RESOURCE_ERR");
      put (-181, "DLEXEC_SENDING_ERR");
      put (-182, "DLEXEC_INTERFACE_TIMEOUT");
      put (-183, "DLEXEC_MESSAGING_ERR");
      put (-184, "DLEXEC_MSGTIMEOUT_ERR");

      // -195 is the lowest code mapped; any Result below it is reported as GENERAL_ERR.
      put (-190, "UPDFILE_GENERAL_ERR");	
      put (-191, "UPDFILE_ELEMENT_ERR");		
      put (-192, "UPDFILE_OPEN_ERR");			
      put (-193, "UPDFILE_NOTOPEN_ERR");		
      put (-194, "UPDFILE_FILE_ERR");			
      put (-195, "UPDFILE_NOT_FOUND"); 
             
      }
    };    
    

    @Override
    public void actionPerformed(ActionEvent e)
        {
        // Without a localized question text, the resource ID itself is displayed.
        String sMessage = getContext().getResources().getText(MESSAGE_TEXT);
        
        if(null == sMessage)
            {
            sMessage = MESSAGE_TEXT;
            }
        
        int iAnswer = MessageBox.showQuestion(
                getContext().getContainer(), 
                sMessage,
                false,
                4, 
                null, 
                null);
        
        // Only an answer equal to 4 goes on; any other answer ends the action without touching the
        // device.
        if (4 == iAnswer)
            {
            // invokeAndBlockUI receives the callable together with the container. doWork's return
            // value, or the exception it throws, is handed to handleResult.
            getContext().getDeviceModelExecutor().invokeAndBlockUI
            (
                new DAUICallable<IDANode>()
                    {
                    @Override
                    protected IDANode doWork(IDAProgressProvider progress) throws Exception
                        {
                        // The progress display is switched off for this single blocking call.
                        progress.setShowProgress(false);
                        // Invoked with null arguments; the returned node arrives in handleResult
                        // as value.
                        return getContext().getDevice().getMethod("StartMemCardUpdate").invoke(null);
                        }
                    
                    @Override
                    protected void handleResult(IDANode value, Exception ex)
                        {
                        // A thrown exception only prints its trace; no dialog is shown and the
                        // tool is not taken offline.
                        if (ex != null)                             // display the problem
                            {
                            ex.printStackTrace();
                            }
                        else
                            {
                            try
                                {
                                Number n = value.getChild("Result").getNumber();
                                // The sign test uses the short value, so only the low 16 bits
                                // count. For example, a Result of 70000 becomes 4464 and counts as
                                // success, while 65535 becomes -1 and counts as an error. Zero
                                // counts as an error too.
                                if (n.shortValue() <= 0)
                                    {
                                    String errorText = "GENERAL_ERR";
                                    // The lookup uses the int value, not the short. For example,
                                    // -7 maps to DLMAN_TIMEOUT_ERR, while an unmapped -3 keeps
                                    // GENERAL_ERR.
                                    if (ErrorMap.containsKey(n.intValue()))
                                        errorText = ErrorMap.get(n.intValue());
                                    
                                    String sMessage = getContext().getResources().getText(ANSWER_ERROR_TEXT);
                                    if(null == sMessage)
                                        {
                                        // With no localized text, the ID and the symbolic name are
                                        // joined, for example "TX_MSG_MMC_UPDATE_ERROR:
                                        // DLMAN_TIMEOUT_ERR".
                                        sMessage = ANSWER_ERROR_TEXT + ": " + errorText;
                                        }
                                    else
                                        {
                                        // Every "%d" in the localized text is replaced by the
                                        // symbolic name, not the number; text without "%d" is
                                        // shown unchanged.
                                        sMessage = sMessage.replace("%d", errorText);
                                        }
                                    MessageBox.showError(getContext().getContainer(), sMessage);
                                    }
                                else
                                    {
                                    // A positive Result shows the localized success text, or its
                                    // resource ID when none exists.
                                    String sMessage = getContext().getResources().getText(ANSWER_OK_TEXT);
                                    if(null == sMessage)
                                        {
                                        sMessage = ANSWER_OK_TEXT;
                                        }
                                    MessageBox.showInfo(getContext().getContainer(), sMessage);
                                    }   
                                }
                            catch (DAInvalidTypeException e)
                                {
                                // A missing or non-numeric Result prints the trace and shows no
                                // dialog.
                                e.printStackTrace();
                                }
                            catch (DAInvalidPathException e)
                                {
                                // After either exception, execution still reaches the offline step
                                // that follows, just as after a shown dialog.
                                e.printStackTrace();
                                }
                            
                            // go offline after calling this method
                            getContext().getToolAccess().goOffline();
                            
                            }
                        }
                    }, getContext().getContainer()
                );
            }
        }
    }
