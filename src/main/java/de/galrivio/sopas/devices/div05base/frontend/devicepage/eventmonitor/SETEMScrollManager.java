/*
 * Holds the horizontal zoom factor and scroll position of the event diagrams and converts between
 * unzoomed units and pixels with map and unmap. setValues sizes the canvas, refresh splits the
 * height among diagrams, and the zoom methods rescale every stored pixel value while keeping the
 * view centre in place. Scroll changes are pushed to the JScrollBar and the diagram manager, and
 * painters read the background and foreground bounds.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollBar;

public class SETEMScrollManager {
	private final int		scrollbarMin				= 0;
	/**
	 * Scrollbar range and position are in zoomed pixels; mapAll and unmapAll rescale them when the
	 * zoom changes.
	 */
	private int				scrollbarMax;
	private int				scrollbarVisible;
	private int				scrollbarValue;

	private int				visibleWidth;
	private int				visibleHeight;

	private Dimension		visibleArea;						// dimensions of displayed scrollpane field
	private int				realWidth;
	private int				realHeight;
	private Dimension		realArea;							// dimensions of complete canvas of scrollpane
	private Dimension		plotArea;							// Diagram dimensions

	/**
	 * The window from leftLimit to rightLimit is kept visibleWidth pixels wide by setValues,
	 * setScrollbarValue, mapAll and unmapAll.
	 */
	private int				leftLimit;
	private int				rightLimit;
	private int				lastPainted;

	private float			hZoomfactor					= 1f;

	private JLabel			zoomValueLabel;
	private SETEMDiagramManager	diagramManager = null;
	
	/**
	 * Must be assigned before any call that reaches updateScrollbar, including reset, the zoom
	 * methods, setScrollbarValue and toString.
	 */
	JScrollBar sbHorizontal = null;
	
	SETEMScrollManager(JLabel zoomValueLabel) {
		this.zoomValueLabel = zoomValueLabel;
	}

	/**
	 * Reset the scrollbar range.
	 */
	void reset() {
		// Uses the visible size as the diagram size, so the canvas shrinks to the view and the
		// zoom returns to 100%.
		setValues(visibleWidth, visibleHeight, visibleWidth, visibleHeight);

		updateScrollbar();
	}

	/**
	 * Set the scrollbar range of values.
	 */
	void setValues(int width, int height, int diagWidth, int diagHeight) {
		// Resets the zoom to 1 and the position to 0 without calling updateScrollbar; realWidth
		// and realHeight are raised to at least the visible size, while realArea keeps the raw
		// diagram size.
		this.scrollbarMax = diagWidth;
		this.scrollbarValue = 0;
		this.scrollbarVisible = width;

		this.visibleWidth = width;
		this.visibleHeight = height;

		this.realWidth = diagWidth;
		if (realWidth < visibleWidth) {
			realWidth = visibleWidth;
		}

		this.realHeight = diagHeight;
		if (realHeight < visibleHeight) {
			realHeight = visibleHeight;
		}

		this.visibleArea = new Dimension(width, height);
		this.realArea = new Dimension(diagWidth, diagHeight);

		this.leftLimit = 0;
		this.rightLimit = width;

		this.plotArea = new Dimension(width, diagHeight);

		this.lastPainted = 0;

		this.hZoomfactor = 1;
		zoomValueLabel.setText(calcPercent(this.hZoomfactor));
	}

	/**
	 * Refresh the diagram data.
	 */
	void refresh(int diagCount) {
		// Each diagram needs 75 pixels. With visibleHeight 400 and 3 diagrams, 225 fits, so each
		// plot gets 400 / 3 - 5 = 128. If the diagrams don't fit, each plot gets minPlotHeight and
		// the canvas grows. The zero case avoids dividing by diagCount and leaves realArea
		// unchanged.
		int area = 75 * diagCount;
		int height;
		if (diagCount == 0) {
			height =  SETEMParams.minPlotHeight;
		} else if (area > visibleHeight) {
			height = SETEMParams.minPlotHeight;
			realArea.height = realHeight = area;
			realArea.width = realWidth;
		} else {
			realHeight = visibleHeight;
			realArea.height = realHeight;
			realArea.width = realWidth;
			height = visibleHeight / diagCount - 5;
		}
		plotArea.height = height;
	}

	/**
	 * Get the bounds in the background.
	 */
	int[] getBackgroundBounds() {
		// TODO : This could be much less complex
		int[] bounds = new int[2];
		// Gives an unzoomed range at least visibleWidth wide; at zoom 2, leftLimit 100 and
		// visibleWidth 500 this is [50, max(300, 550)] = [50, 550].
		bounds[0] = unmap(leftLimit);
		bounds[1] = Math.max(unmap(rightLimit), visibleWidth + unmap(leftLimit));
		return bounds;
	}

	/**
	 * This returns foreground bounds.
	 */
	int[] getForegroundBounds() {
		// TODO : This could be much less complex
		int[] bounds = new int[2];
		bounds[0] = unmap(leftLimit);
		// lastPainted is in zoomed pixels, so it is unmapped, and the range ends one unit past it.
		bounds[1] = unmap(lastPainted) + 1;
		return bounds;
	}

	/**
	 * Map the value.
	 */
	int getMapping(int val) {
		// Turns an unzoomed value into an x within the visible window; getReMapping reverses it up
		// to rounding.
		return map(val) - leftLimit;
	}

	/**
	 * Remap the value.
	 */
	int getReMapping(int val) {
		return unmap(val + leftLimit);
	}

	void zoomIn() {
		// Steps by 0.1 above about 0.2 and by 0.05 below that; the factor stops growing once it
		// reaches about 5.0.
		if (hZoomfactor < 4.95f) {
			// unmoveView and unmapAll use the old factor, and mapAll and moveView the new one;
			// together they keep the unzoomed point at the view centre fixed. With visibleWidth
			// 600, zoom going from 1 to 1.1 and leftLimit 0, centre 300 maps to 330, so leftLimit
			// becomes 30.
			unmoveView();
			unmapAll();
			if (hZoomfactor > 0.19f) {
				hZoomfactor += 0.1f;
			} else {
				hZoomfactor += 0.05f;
			}
			zoomValueLabel.setText(calcPercent(hZoomfactor));
			mapAll();
			moveView();
			updateScrollbar();
		}
	}

	void zoomOut() {
		if (hZoomfactor > 0.11f) {
			unmoveView();
			unmapAll();
			// Going down, 0.2 steps to 0.15 and then 0.1, where the 0.11 check stops further
			// zooming out.
			if (hZoomfactor > 0.21f) {
				hZoomfactor -= 0.1f;
			} else {
				hZoomfactor -= 0.05f;
			}
			zoomValueLabel.setText(calcPercent(hZoomfactor));
			mapAll();
			moveView();
			updateScrollbar();
		}
	}

	void zoomPercent(int value) {
		float newZoomFactor = value / 100f;
		// Accepts 10 to 499 percent; the label shows the raw value, not one rounded to 5.
		if (newZoomFactor >= 0.1f && newZoomFactor < 5.0f) {
			unmoveView();
			unmapAll();
			hZoomfactor = newZoomFactor;
			zoomValueLabel.setText(value + "%");
			mapAll();
			moveView();
			updateScrollbar();
		}
	}

	// Calculate percentage value in 5-Steps
	int getZoomFactor() {
		// Rounds to the nearest 5 percent: factor 1.12 gives 112 / 5 = 22.4, which rounds to 22,
		// so 110.
		return (Math.round((hZoomfactor * 100f) / 5)) * 5;
	}

	private String calcPercent(float hZoomfactor) {
		// Calculate percentage value in 5-Steps
		int percentage = (Math.round((hZoomfactor * 100f) / 5)) * 5;
		return percentage + "%";
	}

	/**
	 * This part maps the parameters into the view.
	 */
	private void mapAll() {
		scrollbarMax = map(scrollbarMax);
		scrollbarValue = map(scrollbarValue);
		realWidth = realArea.width = map(realWidth);

		leftLimit = map(leftLimit);
		// rightLimit is rebuilt rather than mapped because the window stays visibleWidth pixels
		// wide at any zoom.
		rightLimit = leftLimit + visibleWidth;
		lastPainted = map(lastPainted);
	}

	/**
	 * This part unmaps the parameters into the view.
	 */
	private void unmapAll() {
		scrollbarMax = unmap(scrollbarMax);
		scrollbarValue = unmap(scrollbarValue);
		realWidth = realArea.width = unmap(realWidth);

		leftLimit = unmap(leftLimit);
		rightLimit = leftLimit + visibleWidth;
		lastPainted = unmap(lastPainted);
	}

	private void moveView() {
		// This is the pixel shift of the view centre caused by the zoom; it is zero at zoom 1.
		int mapOffset = map(visibleWidth / 2) - visibleWidth / 2;
		setScrollbarValue(scrollbarValue + mapOffset);
	}

	private void unmoveView() {
		int mapOffset = map(visibleWidth / 2) - visibleWidth / 2;
		setScrollbarValue(scrollbarValue - mapOffset);
	}

	/**
	 * Get the value of the mapping.
	 */
	int map(int value) {
		// Rounds half up: 10 at zoom 0.15 gives 1.5, which becomes 2.
		return Math.round(value * hZoomfactor);
	}

	/**
	 * Get the value of the remapping.
	 */
	int unmap(int value) {
		// Subtracting 0.5 before ceil rounds halves down: 5 at zoom 2 gives 2.5, so 2.
		return (int) Math.ceil((value / hZoomfactor) - 0.5f);
	}

	/**
	 * Returns the shared instance, so callers see the heights that refresh later sets in place.
	 */
	Dimension getPlotArea() {
		return plotArea;
	}

	int getVisibleWidth() {
		return visibleWidth;
	}

	Dimension getVisibleArea() {
		return visibleArea;
	}

	int getRealWidth() {
		return realWidth;
	}

	/**
	 * Moves the window and the scrollbar, then makes the diagram manager redraw, so
	 * setDiagramManager must come first; each zoom step passes through here twice.
	 */
	void setScrollbarValue(int value) {
		this.leftLimit = value;
		this.scrollbarValue = value;
		this.rightLimit = leftLimit + visibleWidth;

		updateScrollbar();
		diagramManager.update();
	}

	/**
	 * Keeps the canvas width and the scrollbar maximum equal, both in zoomed pixels.
	 */
	void setRealWidth(int value) {
		realArea.width = value;
		realWidth = value;
		scrollbarMax = value;
		updateScrollbar();
	}

	void updateScrollbar() {
		sbHorizontal.setValues(
				scrollbarValue,
				scrollbarVisible,
				0,
				scrollbarMax);
	}

	Dimension getDiagramArea() {
		// Full diagram height at the view's width, while realArea may be zoomed wider.
		return (new Dimension(visibleWidth, realHeight));
	}

	@Override
	public String toString() {
		String result = "";
		result += "ScrollManager:\n";
		result += "       scrollbarMin = " + scrollbarMin + "\n";
		result += "       scrollbarMax = " + scrollbarMax + "\n";
		result += "   scrollbarVisible = " + scrollbarVisible + "\n";
		result += "     scrollbarValue = " + scrollbarValue + "\n"; //$NON-NLS-1$//$NON-NLS-2$
		result += "       visibleWidth = " + visibleWidth + "\n"; //$NON-NLS-1$//$NON-NLS-2$
		result += "      visibleHeight = " + visibleHeight + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		result += "        visibleArea = " + visibleArea + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		result += "          realWidth = " + realWidth + "\n"; //$NON-NLS-1$//$NON-NLS-2$
		result += "         realHeight = " + realHeight + "\n"; //$NON-NLS-1$//$NON-NLS-2$
		result += "           realArea = " + realArea + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		result += "           plotArea = " + plotArea + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		result += "          leftLimit = " + leftLimit + "\n"; //$NON-NLS-1$//$NON-NLS-2$
		result += "         rightLimit = " + rightLimit + "\n"; //$NON-NLS-1$//$NON-NLS-2$
		result += "        lastPainted = " + lastPainted + "\n"; //$NON-NLS-1$//$NON-NLS-2$
		result += "        hZoomfactor = " + hZoomfactor + "\n"; //$NON-NLS-1$//$NON-NLS-2$
		result += "ScrollBar:\n";
		result += "        mix = " + this.sbHorizontal.getMinimum() + "\n";
		result += "        max = " + this.sbHorizontal.getMaximum() + "\n";
		result += "      value = " + this.sbHorizontal.getValue() + "\n";
		result += "    visible = " + this.sbHorizontal.getVisibleAmount() + "\n";

		return result;
	}

	int getScrollbarMax() {
		return scrollbarMax;
	}

	int getScrollbarMin() {
		return scrollbarMin;
	}

	int getScrollbarValue() {
		return scrollbarValue;
	}

	int getScrollbarVisible() {
		return scrollbarVisible;
	}

	void setVisibleHeight(int height) {
		this.visibleHeight = height;
	}

	void setVisibleWidth(int width) {
		// Changes visibleArea in place; rightLimit follows at the next setScrollbarValue, and
		// scrollbarVisible only at setValues.
		this.visibleWidth = width;
		this.visibleArea.width = width;
	}

	/**
	 * Expected in zoomed pixels, because mapAll and unmapAll rescale it.
	 */
	protected void setLastPainted(int value) {
		this.lastPainted = value;
	}

	void setDiagramManager(SETEMDiagramManager diagramManager) {
		this.diagramManager = diagramManager;
	}

}
