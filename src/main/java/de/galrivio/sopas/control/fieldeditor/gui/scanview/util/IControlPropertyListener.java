/*
 * Callback that receives a property key together with its new value as a string.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

public interface IControlPropertyListener {
    void propertyChanged(String key, String newValue);
}
