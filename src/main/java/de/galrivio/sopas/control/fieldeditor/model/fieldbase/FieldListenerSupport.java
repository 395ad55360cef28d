package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.utils.ListenerSupport;

/**
 * Listener support for field data listeners.
 */
public class FieldListenerSupport extends ListenerSupport {
  /**
   * Notifies all registered listeners that the data has changed.
   */
  public void dataChanged(Object object) {
    // Every registered listener must be an IFieldDataListener; any other type makes the cast throw
    // ClassCastException.
    for (int i = 0; i < getListenerArray().length; i++) {
      ((IFieldDataListener) getListenerArray()[i]).dataChanged(object);
    }
  }
}
