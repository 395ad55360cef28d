/*
 * Shows recent values of one device variable as a table of readings, newest first, and prints the
 * same rows as an XSL-FO table. Configuration properties name the variable, the child paths of
 * each reading that become columns, the row limit, and the table size and font;
 * extractValuesFromArguments reads them before the variable is looked up. A listener on the
 * variable pushes each new node to the front of m_list and, through loadData and loadMsgData,
 * inserts a matching row at the top of the table model, trimming both to m_iNumLines. The cell
 * renderer reads m_list to grey out readings whose validity child is zero or less, and
 * buildPrintOutput walks m_list to emit rows. Columns always appear in one fixed order, which
 * initializeControl, loadMsgData, buildPrintOutput and printMsgData each repeat separately.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/*************************************************************************************
 Class handles different list views
 *************************************************************************************/
public class ETBarcodeList  extends DAControl {
   private static final long serialVersionUID = 1L;
   /**
    * Model column index of the filter column, set by loadMsgData as it builds a row and read by
    * the renderer to shrink that column's font.
    */
   private int m_iLocationFilter;
   /**
    * Class of each table column, built in initializeControl in the same order as the column names
    * and returned by MyTableModel.getColumnClass.
    */
   private Vector m_ClassTypes;

   private JTable m_statusTable;
   private JScrollPane m_scrollPane;
   /**
    * Holds the rows shown in m_statusTable; the row sorter is attached to this same model.
    */
   private MyTableModel m_defTableModel;

   //Panel containing the list control
   private JPanel m_panel;

   //Variable name
   private String m_variableName;

   //The variable
   private IDAVariable m_variable;

   /**
    * Kept so terminateVariables can remove the same listener instance it added.
    */
   private DAVariableListener m_varListener;
   @SuppressWarnings("unchecked")
   private Vector m_table;
   /**
    * Received nodes, newest at index 0 and capped at m_iNumLines, so index i lines up with model
    * row i; used for validity colouring and for printing.
    */
   private LinkedList m_list;
   /**
    * Maximum number of readings kept in both m_list and the table; 10 unless KEY_NUMBER_LINES is
    * set.
    */
   private int m_iNumLines;
   /**
    * Defaults that stay in force when the matching configuration key is missing.
    */
   private int m_iTableHeight = 380;
   private int m_iTableWidth = 720;
   private int m_iFontSize = 24;

   /**
    * Child paths into each received node, one per column; a null path means that column is left
    * out everywhere. The validity path is never shown as a column and only drives colouring.
    */
   private String m_strLocationIndex = null;
   private String m_strLocationXPos = null;
   private String m_strLocationYPos = null;
   private String m_strLocationZPos = null;
   private String m_strLocationCS = null;
   private String m_strLocationCodeID = null;
   private String m_strLocationDevID = null;
   private String m_strLocationContent = null;
   private String m_strLocationValidity = null;
   private String m_strLocationFilter = null;
   private String m_strLocationRSSI = null;
   private String m_strLocationQuality = null;
   /**
    * Whether a clear button is placed under the table; true unless configuration says otherwise.
    */
   private boolean m_showClearButton = true;

   /**
    * Keys looked up in the control's configuration properties by extractValuesFromArguments.
    */
   private static final String KEY_VARIABLE_REF = "KEY_VARIABLE_REF";
   private static final String KEY_NUMBER_LINES = "KEY_NUMBER_LINES";
   private static final String KEY_TABLE_HEIGHT = "KEY_TABLE_HEIGHT";
   private static final String KEY_TABLE_WIDTH  = "KEY_TABLE_WIDTH";
   private static final String KEY_FONT_SIZE  = "KEY_FONT_SIZE";

   private static final String KEY_LOCATION_INDEX  = "KEY_LOCATION_INDEX";
   private static final String KEY_LOCATION_XPOS  = "KEY_LOCATION_XPOS";
   private static final String KEY_LOCATION_YPOS  = "KEY_LOCATION_YPOS";
   private static final String KEY_LOCATION_ZPOS  = "KEY_LOCATION_ZPOS";
   private static final String KEY_LOCATION_CS  = "KEY_LOCATION_CS";
   private static final String KEY_LOCATION_CODEID  = "KEY_LOCATION_CODEID";
   private static final String KEY_LOCATION_DEVID  = "KEY_LOCATION_DEVID";
   private static final String KEY_LOCATION_CONTENT  = "KEY_LOCATION_CONTENT";
   private static final String KEY_LOCATION_VALIDITY = "KEY_LOCATION_VALIDITY";
   private static final String KEY_LOCATION_FILTER = "KEY_LOCATION_FILTER";
   private static final String KEY_LOCATION_RSSI  = "KEY_LOCATION_RSSI";
   private static final String KEY_LOCATION_QUALITY  = "KEY_LOCATION_QUALITY";
   private static final String KEY_SHOW_CLEAR_BUTTON = "KEY_SHOW_CLEAR_BUTTON";

   /**
    * One cell in each direction; returned unchanged by getGridSize.
    */
   private final Dimension gridSize = new Dimension(1,1);

   /**
    * default constructor
    */
   public ETBarcodeList(){}

   /*********************************************************************************
    Returns the panel containing the list control.

    @return JPanel containing the list control
    *********************************************************************************/
   @Override
   public JComponent getComponent()
   {
      return m_panel;
   }

   /*********************************************************************************
    Creates a FO buffer of this list control to print

    @param strBuffer StringBuffer to change
    @param cl        print component list
    *********************************************************************************/
   @Override
   public void buildPrintOutput(StringBuffer strBuffer, java.util.List<Image> cl)
   {
      // Base output is appended first, so the table follows whatever the parent writes.
      super.buildPrintOutput(strBuffer, cl);
      // Counts the configured columns other than content; content gets its own fixed 40 percent
      // column below.
      int iColCount = 0;

      if (null != m_strLocationIndex) iColCount++;
      if (null != m_strLocationCodeID) iColCount++;
      if (null != m_strLocationXPos) iColCount++;
      if (null != m_strLocationYPos) iColCount++;
      if (null != m_strLocationZPos) iColCount++;
      if (null != m_strLocationCS) iColCount++;
      if (null != m_strLocationDevID) iColCount++;
      if (null != m_strLocationFilter) iColCount++;
      if (null != m_strLocationRSSI) iColCount++;
      if (null != m_strLocationQuality) iColCount++;

      // 40 percent is reserved for the first column and the remaining 60 is shared by the counted
      // columns.
      int iResidual = 100 - 40;
      // Integer division drops the remainder, e.g. 7 columns give 60 / 7 = 8 percent each.
      int iColWidth = (iColCount > 0) ? iResidual / iColCount : 0;

      strBuffer.append("<fo:table table-layout=\"fixed\" width=\"100%\">");
      strBuffer.append("<fo:table-column column-width=\"40%\" />");
      // Declares iColCount - 1 equal columns; the last one gets whatever is left so the widths add
      // up to 100. With 7 columns: six at 8 percent, then 60 - 8 * 6 = 12.
      for (int i = 0; i < iColCount - 1; i++)
      {
         strBuffer.append("<fo:table-column column-width=\"");
         strBuffer.append(iColWidth);
         strBuffer.append("%\" />");
      }
      strBuffer.append("<fo:table-column column-width=\"");
      // When no counted column is configured, iColWidth is 0 and this yields 60, so the table is
      // declared with a 40 and a 60 percent column.
      strBuffer.append(iResidual-iColWidth*(iColCount-1));
      strBuffer.append("%\" />");


      strBuffer.append("<fo:table-body>");

      //  print headers
      strBuffer.append("<fo:table-row>");

      // Header cells follow the same column order as the screen table, with content first so it
      // falls in the 40 percent column.
      if (null != m_strLocationContent)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_CONTENT"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationIndex)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_INDEX"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationCodeID)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_CODEID"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationXPos)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_XPOS"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationYPos)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_YPOS"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationZPos)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_ZPOS"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationCS)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_CS"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationRSSI)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_RSSI"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationDevID)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_DEVID"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationFilter)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_FILTER"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      if (null != m_strLocationQuality)
      {
         strBuffer.append("<fo:table-cell><fo:block>");
         strBuffer.append(getContext().getResources().getText("TX_BCS_QUALITY"));
         strBuffer.append("</fo:block></fo:table-cell>" );
      }
      strBuffer.append("</fo:table-row>");

      // Rows are printed from m_list, newest first, regardless of any sorting applied on screen.
      if (m_list.size() > 0)
      {
         ListIterator li = m_list.listIterator(0);
         while (li.hasNext())
         {
            // Each element is an IDANode that VarListener stored.
            printMsgData((IDANode)li.next(), strBuffer);
         }
      }

      strBuffer.append("</fo:table-body>");
      strBuffer.append("</fo:table>");
   }

   /*********************************************************************************
    Initialize the variables of this list control
    *********************************************************************************/
   @SuppressWarnings("unchecked")
   @Override
   protected void initializeVariables()
   {
      super.initializeVariables();
      m_list = new LinkedList();
      // Must run before getVariable, because it is what sets m_variableName.
      extractValuesFromArguments();

      m_varListener = new VarListener();
      m_variable = this.getContext().getDevice().getVariable(m_variableName);
      // From here on each change of the variable reaches VarListener.valueChanged.
      m_variable.addVariableListener(m_varListener);

      try
      {
         // Registered with the EVENT refresh instruction; terminateVariables removes the same one.
         // A failure is only printed, and the listener stays attached.
         m_variable.addRefreshInstruction(DARefreshInstruction.EVENT);
      }
      catch (DAInvalidTypeException e)
      {
         e.printStackTrace();
      }
   }

   /*********************************************************************************
    Initialize the panel and the table showing the list
    *********************************************************************************/
   @SuppressWarnings("unchecked")
   @Override
   protected void initializeControl() {
      super.initializeControl();
      m_panel = new JPanel();
      // Starts with a fresh empty list, so colouring and printing begin from no readings.
      m_list = new LinkedList();
      m_statusTable = new JTable();
      m_defTableModel = new MyTableModel();
      m_scrollPane = new JScrollPane(m_statusTable);
      // Uses the configured size, 720 by 380 by default.
      m_statusTable.setPreferredScrollableViewportSize(new Dimension(m_iTableWidth, m_iTableHeight));

      m_statusTable.setFont(new Font("Arial" , Font.BOLD, m_iFontSize));
      // Row height is 125 percent of the font size, e.g. 24 * 125 / 100 = 30.
      m_statusTable.setRowHeight(m_iFontSize*125/100);

      // The sorter works on the model's own indexes; its comparisons use the column classes
      // MyTableModel reports, so Integer columns sort numerically.
      TableRowSorter sorter = new TableRowSorter();
      m_statusTable.setRowSorter(sorter);
      sorter.setModel(m_defTableModel);

      m_panel.setLayout(new BorderLayout());

      // Only when enabled is a left-aligned button row added at the bottom; its action empties the
      // list through ClearList.
      if (m_showClearButton)
      {
         JButton clearButton;
         clearButton = new JButton(getContext().getResources().getText("TX_BCS_CLRLIST"));

         clearButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               ClearList();
            }
         });

         JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         buttonPanel.add(clearButton);
         m_panel.add(buttonPanel, BorderLayout.SOUTH);
      }
      m_panel.add(m_scrollPane, BorderLayout.CENTER);

      // Names and classes are added in pairs, so entry i of each describes column i; this order
      // must match the order in which loadMsgData fills a row.
      Vector columnNames = new Vector();
      m_ClassTypes = new Vector();

      if (null != m_strLocationContent)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_CONTENT"));
         m_ClassTypes.add(String.class);
      }
      if (null != m_strLocationIndex)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_INDEX"));
         m_ClassTypes.add(Integer.class);
      }
      if (null != m_strLocationCodeID)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_CODEID"));
         m_ClassTypes.add(String.class);
      }
      if (null != m_strLocationXPos)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_XPOS"));
         m_ClassTypes.add(Integer.class);
      }
      if (null != m_strLocationYPos)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_YPOS"));
         m_ClassTypes.add(Integer.class);
      }
      if (null != m_strLocationZPos)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_ZPOS"));
         m_ClassTypes.add(Integer.class);
      }
      if (null != m_strLocationCS)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_CS"));
         m_ClassTypes.add(Integer.class);
      }
      if (null != m_strLocationRSSI)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_RSSI"));
         m_ClassTypes.add(Integer.class);
      }
      if (null != m_strLocationDevID)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_DEVID"));
         m_ClassTypes.add(String.class);
      }
      if (null != m_strLocationFilter)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_FILTER"));
         m_ClassTypes.add(String.class);
      }
      if (null != m_strLocationQuality)
      {
         columnNames.add(getContext().getResources().getText("TX_BCS_QUALITY"));
         m_ClassTypes.add(Integer.class);
      }

      // Empty at first; loadMsgData inserts rows into this vector through the model.
      m_table = new Vector();
      m_defTableModel.setDataVector(m_table, columnNames);
      m_statusTable.setModel(m_defTableModel);
      // A disabled table takes no mouse selection or editing; it only displays rows.
      m_statusTable.setEnabled (false);

      //Cell renderer for cell values
      Object headerLabels[] = columnNames.toArray();
      Object values[] = null;
      // One right-aligned renderer instance is shared by every column.
      MyTableCellRender renderer = new MyTableCellRender();
      renderer.setHorizontalAlignment (SwingConstants.RIGHT);

      for (int i = 0; i < headerLabels.length; i++)
      {
         TableColumn col = m_statusTable.getColumnModel().getColumn(i);
         // The first column is wide because it holds the longest text when content is configured;
         // every other column gets 95 pixels.
         if (0 == i) col.setPreferredWidth(440);
         else col.setPreferredWidth(95);
         m_statusTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public Collection<IDAVariable> getRelatedVariables()
   {
      return super.getRelatedVariables();
   }

   /*********************************************************************************
    Terminate the variables
    *********************************************************************************/
   @Override
   protected void terminateVariables()
   {
      try
      {
         // Undoes initializeVariables: the refresh instruction first, then the listener, then the
         // base class.
         m_variable.removeRefreshInstruction(DARefreshInstruction.EVENT);
      }
      catch (DAInvalidTypeException e)
      {
         e.printStackTrace();
      }
      m_variable.removeVariableListener (m_varListener);
      super.terminateVariables();
   }

   /*********************************************************************************
    Clear the List content
    *********************************************************************************/
   public void ClearList()
   {
      // Removes from the end so each index stays valid while the count shrinks. Both the table
      // model and m_list are emptied. loadData(null) then inserts one empty row
      // at the top.
      while ( m_defTableModel.getRowCount() > 0) {
         m_defTableModel.removeRow(m_defTableModel.getRowCount() - 1);
      }
      m_list.clear();

      loadData(null);
   }

   /*********************************************************************************
    Extract the values from the arguments
    *********************************************************************************/
   public void extractValuesFromArguments()
   {
      // Every value is read as a String; a missing key yields null.
      m_variableName = (String) (getContext().getConfiguration().getProperties().get(KEY_VARIABLE_REF));

      // Each location is the child path of one column; null leaves the column out of the table,
      // the rows and the print output.
      m_strLocationCodeID  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_CODEID));
      m_strLocationIndex  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_INDEX));
      m_strLocationXPos  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_XPOS));
      m_strLocationYPos  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_YPOS));
      m_strLocationZPos  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_ZPOS));
      m_strLocationCS  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_CS));
      m_strLocationDevID  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_DEVID));
      m_strLocationContent  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_CONTENT));
      // Validity has no column; the renderer reads it per row to choose the text colour.
      m_strLocationValidity  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_VALIDITY));
      m_strLocationFilter  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_FILTER));

      m_strLocationRSSI  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_RSSI));
      m_strLocationQuality  = (String) (getContext().getConfiguration().getProperties().get(KEY_LOCATION_QUALITY));
      String buf = (String) (getContext().getConfiguration().getProperties().get(KEY_SHOW_CLEAR_BUTTON));
      // Boolean.parseBoolean returns true only for "true" in any letter case, so any other text
      // hides the button, while a missing key shows it.
      if (buf != null)
         m_showClearButton = Boolean.parseBoolean(buf);
      else
         m_showClearButton = true;

      String str = (String) (getContext().getConfiguration().getProperties().get(KEY_NUMBER_LINES));
      // Integer.parseInt throws NumberFormatException for text that is not a decimal integer.
      if (str != null)
         m_iNumLines = Integer.parseInt(str, 10);
      else
         m_iNumLines = 10;
      // Height, width and font size keep their field defaults when the key is absent.
      str = (String) (getContext().getConfiguration().getProperties().get(KEY_TABLE_HEIGHT));
      if (str != null)
         m_iTableHeight = Integer.parseInt(str, 10);
      str = (String) (getContext().getConfiguration().getProperties().get(KEY_TABLE_WIDTH));
      if (str != null)
         m_iTableWidth = Integer.parseInt(str, 10);

      str = (String) (getContext().getConfiguration().getProperties().get(KEY_FONT_SIZE));
      if (str != null)
         m_iFontSize = Integer.parseInt(str, 10);
   }

   /**
    * Returns the grid size of this control
    */
   public Dimension getGridSize()
   {
      return gridSize;
   }

   /*********************************************************************************
    Internal class for cell renderer
    *********************************************************************************/
   private class MyTableCellRender extends DefaultTableCellRenderer
   {
      public Component getTableCellRendererComponent(JTable  table,
            Object  value,
            boolean  isSelected,
            boolean  hasFocus,
            int  row,
            int column)
      {
         // The base renderer sets font and colours from the table on every call, so the changes
         // below apply to this cell only and do not carry over to the next.
         JLabel component = (JLabel)super.getTableCellRendererComponent(table,
               value,
               isSelected,
               hasFocus,
               row,
               column);
         try
         {
            // The filter column is drawn at two thirds of the font size, e.g. 24 * 2 / 3 = 16.
            if (m_iLocationFilter == column) component.setFont(new Font("Arial" , Font.BOLD, m_iFontSize*2/3));

            // The view row is mapped to the model row because the sorter may reorder rows; model
            // row i matches m_list index i, since both put the newest entry at 0.
            int visIndex = table.convertRowIndexToModel(row);
            int iValidity = 1;
            // When the row has no entry in m_list, as with the blank row ClearList inserts,
            // iValidity stays 1 and the row is drawn in black.
            if (row < m_list.size()) iValidity =  ((IDANode) m_list.get(visIndex)).getChild(m_strLocationValidity).getNumber ().intValue();
            // A validity of 1 or more gives black text, 0 or less gives light grey; the background
            // is white in both cases.
            if (iValidity > 0)
            {
               component.setBackground (Color.white);
               component.setForeground (Color.black);
            }
            else
            {
               component.setBackground (Color.white);
               component.setForeground (Color.LIGHT_GRAY);
            }
            // Float values are shown with two decimals, e.g. 3.14159 becomes "3.14".
            if (value != null && Float.class == value.getClass())
               component.setText(String.format("%1.2f", value));
         }
         catch (ArrayIndexOutOfBoundsException e) {System.out.println(e.toString());
         }
         catch (DAInvalidPathException e)
         {
            e.printStackTrace();
         }
         catch (DAInvalidTypeException e)
         {
            e.printStackTrace();
         }
         return component;
      }
   }

   /*********************************************************************************
    Internal class for a listener that adds new values to the list and the table
    *********************************************************************************/
   private class VarListener extends DAVariableListener
   {
      /*****************************************************************************
       Adds the new value to the list and the table

       @param var      variable, whose value changed
       @param node      provides the new value
       *****************************************************************************/
      @Override
      public void valueChanged(IDAVariable var, IDANode node)
      {
         // Newest reading goes first. With a limit of 10, an 11th arrival makes the size 11 and
         // the oldest entry is dropped.
         m_list.addFirst(node);
         while (m_list.size() > m_iNumLines)
            m_list.removeLast();

         // Adds the matching table row after m_list is updated, so the list and the table keep the
         // same order.
         loadData(node);
      }

   }

   /*********************************************************************************
    Loads the node to the table
    *********************************************************************************/
   @SuppressWarnings("unchecked")
   private void loadData(IDANode newData)
   {
      // Passes the shared row vector along; loadMsgData builds the new row and inserts it through
      // the model.
      loadMsgData(newData, m_table);
   }


   /*********************************************************************************
    Internal class for table model that supports arbitrary column classes
    *********************************************************************************/
   private class MyTableModel extends DefaultTableModel
   {
      @Override
      public Class getColumnClass(int column)
      {
         // Falls back to the base class answer for any column outside m_ClassTypes, or before
         // initializeControl has built it.
         Class classType = super.getColumnClass(column);
         if ((null != m_ClassTypes) && (column < m_ClassTypes.size()))
         {
            classType = (Class)m_ClassTypes.get(column);
         }
         return classType;
      }
   }

   /*********************************************************************************
    Loads the node to the table
    *********************************************************************************/
   @SuppressWarnings("unchecked")
   private void loadMsgData(IDANode newMsg, Vector v)
   {
      Object values[] = null;
      Vector vecData = new Vector();

      // A null node, as from ClearList, leaves vecData empty; insertRow pads it with nulls, so the
      // top row is blank.
      if (newMsg != null)
      {
         try {
            IDANode content;
            // Each block appends one cell in the same order as the column names in
            // initializeControl.
            if (null != m_strLocationContent)
            {
               content = newMsg.getChild(m_strLocationContent);
               vecData.add (content.getString ());
            }

            if (null != m_strLocationIndex)
            {
               content = newMsg.getChild(m_strLocationIndex);
               vecData.add (content.getNumber ());
            }

            if (null != m_strLocationCodeID)
            {
               content = newMsg.getChild(m_strLocationCodeID);
               vecData.add (content.getString ());
            }

            if (null != m_strLocationXPos)
            {
               content = newMsg.getChild(m_strLocationXPos);
               // intValue drops any fraction, e.g. 12.7 is shown as 12; index and quality keep the
               // Number as returned.
               vecData.add (new Integer(content.getNumber ().intValue()));
            }

            if (null != m_strLocationYPos)
            {
               content = newMsg.getChild(m_strLocationYPos);
               vecData.add (new Integer(content.getNumber ().intValue()));
            }

            if (null != m_strLocationZPos)
            {
               content = newMsg.getChild(m_strLocationZPos);
               vecData.add (new Integer(content.getNumber ().intValue()));
            }

            if (null != m_strLocationCS)
            {
               content = newMsg.getChild(m_strLocationCS);
               vecData.add (new Integer(content.getNumber ().intValue()));
            }

            if (null != m_strLocationRSSI)
            {
               content = newMsg.getChild(m_strLocationRSSI);
               vecData.add (new Integer(content.getNumber ().intValue()));
            }

            if (null != m_strLocationDevID)
            {
               content = newMsg.getChild(m_strLocationDevID);
               vecData.add (content.getString ());
            }

            if (null != m_strLocationFilter)
            {
               content = newMsg.getChild(m_strLocationFilter);
               vecData.add (content.getString ());
               // Records where the filter cell landed in this row, e.g. index 2 when only content
               // and code ID come before it.
               m_iLocationFilter = vecData.size()-1;
            }

            if (null != m_strLocationQuality)
            {
               content = newMsg.getChild(m_strLocationQuality);
               vecData.add (content.getNumber ());
            }
         }
         catch (DAException e)
         {
            e.printStackTrace();
         }
      }

      // The newest row goes to model index 0, matching addFirst on m_list.
      m_defTableModel.insertRow(0, vecData);
      try
      {
         // Drops rows from the end until no more than m_iNumLines remain, mirroring the trim of
         // m_list.
         while ( m_defTableModel.getRowCount() > m_iNumLines)
            m_defTableModel.removeRow(m_defTableModel.getRowCount() -1);
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
         System.out.println(e.toString());
      }
   }

   /*********************************************************************************
    Print a single message data
    *********************************************************************************/
   private void printMsgData(IDANode newMsg, StringBuffer strObuffer)
   {
      try
      {
         // Emits cells in the same order as the header row in buildPrintOutput, one cell per
         // configured column.
         strObuffer.append("<fo:table-row>");
         if (null != m_strLocationContent)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            // Content text goes through StringUtils.EscapeXml before it is placed in the FO
            // markup.
            strObuffer.append(StringUtils.EscapeXml(newMsg.getChild(m_strLocationContent).getString()));
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationIndex)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            // Index, CS and quality are printed as the Number's string form; the position and RSSI
            // cells print only the integer part.
            strObuffer.append(String.valueOf(newMsg.getChild(m_strLocationIndex).getNumber()));
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationCodeID)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(newMsg.getChild(m_strLocationCodeID).getString());
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationXPos)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(String.valueOf(newMsg.getChild(m_strLocationXPos).getNumber().intValue()));
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationYPos)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(String.valueOf(newMsg.getChild(m_strLocationYPos).getNumber().intValue()));
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationZPos)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(String.valueOf(newMsg.getChild(m_strLocationZPos).getNumber().intValue()));
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationCS)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(String.valueOf(newMsg.getChild(m_strLocationCS).getNumber()));
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationRSSI)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(String.valueOf(newMsg.getChild(m_strLocationRSSI).getNumber().intValue()));
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationDevID)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(newMsg.getChild(m_strLocationDevID).getString());
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationFilter)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(newMsg.getChild(m_strLocationFilter).getString());
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         if (null != m_strLocationQuality)
         {
            strObuffer.append("<fo:table-cell><fo:block>");
            strObuffer.append(String.valueOf(newMsg.getChild(m_strLocationQuality).getNumber()));
            strObuffer.append("</fo:block></fo:table-cell>");
         }
         strObuffer.append("</fo:table-row>");
      }
      catch (DAException e)
      {
         e.printStackTrace();
      }
   }
}
