/*
 * A per-frame Java 3D behavior that moves the ruler's transform group along x to follow the
 * incrementor, wrapping the position so the ruler repeats every unit of length. setShiftTG can
 * replace the group at any time.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Vector3f;

/**
 * The Shift behavior reads an internal Incrementor and updates the position of the ruler.
 */
public class SET3DRulerShiftBeh extends Behavior {

	private final Vector3f shiftdir =new Vector3f(1.0f, 0f, 0f);
	private final WakeupCondition wakeupnextframe = new WakeupOnElapsedFrames(0);	
	
	private TransformGroup shiftTG;

	private final SET3DInternalInc incrementor;
	private final SET3DSettings settings;
	
	private long internInc;
	private Transform3D t3d;
	private float xpos;
	
	
	public SET3DRulerShiftBeh(TransformGroup shiftTG, SET3DInternalInc incrementor, SET3DSettings settings){
		
		this.shiftTG = shiftTG;
		this.incrementor = incrementor;
		this.settings = settings;
	}
	
	
	public void initialize() {

		wakeupOn(wakeupnextframe);
		
	}
	
	public void setShiftTG(TransformGroup shiftTG) {
		
		this.shiftTG = shiftTG;
	}


	public void processStimulus(Enumeration en) {
		
		// While no group is set the frame is skipped, but the wakeup is still re-armed below.
		if(shiftTG != null){
			internInc = incrementor.getInc();
			
			// The count is taken modulo the increments per unit and then scaled: with length
			// 0.001, both 2500 and -2500 give about 0.5 after abs, so x stays within [0, 1).
			xpos = Math.abs(internInc % (1/settings.incrementLength) * settings.incrementLength);
			
			t3d = new Transform3D();			
			shiftdir.x =  xpos;
			t3d.setTranslation(shiftdir);
			shiftTG.setTransform(t3d);
		}
		wakeupOn(wakeupnextframe);

		
	}

}
