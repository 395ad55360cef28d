/*
 * Draws an integer-valued event trace as a polyline scaled between min and max, over a white
 * background with an optional light grey grid. Both methods override drawing hooks that receive a
 * begin and end index. draw asks data for the events inside that window, maps each index to an x
 * pixel through scm.getMapping and each value to a y pixel, then holds the last value flat up to
 * end. drawHeight is recomputed from the component's current height on every call.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class SETEMAnalogEvent extends SETEMMonitorableEvent {

	private static final long serialVersionUID = 15641326L;

	private int gridDistance = SETEMParams.GRID_DISTANCE; // distance of grid lines
	private int max; // maximum value of this event
	private int min; // minimum value of this event


	public SETEMAnalogEvent(final SETEMManagers managers, final String name, final Dimension size, final String yName,
			final Color color, final int min, final int max) {
		super(managers, name, size, yName, color);
		this.max = max;
		this.min = min;
	}

	public SETEMAnalogEvent(final SETEMManagers managers, final String name, final Dimension size, final String yName,
			final Color color, final int min, final int max, final String address, final String axisScale, final String datatype) {
		super(managers, name, size, yName, color, address, axisScale, datatype);
		this.max = max;
		this.min = min;
	}

	@Override
	protected void draw(Graphics2D g2d, int begin, int end) {
		// Leaves a 20 pixel margin; with dh = drawHeight - 10 and an offset of 15, a value of min
		// lands at y = dh + 15 and max at y = 15.
		drawHeight = this.getSize().height - 20;
		SETEMEvent context = null;
		// draw data
		g2d.setColor(color);
		data.prepareDrawing(begin, end);
		if (data.hasMoreElements()) {
			SETEMEvent nextEvent = (SETEMEvent) data.nextElement();
			// Values must be Integer or the cast fails; the first event only seeds the start point
			// of the first segment.
			int lastValue = (Integer) nextEvent.getValue();
			int lastIndex = nextEvent.getIndex();

			while (data.hasMoreElements()) {
				context = nextEvent;
				nextEvent = (SETEMEvent) data.nextElement();
				int currentValue = (Integer) nextEvent.getValue();
				int currentIndex = nextEvent.getIndex();

				int dh = drawHeight-10;
				int rangeDenominator = max-min;
				// When min equals max the divisor becomes 1, which avoids a division by zero.
				if (rangeDenominator == 0) rangeDenominator = 1;
				// Example: height 120 gives drawHeight 100 and dh 90; with min 0, max 100 and
				// value 50, y = 105 - 50*90/100 = 60. Values outside min..max are not clamped.
				int currenty = dh+15-(lastValue-min)*dh/rangeDenominator;
				int nexty  = dh+15-(currentValue-min)*dh/rangeDenominator;
				g2d.drawLine(scm.getMapping(lastIndex), currenty, scm.getMapping(currentIndex), nexty);

				lastIndex = currentIndex;
				lastValue = currentValue;
			}
			// Holds the last value as a horizontal line up to end; when the window holds a single
			// event, this is the only line drawn.
			int dh = drawHeight-10;
			int rangeDenominator = max-min;
			if (rangeDenominator == 0) rangeDenominator = 1;
			int currenty = dh+15-(lastValue-min)*dh/rangeDenominator;
			g2d.drawLine(scm.getMapping(lastIndex), currenty, scm.getMapping(end), currenty);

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
			
			// first vertical lines
			int gridScope = scm.map(gridDistance);
			if (gridScope <= 0) gridScope = 1;
			while (gridScope < 6) {
				gridScope = 2*gridScope;
			}
						
			// The first vertical line lands at x = scm.map(gridDistance) - scm.map(begin %
			// gridDistance), because the loop subtracts begin again.
			int currentGrid = begin + (scm.map(gridDistance) - scm.map(begin%gridDistance));
			
			drawHeight = this.getSize().height - 20;
			
			for (int i = currentGrid; i < end; i = i + gridScope) {
				g2d.drawLine(i-begin, 0, i-begin, this.getSize().height);
			}

			// secondly horizontal lines
			for (int ypos = 0; ypos < this.getSize().height; ypos = ypos + gridDistance) {
				g2d.drawLine(0, ypos, this.getSize().width, ypos);
			}

		}
	}

}
