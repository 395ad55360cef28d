/*
 * Shows a modal dialog with a table of background fields. Each row has a checkbox, the field
 * number and the field name. The rows are the fields in the model's field data that also appear in
 * its background field data. Checkbox edits and the All/None buttons go through the controller's
 * activateBackgroundField. OK commits the selection through endBackgroundFieldSelection. Cancel
 * and closing the window both undo it through resetBackgroundFieldSelection. Because the dialog is
 * modal, the controller's setVisible(true) call blocks until one of these paths hides it.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldbase;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class BackgroundSelectionDialog extends JDialog {
    private static final long serialVersionUID = -5256519519621254487L;
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(BackgroundSelectionDialog.class);

    /**
     * These column indices are also indices into COL_NAMES, COL_CLASSES and COL_WIDTHS.
     * getColumnCount returns NAME_COL + 1, so all three arrays must keep COL_COUNT entries in this
     * order.
     */
    private static final int VISIBLE_COL = 0;
    private static final int NUMBER_COL = 1;
    private static final int NAME_COL = 2;
    private static final int COL_COUNT = 3;
    private static final String[] COL_NAMES = {RES.getString("TxtFEMon.CbVisibleField.Label"),
                                                       RES.getString("TxtFEMon.FieldNumber.Label"),
                                                       RES.getString("TxtFEMon.FieldName.Label")};
    /**
     * Declaring Boolean for the first column makes JTable render and edit that column as a
     * checkbox.
     */
    private static final Class<?>[] COL_CLASSES = {Boolean.class, Integer.class, String.class};
    private static final int[] COL_WIDTHS = {25, 15, 100};

    private final FieldBaseModel m_model;
    private final FieldBaseController m_controller;
    private JTable m_table;

    /**
     * The table model reads the model's field lists while it is built here, so the model must
     * already hold its field data.
     */
    public BackgroundSelectionDialog(FieldBaseModel model, FieldBaseController controller) {
        super();
        m_model = model;
        m_controller = controller;
        init();
    }

    private void init() {
        setLayout(new BorderLayout());
        setTitle(RES.getString("TxtFEMon.DlgShowFieldBackground.Label"));

        // Bereich zur Auswahl der Hintergrundfelder
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new TitledBorder(RES.getString("TxtFEMon.DlgShowFieldBackground.Label")));

        // Listener fuer Abbrechen des Dialogs
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window counts as Cancel, so pending changes are reset instead of
                // committed.
                m_controller.resetBackgroundFieldSelection();
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                // Bringing the dialog back to the front whenever it loses activation keeps it
                // above other windows while it is open.
                BackgroundSelectionDialog.this.toFront();
            }
        });

        // Tabelle mit den Feldwerten
        final AbstractTableModel tableModel = new FieldDataTableModel();
        m_table = new JTable(tableModel);
        // The viewport height is the row count times the row height, so all rows show without
        // blank space below them. For example, 4 rows at 16 px give 64 px. The default width is
        // kept.
        m_table.setPreferredScrollableViewportSize(new Dimension((int) m_table.getPreferredScrollableViewportSize().getWidth(),
                                                                 m_table.getRowCount() * m_table.getRowHeight()));
        m_table.setFillsViewportHeight(false);

        final TableColumnModel tableColumnModel = m_table.getColumnModel();
        // This loop assumes the table has exactly COL_COUNT columns, which getColumnCount
        // guarantees.
        for (int i = 0; i < COL_COUNT; i++) {
            tableColumnModel.getColumn(i).setPreferredWidth(COL_WIDTHS[i]);
        }

        JScrollPane scrollpane = new JScrollPane(m_table);
        scrollpane.setToolTipText(RES.getString("TxtFEMon.DlgShowFieldBackground.Label"));
        mainPanel.add(scrollpane, BorderLayout.CENTER);

        // Buttons fuer die Auswahl aller bzw. keiner Felder
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        JButton allVisibleButton = new JButton(RES.getString("TxtFEMon.VisibleAllFields.Label"));
        allVisibleButton.setToolTipText(RES.getString("TxtFEMon.VisibleAllFields.ToolTip"));
        allVisibleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Activates every entry in the background list, even ones without a row. Each call
                // also triggers the controller's modelChanged.
                final FieldData[] fieldData = m_model.getBackgroundFieldData();
                final int len = fieldData.length;
                for (int i = 0; i < len; i++) {
                    m_controller.activateBackgroundField(fieldData[i].getNumber(), true);
                }
                // No table event is fired here. The checkbox column reads live state from the
                // model in getValueAt, so a repaint is enough to show the new values.
                m_table.repaint();
            }
        });
        JButton nonVisibleButton = new JButton(RES.getString("TxtFEMon.VisibleNoneFields.Label"));
        nonVisibleButton.setToolTipText(RES.getString("TxtFEMon.VisibleAllFields.ToolTip"));
        nonVisibleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final FieldData[] fieldData = m_model.getBackgroundFieldData();
                final int len = m_model.getBackgroundFieldData().length;
                for (int i = 0; i < len; i++) {
                    m_controller.activateBackgroundField(fieldData[i].getNumber(), false);
                }
                m_table.repaint();
            }
        });

        buttonPanel.add(allVisibleButton);
        buttonPanel.add(nonVisibleButton);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        // OK und Abbrechen Button
        final JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        final JButton btnOk = new JButton(RES.getString("General.OK"));
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hiding the dialog ends the modal wait in the controller's backgroundSelection.
                m_controller.endBackgroundFieldSelection();
                setVisible(false);
            }
        });
        final JButton btnCancel = new JButton(RES.getString("General.Cancel"));
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_controller.resetBackgroundFieldSelection();
                setVisible(false);
            }
        });

        // The OK button takes Cancel's preferred size so both buttons are the same size.
        btnOk.setPreferredSize(btnCancel.getPreferredSize());
        pnlButtons.add(btnOk);
        pnlButtons.add(btnCancel);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        setModal(true);
        pack();
    }

    /**
     * Holds the visible rows as a snapshot taken at construction, so later changes to the model's
     * field lists do not add or remove rows.
     */
    private class FieldDataTableModel extends AbstractTableModel {
        private static final long serialVersionUID = -6086603820280643603L;
        private FieldData[] m_visibleFields;

        public FieldDataTableModel() {
            init();
        }

        private void init() {
            // The row count is computed first to size the array. The loop below uses the same
            // isRowVisible test, so the two agree.
            final int rowCount = getRowCount();
            m_visibleFields = new FieldData[rowCount];
            // j advances only when a field matches, so the rows fill the array without gaps and
            // keep the order of getFieldData. For example, fields 1, 2, 3 with background fields 1
            // and 3 give the rows [1, 3].
            for (int i = 0, j = 0; i < m_model.getFieldData().length; i++) {
                if (isRowVisible(m_model.getFieldData()[i])) {
                    m_visibleFields[j++] = m_model.getFieldData()[i];
                }
            }
        }

        /**
         * Recounts on every call instead of returning the snapshot length, rescanning the
         * background list once for each field.
         */
        public int getRowCount() {
            int rows = 0;
            for (int i = 0; i < m_model.getFieldData().length; i++) {
                if (isRowVisible(m_model.getFieldData()[i])) {
                    rows++;
                }
            }
            return rows;
        }

        public int getColumnCount() {
            return NAME_COL + 1;
        }

        public Object getValueAt(int row, int col) {
            // row indexes the snapshot. The returned values come from the snapshot field and the
            // model.
            final FieldData fieldData = m_visibleFields[row];

            switch (col) {
            case VISIBLE_COL:
                // Read live from the model, so changes made by the buttons appear after a repaint.
                return m_model.isFieldBackgroundActive(fieldData.getNumber());
            case NUMBER_COL:
                return new Integer(fieldData.getNumber());
            case NAME_COL:
                return fieldData.getFieldName();
            default:
                return null;
            }
        }

        private boolean isRowVisible(final FieldData fieldData) {
            // Membership uses FieldData equality against a list rebuilt from the model on each
            // call.
            return Arrays.asList(m_model.getBackgroundFieldData()).contains(fieldData);
        }

        public boolean isCellEditable(int row, int col) {
            // Only the checkbox column accepts edits. Number and name are read-only.
            return col == VISIBLE_COL;
        }

        public String getColumnName(int col) {
            return COL_NAMES[col];
        }

        public Class<?> getColumnClass(int col) {
            return COL_CLASSES[col];
        }

        public void setValueAt(Object aValue, int row, int col) {
            // Edits to other columns are ignored. The checkbox editor passes a Boolean, which is
            // unboxed here.
            if (col == VISIBLE_COL) {
                final boolean vi = ((Boolean) aValue).booleanValue();
                m_controller.activateBackgroundField(m_visibleFields[row].getNumber(), vi);
                // Redraws the edited cell. The value itself is read back from the model by
                // getValueAt.
                fireTableCellUpdated(row, col);
            }
        }
    }
}
