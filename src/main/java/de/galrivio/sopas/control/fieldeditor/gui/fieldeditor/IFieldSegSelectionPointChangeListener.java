package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

/**
 * Listener for notifying objects when the selected field points have been
 * changed.
 */
public interface IFieldSegSelectionPointChangeListener
{

  /**
   * Is called when the selected field points have been changed.
   */
  public void selectionPointsChanged();
}
