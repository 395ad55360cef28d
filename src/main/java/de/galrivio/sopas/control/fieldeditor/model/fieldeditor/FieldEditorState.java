/*
 * Holds the field editor's mutable state: a selected field index, a background field selection
 * array and an edit mode meant to take one of the EDIT_ values. A new instance starts at field 0,
 * with no background selection and mode 0, which is EDIT_INACTIVE.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldeditor;

/**
 * Class holds the state of the FieldEditor.
 */
public class FieldEditorState
{
  private int m_selectedField;
  private int[] m_backgroundFieldSelection = new int[0];  
  private int m_editMode;
  
  public final static int EDIT_INACTIVE = 0;
  public final static int EDIT_ADD_ACTIVE = 1;
  public final static int EDIT_DELETE_ACTIVE = 2;
  public final static int EDIT_EDIT_ACTIVE = 3;

  public void setSelectedField(int selectedField)
  {
    this.m_selectedField = selectedField;
  }

  public int getSelectedField()
  {
    return m_selectedField;
  }

  /**
   * Stores the caller's array itself, not a copy, so later changes to that array show through
   * getBackgroundFieldSelection.
   */
  public void setBackgroundFieldSelection(int[] backgroundFieldSelection)
  {
    this.m_backgroundFieldSelection = backgroundFieldSelection;
  }

  public int[] getBackgroundFieldSelection()
  {
    return m_backgroundFieldSelection;
  }

  public void setEditMode(int editMode)
  {
    this.m_editMode = editMode;
  }

  public int getEditMode()
  {
    return m_editMode;
  }
  
  
}
