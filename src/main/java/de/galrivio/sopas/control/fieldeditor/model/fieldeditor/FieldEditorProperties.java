package de.galrivio.sopas.control.fieldeditor.model.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldEditorProperties;

/**
 * Holds one setting, whether teach in is offered, which is fixed at construction and never changes
 * afterwards.
 */
public class FieldEditorProperties implements IFieldEditorProperties
{
  /**
   * Variable is used to hide the teach in functionality.
   */
  private final boolean m_teachInEnabled;

  /**
   * Default constructor, which enabled teach in functionality.
   *
   */
  public FieldEditorProperties()
  {
    // Teach in is on unless the caller asks otherwise.
    m_teachInEnabled = true;
  }

  /**
   * Constructor is used to en- and disable teach in functionality.
   *
   * @param teachInEnabled TRUE if teach in is enabled, FALSE if teach in is disabled.
   */
  public FieldEditorProperties(boolean teachInEnabled)
  {
    m_teachInEnabled = teachInEnabled;
  }

  @Override
  public boolean isTeachInEnabled()
  {
    return m_teachInEnabled;
  }
}
