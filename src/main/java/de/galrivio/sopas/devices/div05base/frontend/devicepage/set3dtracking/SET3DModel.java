/*
 * Builds and maintains the Java 3D subgraph for one tracked object and keeps it in step with a
 * SET3DInternalObject it observes. The geometry outline becomes an extruded polygon under model,
 * shiftTG, startposTG, rotationTG and scaleTG. Barcode markers hang under shiftTG through
 * barcodeBG and are placed along x by how far the object has advanced since each barcode was read.
 * Every notification goes through update(): selection changes recolour or rebuild the barcodes,
 * and other changes run updateModel, which adds the polygon once and rebuilds all barcodes.
 * barcodeBGMap ties each barcode event to its drawn Box so the selected one can be recoloured.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Stripifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.media.j3d.Appearance;
import javax.media.j3d.Billboard;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

/**
 * <p>
 * SET3DModel() controls the representation of the data contained from the class <i>SET3DInternalObject()</i>
 * </p>
 * <p>
 * The methods addGeometry() and addBarcode() makes used of possibly necessary methods from the class <i>SET3DAppearanceMaker</i>
 * </p>
 * <p>
 * It observes its <i>SET3DInternalObject</i> and updates its 3D-representation when that object changes.
 * </p>
 */

public class SET3DModel implements Observer{

	// array's box geometries
	private Shape3D polygon;

	/**
	 * Copied from the internal object's increment at construction and again when the polygon is
	 * first built; elsewhere it changes only through setIncrement.
	 */
	private long increment;

	// 	the internal object storing the Events
	private SET3DInternalObject intobj;
	// overall geometry containing shiftTG
	private BranchGroup model;

    // Transform Group containing startposTG and barcodeBG
    private TransformGroup shiftTG;
    
    /**
     * Sits between shiftTG and rotationTG, so the polygon branch can be placed apart from
     * barcodeBG, which hangs directly under shiftTG; both still move with shiftTG.
     */
    private TransformGroup startposTG;
    
    // branchGroup holding the barcode geometries
    private BranchGroup barcodeBG;
	
    // Transform Group for array's rotation geometries
    private TransformGroup rotationTG;
    
    // Transform Group for array's box geometries
    private TransformGroup scaleTG;
    /**
     * Maps each SET3DBarcodeEvent to the Box drawn for it. It is filled by addCubeBC and
     * addCrossBC, cleared on every barcode rebuild, and read by setBarcodeSelection. Lookups use
     * the event's equals and hashCode.
     */
    private Map barcodeBGMap;
    /**
     * Index of the barcode currently highlighted, or -1. It lets setBarcodeSelection skip
     * rebuilding when the same index arrives again.
     */
    private int lastSelectedBC = -1;
	/**
	 * Reset to NOT_SCANNED by every updateModel call; otherwise read and written only through
	 * getViewstate and setViewstate.
	 */
	private int viewstate = NOT_SCANNED;
	
	// constants for states of barcode information
	public static final int NOT_SCANNED = 10;
	public static final int STATE_ONE = 11;
	public static final int STATE_TWO = 12;
	public static final int STATE_THREE = 13;
	public static final int NEUTRAL_STATE = 14;
	// constants for different modes of barcode visualization
	public static final int BARCODE_CROSS = 20;
	public static final int BARCODE_CUBE = 21;
	public static final int BARCODE_FLAT = 22;

    /**
     * Read afresh on each barcode rebuild, so a settings object swapped in by setSettings takes
     * effect at the next rebuild. The polygon already built is not redrawn.
     */
    private SET3DSettings settings;
	/**
	 * Supplies every appearance used here; the integer keys passed to getAppearance are used as
	 * they stand.
	 */
	private SET3DAppearanceMaker appmaker;
    
	/**
	 * Creates a new SET3DModel Object.
	 * @param intobj
	 * @param settings
	 * @param appmaker
	 */
	protected SET3DModel(SET3DInternalObject intobj, SET3DSettings settings, SET3DAppearanceMaker appmaker){
		this.settings = settings;
		this.appmaker = appmaker;
		increment = intobj.getInternalInc();
		this.intobj = intobj;
		
		barcodeBGMap = new HashMap();
		
		// ALLOW_DETACH lets the whole object be removed from a live scene. Java 3D capabilities
		// must be set before a node goes live, so all of them are set here, before anything is
		// attached.
		model = new BranchGroup();
		model.setCapability(BranchGroup.ALLOW_DETACH);
		model.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		model.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		/*************************************************************/
		shiftTG = new TransformGroup();
		// Transform read and write let holders of getShiftTG() move the polygon and its barcodes
		// together.
		shiftTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		shiftTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		shiftTG.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		/*************************************************************/
		startposTG = new TransformGroup();
		startposTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		startposTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		startposTG.setCapability(Group.ALLOW_CHILDREN_EXTEND);
	    /*************************************************************/
		barcodeBG = new BranchGroup();
		// Children write and extend are needed because addBarcode removes and re-adds barcodeBG's
		// children after the graph may already be live.
		barcodeBG.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		barcodeBG.setCapability(BranchGroup.ALLOW_DETACH);
		barcodeBG.setCapability(Group.ALLOW_CHILDREN_WRITE);
		barcodeBG.setCapability(Group.ALLOW_CHILDREN_READ);
		barcodeBG.setCapability(Group.ALLOW_BOUNDS_READ);
        /*************************************************************/
		rotationTG = new TransformGroup();
		rotationTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		rotationTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		/*************************************************************/
		scaleTG = new TransformGroup();
		// Children extend lets addGeometry attach the polygon later, after the first geometry
		// event arrives.
		scaleTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		scaleTG.setCapability(Group.ALLOW_CHILDREN_WRITE);
		scaleTG.setCapability(Group.ALLOW_CHILDREN_EXTEND);

		// The braces only mirror the nesting of the scene graph.
		model.addChild(shiftTG);{
			shiftTG.addChild(startposTG);
			shiftTG.addChild(barcodeBG);{
				startposTG.addChild(rotationTG);{
					rotationTG.addChild(scaleTG);{
					}
				}
			}
        }

	    // Draws whatever the internal object already holds before registering, so an object that
	    // already has geometry or barcodes is shown without waiting for a notification.
	    updateModel();
		intobj.addObserver(this);	    
	 }
	
	
	/**
	 * Updates the 3D-representation of the whole object data, calling <i>addGeometry()</i> only at the first time
	 * a geometry is available and <i>addBarcode()</i> whenever barcodes exist.
	 */
	private void updateModel(){


		// The polygon == null guard builds the outline only once. A geometry set later on the
		// internal object does not change the drawn polygon.
		if (intobj.getGeometry() != null && polygon == null){
		
			// save the new increment
			increment = intobj.getInternalInc();
			// INTOBJ HAS CHANGED... TAKE THIS CHANGE AND DISPLAY THE FIRST TIME
			addGeometry(intobj.getGeometry().getCoordinates());
				
		} 
		
		// Every change notification rebuilds all barcode markers. The old boxes are gone after
		// that, so lastSelectedBC is reset to force the highlight below to be applied again.
		if( intobj.getBarcode().size() > 0 ) {
			addBarcode();
			lastSelectedBC = -1;
		}
		
		if (intobj.getSelectedBarcodeID()>=0){
		    setBarcodeSelection();
		    
		} else lastSelectedBC = -1;
		
		this.viewstate = NOT_SCANNED;
	}
	
	
	/**
	 * Selection notifications carry the BARCODE_SELECTION_CHANGED string and never reach
	 * updateModel. A cleared selection (-1) rebuilds the barcodes, which drops the old highlight.
	 * Any other notification from intobj runs the full updateModel.
	 */
	public void update(Observable o, Object arg) {
		
		if (arg instanceof String && ((String)arg).equals(SET3DInternalObject.BARCODE_SELECTION_CHANGED)){
			if (intobj.getSelectedBarcodeID()>=0){
				setBarcodeSelection();
			} else {
				addBarcode();
				lastSelectedBC = -1;
			}
			
		} else 
		if( o == intobj ) {
			updateModel();
		}
	}

	
	/**
	 * Returns null until a geometry has produced the polygon.
	 */
	public Appearance getBoxapp(){

		if (polygon == null) return null;
		return polygon.getAppearance();
	}

	
	/**
	 * Acts only for an index inside the barcode list that differs from the one already
	 * highlighted. It rebuilds all barcodes to undo the earlier highlight, then gives the selected
	 * Box the appmaker appearance for 1104. Example: last -1 and selected 2 leads to a rebuild and
	 * lastSelectedBC = 2, and a repeat with 2 does nothing. In cross mode only the first bar is in
	 * the map, so only that bar changes.
	 */
	private void setBarcodeSelection(){
		if (intobj.getSelectedBarcodeID()>=0 && 
		    intobj.getSelectedBarcodeID()<intobj.getBarcode().size() && intobj.getSelectedBarcodeID() != lastSelectedBC ){
			addBarcode();
			System.out.println("Barcode Selected: "+ intobj.getSelectedBarcodeID());
			lastSelectedBC = intobj.getSelectedBarcodeID();
		    SET3DBarcodeEvent btemp = (SET3DBarcodeEvent)intobj.getBarcode().get(lastSelectedBC);
		    Box box = (Box) barcodeBGMap.get(btemp);
		    if (box != null)
		        box.setAppearance(appmaker.getAppearance(1104));
		}
	}
	
	
	/**
	 * A null appearance is still applied after the message is printed. Nothing happens before the
	 * polygon exists.
	 */
	public void setBoxApp(Appearance newApp){

		if (newApp == null) System.out.println("Appearance == null!");
		
		if (polygon != null)
			polygon.setAppearance(newApp);
	}

	
	public BranchGroup getBranchGroup(){

		return model;
	}
	
	
	/**
	 * Only replaces the reference returned by getBranchGroup; shiftTG and its subtree stay under
	 * the earlier group.
	 */
	public void setModel( BranchGroup model ){

		this.model = model;
	}

	
	public TransformGroup getShiftTG(){

		return shiftTG;
	}
	
	
	// Barcode 
	private void addBarcode(){
		
		
		
		// Clears the old markers and the map together, so no event keeps pointing at a detached
		// Box.
		barcodeBG.removeAllChildren();
		
		barcodeBGMap.clear();

		// All markers are assembled under this off-graph group and attached in one step at the
		// end. Its ALLOW_DETACH lets the next rebuild remove it from a live barcodeBG.
		BranchGroup addBG = new BranchGroup();
		addBG.setCapability(BranchGroup.ALLOW_DETACH);
		addBG.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		addBG.setCapability(Group.ALLOW_CHILDREN_WRITE);
		addBG.setCapability(Group.ALLOW_CHILDREN_READ);
		
		// With viewBarcodes off, barcodeBG is left empty, which hides every marker.
		if ( settings.viewBarcodes ){
			// The loop runs over a shallow clone, so barcodes added to the internal list meanwhile
			// do not disturb the iteration.
			ArrayList tempList = (ArrayList)intobj.getBarcode();
			// hier wird eine KOPIE von tempList angelegt in der NUR Referenzen gespeichert werden
			tempList = (ArrayList)tempList.clone();
			
			Iterator iter = tempList.iterator();
			// Reused for every barcode. getTransform loads the new bcTrans's own transform into
			// tr3d, so no translation carries over from the previous barcode.
			Transform3D tr3d = new Transform3D();
            Vector3f trvec = new Vector3f();
            while ( iter.hasNext()){
				
				SET3DBarcodeEvent bc = (SET3DBarcodeEvent)iter.next();
				
                // Distance travelled since this barcode was read. Example: object increment 1500,
                // barcode increment 1200, incrementLength 0.002 gives 300 * 0.002 = 0.6 along x.
                // The tolerance line added to bcTrans is offset by the same translation.
                float shiftVecX = (intobj.getInternalInc()-bc.getInternalInc()) * settings.incrementLength;
				TransformGroup bcTrans = new TransformGroup();
				bcTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
				bcTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
				bcTrans.setCapability(Group.ALLOW_CHILDREN_EXTEND);
				bcTrans.setCapability(Group.ENABLE_PICK_REPORTING);
				
                bcTrans.getTransform(tr3d);
                // y and z come from the barcode coordinates; its x is replaced by the increment
                // shift.
                trvec.set(bc.getBccoords());
                trvec.x = shiftVecX; 
                
                tr3d.setTranslation(trvec);
                bcTrans.setTransform(tr3d);
				
				// toleranz
				if (settings.viewPosTolerance) bcTrans.addChild(createBarcodeTolerance(bc));
				
				// barcode BranchGroup to the List of Barcode References
				try{
					// Failures are only printed, and the loop goes on with the next barcode.
					addBG.addChild(bcTrans);
				} catch (Exception ex){
					System.out.println(" addBarcode(): addBG.addChild(barcodeTrans) " + ex);
				}
				try{
					bcTrans.addChild(createBarcode(bc));
				} catch (Exception ex){
					System.out.println(" addBarcode(): barcodeTrans.addChild(createBarcode(bc)) " + ex);
				}
			}

			try{
				barcodeBG.addChild(addBG);
			} catch (Exception ex){
				System.out.println(" addBarcode(): barcodeBG.addChild(addBG) " + ex);
			}
		}
	} // addBarcode()
	

	/**
	 * The polygon is pickable and carries intobj as user data, so a pick can be traced back to its
	 * object. ALLOW_APPEARANCE_WRITE lets setBoxApp recolour it later.
	 */
	private void addGeometry(Point3f[] coords){
	
	 	BranchGroup addBG = new BranchGroup();	
		polygon = createPolygon(coords);
		polygon.setCapability( Shape3D.ALLOW_APPEARANCE_WRITE );

		polygon.setPickable(true);
		polygon.setUserData(intobj); 
		polygon.setAppearance( appmaker.getBoxAppearance());
		addBG.addChild(polygon);
		scaleTG.addChild(addBG);

	}
	

	/**
	 * Flat mode turns a thin tile toward the nearest plane normal of the geometry, cross mode
	 * turns two crossed bars, and cube mode draws an unrotated cube. An unknown barcodeGeom prints
	 * a message and leaves tg empty. The optional ring sits beside tg, not inside its rotation.
	 */
	private BranchGroup createBarcode(SET3DBarcodeEvent bc){

		BranchGroup shape = new BranchGroup();
		shape.setCapability(BranchGroup.ALLOW_DETACH);
		shape.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		shape.setCapability(Group.ALLOW_CHILDREN_WRITE);
		shape.setCapability(Group.ALLOW_CHILDREN_READ);
		
		
		TransformGroup tg = new TransformGroup();
		
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		tg.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		tg.setCapability(Group.ENABLE_PICK_REPORTING);

		switch ( settings.barcodeGeom ){
			case BARCODE_FLAT:
				rotateTransformGroup(tg,getBarcodeDir(bc)); 
				addCubeBC(tg,1,1,8,bc); break;
				
			case BARCODE_CROSS :
				rotateTransformGroup(tg,getBarcodeDir(bc)); 
				addCrossBC(tg,bc);  break;

			case BARCODE_CUBE : 
				addCubeBC(tg,2,2,2,bc);   break;
				
			default: System.err.println("Invalid value at SET3DSettings field: barcodeGeom.");
		} 

		shape.addChild(tg);
		
		if (settings.barcodeRing){
			TransformGroup tgRing = new TransformGroup();
			tgRing.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			tgRing.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			tgRing.setCapability(Group.ALLOW_CHILDREN_EXTEND);
			tgRing.setCapability(Group.ENABLE_PICK_REPORTING);
			
			addBarcodeRing(tgRing);
			
			// The Billboard turns tgRing about its origin so the ring keeps facing the viewer. As
			// a behavior it acts only within its scheduling bounds, here a default BoundingSphere
			// around the marker origin.
			Billboard bbRing = new Billboard(tgRing,Billboard.ROTATE_ABOUT_POINT,new Point3f());

			bbRing.setSchedulingBounds(new BoundingSphere());
			
			shape.addChild(bbRing);	
			
			shape.addChild(tgRing);
		}
		
		return shape;
	} // CreateBarcode


	/**
	 * Box takes half-extents, so each edge is barcodesize / d. Example with size 0.1: flat (1,1,8)
	 * gives 0.1 x 0.1 x 0.0125 and cube (2,2,2) gives 0.05 per edge. Face 0, Box.FRONT, gets
	 * settings.barcodeAppearance. All six faces get appearance-write capability so the selection
	 * can recolour them, and the event as user data for picking.
	 */
	private void addCubeBC(TransformGroup tg,float d1, float d2, float d3, SET3DBarcodeEvent bc){
		
		Box bc1 = new Box(settings.barcodesize/(2*d1),settings.barcodesize/(2*d2),
		                  settings.barcodesize/(2*d3),Box.GENERATE_NORMALS,appmaker.getAppearance(1103));
		for( int i = 0; i<=5; i++ ){
			bc1.getShape(i).setCapability( Shape3D.ALLOW_APPEARANCE_WRITE );
			bc1.getShape(i).setCapability( Shape3D.ALLOW_APPEARANCE_READ );
			bc1.getShape(i).setPickable(true);
			bc1.getShape(i).setUserData(bc);
		}

		bc1.getShape(0).setAppearance(appmaker.getAppearance(settings.barcodeAppearance));

		barcodeBGMap.put(bc, bc1); 

		tg.addChild(bc1);

	}
	
	
	/**
	 * Two bars of length barcodesize and width barcodesize/7, with half-thickness barcodesize/10.
	 * Only bc1 is stored in barcodeBGMap, so selection recolours that bar alone.
	 */
	private void addCrossBC(TransformGroup tg,SET3DBarcodeEvent bc){

		float fraction = settings.barcodesize/10;
		
		Box bc1 = new Box(settings.barcodesize/14,settings.barcodesize/2,fraction, Box.GENERATE_NORMALS,
						appmaker.getAppearance(1103));

		Box bc2 = new Box(settings.barcodesize/2,settings.barcodesize/14,fraction, Box.GENERATE_NORMALS,
						appmaker.getAppearance(1103));
		
		for( int i=0; i<=5; i++ ){
			
			bc1.getShape(i).setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
			bc1.getShape(i).setCapability(Shape3D.ALLOW_APPEARANCE_READ);
			bc1.getShape(i).setPickable(true);
			bc1.getShape(i).setUserData(bc);
			bc2.getShape(i).setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
			bc2.getShape(i).setCapability(Shape3D.ALLOW_APPEARANCE_READ);
			bc2.getShape(i).setPickable(true);
			bc2.getShape(i).setUserData(bc);
		}

		barcodeBGMap.put(bc, bc1);


		
		tg.addChild(bc1);
		tg.addChild(bc2);
	}
	
	
	// flat ring of quads around the barcode position
	private void addBarcodeRing(TransformGroup tg){
		
		// Makes 100 separate quads, each spanning 3.6 degrees, between the fixed radii 0.12 and
		// 0.1, regardless of barcodesize. Each quad runs outer edge forward, then inner edge back,
		// which is counter-clockwise seen from +z.
		GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		float outer_radius = 0.12f;
		float inner_radius = 0.1f;

		int segmentNumber = 100;
		
		Point3f[] myCoords = new Point3f[4*segmentNumber];
		int[] stripCounterCoords = new int[segmentNumber];
		
		for (int i= 0; i< segmentNumber; i++){
			Point3f help_coordinate = new Point3f();
			help_coordinate.x = (float)(Math.cos(i*2*Math.PI/segmentNumber))*outer_radius;
			help_coordinate.y = (float)(Math.sin(i*2*Math.PI/segmentNumber))*outer_radius;
			help_coordinate.z = 0;
			myCoords[i*4] = help_coordinate; 
			
			help_coordinate = new Point3f();
			help_coordinate.x = (float)(Math.cos((i+1)*2*Math.PI/segmentNumber))*outer_radius;
			help_coordinate.y = (float)(Math.sin((i+1)*2*Math.PI/segmentNumber))*outer_radius;
			help_coordinate.z = 0;
			myCoords[i*4+1] = help_coordinate;
			
			help_coordinate = new Point3f();
			help_coordinate.x = (float)(Math.cos((i+1)*2*Math.PI/segmentNumber))*inner_radius;
			help_coordinate.y = (float)Math.sin((i+1)*2*Math.PI/segmentNumber)*inner_radius;
			help_coordinate.z = 0;
			myCoords[i*4+2] = help_coordinate; 
					
			help_coordinate = new Point3f();
			help_coordinate.x = (float)(Math.cos(i*2*Math.PI/segmentNumber))*inner_radius;
			help_coordinate.y = (float)(Math.sin(i*2*Math.PI/segmentNumber))*inner_radius;
			help_coordinate.z = 0;
			myCoords[i*4+3] = help_coordinate;

			stripCounterCoords[i] = 4;
		}		
			
		gi.setCoordinates(myCoords);
		gi.setStripCounts(stripCounterCoords);
	
		// After setting coordinates, and after each of the normal generator and stripifier,
		// indices are recomputed.
		gi.recomputeIndices();
		
		NormalGenerator ng = new NormalGenerator();
        ng.generateNormals(gi);
		
		gi.recomputeIndices();
		
		Stripifier st = new Stripifier();
		
		st.stripify(gi);
		 
		gi.recomputeIndices();

		Shape3D ringshape = new Shape3D();
		  
		ringshape.setGeometry(gi.getGeometryArray());
		 
		ringshape.setAppearance( appmaker.getAppearance(1106));
		
		tg.addChild(ringshape);
		
	} // addBarcodeRing()


	/********************************************************************************************************/
	
	// Rotates the transform group so that its -z axis is aligned with the given normal
	private void rotateTransformGroup(TransformGroup tg_transform,Vector3f normal){

		// Without geometry getBarcodeDir returns null and the transform is left unchanged.
		// Otherwise the rotation axis is normal x (0,0,-1), and the angle is the angle between the
		// two vectors.
		if ( normal != null){
			Vector3f vec1 = new Vector3f(0,0,-1);
			Vector3f vec2 = normal;
			
			Transform3D zaxis = new Transform3D();
			tg_transform.getTransform(zaxis);

			Vector3f axis = new Vector3f();

			axis.cross(vec2,vec1);

			AxisAngle4f aa = new AxisAngle4f(axis,vec2.angle(vec1));

			zaxis.setRotation(aa);
			tg_transform.setTransform(zaxis);
		}
	}
	
	
	/**
	 * Samples the nearest plane at the same shifted position used to place the marker in
	 * addBarcode, so orientation and position match.
	 */
	private Vector3f getBarcodeDir(SET3DBarcodeEvent bc){
		Vector3f result = null;
		
		if (intobj.getGeometry() != null){
			float shiftVecX = (intobj.getInternalInc()-bc.getInternalInc()) * settings.incrementLength;
			Point3f bcCoords = new Point3f(bc.getBccoords());
			bcCoords.x = shiftVecX;
			result = intobj.getGeometry().getNearestPlaneNormal(bcCoords);
		}
		
		return result;
	}
	

	private BranchGroup createBarcodeTolerance(SET3DBarcodeEvent bc){
		  
		// minPnt and maxPnt start at zero and the barcode's min and max are added to them, giving
		// new points with those values. A single line then runs from min to max.
		BranchGroup result = new BranchGroup();
		result.setCapability(BranchGroup.ALLOW_DETACH);

		Point3f minPnt = new Point3f();
		Point3f maxPnt = new Point3f();
		
		minPnt.add(bc.getMin());
		maxPnt.add(bc.getMax());
		
		Shape3D borderShape= createLine(minPnt,maxPnt);
		borderShape.setAppearance(appmaker.getAppearance(1105));
		result.addChild(borderShape);
		
		return result;
		
	} // createBarcodeTolerance()
	
	
 	/**
  * Ueber x und y- Koordinaten der einzelnen Punkte wird ein Vektor ermittelt, der in gegen UZS
  * angeordnet ist. Es wird eine Geometry generiert mit mehreren QUAD's
  * @param pointList
  */
	private Shape3D createPolygon(Point3f[] pointList){

		// Side walls pair each point with the previous one around the outline and reach down to z
		// = 0. The front cap is built from x-sorted points. helpCounter is the cap's vertex count:
		// 6 points give 2 quads, so 8, and 5 points give a quad and a triangle, so 7. Strip counts
		// then number n + (helpCounter+3)/4, so 6 points give 6 + 2.
		GeometryInfo aGeometry = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		
		
		int helpCounter = 0;				// contains the number of helper Points for Planes with uneven number of Points
		
		// the strip counts of the front planes follow those of the vertical planes
		int stripCount = pointList.length;
		
		if (pointList.length%2 == 1){		// uneven number of point reults in a triangle at the ends
			helpCounter = ((pointList.length - 3)*2)+3;
		}
		else{								// even number of points results in two triangles at the end
			helpCounter = (pointList.length - 2)*2;
		}
			
		Point3f[] myCoords = new Point3f[pointList.length*4+helpCounter];
		int[] stripCounts = new int[pointList.length+(helpCounter+3)/4];
		
		/** Backside vertical Planes**/
		int count = 0;		//overall index!!!
		for (int i= 0; i< pointList.length; i++){
			Point3f tempCoords1 = new Point3f();
			Point3f tempCoords2 = new Point3f();

			int prevIndex = (i+pointList.length-1)%pointList.length;
			
			myCoords[count++] = pointList[i]; 

			myCoords[count++] = pointList[prevIndex];

			tempCoords1.x = pointList[prevIndex].x;
			tempCoords1.y = pointList[prevIndex].y;
			tempCoords1.z = 0;
			myCoords[count++] = tempCoords1;
			// ======================================

			tempCoords2.x = pointList[i].x;
			tempCoords2.y = pointList[i].y;
			tempCoords2.z = 0;		
			myCoords[count++] = tempCoords2; 

			stripCounts[i] = 4;
		}
		
		
		Point3f [] tempPointList;
		List pointList2 = getPointList(pointList);
		List sortedPointList = getSortedInXList(pointList2);
		
		// i steps by 2 but each group takes 4 sorted points, so neighbouring cap pieces share two
		// points and tile the outline along x.
		for (int i = 0; i < pointList.length-2; i+=2){

			tempPointList = getSortedPointQuad(i, sortedPointList, pointList2);
			
			for (int j= 0; j< tempPointList.length; j++){
				
				myCoords[count++] = tempPointList[j]; 

			}
			stripCounts[stripCount++]=tempPointList.length;
		}
		
		aGeometry.setCoordinates(myCoords);
		aGeometry.setStripCounts(stripCounts);

		aGeometry.recomputeIndices();
				
		// Each side quad cycles through the four texture corners and shows the whole texture. Cap
		// vertices keep index 0 from the zero-filled array.
		TexCoord2f[] texCoords = new TexCoord2f[4];
		texCoords[0] = new TexCoord2f(1.0f,1.0f);
		texCoords[1] = new TexCoord2f(0.0f,1.0f);
		texCoords[2] = new TexCoord2f(0.0f,0.0f);
		texCoords[3] = new TexCoord2f(1.0f,0.0f);
		
		int numIndex = pointList.length * 4 + helpCounter;
		
		int[] texIndlist = new int[numIndex];

		// texture coordinates only for the vertical planes
		for( int ico = 0; ico < numIndex - helpCounter; ico++ ){
			
			texIndlist[ico] = ico % 4;
		}

		aGeometry.setTextureCoordinateParams(1,2);
		aGeometry.setTextureCoordinateIndices(0,texIndlist);
		aGeometry.setTextureCoordinates(0,texCoords);

		NormalGenerator front_ng_singularity = new NormalGenerator();
		
		front_ng_singularity.generateNormals(aGeometry);
		
		aGeometry.recomputeIndices();
		
		Stripifier front_st_singularity = new Stripifier();
		
		front_st_singularity.stripify(aGeometry);
		 
		aGeometry.recomputeIndices();
		
		Shape3D polygon = new Shape3D();
		polygon.setGeometry(aGeometry.getGeometryArray());
		return polygon;
	} // createPolygon()


	/** takes two points pnt1 and pnt2 to generate a Shape3D Line from
	 *
	 * @param pntGz point1
	 * @param pnt2 point2
	 * @return direct line from point1 to p2.
	 */
	private Shape3D createLine(Point3f pntGz,Point3f pnt2){

		LineArray ba = new LineArray(2,LineArray.COORDINATES);
		ba.setCoordinate(0,pntGz);
		ba.setCoordinate(1,pnt2);

		return new Shape3D(ba);
	}


	/********************************************************************************************************************************/
	
	
 /**
  * Liefert ein Eck des Polygons, welches mehr als einen Punkt enthaellt entgegen dem Uhrzeigersinn
  * @return 4 oder 3 points as Point3f[] containing arranged ControlPoints
  * @param sortedPointList
  * @param pointList2
  * @param i
  */  
	private Point3f[] getSortedPointQuad(int i,List sortedPointList,List pointList2){

		// For an odd i, or when fewer than 3 points remain, a message is printed and the method
		// goes on, keeping 4 corners in the invalid case.
		if (i%2 != 0){				 	// >> DEBUG OUTPUT
			System.out.println("getSortedPointQuad: Only even indices are allowed");
		}
		int eckenIndex = 4;				// number of corners of the plane to build
		Point3f[] myQuadList;
		
		if (pointList2.size() - i >= 4){
			eckenIndex = 4;
		}
		else if ((pointList2.size() - i) == 3){
			eckenIndex = 3;
		}
		else{						 	// >> DEBUG OUTPUT
			System.out.println("getSortedPointQuad: Invalid indice!");
		}
		
		myQuadList = new Point3f[eckenIndex];
        int[] myQuadList_indice = new int[eckenIndex];

		for ( int j = 0; j < eckenIndex; j++){
			
			myQuadList[j] = (Point3f)sortedPointList.get(i+j);
			// indexOf uses Point3f value equality, so points with equal coordinates all map to the
			// first matching outline index.
			myQuadList_indice[j] = pointList2.indexOf(myQuadList[j]);

		}
		
		Point3f[] result = new Point3f[eckenIndex];
		int oldindice = -1;		
		
		fill_face:
		for (int k = 0; k < eckenIndex; k++){
			
			// Puts the group's points back in outline order, ascending by original index. Example:
			// indices {5,1,4,0} give positions 3, 1, 2 and 0, i.e. 0, 1, 4 and 5.
			int minindex = getMinIndexGreaterAs(myQuadList_indice, oldindice);
			
			result[k] = myQuadList[minindex];
			
			oldindice = myQuadList_indice[minindex];
		}

		return result;
	} // getSortedPointQuad()
	
	
	 private class pointValueComparator implements Comparator {
        
		// member variables
		private List unsortedList;
	     
	    // Creates a new instance of pointValueComparator
	    public pointValueComparator(List unsortedList) {this.unsortedList = unsortedList;}
        
        /**
         * Orders by x descending. Points with equal x are ordered by z ascending, provided both
         * are in the list. Collections.sort is stable, so points the comparator treats as equal
         * keep outline order.
         */
        public int compare(Object o1, Object o2){
        	
        	// FIRST: sort by x (descending)
        	if (((Point3f)o2).x == ((Point3f)o1).x && unsortedList != null && unsortedList.contains(o1) && unsortedList.contains(o2)){
        		// SECOND: if point2 and point1 both have same x than compare their z values
            	return Float.compare(((Point3f)o1).z, ((Point3f)o2).z);
            	 
        	} else return Float.compare(((Point3f)o2).x, ((Point3f)o1).x);
        	
        }

	} // pointValueComparator Inner Class
	 

	/**
	 *
	 * @param temp
	 * @return an arraylist with sorted fields in x_direction:
	 */
	private List getSortedInXList(List temp){

		ArrayList result = new ArrayList(temp);
		Collections.sort(result ,new pointValueComparator(result));
		
		return result;
	}
	

	/**
	 * Zweck: Uebergibt eine Liste von Punktkoordinaten
	 * @param data
	 * @return data 
	 */
	private List getPointList(Point3f[] data){

		ArrayList result = new ArrayList(data.length);
		
		for (int i = 0; i< data.length; i++){
			 result.add(i,data[i]);
		}
		
		return result;
	}
	
	
 /**
 * Returns the position in data of the smallest value that is greater than index_oldmin, or 0 if there is none.
 * @param data containing some indizes of pointList
 * @param index_oldmin
 */
private  int getMinIndexGreaterAs(int[] data, int index_oldmin){

    // Starting from 0 means no match, and an empty array also returns position 0.
    int result = 0;  // Punktindex
    
    if (data.length > 0){
        int absMinIndex = Integer.MAX_VALUE;		// Punktindex
        
        find_the_nearest_point:
        for ( int i = 0; i < data.length; i++){
        	
            if (data[i] < absMinIndex && data[i] > index_oldmin){
                result = i;
                absMinIndex = data[i];
            }
          
        }
    }
    
    return result;
	} // getMinIndexGreaterAs


	public long getIncrement() {
		return increment;
	}


	public void setIncrement(long increment) {
		this.increment = increment;
	}


	protected int getViewstate() {
		return viewstate;
	}


	protected void setViewstate(int viewstate) {
		this.viewstate = viewstate;
	}


	protected SET3DInternalObject getIntobj() {
		return intobj;
	}
	
	
	/**
	 * Replaces the settings used by later barcode rebuilds and getBarcodeDir; markers already
	 * drawn stay as they are until the next rebuild.
	 */
	protected void setSettings(SET3DSettings settings){
		this.settings = settings;
	}
	
}
