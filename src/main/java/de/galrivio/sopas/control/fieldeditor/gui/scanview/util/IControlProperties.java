package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

/** 
* Provides a handling of properties for SOPAS scan control views.
*/
public interface IControlProperties {
    
    /** @return Number of the selected field. Added to implicitly translate to the CID "uiSelectedFieldNum". */
    static final public String KEY_SELECTED_FIELD_NUM = "SELECTED_FIELD_NUM";
    
    /** @return Index of the selected field. Added to implicitly translate to the CID "uiSelectedFieldIdx". */
    static final public String KEY_SELECTED_FIELD_IDX = "SELECTED_FIELD_IDX"; 
    
    /** @return Id of the checked field. Added to implicitly translate to the CID "aCheckedField". */
    static final public String KEY_CHECKED_FIELD = "CHECKED_FIELD"; 
    
    /** @return Color of the selected field. Added to implicitly translate to the CID "aFieldColor". */
    static final public String KEY_FIELD_COLOR = "FIELD_COLOR"; 

    /** @return Cid EditMode. Added to implicitly translate to the CID "eEditMode". */ 
    static final public String KEY_EDIT_MODE = "EDIT_MODE";
    
    /** @return Cid ReadOnly. Added to implicitly translate to the CID "bReadOnly". */
    static final public String KEY_READ_ONLY = "READ_ONLY"; 
    
    /**
     * Gets the property for the given name.
     * <ul>
     * <li> Arrays are encoded by tokenization (space separated);
     * </ul>
     * Examples:
     * <ul>
     * <li> Arrays: "EINS DREI" </li> 
     * <li> Enum: "FIELD_1" </li>
     * </ul>
     * @param key the property key
     * @return the property value
     */
    String getProperty(String key);

    /**
     * The value uses the same encoding getProperty produces, with space-separated tokens for
     * arrays.
     */
    void setProperty(String key, String value);

    void addPropertyListener(String key, IControlPropertyListener plist);

    /**
     * Takes no key, so one call covers every key the listener was added for.
     */
    void removePropertyListener(IControlPropertyListener plist);

}
