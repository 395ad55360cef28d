/*
 * Draws a thin drop zone beside a data flow element, left or right of it, and reports that side as
 * drop direction. Entering it stores its parent as drop object with WEST (left) or EAST (right) in
 * the pane's DragDropProperties, and leaving clears both. Painting draws a horizontal base line,
 * an arrowhead on the left strip, and a vertical bar when more than one component is reported.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SplitterBox
    extends JPanel
    implements MouseListener,
    MouseMotionListener,
    IMouseListenerGetter
{
  private boolean _left;
  /**
   * Set through setNoOfComponents; paint draws the vertical bar only when it is above 1.
   */
  private int _noOfComp = 0;
  private BuildingBlockPane _theBuildingBlockPane;

  /**
   *
   * @return MouseListener
   */
  public MouseListener getMouseListener()
  {
    return _mlGetter.getMouseListener();
  }

  private IMouseListenerGetter _mlGetter;

  public SplitterBox(boolean left, BuildingBlockPane theBuildingBlockPane,IMouseListenerGetter mlGetter)
  {
    // mlGetter is not checked here, but a null one throws a NullPointerException at the
    // addMouseListener call below.
    if(theBuildingBlockPane==null)throw new IllegalArgumentException("theBuildingBlockPane can't be null!");
    _mlGetter=mlGetter;

    _theBuildingBlockPane = theBuildingBlockPane;
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    // Width is fixed at 16 pixels while the 1-pixel height lets the layout stretch the strip.
    this.setPreferredSize(new Dimension(16, 1));
    this.setMinimumSize(new Dimension(16, 1));
    _left = left;
    this.addMouseListener(this);
    this.addMouseListener(mlGetter.getMouseListener());
    setBackground(theBuildingBlockPane.getBackgroundColor());
  }

  /**
   * The number of components inside the savity dataflow pane (panel).
   * @param num number of components.
   */
  public void setNoOfComponents(int num)
  {
    _noOfComp = num;
  }

  protected DragDropProperties getBuildingBlockPaneDDProps()
  {
    return _theBuildingBlockPane.getDragDropProperties();
  }

  public void paint(Graphics g)
  {
    int height = getHeight();
    int width = getWidth();

    super.paint(g);
    g.setColor(Color.BLACK);
    ( (Graphics2D) g).setStroke(new BasicStroke(1.5f));

    // The bar sits at the edge facing the element: the right edge for a left strip.
    int xCoor = _left ? width - 1 : 1;
    // The bar runs from the centre of the first to the centre of the last of _noOfComp equal
    // slices. Example: 3 components, height 120: from 120/6 = 20 to 600/6 = 100.
    if (_noOfComp > 1)
      g.drawLine(xCoor,
                 height * 1 / (_noOfComp * 2),
                 xCoor,
                 height * (_noOfComp * 2 - 1) / (_noOfComp * 2));
    // draw baseLine
    g.drawLine(0, height / 2 - 1, width, height / 2 - 1);
    // draw arrow
    if (_left)
    {
      // Two 11-pixel strokes from the right end of the base line, 5 pixels up and down, form the
      // arrowhead.
      g.drawLine(width, height / 2 - 1, width - 11, height / 2 + 5 - 1);
      g.drawLine(width, height / 2 - 1, width - 11, height / 2 - 5 - 1);
    }
  }

  // set drop properties
  public void mouseEntered(MouseEvent e)
  {
    DragDropProperties dd = getBuildingBlockPaneDDProps();
    // The parent must be a DataFlowElement, otherwise the cast throws a ClassCastException.
    dd.setDropObject( (DataFlowElement) getParent());
    dd.setDirection( ( (!_left) ? DragDropProperties.DropDirection.EAST :
                    DragDropProperties.DropDirection.WEST));
  }

  public void mouseExited(MouseEvent e)
  {
    DragDropProperties dd = getBuildingBlockPaneDDProps();
    dd.setDropObject(null);
    dd.setDirection(DragDropProperties.DropDirection.NO);
  }
  public void mouseClicked(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
  }
  public void mouseReleased(MouseEvent e)
  {
  }
  public void mouseDragged(MouseEvent e)
  {
  }
  public void mouseMoved(MouseEvent e)
  {
  }
  /**
   * Only resets the background to the pane's; the mouse handlers keep working.
   */
  public void setEnabled(boolean enable)
  {
    this.setBackground(_theBuildingBlockPane.getBackground());
  }

}
