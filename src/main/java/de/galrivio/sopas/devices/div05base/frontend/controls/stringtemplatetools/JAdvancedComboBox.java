package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * implements a combobox with item tool tolips
 */
public class JAdvancedComboBox extends JComboBox
{
    /**
     * constructor
     */
    public JAdvancedComboBox()
    {
        super();
        
        // One renderer instance paints every cell, in the list and in the closed box alike, so
        // each call must set all of its state again.
        SpecialItemRenderer theRenderer = new SpecialItemRenderer();
        this.setRenderer(theRenderer);
    }
    
    private class TooltipItem
    {
        private String _text,_tooltip;
        private char _theChar;

        /**
         * constructor
         * 
         * @param text
         * @param tooltip
         * @param theChar
         */
        public TooltipItem(String text, String tooltip, char theChar)
        {
            _text = text;
            _tooltip = tooltip;
            _theChar = theChar;
        }

        /**
         * return the tooltip text.
         * 
         * @return
         */
        public String getTooltip()
        {
            return _tooltip;
        }

        /**
         * return the item displayed text.
         */
        @Override
	public String toString()
        {
            return _text;
        }
        
        public char getChar()
        {
            return _theChar;
        }
    }

    private class SpecialItemRenderer
            extends JLabel
            implements ListCellRenderer
    {

        public Component getListCellRendererComponent(JList       list
                                                     ,Object      value
                                                     ,int         index
                                                     ,boolean     isSelected
                                                     ,boolean     cellHasFocus)
        {

            if(value instanceof TooltipItem)
            {
                this.setToolTipText(((TooltipItem) value).getTooltip());
            }
            setForeground(Color.BLACK);
            setText(value == null ? "" : value.toString());
            // A JLabel is not opaque by default, so without this the orange or white background
            // would not be painted.
            setOpaque(true);
            if(isSelected)
            {
                setBackground(Color.ORANGE);
            }
            else
            {
                setBackground(Color.WHITE);
            }

            return this;
        }
    }

    /**
     * add an item with tooltip to the list.
     * 
     * @param text
     * @param tooltip
     * @param theChar
     */
    public void addItem(String text,String tooltip,char theChar)
    {
        super.addItem(new TooltipItem(text, tooltip, theChar));
    }

    /**
     * default implementation.
     * 
     * Add an item to the list.
     */
    @Override
    public void addItem(Object anObject)
    {
        // Every plain item is wrapped as well, with the char 0, so every item added through either
        // addItem is a TooltipItem, which the cast in selectChar relies on.
        addItem(anObject.toString(),"notooltip",(char)0);
    }

    /**
     * select an item by his char
     * 
     * @param theChar char to search
     */
    public void selectChar(char theChar)
    {
        int tLen = this.getItemCount();
        
        for (int i = 0; i < tLen; i++)
        {
            // The first item with a matching char wins. If nothing matches, the selection is left
            // unchanged.
            if(((TooltipItem) this.getItemAt(i)).getChar()==theChar)
            {
                this.setSelectedIndex(i);
                break;
            }
        }
    }
    
    /**
     * select an item by his text
     * 
     * @param theText text to search
     */
    public void selectWithText(String theText)
    {
        for (int i = 0; i < this.getItemCount(); i++)
        {
            // For wrapped items toString is the displayed text, so this matches on what the user
            // sees. The first match wins.
            if(this.getItemAt(i).toString().equals(theText))
            {
                this.setSelectedIndex(i);
                break;
            }
        }
    }
}
