/*
 * Holds alibi records in a read-only table whose column widths start at the header widths and grow
 * as the shared renderer meets longer texts. Records arrive either as ready string rows or as raw
 * strings. In a raw string the last four hex characters are checked against a CRC16 of the rest,
 * giving a row of index, computed CRC, check result and raw text. removeRows clears the data and
 * resets the widths, and getXML exports every cell value.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.alibistorage;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.io.UnsupportedEncodingException;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class AlibiRecordTable extends JTable {
    private static final long serialVersionUID = -1410540866;
    private static final int crcStartValue = 0x5441;

    /**
     * Per-column minimum widths, each the header text width plus 20; removeRows restores
     * currentValues to these.
     */
    private int[] minValues;
    private int[] currentValues;

    private AlibiRecordCellRenderer renderer = new AlibiRecordCellRenderer();
    private DefaultTableModel tableModel;

    public AlibiRecordTable(Object[][] pRowData, String[] pColNames ) {
        super();

        tableModel = new DefaultTableModel(pRowData, pColNames);
        this.setModel(tableModel);
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Font metrics are taken once here, so header widths reflect the font in use at
        // construction.
        FontMetrics metrics = getFontMetrics(getFont());

        minValues = new int[this.getColumnCount()];
        currentValues = new int[this.getColumnCount()];

        int currentWidth = 0;
        for (int col = 0 ; col < this.getColumnCount() ; col++) {
            TableColumn column = getColumnModel().getColumn(col);
            minValues[col] = metrics.stringWidth(pColNames[col]) + 20;
            column.setPreferredWidth(minValues[col]);
            currentValues[col] = minValues[col];
            currentWidth += minValues[col];
        }

        this.setPreferredScrollableViewportSize(new Dimension(currentWidth, 20));

    }


    /**
     * One renderer instance serves every cell in every column.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        return renderer;
    }

    public String getXML() {
        Document doc = new Document();
        Element root = new Element("AlibiRecordTable");

        Element rowElement = null;
        for (int rows = 0 ; rows < tableModel.getRowCount() ; rows++) {
            rowElement = new Element("row");

            Element colElement = null;
            for (int cols = 0 ; cols < this.getColumnCount() ; cols++) {

                colElement = new Element("column");
                // Cell values must be Strings or this cast fails; a null value leaves the column
                // element without a value attribute.
                String value = (String)this.getValueAt(rows, cols);
                if (value != null)
                    colElement.setAttribute("value", value);
                rowElement.addContent(colElement);
            }

            root.addContent(rowElement);
        }

        doc.addContent(root);

        // Raw format adds no indentation, and newline is used as the line separator.
        Format fmt = Format.getRawFormat();
		fmt.setLineSeparator("\n");
		XMLOutputter out = new XMLOutputter(fmt);

        return out.outputString(doc);

    }

    public int[] getCurrentValues() {
        return currentValues;
    }

    public void setCurrentValues(int[] pNewValues) {
        currentValues = pNewValues;
    }

    public void addRow(String[] pStringArray) {
        tableModel.addRow(pStringArray);
    }

    public void addRow(String pAlibiString) {

        // the last four characters hold the CRC16 of the preceding data in hex
        String dataString = pAlibiString.substring(0, pAlibiString.length() - 4);
        // A string shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException, which is not caught here.
        String crcString = pAlibiString.substring(pAlibiString.length() - 4);

        CRC16 crc = new CRC16(crcStartValue);
        try {
            crc.update(dataString.getBytes("ISO-8859-1"));
            long crcLong = crc.getValue();
            String result = "";
			// The two CRCs are compared as numbers, so case and leading zeros in the hex text do
			// not matter. A non-hex suffix throws NumberFormatException, which is caught below,
			// and no row is added.
			if (crcLong == Long.parseLong(crcString, 16))
                result = "yes";
            else
                result = "no";

            // The row number is 1-based. The CRC is shown in upper-case hex without zero padding,
            // so 0x0A3F becomes A3F.
            String[] rowData = {Integer.toString(tableModel.getRowCount() + 1), Long.toHexString(crcLong).toUpperCase(), result, pAlibiString};
            tableModel.addRow(rowData);
        }
        catch (UnsupportedEncodingException e) {
            System.err.println(e.getMessage());
        }
        catch (java.lang.NumberFormatException e) {
            System.err.println(e.getMessage());
        }
    }

    public void removeRows() {
        // Rows are removed from the last one down. The widths are then reset to the header
        // minimums so the columns can shrink again.
        int rowCount = tableModel.getRowCount();
        while (rowCount > 0) {
            tableModel.removeRow(rowCount - 1);
            --rowCount;
        }

        for (int col = 0 ; col < this.getColumnCount() ; col++) {
            currentValues[col] = minValues[col];
            this.getColumnModel().getColumn(col).setPreferredWidth(minValues[col]);
        }
    }

    /**
     * Refusing every edit request keeps all cells read-only.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        return false;
    }
}
