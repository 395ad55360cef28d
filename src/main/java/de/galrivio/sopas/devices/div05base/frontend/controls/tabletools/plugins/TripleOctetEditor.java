/*
 * Table cell editor that shows a TripleOctetValue as three two-digit uppercase hex bytes separated
 * by spaces, such as "0A FF 12". getTableCellEditorComponent formats the value and attaches a
 * document listener that checks the text on every change. While the text is invalid, the listener
 * colours the field with the error colour and clears canEditBeStopped_, which stopCellEditing
 * consults to refuse ending the edit. getCellEditorValue parses the text again, stores valid bytes
 * in the value (which writes them through its locator), and detaches the listener.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.plugins;

import de.galrivio.sopas.devices.div05base.frontend.controls.TableEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

/**
 * Celleditor for TripleOctetValues.
 */
public class TripleOctetEditor extends AbstractCellEditor implements TableCellEditor
{
    /**
     * Textfield for I/O.
     */
    private JTextField      textField_  = null;

    /**
     * Last parameter loaded.
     */
    private TripleOctetValue    value_ = null;

    /**
     * Normal background color of the textfield.
     */
    private Color           normalColor_    = null;

    /**
     * May the editing be stopped?
     */
    private boolean         canEditBeStopped_   = true;

    /**
     * Add. docListener.
     */
    private DocumentListener docList_       = null;
        
    
    /**
     * CTOR.
     */
    public TripleOctetEditor()
    {
        super();
        // One borderless text field is reused for every edited cell. Its default background is
        // saved so that doIt can restore it once the text is valid again.
        textField_ = new JTextField();
        textField_.setBorder(null);
        normalColor_ = textField_.getBackground();
        
        // One listener serves insert, remove and attribute changes, so every edit to the text runs
        // doIt.
        docList_ = new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
                doIt();
            }
    
            public void insertUpdate(DocumentEvent e)
            {
                doIt();
            }
            
            public void removeUpdate(DocumentEvent e)
            {
                doIt();
            }
            
            private void doIt()
            {
                Color resColor = normalColor_;
                String s = textField_.getText();

                // The flag is set first and cleared only in the catch, so it always reflects the
                // current text.
                canEditBeStopped_ = true;
                
                // Check for valid input.
                //
                try
                {
                    StringTokenizer tokens = new StringTokenizer(s, " ");
                    // Each failed check throws only to jump to the catch below; for example,
                    // "0AFF12" gives one token and fails here.
                    if (tokens.countTokens() != 3)
                        throw new Exception();
                
                    String hexA = (String)tokens.nextToken();
                    String hexB = (String)tokens.nextToken();
                    String hexC = (String)tokens.nextToken();

                    if (hexA.length() != 2 ||
                        hexB.length() != 2 ||
                        hexC.length() != 2)
                        throw new Exception();
                
                    // Lowercase digits are rejected, because "ff".toUpperCase() is "FF", which
                    // does not equal "ff".
                    if (!hexA.toUpperCase().equals(hexA) ||
                        !hexB.toUpperCase().equals(hexB) ||
                        !hexC.toUpperCase().equals(hexC))
                        throw new Exception();
                        
                    // The results are discarded; parseInt only confirms that each token is hex and
                    // throws NumberFormatException otherwise.
                    Integer.parseInt(hexA, 16);
                    Integer.parseInt(hexB, 16);
                    Integer.parseInt(hexC, 16);
                }
                catch (Exception ex)
                {
                    resColor = TableEditor.ERROR_COLOR;
                    canEditBeStopped_ = false;
                }
        
                textField_.setBackground(resColor);
            }
        };
    }
    
    
    /**
     * Returns the celleditor.
     * @return The comp.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        if ( !(value instanceof TripleOctetValue) )
            throw new RuntimeException( 
                new IllegalArgumentException("TripleOctetEditor only accepts TripleOctetValue objects.") );
        
        value_ = (TripleOctetValue)value;
        // A value that is not editable yields no editor component.
        if (!value_.isEditable())
            return null;
        
        // If getValue throws, the field shows "00 00 00".
        byte [] val = new byte[] { 0, 0, 0 };
        try {
            val = value_.getValue();
        }
        catch (Exception e) 
        {
        }
        
        // Masking with 0xff undoes sign extension, so byte -1 becomes 255 and shows as "FF". Byte
        // 10 gives "a", which is uppercased to "A" and padded to "0A".
        String sA = Integer.toHexString((int)val[0] & 0x00ff).toUpperCase();
        while (sA.length() < 2)
            sA = "0" + sA;
        String sB = Integer.toHexString((int)val[1] & 0x00ff).toUpperCase();
        while (sB.length() < 2)
            sB = "0" + sB;
        String sC = Integer.toHexString((int)val[2] & 0x00ff).toUpperCase();
        while (sC.length() < 2)
            sC = "0" + sC;
                        
        // The formatted text is always valid, so any state left by an earlier edit is reset.
        canEditBeStopped_ = true;
        textField_.setBackground(normalColor_);
        textField_.setText(sA + " " + sB + " " + sC);
        // Added on each call and removed in getCellEditorValue, so listeners do not pile up across
        // edits.
        textField_.getDocument().addDocumentListener(docList_);
        
        // fireEditingStopped notifies the listeners directly and does not go through
        // stopCellEditing, so focus loss ends the edit even with invalid text. In that case
        // getCellEditorValue leaves the value unchanged.
        textField_.addFocusListener(new FocusAdapter()
        {
            /**
             * Editing is stopped on focuslost.
             */
            public void focusLost(FocusEvent e)
            {
                fireEditingStopped();
            }
        });

        return textField_;
    }
    
    
    /**
     * Returns the edited TripleOctetValue.
     * @return The value.
     */
    public Object getCellEditorValue()
    {
        // Try to get and verify the value.
        //
        try 
        {
            // The listener's checks are repeated here because this method can run whatever the
            // flag says.
            byte [] val = new byte[] { 0, 0, 0 };

            // Check for valid input.
            //
            StringTokenizer tokens = new StringTokenizer(textField_.getText(), " ");
            if (tokens.countTokens() != 3)
                throw new Exception();
    
            String hexA = (String)tokens.nextToken();
            String hexB = (String)tokens.nextToken();
            String hexC = (String)tokens.nextToken();
    
            if (hexA.length() != 2 ||
                hexB.length() != 2 ||
                hexC.length() != 2)
                throw new Exception();
                
            if (!hexA.toUpperCase().equals(hexA) ||
                !hexB.toUpperCase().equals(hexB) ||
                !hexC.toUpperCase().equals(hexC))
                throw new Exception();
                
            int valA = Integer.parseInt(hexA, 16);
            int valB = Integer.parseInt(hexB, 16);
            int valC = Integer.parseInt(hexC, 16);
            
            // For example, "-1" passes the length and case checks but parses to -1, so this range
            // check rejects it.
            if (valA < 0 || valA > 255 ||
                valB < 0 || valB > 255 ||
                valC < 0 || valC > 255)
                throw new Exception();

            val[0] = (byte)valA;
            val[1] = (byte)valB;
            val[2] = (byte)valC;
    
            // Invalid text throws before this point and the exception is swallowed, so value_
            // keeps its earlier bytes.
            value_.setValue(val);
        }
        catch (Exception ex)
        {
        }        
        
        // value_ is returned even when parsing failed.
        textField_.getDocument().removeDocumentListener(docList_);
        return value_;
    }
    
    
    public boolean stopCellEditing()
    {
        // Returning false keeps the table in edit mode while the text is invalid.
        if (canEditBeStopped_)
            return super.stopCellEditing();
        else
            return false;
    }
}
