/*
 * Callback by which a table reports entering or leaving cell edit mode, together with the editor
 * involved.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import javax.swing.table.TableCellEditor;

public interface IFieldSegNumericEditModeChangedListener
{

  public void editModeChanged(boolean editMode, TableCellEditor editor);

}
