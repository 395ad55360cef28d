/*
 * Builds a field description from a device node tree and forwards edit operations to the geometry
 * object that matches the field's type. The full constructor first reads version, comment and name
 * from the node itself. It then reads number, scale values and the type choice from the header
 * child, and finally builds exactly one of the four geometry objects from the child named for that
 * type. Later calls such as undo, redo and the working-field accessors switch on m_type and call
 * the matching member, so they rely on that member having been created. The temp and out-of-range
 * members are plain slots that callers fill and read through the setters and getters.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.utils.Assert;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FieldData implements Cloneable {

    private static final Logger LOG = Logger.getLogger(FieldData.class.getName());

    public static final int DIST_FACTOR = 100;
    public static final int ANGLE_FACTOR = 10000;

    /**
     * Type codes compared against m_type in every switch below; the int read from the header's
     * IDAChoice is widened-compared with these byte values, so a choice value of 1 selects the
     * rectangle branch.
     */
    public static final byte TYPE_RADIAL = 0x00;
    public static final byte TYPE_RECTANGLE = 0x01;
    public static final byte TYPE_SEGMENTATED = 0x02;
    public static final byte TYPE_DYNAMIC = 0x03;

    /**
     * Header values copied unchanged from the node; this class stores them but applies no scaling
     * itself.
     */
    protected int m_version;
    protected int m_type;
    protected int m_number;
    protected float m_distScaleFactor;
    protected float m_distScaleOffset;
    protected int m_angleScaleFactor;
    protected long m_angleScaleOffset;

    /**
     * The full constructor sets only the member matching m_type and leaves the other three null;
     * the header-only constructor leaves all four null.
     */
    protected FieldSeg m_fieldSeg;
    protected FieldRect m_fieldRect;
    protected FieldRad m_fieldRad;
    protected FieldDyn m_fieldDyn;


    /**
     * Working copies held for callers; apart from their own getters and setters nothing in this
     * class reads or writes them.
     */
    protected FieldSeg m_tempFieldSeg;
    protected FieldRect m_tempFieldRect;
    protected FieldRect m_tempFieldRectOutOfRange;

    protected FieldRad m_tempFieldRad;
    protected FieldRad m_tempFieldRadOutOfRange;

    protected FieldDyn m_tempFieldDyn;
    protected FieldDyn m_tempFieldMaxDyn;
    protected FieldDyn m_tempFieldDynOutOfRange;

    protected String m_fieldName;
    protected String m_commentBlock;

    /**
     * Child names passed to getChild; they must match the node names exactly, and the header
     * values are looked up under HEADER_NAME, not on the top node.
     */
    public static final String HEADER_NAME = "FieldHdr";
    public static final String VERSION_NAME = "uiVersionNo";
    public static final String COMMENT_NAME = "sComment";
    public static final String NAME_NAME = "sFieldName";
    public static final String NUMBER_NAME = "usiNumber";
    public static final String DIST_SCALE_FACTOR_NAME = "dDistScaleFactor";
    public static final String DIST_SCALE_OFFSET_NAME = "dDistScaleOffset";
    public static final String ANGLE_SCALE_FACTOR_NAME = "uiAngleScaleFactor";
    public static final String ANGLE_SCALE_OFFSET_NAME = "iAngleScaleOffset";
    public static final String TYPE_NAME = "eType";
    public static final String FIELD_SEG_NAME = "aFieldSeg";
    public static final String FIELD_RECT_NAME = "aFieldRect";
    public static final String FIELD_RAD_NAME = "aFieldRad";
    public static final String FIELD_DYN_NAME = "aFieldDyn";

    /**
     * Reads the header, then the one geometry child chosen by type, and passes this to its
     * constructor as the parent. Any DAException is logged and rethrown as a RuntimeException. A
     * type outside the four codes throws IllegalArgumentException, which is not caught here. A
     * value of an unexpected boxed type fails with ClassCastException.
     */
    public FieldData(final IDANode aDANode) throws DAInvalidPathException {
        try {
            setVersion((Integer) aDANode.getChild(VERSION_NAME).getValue());
            setCommentBlock((String) aDANode.getChild(COMMENT_NAME).getValue());
            setFieldName((String) aDANode.getChild(NAME_NAME).getValue());

            IDANode fieldHeader = aDANode.getChild(HEADER_NAME);
            // The number must arrive boxed as a Short; an Integer value here would throw
            // ClassCastException, while the scale values below accept any Number.
            setNumber(((Short) fieldHeader.getChild(NUMBER_NAME).getValue()).intValue());
            setDistScaleFactor(((Number) fieldHeader.getChild(DIST_SCALE_FACTOR_NAME).getValue()).floatValue());
            setDistScaleOffset(((Number) fieldHeader.getChild(DIST_SCALE_OFFSET_NAME).getValue()).floatValue());
            setAngleScaleFactor(((Number) fieldHeader.getChild(ANGLE_SCALE_FACTOR_NAME).getValue()).intValue());
            setAngleScaleOffset(((Number) fieldHeader.getChild(ANGLE_SCALE_OFFSET_NAME).getValue()).longValue());
            setType(((IDAChoice) fieldHeader.getChild(TYPE_NAME).getValue()).getValue());
            switch (getType()) {
                case TYPE_RECTANGLE :
                    setFieldRect(new FieldRect(aDANode.getChild(FIELD_RECT_NAME), this));
                    break;
                case TYPE_RADIAL :
                    setFieldRad(new FieldRad(aDANode.getChild(FIELD_RAD_NAME), this));
                    break;
                case TYPE_SEGMENTATED :
                    // setFieldSeg additionally calls setFieldData(this) on the new segment object,
                    // which the other three setters do not do.
                    setFieldSeg(new FieldSeg(aDANode.getChild(FIELD_SEG_NAME), this));
                    break;
                case TYPE_DYNAMIC :
                    setFieldDyn(new FieldDyn(aDANode.getChild(FIELD_DYN_NAME), this));
                    break;
                default :
                    throw new IllegalArgumentException("Can't initialize field because of invalid field type.");
            }
        } catch (DAException e) {
            LOG.log(Level.SEVERE, e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the same header values as the full constructor but builds no geometry object, so
     * getFieldSeg throws and the other geometry getters return null on the result. Only
     * DAInvalidTypeException is caught, logged and wrapped.
     */
    public FieldData(final IDANode aDANode, final boolean IGNORECONTROLFIELDS) throws DAInvalidPathException {
        try {
            setVersion((Integer) aDANode.getChild(VERSION_NAME).getValue());
            setCommentBlock((String) aDANode.getChild(COMMENT_NAME).getValue());
            setFieldName((String) aDANode.getChild(NAME_NAME).getValue());

            IDANode fieldHeader = aDANode.getChild(HEADER_NAME);
            setNumber(((Short) fieldHeader.getChild(NUMBER_NAME).getValue()).intValue());
            setDistScaleFactor(((Number) fieldHeader.getChild(DIST_SCALE_FACTOR_NAME).getValue()).floatValue());
            setDistScaleOffset(((Number) fieldHeader.getChild(DIST_SCALE_OFFSET_NAME).getValue()).floatValue());
            // Read through longValue and then narrowed to int, so a value above the int range
            // wraps: 4294967295 becomes -1.
            setAngleScaleFactor((int) ((Number) fieldHeader.getChild(ANGLE_SCALE_FACTOR_NAME).getValue()).longValue());
            setAngleScaleOffset(((Number) fieldHeader.getChild(ANGLE_SCALE_OFFSET_NAME).getValue()).longValue());
            setType(((IDAChoice) fieldHeader.getChild(TYPE_NAME).getValue()).getValue());
        } catch (DAInvalidTypeException e) {
            LOG.log(Level.SEVERE, e.toString());
            throw new RuntimeException(e);
        }
    }

    public String getCommentBlock() {
        return m_commentBlock;
    }

    public void setCommentBlock(String aCommentBlock) {
        m_commentBlock = aCommentBlock;
    }

    public String getFieldName() {
        return m_fieldName;
    }

    public void setFieldName(String aFieldName) {
        m_fieldName = aFieldName;
    }

    public FieldRad getFieldRad() {
        return m_fieldRad;
    }

    public void setFieldRad(FieldRad aFieldRad) {
        m_fieldRad = aFieldRad;
    }

    public FieldRect getFieldRect() {
        return m_fieldRect;
    }

    public void setFieldRect(FieldRect aFieldRect) {
        m_fieldRect = aFieldRect;
    }

    public FieldDyn getFieldDyn() {
        return m_fieldDyn;
    }

    public void setFieldDyn(final FieldDyn aFieldDyn) {
        m_fieldDyn = aFieldDyn;
    }

    /**
     * Unlike the other geometry getters this one throws IllegalStateException instead of returning
     * null, for example on a rectangle-type field or one built by the header-only constructor.
     */
    public FieldSeg getFieldSeg() {
        if (m_fieldSeg == null)
            throw new IllegalStateException("m_fieldSeg == null");
        return m_fieldSeg;
    }

    /**
     * Also sets the segment's back reference to this object; a null argument fails with
     * NullPointerException at that call.
     */
    public void setFieldSeg(FieldSeg aFieldSeg) {
        m_fieldSeg = aFieldSeg;
        m_fieldSeg.setFieldData(this);
    }

    public int getNumber() {
        return m_number;
    }

    public void setNumber(int aNumber) {
        m_number = aNumber;
    }

    public float getDistScaleFactor() {
        return m_distScaleFactor;
    }

    public void setDistScaleFactor(float aDistScaleFactor) {
        m_distScaleFactor = aDistScaleFactor;
    }

    public float getDistScaleOffset() {
        return m_distScaleOffset;
    }

    public void setDistScaleOffset(float aDistScaleOffset) {
        m_distScaleOffset = aDistScaleOffset;
    }

    public int getType() {
        return m_type;
    }

    public void setType(int aType) {
        m_type = aType;
    }

    public int getVersion() {
        return m_version;
    }

    public void setVersion(int aVersion) {
        m_version = aVersion;
    }

    public int getAngleScaleFactor() {
        return m_angleScaleFactor;
    }

    public void setAngleScaleFactor(final int aAngleScaleFactor) {
        m_angleScaleFactor = aAngleScaleFactor;
    }

    public long getAngleScaleOffset() {
        return m_angleScaleOffset;
    }

    public void setAngleScaleOffset(final long aAngleScaleOffset) {
        m_angleScaleOffset = aAngleScaleOffset;
    }

    /**
     * Only rectangle and radial fields carry this value; every other type yields -1. Assumes the
     * matching member was created, as the full constructor does.
     */
    public int getNestedNextWorkingField() {
        switch (m_type) {
            case TYPE_RECTANGLE :
                return m_fieldRect.getNestedNextWorkingField();
            case TYPE_RADIAL :
                return m_fieldRad.getNestedNextWorkingField();
            default :
                return -1;
        }
    }

    /**
     * For segmented, dynamic or unknown types the index is discarded without error.
     */
    public void setNestedNextWorkingField(int aIndex) {
        switch (m_type) {
            case TYPE_RECTANGLE :
                m_fieldRect.setNestedNextWorkingField(aIndex);
                break;
            case TYPE_RADIAL :
                m_fieldRad.setNestedNextWorkingField(aIndex);
                break;
            default :
                break;
        }
    }

    /**
     * Same dispatch as getNestedNextWorkingField: rectangle or radial member, otherwise -1.
     */
    public int getLastWorkingFieldset() {
        switch (m_type) {
            case TYPE_RECTANGLE :
                return m_fieldRect.getLastWorkingFieldset();
            case TYPE_RADIAL :
                return m_fieldRad.getLastWorkingFieldset();
            default :
                return -1;
        }
    }

    /**
     * Ignored for types other than rectangle and radial.
     */
    public void setLastWorkingFieldset(final int aLastWorkingFieldset) {
        switch (m_type) {
            case TYPE_RECTANGLE :
                m_fieldRect.setLastWorkingFieldset(aLastWorkingFieldset);
                break;
            case TYPE_RADIAL :
                m_fieldRad.setLastWorkingFieldset(aLastWorkingFieldset);
                break;
            default :
                break;
        }
    }

    /**
     * Only the segmented type has its undo stack reset here; for every other type this is a no-op.
     */
    public void resetUndoStack() {
        switch (m_type) {
            case TYPE_SEGMENTATED :
                m_fieldSeg.resetUndoStack();
                break;
        }
    }

    /**
     * Returns a new zero-length array.
     */
    public static FieldData[] createArray() {
        return new FieldData[] {};
    }

    /**
     * Asserts the argument is an array-typed IDANode, sizes the result by getArrayLength and fills
     * it in child iteration order using the full constructor. So every child must carry one of the
     * four valid types, or the IllegalArgumentException ends the whole conversion.
     */
    public static FieldData[] createFromIDAArray(Object aArray) throws DAInvalidPathException {

        Assert.evalAssertion(aArray instanceof IDANode, "Object must be an IDANode");
        Assert.evalAssertion(((IDANode) aArray).isArray(), "Object must be an Array type");

        try {
            IDANode results = (IDANode) aArray;
            FieldData[] array = new FieldData[results.getArrayLength()];
            Iterator iter = results.getChildren().iterator();
            int i = 0;
            while (iter.hasNext()) {
                array[i++] = new FieldData((IDANode) iter.next());
            }
            return array;
        } catch (DAInvalidTypeException e) {
            LOG.log(Level.SEVERE, e.toString());
            throw new RuntimeException(e);
        }
    }

    public void setTempFieldSeg(FieldSeg aTempFieldSeg) {
        m_tempFieldSeg = aTempFieldSeg;
    }

    public FieldSeg getTempFieldSeg() {
        return m_tempFieldSeg;
    }

    public FieldRect getTempFieldRect() {
        return m_tempFieldRect;
    }

    public void setTempFieldRect(final FieldRect aTempFieldRect) {
        m_tempFieldRect = aTempFieldRect;
    }

    public FieldRad getTempFieldRad() {
        return m_tempFieldRad;
    }

    public void setTempFieldRad(final FieldRad aTempFieldRad) {
        m_tempFieldRad = aTempFieldRad;
    }

    public void setTempFieldDyn(final FieldDyn aTempFieldDyn) {
        m_tempFieldDyn = aTempFieldDyn;
    }

    public FieldDyn getTempFieldDyn() {
        return m_tempFieldDyn;
    }

    public final void setTempFieldMaxDyn(final FieldDyn aTempFieldMaxDyn) {
        m_tempFieldMaxDyn = aTempFieldMaxDyn;
    }

    public final FieldDyn getTempFieldMaxDyn() {
        return m_tempFieldMaxDyn;
    }

    public FieldRect getTempFieldRectOutOfRange() {
        return m_tempFieldRectOutOfRange;
    }

    public void setTempFieldRectOutOfRange(final FieldRect aTempFieldRectOutOfRange) {
        m_tempFieldRectOutOfRange = aTempFieldRectOutOfRange;
    }

    public FieldRad getTempFieldRadOutOfRange() {
        return m_tempFieldRadOutOfRange;
    }

    public void setTempFieldRadOutOfRange(final FieldRad aTempFieldRadOutOfRange) {
        m_tempFieldRadOutOfRange = aTempFieldRadOutOfRange;
    }

    /**
     * Checks the matching member for null before asking it, so this returns false for a
     * header-only instance or an unknown type. Call it before undo, which performs no such check.
     */
    public boolean isUndoPossible() {
        switch (m_type) {
            case TYPE_SEGMENTATED :
                return m_fieldSeg != null && m_fieldSeg.isUndoPossible();
            case TYPE_RECTANGLE :
                return m_fieldRect != null && m_fieldRect.isUndoPossible();
            case TYPE_RADIAL :
                return m_fieldRad != null && m_fieldRad.isUndoPossible();
            case TYPE_DYNAMIC :
                return m_fieldDyn != null && m_fieldDyn.isUndoPossible();
        }
        return false;
    }

    /**
     * Same null-guarded dispatch as isUndoPossible, for the redo side.
     */
    public boolean isRedoPossible() {
        switch (m_type) {
            case TYPE_SEGMENTATED :
                return m_fieldSeg != null && m_fieldSeg.isRedoPossible();
            case TYPE_RECTANGLE :
                return m_fieldRect != null && m_fieldRect.isRedoPossible();
            case TYPE_RADIAL :
                return m_fieldRad != null && m_fieldRad.isRedoPossible();
            case TYPE_DYNAMIC :
                return m_fieldDyn != null && m_fieldDyn.isRedoPossible();
        }
        return false;
    }

    /**
     * Forwards to the member for m_type without a null check; unknown types do nothing.
     */
    public void undo() {
        switch (m_type) {
            case TYPE_SEGMENTATED :
                m_fieldSeg.undo();
                break;
            case TYPE_RECTANGLE :
                m_fieldRect.undo();
                break;
            case TYPE_RADIAL :
                m_fieldRad.undo();
                break;
            case TYPE_DYNAMIC :
                m_fieldDyn.undo();
                break;
            default :
                break;
        }
    }

    /**
     * Mirror of undo; also requires the matching member to exist.
     */
    public void redo() {
        switch (m_type) {
            case TYPE_SEGMENTATED :
                m_fieldSeg.redo();
                break;
            case TYPE_RECTANGLE :
                m_fieldRect.redo();
                break;
            case TYPE_RADIAL :
                m_fieldRad.redo();
                break;
            case TYPE_DYNAMIC :
                m_fieldDyn.redo();
                break;
            default :
                break;
        }
    }

    /**
     * Formats as, for example, "Field 3:Left(front zone)"; a null name or comment appears as
     * "null".
     */
    @Override
    public String toString() {
        return "Field " + getNumber() + ":" + getFieldName() + "(" + getCommentBlock() + ")";
    }

    /**
     * Object.clone copies field values only, so the clone shares the same geometry and temp
     * objects with the original, and edits through one are seen by the other.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final FieldDyn getTempFieldDynOutOfRange() {
        return m_tempFieldDynOutOfRange;
    }

    public final void setTempFieldDynOutOfRange(final FieldDyn aTempFieldDynOutOfRange) {
        m_tempFieldDynOutOfRange = aTempFieldDynOutOfRange;
    }

}
