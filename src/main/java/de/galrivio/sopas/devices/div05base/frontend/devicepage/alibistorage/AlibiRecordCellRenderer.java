/*
 * Renders every cell of an AlibiRecordTable as a label, widening the table's columns to fit each
 * text and colouring cells by column. Each call starts from the default rendering, then grows the
 * width array it shares with the table, then sets alignment and colours for the column. Column 2
 * is coloured by whether its text is "yes". Non-label components, or tables of another type, keep
 * the default rendering unchanged.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.alibistorage;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AlibiRecordCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = -1410540306;

    public void setForeground(Color pColor) {
        super.setForeground(pColor);
    }

    public void setBackground(Color pColor) {
        super.setBackground(pColor);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!(result instanceof JLabel))
            return result;

        if (!(table instanceof AlibiRecordTable))
            return result;

        JLabel label = (JLabel)result;
        AlibiRecordTable alibiTable = (AlibiRecordTable)table;

        // The array is the table's own, so the update below changes the stored widths directly;
        // setCurrentValues at the end stores the same reference back.
        int[] currentWidths = alibiTable.getCurrentValues();
        // The width is the text's pixel width plus 20 padding, and columns only grow here: an 80
        // px text gives 100, which replaces a stored 60 but not a stored 120.
        int newWidth = alibiTable.getFontMetrics(alibiTable.getFont()).stringWidth(label.getText()) + 20;
        if (newWidth > currentWidths[column]) {
            currentWidths[column] = newWidth;
            table.getColumnModel().getColumn(column).setPreferredWidth(newWidth);
        }

        switch (column) {
            case 0:
                label.setHorizontalAlignment(SwingConstants.RIGHT);

				// A selected cell in a focused table gets a blue background. Otherwise the cell is
				// black on white, which also replaces the selection colours for a selected cell
				// when the table lacks focus.
				if (isSelected && table.hasFocus())
					this.setBackground(Color.blue);
				else {
					this.setBackground(Color.white);
                    this.setForeground(Color.black);
                }

                break;

            case 1:
                label.setHorizontalAlignment(SwingConstants.CENTER);

				if (isSelected && table.hasFocus())
					this.setBackground(Color.blue);
				else {
					this.setBackground(Color.white);
                    this.setForeground(Color.black);
                }

                break;

            // Column 2 holds the CRC check result. "yes" is green and anything else is red; while
            // the cell is selected in a focused table they are magenta and cyan.
            case 2:
                label.setHorizontalAlignment(SwingConstants.CENTER);

				if (isSelected && table.hasFocus()) {
                    if ("yes".equals(label.getText()))
    					this.setBackground(Color.magenta);
                    else
                        this.setBackground(Color.cyan);
                }
				else {
                    if ("yes".equals(label.getText())) {
    					this.setBackground(Color.green);
                        this.setForeground(Color.black);
                    }
                    else {
                        this.setBackground(Color.red);
                        this.setForeground(Color.black);
                    }
                }

                break;

            case 3:
                label.setHorizontalAlignment(SwingConstants.LEFT);

				if (isSelected && table.hasFocus())
					this.setBackground(Color.blue);
				else {
					this.setBackground(Color.white);
                    this.setForeground(Color.black);
                }

                break;
        }

        alibiTable.setCurrentValues(currentWidths);

        return result;
    }


}
