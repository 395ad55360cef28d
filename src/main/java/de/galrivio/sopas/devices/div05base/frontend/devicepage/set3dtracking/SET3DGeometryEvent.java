package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.vecmath.Point2f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * Polygon of one tracked object plus the increments where it was seen. The lookup methods treat
 * the polygon as closed: edge i runs from point i to point (i + 1) % length.
 */
public class SET3DGeometryEvent implements Serializable, ISET3DEvent {

	private static final long serialVersionUID = 3077002113833865901L;

	private final int systemID;

	private long internInc = -1;

	private final Point3f[] coordinates;

	private final java.util.Date date;

	private int stopInc;

	private final int startInc;

	private float smallestX;

	public SET3DGeometryEvent(int systemID, int internInc,
			Point3f[] coordinates, int startInc, int stopInc, java.util.Date date) {
		super();
		this.internInc = internInc;
		this.systemID = systemID;
		this.startInc = startInc;
		this.stopInc = stopInc;
		this.date = date;
		// Fewer than 3 points is only reported. The object is still built.
		if (coordinates.length < 3) {
			System.err.println("The Polygon should contain at least 3 Points!");
		}

		// The clone copies the array, but the Point3f elements stay shared with the caller.
		this.coordinates = (Point3f[]) coordinates.clone();

		// smallestX stays 0 for an empty polygon.
		if (coordinates.length > 0) {
			smallestX = coordinates[0].x;
			for (int i = 0; i < coordinates.length; i++) {
				if (coordinates[i].x < smallestX) {
					smallestX = coordinates[i].x;
				}
			}
		}
	}

	/**
	 * Constructor-> Extracts Data from HashMap. The Hashmap is
	 * expected to contain 
	 * <code>
	 * <ul>
	 * <li> java.lang.Integer diObjectIndex
	 * <li> java.lang.Short iNumPoints
	 * <li> java.util.Map[] polyPoints
	 * </ul>
	 * </code>
	 * The Points has to contain 
	 * <code>
	 * <ul>
	 * <li> java.lang.Integer diX
	 * <li> java.lang.Integer diY
	 * <li> java.lang.Integer diZ 
	 * </ul>
	 * </code>
	 * 
	 * @param geoEvent
	 *            HashMap, containing the extracted Dataset.
	 */
	protected SET3DGeometryEvent(Map geoEvent, SET3DSettings settings) {
		this.date = new Date();

		this.systemID = ((Integer) geoEvent.get("diObjectIndex")).intValue();

		Short iNumPoints = (Short) geoEvent.get("iNumPoints");
		Map[] polyPoints = (Map[]) geoEvent.get("polyPoints");
		// The first point's diX serves as the reference increment, and stopInc starts equal to it.
		// setStopInc can change it later.
		startInc = ((Integer) polyPoints[0].get("diX")).intValue();
		stopInc = startInc;
		// Without iNumPoints, every entry of polyPoints is used. Otherwise iNumPoints must not
		// exceed polyPoints.length.
		if (iNumPoints != null) {
			this.coordinates = extractHashMapPoints(polyPoints, iNumPoints.intValue(), settings);
		} else {
			this.coordinates = extractHashMapPoints(polyPoints, -1, settings);
		}

		if (coordinates.length > 0) {
			smallestX = coordinates[0].x;
			for (int i = 0; i < coordinates.length; i++) {
				if (coordinates[i].x < smallestX) {
					smallestX = coordinates[i].x;
				}
			}
		}
	}

	private Point3f[] extractHashMapPoints(Map[] polyPoints,
			int iNumPoints, SET3DSettings settings) {
		Point3f[] coordinates = null;
		
		Integer startInc = null;
		
		if (polyPoints[0] != null)
			startInc = ((Integer) polyPoints[0].get("diX"));

		if (polyPoints != null) {
			int numPoints = 0;
			if (iNumPoints == -1) {
				numPoints = polyPoints.length;
			} else {
				numPoints = iNumPoints;
			}
			coordinates = new Point3f[numPoints];

			for (int i = 0; i < numPoints; i++) {
				coordinates[i] = new Point3f();
				
				// A difference beyond half the counter range is taken as a counter wrap. With
				// incMaxValue 1000, startInc 990 and diX 10, the difference is -980, which becomes
				// 1000 - 980 = 20.
				long incLenDif = ((Integer) polyPoints[i].get("diX")).intValue() - startInc.intValue();
				
				if(incLenDif > settings.incMaxValue/2){
					incLenDif = incLenDif - settings.incMaxValue;
				} else if(incLenDif < -settings.incMaxValue/2){
					incLenDif = settings.incMaxValue + incLenDif;
				} 
				
				// The increment difference is turned into a length along x with the sign flipped.
				// y and z come from the device values divided by 1000.
				coordinates[i].x = -incLenDif * settings.incrementLength;
				coordinates[i].y = ((Integer) polyPoints[i].get("diY")).floatValue() / 1000;
				coordinates[i].z = ((Integer) polyPoints[i].get("diZ")).floatValue() / 1000;
			}
		}

		return coordinates;
	}

	public Vector3f getNearestPlaneNormal(Point3f point3f) {
		int index = getNearestLineIndex(point3f);
		Vector3f n;
		if (isOnTop(index, point3f)) {
			n = getTopNormal(index);
		} else {
			n = getSideNormal(index);
		}
		return n;
	}

	public int getNearestPointIndex(Point3f toMatch) {
		float minDistance = Float.MAX_VALUE;
		// An empty polygon returns 0.
		int nearestIndex = 0;
		for (int i = 0; i < coordinates.length; i++) {
			Point3f current = (Point3f) coordinates[i].clone();
			float curDistance = current.distance(toMatch);
			if (curDistance < minDistance) {
				minDistance = curDistance;
				nearestIndex = i;
			}
		}

		return nearestIndex;
	}

	/**
	 * Gets the nearest Lineindex, based on the geometric polygon of the
	 * Object.
	 * 
	 * @param toMatch
	 *            Point3f which should be matched
	 * @return Returns the nearest Line Index regarding to the inserted Point
	 *         toMatch;
	 */
	public int getNearestLineIndex(Point3f toMatch) {
		float minDistance = Float.MAX_VALUE;
		int nearestIndex = 0;
		Vector3f vecRef = new Vector3f();

		for (int i = 0; i < coordinates.length; i++) {
			Point3f nearestPoint = (Point3f) coordinates[i].clone();
			float curDistance = getDistancePointLine(toMatch, nearestPoint,
					(Point3f) coordinates[(i + 1) % coordinates.length].clone());
			// Ties use <=, which happens when the point is equally close to two edges, for example
			// at a shared vertex. The plane through the vertex, with the sum of the two edge
			// directions as its normal, then decides which edge wins.
			if (curDistance <= minDistance) {
				if (curDistance == minDistance) {
					Vector3f current = getLineVector(nearestIndex);
					Vector3f next = getLineVector(i);
					current.normalize();
					next.normalize();
					vecRef.add(current, next);
					vecRef.normalize();
					
					Vector3f points = new Vector3f(nearestPoint);
					if(isOverPlane(points, vecRef, toMatch))
						nearestIndex = i;
				} else {
					nearestIndex = i;
				}
				minDistance = curDistance;
			}
		}

		return nearestIndex;
	}

	/**
	 * Returns the Distance of a Point to a Line, containing the two Points LA
	 * and LB. Calculates a Perpendicular Intersection if possible.
	 * 
	 * @param point
	 *            Point3f which should be matched
	 * @param LA
	 *            Start Point of Line
	 * @param LB
	 *            End Point of Line
	 * @return Returns the distance of Point point and the Line which contains
	 *         LA and LB.
	 */
	public float getDistancePointLine(Point3f point, Point3f LA, Point3f LB) {
		Point3f tempRef = new Point3f(LA);
		tempRef.negate();
		tempRef.add(LB);
		Vector3f lNormal = new Vector3f(tempRef);
		// lNormal is normalized, so test below is the projection of the point onto the edge,
		// measured from LA. Outside 0..length the perpendicular foot is off the segment, and the
		// distance to the nearer end point is used instead.
		float length = lNormal.length();
		lNormal.normalize();

		Point3f tempCur = new Point3f(LA);
		tempCur.negate();
		tempCur.add(point);
		Vector3f lDistVec = new Vector3f(tempCur);

		Vector3f cross = new Vector3f();
		cross.cross(lNormal, lDistVec);

		float dist = cross.length() / lNormal.length();

		float test = lDistVec.dot(lNormal)
				/ (lNormal.length() * lNormal.length());

		if (test < 0 || test > length) {

			Vector3f vec1, vec2;

			tempRef = new Point3f(LA);
			tempRef.negate();
			tempRef.add(point);
			vec1 = new Vector3f(tempRef);

			tempRef = new Point3f(LB);
			tempRef.negate();
			tempRef.add(point);
			vec2 = new Vector3f(tempRef);

			dist = Math.min(vec1.length(), vec2.length());
		}

		return dist;
	}

	/**
	 * Only x and y are used; z is ignored.
	 */
	public boolean isInsideXY(Point3f toCheck) {
		
		Point2f p = new Point2f(toCheck.x, toCheck.y);
		Point2f[] polyPoints = new Point2f[coordinates.length];
		
		for(int i = 0; i < coordinates.length; i++){
			polyPoints[i] = new Point2f(coordinates[i].x, coordinates[i].y);
		}
		
		  boolean c = false;
	      int nPoints = coordinates.length;
		  
	      // even-odd rule: toggle on every polygon edge crossed by a ray in +x direction
	      for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
	         // The half-open y test skips edges with equal end y values, so the division never has
	         // a zero divisor.
	         if ( ( (polyPoints[i].y <= p.y && p.y < polyPoints[j].y)
	               || (polyPoints[j].y <= p.y && p.y < polyPoints[i].y) )
	               && (p.x < (polyPoints[j].x - polyPoints[i].x) * (p.y - polyPoints[i].y)
	               / (polyPoints[j].y - polyPoints[i].y) + polyPoints[i].x)) {
	            c = !c;
	         }
	      }
	      return c;	
	}

	/**
	 * Separates the top region from the side region of an edge. The dividing plane contains the
	 * edge, and its normal is the cross product of (side normal + top normal) with the edge
	 * direction.
	 */
	public boolean isOnTop(int index, Point3f point) {
		Vector3f sNormal = getSideNormal(index);
		Vector3f tNormal = getTopNormal(index);
		Vector3f refNormal = new Vector3f();
		refNormal.add(sNormal, tNormal);
		Vector3f lVec = getLineVector(index);
		Vector3f pNormal = new Vector3f();
		pNormal.cross(refNormal, lVec);
		pNormal.normalize();
		Vector3f lPoint = new Vector3f(coordinates[index]);

		return isOverPlane(lPoint, pNormal, point);
	}

	/**
	 * Returns true if the "point" is over the Plane indicated by the "normal"
	 * 
	 * @param planePoint
	 *            Vector3f point on the Plane
	 * @param normal
	 *            Vector3f Normal ov the Plane
	 * @param point
	 *            Point3f Point which should be checked
	 * @return return true if the "point" is over the Plane indicated by the
	 *         "normal"
	 */
	public boolean isOverPlane(Vector3f planePoint, Vector3f normal,
			Point3f point) {
		boolean res = false;
		Vector3f distVec = new Vector3f(point);
		Vector3f tempPlaneRef = new Vector3f(planePoint);
		tempPlaneRef.negate();
		distVec.add(tempPlaneRef);
		float dotProduct = normal.dot(distVec);
		// A point exactly on the plane counts as over it.
		if (dotProduct < 0) {
			res = false; // Point should be under the Plane.
		} else {
			res = true; // Point lies over the surface of the Object
		}
		return res;
	}

	/**
	 * Returns the Vector which is perpendicular to the side face of the Object.
	 * 
	 * @param index
	 *            Line Index
	 * @return Vector, perpendicular to the side face of the Object.
	 */
	public Vector3f getSideNormal(int index) {
		
		Vector3f current = new Vector3f(coordinates[index]);
		Vector3f next = new Vector3f(coordinates[(index + 1) % coordinates.length]);
		// The plane runs through the edge and next projected onto z = 0. That is the vertical face
		// below the edge.
		Vector3f toXY = new Vector3f(next);
		toXY.z = 0;

		return getNormal(current, toXY, next);
	}

	/**
	 * Returns the Vector which is perpendicular to the top face of the Object.
	 * 
	 * @param index
	 *            Line Index
	 * @return Vector, perpendicular to the top face of the Object.
	 */
	public Vector3f getTopNormal(int index) {
		// The plane runs through the previous, current and next vertices. The index wraps at both
		// ends of the polygon.
		Vector3f previous = new Vector3f(coordinates[(index - 1 + coordinates.length) % coordinates.length]);
		Vector3f current = new Vector3f(coordinates[index]);
		Vector3f next = new Vector3f(coordinates[(index + 1) % coordinates.length]);

		return getNormal(previous, current, next);
	}

	/**
	 * Returns the normal of three given Points.
	 * 
	 * @param P1
	 *            first Vector3f
	 * @param P2
	 *            second Vector3f
	 * @param P3
	 *            third Vector3f
	 * @return Returns the Normal Vector of the Plane defined by Point P1, P2
	 *         and P3.
	 */
	public Vector3f getNormal(Vector3f P1, Vector3f P2, Vector3f P3) {

		// P1 is negated in place, so callers must pass vectors they do not need afterwards. The
		// methods here pass fresh copies.
		P1.negate();

		Vector3f vecA = new Vector3f();
		Vector3f vecB = new Vector3f();

		vecA.add(P2, P1);
		vecB.add(P3, P1);
		Vector3f cross = new Vector3f();
		cross.cross(vecA, vecB);
		cross.normalize();

		return cross;
	}

	/**
	 * Returns the Vector, which spans the line with the given Lineindex.
	 * 
	 * @param index
	 *            Lineindex
	 * @return Vector3f, which refers to the line Index.
	 */
	public Vector3f getLineVector(int index) {
		Point3f StartPt = new Point3f(coordinates[index]);
		Point3f EndPt = new Point3f(coordinates[(index + 1) % coordinates.length]);
		StartPt.negate();
		Vector3f L = new Vector3f();
		L.add(StartPt, EndPt);

		return L;
	}

	public Point3f[] getCoordinates() {
		return (Point3f[]) coordinates.clone();
	}

	protected float getSmallestX(){
		return smallestX;
	}

	public ArrayList incToStringVec(){
		ArrayList vec = new ArrayList();
		
		vec.add("Start Increment: " +startInc);
		vec.add("Stop Increment:  " +stopInc);
		
		return vec;
	}
	
	public ArrayList toStringVec() {
		ArrayList vec = new ArrayList();

		vec.add("Polygon:");

		for (int i = 0; i < coordinates.length; i++) {
			vec.add(coordinates[i].toString());
		}

		if (date != null)
			vec.add("System time: " + date.toString());

		return vec;
	}

	public int getStartInc(){
		return startInc;
	}
	
	public int getStopInc(){
		return stopInc;
	}
	
	public java.util.Date getDate() {
		return date;
	}

	protected void setStopInc(int stopInc){
		this.stopInc = stopInc;
	}
	
	public int getSystemID() {
		return systemID;
	}

	/**
	 * @return Returns the internInc.
	 */
	public long getInternInc() {
		return internInc;
	}
}
