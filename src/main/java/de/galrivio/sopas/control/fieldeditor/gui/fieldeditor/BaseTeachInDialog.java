package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.ITeachInResultListener;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for a field specific Teach-In dialog. The dialog lets the user choose an angle range and start or
 * stop the teach-in of the scanner by calling {@link #startScannerTeachIn()} and {@link #stopScannerTeachIn()}.
 * Subclasses are forced to implement the abstract instance methods.
 * <p>
 * Registers itself as teach-in result listener at the scanner adapter of the controller.
 */
public abstract class BaseTeachInDialog extends JDialog implements ITeachInResultListener {

    private static final long serialVersionUID = 1131517320746629874L;

    protected FieldEditorController m_controller;

    protected JSpinner m_endAngle;

    protected JSpinner m_length;

    protected FieldEditorModel m_model;

    protected JSpinner m_startAngle;

    protected JToggleButton m_startStopButton;

    protected JButton m_cancelButton;

    protected JLabel m_startAngleLabel;
    protected JLabel m_startAnglePostLabel;
    protected JLabel m_endAngleLabel;
    protected JLabel m_endAnglePostLabel;
    protected JLabel m_lengthLabel;
    protected JLabel m_lengthPostLabel;

    private WindowAdapter m_windowAdapter;

    /**
     * Resource driver that's responsible to manage this panels translation resources
     * such as buttons or labels.
     */
    protected final static ResourceDriver RES = ResourceDriver.getResourceDriver(TeachInByContourDialog.class);

    /**
     * Creates the dialog with the enclosing dialog of the given panel as owner.
     *
     * @param panel
     *     The {@link FieldEditorPanel} class being the parent of this dialog.
     */
    public BaseTeachInDialog(FieldEditorPanel panel) {
        // If the panel has no enclosing JDialog, the owner is null, which JDialog accepts.
        super((JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, panel));
    }

    /**
     * Init method called by subclasses to create a field specific GUI.
     */
    protected void init() {

        // this is a modal non resizable dialog
        setResizable(false);
        // Subclasses must set m_model and m_controller before calling init(), since both are used
        // below.
        setModal(true);

        // add-remove window listener
        m_windowAdapter = new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                terminate();
            }
            public void windowClosed(java.awt.event.WindowEvent windowEvent) {
                // Disposing raises windowClosed, so terminate() runs even when the dialog is
                // closed without windowClosing. Closing by the frame raises both events, so
                // terminate() may run twice.
                windowClosing(windowEvent);
            }
            public void windowDeactivated(WindowEvent event) {
            }
        };
        addWindowListener(m_windowAdapter);

        // init labels

        m_startAngleLabel = new JLabel(RES.getString("TxtFEMon.TeachInFCFirstAngle.Label"));
        m_startAnglePostLabel = new JLabel(RES.getString("TxtScanView.Angle.Entity"));

        m_endAngleLabel = new JLabel(RES.getString("TxtFEMon.TeachInFCLastAngle.Label"));
        m_endAnglePostLabel = new JLabel(RES.getString("TxtScanView.Angle.Entity"));

        m_lengthLabel = new JLabel(RES.getString("TxtFEMon.TeachInFCTimePeriode.Label"));
        m_lengthPostLabel = new JLabel(RES.getString("TxtScanView.Time.Entity"));

        // init spinners and listeners to be notified about state modified by the user

        final ScannerConfig fieldEvalConfig = m_model.getFieldEvalConfig();

        // init start spinner

        if (m_model.getMode() == 0) {
            // Mode 0 limits the range between the scanner blind zones. Other modes limit it to the
            // current teach-in area itself.
            m_startAngle = new JSpinner(createAngleSpinnerModel(fieldEvalConfig, true));
        } else {
            m_startAngle = new JSpinner(createAngleSpinnerModel(m_model.getTeachInArea(), fieldEvalConfig.getScannerResolution(), true));
        }
        // Set before the validation listener is added, so this initial value is not checked.
        m_startAngle.getModel().setValue(new Double(m_model.getTeachInArea()[0]));
        // Added while m_endAngle is still null. It reads m_endAngle only on user changes after
        // init().
        m_startAngle.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                double startAngle = (Double) m_startAngle.getValue();
                double endAngle = (Double) m_endAngle.getValue();

                if(startAngle >= endAngle) {
                    // Keeps start at least one scanner resolution below end. This setValue fires
                    // the listeners again, so the controller also receives the corrected area.
                    m_startAngle.getModel().setValue(new Double(endAngle - fieldEvalConfig.getScannerResolution()));
                    JOptionPane.showMessageDialog(m_startAngle, RES.getString("TxtFEMon.TeachIn.ErrorFirstAngleNotValid.Message"), RES.getString("TxtFEMon.TeachIn.ErrorFirstAngleNotValid.Title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // init end spinner

        if (m_model.getMode() == 0) {
            m_endAngle = new JSpinner(createAngleSpinnerModel(fieldEvalConfig, false));
        } else {
            m_endAngle = new JSpinner(createAngleSpinnerModel(m_model.getTeachInArea(), fieldEvalConfig.getScannerResolution(), false));
        }
        m_endAngle.getModel().setValue(new Double(m_model.getTeachInArea()[1]));
        m_endAngle.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                double startAngle = (Double) m_startAngle.getValue();
                double endAngle = (Double) m_endAngle.getValue();

                if(endAngle <= startAngle) {
                    // Mirrors the start check: end is pushed one resolution above start, and the
                    // controller receives the corrected value.
                    m_endAngle.getModel().setValue(new Double(startAngle + fieldEvalConfig.getScannerResolution()));
                    JOptionPane.showMessageDialog(m_startAngle, RES.getString("TxtFEMon.TeachIn.ErrorLastAngleNotValid.Message"),
                            RES.getString("TxtFEMon.TeachIn.ErrorLastAngleNotValid.Title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // init length spinner

        m_length = new JSpinner(new SpinnerNumberModel(5, 0, 120, 1));

        // init listeners to be notified when state gets changed by the user

        AngleSpinnerChangeListener spinnerListener = new AngleSpinnerChangeListener();
        m_startAngle.addChangeListener(spinnerListener);
        m_endAngle.addChangeListener(spinnerListener);

        // init start-stop toggle button
        m_startStopButton = new JToggleButton();
        m_startStopButton.addActionListener(getStartStopActionListener());
        m_startStopButton.setText(RES.getString("TxtFEMon.TeachInFCBtnStart.Label"));

        // init cancel button
        m_cancelButton = new JButton(RES.getString("TxtFEMon.TeachInFCBtnCancel.Label"));
        m_cancelButton.setToolTipText(RES.getString("TxtFEMon.TeachInFCBtnCancel.ToolTip"));
        m_cancelButton.addActionListener(getTeachInCancelActionListener());

        // set the initial Teach-In values, which might NOT have been changed by the user !
        m_controller.setTeachInArea((Double) m_startAngle.getValue(), (Double) m_endAngle.getValue());

        // register as listener to scanner
        m_controller.getScannerAdapter().addTeachInResultListener(this);
    }

    /**
     * Terminate the current teachin dialog by resetting the teach-in area and removing the listener from the scanner adapter.
     */
    protected void terminate() {

        // reset teach-in area
        m_controller.resetTeachInArea();

        m_controller.getScannerAdapter().removeTeachInResultListener(this);

    }

    /**
     * Creates a field specific angle {@link SpinnerModel}.
     *
     * @param fieldEvalConfig
     *     The scanners configuration.
     * @param first
     *     True for creating the start field spinner model and false for the end field spinner model.
     * @return
     *     The created spinner model.
     */
    protected static SpinnerModel createAngleSpinnerModel(ScannerConfig fieldEvalConfig, boolean first) {
        // Start defaults to the lower limit and end to the upper limit, which are the stop and
        // start blind zones.
        return new SpinnerNumberModel(first ? fieldEvalConfig.getStopBlindZone() : fieldEvalConfig.getStartBlindZone(), fieldEvalConfig.getStopBlindZone(),
                fieldEvalConfig.getStartBlindZone(), fieldEvalConfig.getScannerResolution());
    }

    /**
     * Creates a field specific angle {@link SpinnerModel}.
     *
     * @param range
     *     The min and max value.
     * @param resolution
     *     The steps which are necessary to scroll.
     * @param first
     *     True for creating the start field spinner model and false for the end field spinner model.
     * @return
     *     The created spinner model.
     */
    protected static SpinnerModel createAngleSpinnerModel(double[] range, double resolution, boolean first) {
        return new SpinnerNumberModel(first ? range[0] : range[1], range[0], range[1], resolution);
    }

    /**
     * Returns the {@link ActionListener} of the start-stop toggle button.
     *
     * @return
     *     The created listener acting with {@link #startScannerTeachIn()} and {@link #stopScannerTeachIn()}.
     */
    protected ActionListener getStartStopActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Deferred until the current event has been handled, so the toggle state read
                // below is final.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // start/stop teach in
                        if (((JToggleButton) e.getSource()).isSelected()) {
                            // (1) start teach in
                            m_startStopButton.setText(RES.getString("TxtFEMon.TeachInFCBtnStop.Label"));

                            // deactivate this dialog while accomplish this task
                            removeWindowListener(m_windowAdapter);
                            // While teach-in runs, closing the window must neither close it nor
                            // call terminate(). That is why the adapter is removed and closing is
                            // blocked until stop re-adds both.
                            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                            setComponentsActive(false);
                            // The start-stop button stays enabled so the user can always stop the
                            // teach-in.
                            m_cancelButton.setEnabled(false);
                            startScannerTeachIn();
                        } else {
                            // (2) stop teach in

                            m_startStopButton.setText(RES.getString("TxtFEMon.TeachInFCBtnStart.Label"));

                            // activate this dialog because task has finished
                            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                            addWindowListener(m_windowAdapter);
                            setComponentsActive(true);
                            m_cancelButton.setEnabled(true);
                            stopScannerTeachIn();
                        }
                    }
                });
            }
        };
    }

    /**
     * Returns the {@link ActionListener} of the cancel button, which disposes this dialog.
     *
     * @return
     *     The created {@link ActionListener}.
     */
    protected ActionListener getTeachInCancelActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                        // Cancel is disabled during teach-in, so the window adapter is attached
                        // here and windowClosed calls terminate().
                        dispose();
                    }
                });
            }
        };
    }

    /**
     * Called by the listener set by {@link #getStartStopActionListener()} after clicking on the start button.
     */
    protected abstract void startScannerTeachIn();

    /**
     * Called by the listener set by {@link #getStartStopActionListener()} after clicking on the stop button.
     */
    protected abstract void stopScannerTeachIn();

    /**
     * Called to update the GUI after a user gui-action.
     */
    void guiUpdate() {
        double[] area = m_model.getTeachInArea();
        // setValue fires the spinner listeners, which pass the area back to the controller through
        // setTeachInArea().
        m_startAngle.setValue(new Double(area[0]));
        m_endAngle.setValue(new Double(area[1]));
    }

    /**
     * @see ITeachInResultListener#teachInResult(FieldPointRad[], boolean)
     */
    public void teachInResult(FieldPointRad[] pnts, boolean normalDirection) {
        // Replacing the field points is left to the controller.
        m_controller.replaceFieldPointsByTeachIn(pnts, normalDirection);
    }

    /**
     * @see ITeachInResultListener#teachInTimeout()
     */
    public void teachInTimeout() {
        JOptionPane.showMessageDialog(this, RES.getString("TxtFEMon.TeachIn.ErrorTimeOutOccured.Message"),
                RES.getString("TxtFEMon.TeachIn.ErrorTimeOutOccured.Title"), JOptionPane.WARNING_MESSAGE);
    }

    public void setActive(boolean active) {
        // Unlike setComponentsActive(), this also switches the start-stop button.
        m_startStopButton.setEnabled(active);
        setComponentsActive(active);
    }

    /**
     * Sets all GUI components enable of disabled depending on the given "active" boolean value. Override this method to modify
     * the way how components are handled.
     *
     * @param active
     */
    protected void setComponentsActive(boolean active) {
        // Only the angle spinners are switched here. m_length and m_cancelButton are left to
        // overrides or callers.
        m_endAngle.setEnabled(active);
        m_startAngle.setEnabled(active);
    }

    protected class AngleSpinnerChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
            // Every angle change, including corrections made by the validation listeners, is
            // passed on to the controller.
            m_controller.setTeachInArea((Double) m_startAngle.getValue(), (Double) m_endAngle.getValue());
        }
    }
}
