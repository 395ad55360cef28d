/*
 * Draws a horizontal line across the middle of the panel. It adds a right-pointing arrowhead
 * unless the panel has a right neighbour. It also reports mouse hover to the shared drag-drop
 * properties of the building-block pane. On entry it makes the parent element the drop target,
 * with direction EAST or WEST depending on the neighbour flag. On exit it clears the target and
 * sets the direction to NO. The neighbour flag is fixed at construction and drives both the
 * drawing and the hover direction.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class ArrowBox extends JPanel implements MouseListener {
	
	/**
	 * When true, the arrowhead is left off and hovering reports EAST instead of WEST.
	 */
	private boolean _hasRightNeighbor;
	private BuildingBlockPane _buildingBlockPane;

	
	/**
	 * Delegates with no right neighbour, so this arrow is drawn with a head.
	 */
	public ArrowBox(BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMLG)
	{
		this(false, theBuildingBlockPane, theMLG);
	}

	public ArrowBox(boolean theHasRightNeighbor, BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter theMLG)
	{
		// The pane is checked first because the constructor reads its background colour, and every
		// hover event reads its drag-drop properties.
		if (theBuildingBlockPane == null)
		{
			throw new IllegalArgumentException("theBuildingBlockPane can't be null!");
		}
		_buildingBlockPane = theBuildingBlockPane;
		// The 32x16 size leaves room for the arrowhead, which reaches 11 px back from the right
		// edge and 5 px above and below the centre line.
		setPreferredSize(new Dimension(32, 16));
		setMinimumSize(new Dimension(32, 16));
		_hasRightNeighbor = theHasRightNeighbor;		
		addMouseListener(this);
		// theMLG must not be null, because its listener is fetched here.
		addMouseListener(theMLG.getMouseListener());
		setBackground(theBuildingBlockPane.getBackgroundColor());
	}
	
	private DragDropProperties getBuildingBlockDDProps()
	{
		return _buildingBlockPane.getDragDropProperties();
	}
	
	public void paint(Graphics g)
	{
		int height = getHeight();
		int width = getWidth();
		// The superclass paints the background first, so the line is drawn over it rather than
		// hidden by it.
		super.paint(g);
		((Graphics2D) g).setStroke(new BasicStroke(1.5f));
		g.drawLine(0, height/2, width, height/2);
		if (!_hasRightNeighbor)
		{
			// For a 32x16 panel the tip is at (32,8), and the two strokes run back to (21,13) and
			// (21,3).
			g.drawLine(width, height/2, width - 11, height/2 + 5);
			g.drawLine(width, height/2, width - 11, height/2 - 5);
		}
	}

	
    public void mouseClicked(MouseEvent e) {
    }
    
    public void mousePressed(MouseEvent e) {
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    public void mouseEntered(MouseEvent e) {
    	DragDropProperties ddProps = getBuildingBlockDDProps();
    	// The parent must be a DataFlowElement, or this cast throws ClassCastException.
    	ddProps.setDropObject((DataFlowElement)this.getParent());
    	
        if (_hasRightNeighbor)
        {
        	ddProps.setDirection(DragDropProperties.DropDirection.EAST);
        }
        else
        {
        	ddProps.setDirection(DragDropProperties.DropDirection.WEST);
        }
    }
    
    public void mouseExited(MouseEvent e) {
    	DragDropProperties ddProps = getBuildingBlockDDProps();
    	// Resetting on exit stops the shared drag-drop state from still pointing at this element
    	// after the pointer has left.
    	ddProps.setDropObject(null);
    	ddProps.setDirection(DragDropProperties.DropDirection.NO);
    }
}
