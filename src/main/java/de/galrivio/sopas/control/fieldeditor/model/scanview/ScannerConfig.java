/*
 * Holds a scanner's scan geometry and decides whether a polar point lies inside it. The geometry
 * is an angular window, an angular resolution and measuring distance limits; the class also holds
 * input and output counts. The device-reading constructor takes the application range, maximum
 * distance and hardware input count from device variables, converting angles from 1/10000 degree
 * into degrees. It keeps the built-in defaults for any value that is absent, zero or fails to
 * read. isWithinScannerRange then checks angle and distance against the stored bounds, and the
 * setters let callers adjust single values afterwards.
 */
package de.galrivio.sopas.control.fieldeditor.model.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.io.Serializable;

/**
 * A utility class wrapping the scanner dynamic configuration parameters
 */
public class ScannerConfig implements Serializable {

  private final static long serialVersionUID = -659601354223191952L;

  /**
   * Names of the per-range angle variables; setApplRange reads the same names through literal
   * paths under aRange/0.
   */
  public final static String START_ANGLE = "diStartAngle";
  public final static String STOP_ANGLE = "diStopAngle";
  public final static String ANGLE_RES = "udiAngleRes";
  public final static int MIN_MEAS_DISTANCE_DEFAULT = 0;
  /**
   * Default maximum distance, kept whenever the device variable is null, unreadable or reports 0.
   */
  protected final static int MAX_MEAS_DISTANCE_DEFAULT = 20000;
  /**
   * Converts device angle values to degrees, for example 5000 * 1e-4 = 0.5 and -450000 * 1e-4 =
   * -45.0.
   */
  public final static double ANGLE_FACTOR = 1e-4;
  // a lot of measurements are performed within the LMS using this factor (angle value in 1/10000th)
  private int m_minMeasDistance = MIN_MEAS_DISTANCE_DEFAULT;
  private int m_maxMeasDistance = MAX_MEAS_DISTANCE_DEFAULT;
  /**
   * Default window is -45 to 225 degrees in 0.5 degree steps. m_startAngle is the lower bound,
   * returned by getStopBlindZone, and m_stopAngle is the upper bound, returned by
   * getStartBlindZone.
   */
  private double m_startAngle = -45.0;
  private double m_stopAngle = 225.0;
  private double m_resolution = 0.5;
  private double m_viewAngleOffset = 0.0;
  private boolean m_scanDataMirroringActive = false;
  private boolean m_segmentDisplayAvailable;
  /**
   * These counts are fixed at construction; only the hardware input count can still change,
   * through setNumOfHWInputs.
   */
  private final int m_numberOfInputs;
  private int m_numberOfHWInputs;
  private final int m_numberOfLogInputs;
  private final int m_numberOfOutputs;
  private final int m_numberOfHWOutputs;
  private final int m_numberOfLogOutputs;
  private final int m_maxGridResolution;
  /**
   * Possible lower bounds for angle normalization in isWithinScannerRange: with -90 an angle is
   * shifted up until it is at least -90, with 0 until it is at least 0.
   */
  public final static int SCANNER_RANGE_FROM_90 = -90;
  public final static int SCANNER_RANGE_FROM_0 = 0;
  private int m_scannerRangeStartAngle = SCANNER_RANGE_FROM_90;
  /**
   * Fixed at 50; nothing here changes it, only the getter exposes it.
   */
  private int m_minStartEndDistance = 50;

  public boolean isScanDataMirroringActive() {
    return m_scanDataMirroringActive;
  }

  public void setScanDataMirroringActive(boolean scanDataMirroringActive) {
    m_scanDataMirroringActive = scanDataMirroringActive;
  }

  /**
   * Defaults: segment display on, two hardware inputs, four hardware outputs, no logical inputs or
   * outputs, grid resolution 1.
   */
  public ScannerConfig() {
    this.m_segmentDisplayAvailable = true;
    this.m_numberOfInputs = 2;
    this.m_numberOfHWInputs = 2;
    this.m_numberOfLogInputs = 0;
    this.m_numberOfOutputs = 4;
    this.m_numberOfHWOutputs = 4;
    this.m_numberOfLogOutputs = 0;
    this.m_maxGridResolution = 1;
  }

  /**
   * Reads device values in the order application range, maximum distance, hardware input count. A
   * null variable skips only its own step and leaves that default.
   */
  public ScannerConfig(IDAVariable applRange, boolean segmentDisplayAvailable, int numberOfInputs,
      IDAVariable numberOfHWInputs, int numberOfLogInputs, int numberOfOutputs,
      int numberOfHWOutputs, int numberOfLogOutputs, int maxGridResolution,
      int minDistance, IDAVariable maxDistance, double viewAngleOffset) throws DAInvalidPathException {
    try {
      setSegmentDisplayAvailable(segmentDisplayAvailable);
      if (applRange != null)
        setApplRange(applRange.read());
      if (maxDistance != null)
        setMaxDistance(maxDistance.read());
      if (numberOfHWInputs != null)
        setNumOfHWInputs(numberOfHWInputs.read());
    }
    catch (DAException e) {
      // A read failure is only logged. The reads after it in the try block are skipped, so their
      // values keep the defaults, and construction goes on.
      e.printStackTrace();
    }
    // The final fields are assigned after the try block so that they are set on every path,
    // including after a caught DAException.
    this.m_numberOfInputs = numberOfInputs;
    this.m_numberOfLogInputs = numberOfLogInputs;
    this.m_numberOfOutputs = numberOfOutputs;
    this.m_numberOfHWOutputs = numberOfHWOutputs;
    this.m_numberOfLogOutputs = numberOfLogOutputs;
    this.m_maxGridResolution = maxGridResolution;
    this.m_minMeasDistance = minDistance;
    this.m_viewAngleOffset = viewAngleOffset;
  }

  public int getNumberOfInputs() {
    return m_numberOfInputs;
  }

  public int getNumberOfOutputs() {
    return m_numberOfOutputs;
  }

  private void setApplRange(IDANode applRange) throws DAInvalidTypeException, DAInvalidPathException {
    // A uiLength of 0 means no range entry, so the defaults stay. Otherwise only the first entry
    // is used, with udiAngleRes boxed as Long and the angles as Integer; any other boxed type
    // throws ClassCastException. diStartAngle becomes the lower bound through setStopBlindZone,
    // and diStopAngle the upper bound through setStartBlindZone.
    if (applRange.getChild("uiLength").getNumber().intValue() != 0) {
      setScannerResolution(((Long) applRange.getChild("aRange/0/udiAngleRes").getValue()).intValue());
      setStopBlindZone(((Integer) applRange.getChild("aRange/0/diStartAngle").getValue()).intValue());
      setStartBlindZone(((Integer) applRange.getChild("aRange/0/diStopAngle").getValue()).intValue());
    }
    else {
      System.out.println("ScannerConfig::setApplRange: Default values are set!");
    }
  }

  public int getScannerRangeStartAngle() {
    return m_scannerRangeStartAngle;
  }

  public void setScannerRangeStartAngle(int scannerRangeStartAngle) {
    m_scannerRangeStartAngle = scannerRangeStartAngle;
  }

  public int getMaxDistance() {
    return m_maxMeasDistance;
  }

  private void setMaxDistance(IDANode maxDistance) throws DAInvalidTypeException {
    // A reported 0 leaves the default of 20000 in place.
    if ((maxDistance.getNumber().intValue()) != 0)
      m_maxMeasDistance = maxDistance.getNumber().intValue();
    else {
      System.out.println("ScannerConfig::setMaxDistance: Default value is set!");
    }
  }

  public void setMinDistance(int minDistance) {
    m_minMeasDistance = minDistance;
  }

  public int getMinDistance() {
    return m_minMeasDistance;
  }

  /**
   * Takes 1/10000 degree and stores the upper angle bound, the value getStartBlindZone returns;
   * for example 2250000 gives 225.0.
   */
  public void setStartBlindZone(int stopAngle) {
    m_stopAngle = stopAngle * ANGLE_FACTOR;
  }

  /**
   * @return the start of the blind zone in degrees.
   */
  public double getStartBlindZone() {
    return m_stopAngle;
  }

  /**
   * Takes 1/10000 degree and stores the lower angle bound, the value getStopBlindZone returns; for
   * example -450000 gives -45.0.
   */
  public void setStopBlindZone(int startAngle) {
    m_startAngle = startAngle * ANGLE_FACTOR;
  }

  /**
   * @return the end of the blind zone in degrees.
   */
  public double getStopBlindZone() {
    return m_startAngle;
  }

  /**
   * @return the resolution of the scanner.
   */
  public double getScannerResolution() {
    return m_resolution;
  }

  /**
   * Snaps the step so that a whole number of steps fills 360 degrees. 5000 gives 0.5 (720 steps).
   * 3333 gives 0.3333 degrees, which is 1080.1 steps, rounded to 1080, so 360 / 1080 = 0.33333. An
   * input of 0 gives 360 / Infinity = 0.0.
   */
  public void setScannerResolution(int resolution) {
    m_resolution = 360 / (Math.rint(360 / (resolution * ANGLE_FACTOR)));
  }

  /**
   * Checks whether the point (with respect to the applicationrange) is within the range of the
   * currently connected device.
   * 
   * @param angle the angle of a RealWorldPoint
   * @param distance the distance of a RealWorldPoint
   * @return true if the point is within the range of the currently connected device.
   */
  public boolean isWithinScannerRange(double angle, double distance) {
    boolean correctedRange = true;
    // With the defaults (start -90, window -45 to 225, distance 0 to 20000), angle -100 becomes
    // 260 and fails the upper bound. Angle 300 is never shifted down and also fails. Distance
    // 20000.4 rounds to 20000 and passes, while the minimum check uses the unrounded distance.
    double correctedAngle = angle;
    // shift the angle by full turns until it is not below the scanner range start angle
    while (correctedAngle < getScannerRangeStartAngle()) {
      correctedAngle = correctedAngle + 360;
    }
    // the angle has to lie between the configured start and stop angle
    correctedRange = correctedRange && (correctedAngle >= getStopBlindZone());
    correctedRange = correctedRange && (correctedAngle <= getStartBlindZone());
    // the distance has to lie between the minimal and maximal measuring distance
    correctedRange = correctedRange && (Math.round(distance) <= m_maxMeasDistance);
    return correctedRange && distance >= m_minMeasDistance;
  }

  public boolean isWithinScannerRange(RealWorldPoint point) {
    return isWithinScannerRange(point.getAngle(), point.getDistance());
  }

  public int getMinStartEndDistance() {
    return m_minStartEndDistance;
  }

  public boolean isSegmentDisplayAvailable() {
    return m_segmentDisplayAvailable;
  }

  public void setSegmentDisplayAvailable(boolean segmentDisplayAvailable) {
    m_segmentDisplayAvailable = segmentDisplayAvailable;
  }

  /**
   * Unlike the other counts this field is not final, so a device value can replace the default of
   * 2.
   */
  public void setNumOfHWInputs(IDANode n) throws DAInvalidTypeException {
    m_numberOfHWInputs = n.getNumber().intValue();
  }

  public int getNumberOfHWInputs() {
    return m_numberOfHWInputs;
  }

  public int getNumberOfHWOutputs() {
    return m_numberOfHWOutputs;
  }

  public int getNumberOfLogInputs() {
    return m_numberOfLogInputs;
  }

  public int getNumberOfLogOutputs() {
    return m_numberOfLogOutputs;
  }

  public int getMaxGridResolution() {
    return m_maxGridResolution;
  }

  public double getViewAngleOffset() {
    return m_viewAngleOffset;
  }
}
