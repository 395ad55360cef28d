/*
 * Asks the user to confirm an Ethernet firmware update, then invokes a device method without
 * arguments and takes the tool offline. The name of the device method comes from the action's
 * configuration properties. Going offline follows the confirmed call whether or not the invocation
 * threw.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.dialogs.MessageBox;

import java.awt.event.ActionEvent;

/**
 * Action used for Ethernet firmware update 
 */
public class EthernetUpdateAction extends DAAction
    {
    private static final long serialVersionUID = 4292702109313030932L;
    
    /**
     * The ID of the string displayed in the confirmation dialog.
     */   
    private static final String MESSAGE_TEXT = "TX_QUESTION_REALLY_UPDATE_ETHERNET";
    
    @Override
    public void actionPerformed(ActionEvent e)
        {
        // The device method to run is chosen by the "MethodName" configuration property, not fixed
        // in this class.
        String methodName = (String)getContext().getConfiguration().getProperties().get("MethodName");    
        String sMessage = getContext().getResources().getText(MESSAGE_TEXT);
        
        // When no localized text exists, the resource ID itself is shown as the question.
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
        
        if (4 == iAnswer)
            {
            try
                {
                getContext().getDevice().getMethod(methodName).invoke(null);
                }
            catch (Exception e1)
                {
                // A failed invocation only prints its trace; the tool still goes offline below.
                e1.printStackTrace();
                }
            
            // go offline once the method has been invoked
            getContext().getToolAccess().goOffline();  
            }
        }
    }
