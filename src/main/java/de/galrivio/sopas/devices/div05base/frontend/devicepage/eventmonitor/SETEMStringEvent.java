package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

/**
 *  Class for drawing string event channel
 */
public class SETEMStringEvent extends SETEMMonitorableEvent{

    private static final long serialVersionUID = 61166L;
    private JWindow textBox;
    private JTextArea textArea;

    /**
     *  Constructor for events with no additional info
     *
     *  @param managers       managers the managers
     *  @param toolTipText    tool tip text
     *  @param graphicsSize   graphics size
     *  @param headline       headline
     *  @param hlColor        headline background color
     */
    public SETEMStringEvent(
        SETEMManagers managers,
        String toolTipText, 
        Dimension graphicsSize,
        String headline,
        Color hlColor) {
    
        super(managers, toolTipText, graphicsSize, headline, hlColor);
        initTextBox();
    }

    /**
     *  Constructor for events with additional info
     *
     *  @param managers        managers the managers
     *  @param toolTipText     tool tip text
     *  @param graphicsSize    graphics size
     *  @param headline        headline
     *  @param hlColor         headline background color
     *  @param info            additional info
     *  @param valueName       value name
     *  @param unit            measure unit
     */
    public SETEMStringEvent(
        SETEMManagers managers, 
        String toolTipText, 
        Dimension graphicsSize,
        String headline,
        Color hlColor,
        String info,
        String valueName,
        String unit) {

        super(managers, toolTipText, graphicsSize, headline, hlColor, info, valueName, unit);
        initTextBox();
    }


    /**
     *  Draw event channel
     *
     *  @param g             graphics object
     *  @param height        height of drawing area
     *  @param width         width of drawing area
     */
    protected void draw(Graphics2D g, int height, int width) {

        // Leaves 20 pixels of the component height. Lines run from y=10 to drawHeight+1, and the
        // marker circle sits below them. mouseMoved uses this value, so hovering works only after
        // a draw. Example: height 120 gives drawHeight 100, lines from 10 to 101, and a circle
        // from 101 to 112.
        drawHeight = getSize().height-20;

        //draw lines
        g.setColor(color);
        data.prepareDrawing(height,width);
        SETEMEvent event;
        int index;
        while (data.hasMoreElements())
        {
            event = (SETEMEvent)data.nextElement();
            index = event.getIndex();
            // Three adjacent one-pixel lines make a mark 3 pixels wide, centred on the mapped x.
            g.drawLine(scm.getMapping(index)-1, 10, scm.getMapping(index)-1, drawHeight+1);
            g.drawLine(scm.getMapping(index), 10, scm.getMapping(index), drawHeight+1);
            g.drawLine(scm.getMapping(index)+1, 10, scm.getMapping(index)+1, drawHeight+1);
            // Offset 5 with diameter 11 centres the circle on the mapped x, covering x-5 to x+5.
            g.fillOval(scm.getMapping(index)-5, drawHeight+1, 11, 11);
        }
    }

    /**
     *  Draw white background
     *
     *  @param g             graphics object
     *  @param height        height of drawing area
     *  @param width         width of drawing area
     */
    protected void drawBackground(Graphics2D g, int height, int width) {

        g.setColor(Color.WHITE);
        g.fillRect(0,0,getSize().width,getSize().height);
    }


    /**
     * Entering or leaving the channel hides any open text box.
     */
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        if (textBox.isVisible())
            textBox.setVisible(false);
    }

    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        if (textBox.isVisible())
            textBox.setVisible(false);
    }


    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);

        int x = drawProperties.getMouseX();
        int y = drawProperties.getMouseY();

        // The hit band is the circle row: y strictly between drawHeight and drawHeight+11. With
        // drawHeight 100, that is y 101 to 110.
        if (y > drawHeight && y < drawHeight+11) {
            // Maps the pixel back to an index and takes the nearest event. The result may be null
            // when no event is found.
            int reMap = scm.getReMapping(x);
            SETEMEvent event = (SETEMEvent)data.getClosest(reMap);
            if (event != null) {
                int pointCoord = scm.getMapping(event.getIndex());
                // Horizontal tolerance is strictly within 5 pixels of the circle centre, which is
                // 9 pixel positions.
                if (x > (pointCoord-5) && x < (pointCoord+5)) {
                    // The value is cast to String, so events in this channel must carry String
                    // values.
                    textArea.setText((String)event.getValue());
                    // Moves the caret to the start so the text is shown from its beginning.
                    textArea.setCaretPosition(0);
                    // The box opens 10 pixels right of and below the channel's top-left corner on
                    // screen, not at the mouse.
                    textBox.setLocation((int)this.getLocationOnScreen().getX()+10, (int)this.getLocationOnScreen().getY()+10);
                    textBox.setVisible(true);
                }
            }
        }
    }


     /**
      * Uses controls.frame as the window owner, so controls must already be set by the superclass
      * constructor. Both constructors call this after super.
      */
     private void initTextBox() {
        textBox = new JWindow(controls.frame);
        textBox.setVisible(false);

        textArea = new JTextArea(6, 20);
        JScrollPane textAreaSP = new JScrollPane( textArea,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS ) ;
        textArea.setAutoscrolls(true);
        textArea.setLineWrap(true);

        // The window takes the text area's preferred size for 6 rows by 20 columns. The
        // always-shown scroll bars take their room from inside that size.
        textBox.setSize(textArea.getPreferredSize());
        textBox.setBackground(SETEMParams.orange1);
        textArea.setBackground(SETEMParams.orange1);

        textArea.setBorder( new EtchedBorder());
        textArea.setEditable(false);

        textBox.getContentPane().add(textAreaSP);
    }


}
