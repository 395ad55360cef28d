/*
 * Exposes one flag telling whether teach-in is enabled.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor;

public interface IFieldEditorProperties {

	public boolean isTeachInEnabled();
}
