/*
 * Lets the user drag a rectangle with the left mouse button and zoom the scan view to it. A press
 * starts the selection at the cursor. Each drag stretches it and hands a copy to the panel for
 * painting. The release applies the zoom through the controller's model, then always clears the
 * selection and restores the cursor. m_zoomSelection exists only between press and release, so
 * drag and release depend on a preceding press.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

public class RectangularZoomListener implements MouseListener, MouseMotionListener
{

	/**
	 * Both sides must exceed this many pixels, so at least 11, for a release to zoom; smaller
	 * drags are discarded.
	 */
	private static final int MIN_RECTANGLE_SIZE = 10;

	private final ScanViewController m_controller;

	private final CoordinatePanel m_diagram;

	/**
	 * Selection in panel pixels. Its width and height are signed offsets from the press point
	 * until the release normalises them.
	 */
	private Rectangle m_zoomSelection = null;

	public RectangularZoomListener(final CoordinatePanel p_diagram, final ScanViewController p_controller)
	{
		m_controller = p_controller;
		m_diagram = p_diagram;
	}

	@Override
	public void mouseClicked(final MouseEvent p_e)
	{
		// IGNORE
	}

	@Override
	public void mouseEntered(final MouseEvent p_e)
	{
		// IGNORE
	}

	@Override
	public void mouseExited(final MouseEvent p_e)
	{
		// IGNORE
	}

	@Override
	public void mousePressed(final MouseEvent p_e)
	{
		if (SwingUtilities.isLeftMouseButton(p_e))
		{
			activate(p_e.getPoint());
		}
	}

	@Override
	public void mouseReleased(final MouseEvent p_e)
	{
		if (SwingUtilities.isLeftMouseButton(p_e))
		{
			updateSelection(p_e.getPoint());
			final boolean mouseOutside = isMouseOutOfDiagram(p_e);
			// Zooms only when the button is released over the visible panel area and the drag is
			// large enough; in every case the selection is cleared afterwards.
			if (!mouseOutside && isSelectionEnough())
			{
				if (isZoomSelectionNegative())
				{
					// *** inverse selection ***
					inverseZoomSelection();
				}
				// The rectangle is applied to the zoom scale relative to a copy of the model's
				// origin, then the controller refreshes the view.
				m_controller.getModel().getZoomScale().incrementRectangular(m_zoomSelection, m_diagram,
						new Point2D.Double(m_controller.getModel().getOrigin().getX(), m_controller.getModel().getOrigin().getY()));
				m_controller.updateZoom(true);
			}

			deactivate();
		}
	}

	private void inverseZoomSelection()
	{
		// Dragging left or up leaves a negative size. Shifting x by that size and taking the
		// absolute value gives the same area as a normal rectangle. Example: press at x 100 and
		// release at 40 gives width -60, so x becomes 40 and width 60.
		if (m_zoomSelection.width < 1)
		{
			m_zoomSelection.x = m_zoomSelection.x + m_zoomSelection.width;
			m_zoomSelection.width = Math.abs(m_zoomSelection.width);
		}
		if (m_zoomSelection.height < 1)
		{
			m_zoomSelection.y = m_zoomSelection.y + m_zoomSelection.height;
			m_zoomSelection.height = Math.abs(m_zoomSelection.height);
		}
	}

	private boolean isZoomSelectionNegative()
	{
		return m_zoomSelection.width < 1 || m_zoomSelection.height < 1;
	}

	private boolean isMouseOutOfDiagram(final MouseEvent p_e)
	{
		return !m_diagram.getVisibleRect().contains(p_e.getPoint());
	}

	@Override
	public void mouseDragged(final MouseEvent p_e)
	{
		if (SwingUtilities.isLeftMouseButton(p_e))
		{
			updateSelection(p_e.getPoint());
		}
	}

	@Override
	public void mouseMoved(final MouseEvent p_e)
	{
		// IGNORE
	}

	private void activate(final Point p_point)
	{
		m_zoomSelection = new Rectangle(p_point);
		// Zoom-in cursor whose hotspot sits 10 pixels right of and below the image corner.
		m_diagram.setCursor(m_diagram.getToolkit().createCustomCursor(CoordinatePanel.RES.getImage("zoom.in"), new Point(10, 10), "Zoom In"));
		// The panel gets a copy, so later changes to the selection do not alter what it paints
		// until the next update.
		m_diagram.setSelectionRectangle((Rectangle) m_zoomSelection.clone());
		m_diagram.repaint();
	}

	private void deactivate()
	{
		m_zoomSelection = null;
		m_diagram.setCursor(Cursor.getDefaultCursor());
		m_diagram.setSelectionRectangle(null);
		m_diagram.repaint();
	}

	private void updateSelection(final Point p_point)
	{
		m_zoomSelection.width = p_point.x - m_zoomSelection.x;
		m_zoomSelection.height = p_point.y - m_zoomSelection.y;
		m_diagram.setSelectionRectangle((Rectangle) m_zoomSelection.clone());
		m_diagram.repaint();
	}

	private boolean isSelectionEnough()
	{
		return Math.abs(m_zoomSelection.width) > MIN_RECTANGLE_SIZE && Math.abs(m_zoomSelection.height) > MIN_RECTANGLE_SIZE;
	}
}
