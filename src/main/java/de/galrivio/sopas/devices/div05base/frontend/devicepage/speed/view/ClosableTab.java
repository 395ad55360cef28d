/*
 * A tab header for a JTabbedPane: a label that reads its title live from the pane, plus a small
 * button drawn as an X that removes its own tab. Both the label and the button find the tab by
 * asking the pane for the index of this component. The header must therefore be installed with
 * setTabComponentAt before either works. Until then the label shows no text and a click does
 * nothing.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

public class ClosableTab extends JPanel
{

  private final JTabbedPane _pane;
  private JLabel _label;
  private CloseButton _button;

  public ClosableTab(String name, Icon icon, final JTabbedPane pane)
  {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));

    _pane = pane;

    setOpaque(false);

    // the label always shows the current title of the tab it belongs to
    _label = new JLabel(icon)
    {
      @Override public String getText()
      {
        // The index is looked up on every call rather than stored, because adding or removing
        // earlier tabs shifts it.
        int i = pane.indexOfTabComponent(ClosableTab.this);
        if (i != -1)
        {
          return pane.getTitleAt(i);
        }
        return null;

      }
    };
    add(_label);
    _label.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 5 ) );

    _button = new CloseButton();
    add(_button);

    setBorder( BorderFactory.createEmptyBorder( 2, 0, 0, 0 ) );
  }


  public void setIcon(Icon icon)
  {
    _label.setIcon(icon);
  }

  /**
   * A 17-pixel button whose etched border shows only while the mouse is over it. The mouse
   * listener it registers on itself switches the border on and off.
   */
  private class CloseButton extends JButton implements ActionListener, MouseListener
  {

    public CloseButton()
    {
      int size = 17;
      setPreferredSize(new Dimension(size, size));
      // A basic UI replaces the look-and-feel one so the button paints plainly. The empty updateUI
      // override keeps a later look-and-feel change from replacing it again.
      setUI(new BasicButtonUI());
      setContentAreaFilled(false);
      setFocusable(false);
      setBorder(BorderFactory.createEtchedBorder());
      setBorderPainted(false);
      addMouseListener(this);
      setRolloverEnabled(true);
      addActionListener(this);
    }

    @Override public void actionPerformed( ActionEvent e )
    {
      int i = _pane.indexOfTabComponent(ClosableTab.this);

      if (i != -1)
      {
        // Removing the tab also removes this header component from the pane.
        _pane.remove(i);
      }
    }


    @Override public void updateUI()
    {
    }


    @Override protected void paintComponent( Graphics g )
    {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g.create();

      if (getModel().isPressed())
      {
        // Shifting the drawing one pixel down and right while pressed gives the pressed look.
        g2.translate(1, 1);
      }
      g2.setStroke(new BasicStroke(2));
      g2.setColor(Color.BLACK);

      if (getModel().isRollover())
      {
        g2.setColor(Color.RED);
      }
      int delta = 5;
      // The X starts 5 pixels in from each edge. With the 17-pixel size, the first stroke runs
      // from (5,5) to (11,11).
      g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
      g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
      g2.dispose();
    }


    @Override public void mouseClicked( MouseEvent e )
    {
    }


    @Override public void mouseEntered( MouseEvent e )
    {
      Component component = e.getComponent();
      if (component instanceof AbstractButton)
      {
        AbstractButton button = (AbstractButton) component;
        button.setBorderPainted(true);
      }
    }


    @Override public void mouseExited( MouseEvent e )
    {
      Component component = e.getComponent();
      if (component instanceof AbstractButton)
      {
        AbstractButton button = (AbstractButton) component;
        button.setBorderPainted(false);
      }
    }


    @Override public void mousePressed( MouseEvent e )
    {
    }


    @Override public void mouseReleased( MouseEvent e )
    {
    }
  }
}
