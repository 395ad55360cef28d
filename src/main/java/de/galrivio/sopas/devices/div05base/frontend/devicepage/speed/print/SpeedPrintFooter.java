package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.print;

import java.awt.Graphics;

/**
 * Footer drawn on every page by SpeedMultiPagePrinter, which passes the top edge as x and the page
 * width as y after moving to the imageable area. getHeight is reserved below the content.
 */
public interface SpeedPrintFooter
{

    /**
     * Renders the footer on the native graphics context.
     *
     * @param g the native graphics to draw on
     * @param x the y-index of the top of the footer
     * @param y the width of the footer
     * @param pageIndex the zero based index of the current page to write on the footer
     * @param pageCount the total page count to write on the footer
     */
    void draw(Graphics g, int x, int y, int pageIndex, int pageCount);

    /**
     * Gets the height of the footer so the printer can calculate the available
     * space in vertical direction to print the source component.
     *
     * @return the footer height
     */
    int getHeight();

}
