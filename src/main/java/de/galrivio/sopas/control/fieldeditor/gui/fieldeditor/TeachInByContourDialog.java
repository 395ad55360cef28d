/*
 * Dialog that gathers the settings for a contour teach-in and passes them to the controller. It
 * places the angle rows and the start/stop and cancel buttons from BaseTeachInDialog next to one
 * distance spinner, seeded from the model's teach-in parameters. Starting sends the inherited
 * length, the distance and a mode derived from the controller's working mode; stopping delegates
 * to the controller.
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

public class TeachInByContourDialog extends BaseTeachInDialog {

    /** Serial version UID  */
    private static final long serialVersionUID = 8971479024438014800L;

    /** Spinner component for the teach-in distance parameter  */
    private JSpinner m_distance;

    public TeachInByContourDialog(final FieldEditorPanel parent, final FieldEditorModel model, final FieldEditorController controller) {
        super(parent);
        m_model = model;
        m_controller = controller;
        this.setTitle(RES.getString("TxtFEMon.TeachInFCGrp.Label"));
        // init reads m_model for the initial distance, so the model and controller must be
        // assigned first.
        init();
        // Called after init so the components it builds, including m_distance, exist; the active
        // state follows the model's online flag.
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

        teachInPanel.setToolTipText(RES.getString("TxtFEMon.TeachInFCGrp.ToolTip"));

        final JLabel distLabel = new JLabel(RES.getString("TxtFEMon.TeachInFCDistance.Label"));
        final JLabel distPostLabel = new JLabel(RES.getString("TxtFEMon.TeachIn.Distance.Entity"));
        // Range 0 to 10000 in steps of 10 with Double values, which the (Double) cast in
        // startScannerTeachIn relies on.
        m_distance = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 10000.0, 10.0));
        // SpinnerNumberModel.setValue does not check bounds, so a stored distance outside 0 to
        // 10000 is shown as it is.
        m_distance.getModel().setValue(m_model.getTeachInParam().getDistanceContour());

        // --------------------------------------------------------------------
        int y = 0;
        // Rows sit at y 0, 2 and 4 and repeat the same column arguments, so labels, spinners and
        // unit labels line up.
        final Insets insets = new Insets(2, 2, 2, 2);

        GridBagUtil.addComponent(teachInPanel, gbl, m_startAngleLabel, 0, y, 2, 1, 2, 2, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_startAngle, 3, y, 4, 1, 1, 1, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_startAnglePostLabel, 8, y, 1, 1, 1, 1, insets);
        y = 2;
        GridBagUtil.addComponent(teachInPanel, gbl, m_endAngleLabel, 0, y, 2, 1, 2, 2, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_endAngle, 3, y, 4, 1, 1, 1, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_endAnglePostLabel, 8, y, 1, 1, 1, 1, insets);
        y = 4;
        GridBagUtil.addComponent(teachInPanel, gbl, distLabel, 0, y, 2, 1, 2, 2, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, m_distance, 3, y, 4, 1, 1, 1, insets);
        GridBagUtil.addComponent(teachInPanel, gbl, distPostLabel, 8, y, 1, 1, 1, 1, insets);
        // --------------------------------------------------------------------

        final JPanel button = new JPanel(new GridLayout(0, 2, 5, 0));
        // A two-column grid with a 5 pixel horizontal gap puts start/stop and cancel side by side
        // at equal width.
        button.add(m_startStopButton);
        button.add(m_cancelButton);

        this.getContentPane().add(teachInPanel);
        this.getContentPane().add(button, BorderLayout.SOUTH);
    }

    /**
     * Start the teach-in process by using contour teach-inmode.
     */
    @Override
    protected void startScannerTeachIn() {
        // m_length must hold an Integer and m_distance a Double, or these casts throw
        // ClassCastException.
        m_controller.startTeachInByContour(((Integer)m_length.getValue()).intValue(), ((Double)m_distance.getValue()).doubleValue(), getTeachInMode());
    }

    /**
     * Stops the current teach-in process.
     */
    @Override
    protected void stopScannerTeachIn() {
        m_controller.stopTeachIn();
    }


    /**
     * Get the current teach-mode corresponding to the current working mode.
     *
     * @return 0 if the working mode is 1, otherwise 1.
     */
    private int getTeachInMode() {
        // Working mode 1 gives teach-in mode 0 and any other mode gives 1, so mode 2 yields 1.
        return ((m_controller.getModel().getMode() == 1) ? 0
                : 1);
    }

    /**
     * @see de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.BaseTeachInDialog#setComponentsActive(boolean)
     */
    @Override
    protected void setComponentsActive(final boolean active) {
        super.setComponentsActive(active);
        m_distance.setEnabled(active);
    }


}
