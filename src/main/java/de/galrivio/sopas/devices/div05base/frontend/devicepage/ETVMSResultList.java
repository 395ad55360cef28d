/*
 * Shows the latest values of one configured device variable as a Swing table, newest first, and
 * writes the same history as an XSL-FO table for printing. initializeVariables reads the
 * configuration, looks up the variable, attaches a listener and asks for event-driven refresh,
 * while initializeControl builds the table, its six column headings and a clear button. Each
 * change notification puts the node at the front of m_list and inserts a formatted row at the top
 * of the table model, and both are trimmed to the configured line count. Each of the six cells is
 * read from a child of the node named by a configured key, and terminateVariables undoes the
 * listener and refresh registration.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Result list showing the latest values received for a device variable.
 */
public class ETVMSResultList extends DAControl {

  private JTable statusTable;
  private JScrollPane scrollPane;
  /**
   * Holds the rows shown by statusTable; its data vector is the same Vector kept in the table
   * field.
   */
  private DefaultTableModel defTableModel;

  private JPanel m_panel;

  private String m_variableName;
  private IDAVariable m_variable;
  private DAVariableListener m_varListener;

  /**
   * Passed to setDataVector in initializeControl, so clearing this Vector empties the model's rows
   * directly.
   */
  private Vector table;
  /**
   * Keeps the received nodes themselves, newest first, so buildPrintOutput can rebuild the rows;
   * it is capped at m_iNumLines like the table.
   */
  private LinkedList m_list;

  /**
   * Upper bound on rows in both the table and m_list; 10 unless the KEY_NUMBER_LINES entry sets
   * another value.
   */
  private int m_iNumLines;
  /**
   * Preferred viewport height in pixels; 380 unless the KEY_TABLE_HEIGHT entry sets another value.
   */
  private int m_iTableHeight;


    /**
     * Child names inside a received node, one per column, passed to getChild when a row is built
     * or printed; each comes from a KEY_LOCATION_* configuration entry and is null when that entry
     * is absent.
     */
    private String m_strLocationIndex = null;
    private String m_strLocationLength = null;
    private String m_strLocationWidth = null;
    private String m_strLocationHeight = null;
    private String m_strLocationAngle = null;
    private String m_strLocationStatus1 = null;



  // Configuration keys
  private static final String KEY_VARIABLE_REF = "KEY_VARIABLE_REF";
  private static final String KEY_NUMBER_LINES = "KEY_NUMBER_LINES";
  private static final String KEY_TABLE_HEIGHT = "KEY_TABLE_HEIGHT";
  private static final String KEY_LOCATION_INDEX = "KEY_LOCATION_INDEX";
  private static final String KEY_LOCATION_LENGTH = "KEY_LOCATION_LENGTH";
  private static final String KEY_LOCATION_WIDTH = "KEY_LOCATION_WIDTH";
  private static final String KEY_LOCATION_HEIGHT = "KEY_LOCATION_HEIGHT";
  private static final String KEY_LOCATION_ANGLE = "KEY_LOCATION_ANGLE";
  private static final String KEY_LOCATION_STATUS1 = "KEY_LOCATION_STATUS1";


  /**
   * Angle cells are shown with exactly two decimals through this format, e.g. 7.5 becomes "7.50"
   * and 3.14159 becomes "3.14".
   */
  protected NumberFormat theNumberFormatAngle;


  /**
   * Returned unchanged by getGridSize, so the control asks for a 1 by 1 grid cell.
   */
  private final Dimension gridSize = new Dimension(1, 1);

  @Override
  public JComponent getComponent() {
    return m_panel;
  }

  @Override
  public void buildPrintOutput(StringBuffer theOutputBuffer, List<Image> theImageList) {
    // The superclass output is written first and the result table is appended after it.
    super.buildPrintOutput(theOutputBuffer, theImageList);

    // Five columns at 16 percent and a sixth at 4 percent give six columns over 84 percent of the
    // width, one per heading cell below.
    int columnCount = 5;

    theOutputBuffer.append("<fo:table table-layout=\"fixed\" width=\"100%\">");

    for (int i = 0; i < columnCount; i++) {
      theOutputBuffer.append("<fo:table-column column-width=\"");
      theOutputBuffer.append(16);
      theOutputBuffer.append("%\" />");
    }

    theOutputBuffer.append("<fo:table-column column-width=\"");
    theOutputBuffer.append(4);
    theOutputBuffer.append("%\" />");


    theOutputBuffer.append("<fo:table-body>");

    // The heading row uses the same resource texts as the on-screen column heads.
    theOutputBuffer.append("<fo:table-row>");
    theOutputBuffer.append("<fo:table-cell><fo:block>");
    theOutputBuffer.append(getContext().getResources().getText("TX_VRS_INDEX"));
    theOutputBuffer.append("</fo:block></fo:table-cell>");
    theOutputBuffer.append("<fo:table-cell><fo:block>");
    theOutputBuffer.append(getContext().getResources().getText("TX_VRS_LENGTH"));
    theOutputBuffer.append("</fo:block></fo:table-cell>");
    theOutputBuffer.append("<fo:table-cell><fo:block>");
    theOutputBuffer.append(getContext().getResources().getText("TX_VRS_WIDTH"));
    theOutputBuffer.append("</fo:block></fo:table-cell>");
    theOutputBuffer.append("<fo:table-cell><fo:block>");
    theOutputBuffer.append(getContext().getResources().getText("TX_VRS_HEIGHT"));
    theOutputBuffer.append("</fo:block></fo:table-cell>");
    theOutputBuffer.append("<fo:table-cell><fo:block>");
    theOutputBuffer.append(getContext().getResources().getText("TX_VRS_ANGLE"));
    theOutputBuffer.append("</fo:block></fo:table-cell>");
    theOutputBuffer.append("<fo:table-cell><fo:block>");
    theOutputBuffer.append(getContext().getResources().getText("TX_VRS_STATUS1"));
    theOutputBuffer.append("</fo:block></fo:table-cell>");
    theOutputBuffer.append("</fo:table-row>");


    // m_list is ordered newest first, so the printed rows follow the same order as the on-screen
    // table.
    if (m_list.size()>0){
      ListIterator i = m_list.listIterator(0);
      while (i.hasNext()){
        IDANode value = (IDANode)i.next();
        printMsgData(value, theOutputBuffer);
      }
    }

    theOutputBuffer.append("</fo:table-body>");
    theOutputBuffer.append("</fo:table>");

  }

  /**
   * Must run before any value arrives: it creates m_list, reads the configuration so
   * m_variableName is set before getVariable, registers the listener, and requests EVENT refresh
   * so changes are pushed to valueChanged; a DAInvalidTypeException from that request is only
   * printed and the listener stays attached.
   */
  protected void initializeVariables() {
    super.initializeVariables();

    m_list = new LinkedList();



    extractValuesFromArguments();
    m_varListener = new VarListener();
    m_variable = getContext().getDevice().getVariable(m_variableName);
    m_variable.addVariableListener(m_varListener);
    try {
      m_variable.addRefreshInstruction(DARefreshInstruction.EVENT);
    } catch (DAInvalidTypeException e) {
      e.printStackTrace();
    }
  }

  protected void initializeControl() {
    super.initializeControl();

    // Create panel for this control
    m_panel = new JPanel();

    // Replaces whatever list existed before with an empty one, so any nodes collected earlier are
    // no longer printed.
    m_list = new LinkedList();

    theNumberFormatAngle = new DecimalFormat("0.00");

    // Table for the result values
    statusTable = new JTable();
    defTableModel = new DefaultTableModel();
    scrollPane = new JScrollPane(statusTable);
    // The height comes from m_iTableHeight, which extractValuesFromArguments sets, so the
    // configured value only takes effect if that ran earlier.
    statusTable.setPreferredScrollableViewportSize(new Dimension(600, m_iTableHeight));
    statusTable.setFont(new Font("Arial", Font.BOLD, 24));
    statusTable.setRowHeight(30);
    m_panel.setLayout(new BorderLayout());

    // The button empties both the table and the print history through ClearList.
    JButton clearBtn = new JButton(getContext().getResources().getText("TX_VRS_CLRLIST"));
    clearBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ClearList();
      }
    });

    JPanel cmdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    cmdPanel.add(clearBtn);

    m_panel.add(scrollPane, BorderLayout.CENTER);
    m_panel.add(cmdPanel, BorderLayout.SOUTH);
    Vector columnHeads = new Vector();
    columnHeads.add(getContext().getResources().getText("TX_VRS_INDEX"));
    columnHeads.add(getContext().getResources().getText("TX_VRS_LENGTH"));
    columnHeads.add(getContext().getResources().getText("TX_VRS_WIDTH"));
    columnHeads.add(getContext().getResources().getText("TX_VRS_HEIGHT"));
    columnHeads.add(getContext().getResources().getText("TX_VRS_ANGLE"));
    columnHeads.add(getContext().getResources().getText("TX_VRS_STATUS1"));

    table = new Vector();

    // The six heads fix the column count; every row added later is padded or cut to six cells by
    // the model.
    defTableModel.setDataVector(table, columnHeads);
    statusTable.setModel(defTableModel);
    // Disabling the table prevents editing and selection, so it only displays values.
    statusTable.setEnabled(false);
    Object label = null;
    // One shared renderer right-aligns every column, which lines up the numeric values.
    DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
    cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);

    // Six matches the number of heads in columnHeads; a different count would make getColumn fail
    // or leave columns unstyled.
    for (int i = 0; i < 6; i++) {
      statusTable.getColumnModel().getColumn(i).setPreferredWidth(100);
      statusTable.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
    }

  }

  public Collection<IDAVariable> getRelatedVariables() {
    // Only delegates, so the variable watched here is not added to the related variables.
    return super.getRelatedVariables();
  }

  protected void terminateVariables() {
    try {
      // Reverses the registration done in initializeVariables: the refresh request is dropped
      // before the listener so no further events reach it.
      m_variable.removeRefreshInstruction(DARefreshInstruction.EVENT);
    } catch (DAInvalidTypeException e) {
      e.printStackTrace();
    }
    m_variable.removeVariableListener(m_varListener);
    super.terminateVariables();
  }

  public void ClearList() {
    // Clearing the backing Vector and the node list resets the screen and the print history
    // together.
    table.clear();
    m_list.clear();
    // A null node inserts an empty row, so after clearing the table shows one blank line and the
    // model fires an insert event that refreshes the view.
    loadData(null);
  }

  /**********************************************************************************************************************
   * Local helpers
   * --------------------------------------------------------------------------------------------------------------------
   */



  public void extractValuesFromArguments() {
    // All settings are read as strings from the control's configuration properties; a missing key
    // yields null.
    Map<?, ?> properties = getContext().getConfiguration().getProperties();

    m_variableName = (String) properties.get(KEY_VARIABLE_REF);

// Argumente
      m_strLocationIndex = (String) properties.get(KEY_LOCATION_INDEX);
      m_strLocationLength = (String) properties.get(KEY_LOCATION_LENGTH);
      m_strLocationWidth = (String) properties.get(KEY_LOCATION_WIDTH);
      m_strLocationHeight = (String) properties.get(KEY_LOCATION_HEIGHT);
      m_strLocationAngle = (String) properties.get(KEY_LOCATION_ANGLE);
      m_strLocationStatus1 = (String) properties.get(KEY_LOCATION_STATUS1);


    String strNumberLines = (String) properties.get(KEY_NUMBER_LINES);
    // A non-numeric value makes parseInt throw NumberFormatException, which is not caught here.
    if (strNumberLines != null) {
      m_iNumLines = Integer.parseInt(strNumberLines, 10);
    } else {
      m_iNumLines = 10;
    }

    String strTableHeight = (String) properties.get(KEY_TABLE_HEIGHT);
    if (strTableHeight != null) {
      m_iTableHeight = Integer.parseInt(strTableHeight, 10);
    } else {
      m_iTableHeight = 380;
    }
  }

  public Dimension getGridSize() {
    return gridSize;
  }

  /**
   * ----------------------------------------------------------------------------------------------------------------------
   * Variable Handling Methods
   */

  private void loadData(IDANode aNode) {
    // Rows are always added to the model's own data vector, which is the table field.
    Vector statusData = table;
    loadMsgData(aNode, statusData);

  }

  private void loadMsgData(IDANode msgNode, Vector dataVector) {

    Object dispObj = null;

    IDANode node = null;

    // With a null node this row stays empty and is shown as blank cells once the model pads it to
    // six columns.
    Vector aRow = new Vector();

    if (msgNode != null) {
      try {
        // Index and status are printed with String.valueOf on the Number, so their form follows
        // the number type the device returns.
        aRow.add(String.valueOf(msgNode.getChild(m_strLocationIndex).getNumber()));

        // Length, width and height are cut to int, so a value of 12.9 is shown as 12.
        int length = msgNode.getChild(m_strLocationLength).getNumber().intValue();
        aRow.add(String.valueOf(length));
        int width = msgNode.getChild(m_strLocationWidth).getNumber().intValue();
        aRow.add(String.valueOf(width));
        int height = msgNode.getChild(m_strLocationHeight).getNumber().intValue();
        aRow.add(String.valueOf(height));
        node = msgNode.getChild(m_strLocationAngle);
        // If a getChild call throws DAException, the cells read so far are kept and the remaining
        // ones are filled with null by the model.
        aRow.add(theNumberFormatAngle.format(node.getNumber().floatValue()));
        aRow.add(String.valueOf(msgNode.getChild(m_strLocationStatus1).getNumber()));

      } catch (DAException e) {
        e.printStackTrace();
      }
    }

    // New rows go in at index 0, so the newest value is always the top line.
    defTableModel.insertRow(0, aRow);
    try {
      // Extra rows are removed from the bottom; with 10 lines, the 11th insert drops the row at
      // index 10, the oldest one.
      while (defTableModel.getRowCount() > m_iNumLines) {
        defTableModel.removeRow(defTableModel.getRowCount() - 1);
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      System.out.println(ex.toString());
    }
  }


  private void printMsgData(IDANode msgNode, StringBuffer theOutputBuffer) {
    IDANode node = null;

    try {
      theOutputBuffer.append("<fo:table-row>");

      theOutputBuffer.append("<fo:table-cell><fo:block>");
      // Every cell here, not only the first, is written only when the index key is configured;
      // without it the row has six empty cells.
      if (null != m_strLocationIndex) {
        theOutputBuffer.append(String.valueOf(msgNode.getChild(m_strLocationIndex).getNumber()));
      } else {
        theOutputBuffer.append("");
      }
      theOutputBuffer.append("</fo:block></fo:table-cell>");

      theOutputBuffer.append("<fo:table-cell><fo:block>");
      if (null != m_strLocationIndex) {
        int length = msgNode.getChild(m_strLocationLength).getNumber().intValue();
        theOutputBuffer.append(String.valueOf(length));
      } else {
        theOutputBuffer.append("");
      }
      theOutputBuffer.append("</fo:block></fo:table-cell>");

      theOutputBuffer.append("<fo:table-cell><fo:block>");
      if (null != m_strLocationIndex) {
        int width = msgNode.getChild(m_strLocationWidth).getNumber().intValue();
        theOutputBuffer.append(String.valueOf(width));
      } else {
        theOutputBuffer.append("");
      }
      theOutputBuffer.append("</fo:block></fo:table-cell>");

      theOutputBuffer.append("<fo:table-cell><fo:block>");
      if (null != m_strLocationIndex) {
        int height = msgNode.getChild(m_strLocationHeight).getNumber().intValue();
        theOutputBuffer.append(String.valueOf(height));
      } else {
        theOutputBuffer.append("");
      }
      theOutputBuffer.append("</fo:block></fo:table-cell>");

      theOutputBuffer.append("<fo:table-cell><fo:block>");
      if (null != m_strLocationIndex) {
        node = msgNode.getChild(m_strLocationAngle);
        theOutputBuffer.append(theNumberFormatAngle.format(node.getNumber().floatValue()));
      } else {
        theOutputBuffer.append("");
      }
      theOutputBuffer.append("</fo:block></fo:table-cell>");

      theOutputBuffer.append("<fo:table-cell><fo:block>");
      if (null != m_strLocationIndex) {
        theOutputBuffer.append(String.valueOf(msgNode.getChild(m_strLocationStatus1).getNumber()));
      } else {
        theOutputBuffer.append("");
      }
      theOutputBuffer.append("</fo:block></fo:table-cell>");

      theOutputBuffer.append("</fo:table-row>");

    } catch (DAException e) {
      e.printStackTrace();
    }

  }






  /**
   * Receives change notifications for the watched variable after initializeVariables registered
   * it, and keeps the print list and the table in step.
   */
  private class VarListener extends DAVariableListener {

    public void valueChanged(IDAVariable var, IDANode node) {
      // The node is stored as received and read again later by printMsgData when the page is
      // printed.
      m_list.addFirst(node);
      // Trims the print list to the same limit used for the table rows, dropping the oldest node
      // first.
      while (m_list.size() > m_iNumLines) {
        m_list.removeLast();
      }
      // Adds the matching formatted row to the table after the list has been updated.
      loadData(node);
    }

  }
}
