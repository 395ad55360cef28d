/*
 * A Java 3D behavior that, on every frame, slides each model in the view's list along x by how far
 * the shared incrementor has moved past the increment stored with that model. The constructor
 * takes settings, incrementor and list from the view. initialize arms a per-frame wakeup, and
 * processStimulus does the work and arms it again.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Vector3f;

/**
 * Reading the incrementor and update the shift transformationgroups
 * of all models in the view list on every frame.
 */
public class SET3DPositionBehavior extends Behavior {
	
	private final Vector3f shiftdir = new Vector3f(1.0f, 0f, 0f);
	private final SET3DInternalInc incrementor;
	private final SET3DSettings settings;
	private final SET3DVRview vrview;
	
	private Hashtable viewList ;
	private Iterator viewIt;
	private long internInc;
	private long shiftIncr;
	private float xpos;
	private SET3DModel model;
	private Transform3D t3d;
	
	
	private final WakeupCondition wakeupnextframe;


	public SET3DPositionBehavior(SET3DVRview vrview){
		
		this.vrview = vrview;
		this.settings = vrview.getSettings();
		this.incrementor = vrview.getViewIncrementor();
		
		// Zero elapsed frames means waking on the next frame; the same condition is reused for
		// every re-arm.
		wakeupnextframe = new WakeupOnElapsedFrames(0);
		
	}

	
	public void initialize() {
		
		wakeupOn(wakeupnextframe);
		
	}

	public void processStimulus(Enumeration en) {
		
		internInc = incrementor.getInternalInc();
			
		// Iterating a shallow copy keeps entries added to or removed from the view's table during
		// the loop from disturbing this iteration.
		viewList = (Hashtable)vrview.getViewList().clone();
		viewIt = viewList.keySet().iterator(); 
			
		t3d = new Transform3D();
			
			while(viewIt.hasNext()){
				
				model = (SET3DModel)viewList.get(viewIt.next());
				shiftIncr = internInc - model.getIncrement(); 
				// With the default offset -2.0 and length 0.001, a current count of 5000 and a
				// model increment of 3000 give a shift of 2000 and x = 0.0.
				xpos = settings.internalIncrementPos + shiftIncr * settings.incrementLength;				
				
				shiftdir.x =  xpos;
				// Only x of the shared vector changes, so y and z stay 0, and the one transform is
				// reused for every model.
				t3d.setTranslation(shiftdir);
				model.getShiftTG().setTransform(t3d);

			}
				
			// Re-arming is required, because a Java 3D behavior whose wakeup is not set again runs
			// only once.
			wakeupOn(wakeupnextframe);
		
	}

}
