/*
 * Dialog that gathers the settings for a field reference teach-in and passes them to the
 * controller. Besides the angle rows and the start/stop and cancel buttons from BaseTeachInDialog,
 * it shows two distance spinners, one positive and one negative, each seeded from the model's
 * teach-in parameters. Starting sends the inherited length and both distances to
 * startTeachInByReference without any mode value; stopping delegates to the controller.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class TeachInFieldReferenceDialog extends BaseTeachInDialog {

    /** Serial version UID  */
    private static final long serialVersionUID = -1108998615483777409L;

    /** Spinner for setting the positive distance parameter of the field reference teach-in process  */
    private JSpinner m_distancePositive;

    /** Spinner for setting the negative distance parameter of the field reference teach-in process  */
    private JSpinner m_distanceNegative;

    public TeachInFieldReferenceDialog(final FieldEditorPanel parent, final FieldEditorModel model, final FieldEditorController controller) {
        super(parent);
        m_model = model;
        m_controller = controller;
        this.setTitle(RES.getString("TxtFEMon.TeachInRCGrp.Label"));
        // init reads the teach-in parameters from m_model, so the model and controller are
        // assigned before it.
        init();
        // Runs after init so both distance spinners exist when the active state, taken from the
        // model's online flag, is applied.
        setActive(m_model.isOnline());
        this.pack();
    }

    /**
     * @see de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.BaseTeachInDialog#init()
     */
    @Override
    protected void init() {
        super.init();
        final GridBagLayout gbl = new GridBagLayout();
        final JPanel teachInPanel = new JPanel(gbl);

        teachInPanel.setToolTipText(RES.getString("TxtFEMon.TeachInRCGrp.ToolTip"));

        final JLabel distLabelPositive = new JLabel(RES.getString("TxtFEMon.TeachInRCPosDist.Label"));
        final JLabel distPostLabelPositive = new JLabel(RES.getString("TxtFEMon.TeachIn.Distance.Entity"));
        final JLabel distLabelNegative = new JLabel(RES.getString("TxtFEMon.TeachInRCNegDist.Label"));
        final JLabel distPostLabelNegative = new JLabel(RES.getString("TxtFEMon.TeachIn.Distance.Entity"));
        // Both spinners share the range 0 to 10000 and the step of 10, and they hold Double
        // values, which matches the casts in startScannerTeachIn.
        m_distancePositive = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 10000.0, 10.0));
        // Each spinner starts from its own stored value; setValue does not clamp to the spinner's
        // bounds.
        m_distancePositive.getModel().setValue(m_model.getTeachInParam().getDistanceRefPositive());
        m_distanceNegative = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 10000.0, 10.0));
        m_distanceNegative.getModel().setValue(m_model.getTeachInParam().getDistanceRefNegative());

        // --------------------------------------------------------------------
        int y = 0;
        // Rows use y 0, 2, 4 and 6 for start angle, end angle, positive and negative distance,
        // each with label, spinner and unit label in the same columns.
        final Insets insets = new Insets(2, 2, 2, 2);

        GridBagUtil.addComponent(teachInPanel, gbl, m_startAngleLabel, 0, y, 2, 1, 2, 2, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_startAngle, 3, y, 4, 1, 1, 1, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_startAnglePostLabel, 8, y, 1, 1, 1, 1, insets);
        y = 2;
        GridBagUtil.addComponent(teachInPanel, gbl, m_endAngleLabel, 0, y, 2, 1, 2, 2, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_endAngle, 3, y, 4, 1, 1, 1, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_endAnglePostLabel, 8, y, 1, 1, 1, 1, insets);
        y = 4;
        GridBagUtil.addComponent(teachInPanel, gbl, distLabelPositive, 0, y, 2, 1, 2, 2, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_distancePositive, 3, y, 4, 1, 1, 1, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, distPostLabelPositive, 8, y, 1, 1, 1, 1, insets);
        y = 6;
        GridBagUtil.addComponent(teachInPanel, gbl, distLabelNegative, 0, y, 2, 1, 2, 2, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_distanceNegative, 3, y, 4, 1, 1, 1, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, distPostLabelNegative, 8, y, 1, 1, 1, 1, insets);

        // --------------------------------------------------------------------

        final JPanel button = new JPanel(new GridLayout(0, 2, 5, 0));
        // Start/stop and cancel share a two-column grid with a 5 pixel gap, so they sit side by
        // side at equal width.
        button.add(m_startStopButton);
        button.add(m_cancelButton);

        this.getContentPane().add(teachInPanel);
        this.getContentPane().add(button, BorderLayout.SOUTH);

    }

    /**
     * Start the teach-in process by using teach-in modus field reference.
     */
    @Override
    protected void startScannerTeachIn() {
        // The positive distance is passed before the negative one; swapping the spinners here
        // would swap the two parameters the controller receives.
        m_controller.startTeachInByReference(((Integer)m_length.getValue()).intValue(),
                ((Double)m_distancePositive.getValue()).doubleValue(),
                ((Double)m_distanceNegative.getValue()).doubleValue());
    }

    /**
     * Stops the current teach-in process.
     */
    @Override
    protected void stopScannerTeachIn() {
        m_controller.stopTeachIn();
    }

    /**
     * @see de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.BaseTeachInDialog#setComponentsActive(boolean)
     */
    @Override
    protected void setComponentsActive(final boolean active) {
        // The base updates its own components first; both distance spinners then follow the same
        // active state.
        super.setComponentsActive(active);
        m_distancePositive.setEnabled(active);
        m_distanceNegative.setEnabled(active);
    }
}
