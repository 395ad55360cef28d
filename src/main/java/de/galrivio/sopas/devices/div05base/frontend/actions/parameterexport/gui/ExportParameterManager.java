package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.gui;

import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.IExportParameter;
import de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.util.ExportParameterPrefs;
import de.galrivio.sopas.dialogs.DefaultPropertySheet;

import java.awt.Dimension;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

/**
 * Wizard holding the export options. The options are persisted in the ParameterExport preferences
 * node, and only the value "1" counts as enabled.
 */
public class ExportParameterManager extends DefaultPropertySheet {

    protected final IDAActionContext m_context;

    private boolean m_propFraming;

    private boolean m_propDifferentToDefault;

    private boolean m_propAccessMode;

    private boolean m_propSavePermanent;

    private boolean m_propHubAddressing;

    private boolean m_propWithFactoryDefaults;

    private boolean m_propWithSavingPermanent;

    private int m_propBarHeight;

    private File m_selectedFile;

    /**
     * Creates a new instance.
     * 
     * @param title
     *            The title of the property sheet.
     * @param context
     *            reference to the IDAActionContext
     */
    public ExportParameterManager(String title, IDAActionContext context) {
        // The title may be null. runWizard passes its own title to createDialog.
        super(2, title);

        m_context = context;
        m_propFraming = true;
        m_propDifferentToDefault = true;
        m_propAccessMode = true;
        m_propSavePermanent = false;
        m_propHubAddressing = false;
        m_propWithFactoryDefaults = false;
        m_propWithSavingPermanent = false;

        m_selectedFile = null;
        // Runs after the field defaults, so stored values override them. For a missing key the
        // loadPreferences defaults apply, which enable WITH_FACTORY_DEFAULTS and
        // WITH_PERMANENT_SAVING even though the fields above start false.
        loadPreferences();
    }

    /**
     * Save the information and exit the dialog.
     */
    @Override
    protected void doFinish() {
        super.doFinish();

        // Options are written only when the wizard is finished. The export action then reads them
        // from the same keys.
        savePreferences();
    }

    /**
     * Saves the users input to the preferences.
     */
    protected void savePreferences() {
        Preferences prefs = getPreferences();
        // loadPreferences and the export action treat each of these keys as enabled only when its
        // value equals "1".
        prefs.put("FRAMING", ExportParameterPrefs.getPrefPathOption(isFraming()));
        prefs.put("DIFFERENT_TO_DEFAULT", ExportParameterPrefs
            .getPrefPathOption(isDifferentToDefault()));
        prefs.put("ACCESS_MODE", ExportParameterPrefs.getPrefPathOption(isAccessMode()));
        prefs.put("SAVE_PERMANENT", ExportParameterPrefs.getPrefPathOption(isSavePermanent()));
        prefs.put("HUB_ADDRESSING", ExportParameterPrefs.getPrefPathOption(isHubAddressing()));
        prefs.put("WITH_FACTORY_DEFAULTS", ExportParameterPrefs
            .getPrefPathOption(isWithFactoryDefaults()));
        prefs.put("WITH_PERMANENT_SAVING", ExportParameterPrefs
            .getPrefPathOption(isWithPermanentSaving()));
    }

    /**
     * Load the user's preferences from the last time.
     */
    protected void loadPreferences() {
        Preferences prefs = getPreferences();
        setFraming(prefs.get("FRAMING", "1").equals("1"));
        setDifferentToDefault(prefs.get("DIFFERENT_TO_DEFAULT", "1").equals("1"));
        setAccessMode(prefs.get("ACCESS_MODE", "1").equals("1"));
        setSavePermanent(prefs.get("SAVE_PERMANENT", "0").equals("1"));
        setHubAddressing(prefs.get("HUB_ADDRESSING", "0").equals("1"));
        setWithFactoryDefaults(prefs.get("WITH_FACTORY_DEFAULTS", "1").equals("1"));
        // A key that was never stored falls back to the second argument of get.
        setWithPermanentSaving(prefs.get("WITH_PERMANENT_SAVING", "1").equals("1"));
    }

    /**
     * Return the barHeight.
     * 
     * @return an int representing the barHeight.
     */
    public int getBarHeight() {
        return m_propBarHeight;
    }

    /**
     * Returns the preferences of this export parameter manager
     * 
     * @return The user's preferences.
     */
    protected Preferences getPreferences() {
        // Each call fetches the node from the context, so the manager, the pages and the action
        // all share the same stored values.
        return m_context.getPreferences(IExportParameter.USER_PREF_PARAMETER_EXPORT);
    }

    /**
     * Returns the selecting file to store the parameters. This method returns <code>null</code> if the file selection
     * was aborted.
     * 
     * @return The selected file or <code>null</code> if no file was selected.
     */
    public File getSelectedFile() {
        // Null when the selection was aborted, or when the overwrite question cleared it.
        return m_selectedFile;
    }

    /**
     * Shows the parameter export wizard dialog.
     */
    public void runWizard() {
        final String title = IExportParameter.RES.getString("ExportParameterManager.dialog.title");
        JDialog dlg = createDialog(m_context.getContainer(), title);

        // Pages are shown in the order they are added: file selection first, then options.
        addPage(new ExportParameterFileSelectPage(this));
        addPage(new ExportParameterOptionSelectPage(this));

        // Packs to the preferred size before the width is adjusted, so the adjustment starts from
        // the laid-out size.
        dlg.pack();
        dlg.setModal(true);
        Dimension size = dlg.getSize();
        // Widens the dialog to at least 4/3 of its height, using integer division. A dialog 300
        // tall and 350 wide becomes 400 wide.
        size.width = Math.max(size.width, size.height * 4 / 3);
        dlg.setSize(size);

        // The dialog is modal, so this blocks until it closes. getSelectedFile is meaningful only
        // after this returns.
        dlg.setVisible(true);
    }

    /**
     * @return True if the access mode option is selected
     */
    boolean isAccessMode() {
        return m_propAccessMode;
    }

    /**
     * @return True if only parameters differing from their default shall be exported
     */
    boolean isDifferentToDefault() {
        return m_propDifferentToDefault;
    }

    /**
     * @return True if framing is already included
     */
    boolean isFraming() {
        return m_propFraming;
    }

    /**
     * @return True if data is addressed by hub address
     */
    boolean isHubAddressing() {
        return m_propHubAddressing;
    }

    /**
     * @return True if permanent save shall be added to the end
     */
    public boolean isSavePermanent() {
        return m_propSavePermanent;
    }

    /**
     * @return True if factory defaults included in export
     */
    public boolean isWithFactoryDefaults() {
        return m_propWithFactoryDefaults;
    }

    /**
     * @return True if permanent save is included in export
     */
    public boolean isWithPermanentSaving() {
        return m_propWithSavingPermanent;
    }

    /**
     * @param accessMode
     *            The access mode option.
     */
    void setAccessMode(boolean accessMode) {
        m_propAccessMode = accessMode;
    }

    /**
     * @param different
     *            Only parameters differing from their default shall be exported
     */
    void setDifferentToDefault(boolean different) {
        m_propDifferentToDefault = different;
    }

    /**
     * @param framingMode
     *            All sentences have framing
     */
    void setFraming(boolean framingMode) {
        m_propFraming = framingMode;
    }

    /**
     * @param hub
     *            Data would be addressed by hub address
     */
    void setHubAddressing(boolean hub) {
        m_propHubAddressing = hub;
    }

    /**
     * @param permanent
     *            permanent save shall be added to the end
     */
    void setSavePermanent(boolean permanent) {
        m_propSavePermanent = permanent;
    }

    /**
     * @param file
     *            the file to export parameter
     */
    void setSelectedFile(File file) {
        m_selectedFile = file;
    }

    /**
     * @param defaults
     *            factory defaults included in export
     */
    public void setWithFactoryDefaults(boolean defaults) {
        m_propWithFactoryDefaults = defaults;
    }

    /**
     * @param saving
     *            Permanent saving included in export
     */
    public void setWithPermanentSaving(boolean saving) {
        m_propWithSavingPermanent = saving;
    }

    /**
     * Returns the m_context.
     * 
     * @return the {@link IDAActionContext} object as stored during creation of the dialog
     */
    public IDAActionContext getContext() {
        return m_context;
    }

}
