package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import java.io.File;

/**
 * FileElement creates a file with an internal flag denoting case that the file is <i>..<i>
 */

public class FileElement extends File {
  /**  */
  private static final long serialVersionUID = 1044206L;

  /** indicates <i>..<i> file */
  private boolean topFile;

  /**
   * Constructor
   *
   * @param pathname String
   */
  public FileElement(String pathname) {
    // Elements made from a path alone are never the ".." entry.
    this(pathname, false);
  }//end ctor

  /**
   * Constructor
   *
   * @param pathname String
   * @param topFile boolean
   */
  public FileElement(String pathname, boolean topFile) {
    super(pathname);
    setTopFile(topFile);
  }//end ctor

  /**
   *
   * @return String
   */
  @Override
  public String toString(){
    // A ".." entry shows as ".." whatever path it holds.
    if(isTopFile()) return "..";
    return getName();
  }//end method toString

  /**
   * setTopFile
   *
   * @param topFile boolean
   */
  public void setTopFile(boolean topFile) {
    this.topFile = topFile;
  }//end method setTopFile

  /**
   * isTopFile
   *
   * @return boolean
   */
  public boolean isTopFile() {
    return topFile;
  }//end method isTopFile

  /**
   * getRootFile
   *
   * @return FileElement
   */
  public FileElement getRootFile(){
    return getRootFile(this);
  }//end method getRootFile

  /**
   * getRootFile
   *
   * @param fileElement FileElement
   * @return FileElement
   */
  private FileElement getRootFile(FileElement fileElement){
    // Walks up until getParent returns null, e.g. "/a/b/c" gives "/" and the relative "a/b" gives
    // "a"; the result is never marked as a ".." entry.
    String parent = fileElement.getParent();
    if(parent==null){
      return fileElement;
    }
    return getRootFile(new FileElement(parent));
  }//end method getRootFile
}//end class FileElement
