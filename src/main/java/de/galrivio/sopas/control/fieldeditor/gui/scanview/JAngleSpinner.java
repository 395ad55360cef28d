package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * An angle spinner.
 */
public class JAngleSpinner extends JSpinner {

    /** The serial version UID. */
    private static final long serialVersionUID = 4501328831946205395L;

    /** The unicode value of the degree symbol. */
    private static final char DEGREE_CHAR = '\u00b0';

    /**
     * Instantiates a new angle spinner with no additional settings.
     */
    public JAngleSpinner() {
        // The casts in initialize require the model to be a SpinnerNumberModel.
        super(new SpinnerAngleModel());

        initialize();
    }

    /**
     * Creates a {@link DefaultFormatterFactory} with two formatters, one for floating point numbers and one which uses floating point
     * numbers and puts a degree symbol behind it. Sets this number formatter factory as formatter factory of this spinner's
     * editor.
     */
    private void initialize() {
        // Used while editing, so the user can type a number without the degree sign.
        NumberEditorFormatter plainNumberFormatter = new NumberEditorFormatter((SpinnerNumberModel) getModel(), new DecimalFormat("##0.0"));
        NumberEditorFormatter degreeNumberFormatter = new NumberEditorFormatter((SpinnerNumberModel) getModel(), new DecimalFormat("##0.0"
                + DEGREE_CHAR));

        // The argument order is default, display, edit: the degree sign appears when not editing
        // and is dropped while editing. Example: 12.34 is displayed as "12.3°".
        DefaultFormatterFactory formatterFactory = new DefaultFormatterFactory(degreeNumberFormatter, degreeNumberFormatter,
                plainNumberFormatter);

        ((JFormattedTextField) getEditor().getComponent(0)).setFormatterFactory(formatterFactory);
    }

    /**
     * An internal number editor formatter.
     */
    private static class NumberEditorFormatter extends NumberFormatter {
        
        /**
         *  The serial version UID.
         */
        private static final long serialVersionUID = 193737997646924359L;

        /**
         * Instantiates a new number editor formatter.
         * @param model The spinner number model.
         * @param numberFormat The number format.
         */
        NumberEditorFormatter(final SpinnerNumberModel model, final NumberFormat numberFormat) {
            super(numberFormat);
            // Parsed values keep the model's value type, so commits do not change the number class
            // held by the model.
            setValueClass(model.getValue().getClass());
        }
    }
}
