/*
 * Shows a list of strings as a heavyweight popup of menu items, one item per string, drawn on
 * white with a one-pixel black frame. Every constructor passes its text to init, which sets the
 * close delay and builds the items. startCloseTimer then starts one thread that sleeps for that
 * delay and then hides and disables the popup.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Heavyweight popup that shows lines of text and can close itself after a delay.
 */
public class HeavyToolTip extends JPopupMenu implements Runnable
{
    private static final long serialVersionUID = -4605606892239961667L;

    protected final static int MAX_TEXT = 45;

    private final Font prefferedFont = new Font("Arial",Font.PLAIN,10);

    private Thread closer;
    /**
     * Close delay in milliseconds used by run; stays 4000 unless a constructor passes a value
     * other than -1.
     */
    protected int timer = 4000;

    public HeavyToolTip(String text)
    {
        super();
        ArrayList tv = new ArrayList();
        tv.add(text);
        init(tv, -1);
    }

    public HeavyToolTip(String text, int timer)
    {
        ArrayList tv = new ArrayList();
        tv.add(text);
        init(tv, timer);
    }

    public HeavyToolTip(ArrayList vec)
    {
        super();
        init(vec, -1);
    }

    public HeavyToolTip(ArrayList vec, int timer)
    {
        super();
        init(vec, timer);
    }

    /**
     * Adds one item per line; a timer of -1 keeps the default delay.
     */
    protected void init(ArrayList vec, int timer)
    {
        this.setFocusable(false);
        if (timer != -1)
        {
            this.timer = timer;
        }

        // This setter is static, so it turns off lightweight popups for every JPopupMenu created
        // afterwards, not only this one.
        setDefaultLightWeightPopupEnabled(false);

        for (int i = 0; i < vec.size(); i++)
        {
            // Each element must be a String; any other type throws ClassCastException here.
            String s = (String) vec.get(i);
            this.add(new ToolTipItem(s));
        }

        this.setFont(prefferedFont);
    }

    /**
     * Starts the thread that hides the tooltip after the delay.
     */
    public void startCloseTimer()
    {
        // Only the first call starts a thread; later calls do nothing, even after the popup has
        // been hidden.
        if (closer == null)
        {
        	closer = new Thread(this);
        	closer.start();
        }
    }

    public void run()
    {
        try
        {
            Thread.sleep(timer);
            this.setVisible(false);
            this.setEnabled(false);
        }
        catch (InterruptedException e)
        {
            // ok
        }
    }

    public void paint(Graphics g)
    {
        this.setBackground(Color.white);
        super.paint(g);
        Rectangle r = this.getBounds();
        g.setColor(Color.black);
        g.drawRect(0,0,r.width-1, r.height-1);
    }

    protected class ToolTipItem extends JMenuItem
    {
        private static final long serialVersionUID = -3614176150588624544L;

        public ToolTipItem(String text)
        {
            super(text);
            this.setFont(prefferedFont);
        }

        public void paint(Graphics g)
        {
            this.setBackground(Color.white);
            // Keeping the item unarmed stops it from being painted in the selection highlight when
            // the mouse passes over it.
            this.setArmed(false);
            super.paint(g);
        }
    }
}
