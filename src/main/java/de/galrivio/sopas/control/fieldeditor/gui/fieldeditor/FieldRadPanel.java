/*
 * Shows, read-only, the radius and the start and stop angles of the radius pattern of the model's
 * working field. init builds a single grid panel with three rows. It then runs a first refresh
 * through the scan view's model event worker and registers for model changes. Each modelChanged
 * posts a refresh to the Swing event thread. The refresh reads the working field's FieldRad and
 * fills the three text fields, or blanks them when the working field has no radius pattern.
 * resizePanel does nothing.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRad;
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

/** This panel presents the radius and the angles of a field radius pattern drawn in the field editor view numerically */
public class FieldRadPanel extends BaseNumericPanel {

    private static final long serialVersionUID = -210951293608631954L;

    /**
     * Supplies the localized border title and label texts.
     */
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldRadPanel.class);

    private Box m_box;

    private static final Insets INSET = new Insets(2, 2, 2, 2);

    private static final Insets INSET2 = new Insets(2, 8, 2, 0);

    private static final Insets INSET3 = new Insets(2, 0, 2, 4);

    /**
     * Column width of the radius field; the angle fields use 4.
     */
    public static final int TEXT_FIELD_COL_COUNT = 5;

    private JLabel m_lblStartAngle;

    private JLabel m_lblStopAngle;

    private JLabel m_lblStartAngleUnit;

    private JLabel m_lblStopAngleUnit;

    private JLabel m_lblRadius;

    private JLabel m_lblRadiusUnit;

    private JTextField m_txtStartAngle;

    private JTextField m_txtStopAngle;

    /**
     * Read-only; the text is rewritten from the model on every refresh.
     */
    private JTextField m_txtRadius;

    /** Constructor
     * @param model - the field editor model inherited by the super class
     * @param controller - the field editor controller inherited by the super class
     */
    public FieldRadPanel(FieldEditorModel model, FieldEditorController controller) {
        super(model, controller);
    }

    @Override
    protected void init() {
        setBorder(new TitledBorder(RES.getString("TxtFEMon.FielPointRadGrp.Label")));
        m_box = Box.createVerticalBox();
        /** Reset the edited rectangle point of the model */
        m_model.setRectNumericEditedPoint(FieldEditorModel.RECT_NUM_EDIT_NONE);
        // Builds the text fields before the first refresh, because modelChanged writes to them.
        m_box.add(initPanel());
        // First fill with an ALL event, queued on the scan view's model event worker.
        m_controller.getScanViewController().getModelEventWorker().enqueueAndBlock(new Runnable() {

            @Override
            public void run() {
                modelChanged(ModelChangedEvent.ALL);
            }
        });
        add(m_box);
        // Registered last, after all text fields exist.
        m_controller.getScanViewController().addModelChangeListener(this);
    }

    /** Creates the numberical view of the radius.<br>
     * @return the numerical view panel
     */
    protected JPanel initPanel() {
        JPanel dataPanel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                // Fixes the preferred width at 156 pixels and keeps the height the layout asks
                // for.
                return new Dimension(156, super.getPreferredSize().height);
            }
        };

        GridBagLayout layout = new GridBagLayout();
        dataPanel.setLayout(layout);

        m_lblRadius = new JLabel(RES.getString("TxtFEMon.Radius.Label"));
        m_lblRadiusUnit = new JLabel("m");
        m_txtRadius = new JTextField();
        m_txtRadius.setEditable(false);
        m_txtRadius.setColumns(TEXT_FIELD_COL_COUNT);

        m_lblStartAngle = new JLabel(RES.getString("TxtFEMon.StartAngle.Label"));
        m_lblStopAngle = new JLabel(RES.getString("TxtFEMon.StopAngle.Label"));
        m_lblStartAngleUnit = new JLabel("°");
        m_lblStopAngleUnit = new JLabel("°");
        m_txtStartAngle = new JTextField();
        m_txtStopAngle = new JTextField();
        m_txtStartAngle.setEditable(false);
        m_txtStopAngle.setEditable(false);
        m_txtStartAngle.setColumns(4);
        m_txtStopAngle.setColumns(4);

        // Radius, start angle and stop angle occupy grid rows 0, 1 and 2. Label, field and unit
        // sit in columns 0, 3 and 7.
        GridBagUtil.addComponent(dataPanel, layout, m_lblRadius, 0, 0, 2, 1, 2, 2, INSET2);
        GridBagUtil.addComponent(dataPanel, layout, m_txtRadius, 3, 0, 2, 1, 2, 2, INSET3);
        GridBagUtil.addComponent(dataPanel, layout, m_lblRadiusUnit, 7, 0, 2, 1, 2, 2, INSET);

        GridBagUtil.addComponent(dataPanel, layout, m_lblStartAngle, 0, 1, 2, 1, 2, 2, INSET2);
        GridBagUtil.addComponent(dataPanel, layout, m_txtStartAngle, 3, 1, 2, 1, 2, 2, INSET3);
        GridBagUtil.addComponent(dataPanel, layout, m_lblStartAngleUnit, 7, 1, 2, 1, 2, 2, INSET);

        GridBagUtil.addComponent(dataPanel, layout, m_lblStopAngle, 0, 2, 2, 1, 2, 2, INSET2);
        GridBagUtil.addComponent(dataPanel, layout, m_txtStopAngle, 3, 2, 2, 1, 2, 2, INSET3);
        GridBagUtil.addComponent(dataPanel, layout, m_lblStopAngleUnit, 7, 2, 2, 1, 2, 2, INSET);

        return dataPanel;
    }

    @Override
    public void modelChanged(ModelChangedEvent event) {

        // Text updates are posted to the Swing event thread because modelChanged is also called
        // from the model event worker.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Unlike the nested panel, this reads the single working field rather than the
                // background selection.
                FieldRad field = m_model.getWorkingFieldData().getFieldRad();
                if (field != null) {
                    DecimalFormat df = new DecimalFormat("##,##0.000");
                    DecimalFormat dfAngle = new DecimalFormat("##,##0");
                    // The end distance is divided by 1000 for display in metres, so 1250 becomes
                    // "1.250".
                    m_txtRadius.setText(df.format(field.getEndDist() / 1000d));
                    // Angles are truncated by the int cast, so -30.7 shows as "-30".
                    m_txtStartAngle.setText(dfAngle.format((int) field.getFirstAngle()));
                    m_txtStopAngle.setText(dfAngle.format((int) field.getLastAngle()));
                }
                else {
                    // With no radius pattern, all three fields are blanked rather than left stale.
                    m_txtRadius.setText("");
                    m_txtStartAngle.setText("");
                    m_txtStopAngle.setText("");
                }

            }
        });
    }

    @Override
    public void resizePanel(int size) {

    }
}
