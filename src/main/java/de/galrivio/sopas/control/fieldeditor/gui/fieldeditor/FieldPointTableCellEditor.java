package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.AngleTextField;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.DistanceTextField;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor used for the distance and angle columns in the field point table.
 */
public class FieldPointTableCellEditor
    extends AbstractCellEditor
    implements TableCellEditor, ICellEditorPosition
{
  /** Flag used to toggle the class type */
  public static final int     TYPE_DISTANCE = 0x00;
  /** Flag used to toggle the class type */
  public static final int     TYPE_ANGLE    = 0x01;

  /** Default type of editor to use */
  private int                 m_type        = TYPE_DISTANCE;

  /** Current row */
  private int                 m_row;
  
  /** Current column */
  private int                 m_column;

  /** Generated serial UID. */
  private static final long   serialVersionUID = -7202245308513585682L;

  /** Used to allow the input of distance values */
  private DistanceTextField   m_distanceCellEditor;

  /** Used to allow the input of angle values  */
  private    AngleTextField   m_angleCellEditor;

  /**
   * Create a new cell editor.
   * @param  type           Set the class type of the cell editor. Valid values are TYPE_DISTANCE and TYPE_ANGLE
   * @param  controller     Controller
   * @param  model          Model
   * @throws IllegalArgumentException  thrown if invalid type has been passed
   */
  public FieldPointTableCellEditor(int type, FieldEditorController controller, FieldSegTableModel model)
  {
    super();

    // Only distance and angle editors are supported; any other type fails here, before any field
    // is created.
    if((type != TYPE_DISTANCE) && (type != TYPE_ANGLE))
    {
      throw new IllegalArgumentException("Unknown type of editor.");
    }
    m_type = type;

    init();
  }

  /**
   * Init EventListeners
   */
  private void init()
  {
    addCellEditorListener(createCellEditorListener());

    switch (m_type)
    {
      case TYPE_DISTANCE:
        // Only the text field for m_type is created and the other stays null. Every method
        // therefore branches on m_type.
        m_distanceCellEditor = new DistanceTextField();
        m_distanceCellEditor.addFocusListener(createFocusListener());
        m_distanceCellEditor.addKeyListener(createKeyListener());
        break;
      case TYPE_ANGLE:
        m_angleCellEditor = new AngleTextField();
        m_angleCellEditor.addFocusListener(createFocusListener());
        m_angleCellEditor.addKeyListener(createKeyListener());
        break;
      default:
        throw new IllegalArgumentException("Unknown type of editor.");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
   */
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // The position is recorded before the editor component is handed to the table, so getRow and
    // getColumn refer to the cell being edited.
    setPosition(column, row);
    switch (m_type)
    {
      case TYPE_DISTANCE:
        m_distanceCellEditor.setValue(value);
        if(isSelected)
          m_distanceCellEditor.selectAll();
        return m_distanceCellEditor;
      case TYPE_ANGLE:
        m_angleCellEditor.setValue(value);
        if(isSelected)
          m_angleCellEditor.selectAll();
        return m_angleCellEditor;
      default:
        throw new IllegalArgumentException("Unknown type of editor.");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.CellEditor#getCellEditorValue()
   */
  public Object getCellEditorValue()
  {
    switch (m_type)
    {
    case TYPE_DISTANCE:
      try
      {
        // A parse failure is ignored. getValue then returns the value the field last held, so
        // invalid text does not reach the table.
        m_distanceCellEditor.commitEdit();
      }
      catch (ParseException e1)
      {
        // we do not care here
      }
      return m_distanceCellEditor.getValue();
    case TYPE_ANGLE:
      try
      {
        m_angleCellEditor.commitEdit();
      }
      catch (ParseException e1)
      {
        // we do not care here
      }
      return m_angleCellEditor.getValue();
    default:
      throw new IllegalArgumentException("Unknown type of editor.");
    }
    
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.CellEditor#stopCellEditing()
   */
  public boolean stopCellEditing()
  {
    return super.stopCellEditing();
  }
  
  /**
   * @return FocusListener for the text fields; it does nothing.
   */
  private FocusListener createFocusListener()
  {
    return new FocusListener() {

      public void focusGained(FocusEvent e)
      {

      }

      public void focusLost(FocusEvent e)
      {

      }
    };
  }
  
  /**
   * @return CellEditorListener called when the editing is stopped or canceled; it does nothing.
   */
  private CellEditorListener createCellEditorListener()
  {
    return new CellEditorListener() {

      public void editingCanceled(ChangeEvent e)
      {
        // Nothing to do
      }

      public void editingStopped(ChangeEvent e)
      {
        // Nothing to do.
      }

    };
  }

  /**
   * @return KeyListener for the text fields; it does nothing.
   */
  private KeyListener createKeyListener()
  {
    return new KeyListener() {

      public void keyPressed(KeyEvent e)
      {

      }

      public void keyReleased(KeyEvent e)
      {

      }

      public void keyTyped(KeyEvent e)
      {

      }
    };
  }

  //
  // Interface ICellEditorPosition
  //
  /**
   * @return the current column
   */
  public int getColumn()
  {
    return m_column;
  }

  public int getRow()
  {
    return m_row;
  }

  /**
   * Column comes first, then row; the parameter order differs from getTableCellEditorComponent.
   */
  public void setPosition(int column, int row)
  {
    m_column = column;
    m_row = row;
  }
}
