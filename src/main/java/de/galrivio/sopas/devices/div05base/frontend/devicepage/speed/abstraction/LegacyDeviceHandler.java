package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction;

import de.galrivio.sopas.control.api.DADownloadMode;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAArrayHelperFactory;
import de.galrivio.sopas.device.api.DAUserLevel;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAArrayHelper;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.w3c.dom.Document;

/** 
 * Base handler for legacy devices based on single sar file transfer.
 */
public abstract class LegacyDeviceHandler extends DeviceHandler {
   
   private IDAVariable _fileVariable = null;         
   /**
    * This listener is set through setFileVarListener and is attached only during the first
    * initVariables call, so it must be set before the first transfer.
    */
   DAVariableListener _listener;    
   private IDAArrayHelper _arrayhelper;   
   private IDAControlContext _context;
      
   /**
    * Constructor of LegacyDeviceHandler.
    * @param config configuration of the model.
    * @param context handling control context.
    */  
   public LegacyDeviceHandler(SpeedEditorConfig config ,IDAControlContext context) {
      // config is not used here, but by extending implementations
      _context = context;
   }
   
    /**
    * Initializes Variables for file transfer and sets DAVariableListener.
    */   
   private void initVariables() {
       // Initialisation runs once. Later calls reuse the variable and do not attach a newly set
       // listener.
       if (_fileVariable == null) {
           // The KEY_FILEVAR property names the device variable that holds the whole sar file.
           String fileVarKey = (String) _context.getConfiguration().getProperties().get("KEY_FILEVAR");
           _fileVariable = _context.getDevice().getVariable(fileVarKey);
           _arrayhelper = DAArrayHelperFactory.getInstance().createArrayHelper(_context.getDevice());                
           _fileVariable.addVariableListener(_listener);        
        }
   }
   
   /**
    * Retrieves path of the current model on the device.
    * @return path of current model.
    */
   @Override
   public String getDeviceFilePath() {
      // Any failure, including a missing variable, returns "".
      String fileName = "";
      String nFilVarKey = (String) _context.getConfiguration().getProperties().get("KEY_FILENAME");
      IDAVariable nFileVariable = _context.getDevice().getVariable(nFilVarKey);
      IDANode node;
      try {
         node = nFileVariable.read();
         node.getString();
         fileName = node.getString();
      } catch (Exception e1) {
      }        
      return fileName;
    }
   
   /**
    * Sets the file variable listener for the model on the device.
    * @param listener listener.
    */
   public void setFileVarListener(DAVariableListener listener) {         
      _listener = listener;
   }       
   
   /**
    * Uploads the project file from the device and synchronizes it into the model.
    * @param pm projectmodel to be updated.
    */  
   @Override
   public Error uploadProjects(ProjectModel pm) {
      initVariables();      
      String msg = getText("TX_SPEED_LOADING_SUCCEEDED", "loading succeeded");
      boolean succ = true;
      File tmpFile = FileTools.getTempFileNoCreation(".sar");      
      try {
         IDANode node = _fileVariable.read();
         int arraylen = node.getArrayLength();
         // A zero-length array means the device holds no file.
         if (arraylen > 0) {
            byte[] data = new byte[arraylen];
            _arrayhelper.getArrayValue(node, data, 0, arraylen);
            FileOutputStream fout = new FileOutputStream(tmpFile);
            fout.write(data);
            fout.close();
            String devicepath = getDeviceFilePath();
            // Only the file name is kept. For example, "C:\p\a.sar" and "dev/p/a.sar" both give
            // "a.sar". A path with no separator gives -1, so the whole string is kept. A backslash
            // is looked for first.
            int pos = devicepath.lastIndexOf("\\");
            if (-1 == pos) {
               pos = devicepath.lastIndexOf("/");
            }
            // The folder is empty because a legacy device holds a single file.
            pm.syncProject(tmpFile, "", devicepath.substring(pos + 1));              
         } else {
            msg = getText("TX_SPEED_LOADING_FAILED", "loading failed") + " : "
                             + getText("TX_SPEED_FILENOTEXISTONDEVICE", "file does not exist on the device!");
            succ = false;
         }                  
      } catch (Exception e) {
         msg = getText("TX_SPEED_LOADING_FAILED", "loading failed");
         succ = false;
      }     
      return new Error(!succ, msg);
   }   

   /**
    * Download projects to the device.
    * @param pm projectmodel to store projects to device.
    */     
   @Override
   public Error downloadProjects(ProjectModel pm) {
      initVariables();      
      String msg = getText("TX_SPEED_STORING_SUCCEEDED", "storing succeeded");
      boolean succ = true;      

      List<ProjectPackage> lsProjects = pm.getAllProjects();
      if (!lsProjects.isEmpty()) {        
         ProjectPackage pp = lsProjects.get(0); // legacy devices have only one sar 
         File com = pp.makePackage();
         // The whole package is read in one call into a buffer sized from the file length.
         int size = (int) com.length();
         byte[] array = new byte[size];
         try {
            FileInputStream fin = new FileInputStream(com);
            fin.read(array);
            fin.close();
            IDANode node = _fileVariable.read();
            // The node's length is set before the bytes are copied into it, and the node is then
            // written back in one step.
            node.setArrayLength(size);
            _arrayhelper.setArrayValue(array, node, 0, size);
            _fileVariable.write(node);
            pp.setInSync(true);
            
            // try to force a run level change on the device
            try {
               // The run level change is only tried when the user level is at least
               // AUTHORIZEDCLIENT and the download mode is IMMEDIATE. Its outcome never affects
               // the result.
               int userLevel = _context.getDevice().getUserLevel().intValue();            
               if (userLevel >= DAUserLevel.AUTHORIZEDCLIENT.intValue()) {
                  if (_context.getToolAccess().getDownloadMode() == DADownloadMode.IMMEDIATE) {
                     IDAMethod method = _context.getDevice().getMethod("DPForceRunlevelChange");
                     method.invoke(method.createArgs());
                  }
               }
            } catch (Exception e) {// ignored, the run level change is optional               
            } 
         } catch (Exception e) {
            e.printStackTrace();
            msg = getText("TX_SPEED_STORING_FAILED", "storing failed");
            succ = false;
         }            
      } else { // in case of empty project -> cannot download to dev
         msg = getText("TX_SPEED_STORING_FAILED", "storing failed") + " : "
                          + getText("TX_SPEED_PROJECT_EMPTY", "project is empty!");
         succ = false;
      }      
      return new Error(!succ, msg);      
   }
   
   /**
    * These methods are declared abstract again, so concrete handlers supply the texts, images,
    * config and device access used by the transfer code here.
    */
   @Override
   public abstract String getText(String key);
   @Override
   public abstract String getText(String key, String defaultVal);      
   @Override
   public abstract Image getImage(String key);   
   @Override
   public abstract SpeedEditorConfig getConfig();
   @Override
   public abstract String getVariable(String varname);   
   @Override
   public abstract boolean sendCommand(String cmd); 
   @Override  
   public abstract Document getDeviceManifest();
}
