/*
 * Shows the rectangle measures of every field in the active field set, using one
 * FieldRectNumericSetPanel per field. init builds the set panels in a vertical box, registers as a
 * model listener and triggers the first refresh. On each model change, a refresh on the Swing
 * event thread reloads all set panels only when the working field lies in a different field set
 * from the one last loaded. Unless edit mode is active, it then rewrites the working field's own
 * panel. Each rectangle's model point is mirrored about 90° when scan data mirroring is active,
 * then rotated by the view angle, and its values are divided by 1000.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;

import javax.swing.Box;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/** This class builds the rectangle panel with one set of rectangle measures per field of a field set.<br> */
public class FieldRectNestedPanel extends FieldRectNumericPanel {

    private static final long serialVersionUID = 6546731285643300058L;

    /**
     * One panel per field of a set. Index 0 carries the highest field number.
     */
    private FieldRectNumericSetPanel[] m_fieldRectNumericSets;

    /**
     * -1 means no field set is loaded, which forces a full reload on the next non-empty selection.
     */
    private int m_activeFieldSetNumber = -1;

    public FieldRectNestedPanel(final FieldEditorModel model, final FieldEditorController controller) {
        super(model, controller);
    }

    @Override
    protected void init() {
        setBorder(new TitledBorder(RES.getString("TxtFEMon.FielPointRectGrp.Label")));

        m_box = Box.createVerticalBox();

        // Sized from the fields per field set, which is the same divisor used to find the active
        // set and a panel slot.
        m_fieldRectNumericSets = new FieldRectNumericSetPanel[m_model.getFieldEvalConfig().getFieldsPerFieldset()];
        for (int i = 0; i < m_fieldRectNumericSets.length; i++) {
            // With three fields per set, the panels are numbered 3, 2 and 1 from top to bottom.
            m_fieldRectNumericSets[i] = new FieldRectNumericSetPanel(m_fieldRectNumericSets.length - i);
            m_box.add(m_fieldRectNumericSets[i]);
        }

        add(m_box);
        m_controller.getScanViewController().addModelChangeListener(this);
        // First refresh, issued after registration and once all set panels exist.
        modelChanged(ModelChangedEvent.ALL);
    }

    /** Fills the rectangle number panels from the selected fields */
    @Override
    public void modelChanged(final ModelChangedEvent event) {

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Selected field numbers, 1-based.
                int[] coord = m_controller.getICCBackgroundFieldSelection();

                if (coord.length == 0) {
                    for (int j = 0; j < m_fieldRectNumericSets.length; j++) {
                        m_fieldRectNumericSets[j].resetEntries();
                    }
                    // Resetting to -1 makes reselecting the same set reload it.
                    m_activeFieldSetNumber = -1;
                }
                else {
                    // The set number comes from the 1-based working index. With 4 fields per set,
                    // index 5 gives (5-1)/4 = 1 and index 4 gives 0. The panels are reloaded only
                    // when this number changes.
                    if (m_activeFieldSetNumber != (m_model.getWorkingFieldIndex() - 1)
                            / m_model.getFieldEvalConfig().getFieldsPerFieldset()) {

                        m_activeFieldSetNumber = (m_model.getWorkingFieldIndex() - 1)
                                / m_model.getFieldEvalConfig().getFieldsPerFieldset();

                        for (int i = 0; i < coord.length; i++) {
                            // A selected field without a rectangle leaves its panel unchanged.
                            if (m_controller.getFieldByNumber(coord[i]).getFieldRect() != null) {
                                // Model coordinates are mirrored about 90° when scan data
                                // mirroring is active, and then rotated by the view angle, so the
                                // numbers match the view.
                                RealWorldPoint point = m_controller.getFieldByNumber(coord[i]).getFieldRect()
                                        .getModelPoint();
                                if (m_controller.getScanViewController().getModel().getScannerConfig()
                                        .isScanDataMirroringActive()) {
                                    point = point.mirror(90d);
                                }
                                point = point.rotate(
                                        m_controller.getScanViewController().getModel().getViewAngle());

                                // Passes three values, x, x plus width, and y plus height, each
                                // divided by 1000. For example, x = 1000 with width 500 gives 1.0
                                // and 1.5.
                                m_fieldRectNumericSets[i].setNumericValuesFromField(point.getX() / 1000d, (point
                                        .getX() + m_controller.getFieldByNumber(coord[i]).getFieldRect()
                                        .getDimension().width) / 1000d, (point.getY() + m_controller
                                        .getFieldByNumber(coord[i]).getFieldRect().getDimension().height) / 1000d);
                            }
                        }
                        // Panels beyond the number of selected fields are reset.
                        for (int i = coord.length; i < m_fieldRectNumericSets.length; i++) {
                            m_fieldRectNumericSets[i].resetEntries();
                        }
                    }
                }

                // Runs on every event, not only on a set change, so the working field's panel
                // stays current. It is skipped while edit mode is active.
                if (!isEditModeActive() && m_model != null && m_model.getWorkingFieldData() != null) {
                    FieldRect field = m_model.getWorkingFieldData().getFieldRect();
                    setNumericValuesFromField(field);
                }
            }
        });
    }

    /** Fills the number panel of the working field within its field set
     * @param field - FieldRect
     */
    @Override
    protected void setNumericValuesFromField(FieldRect field) {

        // A null rectangle leaves every panel as it is.
        if (field != null) {
            RealWorldPoint point = field.getModelPoint();
            // Uses the same mirror-then-rotate order as the set reload, so both paths show
            // matching numbers.
            if (m_controller.getScanViewController().getModel().getScannerConfig().isScanDataMirroringActive()) {
                point = point.mirror(90d);
            }
            point = point.rotate(m_controller.getScanViewController().getModel().getViewAngle());

            // The panel slot is the working field's position within its set. With 4 fields per
            // set, index 6 gives (6-1)%4 = 1, the second panel.
            m_fieldRectNumericSets[(m_model.getWorkingFieldIndex() - 1)
                    % m_model.getFieldEvalConfig().getFieldsPerFieldset()].setNumericValuesFromField(
                    point.getX() / 1000d, (point.getX() + field.getDimension().width) / 1000d, (point.getY() + field
                            .getDimension().height) / 1000d);
        }
    }

}
