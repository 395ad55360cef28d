package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;

/**
 * Abstract class for a generic event. An event can be drawn and has additional information.
 */
public abstract class SETEMMonitorableEvent extends JComponent implements MouseListener, MouseMotionListener {

    protected String eventName;
    protected String txName;
    protected String comment;
    protected String userName;
    protected String date;
    protected SETEMEventData data;
    /**
     * This flag stands in for Swing's own visibility. setVisible only records it and isVisible
     * only reads it; neither calls the JComponent implementation.
     */
    private boolean visible = true;
    protected int drawHeight;
    protected Color color;
    private SETEMStateManager stm;
    protected SETEMScrollManager scm;
    private SETEMEventManager eventManager;
    private SETEMDiagramManager diagramManager;
    private SETEMToolbox toolbox;
    private SETEMRuler ruler;
    private SETEMValuePanel vp;
    private SETEMEventProperties ep;
    protected SETEMDrawProperties drawProperties;
    protected SETEMControls controls;
    /**
     * True once the matching measure line was placed by a mouse click. drawMeasureLine paints such
     * a line blue and any other line gray.
     */
    protected boolean measuredLeft = false;
    protected boolean measuredRight = false;
    private Image imgLeftMeasureCur;
    private Image imgRightMeasureCur;
    private Cursor leftMeasureCur;
    private Cursor rightMeasureCur;
    private Cursor defaultCur;

    /**
     * The manager references must be stored before initialize runs, because initialize builds the
     * data store from eventManager and ep.
     */
    protected SETEMMonitorableEvent(SETEMManagers managers, String eventName, Dimension dimension, String txName, Color color) {

        /* store reference to ScrollManager */
        this.scm = managers.getScm();

        /* store reference to StateManager */
        this.stm = managers.getStm();

        /* store reference to EventManager */
        this.eventManager = managers.getEventManager();

        /* store reference to DiagramManager */
        this.diagramManager = managers.getDiagramManager();

        /* store reference to the Toolbox */
        this.toolbox = managers.getControls().toolbox;

        /* store reference to the Ruler */
        this.ruler = managers.getControls().ruler;

        /* store reference to the ValuePanel */
        this.vp = managers.getControls().valuePanel;

        /* store reference to EventProperties */
        this.ep = managers.getEventProperties();

        /* store reference to the DrawProperties */
        this.drawProperties = managers.getDrawProperties();

        /* store reference to the controls for later updates */
        this.controls = managers.getControls();

        this.eventName = eventName;
        this.txName = txName;
        this.comment = "";
        this.userName = "";
        this.date = "";
        this.color = color;
        // The size is set before initialize, so the component already has its dimension when the
        // border and listeners are attached.
        resizeMe(dimension);
        initialize();
    }

    protected SETEMMonitorableEvent(SETEMManagers managers, String eventName, Dimension dimension, String txName, Color color, String comment, String userName, String date) {

        /* store reference to ScrollManager */
        this.scm = managers.getScm();

        /* store reference to StateManager */
        this.stm = managers.getStm();

        /* store reference to EventManager */
        this.eventManager = managers.getEventManager();

        /* store reference to DiagramManager */
        this.diagramManager = managers.getDiagramManager();

        /* store reference to the Toolbox */
        this.toolbox = managers.getControls().toolbox;

        /* store reference to the Ruler */
        this.ruler = managers.getControls().ruler;

        /* store reference to ValuePanel */
        this.vp = managers.getControls().valuePanel;

        /* store reference to EventProperties */
        this.ep = managers.getEventProperties();

        /* store reference to the DrawProperties */
        this.drawProperties = managers.getDrawProperties();

        /* store reference to the controls for later updates */
        this.controls = managers.getControls();

        this.eventName = eventName;
        this.txName = txName;
        this.comment = comment;
        this.userName = userName;
        this.date = date;
        this.color = color;
        resizeMe(dimension);
        initialize();

    }

    /**
     * Each call replaces data with a new, empty store and rebuilds the cursors. reset relies on
     * this to start over.
     */
    private void initialize() {
        /* Construct the data store */
        data = new SETEMEventData(eventManager, ep);

        /* Make the canvas opaque */
        this.setOpaque(true);

        /* Set a border */
        this.setBorder(new EtchedBorder());

        /* set up listeners for mouse events */
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        /* load images for custom mouse cursor */
        imgLeftMeasureCur = SETEMUtility.getImage("IMG_MEASURE_LEFT_CUR");
        imgRightMeasureCur = SETEMUtility.getImage("IMG_MEASURE_RIGHT_CUR");

        /* construct the custom mouse cursors */
        leftMeasureCur = getToolkit().createCustomCursor(imgLeftMeasureCur, new Point(29, 3), "LMCursor");
        rightMeasureCur = getToolkit().createCustomCursor(imgRightMeasureCur, new Point(0, 3), "RMCursor");

        /* set the mouse cursor to a default */
        defaultCur = getCursor();
    }

    /**
     * Adjust the component size to the given dimensions
     * @param dimension java.awt.Dimension of the new size
     */
    protected void resizeMe(Dimension dimension) {
        setSize(dimension);
        // The preferred size is set as well as the actual size, so a layout manager or scroll pane
        // keeps the requested dimension.
        setPreferredSize(dimension);
    }

    /**
     * Stop the data reception from within the internal instance of the
     * SETEMEventData class.
     */
    protected void stopViewBufferThread() {
        data.stopThread();
    }

    /**
     * Reset the SETEMMonitorableEvent. Reset should be invoked as an unambiguous command that
     * brings the SETEMMonitorableEvent into it's initial state.
     */
    protected void reset() {
        /* set up drawing environment */
        resizeMe(scm.getPlotArea());

        /* stop data reception by terminating the receiveData thread */
        data.stopThread();

        /* allocate new data; initialize adds the mouse listeners again */
        removeMouseListener(this);
        removeMouseMotionListener(this);
        initialize();
    }

    /**
     * Clear the data pipeline and remove both measure lines.
     */
    protected void clear() {
        // Both lines become null, so the next paint in a measuring state sets measuredLeft and
        // measuredRight back to false.
        data.stopThread();
        data = new SETEMEventData(eventManager, ep);
        drawProperties.setLeftMeasureLine(null);
        drawProperties.setRightMeasureLine(null);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    protected void paintComponent(Graphics g) {

        // The whole component is cleared on the original Graphics before the copy is made, so
        // stale plots never show through.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getSize().width, getSize().height);

        /* create a shape for clipping with the given bounds */
        Graphics2D g2d = (Graphics2D) g.create();

        int[] bgBounds = scm.getBackgroundBounds();
        int[] fgBounds = scm.getForegroundBounds();
        // Background drawing gets the background bounds; data and measure lines get the foreground
        // bounds. Both arrays are read as {from, to}.
        if (stm.isInState("READY")
                || stm.isInState("OFFLINE")
                || stm.isInState("ONLINE")) {

            /* in Ready, Offline or Online state only the background is drawn */
            drawBackground(g2d, bgBounds[0], bgBounds[1]);
        } else if (stm.isInState("FREEZE")
                || stm.isInState("STOP")
                || stm.isInState("VIEW")
                || stm.isInState("ONLVIEW")
                || stm.isInState("LOG")) {

            drawBackground(g2d, bgBounds[0], bgBounds[1]);
            draw(g2d, fgBounds[0], fgBounds[1]);
            // In LOG state data is drawn, but measure lines are neither drawn nor are the measured
            // flags touched.
            if (!stm.isInState("LOG")) {
                if (drawProperties.getLeftMeasureLine() == null && drawProperties.getRightMeasureLine() == null) {
                    measuredLeft = false;
                    measuredRight = false;
                } else {
                    drawMeasureLines(g2d, fgBounds[0], fgBounds[1]);
                }
            }
        } else {
            /* for testing only - program should never run to this code */
            System.out.println("State error!");
        }
        g2d.dispose();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // isSetting returns 1 while the left line is being set and 2 for the right line. Zero or
        // less, or any other value, leaves the cursor unchanged.
        int setting = toolbox.isSetting();
        if (setting > 0) {
            switch (setting) {
                /*
                 * Mouse Cursor should reflect which measure line is set
                 */
                case 1:
                    setCursor(leftMeasureCur);
                    break;
                case 2:
                    setCursor(rightMeasureCur);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        /*
         * set mouse cursor to default value
         */
        setCursor(defaultCur);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        /*
         * zeroposition of the drawn element is different from zeroposition of the received datastream
         * to find the right data, we have to unmap the mouseclick to data value
         */
        int x = scm.getReMapping(e.getX());
        int[] fgBounds = scm.getForegroundBounds();

        System.out.println("User has clicked at x=" + e.getX() + " unmapping to " + x);
        int setting = toolbox.isSetting();
        if (setting > 0) {
            SETEMEvent closest;
            System.out.println("setting: " + setting);
            closest = data.getClosest(x);
            System.out.println("Closest: " + closest);
            if (closest != null) {
                // The nearest event is accepted only if its mapped position lies within the mapped
                // foreground bounds, inclusive at both ends.
                if (scm.map(closest.getIndex()) >= scm.map(fgBounds[0])
                        && scm.map(closest.getIndex()) <= scm.map(fgBounds[1])) {
                    System.out.println("conditions ok");
                    switch (setting) {
                        case 1:
                            // The left line must stay strictly left of an existing right line.
                            // Otherwise the click is ignored, though diagramManager.update still runs.
                            if (drawProperties.getRightMeasureLine() != null) {
                                if (closest.getIndex() >= drawProperties.getRightMeasureLine().getIndex()) {
                                    break;
                                }
                            }
                            drawProperties.setLeftMeasureLine(closest);
                            measuredLeft = true;
                            /* change cursor to the rightMeasureCur custom cursor */
                            setCursor(rightMeasureCur);
                            /* update the measureline in the toolbox */
                            toolbox.setMeasurePoint(closest, setting);
                            break;
                        case 2:
                            // The right line must stay strictly right of an existing left line. An
                            // equal index is rejected too.
                            if (drawProperties.getLeftMeasureLine() != null) {
                                if (closest.getIndex() <= drawProperties.getLeftMeasureLine().getIndex()) {
                                    break;
                                }
                            }
                            drawProperties.setRightMeasureLine(closest);
                            measuredRight = true;
                            /* change cursor to the defaultCur custom cursor */
                            setCursor(defaultCur);
                            /* update the measureline in the toolbox */
                            toolbox.setMeasurePoint(closest, setting);
                            break;
                        default:
                            break;
                    }
                    /* the display of the measure line values must be updated */
                    diagramManager.update();
                } else {
                    System.out.println("conditions not ok");
                }
            } else {
                System.out.println("conditions not ok");
            }
        }
        // The press is consumed after handling, whether or not a line was placed.
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // The mouse position is stored first, because the ruler repaint, the value panel update
        // and the event manager all read it from drawProperties.
        drawProperties.setMouseX(e.getX());
        drawProperties.setMouseY(e.getY());
        ruler.repaint();
        vp.update();
        eventManager.mouseMoved(drawProperties.getMouseX());
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Draw both measurement lines within the diagram
     * @param g2d Graphics2D
     * @param from int lower bound to plot
     * @param to int upper bound to plot
     */
    protected void drawMeasureLines(Graphics2D g2d, int from, int to) {
        // The left line is drawn only if its mapped index lies in [from, to). The right line below
        // is drawn without this range check.
        if (drawProperties.getLeftMeasureLine() != null) {
            if (scm.map(drawProperties.getLeftMeasureLine().getIndex()) >= scm.map(from)
                    && scm.map(drawProperties.getLeftMeasureLine().getIndex()) < scm.map(to)) {
                drawMeasureLine(g2d, drawProperties.getLeftMeasureLine().getIndex(), measuredLeft);
            }
        }
        if (drawProperties.getRightMeasureLine() != null) {
            drawMeasureLine(g2d, drawProperties.getRightMeasureLine().getIndex(), measuredRight);
        }
    }

    /**
     * Draw an individual Measurement line, three pixels wide.
     * @param g2d Graphics2D
     * @param index int
     * @param measured boolean - true if measureLine was set using the mouse
     */
    protected void drawMeasureLine(Graphics2D g2d, int index, boolean measured) {
        if (measured) {
            g2d.setColor(Color.BLUE);
        } else {
            g2d.setColor(Color.GRAY);
        }
        // Three one-pixel lines centred on the mapped x give a three-pixel line. A mapping of 100
        // draws at 99, 100 and 101 over the full height.
        g2d.drawLine(scm.getMapping(index) - 1, 0, scm.getMapping(index) - 1, getSize().height);
        g2d.drawLine(scm.getMapping(index), 0, scm.getMapping(index), getSize().height);
        g2d.drawLine(scm.getMapping(index) + 1, 0, scm.getMapping(index) + 1, getSize().height);
    }

    @Override
    public void setVisible(boolean b) {
        visible = b;
    }

    /**
     * Receives the foreground bounds from the scroll manager, as from and to indexes.
     */
    protected abstract void draw(Graphics2D g2d, int from, int to);

    /**
     * Receives the background bounds, which may differ from the foreground bounds passed to draw.
     */
    protected abstract void drawBackground(Graphics2D g2d, int from, int to);
}
