/*
 * Turns row selections in a segmented field's point table into the model's selected points. On
 * each finished selection event it reads either the start points or the end points of the working
 * field's segments, depending on the model's mode. It maps each selected row index to the point at
 * that index, stores the result as the model's current points and then tells the controller that
 * the selection changed.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handles selection events if the user selects points in the table of a {@link FieldSegTableModel}
 * 
 */
public class FieldSegListSelectionListener implements ListSelectionListener {

    private FieldEditorController m_controller;
    private FieldEditorModel m_model;
    private JTable m_table;
    private FieldPointRad[] m_points;

    /**
     * The fields are assigned first and the model is checked afterwards. Construction fails unless
     * the model and its working field exist and the field has type 2, the segmented type whose
     * getFieldSeg() valueChanged reads.
     */
    public FieldSegListSelectionListener(final JTable table, final FieldEditorController controller, final FieldEditorModel model)
    {
        m_controller = controller;
        m_model = model;
        m_table = table;

        if (m_model == null) {
            throw new IllegalArgumentException("FieldEditorModel must not be null.");
        }
        if (m_model.getWorkingFieldData() == null) {
            throw new IllegalArgumentException("The working field must not be null.");
        }
        // type 2: segmented field
        if (m_model.getWorkingFieldData().getType() != 2) {
            throw new IllegalArgumentException("The FieldSegTableModel is only compatible to a segmentated field.");
        }
    }

    @Override
    public void valueChanged(final ListSelectionEvent e)
    {

        // Intermediate events, such as those during a drag, are skipped, so the model and
        // controller are updated once per finished selection change.
        if (!e.getValueIsAdjusting()) {
            if (isModeStartPoints()) {

                m_points = m_model.getWorkingFieldData().getFieldSeg().getFieldStartPoints();
            }
            else {
                m_points = m_model.getWorkingFieldData().getFieldSeg().getFieldEndPoints();
            }

            final ArrayList<FieldPointRad> newSelPoints = new ArrayList<FieldPointRad>();
            final int[] rows = m_table.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                // Rows past the end of the point array are dropped. For example, with 3 points a
                // selected row 3 adds nothing.
                if (rows[i] < m_points.length) {
                    newSelPoints.add(m_points[rows[i]]);
                }
            }
            // The model is updated before the controller is notified, so the controller sees the
            // new points.
            m_model.setCurrentPoints(newSelPoints.toArray(new FieldPointRad[newSelPoints.size()]));
            m_controller.selectedPointsChanged();
        }
    }

    /**
     * Checks if the current mode is the mode to display start points of segments.
     * 
     * @return true if the start points are displayed
     */
    private boolean isModeStartPoints()
    {
        return m_model.getMode() == 1;
    }

}
