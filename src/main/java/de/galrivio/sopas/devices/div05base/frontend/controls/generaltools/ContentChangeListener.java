package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

/**
 * Interface, via which the GUI will be informed about tables that had changed their content - mostly - for visual reasons.
 *
 */
public interface ContentChangeListener
{
  /**
   * Content has changed - update GUI.
   */
  public void contentChanged();
}
