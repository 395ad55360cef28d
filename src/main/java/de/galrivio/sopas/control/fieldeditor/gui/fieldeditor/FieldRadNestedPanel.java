/*
 * Shows, read-only, the radius of each selected field of a field set and the start and stop angles
 * of their radius pattern. init stacks a radius panel, with one row per field in the set, above an
 * angle panel. It runs a first refresh through the scan view's model event worker and then
 * registers for model changes. Each modelChanged posts a refresh to the Swing event thread. The
 * refresh reads the background field selection from the controller and fills or clears the text
 * fields. resizePanel does nothing.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/** This panel presents the radius and the angles of a field radius pattern drawn inside the field editor view numerically */
public class FieldRadNestedPanel extends BaseNumericPanel {

    private static final long serialVersionUID = -210951293608631954L;

    /**
     * Supplies the localized border titles, labels and tooltip used below.
     */
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldRadNestedPanel.class);

    private Box m_box;

    private static final Insets INSET = new Insets(2, 2, 2, 2);

    private static final Insets INSET2 = new Insets(2, 8, 2, 0);

    private static final Insets INSET3 = new Insets(2, 0, 2, 4);

    /**
     * Column width of each radius field; the angle fields use 4 instead.
     */
    public static final int TEXT_FIELD_COL_COUNT = 5;

    private JLabel m_lblStartAngle;

    private JLabel m_lblStopAngle;

    private JLabel m_lblStartAngleUnit;

    private JLabel m_lblStopAngleUnit;

    /**
     * Parallel to m_lblRadiusUnit and m_txtRadius. All three are sized to the fields per field
     * set, and index i is the row for the i-th selected field.
     */
    private JLabel[] m_lblRadius;

    private JLabel[] m_lblRadiusUnit;

    private JTextField m_txtStartAngle;

    private JTextField m_txtStopAngle;

    private JTextField[] m_txtRadius;

    /** Constructor
     * @param model - the field editor model inherited by the super class
     * @param controller - the field editor controller inherited by the super class
     */
    public FieldRadNestedPanel(FieldEditorModel model, FieldEditorController controller) {
        super(model, controller);
    }

    @Override
    protected void init() {
        setBorder(new TitledBorder(RES.getString("TxtFEMon.FielPointRadGrp.Label")));
        m_box = Box.createVerticalBox();
        /** Reset the edited rectangle point of the model */
        m_model.setRectNumericEditedPoint(FieldEditorModel.RECT_NUM_EDIT_NONE);
        // The radius arrays are created here, before the first refresh below, because modelChanged
        // indexes them.
        m_box.add(initNestedRadiusPanel(m_model.getFieldEvalConfig().getFieldsPerFieldset()));
        m_box.add(initAnglePanel());
        // Fills the fields once with an ALL event, queued on the scan view's model event worker.
        m_controller.getScanViewController().getModelEventWorker().enqueueAndBlock(new Runnable() {

            @Override
            public void run() {
                modelChanged(ModelChangedEvent.ALL);
            }
        });
        add(m_box);
        // Registration comes after every text field exists, so later events reach a fully built
        // panel.
        m_controller.getScanViewController().addModelChangeListener(this);
    }

    /** Creates the numberical view of the radii.<br>
     * @param nrOfFields - the number of fields per field set
     * @return the radius panel
     */
    private JPanel initNestedRadiusPanel(int nrOfFields) {
        // Fixes the preferred width at 156 pixels and keeps the height the layout asks for.
        JPanel radPanel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(156, super.getPreferredSize().height);
            }
        };
        radPanel.setBorder(new TitledBorder(RES.getString("TxtFEMon.Radius.Label")));
        GridBagLayout layout = new GridBagLayout();
        radPanel.setLayout(layout);

        m_lblRadius = new JLabel[nrOfFields];
        m_lblRadiusUnit = new JLabel[nrOfFields];
        m_txtRadius = new JTextField[nrOfFields];
        /** One row per field, labels numbered in descending order */
        for (int i = 0; i < nrOfFields; i++) {
            // Rows are numbered downward: with three fields per set, the labels end in 3, 2 and 1
            // from top to bottom.
            m_lblRadius[i] = new JLabel(RES.getString("TxtFEMon.ProtectionField.Label") + (nrOfFields - i));
            m_lblRadiusUnit[i] = new JLabel("m");
            m_txtRadius[i] = new JTextField();
            m_txtRadius[i].setToolTipText(RES.getString("TxtFEMon.ProtectionField.ToolTip"));
            // Display only; the values come from the model on each refresh.
            m_txtRadius[i].setEditable(false);
            m_txtRadius[i].setColumns(TEXT_FIELD_COL_COUNT);

            // Label, text field and unit go into grid columns 0, 1 and 3 of row i.
            GridBagUtil.addComponent(radPanel, layout, m_lblRadius[i], 0, i, 1, 1, 1, 1, INSET);
            GridBagUtil.addComponent(radPanel, layout, m_txtRadius[i], 1, i, 1, 1, 1, 1, INSET);
            GridBagUtil.addComponent(radPanel, layout, m_lblRadiusUnit[i], 3, i, 1, 1, 1, 1, INSET);
        }
        return radPanel;
    }

    /**
     * Builds two rows, for the start angle and the stop angle, each with a label, a read-only text
     * field and a degree sign.
     */
    protected JPanel initAnglePanel() {
        JPanel anglePanel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(156, super.getPreferredSize().height);
            }
        };

        GridBagLayout layout = new GridBagLayout();
        anglePanel.setLayout(layout);

        m_lblStartAngle = new JLabel(RES.getString("TxtFEMon.StartAngle.Label"));
        m_lblStopAngle = new JLabel(RES.getString("TxtFEMon.StopAngle.Label"));
        m_lblStartAngleUnit = new JLabel("°");
        m_lblStopAngleUnit = new JLabel("°");
        m_txtStartAngle = new JTextField();
        m_txtStopAngle = new JTextField();
        m_txtStartAngle.setEditable(false);
        m_txtStopAngle.setEditable(false);
        // Four columns, narrower than the radius fields.
        m_txtStartAngle.setColumns(4);
        m_txtStopAngle.setColumns(4);

        // Start angle on grid row 0 and stop angle on row 1, with label, field and unit in columns
        // 0, 3 and 7.
        GridBagUtil.addComponent(anglePanel, layout, m_lblStartAngle, 0, 0, 2, 1, 2, 2, INSET2);
        GridBagUtil.addComponent(anglePanel, layout, m_txtStartAngle, 3, 0, 2, 1, 2, 2, INSET3);
        GridBagUtil.addComponent(anglePanel, layout, m_lblStartAngleUnit, 7, 0, 2, 1, 2, 2, INSET);

        GridBagUtil.addComponent(anglePanel, layout, m_lblStopAngle, 0, 1, 2, 1, 2, 2, INSET2);
        GridBagUtil.addComponent(anglePanel, layout, m_txtStopAngle, 3, 1, 2, 1, 2, 2, INSET3);
        GridBagUtil.addComponent(anglePanel, layout, m_lblStopAngleUnit, 7, 1, 2, 1, 2, 2, INSET);

        return anglePanel;
    }

    @Override
    public void modelChanged(ModelChangedEvent event) {

        // All text updates run on the Swing event thread. This is needed because modelChanged is
        // also called from the model event worker.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Holds 1-based field numbers, so each lookup into getFieldData subtracts 1.
                int[] selectedFields = m_controller.getICCBackgroundFieldSelection();

                // With nothing selected, every radius field and both angle fields are blanked.
                if (selectedFields.length == 0) {
                    for (int i = 0; i < m_txtRadius.length; i++) {
                        m_txtRadius[i].setText("");
                    }
                    m_txtStartAngle.setText("");
                    m_txtStopAngle.setText("");
                }
                else {
                    // The end distance is divided by 1000 for display in metres: 2500 becomes
                    // "2.500" and 12345678 becomes "12,345.678".
                    DecimalFormat df = new DecimalFormat("##,##0.000");
                    // Angles are cast to int before formatting, so 45.9 shows as "45".
                    DecimalFormat dfAngle = new DecimalFormat("##,##0");
                    // Only the first selected field is checked for a radius pattern. If it has
                    // none, the fields keep their earlier text.
                    if (m_model.getFieldData()[selectedFields[0] - 1].getFieldRad() != null) {
                        // Row i shows the end distance of the i-th selected field.
                        for (int i = 0; i < selectedFields.length; i++) {
                            m_txtRadius[i].setText(df.format(m_model.getFieldData()[selectedFields[i] - 1]
                                    .getFieldRad().getEndDist() / 1000d));
                        }
                        // Rows beyond the number of selected fields are cleared, so stale radii
                        // from a larger earlier selection do not remain.
                        for (int i = selectedFields.length; i < m_txtRadius.length; i++) {
                            m_txtRadius[i].setText("");
                        }
                        // Both angles come from the first selected field only.
                        m_txtStartAngle.setText(dfAngle.format((int) m_model.getFieldData()[selectedFields[0] - 1]
                                .getFieldRad().getFirstAngle()));
                        m_txtStopAngle.setText(dfAngle.format((int) m_model.getFieldData()[selectedFields[0] - 1]
                                .getFieldRad().getLastAngle()));
                    }
                }
            }
        });
    }

    /**
     * Left empty; the fixed 156-pixel widths are not adjusted.
     */
    @Override
    public void resizePanel(int size) {
    }
}
