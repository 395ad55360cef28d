/*
 * Paints the time ruler above the event diagrams: a dark grey strip with a double main line, minor
 * ticks spaced by the current zoom, labelled major ticks and a red cursor at the mouse x. Tick
 * positions come from the scroll manager's background bounds and its map/unmap calls, so the ruler
 * follows scrolling and zoom.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

//
// This class generates the ruler with the time line and the cursor.
//
public class SETEMRuler extends JComponent {
	private static final long		serialVersionUID	= 3822;

	private SETEMScrollManager		scm;
	private SETEMEventProperties	eventProperties;
	private SETEMDrawProperties		drawProperties;

	/**
	 * Constructor.
	 */
	SETEMRuler(SETEMScrollManager scm, SETEMEventProperties eventProperties, SETEMDrawProperties drawProperties) {
		this.scm = scm;
		this.eventProperties = eventProperties;
		this.drawProperties = drawProperties;

		// setting size of ruler
		Dimension size = new Dimension(SETEMParams.dgVisibleWidth, 20);
		setPreferredSize(size);
		setSize(size);
	}

	/**
	 * paint component.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// paint background dark grey
		g.setColor(SETEMParams.darkgrey);
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);

		// paint ruler
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setColor(Color.BLACK);

		int[] bounds = scm.getBackgroundBounds();

		int minValue = 10;
		// Aligns the first tick to the next multiple of 10 after the left bound; at zoom 1 with
		// bounds[0] 23 this gives 23 + (10 - 3) = 30.
		int start = bounds[0] + (scm.map(minValue) - scm.map(bounds[0] % minValue));

		g2d.drawLine(0, 14, this.getSize().width, 14); // main line
		g2d.drawLine(0, 15, this.getSize().width, 15);

		int width = minValue;
		int curMin = 0;
		// TODO this should not have to happen here:
		int gap = scm.map(width);
		if (gap <= 0)
			gap = 1;
		// Doubles the tick spacing until it is at least 6 pixels so ticks never crowd; at zoom 0.2
		// map(10) is 2, which becomes 4 and then 8.
		while (gap < 6) {
			gap = gap * 2;
		}

		for (int i = start; i < bounds[1]; i += gap) {
			curMin = scm.unmap(i - bounds[0]) + bounds[0];

			int val1 = 50;
			// Below zoom 1 the label interval widens: at zoom 0.5 map(50) is 25, so val1 becomes
			// 75.
			if (scm.map(val1) < val1)
				val1 = 50 - (scm.map(val1) - val1); // define really visible 50-ticks
			if (curMin % val1 == 0) {
				g2d.drawLine(i - bounds[0], 10, i - bounds[0], 14);
				g2d.setFont(new Font("Arial", Font.PLAIN, 9));
				String timeString = SETEMUtility.makeTimeString(curMin, this.eventProperties.isSortBy());
				g2d.drawString(timeString, i - bounds[0] - 20, 8);
			}
			g2d.drawLine(i - bounds[0], 14, i - bounds[0], this.getSize().height);
		}
		// paint cursor
		g2d.setColor(Color.RED);
		g2d.drawLine(drawProperties.getMouseX(), 2, drawProperties.getMouseX(), this.getSize().height);
	}
}
