package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDANode;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Representation of the coordinate of a field point.
 */
public class FieldPointRad implements Comparable<FieldPointRad>, Cloneable,
  IFieldModelInterest {
  private static final Logger LOG = Logger.getLogger(FieldPointRad.class.getName());
  /**
   * Caller-side marker for an undefined distance, as opposed to the index value
   * NOT_DEFINED_SCANNER.
   */
  public static final int NOT_DEFINED = Integer.MAX_VALUE;
  /**
   * Scanner side value marking an undefined distance.
   */
  public static final int NOT_DEFINED_SCANNER = 0xFFFF;

  private int m_angleIndex;

  /**
   * Lower distance index of segment.
   */
  private int m_startDistIndex;

  /**
   * Upper distance index of segment.
   */
  private int m_endDistIndex;

  /**
   * This stays null after the plain index constructor until setFieldData is called. All angle and
   * distance conversions use it.
   */
  private FieldData m_fieldData;

  // Api specific part:
  public static final String ANGLE_INDEX_NAME = "uiAngleIdx";
  public static final String START_DIST_NAME = "uiStartDist";
  public static final String END_DIST_NAME = "uiEndDist";
  
  
  /**
   * Constructor
   * 
   * @param pointNode
   *          Node representing a field point
   * @param fieldData
   *          Field data.
   * @throws DAInvalidPathException
   *           Invalid Path
   */
  public FieldPointRad(IDANode pointNode, FieldData fieldData)
    throws DAInvalidPathException {
    m_fieldData = fieldData;
    try {
      // Values are cast to Integer. A type error is logged and rethrown unchecked, so
      // DAInvalidPathException remains the only checked exception.
      setAngleIndex((Integer) pointNode.getChild(ANGLE_INDEX_NAME).getValue());
      m_startDistIndex = (Integer) pointNode.getChild(START_DIST_NAME)
        .getValue();
      m_endDistIndex = (Integer) pointNode.getChild(END_DIST_NAME).getValue();
    } catch (DAInvalidTypeException e) {
      LOG.log(Level.SEVERE, e.toString());
      throw new RuntimeException(e);
    }
  }

  /**
   * Constructor
   * 
   * @param angleIndex
   *          Index of the angle
   * @param startDist
   *          Distance index of the segment start point (segment provides
   *          minimum field line)
   * @param endDist
   *          Distance index of the segment end point (segment provides
   *          maximum field line)
   */
  public FieldPointRad(int angleIndex, int startDist, int endDist) {
    // Raw indices are stored as given, with no conversion.
    m_fieldData = null;
    m_angleIndex = angleIndex;
    m_startDistIndex = startDist;
    m_endDistIndex = endDist;
  }

  /**
   * Constructor.
   * 
   * @param angleIndex
   *          Index of the angle
   * @param startDist
   *          Distance of the segment start point (segment provides minimum
   *          field line)
   * @param endDist
   *          Distance of the segment end point (segment provides maximum field
   *          line)
   * @param fieldData
   *          associated FieldData instance
   */
  public FieldPointRad(int angleIndex, int startDist, int endDist,
    FieldData fieldData) {
    m_fieldData = fieldData;
    m_angleIndex = angleIndex;
    // Integer.MAX_VALUE maps to the undefined index 0xFFFF. Every other distance is converted to
    // an index.
    m_startDistIndex = startDist == Integer.MAX_VALUE ? NOT_DEFINED_SCANNER
      : AngleUtil.calculateDistanceIndex(m_fieldData, startDist);
    m_endDistIndex = endDist == Integer.MAX_VALUE ? NOT_DEFINED_SCANNER
      : AngleUtil.calculateDistanceIndex(m_fieldData, endDist);
  }

  /**
   * Constructor.
   * 
   * @param angleIndex
   *          index of the angle
   * @param startDist
   *          distance of the segment start point (segment provides minimum
   *          field line)
   * @param endDist
   *          distance of the segment end point (segment provides maximum field
   *          line)
   * @param fieldData
   *          associated FieldData instance
   */
  public FieldPointRad(int angleIndex, double startDist, double endDist,
    FieldData fieldData) {
    m_fieldData = fieldData;
    m_angleIndex = angleIndex;
    // NOT_DEFINED is exactly representable as a double, so the equality test is exact.
    m_startDistIndex =
      startDist == NOT_DEFINED ? NOT_DEFINED_SCANNER : AngleUtil
        .calculateDistanceIndex(m_fieldData, startDist);
    m_endDistIndex =
      endDist == NOT_DEFINED ? NOT_DEFINED_SCANNER : AngleUtil
        .calculateDistanceIndex(m_fieldData, endDist);
  }

  /**
   * Returns the index of the field point
   * 
   * @return index
   */
  public int getAngleIndex() {
    return m_angleIndex;
  }

  /**
   * Returns the angle value related to the internal index
   * 
   * @return angle value
   */
  public double getAngleAsDouble() {
    return AngleUtil.calculateAngleFromIndex(m_fieldData, m_angleIndex);
  }

  /**
   * Sets index of the field point
   * 
   * @param index
   */
  public void setAngleIndex(int index) {
    m_angleIndex = index;
  }

  /**
   * Returns the double value related to the indexed distance
   * 
   * @return distance (double) or
   * 
   *         <CODE>NOT_DEFINED</CODE> for not defined upper distance limit
   */
  public double getEndDistAsDouble() {
    // Indices from 0 to 15, and 0xFFFF, all count as an undefined end distance.
    if (m_endDistIndex <= 15 | m_endDistIndex == NOT_DEFINED_SCANNER) {
      return NOT_DEFINED;
    }
    return AngleUtil
      .calculateScaledDistanceFromIndex(m_fieldData, m_endDistIndex);
  }

  /**
   * Returns the internal index of the distance.
   * 
   * @return distance index
   */
  public int getInternalEndDistIndex() {
    return m_endDistIndex;
  }

  public int getEndDist() {
    if (m_endDistIndex <= 15 || m_endDistIndex == NOT_DEFINED_SCANNER) {
      return Integer.MAX_VALUE;
    }
    // The scaled distance is truncated toward zero by the int cast.
    return (int) AngleUtil.calculateScaledDistanceFromIndex(m_fieldData,
      m_endDistIndex);
  }

  private void setEndDist(int endDist) {
    if (endDist == Integer.MAX_VALUE) {
      m_endDistIndex = NOT_DEFINED_SCANNER;
    }
    else {
      m_endDistIndex = AngleUtil.calculateDistanceIndex(m_fieldData, endDist);
    }
  }

  /**
   * The value is clamped to a range. The lower limit is the minimum distance, or the start
   * distance plus the minimum start-to-end gap when a start exists. The upper limit is the maximum
   * field point distance. For example, with start 500, gap 100 and maximum 20000, 300 becomes 600
   * and 25000 becomes 20000.
   */
  public void setEndDist(int endDist, FieldEvalConfig config)
    throws IllegalArgumentException {

    if (endDist == Integer.MAX_VALUE) {
      setEndDist(Integer.MAX_VALUE);
      return;
    }
    int newEndDist = endDist;
    // Index 0 holds the lower limit, index 1 the upper limit
    int[] endDistRange = new int[] {
      (!hasStartPoint()) ? config.getMinDistance() : getStartDist()
        + config.getMinStartEndDistance(), config.getMaxFieldPntDistance() };
    if (newEndDist < endDistRange[0]) {
      newEndDist = endDistRange[0];
    }
    if (newEndDist > endDistRange[1]) {
      newEndDist = endDistRange[1];
    }
    // The upper clamp runs last, so this throws only when the range is empty, that is, lower >
    // upper.
    if (newEndDist < endDistRange[0]
      || newEndDist > endDistRange[1]) {
      throw new IllegalArgumentException("Cannot set end distance " + endDist
        + ". ");
    }
    setEndDist(newEndDist);
  }

  /**
   * Returns the internal index of the start distance.
   * 
   * @return distance index
   */
  public int getInternalStartDistIndex() {
    return m_startDistIndex;
  }

  public int getStartDist() {
    if (m_startDistIndex <= 15 || m_startDistIndex == NOT_DEFINED_SCANNER) {
      return Integer.MAX_VALUE;
    }
    return (int) AngleUtil.calculateScaledDistanceFromIndex(m_fieldData,
      m_startDistIndex);
  }

  public double getStartDistAsDouble() {
    if (m_startDistIndex <= 15 || m_startDistIndex == NOT_DEFINED_SCANNER) {
      return NOT_DEFINED;
    }
    return AngleUtil.calculateScaledDistanceFromIndex(m_fieldData,
      m_startDistIndex);
  }

  private void setStartDist(int startDist) {
    if (startDist == Integer.MAX_VALUE) {
      m_startDistIndex = NOT_DEFINED_SCANNER;
    }
    else {
      m_startDistIndex =
        AngleUtil.calculateDistanceIndex(m_fieldData, startDist);
    }
  }
  
  /**
   * Nothing is clamped here. Without an end point any start is accepted; with one, the start must
   * lie in [min distance, end).
   */
  public void setStartDistWithoutDistanceRule(int startDist,
	      ScannerConfig config) {
    if (startDist == Integer.MAX_VALUE) {
      setStartDist(Integer.MAX_VALUE);
      return;
    }
    if (hasEndPoint() == true
        && (startDist < config.getMinDistance() || startDist >= getEndDist())) {
      throw new IllegalArgumentException("Cannot set end distance "
        + startDist + ".");
    }
    setStartDist(startDist);
  }

  /**
   * The value is clamped like the end distance, but an empty range silently yields the upper limit
   * instead of throwing. Negative results are stored as 0.
   */
  public void setStartDist(int startDist, FieldEvalConfig config)
    throws IllegalArgumentException {

    if (startDist == Integer.MAX_VALUE) {
      setStartDist(Integer.MAX_VALUE);
      return;
    }
    int newStartDist = startDist;
    // Index 0 holds the lower limit, index 1 the upper limit
    int[] startDistRange = new int[] { config.getMinDistance(),
      (hasEndPoint() == true) ? (getEndDist() - config.getMinStartEndDistance())
        : config.getMaxFieldPntDistance() };
    if (newStartDist < startDistRange[0]) {
      newStartDist = startDistRange[0];
    }
    if (newStartDist > startDistRange[1]) {
      newStartDist = startDistRange[1];
    }
    if (newStartDist < 0) {
      setStartDist(0);
    }
    else {
      setStartDist(newStartDist);
    }
  }

  /**
   * Determines if this field point has defined start point
   * 
   * @return true if the start point is defined, false otherwise
   */
  public boolean hasStartPoint() {
    // Because this relies on getStartDist, a stored index of 15 or below counts as no start point.
    return getStartDist() != Integer.MAX_VALUE;
  }

  /**
   * Determines if this field point has defined end point
   * 
   * @return true if the end point is defined, false otherwise
   */
  public boolean hasEndPoint() {
    return getEndDist() != Integer.MAX_VALUE;
  }

  /**
   * Compares points using angle.
   */
  @Override
  public int compareTo(FieldPointRad point) {
    // Only the angle index is compared, which matches equals and hashCode. Points at the same
    // angle with different distances therefore count as equal.
    if (point == this) {
      return 0;
    }
    // A null argument fails this test and yields 0 rather than an exception.
    if (point instanceof FieldPointRad) {
      int span = getAngleIndex() - point.getAngleIndex();
      if (span == 0) {
        return 0;
      }
      else if (span > 0) {
        return 1;
      }
      else {
        return -1;
      }
    }
    return 0;
  }

  /**
   * Overridden from Object
   */
  @Override
  public boolean equals(Object object) {
    if (this == object)
      return true;
    if ((object instanceof FieldPointRad) == false)
      return false;
    return getAngleIndex() == ((FieldPointRad) object).getAngleIndex();
  }

  /**
   * Overridden from Object
   */
  @Override
  public int hashCode() {
    int result = 17;
    // For example, angle index 2 gives 17 + 74 = 91.
    result = result + getAngleIndex() * 37;
    return result;
  }

  /**
   * Generates a copy.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone is shallow: the copy shares m_fieldData with the original.
    FieldPointRad point = (FieldPointRad) super.clone();
    return point;
  }

  /**
   * Sets the field data that corresponds to the field point
   * 
   * @param fieldData
   */
  @Override
  public void setFieldData(FieldData fieldData) {
    m_fieldData = fieldData;
  }

  /**
   * Gets the string representation of this field point.
   */
  @Override
  public String toString() {
    // This shows raw indices, not scaled distances.
    String output = "FieldPointRad[AngleIndex=" + m_angleIndex;
    output += ", StartDistance=" + m_startDistIndex;
    output += ", EndDistance=" + m_endDistIndex + "]";
    return output;
  }
}
