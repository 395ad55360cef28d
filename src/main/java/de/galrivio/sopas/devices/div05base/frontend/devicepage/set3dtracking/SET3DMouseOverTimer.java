package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;

import java.awt.MouseInfo;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Shape3D;
import javax.swing.JDialog;

/**
 * This class provides a timer for tooltips
 * @see HeavyToolTip
 *
 */
public class SET3DMouseOverTimer {

	// 3D canvas
	private final PickCanvas pickCanvas;
	private final Canvas3D canvas;

	private boolean showToolTip;
	private Timer timer;
	private HeavyToolTip tooltip;
	// execution counter for ToolTipTask()
	private int executecount=0;
	// mouse position
	private int xpos=0, ypos=0;

	private PickResult[] pickResult;
	private Object lastOver, lastToolTipObject;
	private Object pickObject;
	private ArrayList stringVec;
	// objects which can be contained in the tooltip
	private Object content;
	private SET3DBarcodeEvent bc = null;
	private Shape3D shape;
	private SET3DInternalObject intObj = null;

	private JDialog dialog;

	/**
	 * Constructor to initialize the viewer
	 * @param rview The 3D view
	 * @param branchGroup The branchGroup
	 */
	public SET3DMouseOverTimer(SET3DVRview rview, BranchGroup branchGroup) {
		canvas = rview.getCanvas3d();

		pickCanvas = new PickCanvas(canvas, branchGroup);
		pickCanvas.setMode(512);
	}

	/**
	 * Creates and starts the timer thread
	 */
	public void start() {
		timer = new Timer("Tooltip Timer");
		// The first check runs after 200 ms, then one runs every 100 ms. The object must then stay
		// picked for 8 more ticks, so a tooltip appears about 800 ms after the pointer first rests
		// on it.
		timer.scheduleAtFixedRate(new ToolTipTask(), 200, 100);
	}

	/**
	 * Creates and starts the timer used for constructing tool tips
	 * without an initial delay, running at the given period.
	 */
	public void start(int delay) {
		timer = new Timer();
		// Here delay is the period between checks, and the first check runs at once.
		timer.scheduleAtFixedRate(new ToolTipTask(), 0, delay);
	}

	/**
	 * Stops the timer thread
	 */
	public void stop() {
		// Requires a prior start(). A cancelled Timer cannot be reused, so each start() creates a
		// new one.
		timer.cancel();
	}

	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * This task only displays a tooltip when there hasn't been any
	 * change in position for a number of executions. After that a tooltip
	 * is displayed.
	 */
	private class ToolTipTask extends TimerTask {
		/**
		 * This method runs each time the ticker
		 * scheduled is interrupted. It checks the position to see if it
		 * has changed and displays a tooltip if the mouse has been stable
		 * for a while. Otherwise it closes any tooltip currently displayed
		 */
		public void run() {

			// the mouse position relative to the canvas
			xpos=MouseInfo.getPointerInfo().getLocation().x-canvas.getLocationOnScreen().x;
			// Assumes the canvas is showing on screen. getLocationOnScreen throws otherwise, and
			// an exception escaping run() ends the Timer.
			ypos=MouseInfo.getPointerInfo().getLocation().y-canvas.getLocationOnScreen().y;

			// only pick objects while the mouse is over the canvas
			if(canvas.contains(xpos, ypos)) {

				pickCanvas.setShapeLocation(xpos, ypos);

				try {
					// Hits come sorted nearest first, and null means nothing was hit. On an
					// exception the result is set to null, so the lookup below is skipped for this
					// tick.
					pickResult = pickCanvas.pickAllSorted();
				} catch(Exception e) { 
					System.out.println("ToolTipTask - Caught Exception: " + e.getMessage()); 
					pickResult = null;
				}

				pickObject = null;

				if (pickResult != null) {
					// A barcode event anywhere along the pick ray wins over a nearer internal
					// object.
					pickObject = getNearestBC();
					if(pickObject==null)
						pickObject=getNearestInternalObject();
				}

				// While the dialog is visible the count is reset on every tick. No new tooltip
				// opens then, and an open one starts closing.
				if(dialog!=null && dialog.isVisible())
					showToolTip=false;
				else
					showToolTip=true;

				if (showToolTip && pickObject != null && pickObject.equals(lastOver))
					executecount++;
				else {
					executecount=0;

					if ((tooltip != null) && tooltip.isVisible())
						tooltip.startCloseTimer();
				}

				/*
				 * Recording whether the tooltip exists or not prevents
				 * it from being displayed when it did exist on the previous
				 * iteration and has just closed. It amounts to additional
				 * processing but saves on CPU time when idle.
				 */
				if ((tooltip != null) && (!tooltip.isVisible()))
					lastToolTipObject = null;

				// if the mouse is over the same object for a while
				if (executecount > 7) {
					// Reset after each check, so a steady hover is checked again every 8 ticks.
					// The same object is not shown again while its tooltip is still visible.
					executecount=0;

					// if a new object has been picked
					if (pickObject != null && !pickObject.equals(lastToolTipObject)) {
						if(pickObject instanceof SET3DInternalObject)
							stringVec = ((SET3DInternalObject) pickObject).toStringVec();
						else if(pickObject instanceof SET3DBarcodeEvent)
							stringVec = ((SET3DBarcodeEvent) pickObject).toStringVec();
						else {
							stringVec = new ArrayList();
							stringVec.add(pickObject.toString());
						}

						/*
						 * Request that the tooltip is displayed via it's public
						 * method
						 */
						tooltip = new HeavyToolTip(stringVec, 1000);
						tooltip.show(canvas.getComponentAt(xpos, ypos), xpos+20, ypos+20);
						tooltip.repaint();

						/*
						 * Record the Object for which we are displaying the
						 * tooltip, preventing redundant tooltips from displaying
						 */
						lastToolTipObject = pickObject;
					}
				}

				// Only updated while the pointer is inside the canvas.
				lastOver = pickObject;

			} // mouse is in canvas

			/*
			 * So that the user does not need to click on another window to
			 * dispose off the tooltip, the tooltip is closed if the cursor
			 * is no longer over the canvas
			 */
			else {
				// if the tooltip is displayed, close it
				if ((tooltip != null) && (tooltip.isVisible())) {
					tooltip.startCloseTimer();
				}
			}
		}

		/**
		 * Returns the nearest picked barcode event, or null if none was picked
		 */
		private SET3DBarcodeEvent getNearestBC() {
			bc=null;
			for(int i=0; i<pickResult.length; i++) {
				// The first match in pick order is the nearest one. Hits without a Shape3D, or
				// with other user data, are skipped.
				shape = (Shape3D)pickResult[i].getNode(PickResult.SHAPE3D);
				if (shape != null) {
					content = shape.getUserData();
					if(content instanceof SET3DBarcodeEvent) {
						bc = (SET3DBarcodeEvent) content;
						break;
					}
				} 
			}
			return bc;
		}

		/**
		 * Returns the nearest picked internal object, or null if none was picked
		 */
		private SET3DInternalObject getNearestInternalObject() {
			intObj=null;
			for(int i=0; i<pickResult.length; i++) {
				shape = (Shape3D)pickResult[i].getNode(PickResult.SHAPE3D);
				if (shape != null) {
					content = shape.getUserData();
					if(content instanceof SET3DInternalObject) {
						intObj = (SET3DInternalObject) content;
						break;
					}
				} 
			}
			return intObj;
		}
	}
}
