/*
 * Declares an empty class with no fields or methods.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

public class ControllerSimulation {
}
