package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDANode;

import java.awt.Dimension;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * TODO NOT THREAD SAFE
 * 
 * WARNING: FieldRect.clone() will shallow copy, the resulting instance will have the same backup
 * list reference as the original instance.
 * 
 */
public class FieldRect implements Cloneable {

	/**
	 * just for parseing
	 * Angle of model point, value multiplied with the scale factor from IDAChoice eType from
	 * FieldData and divided by 10000 (from firmware).
	 */
	public static final String BASE_POINT_ANGLE = "iRefPointAngle";

	/**
	 * just for parseing
	 * Distance index of model point, value has to be calculated from IDAChoice eType from
	 * FieldData. Calculations can be found in AngleUtil.calculateScaledDistanceFromIndex(...) and
	 * AngleUtil.calculateDistanceIndex(...).
	 */
	public static final String BASE_POINT_DISTANCE_INDEX = "uiRefPointDist";

	/** Rotation angle: value multiplied with the scale factor from IDAChoice eType from FieldData
	 *    and divided by 10000 (from firmware).*/
	public static final String ROTATION_ANGLE = "iRotAngle";

	/** Width of rectangle field. */
	public static final String WIDTH = "udiWidth";

	/** Height of rectangle field. */
	public static final String HEIGHT = "udiLength";

	/** Bounds of the normalized rotation angle in degrees. */
	private static final double MIN_ROTATION_ANGLE = -180d;
	/**
	 * Rotation is kept in (-180, 180]; -180 itself is stored as 180.
	 */
	private static final double MAX_ROTATION_ANGLE = 180d;

	/** Size of backup. */
	public static final int BACKUP_SIZE = 11;
	/** Backup of the last steps. */
	private List<FieldRect> m_backup;
	/** Backup of index. */
	private int m_index;
	/**
	 * for segment fields: will save every nested field, which field was selected before => stack
	 * for all nested fields
	 */
	private List<Integer> m_backupOfLastWorkingFields;
	/**
	 * for segment fields: will save every nested field, which field was selected next => stack for
	 * all nested fields
	 */
	private List<Integer> m_backupOfNextWorkingFields;
	/** contains listeners registered on the model. */
	private final FieldListenerSupport m_listenerSupport;
	/** fieldnumber, which was selected before; for undo/redo if nested field */
	private int m_nestedLastWorkingField;

	/** reference corner point of the rectangle */
	private RealWorldPoint m_modelPoint;

	/** this is how much the rectangle must be rotated to be counted as "in rotationAngle = 0 Position" */
	private double m_rotationAngle;

	/** The dimension of this rect*/
	private Dimension m_dimension;

	/**
	 * Constructor, creates an empty FieldRect
	 */
	public FieldRect() {
		// The constructor accepts 0x0, but setDimension needs both sides > 0. adjustWidth and
		// adjustHeight therefore leave this rect at 0x0; adjustFieldRect can replace it.
		this(0, 0, 0, 0, 0); // creates the default Rect (based on the default Field) to be
		// used as a start value when creating a new Field
	}

	/**
	 * TODO NOT THREAD SAFE
	 * 
	 * @param node
	 *            Reads informations of field.
	 * @param fieldData
	 *            Informations about the current field.
	 */
	public FieldRect(IDANode node, FieldData fieldData) throws DAException {
		// Raw angles are degrees times 10000, so 900000 becomes 90.0. The distance index stays an
		// int, which selects the FieldData overload that converts it.
		this(
				fieldData,
				node.getChild("0/" + FieldRect.BASE_POINT_ANGLE).getNumber().intValue()
					/ 10000.0,
				node.getChild("0/" + FieldRect.BASE_POINT_DISTANCE_INDEX).getNumber().intValue(),
				node.getChild("0/" + FieldRect.ROTATION_ANGLE).getNumber().intValue()
					/ 10000.0,
				node.getChild("0/" + FieldRect.WIDTH).getNumber().intValue(),
				node.getChild("0/" + FieldRect.HEIGHT).getNumber().intValue()
		);
	}

	/**
	 * just for parsing
	 *
	 * @param fieldData
	 * @param modelPointAngle
	 * @param modelPointDistanceIndex
	 * @param rotationAngle
	 * @param width
	 * @param height
	 */
	public FieldRect(FieldData fieldData, double modelPointAngle, int modelPointDistanceIndex,
	    double rotationAngle, int width, int height) {
		// AngleUtil turns the firmware distance index into a distance using fieldData's scaling.
		this(modelPointAngle,
		    AngleUtil.calculateScaledDistanceFromIndex(fieldData,
		        modelPointDistanceIndex),
			rotationAngle,
			width,
			height);
	}

	/**
	 * just for parsing
	 *
	 * @param modelPointAngle degree no rad
	 * @param modelPointDistance in meters
	 * @param rotationAngle degree no rad
	 * @param width in MM
	 * @param height in MM
	 */
	public FieldRect(double modelPointAngle, double modelPointDistance, double rotationAngle,
	    int width, int height) {
		// The reference point is given in polar scanner form as (distance, angle).
		this(RealWorldPoint.createFromScannerCoordinates(modelPointDistance, modelPointAngle),
		    rotationAngle,
		    new Dimension(width, height));
	}

	public FieldRect(RealWorldPoint modelPoint, double rotationAngle, Dimension dimension) {
		super();
		// Zero sizes pass here but are rejected by setDimension; only negative sizes throw.
		if (dimension.height < 0 || dimension.width < 0) {
			throw new IllegalArgumentException("The dimension of the rectangle must have width and height >= 0.");
		}
		m_modelPoint = modelPoint;
		m_rotationAngle = adjustWrongRotationAngle(rotationAngle);
		// All fields and the listener support must be set before initBackup, which clones this
		// object and notifies listeners.
		m_nestedLastWorkingField = -1;
		m_listenerSupport = new FieldListenerSupport();
		// Own copy, so later changes to the caller's Dimension reach neither this rect nor its
		// backups.
		m_dimension = (Dimension) dimension.clone(); // assure that we uses our own reference
		initBackup();

	}

	/** Creates the backup lists and stores the current state as first entry. */
	@SuppressWarnings("hiding")
	protected void initBackup() {
		m_backup = new ArrayList<FieldRect>(BACKUP_SIZE + 1);
		m_backupOfLastWorkingFields = new ArrayList<Integer>(BACKUP_SIZE + 1);
		m_backupOfNextWorkingFields = new ArrayList<Integer>(BACKUP_SIZE + 1);
		m_index = -1;
		commitModification();
	}

	/**
	 * calculates the angle value to save in IDA
	 *
	 * @param fieldData
	 *            the fieldData to get scaling parameters
	 * @return the angle as int, already scaled for IDA
	 */
	public int getModelPointAngle(FieldData fieldData) {
		// fieldData is not used. The cast truncates toward zero, so 12.34567 degrees becomes
		// 123456, the reverse of the /10000.0 in the node constructor.
		return (int) (m_modelPoint.getAngle() * 10000.0);
	}

	/**
	 * calculates the distance index to save in IDA
	 *
	 * @param fieldData
	 *            the fieldData to get scaling parameters
	 * @return the index as int, already calculated for IDA
	 */
	public int getModelPointDistanceIndex(FieldData fieldData) {
		return AngleUtil.calculateDistanceIndex(fieldData, m_modelPoint.getDistance());
	}

	/**
	 * @return the reference model point from which the rectangle is defined. In meters, no mm
	 */
	public RealWorldPoint getModelPoint() {
		return m_modelPoint;
	}

	/**
	 * use with care, changes reference point of this rect,
	 * if you just want to adjust the point (not just change),
	 * use adjustToNewModelPoint(...)
	 *
	 * @param modelPoint the reference model point from which the rectangle is defined (in Real World Coordinates of course)
	 */
	public void setModelPoint(RealWorldPoint modelPoint) {
		// No normalization, no backup step, no notification.
		m_modelPoint = modelPoint;
	}

	/**
	 * @return the rotation Angle in Degree NOT Rad
	 */
	public double getRotAngle() {
		return m_rotationAngle;
	}

	/**
	 * just a helper function, to bring a wrong angle parameter in the correct range (to fit in 360 degree grid)
	 *
	 * @param rotAngle the angle to normalize (int degree)
	 * @return the angle in range MIN_ROTATION_ANGLE(-180, exclusive) to MAX_ROTATION_ANGLE(180)
	 */
	private double adjustWrongRotationAngle(double rotAngle) {
		double correctedRotationAngle = rotAngle;
		// Normalizes by whole turns: -180 becomes 180, 540 becomes 180, and -190 becomes 170. An
		// infinite angle never leaves these loops. NaN skips both and stays NaN.
		while (correctedRotationAngle <= MIN_ROTATION_ANGLE) {
			correctedRotationAngle += 360d;
		}
		while (correctedRotationAngle > MAX_ROTATION_ANGLE) {
			correctedRotationAngle -= 360d;
		}
		return correctedRotationAngle;
	}

	/**
	 * @param rotAngle the rotation Angle in Degree NOT Rad, will be checked if it is valid
	 */
	public void setRotAngle(double rotAngle) {
		m_rotationAngle = adjustWrongRotationAngle(rotAngle);
	}

	/**
	 * Not Thread Safe, returns the internal reference
	 *
	 * @return
	 */
	public Dimension getDimension() {
		// Backup clones share this Dimension object, so changing it in place alters every step
		// that holds it. setDimension and adjustFieldRect swap in a new object instead.
		return m_dimension;
	}

	/**
	 * if the inserted dimension is valid this function sets the new dimension values (without
	 * creating a new backup object)
	 *
	 * TODO make Thread Safe
	 * @param dimension the new dimension of the Field, if valid (>0)
	 */
	public void setDimension(Dimension dimension) {
		// Invalid sizes are ignored silently: no exception, and the old dimension stays.
		if (isFieldValid(dimension)) {
			m_dimension = (Dimension) dimension.clone();
		}
	}

	/**
	 * checks, if a inserted dimension is valid, means if the width and height is positive
	 *
	 * @param dimension the dimension to check, if valid
	 * @return true if valid else false
	 */
	private boolean isFieldValid(Dimension dimension) {
		boolean isFieldValid = false;
		// Both sides must be strictly positive.
		if ((dimension.width > 0) && (dimension.height > 0)) {
			isFieldValid = true;
		}
		return isFieldValid;
	}

	/**
	 * will adjust the Width by deltaX (+ increase and - decrease)
	 *
	 * @param deltaX the delta value in mm to change the width (+ increase and - decrease)
	 */
	public void adjustWidth(int deltaX) {
		// Commits even when setDimension rejected the size. Width 10 with deltaX -10 leaves width
		// 10 and still adds an undo step.
		setDimension(new Dimension(m_dimension.width + deltaX, m_dimension.height));
		commitModification();
	}

	/**
	 * will adjust the Height by deltaY (+ increase and - decrease)
	 *
	 * @param deltaY the delta value in mm to change the height (+ increase and - decrease)
	 */
	public void adjustHeight(int deltaY) {
		setDimension(new Dimension(m_dimension.width, m_dimension.height + deltaY));
		commitModification();
	}

	/**
	 * will adjust the modelPoint to an new point (for update function)
	 *
	 * @param point the new point (in scanner coordinates)
	 */
	public void adjustToNewModelPoint(RealWorldPoint point) {
		// A new point is built from distance and angle, so backup entries keep the previous point
		// object.
		m_modelPoint = RealWorldPoint.createFromScannerCoordinates(point.getDistance(), point.getAngle());
		commitModification();  // always after base point changes
	}

	/**
	 * will adjust the modelPoint to an new point and change the width by deltaX (for update function)
	 *
	 * @param point the new point (in scanner coordinates)
	 */
	public void adjustToNewModelPointAndWidth(RealWorldPoint point, int deltaX) {
		// A rejected width does not stop the point move. Both changes form one undo step.
		setDimension(new Dimension(m_dimension.width + deltaX, m_dimension.height));
		m_modelPoint = RealWorldPoint.createFromScannerCoordinates(point.getDistance(), point.getAngle());
		commitModification();
	}

	/**
	 * Adjusts the whole rect by moving the model Point by the adjust values (deltaXdeltaY)
	 *
	 * @param adjust the translation of the Rect, width as deltaX and height as deltaY
	 */
	public void adjustModelPoint(Dimension adjust) {
		adjustModelPoint(adjust.width, adjust.height);
	}

	/**
	 * Adjusts the whole rect by moving the model Point by the adjust values (deltaXdeltaY)
	 *
	 * @param deltaX the translation of the Rect in X direction
	 * @param deltaY the translation of the Rect in Y direction
	 */
	public void adjustModelPoint(int deltaX, int deltaY) {
		m_modelPoint = m_modelPoint.translate(deltaX, deltaY);
		commitModification();  // always after basePoint changes
	}

	/**
	 * will adjust the field Rotation by the deltaR value
	 *
	 * @param deltaR the delta value in Degree to change the rotation (+ increase and - decrease)
	 */
	public void adjustRotation(double deltaR) {
		// The sum is normalized: 170 + 20 gives -170.
		m_rotationAngle = adjustWrongRotationAngle(m_rotationAngle + deltaR);
		commitModification();
	}

	/**
	 * Adjust the rect to a complete new rectangle, will be used for initial adjusting mode changes
	 * also includes the dimension
	 *
	 * @param newModelPoint
	 * @param newRotationAngle
	 * @param newDimension
	 */
	public void adjustFieldRect(RealWorldPoint newModelPoint, double newRotationAngle,
	    Dimension newDimension) {
		// Unlike the other setters, angle and dimension are stored without normalization or size
		// check. Only the dimension is copied.
		m_modelPoint = newModelPoint;
		m_rotationAngle = newRotationAngle;
		m_dimension = (Dimension) newDimension.clone();
		commitModification();
	}

	/**
	 * gives back the position of the Width Adjusting Point, means the Point
	 * that marks the middle of the right Edge (means top corner + height/2)
	 *
	 * @return the position of the point in real world coordinates
	 */
	public RealWorldPoint getWidthAdjustingPoint() {
		/* this is the position we have in default form, describes a translation
		       in width and height/2	*/
		RealWorldPoint adPoint = RealWorldPoint.createFromWorldCoordinates(m_dimension.getWidth(), m_dimension.getHeight()
			/ 2D).rotate(m_rotationAngle);

		// so we have to add this to the referencePoint
		return m_modelPoint.translate(adPoint.getX(), adPoint.getY());
	}

	/**
	 * gives back the position of the Left Adjusting Point, means the Point
	 * that marks the middle of the left Edge (means top corner + height/2)
	 *
	 * @return the position of the point in real world coordinates
	 */
	public RealWorldPoint getLeftAdjustingPoint() {
		/* this is the position we have in default form, describes a translation
       	in 0 height/2	*/
		RealWorldPoint adPoint = RealWorldPoint.createFromWorldCoordinates(0D, m_dimension.getHeight() / 2D)
			.rotate(m_rotationAngle);

		// so we have to add this to the referencePoint
		return m_modelPoint.translate(adPoint.getX(), adPoint.getY());
	}

	/**
	 * gives back the position of the Height Adjusting Point, means the Point
	 * that marks the middle of the bottom Edge (means top corner + width/2)
	 *
	 * @return the position of the point in real world coordinates
	 */
	public RealWorldPoint getHeightAdjustingPoint() {
		/* this is the position we have in default form, describes a translation
		       in width/2 and height	*/
		RealWorldPoint adPoint = RealWorldPoint.createFromWorldCoordinates(m_dimension.getWidth() / 2d, m_dimension.getHeight())
			.rotate(m_rotationAngle);

		// so we have to add this to the referencePoint
		return m_modelPoint.translate(adPoint.getX(), adPoint.getY());
	}

	/**
	 * in (kartesian) world coordinates
	 * @return a array of the four rectangle lines
	 */
	public Line2D[] getRectangleLines() {
		RealWorldPoint[] cornerPoints = getCartesianCornerPoints();
		Line2D[] rectangleLines = new Line2D[4];
		for (int i = 0; i < rectangleLines.length; i++) {
			int idxActualCornerPoint0 = i;
			int idxActualCornerPoint1;
			// The last line wraps back to corner 0 to close the rectangle.
			if (i + 1 >= rectangleLines.length) {
				idxActualCornerPoint1 = 0;
			} else {
				idxActualCornerPoint1 = i + 1;
			}

			Point2D startPoint = new Point2D.Double(cornerPoints[idxActualCornerPoint0].getX(), cornerPoints[idxActualCornerPoint0].getY());
			Point2D endPoint = new Point2D.Double(cornerPoints[idxActualCornerPoint1].getX(), cornerPoints[idxActualCornerPoint1].getY());
			rectangleLines[i] = new Line2D.Double(startPoint, endPoint);
		}
		return rectangleLines;
	}

	/**
	 * @return in (kartesian) world coordinates a array of four points that define the
	 *         rects corners in the order:
	 * 		corner0 is reference point, the others follow along the edges
	 */
	public RealWorldPoint[] getCartesianCornerPoints() {
		return getCartesianCornerPoints(m_dimension);
	}

	/**
	 * Corner order: 0 is the model point, 1 is offset by width, 2 by width and height, 3 by
	 * height. All offsets are rotated by m_rotationAngle.
	 */
	protected RealWorldPoint[] getCartesianCornerPoints(Dimension fieldDimension) {
		RealWorldPoint[] cornerPoints = new RealWorldPoint[4];

		// point 0 is the reference point of the rectangle
		cornerPoints[0] = m_modelPoint;

		// points 1 to 3 are calculated using the dimension, remember we are in default position
		if (m_rotationAngle == 0) {
			// if rotation is zero simply take the dimensions and the point is the corner
			RealWorldPoint realEndpoint1 = m_modelPoint.translate(fieldDimension.getWidth(), 0d);
			RealWorldPoint realEndpoint2 = m_modelPoint.translate(fieldDimension.getWidth(),
																  fieldDimension.getHeight());
			RealWorldPoint realEndpoint3 = m_modelPoint.translate(0d, fieldDimension.getHeight());
			cornerPoints[1] = realEndpoint1;
			cornerPoints[2] = realEndpoint2;
			cornerPoints[3] = realEndpoint3;

		} else {    // the more expensive way, when there is rotation
			/*
			    the other corner points are calculated based on the relation between them and the
			    reference point
			 */
			RealWorldPoint realEndpoint1 = RealWorldPoint.createFromWorldCoordinates(fieldDimension.getWidth(), 0d)
				.rotate(m_rotationAngle);
			// The offset is rotated about the origin first, then added to the model point.
			realEndpoint1 = m_modelPoint.translate(realEndpoint1.getX(), realEndpoint1.getY());
			// now calculate the 3 point
			RealWorldPoint realEndpoint2 = RealWorldPoint.createFromWorldCoordinates(fieldDimension.getWidth(), fieldDimension.getHeight())
				.rotate(m_rotationAngle);
			realEndpoint2 = m_modelPoint.translate(realEndpoint2.getX(), realEndpoint2.getY());
			// corner 3
			RealWorldPoint realEndpoint3 = RealWorldPoint.createFromWorldCoordinates(0, fieldDimension.getHeight())
				.rotate(m_rotationAngle);
			realEndpoint3 = m_modelPoint.translate(realEndpoint3.getX(), realEndpoint3.getY());

			cornerPoints[1] = realEndpoint1;
			cornerPoints[2] = realEndpoint2;
			cornerPoints[3] = realEndpoint3;

		}
		return cornerPoints;
	}

	/**
	 * TODO NOT THREAD SAFE
	 */
	@SuppressWarnings("hiding")
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: model point, dimension, backup lists and listener support are shared with
		// the original.
		return super.clone();
	}

	/**
	 * 
	 * @param fieldNr
	 *            the fieldNumber which was selected before (current field must be a virtual
	 *            segment)
	 */
	public void setLastWorkingFieldset(int fieldNr) {
		m_nestedLastWorkingField = fieldNr;
	}

	/**
	 * 
	 * @return the fieldNumber which was selected before (current field must be a virtual segment)
	 */
	public int getLastWorkingFieldset() {
		return m_backupOfLastWorkingFields.get(m_index).intValue();
	}

	/**
	 * will set which was selected next(if undo was done before)
	 * 
	 * @param nextWorkingField the field wich that field so set
	 */
	public void setNestedNextWorkingField(int nextWorkingField) {
		m_backupOfNextWorkingFields.set(m_index, nextWorkingField);

	}

	/**
	 * returns which was selected next (if undo was done before)
	 * 
	 * @return the field wich is located next to that field
	 */
	public int getNestedNextWorkingField() {
		return m_backupOfNextWorkingFields.get(m_index).intValue();
	}

	/** Stores the current state as a new backup step and notifies the listeners. */
	@SuppressWarnings({ "hiding", "unused" })
	protected void commitModification() {
		m_index++;
		try {
			// Same step rules as in FieldRad: insert after the current step, drop redo steps, keep
			// at most BACKUP_SIZE.
			m_backup.add(m_index, (FieldRect) clone());
			m_backupOfLastWorkingFields.add(m_index, m_nestedLastWorkingField);
			m_backupOfNextWorkingFields.add(m_index, -1);
		} catch (CloneNotSupportedException cne) {
		}
		if (m_backup.size() > m_index + 1) {
			m_backup.subList(m_index + 1, m_backup.size()).clear();
			m_backupOfLastWorkingFields.subList(m_index + 1, m_backupOfLastWorkingFields.size()).clear();
			m_backupOfNextWorkingFields.subList(m_index + 1, m_backupOfNextWorkingFields.size()).clear();
		}
		if (m_backup.size() > BACKUP_SIZE) {
			m_backup.remove(0);
			m_backupOfLastWorkingFields.remove(0);
			m_backupOfNextWorkingFields.remove(0);
			m_index--;
		}
		m_listenerSupport.dataChanged(this);
	}

	/**
	 * Registers a data listener on the model.
	 * 
	 * @param listener
	 *            Listener, that should be notified on changes on this data model.
	 */
	public void addFieldDataListener(IFieldDataListener listener) {
		m_listenerSupport.addListener(listener);
	}

	/**
	 * Removes a data listener from the model.
	 * 
	 * @param listener
	 *            Listener to remove.
	 */
	public void removeFieldDataListener(IFieldDataListener listener) {
		m_listenerSupport.removeListener(listener);
	}

	/**
	 * @return If true, then undo is possible else false.
	 */
	public boolean isUndoPossible() {
		if (m_index == 0)
			return false;
		else
			return true;
	}

	/**
	 * @return If true, then redo is possible else false.
	 */
	public boolean isRedoPossible() {
		if (m_index + 2 > m_backup.size())
			return false;
		else
			return true;
	}

	/**
	 * Makes undo for 1 step.
	 */
	public void undo() {
		if (!isUndoPossible())
			return;
		m_index--;
		FieldRect undoObject = m_backup.get(m_index);

		// setDimension skips sizes with a zero side, so undo back to a 0x0 step keeps the current
		// dimension. setRotAngle normalizes the angle.
		setModelPoint(undoObject.getModelPoint());
		setDimension(undoObject.getDimension());
		setRotAngle(undoObject.getRotAngle());

	}

	/**
	 * Makes redo for 1 step.
	 */
	public void redo() {
		if (!isRedoPossible())
			return;
		m_index++;
		FieldRect redoObject = m_backup.get(m_index);
		setModelPoint(redoObject.getModelPoint());
		setDimension(redoObject.getDimension());
		setRotAngle(redoObject.getRotAngle());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return this.getClass().getName() + "[x=" + m_modelPoint.getX() + " y=" + m_modelPoint.getY() + " width="
			+ m_dimension.width + " height=" + m_dimension.height + " rotation=" + m_rotationAngle + "]";

	}

	/**
	 * @return the backup of this field
	 */
	protected final List<FieldRect> getBackup() {
		// Returns the live list, not a copy.
		return m_backup;
	}

	/**
	 * @return the index of the backup of this field
	 */
	protected final int getIndex() {
		return m_index;
	}

}
