package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.CrossIcon;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;

/** 
 * Abstract base for device specific implementations.
 */
public abstract class DeviceHandler implements IPropertiesProvider {

   /** 
    * Method to retrieve the speed editor configuration. 
    * @return speed editor configuration.
    */
   public abstract SpeedEditorConfig getConfig();     

   /** 
    * Method to retrieve URL of the online help.
    * @return URL of the online help.
    */   
   public abstract URL getHelpPage();           

   /* ------------- handling of projects on device ----------------------------------------------------------*/
   
   /**
    * Method to rename a project.
    * @param pp project to rename.
    * @param newProjectName new project name.
    */
   public abstract void renameProject(ProjectPackage pp, String newProjectName);

   /**
    * Method to remove a project from the device.
    * @param pp project to remove.
    */
   public abstract void removeFromDevice(ProjectPackage pp);      
   
   /**
    * Method to upload a set of projects from the device.
    * @param pm ProjectModel to store the projects in.
    * @return Error state.
    */
   public abstract Error uploadProjects(ProjectModel pm);
   
   /**
    * Method to download a set of projects to the device.
    * @param pm ProjectModel containing the projects.
    * @return Error state.
    */
   public abstract Error downloadProjects(ProjectModel pm);    
   
   /**
    * Method to retrieve a value of a sopas variable.
    * @param varname name of the variable.
    * @return value of the variable.
    */
   public abstract String getVariable(String varname);   
   
   /**
    * Method to send a command to the DeviceProtocol of the device.
    * @param cmd command string to send.
    * @return true if the command has been accepted successfully.
    */
   public abstract boolean sendCommand(String cmd); 
   
   /* -------------------------------------------------------------------------------------------------*/
   
   /**
    * Method to read the current device file path from the device.
    * @return current device file path.
    */   
   public abstract String getDeviceFilePath();   
      
   /* ------------- device manifest handling ----------------------------------------------------------*/
   
   /**
    * Method to retrieve manifest.
    * @return manifest as a Document.
    */   
   public abstract Document getDeviceManifest();
      
   /**
    * Method to retrieve an icon for the given image name. 
    * @param imageName name of an image.
    * @return icon or CROSSICON
    * @see IPropertiesProvider#getImageIcon(java.lang.String)
    * @see CrossIcon
    */
   public Icon getImageIcon(String imageName) { 
      // Implementations supply the image through getImage. A null image is never wrapped, so
      // callers always get an Icon back.
      Image im = getImage(imageName);
      if (null != im) {
         return new ImageIcon(im);
      } else {
         // CrossIcon.CROSSICON is one shared placeholder instance, returned for every missing
         // image name. Callers can test for it by identity, but must not alter it, since every
         // caller gets the same object.
         return CrossIcon.CROSSICON;
      }
   }  
}
