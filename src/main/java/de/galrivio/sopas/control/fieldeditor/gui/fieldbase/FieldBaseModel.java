package de.galrivio.sopas.control.fieldeditor.gui.fieldbase;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Model for field based scan views. This class contains the field data, the field data used for the background
 * and information about the selection of background fields.
 */
public class FieldBaseModel {

    /**
     * Field set in use. Must be set through setFieldData() before lookups or exclusions, because
     * those iterate it directly.
     */
    protected FieldData[] m_fieldData; // list of field data

    // for background based on subset of fields
    protected FieldData[] m_backgroundFieldData;

    // list of active fields for the background of the scanview
    private List<FieldData> m_backgroundFieldsActive = new ArrayList<FieldData>();

    // helper storage for user-rollback of last background selection
    private List<FieldData> m_prevBackgroundFieldsActive = new ArrayList<FieldData>();

    /**
     * Returns the current field data set.
     *
     * @return
     *     Field data set.
     */
    public FieldData[] getFieldData() {
        return m_fieldData;
    }

    /**
     * Get field data by its unique field number.
     *
     * @param fieldNumber
     *     Unique field number.
     * @return
     *     Field with the given field number, null otherwise.
     */
    public FieldData getFieldByNumber(int fieldNumber) {
        // Null entries are skipped. The loop does not break, so if two fields share a number, the
        // last one wins.
        FieldData result = null;
        for (int cnt = 0; cnt < m_fieldData.length; cnt++) {
            if ((m_fieldData[cnt] != null) && (m_fieldData[cnt].getNumber() == fieldNumber)) {
                result = m_fieldData[cnt];
            }
        }
        return result;
    }

    /**
     * Returns the the field data used for a static background image.
     *
     * @return
     *     Field data used for a static background image.
     */
    public FieldData[] getBackgroundFieldData() {

        FieldData[] array;

        // is there a background-field set ?
        if(m_backgroundFieldData == null) {
            // no: use the complete list
            array = getFieldData();
        } else {
            // yes: use this source
            array = m_backgroundFieldData;
        }

        // clone the array
        FieldData[] newArray= new FieldData[array.length];
        // Shallow copy: callers may reorder or replace entries in the returned array, but the
        // FieldData objects are shared with the model.
        System.arraycopy(array, 0, newArray, 0, array.length);

        return newArray;
    }

    /**
     * Sets field data for the current scan view.
     *
     * @param data
     *     Field data set.
     */
    public void setFieldData(FieldData[] data) {
        // The new set also replaces any earlier subset or exclusion. The active-field list is not
        // touched here.
        m_fieldData = data;

        // background-fields are by default equal to current fields
        setBackgroundFieldData(m_fieldData);
    }

    /**
     * Sets subset of current field data for a background image of the scan view.
     *
     * @param data
     *     Field data subset to be rendered as background image.
     */
    public void setBackgroundFieldData(FieldData[] data) {
        // clone the array
        FieldData[] newArray = new FieldData[data.length];
        // Copied so later changes to the caller's array do not alter the background. The data must
        // not be null.
        System.arraycopy(data, 0, newArray, 0, newArray.length);

        // register new array as array of fields used as background image
        m_backgroundFieldData = newArray;
    }

    /**
     * Exclude the given list of IDs from the current field data and use all remaining fields for the background
     * image.
     *
     * @param IDs
     */
    public void excludeFieldsFromBackground(int[] IDs) {
        // Arrays.asList() is fixed-size, and its iterator cannot remove. Wrapping it in an
        // ArrayList makes itt.remove() work.
        ArrayList<FieldData> listOfFields = new ArrayList<FieldData>(Arrays.asList(m_fieldData));
        Iterator<FieldData> itt = listOfFields.iterator();
        while (itt.hasNext()) {
            // Starts from the full field set, so exclusions do not add up across calls. Entries
            // must not be null here, unlike in getFieldByNumber(). Empty IDs keep every field.
            if(arrayContains(IDs, itt.next().getNumber())) {
                itt.remove();
            }
        }
        setBackgroundFieldData(listOfFields.toArray(new FieldData[listOfFields.size()]));
    }

    /**
     * Returns <code>true</code> if and only if <code>iValue</code> is equal to any of the array elements <code>iValues</code>.
     *
     * @param iValues
     *     Values to compare with.
     * @param iValue
     *     Single value to compare.
     * @return
     *     <code>true</code> if there is an equivalence.
     */
    private static final boolean arrayContains(int[] iValues, int iValue) {
        for (int i = 0; i < iValues.length; i++) {
            if (iValues[i] == iValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the selection of a field for the background image.
     *
     * @param number
     *     The field number which identifies a field for selection or deselection on background-image.
     * @param active
     *     true for setting a field active (selected).
     *     <br>false for deselection.
     */
    void setBackgroundFieldActive(int number, boolean active) {
        // Unknown field numbers are ignored silently, whereas isFieldBackgroundActive() throws for
        // them.
        FieldData fd = getFieldByNumber(number);
        if(fd != null) {
            if (active) {
                // set the field active
                if(!m_backgroundFieldsActive.contains(fd)) {
                    // The contains() check keeps the list free of duplicates. Insertion order is
                    // kept, so getActiveBackgroundFields() reports fields in activation order.
                    m_backgroundFieldsActive.add(fd);
                }
            } else {
                // set the field inactive
                if(m_backgroundFieldsActive.contains(fd)) {
                    m_backgroundFieldsActive.remove(fd);
                }
            }
        }
    }

    /**
     * Whether or not the field with the given field number is active for the background.
     *
     * @param number
     *     Field number.
     * @return
     *     <code>true</code> if the field with the given number is active for the background, <code>false</code> otherwise.
     *
     * @throws IllegalArgumentException
     *     If the given field number does not exist or is invalid.
     */
    public boolean isFieldBackgroundActive(int number) {
        FieldData fd = getFieldByNumber(number);
        if(fd == null) {
            throw new IllegalArgumentException("Field with number " + number + " doesn't exist");
        }
        return m_backgroundFieldsActive.contains(fd);
    }

    /**
     * Return the array of all active background fields.
     *
     * @return
     *     List of active fields.
     */
    public int[] getActiveBackgroundFields() {
        int[] result = new int[m_backgroundFieldsActive.size()];
        int index = 0;
        for(FieldData fieldData : m_backgroundFieldsActive) {
            result[index++] = fieldData.getNumber();
        }
        return result;
    }

    /**
     * Rolls back the current state of selection to the last valid state.
     */
    void resetBackgroundFields() {
        if (m_prevBackgroundFieldsActive == null) {
            return;
        }
        // A second reset without a new startBackgroundSelection() copies the now empty snapshot
        // and clears every active field. The same happens after commitBackgroundSelection().
        copyList(m_prevBackgroundFieldsActive, m_backgroundFieldsActive);
        m_prevBackgroundFieldsActive.clear();
    }

    /**
     * Call this method to be able the rollback active fields.
     */
    void startBackgroundSelection() {
        copyList(m_backgroundFieldsActive, m_prevBackgroundFieldsActive);
    }

    /**
     * Copy all list entries from source-list into target-list.
     *
     * @param source
     * @param target
     */
    private void copyList(List<FieldData> source, List<FieldData> target) {
        // Source and target must be different lists. With the same list, clear() would empty it
        // before the copy loop.
        target.clear();
        for (FieldData fd : source) {
            target.add(fd);
        }
    }

    /**
     * Commit current active fields and reset roll-back history.
     */
    void commitBackgroundSelection() {
        m_prevBackgroundFieldsActive.clear();
    }
}
