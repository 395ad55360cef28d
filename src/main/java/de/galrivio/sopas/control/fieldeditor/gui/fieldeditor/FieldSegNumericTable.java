package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table of field segment points with two columns. Column 0 always uses the distance renderer;
 * column 1 depends on the scan view's current coordinate system design.
 */
public class FieldSegNumericTable extends JTable
{

  private static final long                              serialVersionUID              = -2870225002451764733L;

  private static final TableCellRenderer                 ANGLE_RENDERER                =
                                                                                           new FieldPointTableAngleCellRenderer();
  private static final TableCellRenderer                 DISTANCE_RENDERER             =
                                                                                           new FieldPointTableDistanceCellRenderer();

  private final FieldSegNumericTableDistanceCellEditor   m_distanceCellEditor          =
                                                                                           new FieldSegNumericTableDistanceCellEditor();
  private final FieldSegNumericTableAngleCellEditor      m_angleCellEditor             =
                                                                                           new FieldSegNumericTableAngleCellEditor();

  /**
   * Notified on every setCellEditor call, in the order the listeners were added.
   */
  private List<IFieldSegNumericEditModeChangedListener>  m_editModeChangeListener      =
                                                                                           new ArrayList<IFieldSegNumericEditModeChangedListener>();

  private FieldEditorController                           m_controller;
  private FieldSegTableModel m_model;

  public FieldSegNumericTable(FieldSegTableModel model,
      FieldEditorController controller, ListSelectionListener listSelectionListener)
  {
    // super(model) builds the column model from the model, so columns 0 and 1 exist before init
    // assigns editors to them.
    super(model);

    // init runs before m_controller and m_model are assigned, so it must use its parameters, not
    // the fields.
    init(controller, model, listSelectionListener);

    m_controller = controller;
    m_model = model;

  }

  /**
   * Any column other than 0 or 1, or a design other than 0 or 1 for column 1, throws
   * IllegalArgumentException.
   */
  @Override
  public TableCellRenderer getCellRenderer(int row, int column)
  {
    int coordinateSystemDesign = m_controller.getScanViewController().getCoordinateSystemDesign();
    if (column == 0)
    {
      return DISTANCE_RENDERER;
    }
    else if (column == 1 && coordinateSystemDesign == 1)
    {
      return ANGLE_RENDERER;
    }
    else if (column == 1 && coordinateSystemDesign == 0)
    {
      return DISTANCE_RENDERER;
    }
    throw new IllegalArgumentException();
  }

  private void init(FieldEditorController controller, FieldSegTableModel model,
      ListSelectionListener listSelectionListener)
  {
    // the value changes in FieldPointTable causes a programatically call of
    // setValueAt(), but this changes have no effect. The initialisation of
    // the table causes a selection change in the table. Therefore
    // setValueAt()
    // will be called. Because of this, we have to disable the listener
    // manually
    this.getSelectionModel().removeListSelectionListener(listSelectionListener);

    // cell editors
    this.getColumnModel().getColumn(0).setCellEditor(m_distanceCellEditor);
    // The editor is chosen from the scan view controller's design at construction time,
    // independently of the renderer choice in getCellRenderer.
    if (controller.getScanViewController().getCoordinateSystemDesign() == 0)
    {
      this.getColumnModel().getColumn(1).setCellEditor(m_distanceCellEditor);
    }
    else
    {
      this.getColumnModel().getColumn(1).setCellEditor(m_angleCellEditor);

    }

    // reenable the listSelectionListener
    this.getSelectionModel().addListSelectionListener(listSelectionListener);
  }

  /**
   * add a field point selection change listener. {@code true} is sent if
   * edit mode is activated. After changing to selection mode again {@code false}
   * is sent.
   * 
   * @param listener
   */
  public void addFieldSegNumericEditModeListener(IFieldSegNumericEditModeChangedListener listener)
  {
    m_editModeChangeListener.add(listener);
  }

  /**
   * Remove a field point selection change listener.
   * 
   * @param listener
   */
  public void removeFieldSegNumericEditModeListener(IFieldSegNumericEditModeChangedListener listener)
  {
    m_editModeChangeListener.remove(listener);
  }

  /**
   * JTable passes the editor when editing starts and null when editing stops, so listeners see
   * both transitions.
   */
  @Override
  public void setCellEditor(TableCellEditor anEditor)
  {
    super.setCellEditor(anEditor);

    editModeChanged(anEditor);
  }

  private void editModeChanged(TableCellEditor anEditor)
  {
    // The field initialiser runs only after the JTable constructor returns, so a call reaching
    // here during super(model) finds the list still null.
    if (m_editModeChangeListener != null)
    {
      for (IFieldSegNumericEditModeChangedListener l : m_editModeChangeListener)
      {
        // isEditing() is read after super.setCellEditor, so it reports true together with the new
        // editor and false together with null.
        l.editModeChanged(this.isEditing(), anEditor);
      }
    }

  }
}
