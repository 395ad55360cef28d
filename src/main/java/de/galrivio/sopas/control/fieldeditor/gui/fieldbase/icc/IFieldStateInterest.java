package de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.IScanViewStateInterest;

/**
 * Offers methods to be implemented by classes which want to listen to message-driven modifications of the state
 * of the field base editor.
 * <p>
 * Using this interface one has access to the properties published at {@link FieldStateMessageProducer}, like
 * changes to background field selection, edit mode or the currently selected field.
 * <p>
 * @see {@link FieldStateMessageProducer}.
 *
 */
public interface IFieldStateInterest extends IScanViewStateInterest {

    /**
     * Setters take values published by FieldStateMessageProducer. For the selected field, -1 means
     * no field, as passed on by SelectedFieldMessageListener.
     */
    public void setICCBackgroundFieldSelection(int[] backgroundFields);

    public int[] getICCBackgroundFieldSelection();

    public void setICCEditMode(int editMode);

    public int getICCEditMode();

    public void setICCSelectedField(int selectedField);

    public int getICCSelectedField();
}
