/*
 * Runs the device method "RFIDSaveRFI641Settings" on the device model executor and shows an error
 * box if the call fails or its result reports no success. doWork produces the result node, and
 * handleResult gets either that node or the exception.
 */
package de.galrivio.sopas.devices.msc800.frontend.actions;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.dialogs.MessageBox;

import java.awt.event.ActionEvent;

public class RFI641GetSettingsFromReaderAction extends DAAction {

  private static final long serialVersionUID = 1L;

  
  public void actionPerformed(ActionEvent e_p) {
    getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
      
      @Override
      protected IDANode doWork(IDAProgressProvider progressProvider_p) throws Exception {
        IDAMethod getRFI641Settings = getContext().getDevice().getMethod("RFIDSaveRFI641Settings");
        
        return getRFI641Settings.invoke(getRFI641Settings.createArgs());
      }
      @Override
      protected void handleResult(IDANode result, Exception error) 
      {
        try {
        // Short-circuit order matters: result is read only when no error occurred. A missing or
        // wrongly typed Success child is printed, not shown to the user.
        if (error != null || false == result.getChild("Success").getBoolean())
        {
          // Uses the same clone title as the transfer action but its own save message.
          MessageBox.showError(getContext().getContainer(), getContext().getResources().getText("TX_RFI_CLONE_ERROR"),
              getContext().getResources().getText("TX_RFI_SAVE_ERROR"));
        }
        } catch (DAInvalidTypeException e) {
          e.printStackTrace();
        } catch (DAInvalidPathException e) {
          e.printStackTrace();
        }
     
      }
    });      
    
    
    
  }
}
