package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.print;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedEditorPane;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

/**
 * This class will be used to print a given component on more sheets of paper.
 * It fits the content horizontally to real page width but splits it vertically
 * when necessary. At the bottom a footer is used to show information about the
 * current page as well as the time of print.
 *
 */
public class SpeedMultiPagePrinter implements Printable
{
    /** the component that should be printed */
    private SpeedEditorPane _editorPane = null;

    /** the footer drawn at the bottom of each page */
    private SpeedPrintFooter _footer = new DefaultSpeedPrintFooter();

    /**
     * Set the component that should be printed by this. The object has to
     * provide getPrintMarginWidth() to calculate the maximum used width. In
     * addition the method getFontHeight() has to exist. <br>
     * Finally the component has to contain all information (like color) to be
     * shown on a printed paper and no longer needs access to the enclosing
     * frame.
     *
     * @param pane
     *            the component that should be printed.
     */
    public void setComponentToPrint(SpeedEditorPane pane)
    {
        // Must be set before startPrintJob, since print dereferences it on every call.
        _editorPane = pane;
    }

    /**
     * Sets the footer of the printer object.
     *
     * @param footer
     *            the new footer
     */
    public void setFooter(SpeedPrintFooter footer)
    {
        // The footer's height is read on every page, so it shrinks the printable content area.
        _footer = footer;
    }

    /**
     * Will be called to start the printing dialog and also to do the physical
     * printing of data
     *
     * @return true, if successful
     */
    public boolean startPrintJob()
    {
        // Returns false when the dialog is cancelled or printing throws. The exception is only
        // printed.
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setPrintable(this);
        boolean bStartPrint = pj.printDialog();
        if (bStartPrint)
        {
            try
            {
                pj.print();
            }
            catch (PrinterException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return bStartPrint;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.print.Printable#print(java.awt.Graphics,
     * java.awt.print.PageFormat, int)
     */
    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex)
            throws PrinterException
    {
        // The job may call this several times for the same page. Double buffering is switched off
        // at the start and on again at the end of every call, including the NO_SUCH_PAGE case.
        int result = Printable.NO_SUCH_PAGE;

        // All other then Graphics2D support and cast will be useless
        Graphics2D g2 = (Graphics2D) g;

        // Disable double buffering while printing
        setDoubleBuffering(false, _editorPane);

        // Size of the component
        double compHeight = _editorPane.getSize().getHeight();

        // The width of the margin
        double compWidth = _editorPane.getPrintMarginWidth();

        // Calculate the scale factor, corresponding to the horizontal size of
        // the component
        double fontHeight = _editorPane.getFontHeight();
        double footerHeight = _footer.getHeight();

        // Space for the footer is reserved below the content.
        double pageHeight = pf.getImageableHeight() - footerHeight;
        double pageWidth = pf.getImageableWidth();
        // This is a scale factor, not a width: 468 points of page over a margin width of 936 gives
        // 0.5.
        double lineWidth = pageWidth / compWidth; // scale to fit width
        // clipping all lines on page
        double printHeight = (Math.floor(pageHeight / (fontHeight * lineWidth)) - 1)* (fontHeight * lineWidth);
        // Calculate on how many pages we have to store the component
        int numPages = (int) Math.ceil(lineWidth * compHeight / printHeight);
        // With pageHeight 700, fontHeight 14 and scale 0.5, a line takes 7 points. printHeight is
        // (100 - 1) * 7 = 693, one whole line kept free so no line is cut. A component height of
        // 2000 scales to 1000, giving ceil(1000 / 693) = 2 pages. The footer is drawn before
        // clipping so the clip cannot hide it. The page offset is applied before scaling, so it is
        // in page units.
        if (pageIndex < numPages)
        {
            // move origin to the imageable area of the page
            g2.translate(pf.getImageableX(), pf.getImageableY());

            // Draw the footer on this page
            _footer.draw(g2, (int) pageHeight, (int) pageWidth, pageIndex, numPages);

            // Clip the part of the component that should be drawn to this page only
            g2.clipRect(0, 0, (int) pageWidth, (int) printHeight);

            // Translate this component to fit the next head of the component
            g2.translate(0, -pageIndex * printHeight);

            // Zoom the graphics to the needed scale factor
            g2.scale(lineWidth, lineWidth);

            // Paint without background and restore the opacity afterwards
            boolean wasOpaque = _editorPane.isOpaque();
            // Without opacity no background is painted over the footer or the page. The previous
            // state is put back after painting.
            _editorPane.setOpaque(false);
            // finally draw the component in this clipped area
            _editorPane.paint(g2);

            // Restore the opacity of the component
            _editorPane.setOpaque(wasOpaque);

            result = Printable.PAGE_EXISTS;
        }
        // Restore double buffering for all yet unpainted components
        setDoubleBuffering(true, _editorPane);

        return result;
    }

    /**
     * Sets double buffering of the repaint manager used for this component.
     *
     * @param enable
     *            to enable or disable the double buffering
     * @param c
     *            the component to disable or enable double buffering for
     */
    private void setDoubleBuffering(boolean enable, Component c)
    {
        // currentManager returns the shared repaint manager, so this affects every component it
        // serves, not only c.
        RepaintManager.currentManager(c).setDoubleBufferingEnabled(enable);
    }
}
