/*
 * Shows numeric table cells as right-aligned text with three decimals. For example, 2 becomes
 * "2.000". A null value shows as an empty cell.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

/**
 * Table cell renderer displaying distance numbers.
 */
public class FieldPointTableDistanceCellRenderer extends DefaultTableCellRenderer {
    private DefaultFormatter m_formatter = new NumberFormatter(new DecimalFormat("0.000"));

    private static final long serialVersionUID = 1762646767312654869L;

    public FieldPointTableDistanceCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        if (value != null) {
            // The formatter's value class is reset to the class of each value before formatting.
            m_formatter.setValueClass(value.getClass());
            try {
                super.setValue(m_formatter.valueToString(value));
            }
            catch (ParseException e) {
                // A formatting failure surfaces as an unchecked exception during rendering.
                throw new IllegalArgumentException(e);
            }
        }
        else {
            super.setValue("");
        }
    }
}
