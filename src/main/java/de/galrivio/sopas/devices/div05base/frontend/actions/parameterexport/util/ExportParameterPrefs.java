package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.util;

/**
 * Preference store "export parameter".
 * 
 */
public class ExportParameterPrefs {
  /** Key preference: store path for file with cola-a command list. */
  public static final String OPT_KEY_EXPORTPATH = "EXPORT_PATH"; //$NON-NLS-1$

  /** Key preference: use framing of cola-a commands. */
  public static final String OPT_KEY_FRAMING = "FRAMING"; //$NON-NLS-1$
  /** Key preference: use factory default commands. */
  public static final String OPT_KEY_WITH_FACTORY_DEFAULTS = "WITH_FACTORY_DEFAULTS"; //$NON-NLS-1$
  /** Key preference: add permanent savings commands. */
  public static final String OPT_KEY_WITH_PERMANENT_SAVING = "WITH_PERMANENT_SAVING"; //$NON-NLS-1$
  
  /** Key preference: export hub addressing. */
  public static final String OPT_KEY_HUB_ADDRESSING = "HUB_ADDRESSING"; //$NON-NLS-1$
  /**
   * Key preference: export only parameters that differ from their default.
   */
  public static final String OPT_KEY_DIFFERENT_TO_DEFAULT = "DIFFERENT_TO_DEFAULT"; //$NON-NLS-1$
  
  /** Key preference: use access mode commands. */
  public static final String OPT_KEY_ACCESS_MODE = "ACCESS_MODE"; //$NON-NLS-1$
  /** Key preference: save permanent. */
  public static final String OPT_KEY_SAVE_PERMANENT = "SAVE_PERMANENT"; //$NON-NLS-1$
  /** Key preference: optimize parameter export. */
  public static final String OPT_KEY_OPTIMIZE_PARAMETER = "OPTIMIZE_PARAMETER"; //$NON-NLS-1$
  
  /** Option value: not selected. */
  public static final String OPT_DEF_NOT_SELECTED = "0";
  /** Option value: selected. */
  public static final String OPT_DEF_SELECTED = "1";
  
  /** Default value: empty export file path. */
  public static final String PREF_EMPTY_FILE_PATH = ""; //$NON-NLS-1$
  
  
  /**
   * Returns string for a pref option
   * 
   * @param activ true -> OPT_DEF_SELECTED otherwise OPT_DEF_NOT_SELECTED
   * @return OPT_DEF_SELECTED otherwise OPT_DEF_NOT_SELECTED
   */
  public static String getPrefPathOption(final boolean activ)
  {
    // Maps a flag to its stored option text: true gives "1", false gives "0".
    if(activ) {
      return OPT_DEF_SELECTED;
    }
    return OPT_DEF_NOT_SELECTED;
  }
}
