package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;

import javax.swing.table.TableCellEditor;

/**
 * This class is a controller which contains methods that should enable the user to navigate within FieldSegNumericRowEditor.
 */
public class FieldSegNumericRowEditorController
{

    private static final int NOT_AVAILABLE = -1;

    /**
     * Row and column stay NOT_AVAILABLE until an editor that reports its position starts editing.
     */
    private int m_row = NOT_AVAILABLE;
    private int m_column = NOT_AVAILABLE;

    private FieldPointRad m_fieldPoint = null;
    private FieldEditorController m_controller;

    public FieldSegNumericRowEditorController(final FieldEditorController controller)
    {
        m_controller = controller;
    }

    /**
     * Starts editing the point and remembers the row and column of the editor.
     *
     * @param editor
     *            The cell editor which is currently used.
     */
    public void startEditing(final TableCellEditor editor)
    {

        // Editors that do not implement ICellEditorPosition leave the previously stored row and
        // column unchanged.
        if (editor instanceof ICellEditorPosition)
        {
            final ICellEditorPosition position = (ICellEditorPosition)editor;
            m_row = position.getRow();
            m_column = position.getColumn();
        }

    }

    public void stopEditing()
    {
    }

    public void cancelEditing()
    {
    }

    public void selectionChanged()
    {
    }
}
