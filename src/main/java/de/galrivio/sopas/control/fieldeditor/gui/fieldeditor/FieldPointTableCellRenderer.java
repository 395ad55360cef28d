/*
 * Shows numeric table cells as right-aligned text, using a three-decimal pattern for distances or
 * a two-decimal pattern for angles. The pattern is fixed at construction. A null value shows as an
 * empty cell.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

/**
 * Table cell renderer displaying numbers either in distance or in angle format.
 */
public class FieldPointTableCellRenderer extends DefaultTableCellRenderer {

    private static final String ANGLE_FORMAT = "0.00";

    private static final String DISTANCE_FORMAT = "0.000";

    public static final int TYPE_DISTANCE = 0;

    public static final int TYPE_ANGLE = 1;

    private DefaultFormatter m_formatter;

    private int m_type = TYPE_DISTANCE;

    private static final long serialVersionUID = 1762646767312654869L;

    public FieldPointTableCellRenderer(int type) {

        // Only the two type constants are accepted, so init always builds a formatter for a
        // constructed renderer.
        if (type != TYPE_DISTANCE && type != TYPE_ANGLE) {
            throw new IllegalArgumentException("Unknown type of cell renderer.");
        }
        m_type = type;
        init();
    }

    private void init() {
        // The distance pattern turns 1.5 into "1.500"; the angle pattern turns it into "1.50".
        m_formatter = new NumberFormatter(new DecimalFormat(m_type == TYPE_DISTANCE ? DISTANCE_FORMAT : ANGLE_FORMAT));
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        if (value != null) {
            // The value class follows each incoming object, so one formatter handles Integer,
            // Double and other number types.
            m_formatter.setValueClass(value.getClass());
            try {
                super.setValue(m_formatter.valueToString(value));
            }
            catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        else {
            super.setValue("");
        }
    }
}
