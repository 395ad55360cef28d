package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.io.Serializable;

import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * This settings-object is a container for all parameters and constants in the Universe.
 * The datatype is serializable in order to save and store the settings.
 *
 */
public class SET3DSettings implements Serializable
	{
	private static final long serialVersionUID = -6568686644327801548L;

	// default bandsize
	public float bandLeft = 1.0f;
	public float bandRight = 0.0f;

	/**
	 * Initializers run in declaration order and only once. bandWidth is 1.0 - 0.0 = 1.0 and does
	 * not follow later changes to bandLeft or bandRight.
	 */
	protected float bandWidth = bandLeft-bandRight;
	
	// default colors in the universe
	public Color3f backgroundColor = SET3DParams.SICK_BLUE;
	public Color3f bandColor = 					new Color3f(0.2f, 0.2f, 0.2f);
	public Color3f linealColor =		 		new Color3f(1.0f, 1.0f, 0.0f);
	
	// box parameters
	public int boxAppearance = 0;
	public Color3f boxColor =			new Color3f(0.7f, 0.15f, 0.4f);
	
	// default views
	protected double viewerXposition = 1.5;
	/**
	 * The view points are fixed from the defaults at construction. LeftView y = 7 + 1 + 0 = 8,
	 * RightView y = -7, and TopView and the look-at points use y = 0.5, the band center.
	 */
	protected Point3d LeftView = new Point3d(viewerXposition, 7.0f + bandWidth + bandRight, 6.0);
	protected Point3d RightView = new Point3d(viewerXposition, -7.0f + bandRight, 6.0);
	protected Point3d RightViewLow = new Point3d(viewerXposition-0.5, -7.0f + bandRight, 0.0);
	protected Point3d TopView = new Point3d(viewerXposition-0.5, bandWidth/2 + bandRight , 8.0);
	protected Point3d TopLookAt = new Point3d(viewerXposition-0.5, bandWidth/2 + bandRight , 0.0);
	protected Point3d LeftLookAt = new Point3d(viewerXposition, bandWidth/2 + bandRight, 0.0);
	protected Point3d RightLookAt = new Point3d(viewerXposition, bandWidth/2 + bandRight, 0.0);
	protected Point3d RightLookAtLow = new Point3d(viewerXposition-0.5, bandWidth/2 + bandRight, 0.0);
	protected Vector3d UpDirection = new Vector3d(0.0 ,0.0 , 1.0);
	// userview is the view from an scenegraph which user added his own view branchgroup
	public Matrix4d userView = null;
	
	//belt speed
	public float beltSpeed = 1.0f;
	protected float viewBeltspeed = 1.0f;
	protected boolean beltSpeedIsAvailable = true;
	
	// incrementor for the bandpositioning
	public float incrementLength = 0.001f;
	/**
	 * With incrementLength 0.001, 1000 increments span one unit.
	 */
	protected float internalIncrementPos = -2.0f; //relative to lookat position	
	protected float shiftRange = 22.0f;
	protected float scrollRange = 100.0f;
	// no negative values or zero allowed, minimum is 1 bit
	protected int encoderBits = 16;
	
	/**
	 * Computed once from the default encoderBits: 2^16 = 65536. Changing encoderBits later does
	 * not change it.
	 */
	public final long incMaxValue = (long)Math.pow(2, encoderBits);
	protected boolean viewRuler = true;
	protected boolean viewBelt =true;

	protected boolean selectScanned = true;

	protected float scannerline = -1f;
	
	protected boolean replayInLoop = true;
	
	// volume settings
	public boolean volumeIsAvailable = true;
	public boolean polygonIsAvailable = true;
	public boolean barcodeIsAvailable = true;

	
	// Barcodes
	public boolean viewBarcodes=true;
	public boolean viewPosTolerance=false;
	public boolean barcodeRing=false;
	public float barcodesize = 0.03f;
	public int barcodeGeom = 22;
	public int barcodeAppearance = 1102;
	public Color3f barcodeColor = new Color3f(1.0f, 1.0f, 1.0f);
	public Color3f bcToleranceColor = new Color3f(1, 0, 0);
	
	// Picking Behavior 
	// the state condition arrays hold the information for the decision algorithm for the color and state in the modell
	// three different condition collections, for one single condition you should write them
	// consecutively, the gaps are only allowed if the boolean operators are filled in. Otherwise the
	// rest of the conditions will be ignored.
	// int array = [cond1, bool1, cond2, bool2, cond3]
	public int[] stateOneCondition = new int[5];
	public int[] stateTwoCondition = new int[5];
	public int[] stateThreeCondition = new int[5];
	/**
	 * One compare value per state.
	 */
	public float[] compareValue = new float[3];
	// neutralorstandartcholor
	public Color3f neutralStateColor =				new Color3f(0.6f, 0.6f, 0.6f);
	public Color3f stateOneColor =					new Color3f(1.0f , 1.0f, 0.0f);
	public Color3f stateTwoColor =					new Color3f(1.0f , 0.0f, 0.0f);
	public Color3f stateThreeColor = 				new Color3f(0.0f , 1.0f, 0.0f);
	
	protected boolean metricUnits = true;

	/**
	 * Indices into resTableComponents; the default leaves out index 4.
	 */
	public int[] selectedTableHeads = new int[]{ 0, 1, 2, 3, 5, 6 };
	
	// resource keys of the table columns
	protected String[]	resTableComponents = new String[] {
									"TX_3DTRACKING_INDEX_TABLE",
									"TX_3DTRACKING_DIMENSIONS_TABLE",
									"TX_3DTRACKING_BOXVOL",
									"TX_3DTRACKING_ANGLE",
									"TX_3DTRACKING_REALVOL",
									"TX_3DTRACKING_INCREMENT_TABLE",
									"TX_3DTRACKING_BARCODE_TABLE"
							};
	protected int canvaswidth=900;

	/**
	 * Transient, so it is null after deserialization and has to be set again before any text
	 * lookup.
	 */
	public transient ISET3DResourceDriver res;
	
	public boolean isApplet = false;
	
	
	protected long currentTime = -1;
	
	public SET3DSettings(){
		
		stateOneCondition[0] = 121;
		stateOneCondition[1] = 0;
		stateOneCondition[2] = 121;
		stateOneCondition[3] = 0;
		stateOneCondition[4] = 121;
		stateTwoCondition[0] = 121;
		stateTwoCondition[1] = 0;
		stateTwoCondition[2] = 121;
		stateTwoCondition[3] = 0;
		stateTwoCondition[4] = 121;
		stateThreeCondition[0] = 121; 		
		stateThreeCondition[1] = 0; 	
		stateThreeCondition[2] = 121;		
		stateThreeCondition[3] = 0;		
		stateThreeCondition[4] = 121;
		
		// With null, only this package's resource bundle answers lookups.
		res = new SET3DResources(null);
	}

	
}
