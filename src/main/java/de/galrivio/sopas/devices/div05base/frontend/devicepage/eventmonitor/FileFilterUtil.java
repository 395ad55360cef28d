/*
 * Extracts a file's extension for extension-based filtering.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.io.File;

/**
 * Helper for the file filters of the event monitor.
 */
class FileFilterUtil {

    /**
     * Returns the lower case extension of the file name (the text after the last dot), or null
     * if the name has none.
     */
    static String getExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        // i > 0 gives "profile" as null for ".profile", and the second test gives null for
        // "name."; "Log.TXT" yields "txt".
        if (i > 0 && i < name.length() - 1)
            return name.substring(i + 1).toLowerCase();
        return null;
    }
}
