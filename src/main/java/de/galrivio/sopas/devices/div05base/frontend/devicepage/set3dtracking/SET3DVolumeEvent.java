/*
 * Holds one volume measurement: its dimensions, box and real volume, angle, three status words,
 * object counters and info values, plus a timestamp. It can be built from explicit values, or from
 * a Map of named values, where the object id falls back from diObjectID to diVMDIndex and the
 * timestamp is the construction time. toStringVec renders a subset of these fields as display
 * lines.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class SET3DVolumeEvent implements Serializable, ISET3DEvent {

	private static final long serialVersionUID = 4294266835687615420L;

	private final int systemID;
	
	private final float length;
	
	private final float width;
	
	private final float height;
	
	private final float boxvolume;
	
	private final float realvolume;
	
	private final float angle;
	
	private final int measurementstate;
	
	private final int measurementstate2;
	
	private final int measurementstate3;
	
	private final int scanObj;
	
	private final int heightObj;
	
	private final int info1;
	
	private final int info2;
	
	private final Date date;

	public SET3DVolumeEvent(int systemID, float length, float width,
			float height, float boxvolume, float realvolume, float angle,
			int measurementstate, int measurementstate2, int measurementstate3,
			int scanObj, int heightObj, int info1, int info2, Date date) {
		this.systemID = systemID;
		this.length = length;
		this.width = width;
		this.height = height;
		this.boxvolume = boxvolume;
		this.realvolume = realvolume;
		this.angle = angle;
		this.measurementstate = measurementstate;
		this.measurementstate2 = measurementstate2;
		this.measurementstate3 = measurementstate3;
		this.scanObj = scanObj;
		this.heightObj = heightObj;
		this.info1 = info1;
		this.info2 = info2;
		this.date = date;

	}

	/**
	 * Every key except the id pair must be present with the exact boxed type. A missing key fails
	 * with a NullPointerException on unboxing, and a wrong type fails with a ClassCastException.
	 */
	public SET3DVolumeEvent(Map values) {
		if (values.containsKey("diObjectID"))
			systemID = ((Integer) (values.get("diObjectID"))).intValue();
		else
			systemID = ((Integer) (values.get("diVMDIndex"))).intValue();

		length = ((Float) (values.get("fVMDLength"))).floatValue();
		width = ((Float) (values.get("fVMDWidth"))).floatValue();
		height = ((Float) (values.get("fVMDHeight"))).floatValue();
		boxvolume = ((Float) (values.get("fVMDBoxVol"))).floatValue();
		realvolume = ((Float) (values.get("fVMDRealVol"))).floatValue();
		angle = ((Float) (values.get("fVMDAngle"))).floatValue();
		measurementstate = ((Integer) (values.get("diVMDStatus"))).intValue();
		measurementstate2 = ((Integer) (values.get("diVMDStatus2"))).intValue();
		measurementstate3 = ((Integer) (values.get("diVMDStatus3"))).intValue();
		scanObj = ((Integer) (values.get("diVMDScanObj"))).intValue();
		heightObj = ((Integer) (values.get("diVMDHeightObj"))).intValue();
		info1 = ((Integer) (values.get("diVMDInfo1"))).intValue();
		info2 = ((Integer) (values.get("diVMDInfo2"))).intValue();
		date = new Date();
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Tests the last decimal digit of the status: 120 gives true, 121 gives false.
	 */
	public boolean isCalibratable() {
		boolean result = false;
		if (measurementstate % 10 == 0)
			result = true;
		return result;
	}

	/**
	 * Only a last digit of 1 in measurementstate3 gives true, so 31 is cubic while 32, 30 and -1
	 * are not.
	 */
	public boolean isCubic() {
		boolean result = false;
		if (measurementstate3 % 10 == 1)
			result = true;
		else if (measurementstate3 % 10 == 2)
			result = false;
		return result;
	}

	public float getHeight() {
		return height;
	}

	public float getLength() {
		return length;
	}
	
	public boolean isMeasurementerror() {
		return false;
	}

	public float getBoxVolume() {
		return boxvolume;
	}

	public float getWidth() {
		return width;
	}

	protected float getRealVolume() {
		return realvolume;
	}

	public float getBoxvolume() {
		return boxvolume;
	}

	public float getRealvolume() {
		return realvolume;
	}

	/**
	 * Dimensions and volumes are cast to int, which truncates 12.9 to 12, while the angle prints
	 * in full. The date line appears only when a date was given, since the explicit constructor
	 * accepts null.
	 */
	@Override
	public ArrayList toStringVec() {
		ArrayList value = new ArrayList();
		value.add("Volume Event:");
		value.add("LxWxH :       " + (int) length + " x " + (int) width
				+ " x " + (int) height);
		value.add("Box Volume :  " + (int) boxvolume);
		value.add("Real Volume : " + (int) realvolume);
		value.add("Angle :       " + angle);
		value.add("Measurementstate1: " + measurementstate);
		if (date != null)
			value.add("System time: " + date.toString());
		return value;
	}

	public int getMeasurementstate() {
		return measurementstate;
	}

	public int getMeasurementstate2() {
		return measurementstate2;
	}

	public int getMeasurementstate3() {
		return measurementstate3;
	}

	public int getHeightObj() {
		return heightObj;
	}

	public int getInfo1() {
		return info1;
	}

	public int getInfo2() {
		return info2;
	}

	public int getScanObj() {
		return scanObj;
	}

	public Date getDate() {
		return date;
	}

	public int getSystemID() {
		return systemID;
	}

}
