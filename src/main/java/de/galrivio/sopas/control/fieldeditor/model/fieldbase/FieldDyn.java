package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDANode;

import java.awt.Dimension;

/**
 * Class representation of STAGE field dyn.
 */
@SuppressWarnings("serial")
public class FieldDyn extends FieldRect {
  private int m_speedMax;
  private Dimension m_dimensionMax;

  // Api specific part.
  public static final String INITIAL_FIELD = "InitialField";
  public static final String SPEED_MAX = "uiSpeedMax";
  public static final String LENGTH_MAX = "udiLengthMax";

  /**
   * Angles come from the device as integers scaled by 10000, so a raw 452500 becomes 45.25. All
   * values are read from the child "0/InitialField".
   */
  public FieldDyn(IDANode fieldNode, FieldData fieldData) throws DAException {
    super(fieldData, fieldNode
        .getChild("0/" + INITIAL_FIELD + "/iRefPointAngle")
        .getNumber().intValue() / 10000.0, fieldNode.getChild(
        "0/" + INITIAL_FIELD + "/uiRefPointDist").getNumber().intValue(),
        fieldNode.getChild("0/" + INITIAL_FIELD + "/iRotAngle").getNumber()
            .intValue()
            / 10000.0, fieldNode.getChild(
            "0/" + INITIAL_FIELD + "/udiWidth").getNumber().intValue(),
        fieldNode.getChild("0/" + INITIAL_FIELD + "/udiLength").getNumber()
            .intValue());

    m_speedMax = fieldNode.getChild("0/" + SPEED_MAX).getNumber().intValue();
    // The maximum width is copied from the field width because isFieldMaxValid accepts only a
    // maximum of exactly the same width.
    m_dimensionMax = new Dimension((int) getDimension().getWidth(),
        fieldNode.getChild("0/" + LENGTH_MAX).getNumber().intValue());

    // The override skipped the backup during the super constructor, so it has to be taken here
    // once m_dimensionMax is set.
    initBackup();
  }

  public FieldDyn(double initialAngle, double initialDistance,
      double rotAngle, int width, int length, int lengthMaximum, int speedMax) {
    super(initialAngle, initialDistance, rotAngle, width, length);
    this.m_speedMax = speedMax;
    this.m_dimensionMax = new Dimension((int) getDimension().getWidth(),
        lengthMaximum);
    initBackup();
  }

  @Override
  protected void initBackup() {
    // The backup needs the maximum dimension, which is not yet set while the
    // super constructor runs.
    if (m_dimensionMax != null)
      super.initBackup();
  }

  /**
   * Returns the model coordinate of the adjusting point of the rect's max
   * height
   * 
   * @return Standard model coordinate
   */
  public RealWorldPoint getHeightMaxAdjustingPoint() {
    // This is the midpoint of the far edge at maximum length, relative to the model point. For
    // example, a max width of 400 and a max length of 2000 give (200, 2000) before rotation.
    RealWorldPoint referencePoint = RealWorldPoint.createFromWorldCoordinates(
        m_dimensionMax.getWidth() / 2, m_dimensionMax.getHeight());
    // Rotate the corner point by the field rotation angle
    referencePoint = referencePoint.rotate(getRotAngle());
    return getModelPoint().translate(referencePoint.getX(),
        referencePoint.getY());
  }

  /**
   * Returns the maximum corner points in Cartesian coordinates.
   * 
   * @return Real world coordinates as an array of corner points
   */
  public RealWorldPoint[] getCartesianCornerPointsMax() {
    return getCartesianCornerPoints(m_dimensionMax);
  }

  /**
   * Checks whether the given dimension max can be used.
   */
  public boolean isFieldMaxValid(Dimension dimMax) {
    boolean result = false;
    // The maximum may be longer than or equal to the current length, but its width must match
    // exactly.
    if (dimMax.getHeight() >= getDimension().getHeight()
        && dimMax.getWidth() == getDimension().getWidth())
      result = true;
    return result;
  }
  
  /**
   * Checks whether the field is in front of the scanner or not.
   * @return true if in front of scanner, false otherwise
   */
  public boolean isFieldInFrontOfScannerValid() {
    // True only when the field spans x = 0. For example, x = -300 with width 400 reaches 100,
    // which is in front. x = -500 with width 400 reaches only -100, which is not.
    boolean result = false;
    // Is this field in front of the scanner?
    if (getModelPoint().getX() <= 0
        && getModelPoint().getX() + getDimension().width >= 0) {
      result = true;
    }
    return result;
  }

  /**
   * Checks on the potential field resizing whether the field
   * is still in front of the scanner or not.
   * @param fieldWidthAdjust potential field width adjustment
   * @return true if in front of scanner, false otherwise
   */
  private boolean isFieldInFrontOfScanner(int fieldWidthAdjust) {
    // Only the right edge is tested, using the current model point x and the widened width.
    boolean result = false;
    int fieldWidth = getDimension().width + fieldWidthAdjust;
    // Is this field in front of the scanner?
    if (getModelPoint().getX() + fieldWidth >= 0) {
      result = true;
    }
    return result;
  }
  
  /**
   * Checks on the potential field location change whether the field
   * is still in front of the scanner or not.
   * @param fieldModelPoint potential new field model point
   * @return true if in front of scanner, false otherwise
   */
  private boolean isFieldInFrontOfScanner(RealWorldPoint fieldModelPoint) {
    boolean result = false;
    double fieldWidth = getDimension().getWidth();
    // Is this field in front of the scanner?
    if ((fieldModelPoint.getX() + fieldWidth >= 0)
        && (fieldModelPoint.getX() <= 0)) {
      result = true;
    }
    return result;
  }
  
  @Override
  public void adjustToNewModelPoint(RealWorldPoint newModelPoint) {
    // A move that would leave the field off x = 0 is ignored without notice.
    if (isFieldInFrontOfScanner(newModelPoint)) {
      super.adjustToNewModelPoint(newModelPoint);
    }
  }

  @Override
  public void adjustWidth(int w) {
    // The field and its maximum are widened together so the equal-width rule still holds.
    // setDimension must run first, because setDimensionMax validates against the new width.
    if (isFieldInFrontOfScanner(w)) {
      setDimension(new Dimension(getDimension().width + w, getDimension().height));
      setDimensionMax(new Dimension(m_dimensionMax.width + w, m_dimensionMax.height));
      commitModification();
    }
  }
  
  @Override
  public void adjustHeight(int h) {
    // If the length shrinks, the maximum is left as it is. If the length reaches or passes the
    // maximum, the maximum is raised to match.
    setDimension(new Dimension(getDimension().width, getDimension().height + h));
    // Keep the maximum length at least as large as the length
    if (getDimension().height >= m_dimensionMax.height) {
      setDimensionMax(new Dimension(m_dimensionMax.width, getDimension().height));
    }
    commitModification();
  }

  public void adjustHeightMax(int h) {
    // A maximum below the current length is silently rejected by setDimensionMax, but the
    // modification is still committed.
    setDimensionMax(new Dimension(m_dimensionMax.width, m_dimensionMax.height + h));
    commitModification();
  }

  /**
   * Returns the maximum speed.
   * 
   * @return maximum speed
   */
  public final int getSpeedMax() {
    return m_speedMax;
  }

  /**
   * 
   * @param speedMax
   *          maximum speed value
   */
  public final void setSpeedMax(int speedMax) {
    m_speedMax = speedMax;
  }

  /**
   * Returns the maximum dimension.
   */
  public final Dimension getDimensionMax() {
    return m_dimensionMax;
  }

  /**
   * Sets new maximum dimension if it is valid.
   */
  private final void setDimensionMax(Dimension dimensionMax) {
    // Invalid maxima are dropped silently and the previous value is kept.
    if (isFieldMaxValid(dimensionMax)) {
      m_dimensionMax = dimensionMax;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    FieldDyn field = (FieldDyn) super.clone();
    return field;
  }

  @Override
  public void undo() {
    if (!isUndoPossible()) {
      return;
    }
    // super.undo must run first: it restores the dimension that setDimensionMax validates against,
    // and it moves the index used to read the backup.
    super.undo();
    FieldDyn field = (FieldDyn) getBackup().get(getIndex());
    setDimensionMax(field.getDimensionMax());
    setSpeedMax(field.getSpeedMax());
  }

  @Override
  public void redo() {
    if (!isRedoPossible()) {
      return;
    }
    // The same ordering as in undo applies: the dimension and index are restored before the
    // maximum is validated.
    super.redo();
    FieldDyn field = (FieldDyn) getBackup().get(getIndex());
    setDimensionMax(field.getDimensionMax());
    setSpeedMax(field.getSpeedMax());
  }

  public void adjustFieldDyn(RealWorldPoint modelPoint,
      double rotationAngle, Dimension dimension,
      Dimension dimensionMax, int speedMax) {
    // These are assigned directly, without the isFieldMaxValid check, before the rectangle itself
    // is adjusted.
    m_dimensionMax = dimensionMax;
    m_speedMax = speedMax;
    adjustFieldRect(modelPoint, rotationAngle, dimension);
  }
}
