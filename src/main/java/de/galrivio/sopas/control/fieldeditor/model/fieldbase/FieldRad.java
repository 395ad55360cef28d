package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDANode;

import java.util.ArrayList;
import java.util.List;

/**
 * TODO NOT THREAD SAFE
 *
 * WARNING: FieldRad.clone() will shallow copy, the resulting instance will have
 * the same backup list reference as the original instance.
 *
 */
public class FieldRad implements Cloneable {

	/**
	 * Start angle, value multiplied with the scale factor from IDAChoice eType
	 * from FieldData and divided by 10000 (from firmware).
	 */
	public static final String FIRST_ANGLE = "uiFirstAngle";

	/**
	 * Stop angle, value multiplied with the scale factor from IDAChoice eType
	 * from FieldData and divided by 10000 (from firmware).
	 */
	public static final String LAST_ANGLE = "uiLastAngle";

	/**
	 * Start distance, value multiplied with the scale factor from IDAChoice
	 * eType from FieldData and divided by 10000 (from firmware).
	 */
	public static final String MIN_DIST = "uiMinDist";

	/**
	 * End distance, value multiplied with the scale factor from IDAChoice eType
	 * from FieldData and divided by 10000 (from firmware).
	 */
	public static final String MAX_DIST = "uiMaxDist";

	/** First angle in field in degrees as IDA node */
	private double m_firstAngle;
	/** OPT: Last angle in field in degrees as IDANode. */
	private double m_lastAngle;
	/** End distance from field as IDANode. */
	private double m_endDist;
	/** OPT: Start distance from field as IDANode. */
	private double m_startDist;

	/** Distance scaled with this factor. */
	private float m_distScaleFactor;
	/** Angle scaled with this factor. */
	private int m_angleScaleFactor;
	/** Angle is scaled with this offset. */
	private long m_angleScaleOffset;

	/** Size of backup. */
	public static final int BACKUP_SIZE = 11;
	/** Backup of the last steps. */
	private List<FieldRad> m_backup;
	/** Backup of index. */
	private int m_index;
	/**
	 * for segment fields: will save every nested field, which field was
	 * selected before => stack for all nested fields
	 */
	private List<Integer> m_backupOfLastWorkingFields;
	/**
	 * for segment fields: will save every nested field, which field was
	 * selected next => stack for all nested fields
	 */
	private List<Integer> m_backupOfNextWorkingFields;
	/**
	 * fieldnumber, which was selected before; for undo/redo if nested field
	 */
	private int m_nestedLastWorkingField;

	/** contains listeners registered on the model. */
	private final FieldListenerSupport m_listenerSupport;

	/**
	 * TODO NOT THREAD SAFE
	 */
	public FieldRad(double firstAngle, double lastAngle, double minDist, double maxDist) {
		// The undo fields and listener support must be set before initBackup, because its commit
		// records m_nestedLastWorkingField and notifies listeners. Scale factors stay 0 with this
		// constructor, so the scaled getters need them set elsewhere: offset / factor is integer
		// division and throws when the factor is 0.
		m_nestedLastWorkingField = -1;
		m_listenerSupport = new FieldListenerSupport();

		m_firstAngle = firstAngle;
		m_lastAngle = lastAngle;
		m_startDist = minDist;
		m_endDist = maxDist;

		// initBackup clones this object, so it must run last for the first undo step to hold the
		// four values above.
		initBackup();
	}

	/**
	 * 
	 * @param firstAngle
	 *            start angle in degrees
	 * @param lastAngle
	 *            stop angle in degrees
	 * @param minDist
	 *            start distance
	 * @param maxDist
	 *            end distance
	 * @param fieldData
	 *            Informations of scaling.
	 * 
	 */
	public FieldRad(double firstAngle, double lastAngle, double minDist, double maxDist, FieldData fieldData) {
		m_nestedLastWorkingField = -1;
		m_listenerSupport = new FieldListenerSupport();

		m_firstAngle = firstAngle;
		m_lastAngle = lastAngle;
		m_startDist = minDist;
		m_endDist = maxDist;
		m_distScaleFactor = fieldData.getDistScaleFactor();
		m_angleScaleFactor = fieldData.getAngleScaleFactor();
		m_angleScaleOffset = fieldData.getAngleScaleOffset();

		// Runs after the scale factors are set, so the first backup entry carries them too.
		initBackup();
	}

	/**
	 * TODO NOT THREAD SAFE
	 * 
	 * @param node
	 *            Reads informations of field.
	 * @param fieldData
	 *            Informations of scaling.
	 * @throws DAException
	 */
	public FieldRad(IDANode node, FieldData fieldData) throws DAException {
		// Precedence makes this raw + (offset / factor), with long/int integer division. For
		// example raw 900, offset 25000 and factor 10000 give 900 + 2 = 902. Distances are raw
		// values times the float dist factor, so raw 2000 with factor 0.5 gives 1000.
		this(node.getChild("0/" + FIRST_ANGLE).getNumber().intValue() + fieldData.getAngleScaleOffset()
				/ fieldData.getAngleScaleFactor(), node.getChild("0/" + LAST_ANGLE).getNumber().intValue()
				+ fieldData.getAngleScaleOffset() / fieldData.getAngleScaleFactor(), (float) node.getChild(
				"0/" + MIN_DIST).getNumber().intValue()
				* fieldData.getDistScaleFactor(), (float) node.getChild("0/" + MAX_DIST).getNumber().intValue()
				* fieldData.getDistScaleFactor());
		// The chained constructor has already committed the first backup entry with factors of 0.
		// Undo and redo copy only angles and distances, so those factors are never restored from
		// it.
		m_distScaleFactor = fieldData.getDistScaleFactor();
		m_angleScaleFactor = fieldData.getAngleScaleFactor();
		m_angleScaleOffset = fieldData.getAngleScaleOffset();
	}

	/**
	 * @return End distance of field.
	 */
	public double getEndDist() {
		return m_endDist;
	}

	/**
	 * @return End distance of field scaled with fieldData.
	 */
	public double getScaledEndDist() {
		// Reverses the constructor's multiplication: 1000 / 0.5 gives raw 2000 again.
		return m_endDist / m_distScaleFactor;
	}

	/**
	 * Sets End distance of field.
	 * 
	 * @param endDist
	 *            End distance of field.
	 */
	public void setEndDist(double endDist) {
		m_endDist = endDist;
	}

	/**
	 * @return First angle of field.
	 */
	public double getFirstAngle() {
		return m_firstAngle;
	}

	/**
	 * @return First angle of field scaled with fieldData.
	 */
	public double getScaledFirstAngle() {
		// Subtracts the whole-number offset the node constructor added. The fraction is dropped,
		// so offset 25000 and factor 10000 subtract 2.
		return m_firstAngle - m_angleScaleOffset / m_angleScaleFactor;
	}

	/**
	 * Sets first angle of field.
	 * 
	 * @param firstAngle
	 *            First angle in degrees.
	 */
	public void setFirstAngle(double firstAngle) {
		m_firstAngle = firstAngle;
	}

	/**
	 * @return Last angle of field.
	 */
	public double getLastAngle() {
		return m_lastAngle;
	}

	/**
	 * @return Last angle of field scaled with fieldData.
	 */
	public double getScaledLastAngle() {
		return m_lastAngle - m_angleScaleOffset / m_angleScaleFactor;
	}

	/**
	 * Sets last angle of field.
	 * 
	 * @param lastAngle
	 *            Last angle of field in degrees.
	 */
	public void setLastAngle(double lastAngle) {
		m_lastAngle = lastAngle;
	}

	/**
	 * @return Start distance of field.
	 */
	public double getStartDist() {
		return m_startDist;
	}

	/**
	 * @return Start distance of field scaled with fieldData.
	 */
	public double getScaledStartDist() {
		return m_startDist / m_distScaleFactor;
	}

	/**
	 * Sets start distance of field.
	 * 
	 * @param startDist
	 *            Start distance of field.
	 */
	public void setStartDist(double startDist) {
		m_startDist = startDist;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("javadoc")
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: backup lists and listener support are shared with the original. Backup
		// entries are only read for their four double fields.
		return super.clone();
	}

	/** Creates the backup lists and stores the current state as first entry. */
	@SuppressWarnings("hiding")
	protected void initBackup() {
		// Capacity is one above the limit because commitModification adds before it trims.
		m_backup = new ArrayList<FieldRad>(BACKUP_SIZE + 1);
		m_backupOfLastWorkingFields = new ArrayList<Integer>(BACKUP_SIZE + 1);
		m_backupOfNextWorkingFields = new ArrayList<Integer>(BACKUP_SIZE + 1);
		// The first commit raises this to 0. Index 0 is the oldest kept state, where undo stops.
		m_index = -1;
		commitModification();
	}

	/**
	 * 
	 * @param fieldNr
	 *            the fieldNumber which was selected before (current field must
	 *            be a virtual segment)
	 */
	public void setLastWorkingFieldset(int fieldNr) {
		m_nestedLastWorkingField = fieldNr;
	}

	/**
	 * 
	 * @return the fieldNumber which was selected before (current field must be
	 *         a virtual segment)
	 */
	public int getLastWorkingFieldset() {
		// Returns the value stored at the current step. A value passed to setLastWorkingFieldset
		// only shows up here after the next commit.
		return m_backupOfLastWorkingFields.get(m_index).intValue();
	}

	/**
	 * will set which was selected next(if undo was done before)
	 * 
	 * @param nextWorkingField
	 */
	public void setNestedNextWorkingField(int nextWorkingField) {
		// Each commit stores -1 for its step, so this overwrites only the current step's entry.
		m_backupOfNextWorkingFields.set(m_index, nextWorkingField);

	}

	/**
	 * returns which was selected next (if undo was done before)
	 * 
	 * @return
	 */
	public int getNestedNextWorkingField() {
		return m_backupOfNextWorkingFields.get(m_index).intValue();
	}

	/** Stores the current state as a new backup step and notifies the listeners. */
	@SuppressWarnings({ "hiding", "unused" })
	protected void commitModification() {
		// Insert position is one past the current step. After undos this is in the middle of the
		// list.
		m_index++;
		try {
			m_backup.add(m_index, (FieldRad) clone());
			m_backupOfLastWorkingFields.add(m_index, m_nestedLastWorkingField);
			m_backupOfNextWorkingFields.add(m_index, -1);
		} catch (CloneNotSupportedException cne) {
		}
		// A commit after undo discards the redo steps. For example, with 5 entries and index 2,
		// the insert at 3 gives size 6; entries 4 and 5 are cleared, leaving 4.
		if (m_backup.size() > m_index + 1) {
			m_backup.subList(m_index + 1, m_backup.size()).clear();
			m_backupOfLastWorkingFields.subList(m_index + 1, m_backupOfLastWorkingFields.size()).clear();
			m_backupOfNextWorkingFields.subList(m_index + 1, m_backupOfNextWorkingFields.size()).clear();
		}
		// At most BACKUP_SIZE steps are kept. With index 10, the insert makes size 12 at index 11;
		// dropping the oldest gives size 11 at index 10.
		if (m_backup.size() > BACKUP_SIZE) {
			m_backup.remove(0);
			m_backupOfLastWorkingFields.remove(0);
			m_backupOfNextWorkingFields.remove(0);
			m_index--;
		}
		// Only commits notify listeners. Setters, undo and redo never do.
		m_listenerSupport.dataChanged(this);
	}

	/**
	 * Registers a data listener on the model.
	 * 
	 * @param listener
	 *            Listener, that should be notified on changes on this data
	 *            model.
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
		// True only if an entry exists after m_index, i.e. m_index + 1 < size.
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
		// Only the four values are copied. Nothing is committed, and listeners and working-field
		// entries are left as they are.
		m_index--;
		FieldRad undoObject = m_backup.get(m_index);
		setFirstAngle(undoObject.getFirstAngle());
		setLastAngle(undoObject.getLastAngle());
		setStartDist(undoObject.getStartDist());
		setEndDist(undoObject.getEndDist());
	}

	/**
	 * Makes redo for 1 step.
	 */
	public void redo() {
		if (!isRedoPossible())
			return;
		m_index++;
		FieldRad redoObject = m_backup.get(m_index);
		setFirstAngle(redoObject.getFirstAngle());
		setLastAngle(redoObject.getLastAngle());
		setStartDist(redoObject.getStartDist());
		setEndDist(redoObject.getEndDist());
	}

	/**
	 * Checks for return value "true" if undo acts to angle else "false".
	 * 
	 * @return "true" if undo acts to angle.
	 */
	public boolean checkForUndoAngleIsToChange() {
		// Reads m_index - 1 unchecked. Callers must make sure isUndoPossible is true, or get an
		// IndexOutOfBoundsException.
		if (getFirstAngle() != m_backup.get(m_index - 1).getFirstAngle()
			|| getLastAngle() != m_backup.get(m_index - 1).getLastAngle())
			return true;
		else
			return false;
	}

	/**
	 * Checks for return value "true" if redo acts to angle else "false".
	 * 
	 * @return "true" if redo acts to angle.
	 */
	public boolean checkForRedoAngleIsToChange() {
		// Reads m_index + 1 unchecked. Callers must make sure isRedoPossible is true.
		if (getFirstAngle() != m_backup.get(m_index + 1).getFirstAngle()
			|| getLastAngle() != m_backup.get(m_index + 1).getLastAngle())
			return true;
		else
			return false;
	}

	/**
	 * Gets the endpoint of the x-distance line of a rad field.
	 * 
	 * @return
	 */
	public RealWorldPoint getDistPointX() {
		return RealWorldPoint.createFromWorldCoordinates(getEndDist(), 0);
	}

	/**
	 * Gets the endpoint of the y-distance line of a rad field.
	 * 
	 * @return
	 */
	public RealWorldPoint getDistPointY() {
		return RealWorldPoint.createFromWorldCoordinates(0, getEndDist());
	}

	/**
	 * Gets the point to adjust the distance of a rad field.
	 * 
	 * @return
	 */
	public RealWorldPoint getDistAdjustPoint() {
		// The adjust point sits at the mid angle, cast to int. First 10 and last 101 give 55.
		return RealWorldPoint.createFromScannerCoordinates((int) getEndDist(),
				(int) ((getLastAngle() - getFirstAngle()) / 2.0d + getFirstAngle()));
	}

	/**
	 * Gets the point to adjust the first angle of a rad field.
	 * 
	 * @return
	 */
	public RealWorldPoint getFirstAngleAdjustPoint() {
		return RealWorldPoint.createFromScannerCoordinates((int) getEndDist(), (int) getFirstAngle());
	}

	/**
	 * Gets the point to adjust the last angle of a rad field.
	 * 
	 * @return
	 */
	public RealWorldPoint getLastAngleAdjustPoint() {
		return RealWorldPoint.createFromScannerCoordinates((int) getEndDist(), (int) getLastAngle());
	}

	/**
	 * Adjusts the distance of a rad field.
	 * 
	 * @param dist
	 *            The distance delta.
	 * @return The adjusted FieldRad.
	 */
	public FieldRad adjustEndDist(double dist) {
		// Each adjust call is one undo step, even for a delta of 0.
		m_endDist += dist;
		commitModification();
		return this;
	}

	/**
	 * Adjusts the first angle of a rad field.
	 * 
	 * @param angle
	 *            The angle delta.
	 * @return The adjusted FieldRad.
	 */
	public FieldRad adjustFirstAngle(double angle) {
		m_firstAngle += angle;
		commitModification();
		return this;
	}

	/**
	 * Adjusts the last angle of a rad field.
	 * 
	 * @param angle
	 *            The angle delta.
	 * @return The adjusted FieldRad.
	 */
	public FieldRad adjustLastAngle(double angle) {
		m_lastAngle += angle;
		commitModification();
		return this;
	}

}
