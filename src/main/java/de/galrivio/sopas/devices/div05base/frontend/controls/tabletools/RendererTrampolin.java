package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * <DT><B>Description:</B><DD>A simple trampolin based TableCellRenderer. Use
 *                            to have one single TableCellRenderer instance
 *                            which will select and delegate the render-process
 *                            to a concrete object-type specific instance.
 *                            <BR>
 *                            The delegate registration is done via the class of
 *                            the concrete objects. <BR>
 * </DL>
 */
public class RendererTrampolin implements TableCellRenderer {

  /**
   * The Map holding the assigned renderers ( key: concrete objects class, Value:
   * its renderer instance.
   */
  private Map classToRendererInstance_ = new HashMap();


  /**
   * Associate a special renderer with objects of this class
   *
   @param  r the renderer for the simple class
   @param  clazz the class to associate
   */
  public void setRendererForValueClass(TableCellRenderer r, Class clazz) {
    // Each class holds one renderer, and registering the same class again replaces the earlier
    // one.
    classToRendererInstance_.put(clazz, r);
  }


  /**
   * Delegates rendering to the renderer registered for the value's class.
   *
   @param  table the table being rendered
   @param  value the value to render
   @param  isSelected isSelected argument from TableCellRenderer
   @param  hasFocus hasFocus argument from TableCellRenderer
   @param  row the row of the cell
   @param  column the column of the cell
   @return The tableCellRendererComponent value
   */
  public Component getTableCellRendererComponent(JTable table, Object value, 
      boolean isSelected, boolean hasFocus, int row, int column) {
    //select renderer by type
    TableCellRenderer render = value == null ? null
        : (TableCellRenderer)classToRendererInstance_.get(value.getClass());
    // The lookup is by exact runtime class, so a subclass of a registered class ends up here. A
    // null value also ends up here. A new default renderer is created on each such call.
    if (render == null) {
      //no suitable renderer found- use default renderer by Swing
      render = new DefaultTableCellRenderer();
    }
    return render.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }


  /**
   * Tells whether a renderer is registered for the given class.
   *
   @param  clazz the class to look up
   @return true if a renderer is registered
   */
  public boolean hasRendererFor(Class clazz) {
    // This checks the exact class only, the same way rendering looks it up.
    return classToRendererInstance_.containsKey(clazz);
  }
}
