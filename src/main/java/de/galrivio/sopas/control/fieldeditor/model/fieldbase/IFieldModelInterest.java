package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

/** Indicates that a class needs {@link FieldData} to work properly. */
public interface IFieldModelInterest {

    /** Sets the field data. */
    void setFieldData(FieldData fieldData);

}
