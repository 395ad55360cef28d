package de.galrivio.sopas.control.fieldeditor.gui.fieldbase;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.IFieldBaseAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldEditorAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewController;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewPanel;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAUserLevel;

import java.awt.Point;
import java.util.concurrent.Callable;

/**
 * Diese Klasse stellt die Controller-Methoden zur Verfuegung, welche zur Bearbeitung der Felddaten innerhalb der
 * funktionsspezifischen Views dienen.
 */
public abstract class FieldBaseController {
    /**
     * Not assigned in this class. It must be set before init, modelChanged or the ICC selection
     * methods are called.
     */
    protected ScanViewController m_scanViewController;
    protected final FieldBaseModel m_model;
	private BackgroundSelectionDialog m_backgroundSelectionDialog;

	// Mainview
	private ScanViewPanel m_view;

	/**
	 * Standard-Konstruktor eines FieldBaseController.
	 *
	 * Beim erzeugen des Controllers wird ein verweis auf seine Komponenten uebergeben.
	 *
	 * @param model
	 */
	public FieldBaseController(FieldBaseModel model) {
		m_model = model;
	}

	/**
	 * Initialisiert das Model.
	 *
	 * @param cfg
	 */
	public void init(ScannerAdapterConfig cfg) {
        boolean gotOfflineParam = false;

		// Hole die Feldparameter vom Adapter
        IFieldBaseAdapter scannerAdapter = (IFieldBaseAdapter) this.m_scanViewController.getScannerAdapter();
        FieldData[] fieldParam = scannerAdapter.retrieveFieldData();

        // Erzeuge einen Default-Parametersatz, wenn es online keine Felder gibt
        if (cfg.getFieldsPerFieldset() > 1 && fieldParam.length == 0) {
            FieldData[] defaultParam = cfg.getOfflineFieldParam();

            if (defaultParam != null) {
                fieldParam = defaultParam;
                gotOfflineParam = true;
            }
        }

        // Field Data (zum Zeichnen der Felder im ScanView)
        m_model.setFieldData(fieldParam);

        // Hintergrundfelder (ueber Konfigurationsdatei)
        if (gotOfflineParam)
            activateBackgroundField(1, true);
        else
            updateBackgroundFieldActive(cfg.getControlProperties().getProperty("CHECKED_FIELD")); // Hintergrundfelder die im
                                                                                         // FieldEditorPanel ausgewaehlt
                                                                                         // wurden, wieder aktiv
                                                                                         // setzen

        if (gotOfflineParam) {
            // Kopiere Eigenschaften ins Device
            IFieldEditorAdapter iccScannerAdapter = (IFieldEditorAdapter) this.m_scanViewController.getScannerAdapter();
            try {
                // The copy to the device is only queued on the device model executor and runs
                // later. A failure to queue it is printed and nothing else happens.
                iccScannerAdapter.getContext().getDeviceModelExecutor().invokeLater(new CopyOfflineFields(fieldParam));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * @param scanViewPanel
	 */
	public void setScanViewPanel(final ScanViewPanel scanViewPanel) {
		m_view = scanViewPanel;
	}

	/**
	 * Aktiviert alle Hintergrundfelder, welche laut Konfiguration aktiviert werden sollen
	 *
	 * @param checkedFields
	 *            durch Leerzeichen getrennte Boolean-Werte, einer pro Feld
	 */
    private void updateBackgroundFieldActive(String checkedFields) {
        // Reads one token per field, matched by index; extra tokens are ignored. Any token other
        // than "true" (case-insensitive) counts as false, as does a missing token. Example:
        // "true false true" activates the first and third fields.
        String[] checkedTokens = checkedFields.split(" ");

        int totalFields = m_model.getFieldData().length;
        for (int i = 0; i < totalFields; i++) {
            boolean b = i < checkedTokens.length && Boolean.parseBoolean(checkedTokens[i]);
            activateBackgroundField(m_model.getFieldData()[i].getNumber(), b);
        }
    }

    /**
     * Each single change triggers a full ModelChangedEvent.ALL refresh.
     */
    public void activateBackgroundField(final int number, final boolean b) {
		m_model.setBackgroundFieldActive(number, b);
		modelChanged();
	}

	public void endBackgroundFieldSelection() {
		m_model.commitBackgroundSelection();
		modelChanged();
	}

	public void resetBackgroundFieldSelection() {
		m_model.resetBackgroundFields();
		modelChanged();
	}

	public void excludeFieldsFromBackground(final int[] fieldExclusionList) {
	    m_model.excludeFieldsFromBackground(fieldExclusionList);
	}

	public FieldBaseModel getModel() {
		return m_model;
	}

	public void backgroundSelection() {
		// The dialog is placed 50 px past the right edge of the visible coordinate panel minus its
		// own width, and 100 px below the view's top. Example: view at (200, 100), visible width
		// 800, dialog width 300 gives x = 750, y = 200.
		if (m_backgroundSelectionDialog == null) {
			m_backgroundSelectionDialog = new BackgroundSelectionDialog(m_model, this);
			Point p = m_view.getLocationOnScreen();
			m_backgroundSelectionDialog.setLocation((int) p.getX() + (int) m_view.getCoordinatePanel().getVisibleRect().getWidth()
					- m_backgroundSelectionDialog.getWidth() + 50, (int) p.getY() + 100);
		}

		// Must come before setVisible, which blocks. OK commits and Cancel resets relative to this
		// starting point.
		m_model.startBackgroundSelection();

		// Modaler Dialog: kehrt erst nach dem Schliessen zurueck
		m_backgroundSelectionDialog.setVisible(true);
		// Cleared so the next call builds a new dialog, whose table rows match the field list at
		// that time.
		m_backgroundSelectionDialog = null;
	}

	public FieldData getFieldByNumber(int number) {
		return m_model.getFieldByNumber(number);
	}

	public void modelChanged() {
	    m_scanViewController.modelChanged(ModelChangedEvent.ALL);
	}

    public void setICCBackgroundFieldSelection(final int[] fields) {
        m_scanViewController.getScanViewState().setBackgroundFieldSelection(fields);
    }

    public int[] getICCBackgroundFieldSelection() {
        return m_model.getActiveBackgroundFields();
    }

	/**
	 * Writes the offline default fields to the device when run on the device model executor.
	 */
	private class CopyOfflineFields implements Callable<Void> {
	    private final FieldData[] m_fields;

	    CopyOfflineFields(FieldData[] fields) {
	        m_fields = fields;
	    }

        @Override
        public Void call() throws Exception {
            IFieldEditorAdapter iccScannerAdapter = (IFieldEditorAdapter)m_scanViewController.getScannerAdapter();

            // write params to sensor
            if (iccScannerAdapter != null) {
                // Logs in only if the current user lacks access. A failed login is printed and the
                // write is still tried.
                boolean needTempLogin = !iccScannerAdapter.isUserAccessAllow();
                if (needTempLogin) {
                    // log in temporarily
                    try {
                        iccScannerAdapter.getContext().getDevice().login(DAUserLevel.AUTHORIZEDCLIENT, "client");
                    }
                    catch (DAException e) {
                        e.printStackTrace();
                    }
                }

                // write params
                iccScannerAdapter.storeAllFieldData(m_fields);

                // log out
                if (needTempLogin)
                    iccScannerAdapter.getContext().getDevice().logout();
            }

            return null;
        }
	}

}
