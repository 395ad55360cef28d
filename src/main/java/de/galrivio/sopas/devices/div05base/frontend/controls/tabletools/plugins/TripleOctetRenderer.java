/*
 * Table cell renderer that shows a TripleOctetValue as three uppercase, zero-padded hex bytes
 * separated by spaces, the same format the editor accepts. A single borderless text field is
 * refilled and returned for every cell.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.plugins;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for TripleOctetValues.
 */
public class TripleOctetRenderer implements TableCellRenderer
{
    /**
     * A textfield as a label.
     */
    private JTextField      textField_  = null;
    
    
    /**
     * CTOR.
     */
    public TripleOctetRenderer()
    {
        super();
        textField_ = new JTextField();
        textField_.setBorder(null);
    }
        
        
    /* 
     * (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if ( !(value instanceof TripleOctetValue) )
            throw new RuntimeException( 
                new IllegalArgumentException("TripleOctetRenderer only accepts TripleOctetValue objects.") );
        
        TripleOctetValue toval = (TripleOctetValue) value;

        // If getValue throws, the cell shows "00 00 00".
        byte [] val = new byte[] { 0, 0, 0 };
        try {
            val = toval.getValue();
        }
        catch (Exception e) 
        {
        }
        
        // For example, byte -16 masks to 240 and prints "F0"; byte 5 prints "5" and is padded to
        // "05".
        String sA = Integer.toHexString((int)val[0] & 0x00ff).toUpperCase();
        while (sA.length() < 2)
            sA = "0" + sA;
        String sB = Integer.toHexString((int)val[1] & 0x00ff).toUpperCase();
        while (sB.length() < 2)
            sB = "0" + sB;
        String sC = Integer.toHexString((int)val[2] & 0x00ff).toUpperCase();
        while (sC.length() < 2)
            sC = "0" + sC;
                        
        textField_.setText(sA + " " + sB + " " + sC);
        // Uses the table background whatever isSelected and hasFocus are.
        textField_.setBackground(table.getBackground());

        return textField_;
    }    
}
