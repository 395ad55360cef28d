package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.GregorianCalendar;

/**
 * The default footer writes a gray bar at the bottom of each page which will
 * print the page numbers and the current time of print.
 */
public class DefaultSpeedPrintFooter implements SpeedPrintFooter
{
    /** the font used to print with */
    private Font _font = new Font("", Font.PLAIN, 10);

    /** the height of the font */
    private int _fontHeight = _font.getSize();

    /*
     * (non-Javadoc)
     * @see
     * de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.print.SpeedPrintFooter
     * #draw(java.awt.Graphics, int, int, int, int)
     */
    @Override
    public void draw(Graphics g, int x, int y, int pageIndex, int pageCount)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.GRAY);
        // Per SpeedPrintFooter, x is the top edge and y the footer width.
        g2.fillRect(0, x, y, x + getHeight());
        g2.setFont(_font); // set font info
        g2.setColor(Color.LIGHT_GRAY.brighter());
        // Strings are placed by baseline. With size 10 the title sits at x+10 and the page line at
        // x+30, inside the 32 reserved by getHeight.
        g2.drawString("SICK SPEED EDITOR", 0, x + _fontHeight);
        g2.setColor(Color.WHITE);
        // pageIndex is zero-based: index 0 of 3 prints "Page:1/3".
        g2.drawString("Page:" + (pageIndex + 1) + "/" + pageCount, 0, x
                + _fontHeight * 3);

        String timeStamp = GregorianCalendar.getInstance().getTime().toString();

        // The timestamp is right-aligned, ending 2 pixels before the footer width.
        g2.drawString(timeStamp, y - g2.getFontMetrics().stringWidth(timeStamp)
                - 2, x + _fontHeight * 3);
    }

    /*
     * (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.print.SpeedPrintFooter#getHeight()
     */
    @Override
    public int getHeight()
    {
        // Three font-size lines plus 2: size 10 gives 32.
        return _fontHeight * 3 + 2;
    }
}
