package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

/**
 * This describes a value and its label (as shown in the GUI) for tags of type NUMERIC_ENUM or STRING_ENUM.
 *
 */
public class DBTagEnumDescriptor
{
  /**
   * Members
   */
  private String _value;
  private String _display;

  /**
   * Constructs a descriptor to be used as member of a DBTagDescriptor which represents a NUMERIC_ENUM or STRING_ENUM. It characterizes one of the
   * enum values.
   * <p/>
   * @param value - the value of this enum item as will be used in queries as well as in replies.
   * @param display - the (optional) nice string to be shown to the user.
   */
  public DBTagEnumDescriptor(String value, String display)
  {
    // The value is mandatory because toString falls back to it. The display label is optional.
    if (value == null)
    {
      throw new IllegalArgumentException("value cannot be null!");
    }
    _value = value;
    _display = display;
  }

  /**
   * @return the value of this enum item.
   */
  public String getValue()
  {
    return _value;
  }

  /**
   * @return the displayed label of the item.
   */
  public String getDisplay()
  {
    return _display;
  }

  /**
   * @return the value-label to be shown in a GUI, or the value if no label is given.
   */
  @Override
  public String toString()
  {
    // A null or empty label falls back to the raw value.
    if ((_display == null) || (_display.length() == 0))
    {
      return _value;
    }
    return _display;
  }
}
