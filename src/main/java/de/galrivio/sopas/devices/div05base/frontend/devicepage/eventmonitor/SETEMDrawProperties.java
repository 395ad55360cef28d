/*
 * Holds the shared drawing state of the event monitor: the last mouse position, whether the grid
 * and numbers are drawn, and the events marking the left and right measure lines. It only stores
 * and returns values for callers to set and read.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

class SETEMDrawProperties {
	/** position of the mouse **/
	private int mouseX, mouseY;
	//////////////////////
	// show grid true/false
	private boolean showgrid = true;
	private boolean shownumbers = true;
	//////////////////////	
	// measure lines
	private SETEMEvent leftMeasureLine = null;
	private SETEMEvent rightMeasureLine = null;
		
	
	/**
	 * The constructor arguments override the field defaults for grid and numbers.
	 */
	SETEMDrawProperties(boolean showgrid, boolean shownumbers) {
		mouseX = 0;
		mouseY = 0;
		this.showgrid = showgrid;
		this.shownumbers = shownumbers;
	}
	
	SETEMEvent getLeftMeasureLine() {
		return leftMeasureLine;
	}
	
	int getMouseX() {
		return mouseX;
	}
	
	int getMouseY() {
		return mouseY;
	}
	
	SETEMEvent getRightMeasureLine() {
		return rightMeasureLine;
	}
	
	boolean isShowgrid() {
		return showgrid;
	}
	
	boolean isShownumbers() {
		return shownumbers;
	}
	
	void setLeftMeasureLine(SETEMEvent leftMeasureLine) {
		this.leftMeasureLine = leftMeasureLine;
	}

	void setMouseX(int mouseX) {
		this.mouseX = mouseX;
	}
	
	void setMouseY(int mouseY) {
		this.mouseY = mouseY;
	}
	
	void setRightMeasureLine(SETEMEvent rightMeasureLine) {
		this.rightMeasureLine = rightMeasureLine;
	}
	
	void setShowgrid(boolean showgrid) {
		this.showgrid = showgrid;
	}
	
	void setShownumbers(boolean shownumbers) {
		this.shownumbers = shownumbers;
	}
}
