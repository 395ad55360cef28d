package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.io.File;
import java.io.FileFilter;

/**
 * This is filter that passes only files which are not null and not
 * hidden
 */
public class LocalFilesystemFilter implements FileFilter {

  /**
   * accept
   *
   * @param pathname File
   * @return boolean
   */
  @Override
	public boolean accept(File pathname) {
    // A null entry is rejected rather than passed to isHidden.
    if(pathname == null){
      return false;
    }
    // File.isHidden depends on the platform: a leading dot on Unix, the hidden attribute on
    // Windows.
    if(pathname.isHidden()){
      return false;
    }
    return true;
  }//end method accept

}//end class LocalFilesystemFilter
