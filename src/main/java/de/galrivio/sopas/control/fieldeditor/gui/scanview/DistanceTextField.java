package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * 
 * JTextField for entering and displaying distances. The OOTB JTextField does
 * not feature distance related numbers and formatting which we would like to
 * have.
 * 
 * Use this class to show distances and calculated distances wherever you need.
 * This ensures a common look and feel for all procedures and areas where
 * distances are displayed.
 * 
 */
public class DistanceTextField extends JFormattedTextField {

    private static final long serialVersionUID = -4361282266861971933L;

    /**
     * Always three decimals, e.g. 1.5 is shown as "1.500".
     */
    public static final String MASK = "0.000";
    
    /**
     * Initializes a DistanceTextField with 0.0 as value and a NumberFormatter.
     */
    public DistanceTextField( ) {
        this( 0.0 );
        // Only the no-argument constructor right-aligns the text.
        setHorizontalAlignment( RIGHT );
    }
    
    /**
     * Constructor
     * 
     * @param initialValue the initial distance value
     */
    public DistanceTextField(double initialValue) {
        super(new Double( initialValue ));
        final NumberFormatter formatter = new NumberFormatter(new DecimalFormat(MASK));
        formatter.setValueClass(Double.class);

        // The same formatter is used as default, display and edit formatter, so the text does not
        // change format when the field gains focus.
        setFormatterFactory(new DefaultFormatterFactory(formatter, formatter,
                formatter));
    }

    /**
     * Returns the current value of the formatted text field as double. You only
     * have to use one of the getValue methods for a JTextField.
     * 
     * @return the current value represented by the formatted text field
     */
    public double getValueAsDouble() {
        // Committed values are Doubles because of setValueClass. An empty value makes the unboxing
        // throw a NullPointerException.
        return (Double) getValue();
    }

}
