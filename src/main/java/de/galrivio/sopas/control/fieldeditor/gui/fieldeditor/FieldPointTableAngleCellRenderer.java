package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

/**
 * Cell renderer used for the angle column in the field point table.
 */
public class FieldPointTableAngleCellRenderer
  extends DefaultTableCellRenderer
{

  /**
   * Two fixed decimals, for example 12.5 is shown as "12.50" and 3 as "3.00".
   */
  private DefaultFormatter m_formatter = new NumberFormatter(new DecimalFormat("0.00"));

  private static final long serialVersionUID = 1762646767312654869L;

  /**
   * Create a new angle cell renderer.
   */
  public FieldPointTableAngleCellRenderer()
  {
    super();
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  /* (non-Javadoc)
   * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
   */
  protected void setValue(Object value)
  {
    if (value != null)
    {
      // Getting the class of the value.
      m_formatter.setValueClass(value.getClass());

      try
      {
        super.setValue(m_formatter.valueToString(value));
      }
      catch (ParseException e)
      {
        // A formatting failure surfaces as an unchecked exception while painting.
        throw new IllegalArgumentException(e);
      }
    }
    else
    {
      // Null cells render empty.
      super.setValue("");
    }
  }
}
