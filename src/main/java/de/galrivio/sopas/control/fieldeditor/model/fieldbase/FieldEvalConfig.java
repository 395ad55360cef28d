package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Color;

/**
 * Represents a model of the evaluation configuration. This class wraps the
 * scanner configuration and adds configuration data for the field evaluation
 * such as number of fields per fieldset and whether a fieldset is nested or not.
 */
public class FieldEvalConfig extends ScannerConfig {
  private static final long serialVersionUID = -306188035056843686L;

  private final int m_fieldsPerFieldset;
  private final boolean m_nestedFields;
  /**
   * This is the default palette of ten colours, indexed by field number. Field numbers of 10 and
   * above throw unless setFieldColors supplies a longer array.
   */
  private int m_fieldColors[] = { 
      Color.black.getRGB(),
      Color.blue.getRGB(), 
      Color.cyan.getRGB(),
      Color.green.getRGB(), 
      Color.orange.getRGB(),
      Color.pink.getRGB(), Color.YELLOW.getRGB(),
      Color.white.getRGB(), 
      Color.DARK_GRAY.getRGB(),
      Color.LIGHT_GRAY.getRGB() };
  private FieldData[] m_offlineFieldParam = null;

  /**
   * This default stays in effect when no variable is given, when the read fails, or when the
   * device value is 0.
   */
  private int m_maxFieldPntDistance = 20000;
  private int m_minFieldPntSensorDistance = 0;

  public FieldEvalConfig() {
    m_fieldsPerFieldset = 1;
    m_nestedFields = false;
  }

  /**
   * Constructor of FieldEvalConfig.
   * 
   * @param uiStartAngleV uiStartAngle variable
   * @param scanningDirectionCCW scanning direction
   * @param startAngle start angle
   * @param stopAngleV end angle variable
   * @param stopAngle end angle 
   * @param startBlindZone start blind zone
   * @param stopBlindZone stop blind zone
   * @param minFieldRange minimum field range or minimum distance
   * @param maxFieldRange maximum field range or max distance
   * @param maxFieldPntDistance maximum field pnt distance
   * @param miliRadPerStep variable also used as fallback for the maximum
   *          field point distance
   * @param distStep distance scale step
   * @param fieldsPerFieldset fields per fieldset
   * @param nestedFields true/false
   * @param offlineFieldData array of FieldData
   * @param maxFieldPntDistanceV variable holding the maximum field point
   *          distance
   * @param minFieldPntSensorDistance minimum field point to sensor distance
   * @throws DAInvalidPathException invalid path while parsing the variables
   */
  public FieldEvalConfig(IDAVariable uiStartAngleV, boolean scanningDirectionCCW, int startAngle,
      IDAVariable stopAngleV, int stopAngle, int startBlindZone,
      int stopBlindZone, int minFieldRange, int maxFieldRange,
      int maxFieldPntDistance, IDAVariable miliRadPerStep, double distStep, int fieldsPerFieldset,
      boolean nestedFields, FieldData[] offlineFieldData, 
      IDAVariable maxFieldPntDistanceV, int minFieldPntSensorDistance)
      throws DAInvalidPathException {
    super(uiStartAngleV, scanningDirectionCCW, startAngle, stopAngleV, stopAngle,
        startBlindZone, stopBlindZone, minFieldRange, maxFieldRange,
        maxFieldPntDistance, miliRadPerStep, distStep);
    m_fieldsPerFieldset = fieldsPerFieldset;
    m_nestedFields = nestedFields;

    // Without offline data, getOfflineFieldParam returns null.
    if (offlineFieldData != null) {
      setOfflineFieldParam(offlineFieldData);
    }

    // maxFieldPntDistanceV takes priority and miliRadPerStep is the fallback. The int
    // maxFieldPntDistance parameter goes only to the super constructor. A failed read is printed
    // and the default is kept.
    try {
      if (maxFieldPntDistanceV != null) {
        setMaxFieldPntDistance(maxFieldPntDistanceV.read());
      } else if (miliRadPerStep != null) {
        setMaxFieldPntDistance(miliRadPerStep.read());
      }
    } catch (DAException e) {
      e.printStackTrace();
    }
    
    m_minFieldPntSensorDistance = minFieldPntSensorDistance;
  }

  public int getFieldsPerFieldset() {
    return m_fieldsPerFieldset;
  }

  public boolean isFieldsetNested() {
    return m_nestedFields;
  }

  public void setFieldColors(int[] fieldColors) {
    if (fieldColors == null)
      throw new IllegalArgumentException("fieldColors may not be null");
    // The array is copied, so later changes to the caller's array have no effect. An empty array
    // makes every getFieldColor call throw.
    m_fieldColors = new int[fieldColors.length];
    System.arraycopy(fieldColors, 0, m_fieldColors, 0, m_fieldColors.length);
  }

  /**
   * Returns the fieldColor
   * 
   * @throws IndexOutOfBoundsException
   *           - If the argument is lower than 0 or not lower than the number
   *           of colors.
   * @param fieldNumber
   *          A value of Field
   * @return The color of the field
   */
  public int getFieldColor(int fieldNumber) {
    if (fieldNumber < 0 || fieldNumber >= m_fieldColors.length)
      throw new IndexOutOfBoundsException(
          "Field number range out of bounds: " + fieldNumber);
    return m_fieldColors[fieldNumber];
  }

  public FieldData[] getOfflineFieldParam() {
    return m_offlineFieldParam;
  }

  public boolean isWithinFieldPntRange(ScannerConfig scannerConfig,
      double angle, double distance) {
    // Shift the angle up to the scanner range start angle
    boolean result = true;
    double modifiedAngle = angle;
    // The angle is raised in whole turns until it is not below the scanner range start. For
    // example, start -45 and angle -100 give 260.
    while (modifiedAngle < scannerConfig.getScannerRangeStartAngle()) {
      modifiedAngle += 360;
    }
    if (result
        && (modifiedAngle < scannerConfig.getStopBlindZone() || modifiedAngle > scannerConfig
            .getStartBlindZone()))
      result = false;
    // Only the maximum check uses the rounded distance. With a maximum of 20000, 20000.4 is
    // accepted and 20000.5 is rejected.
    if (result && Math.round(distance) > m_maxFieldPntDistance)
      result = false;
    if (result && distance < scannerConfig.getMinDistance())
      result = false;
    return result;
  }

  private void setMaxFieldPntDistance(IDANode node)
      throws DAInvalidTypeException {
    // A value of 0 is treated as "not configured" and leaves the current maximum unchanged.
    if (node.getNumber().intValue() != 0) {
      m_maxFieldPntDistance = node.getNumber().intValue();
    }
    else {
      System.out.println("ScannerConfig::setMaxFieldPntDistance: Default value is set!");
    }
  }

  public int getMaxFieldPntDistance() {
    return m_maxFieldPntDistance;
  }
  
  public int getMinFieldPntSensorDistance() {
    return m_minFieldPntSensorDistance;
  }

  private void setOfflineFieldParam(FieldData[] fieldParam) {
    m_offlineFieldParam = fieldParam;
  }
}
