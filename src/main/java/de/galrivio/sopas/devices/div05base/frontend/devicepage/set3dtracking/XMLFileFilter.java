/*
 * File chooser filter for XML files.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A {@link javax.swing.filechooser.FileFilter FileFilter} for the record files (*.xml) of the
 * 3D tracking view.
 */
public class XMLFileFilter extends FileFilter {

  /**
   * Accepts directories and files whose name ends with ".xml" (any case).
   * @param f File
   * @return boolean
   */
  public boolean accept(File f) {
    // Directories pass so the user can move through folders; "DATA.XML" passes because the name is
    // lower-cased before the check.
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
  }

  /**
   * @return String
   */
  public String getDescription() {
    return "XML file (.xml)";
  }
}
