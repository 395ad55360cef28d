package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A {@link javax.swing.filechooser.FileFilter FileFilter} used in a {@link
 * javax.swing.JFileChooser JFileChooser} for filtering all files having the
 * textfile extension (*.txt).
 */
public class TXTFilter extends FileFilter {

    /**
     * Return true if this file should be shown in the directory pane, false if it shouldn't.
     *
     * @param f File
     * @return boolean
     */public boolean accept(File f) {
        // Directories always pass so the user can still navigate in the chooser.
        if(f.isDirectory()) {
            return true;
        }
        // Files without an extension (null) are rejected; otherwise only an extension equal to
        // "txt" is accepted.
        String strExt = FileFilterUtil.getExtension(f);
        if(strExt != null) {
            if(strExt.equals("txt")) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Return the description of this filter.
     *
     * @return String
     */public String getDescription() {
        return "Textfile (.txt)";
    }
}
