/*
 * Connects the speed editor to a device. The constructor subscribes to two device event variables
 * for script console output and debugger state, so the listener setters and releaseEvents depend
 * on it having run first. Uploads and downloads move .sar project packages between the device file
 * system and the ProjectModel through RemoteAccessor; when plugin folders are not in use, they
 * fall back to the single-file transfer in LegacyDeviceHandler. Variable reads, script commands
 * and the XML manifest go straight to the device in the control context. Text lookups try the
 * ETSpeedEditor resources first, then the UserControlBase resources, then the given default.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAArrayHelperFactory;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAInvalidValueException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAArrayHelper;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.UserControlBase;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.ETSpeedEditor;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;
import de.galrivio.sopas.devices.div05base.frontend.tools.RemoteAccessor;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.MissingResourceException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** 
 * ET speed editor specific DeviceHandler.
 */
public class ETDeviceHandler extends LegacyDeviceHandler {
      
   /**
    * Kept here as well as passed to the superclass, because uploadProjects reads its legacy flag
    * to choose the transfer path.
    */
   private SpeedEditorConfig _config;    
   private IDAControlContext _context;
   /**
    * Set in initSopasEvents with EVENT refresh; the console listener is attached here later, and
    * releaseEvents detaches it.
    */
   private IDAVariable _eventToConsole;
   /**
    * Set in initSopasEvents with EVENT refresh; the debugger listener is attached here later, and
    * releaseEvents detaches it.
    */
   private IDAVariable _eventForDebugger;
   /**
    * Used only by getDeviceManifest to copy the manifest byte array out of a device node.
    */
   private IDAArrayHelper _arrayhelper;   
   /**
    * Remembered so that releaseEvents can remove the same listener instance it added.
    */
   private DAVariableListener _consoleListener;
   private DAVariableListener _debugListener;
      
   /**
    * Service to retrieve language strings from ETSpeedEditor resources.
    */    
   private static final ResourceDriver RES = ResourceDriver.getResourceDriver(ETSpeedEditor.class); 
      
   /**
    * Service to retrieve language strings from UserControlBase resources.
    */    
   private static final ResourceDriver RES2 = ResourceDriver.getResourceDriver(UserControlBase.class);            
      
   /**
    * Constructor of ETDeviceHandler.
    * @param config configuration of the model.
    * @param context handling control context.
    */      
   public ETDeviceHandler(SpeedEditorConfig config, IDAControlContext context) {
      super(config, context);
      _config = config;
      _context = context;
      // Created once from the device of the context.
      _arrayhelper = DAArrayHelperFactory.getInstance().createArrayHelper(_context.getDevice());
      // Must run in the constructor, because setToConsoleListener, setDebuggerListener and
      // releaseEvents dereference the two event variables it assigns.
      initSopasEvents();      
   }  
   
   private void initSopasEvents() {
     try {
        // If an exception is thrown here, the assignments that follow are skipped, so the debugger
        // variable stays null.
        _eventToConsole = _context.getDevice().getVariable("ScriptConsoleOutput");      
        _eventToConsole.addRefreshInstruction(DARefreshInstruction.EVENT);             
        _eventForDebugger = _context.getDevice().getVariable("ScriptDebugEnvironment");
        _eventForDebugger.addRefreshInstruction(DARefreshInstruction.EVENT);            
     } catch (DAInvalidTypeException e) {
         e.printStackTrace();
     }
   }       
    
   /**
    * Release all events and unregister listeners.
    */  
   public void releaseEvents() {
      try { 
         // Each listener is removed before its EVENT refresh instruction, reversing the order in
         // which they were set up.
         _eventToConsole.removeVariableListener(_consoleListener);
         _eventToConsole.removeRefreshInstruction(DARefreshInstruction.EVENT);

         _eventForDebugger.removeVariableListener(_debugListener);
         _eventForDebugger.removeRefreshInstruction(DARefreshInstruction.EVENT);
      } catch (DAInvalidTypeException e) {
         e.printStackTrace();
      }
   }   
   
   /**
    * Sets the console listener.
    * @param listener console listener
    */  
   public void setToConsoleListener(DAVariableListener listener) {
      // Only the latest listener is remembered. An earlier one passed to this method stays
      // registered but is not removed by releaseEvents.
      _consoleListener = listener;
      _eventToConsole.addVariableListener(listener);
   }
   
   /**
    * Sets the debugger listener.
    * @param listener debugger listener
    */   
   public void setDebuggerListener(DAVariableListener listener) {
     // As with the console listener, only the latest listener is kept for removal in
     // releaseEvents.
     _debugListener = listener;
     _eventForDebugger.addVariableListener(listener);
   }
       
   /* -------------------------------------------------------------------------------------------------*/  
   
   /**
    * Override for handling folders containing sar-file for uploading and sar-file synchronization
    * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.LegacyDeviceHandler#uploadProjects(de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel)
    */   
   @Override
   public Error uploadProjects(ProjectModel pm) {
      Error e = null;            
      // Read in both modes but used only in the non-legacy branch; getVariable returns an empty
      // string when the variable cannot be read.
      String plugins = getVariable("PluginsFolder");
      if (!_config.isLegacy()) {
         e = uploadPlugins(pm, plugins);
      } else {         
         e = super.uploadProjects(pm);
      }
      return e;
   }
   
   // reads all sar files of the ';' separated plugin folders and synchronizes them into the model
   private Error uploadPlugins(ProjectModel pm, String pathnames) {
      String msg = getText("TX_SPEED_LOADING_SUCCEEDED", "loading succeeded");
      boolean succ = true;
      // Example: "/a/;/b/" gives ["/a/", "/b/"]. Remote paths are built by plain concatenation
      // with the file name, so no separator is added between them.
      String[] paths = pathnames.split(";");
      
      // Single-element arrays act as out-parameters that RemoteAccessor.read sets during the
      // transfer.
      boolean[] eof = new boolean[] {false};
      boolean[] readError = new boolean[] {false};
      
      IDAMethod m = _context.getDevice().getMethod("FileSystemAccess");
      File tmpFile = null;
      // The first folder becomes the default remote target for packages, including new ones that
      // were not uploaded.
      ProjectPackage.setDefaultRemotePath(paths[0]); // take default targetpath on device when uploading sars   
      // read all plugins
      for (String p:paths) {
         int index = 0;
         RemoteAccessor.FileInfo info = null;         
         // Entries are listed by index starting at 0, because of the post-increment, until subdir
         // returns null.
         while ((info = RemoteAccessor.subdir(m, p, index++)) != null) {
            // Directories are skipped, and the ".sar" suffix is matched regardless of case.
            if (!info.isDir && info.name.toLowerCase().endsWith(".sar")) {
               tmpFile = FileTools.getTempFileNoCreation(".sar");  
               // The handle returned by open is used by every read and by the final close.
               long lRet = RemoteAccessor.open(m, p + info.name, "rb");
               FileOutputStream fout;
               boolean written = false;
               try {
                  fout = new FileOutputStream(tmpFile);               
                  // Reads repeat until the announced size is consumed. Example: size 5000 with
                  // reads returning 4096 and then 904 bytes ends with size 0.
                  int size = (int)info.size;
                  while (size > 0) {    
                     // Once readError is set it stays set, so every later .sar stops before its
                     // first read.
                     if (readError[0]) { // stop reading once the transfer was aborted
                        succ = false;
                        break;
                     }
                     byte[] data = RemoteAccessor.read(m, lRet, size, eof, readError);
                     fout.write(data);
                     size -= data.length;
                  }
                  fout.close();
                  RemoteAccessor.close(m, lRet);
                  // Left false if an I/O exception was thrown or the device reported a read error,
                  // so the partial file is not synced.
                  written = !readError[0];
               } catch (FileNotFoundException e) {            
                  e.printStackTrace();
               } catch (IOException e) {            
                  e.printStackTrace();
               }
               if (written) {
                  // The model receives the local copy together with the remote folder and file
                  // name, so that it can record where the project came from.
                  pm.syncProject(tmpFile, p, info.name);
               } else {
                  succ = false;
               }
               // The temporary copy is deleted in every case, whether or not it was synced.
               tmpFile.delete();
            }            
         }               
      }              
      
      // The message is always the success text; only the flag reflects an abort or a failed local
      // copy. eof does not affect the result.
      if (readError[0]) {
         succ = false;
      }
      
      // The flag is inverted because Error stores whether something failed, not whether it
      // succeeded.
      return new Error(!succ, msg);
   }
  
   /**
    * Override for handling folders containing sar-file for downloading and sar-file synchronization
    * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.LegacyDeviceHandler#downloadProjects(de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel)
    */     
   @Override
   public Error downloadProjects(ProjectModel pm) {
      Error e = null;      
      String plugins = getVariable("PluginsFolder");
      // Unlike uploadProjects, the choice here depends on whether the plugin folder variable is
      // non-empty, not on the legacy flag of the configuration.
      if (plugins != null && !plugins.isEmpty()) {
         e = downloadPlugins(pm);      
         // The device sync command is sent after the plugin transfer, whatever its result.
         syncDevice();            
      } else {
         e = super.downloadProjects(pm);
      }     
      return e;
   }
   
   // writes the package of every project to its remote path on the device
   private Error downloadPlugins(ProjectModel pm) {
      String msg = getText("TX_SPEED_STORING_SUCCEEDED", "storing succeeded");
      boolean[] hasError = new boolean[] {false};
      IDAMethod m = _context.getDevice().getMethod("FileSystemAccess");
      for (ProjectPackage pp:pm.getAllProjects()) {               
         // Builds a local package file for the project; it is deleted only after a transfer with
         // no exceptions.
         File com = pp.makePackage(); 
         
         String path = pp.getRemotePath();                          
                  
         // Opens for binary writing at the project's remote path joined directly to its package
         // name.
         long lRet = RemoteAccessor.open(m, path + pp.getPackageName(), "wb");         
         try {
            // Copies in chunks of at most MAX_BUFFER_SIZE bytes until read returns -1 at end of
            // file.
            byte[] b = new byte[RemoteAccessor.MAX_BUFFER_SIZE];
            FileInputStream fin = new FileInputStream(com);
            int nRd = fin.read(b, 0, b.length);
        
            while (nRd > 0) {
               // Write failures set hasError[0] but do not end the loop.
               RemoteAccessor.write(m, lRet, b, 0, nRd, hasError);
               nRd = fin.read(b, 0, b.length);
            }                   
            fin.close();
            RemoteAccessor.close(m, lRet);           
            com.delete();
            // Reached whenever no local I/O exception occurred; device write errors show up only
            // in the returned flag.
            pp.setInSync(true);
         } catch (FileNotFoundException e) {            
            e.printStackTrace();
            // The failure text reuses the loading key, while success uses the storing key.
            msg = getText("TX_SPEED_LOADING_FAILED", "loading failed");
            hasError[0] = true;
         } catch (IOException e) {            
            e.printStackTrace();
            msg = getText("TX_SPEED_LOADING_FAILED", "loading failed");
            hasError[0] = true;
         }             
      }
   
      // The flag comes from write errors reported by RemoteAccessor and from local file errors.
      return new Error(hasError[0], msg);
   }   
       
   /* -------------------------------------------------------------------------------------------------*/   
   
   /**
    * Override for renaming project on folder structure of the device.
    * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler#renameProject(de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage, java.lang.String)
    */   
   @Override
   public void renameProject(ProjectPackage oldName, String newName) {                          
      IDAMethod m = _context.getDevice().getMethod("FileSystemAccess");     
      String path = oldName.getRemotePath();       
      // The source is a full remote path, but the new name is passed without a folder.
      RemoteAccessor.rename(m, path + oldName.getName() + ".sar", newName + ".sar");
   }
     
   /**
    * Override for removing project on folder structure of the device.
    * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler#removeFromDevice(de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage)
    */   
   @Override
   public void removeFromDevice(ProjectPackage pp) {                         
      IDAMethod m = _context.getDevice().getMethod("FileSystemAccess");     
      String path = pp.getRemotePath();       
      // Deletes by project name plus ".sar" rather than by getPackageName.
      RemoteAccessor.delete(m, path + pp.getName() + ".sar");     
   }  
    
   /**
    * Reads a sopas variable from the device and returns its content as string.
    * Returns an empty string if the variable does not exist or cannot be read.
    * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.LegacyDeviceHandler#getVariable(java.lang.String)
    */  
   @Override
   public String getVariable(String varname) {
      IDAVariable v = _context.getDevice().getVariable(varname);
      String val = "";     
      try {                    
         if (v != null) {
            // A missing variable or a failed read leaves the empty-string default.
            val = v.read().getString();            
         }                    
      } catch (DAInvalidTypeException e) {
         e.printStackTrace();
      } catch (DAException e) {
         e.printStackTrace();
      }
      
      return val;
   }
   
   /**
    * {@inheritDoc}
    * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.LegacyDeviceHandler#getConfig()
    */    
   @Override
   public SpeedEditorConfig getConfig() {
      return _config;
   }
   
   /**
    * {@inheritDoc}
    * @see de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider#getImage(java.lang.String)
    */      
   @Override
   public Image getImage(String keyname) {      
      // Images come only from the ETSpeedEditor resources, with no fallback;
      // DeviceHandler.getImageIcon turns a null result into the cross icon.
      return RES.getImage(keyname);
   }
   
   /**
    * {@inheritDoc}
    * @see de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider#getText(java.lang.String, java.lang.String)
    */   
   @Override
   public String getText(String key, String defaultVal) {
      String text = null;
      try {
         // Example: a key absent from both bundles returns defaultVal; a key found only in
         // UserControlBase returns that bundle's text.
         text = RES.getString(key);         
      } catch (MissingResourceException e) {
         try {
            text = RES2.getString(key);               
         } catch (MissingResourceException ee) {    
            text = defaultVal;               
         }  
      }
      return text;
   } 

   /**
    * {@inheritDoc}
    * @see de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider#getText(java.lang.String)
    */      
   @Override
   public String getText(String keyname) {
      // Callers without their own default receive this fixed text when the key is missing from
      // both bundles.
      return getText(keyname, "resource not found");
   }
      
   /**
    * {@inheritDoc}
    * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.LegacyDeviceHandler#sendCommand(java.lang.String)
    */   
   @Override
   public boolean sendCommand(String cmd) {
      boolean success = false;
      // The command goes into the SLCmd argument, and the Success child of the result decides the
      // return value; any device exception leaves it false.
      IDAMethod method = _context.getDevice().getMethod("ScriptCommand");
      IDANode argument = method.createArgs();
      IDANode retNode;
      try {
         argument.getChild("SLCmd").setString(cmd);
         retNode = method.invoke(argument);
         success = retNode.getChild("Success").getBoolean();

      } catch (DAInvalidPathException e) {
         e.printStackTrace();
      } catch (DAInvalidTypeException e) {
         e.printStackTrace();
      } catch (DAInvalidValueException e) {
         e.printStackTrace();
      } catch (DAException e) {
         e.printStackTrace();
      } 
      return success;
   }
   
   /**
    * Triggers sync on the device.
    */      
   private void syncDevice() {
      IDAMethod method = _context.getDevice().getMethod("ScriptCommand");
      IDANode argument = method.createArgs();
      try {
         // Uses the same ScriptCommand method with the fixed command "sync"; the result node is
         // ignored.
         argument.getChild("SLCmd").setString("sync");
         method.invoke(argument); 
      }  catch (DAException e) {
         e.printStackTrace();
      } 
   }
   
   /**
    * Retrieves manifest.
    * @return manifest as a Document.
    */      
   @Override
   public Document getDeviceManifest() {
      // The configuration property KEY_MFVAR names the device variable that holds the manifest
      // bytes.
      String mfVar = (String) _context.getConfiguration().getProperties().get("KEY_MFVAR");
      IDAVariable manifestvar = _context.getDevice().getVariable(mfVar);
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      // the manifest comes from the device, so external entities are not resolved
      try {
         // Entity features are set before any parser is created; if one is not supported, the
         // exception is printed and parsing continues.
         docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException e) {
         e.printStackTrace();
      }
      DocumentBuilder docBuilder;
      Document manifest = null;
      try {
         IDANode node = manifestvar.read();
         int arraylen = node.getArrayLength();
         // An empty array on the device yields a null manifest instead of a parse attempt.
         if (arraylen > 0) {
            byte[] data = new byte[arraylen];            
            // Copies all arraylen bytes from index 0 of the node into the buffer before parsing.
            _arrayhelper.getArrayValue(node, data, 0, arraylen);            
            docBuilder = docBuilderFactory.newDocumentBuilder();
            manifest = docBuilder.parse(new ByteArrayInputStream(data));
         } else {
            System.err.println("could not read from manifest");                
         }
         
      } catch (ParserConfigurationException e) {         
         e.printStackTrace();
      } catch (FileNotFoundException e) {         
         e.printStackTrace();
      } catch (SAXException e) {         
         e.printStackTrace();
      } catch (IOException e) {         
         e.printStackTrace();
      } catch (DAInvalidTypeException e) {         
         e.printStackTrace();
      } catch (DAException e) {         
         e.printStackTrace();
      }   
      // Null if the array was empty or any parse or device exception occurred.
      return manifest;
   }
      
   /**
    * Retrieves help page for SpeedEditor.
    * @return URL of the html helppage.
    */   
   @Override
   public URL getHelpPage() {      
      // Resolved from the ETSpeedEditor resources under the SPEED_HELP_HTML key.
      return RES.getURL("SPEED_HELP_HTML");                      
   }      
}
