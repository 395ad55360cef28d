package de.galrivio.sopas.control.fieldeditor.model.fieldeditor;

/**
 * The error codes and the phase codes below are separate sets of values, so 0 and 1 appear in
 * both.
 */
public class TeachIn
{
  /**
   * Teach in error code: No error(successful teach in).
   */
  public static final int TI_ERROR_NO = 0;
  /**
   * Teach in error code: User tries to do teach in of invalid field.
   */
  public static final int TI_ERROR_INVALID_FIELD = 1;
  /**
   * Teach in error code: Timeout.
   */
  public static final int TI_ERROR_TIMEOUT = 2;
  /**
   * Teach in phase: Do reference measurement at the beginning of field evaluation.
   */
  public static final int TI_FIELD_BEGIN = 0;
  /**
   * Teach in phase: Do reference measurement at the end of field evaluation.
   */
  public static final int TI_FIELD_END = 1;
  public static final double TI_MAX_DISTANCE = 10000.0;
  /**
   * Distance to the contour.
   */
  private double m_distanceContour = 100;
  /**
   * Reference Distance.
   */
  private double m_distanceRefPositive = 100;
  /**
   * Reference Distance.
   */
  private double m_distanceRefNegative = 100;

  public double getDistanceContour()
  {
    return m_distanceContour;
  }

  public double getDistanceRefNegative()
  {
    return m_distanceRefNegative;
  }

  public double getDistanceRefPositive()
  {
    return m_distanceRefPositive;
  }
}
