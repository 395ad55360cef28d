package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Text field that holds an angle as a Double and shows and edits it with two fraction digits.
 */
public class AngleTextField extends JFormattedTextField {

  /** The serial version uid. */
  private static final long serialVersionUID = -4340045070169370927L;

  /** The mask for formating the angle text. */
  public static final String MASK = "0.00";

  /**
   * Creates an <code>AngleTextField</code>.
   */
  public AngleTextField() {
    this(0.00);
    setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
  }

  /**
   * Creates an <code>AngleTextField</code>.
   * 
   * @param angle the angle of the field
   */
  public AngleTextField(double angle) {
    super(new Double(angle));

    // The same formatter serves the default, display and edit states, so the text always uses the
    // "0.00" mask.
    DefaultFormatter formatter = new NumberFormatter(new DecimalFormat(MASK));
    // Forces parsed values to Double, which the cast in getValueAsDouble relies on.
    formatter.setValueClass(Double.class);
    setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter));
  }

  /**
   * Returns the current value of the text field.
   * 
   * @return the value of the text field
   */
  public double getValueAsDouble() {
    return ((Double) getValue()).doubleValue();
  }

}
