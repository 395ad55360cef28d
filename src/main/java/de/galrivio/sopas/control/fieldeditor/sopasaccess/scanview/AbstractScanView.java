package de.galrivio.sopas.control.fieldeditor.sopasaccess.scanview;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.ControlPropertiesHelper;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Worker;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.OfflineFieldData;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Abstract superclass for the scan views.
 */
public abstract class AbstractScanView extends DAControl {

	/** Key of the configuration item in the scannerdrivers. */
	public static final String SCANDATA = "KEY_SCANDATA";
	/** Key of the configuration item in the scannerdrivers. */
	public static final String ECHOCONFIG = "KEY_ECHOCONFIG";
	/** Key of the configuration item in the scannerdrivers. */
	public static final String NUMBER_MAX_ECHOS = "KEY_NUMBER_MAX_ECHOS";
	/** Key of the configuration item in the scannerdrivers. */
	public static final String APPLRANGE = "KEY_APPLRANGE";
	/** Key of the configuration item in the scannerdrivers. */
	public static final String SCANDATACONFIG = "KEY_SCANDATACONFIG";
	/** Key of the configuration item in the scannerdrivers. */
	public static final String MAXMEASDISTANCE = "KEY_MAX_MEAS_DISTANCE";
	/** Key of the configuration item in the scannerdrivers. */
	public static final String ROTATIONANGLE = "KEY_ROTATION_ANGLE";
	/** Key of the configuration item in the scannerdrivers. */
	public static final String ROTATIONANGLEOFFSET = "KEY_ROTATION_ANGLE_OFFSET";
    /** Key of the configuration item in the scannerdrivers. */
	public static final String MIRRORINGACTIVE = "KEY_MIRRORING_ACTIVE";

	/** Key of the configuration item in the scannerdrivers. */
	public static final String SCANNER_ADAPTER = "KEY_SCANNERADAPTER";

	/** Key of the configuration item in the scannerdrivers. */
	public static final String ISLMSXXX = "KEY_ISLMSXXX";
    
	/** Key for the image resource name. */
	public static final String SCANNER_IMAGE_RES = "KEY_SCANNER_IMAGE_RES";

	/** Constant string-name of the ICC channel used by ScanView control instances. */
	public static final String ICCCHANNELID_SCANVIEW = "ScanviewChannel";

	/** parameters of offline fields */
	protected OfflineFieldData[] m_offlineFieldParam = null;
	
	/** maximum measuring distance of the scanner */
	protected IDAVariable m_maxMeasDistance = null;

	/** Variable holding the scan data. */
	protected IDAVariable m_scandata;

	/** Variable to indicate the application range. */
	protected IDAVariable m_applRange;

	/** Variable to define the rotation angle. */
	protected IDAVariable m_rotationAngle;

    /** Variable to check if mirroring of the device is active. */
	protected IDAVariable m_mirroringActive;

    /** Image resource for scanner. */
    protected String m_scannerImageResource;

    /**
     * Worker to handle synchronization of model events and Swing's EDT
     */
    private Worker m_modelEventWorker;

	/**
	 * The main panel of this view.
	 */
	private final JPanel m_panel = new JPanel();

	/**
	 * @see de.galrivio.sopas.control.api.IDAControl#initialize(IDAControlContext)
	 */
	@Override
	public void initialize(IDAControlContext context) {
		super.initialize(context);
        // Started here so getModelEventWorker() is already set when a subclass builds its panel in
        // its own initialize().
        m_modelEventWorker = new Worker();
        m_modelEventWorker.start();
		m_scandata = ControlPropertiesHelper.readVariableByProperty(context, SCANDATA);
		m_applRange = ControlPropertiesHelper.readVariableByProperty(context, APPLRANGE);
		m_rotationAngle = ControlPropertiesHelper.readVariableByProperty(context, ROTATIONANGLE);
        m_mirroringActive = ControlPropertiesHelper.readVariableByProperty(context, MIRRORINGACTIVE);
		m_maxMeasDistance = ControlPropertiesHelper.readVariableByProperty(context, MAXMEASDISTANCE);
        // "scannerDefault" is used when no image resource is configured.
        m_scannerImageResource = ControlPropertiesHelper.readStringProperty(context, SCANNER_IMAGE_RES, false, "scannerDefault");
	}

	/**
	 * @see de.galrivio.sopas.control.api.DAControl#terminate()
	 */
	@Override
	public void terminate() {
        try {
            // Interrupts the worker, then waits for its thread to finish so no model event is
            // handled after terminate().
            m_modelEventWorker.interrupt();
            m_modelEventWorker.join();
        } catch (InterruptedException e) {
            // If this thread is interrupted while waiting, its interrupt flag is set again instead
            // of being lost.
            Thread.currentThread().interrupt();
        } finally {
            // Cleared even when the wait is cut short, so getModelEventWorker() returns null after
            // terminate().
            m_modelEventWorker = null;
        }
		// The worker is stopped before the base control terminates.
		super.terminate();
	}

	/**
	 * @see de.galrivio.sopas.control.api.DAControl#getComponent()
	 * 
	 * @return the main panel of this view.
	 */
	@Override
	public JComponent getComponent() {
		// The same panel instance for the whole lifetime; subclasses put their content into it
		// through setDimension().
		return m_panel;
	}

    /**
     * Returns the worker for synchronization to the GUI.
     * @return the worker instance
     */
    protected final Worker getModelEventWorker() {
        // Null before initialize() and after terminate().
        return m_modelEventWorker;
    }

	/**
	 * Sets the implemented <code>Dimension</code> for the internal
	 * <code>m_panel</code>.
	 * 
	 * @param scanViewComponent the subsumed <code>Component</code>.
	 */
	protected void setDimension(JPanel scanViewComponent) {
		if (true) {
			m_panel.setLayout(new GridBagLayout());
			final GridBagConstraints task = new GridBagConstraints();
			// A fill of BOTH with weights of 1.0 lets the single child at cell 0,0 take all of the
			// panel's space when it is resized.
			task.fill = GridBagConstraints.BOTH;
			task.gridx = 0;
			task.gridy = 0;
			task.weightx = 1.0;
			task.weighty = 1.0;
			m_panel.add(scanViewComponent, task);
		}
	}

	/**
	 * Returns information about the kind of device out of the substance of the
	 * corresponding key.
	 * 
	 * @param property
	 *            the key-string
	 * @return the kind of device or exception
	 */
	protected boolean isLMSxxxByArgument(String property) {

		// A missing entry gives null here, and the equals call below then throws a
		// NullPointerException.
		String kind = (String) getContext().getConfiguration().getProperties().get(property);

		// The match is exact and case-sensitive, so "true" ends up in the IllegalArgumentException
		// branch.
		if (kind.equals("TRUE")) {
			return true;
		} else if (kind.equals("FALSE")) {
			return false;
		} else {
			throw new IllegalArgumentException("Unknown kind of device: " + kind);
		}

	}

}
