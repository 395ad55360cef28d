package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

/**
 * Definiert Methoden um den aktuellen Status (Position) eines CellEditors
 * auszulesen.
 *
 */
public interface ICellEditorPosition
{

  public int getColumn();

  public int getRow();

  /**
   * Stores the position that getRow and getColumn then report.
   */
  public void setPosition(int row, int column);

}
