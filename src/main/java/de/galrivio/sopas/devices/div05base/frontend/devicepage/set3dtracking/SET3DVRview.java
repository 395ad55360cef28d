/*
 * Builds a Java 3D scene on its own Canvas3D and moves its camera. The scene holds a band, a
 * ruler, a background, lights and object models, and changes in it are reported through
 * Observable. The constructor prepares settings, the appearance maker and the view buffer. It then
 * calls makeUniverse, which hangs several branch groups under one live root, attaches the
 * behaviours to boxBG and ends with updateVRView to fill the band, ruler and background from
 * SET3DSettings. Models are attached under boxBG and tracked in viewList until clearBoxes detaches
 * them, and setView and zoom rewrite the view platform transform.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.awt.GraphicsConfiguration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * Observers receive one of the String markers below, or the selected SET3DInternalObject, as the
 * notifyObservers argument.
 */
public class SET3DVRview extends Observable {

	/**
	 * Maps each model's SET3DInternalObject to its SET3DModel, kept in step with the model groups
	 * attached under boxBG.
	 */
	private final Hashtable viewList = new Hashtable();

	private final Canvas3D canvas3d;

	private SimpleUniverse universe;

	private BranchGroup objRoot;

	/**
	 * boxBG carries the behaviours and all models, while each of the other groups holds one part
	 * that the update methods empty and rebuild.
	 */
	private BranchGroup boxBG;
	private BranchGroup bandBG;
	private BranchGroup backgBG;
	private BranchGroup linealBG;
	private BranchGroup deviceBG;

	private SET3DViewBuffer viewBuffer;
	private final SET3DAppearanceMaker appmaker;

	private SET3DRulerShiftBeh rulerShift;

	private SET3DAddObjectBehavior addBeh;

	private SET3DMouseOverTimer tooltipTimer;


	private SET3DInternalObject selectedObject = null;

	private SET3DInternalInc viewincrementor;

	/**
	 * Radius Double.MAX_VALUE around the origin, so behaviours scheduled with it stay active
	 * wherever the viewer moves.
	 */
	private final BoundingSphere bounds;

	private final SET3DSettings settings;

	private TransformGroup linealTG;

	/**
	 * Codes for setView; any value outside these six falls to the default branch and changes
	 * nothing.
	 */
	public static final int VIEW_LEFT = 0;

	public static final int VIEW_RIGHT45 = 1;

	public static final int VIEW_RIGHT0 = 2;

	public static final int VIEW_TOP = 3;

	public static final int VIEW_USER = 4;

	public static final int VIEW_SET = 5;

	public final static int ZOOM_IN = 0;

	public final static int ZOOM_OUT = 1;

	public final static int FPS_MAX = 30;

	public final static String BUFFER_RUNS_OUT = "Buffer runs Out";

	public final static String BUFFER_END = "Buffer END";

	public final static String SETTINGS_UPDATE = "UpdatingSettings";

	public final static String VIEW_UPDATE = "UpdatingView";

	/**
	 * settings and appmaker must be set before makeUniverse, which hands them to behaviours and
	 * ends by reading settings in updateVRView.
	 */
	@SuppressWarnings("deprecation")
	public SET3DVRview(SET3DSettings settings) {
		this.settings = settings;
		appmaker = new SET3DAppearanceMaker(settings);
		viewBuffer = new SET3DViewBuffer();
		GraphicsConfiguration config =
				SimpleUniverse.getPreferredConfiguration();
		canvas3d = new Canvas3D(config);
		bounds = new BoundingSphere(new Point3d(), Double.MAX_VALUE);
		makeUniverse(bounds);
	}

	@SuppressWarnings("deprecation")
	private void makeUniverse(BoundingSphere bounds) {
		universe = new SimpleUniverse(canvas3d);
		// A 33 ms minimum frame cycle caps rendering at about 1000 / 33 ≈ 30 frames per second,
		// matching FPS_MAX.
		universe.getViewer().getView().setMinimumFrameCycleTime(33);
		objRoot = new BranchGroup();

		boxBG = new BranchGroup();
		// objRoot is attached to the universe before its children are added, and adding to a live
		// group without ALLOW_CHILDREN_EXTEND throws CapabilityNotSetException.
		objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		// Models are added to and replaced under boxBG at runtime, so it needs extend and write,
		// plus pick reporting for picking on its children.
		boxBG.setCapability(BranchGroup.ENABLE_PICK_REPORTING);
		boxBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		boxBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		boxBG.setCapability(BranchGroup.ALLOW_DETACH);

		BranchGroup emptyBG = new BranchGroup();

		universe.addBranchGraph(objRoot);
		ViewingPlatform vp = universe.getViewingPlatform();
		OrbitBehavior orbit =
				new OrbitBehavior(canvas3d, OrbitBehavior.REVERSE_ALL);

		orbit.setSchedulingBounds(bounds);
		vp.setViewPlatformBehavior(orbit);

		viewincrementor = new SET3DInternalInc(settings);

		new SET3DBoxPicker(boxBG, bounds, this);

		SET3DPositionBehavior positionBeh = new SET3DPositionBehavior(this);
		positionBeh.setSchedulingBounds(bounds);

		addBeh = new SET3DAddObjectBehavior(this, appmaker);
		addBeh.setSchedulingBounds(bounds);

		// linealTG is still null here; createLineal, reached through updateVRView at the end,
		// builds it and passes it on with setShiftTG.
		rulerShift =
				new SET3DRulerShiftBeh(linealTG, viewincrementor, settings);
		rulerShift.setSchedulingBounds(bounds);

		boxBG.addChild(positionBeh);
		boxBG.addChild(addBeh);
		boxBG.addChild(rulerShift);

		bandBG = new BranchGroup();
		backgBG = new BranchGroup();
		linealBG = new BranchGroup();
		deviceBG = new BranchGroup();

		// These groups go live through objRoot and are later emptied and refilled, so both extend
		// and write are required.
		bandBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		backgBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		linealBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		deviceBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

		bandBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		backgBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		linealBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		deviceBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

		BranchGroup lightBG = createLight();

		objRoot.addChild(lightBG);
		objRoot.addChild(boxBG);
		objRoot.addChild(bandBG);
		objRoot.addChild(backgBG);
		objRoot.addChild(linealBG);
		objRoot.addChild(deviceBG);
		objRoot.addChild(emptyBG);

		// The mouse-over timer is started only outside applet mode; elsewhere tooltipTimer stays
		// null, which terminate checks.
		if (!settings.isApplet) {
			tooltipTimer = new SET3DMouseOverTimer(this, boxBG);
			tooltipTimer.start();
		}
		
		// The band, ruler and background groups stay empty until this first call.
		updateVRView();
	}

	/**
	 * Models whose branch group is null are rejected. contains tests the values, so the same model
	 * instance is not attached twice, and a new model goes under boxBG keyed by its internal
	 * object.
	 */
	public void addModel(SET3DModel model) {
		if (model.getBranchGroup() == null) {
			System.out.println("Error: Tried to add empty Model");
			return;
		}
		if (viewList.contains(model)) {
			System.out.println("Error: Model is still in viewList!");
		} else {
			boxBG.addChild(model.getBranchGroup());
			viewList.put(model.getIntobj(), model);
		}

	}

	/**
	 * setChanged must come first, because Observable sends nothing unless the changed flag is set.
	 */
	public void addingLastinBuffer() {
		setChanged();
		notifyObservers(BUFFER_RUNS_OUT);
	}

	public void bufferEndReached() {
		setChanged();
		notifyObservers(BUFFER_END);
	}

	/**
	 * Iterates over a copy so that removing entries from viewList does not disturb the iterator.
	 * Each model is also unlinked from its internal object as an observer before SETTINGS_UPDATE
	 * is sent.
	 */
	public void clearBoxes() {
		Hashtable cloneList = (Hashtable) viewList.clone();
		Iterator keyit = cloneList.keySet().iterator();
		while (keyit.hasNext()) {
			SET3DModel model = (SET3DModel) cloneList.get(keyit.next());
			model.getBranchGroup().detach();
			model.getIntobj().deleteObserver(model);
			viewList.remove(model.getIntobj());
		}
		setChanged();
		notifyObservers(SETTINGS_UPDATE);

	}

	/**
	 * For presets, lookAt builds the viewing transform from eye p1 toward p2. Its inverse places
	 * the view platform in the world, and the platform's TransformGroup expects exactly that
	 * placement.
	 */
	public void setView(int lookat) {
		TransformGroup vptrans =
				universe.getViewingPlatform().getViewPlatformTransform();
		Transform3D t = new Transform3D();
		Point3d p1, p2;
		Vector3d up;
		vptrans.getTransform(t);
		up = settings.UpDirection;
		switch (lookat) {
			case VIEW_LEFT :
				p1 = settings.LeftView;
				p2 = settings.LeftLookAt;
				t.lookAt(p1, p2, up);
				t.invert();
				vptrans.setTransform(t);
				break;
			case VIEW_RIGHT45 :
				p1 = settings.RightView;
				p2 = settings.RightLookAt;
				t.lookAt(p1, p2, up);
				t.invert();
				vptrans.setTransform(t);
				break;
			case VIEW_RIGHT0 :
				p1 = settings.RightViewLow;
				p2 = settings.RightLookAtLow;
				t.lookAt(p1, p2, up);
				t.invert();
				vptrans.setTransform(t);
				break;
			case VIEW_TOP :
				// The top view uses a fixed +y up vector instead of settings.UpDirection.
				up = new Vector3d(0.0, 1.0, 0.0);
				p1 = settings.TopView;
				p2 = settings.TopLookAt;
				t.lookAt(p1, p2, up);
				t.invert();
				vptrans.setTransform(t);
				break;
			// Restores the matrix last stored by VIEW_SET.
			case VIEW_USER :
				t.set(settings.userView);
				vptrans.setTransform(t);
				break;
			// Copies the current platform transform into settings.userView and tells observers
			// VIEW_UPDATE; the camera itself does not move.
			case VIEW_SET :
				settings.userView = new Matrix4d();
				t.get(settings.userView);
				setChanged();
				notifyObservers(VIEW_UPDATE);
				break;
			default :
				break;
		}
	}

	/**
	 * Takes the third row of the current rotation (m20, m21, m22) and rotates it by the same
	 * matrix. It scales the result by ZOOM_RATE, negated for ZOOM_IN, and post-multiplies it as a
	 * translation, so the step happens in the platform's local frame; any code other than ZOOM_IN
	 * moves like ZOOM_OUT.
	 */
	public void zoom(final int zoomtype) {
		TransformGroup vptrans =
				universe.getViewingPlatform().getViewPlatformTransform();
		Transform3D t = new Transform3D();
		vptrans.getTransform(t);
		Matrix4d rm = new Matrix4d();
		t.get(rm);
		Vector3d vec = new Vector3d();
		vec.x = rm.m20;
		vec.y = rm.m21;
		vec.z = rm.m22;
		rm.transform(vec);
		double factor = 1;
		if (zoomtype == ZOOM_OUT) {
			factor = 1;
		} else if (zoomtype == ZOOM_IN) {
			factor = -1;
		}
		vec.scale((factor * SET3DParams.ZOOM_RATE));
		Transform3D translation = new Transform3D();
		translation.setTranslation(vec);
		t.mul(translation);
		vptrans.setTransform(t);
	}

	/**
	 * Box takes half extents, so each size is halved. With bandRight 0.2 and bandLeft 1.2 the
	 * width is 1.0, centred at y 0.7, so the band spans y 0.2 to 1.2. It spans x from BAND_BEGIN
	 * to BAND_BEGIN + length, and its top face sits at z -0.001, just under z 0.
	 */
	public BranchGroup createBand() {

		float thickness = SET3DParams.BAND_HEIGHT;
		float length = SET3DParams.BAND_LENGTH;
		float width = settings.bandLeft - settings.bandRight;

		BranchGroup bandBG = new BranchGroup();

		TransformGroup tg = new TransformGroup();
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		bandBG.addChild(tg);
		appmaker.setSettings(settings);
		Appearance app = appmaker.createColorAppearance(settings.bandColor);
		Box band =
				new Box(length / 2, width / 2, thickness / 2, app);

		tg.addChild(band);


		Vector3f trans =
				new Vector3f(length / 2 + SET3DParams.BAND_BEGIN, width / 2 + settings.bandRight, -thickness
						/ 2 - 0.001f);
		Transform3D transform = new Transform3D();
		transform.setTranslation(trans);
		tg.setTransform(transform);
		// The band is kept out of collision and pick reporting so it does not get in the way when
		// objects are picked.
		bandBG.setCollidable(false);
		bandBG.clearCapability(BranchGroup.ENABLE_PICK_REPORTING);
		bandBG.setCapability(BranchGroup.ALLOW_DETACH);
		return bandBG;
	}

	/**
	 * Draws ticks every quarter unit at x = i + scannerline: long ones (height / 4) at whole i and
	 * short ones (height / 8) otherwise. up_or_down stays 0, so every tick hangs down from the top
	 * edge at bandLeft. With scannerline 2.5, i runs from (int)(-6.5) = -6 while below 16.5,
	 * giving x from -3.5 to 18.75.
	 */
	public BranchGroup createLineal() {
		float stripedist = 1;
		int striptopart = 4;
		float height = settings.bandLeft - settings.bandRight;
		float underlength = height / 4;
		float shortunderlength = height / 8;
		float thickness = 0.005f;
		int up_or_down = 0;

		linealTG = new TransformGroup();
		linealTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		linealTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		linealTG.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);

		BranchGroup linealBG = new BranchGroup();

		linealBG.setCapability(BranchGroup.ALLOW_DETACH);

		Vector3f trans = new Vector3f();
		Transform3D transform = new Transform3D();

		// i starts on a whole number and 0.25 is exact in binary floating point, so the i %
		// stripedist and i == 0 tests hit exactly.
		for (float i = (int) (-4f / stripedist - settings.scannerline); i < 20f
				- settings.scannerline - stripedist; i += stripedist
				/ striptopart) {
			float underrad;
			if (i % stripedist == 0) {
				underrad = underlength;
			} else {
				underrad = shortunderlength;
			}


			Appearance app =
					appmaker.createColorAppearance(settings.linealColor);
			Box strippart =
					new Box(thickness, underrad / 2, 0.025f, app);
			float startheight = 0;
			if (up_or_down == 0) {
				startheight = height - underrad;
			}

			TransformGroup ptg = new TransformGroup();
			ptg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

			trans = new Vector3f();
			trans.x = i + settings.scannerline;
			trans.y = underrad / 2 + startheight + settings.bandRight;
			trans.z = (float) (-0.025f);

			transform = new Transform3D();
			transform.setTranslation(trans);

			ptg.setTransform(transform);

			ptg.addChild(strippart);
			linealTG.addChild(ptg);

			// The full-height cross line at x = scannerline goes into linealBG, not linealTG, so
			// it stays in place when rulerShift moves the ticks.
			if (i == 0) {
				Box cross =
						new Box(thickness, height / 2, 0.025f, app);
				trans.y = height / 2 + settings.bandRight;
				transform.setTranslation(trans);
				ptg = new TransformGroup();
				ptg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
				ptg.setTransform(transform);
				ptg.addChild(cross);
				linealBG.addChild(ptg);
			}
		}

		// Each rebuild creates a new linealTG, so rulerShift must be pointed at the new group to
		// keep shifting the visible ticks.
		if (rulerShift != null)
			rulerShift.setShiftTG(linealTG);

		linealBG.addChild(linealTG);


		linealBG.setCollidable(false);
		linealBG.clearCapability(BranchGroup.ENABLE_PICK_REPORTING);

		return linealBG;
	}

	public void updateBackground() {
		if (backgBG != null) {
			backgBG.removeAllChildren();
		}


		backgBG.addChild(createBackBG());

	}

	/**
	 * Turning viewRuler off leaves the group empty, because the old ruler is always removed first.
	 */
	public void updateLineal() {
		if (linealBG != null) {
			linealBG.removeAllChildren();
		}
		if (settings.viewRuler) {
			linealBG.addChild(createLineal());

		}
	}

	public void updateBand() {
		if (bandBG != null) {
			bandBG.removeAllChildren();
		}
		if (settings.viewBelt) {
			bandBG.addChild(createBand());
		}
	}

	/**
	 * Rebuilds all three parts from the current settings; call it after changing them.
	 */
	public void updateVRView() {
		updateLineal();
		updateBackground();
		updateBand();
	}

	/**
	 * Unbounded application bounds keep the background colour in effect wherever the viewer is.
	 */
	private BranchGroup createBackBG() {
		BranchGroup bg = new BranchGroup();
		bg.setCapability(BranchGroup.ALLOW_DETACH);
		bg.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		Background back = new Background(settings.backgroundColor);
		back.setApplicationBounds(new BoundingSphere(new Point3d(0.0, 0.0, 0.0),
				Double.MAX_VALUE));
		bg.addChild(back);

		return bg;
	}

	/**
	 * Grey ambient light at 0.3 plus two directional lights from opposite sides. With a radius of
	 * Double.MAX_VALUE, the sphere centres have no practical effect.
	 */
	private BranchGroup createLight() {
		BranchGroup bg = new BranchGroup();
		AmbientLight amb = new AmbientLight();
		amb.setInfluencingBounds(new BoundingSphere(new Point3d(0, -2, 2),
				Double.MAX_VALUE));
		amb.setColor(new Color3f(.3f, .3f, .3f));
		bg.addChild(amb);

		DirectionalLight fronttopright = new DirectionalLight();
		fronttopright.setInfluencingBounds(new BoundingSphere(new Point3d(0.0,
				-2, 2), Double.MAX_VALUE));
		fronttopright.setColor(new Color3f(.5f, .5f, .5f));
		fronttopright.setDirection(new Vector3f(1.0f, -2.0f, -2.0f));
		bg.addChild(fronttopright);

		DirectionalLight backleftbottom = new DirectionalLight();
		backleftbottom.setInfluencingBounds(new BoundingSphere(new Point3d(0.0,
				-2, -2), Double.MAX_VALUE));
		backleftbottom.setColor(new Color3f(.6f, .6f, .6f));
		backleftbottom.setDirection(new Vector3f(-1.0f, 2.0f, -2.0f));
		bg.addChild(backleftbottom);
		return bg;
	}

	public void terminate() {
		// Stops the incrementor, timer and model adding before universe.cleanup: a model added or
		// detached while cleanup waits for the MasterControl deadlocks both.
		viewincrementor.stop();
		if (tooltipTimer != null)
			tooltipTimer.stop();
		addBeh.stop();
		universe.cleanup();
		deleteObservers();
	}

	public SET3DViewBuffer getViewBuffer() {
		return viewBuffer;
	}

	public void setViewBuffer(SET3DViewBuffer viewBuffer) {
		this.viewBuffer = viewBuffer;
	}

	public SET3DInternalInc getViewIncrementor() {
		return viewincrementor;
	}

	public SET3DSettings getSettings() {
		return settings;
	}

	protected Hashtable getViewList() {
		return viewList;
	}

	/**
	 * Observers receive the object itself, which may be null, as the notification argument.
	 */
	protected void setSelectedObject(SET3DInternalObject selectedObject) {
		this.selectedObject = selectedObject;
		this.setChanged();
		this.notifyObservers(selectedObject);
	}

	public Canvas3D getCanvas3d() {
		return canvas3d;
	}

	protected SET3DInternalObject getSelectedObject() {
		return selectedObject;
	}

	public SET3DInternalInc getViewincrementor() {
		return viewincrementor;
	}

	protected void setViewincrementor(SET3DInternalInc viewincrementor) {
		this.viewincrementor = viewincrementor;
	}

	public SET3DAppearanceMaker getAppmaker() {
		return appmaker;
	}

	public SET3DMouseOverTimer getTooltipTimer() {
		return tooltipTimer;
	}

}
