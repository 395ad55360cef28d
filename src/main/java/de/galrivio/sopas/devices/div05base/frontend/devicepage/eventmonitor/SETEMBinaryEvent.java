/*
 * Draws a boolean event trace as a square wave two pixels thick. True is drawn at y 10 and 11,
 * false at drawHeight and drawHeight + 1, and a vertical edge marks every change of value. draw
 * walks the events that data yields for the begin..end window and draws each segment with the
 * value that held before the next event. It can also label edges with their index. drawBackground
 * paints white and, when the grid is on, adds vertical grid lines and the two level lines at y 10
 * and drawHeight.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class SETEMBinaryEvent extends SETEMMonitorableEvent {

	private static final long serialVersionUID = 15645422L;

	private int gridDistance = SETEMParams.GRID_DISTANCE; // distance of grid lines

	public SETEMBinaryEvent(final SETEMManagers managers, final String name, final Dimension size,
			final String yName, final Color color) {
		super(managers, name, size, yName, color);
	}

	public SETEMBinaryEvent(final SETEMManagers managers, final String name, final Dimension size,
			final String yName, final Color color, final String address, final String axisScale, final String datatype) {
		super(managers, name, size, yName, color, address, axisScale, datatype);
	}

	@Override
	protected void draw(Graphics2D g2d, int begin, int end) {
		// The 20 pixel bottom margin leaves room for the index labels drawn at drawHeight + 12.
		drawHeight = this.getSize().height - 20;
		SETEMEvent context = null;
		// draw data
		g2d.setColor(color);
		data.prepareDrawing(begin, end);
		if (data.hasMoreElements()) {
			SETEMEvent nextEvent = (SETEMEvent) data.nextElement();
			// Values must be Boolean. The first segment starts at begin, not at the first event's
			// index, so the first event's level is shown from the window's left edge.
			boolean lastValue = (Boolean) nextEvent.getValue();
			int lastIndex = begin;
			// A value of -1 means no label has been drawn yet during this call.
			int lastDrawnNumberX = -1;

			while (data.hasMoreElements()) {
				context = nextEvent;
				nextEvent = (SETEMEvent) data.nextElement();
				boolean currentValue = (Boolean) nextEvent.getValue();
				int currentIndex = nextEvent.getIndex();

				if (lastValue) { //high
					g2d.drawLine(scm.getMapping(lastIndex), 10, scm.getMapping(currentIndex), 10);
					g2d.drawLine(scm.getMapping(lastIndex), 11, scm.getMapping(currentIndex), 11);
				} else {
					g2d.drawLine(scm.getMapping(lastIndex), drawHeight, scm.getMapping(currentIndex), drawHeight);
					g2d.drawLine(scm.getMapping(lastIndex), drawHeight + 1, scm.getMapping(currentIndex), drawHeight + 1);
				}
				if (lastValue != currentValue) {
					// The edge spans from the high line down to the lower of the two low lines.
					g2d.drawLine(scm.getMapping(currentIndex), 10, scm.getMapping(currentIndex), drawHeight + 1);

					if (drawProperties.isShownumbers()) {
						String time = "" + currentIndex;
						int timeX = scm.getMapping(currentIndex);
						//Draw numbers, but avoid drawing numbers too close to each other
						if (-1 == lastDrawnNumberX 
								|| timeX - lastDrawnNumberX > 35) {
							g2d.drawString(time, timeX, drawHeight + 12);
							lastDrawnNumberX = timeX;
						}
					}
				}

				lastIndex = currentIndex;
				lastValue = currentValue;
			}
			// Holds the final level flat up to end.
			if (lastValue) {
				g2d.drawLine(scm.getMapping(lastIndex), 10, scm.getMapping(end), 10);
				g2d.drawLine(scm.getMapping(lastIndex), 11, scm.getMapping(end), 11);
			} else {
				g2d.drawLine(scm.getMapping(lastIndex), drawHeight, scm.getMapping(end), drawHeight);
				g2d.drawLine(scm.getMapping(lastIndex), drawHeight + 1, scm.getMapping(end), drawHeight + 1);
			}
		}
	}

	@Override
	protected void drawBackground(Graphics2D g2d, int begin, int end) {
		// draw a white background
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, this.getSize().width, this.getSize().height);

		// draw a light grey grid
		if (drawProperties.isShowgrid()) {
			g2d.setColor(Color.LIGHT_GRAY);

			drawHeight = this.getSize().height - 20;

			// draw vertical lines
			int gridScope = scm.map(gridDistance);
			if (gridScope <= 0) gridScope = 1;
			while (gridScope < 6) {
				gridScope = 2*gridScope;
			}
			int currentGrid = begin + (scm.map(gridDistance) - scm.map(begin%gridDistance));
			for (int i = currentGrid; i < end; i = i + gridScope) {
				g2d.drawLine(i-begin, 0, i-begin, this.getSize().height);
			}

			//draw upper line
			g2d.drawLine(0,10, this.getSize().width, 10);
			//draw lower line
			g2d.drawLine(0,drawHeight, this.getSize().width, drawHeight);
		}
	}

}
