package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <B>Description:</B><BR>
 * A file filter for CSV files.
 */
public class CSVFilter extends FileFilter
{
  /**
   * <B>Description:</B><BR>
   * Accept all directories and CSV files.
   *
   * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
   */
  public boolean accept(File file)
  {
    // Directories are accepted so the chooser can still navigate into them.
    if (file.isDirectory())
    {
      return (true);
    }

    String extension = FileFilterUtil.getExtension(file);
    if (extension != null)
    {
      // The comparison is case sensitive, so only the exact extension "csv" is accepted. A null
      // extension is rejected.
      if (extension.equals("csv"))
      {
        return (true);
      }
      else
      {
        return (false);
      }
    }

    return (false);
  }

  /**
   * <B>Description:</B><BR>
   * The description of this filter
   *
   * @see javax.swing.filechooser.FileFilter#getDescription()
   */
  public String getDescription()
  {
    return ("CSV-file (.csv)");
  }
}
