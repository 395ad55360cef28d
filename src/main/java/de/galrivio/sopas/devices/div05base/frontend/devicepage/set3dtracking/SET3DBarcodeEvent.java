/*
 * Holds the values of one barcode reading; only the internal increment can change after
 * construction. It is built either from explicit values or from a map of device fields, in which
 * millimetre positions are converted to metres. It renders itself as display lines through
 * toStringVec.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.vecmath.Point3f;

/**
 * SET3DBarcodeEvent
 *
 */
public class SET3DBarcodeEvent implements Serializable, ISET3DEvent
{
    private static final long serialVersionUID = -2840938717895575853L;

    private final int systemID;
    private final Point3f bccoords;
    private final String codeID;
    private final String deviceList;
    private final int codeLength;
    private final String codeContent;
    private final int cs;

    private final Point3f maxTolPos;
    private final Point3f minTolPos;
    /**
     * Not final: the map constructor leaves it at 0, and setInternalInc assigns it later.
     */
    private long internalInc;
    private final int systemInc;

    /**
     * May be null when passed to the value constructor; toStringVec then leaves out the time line.
     */
    private final Date date;

    /**
     * constructor
     *
     */
    public SET3DBarcodeEvent(int systemID,
                             Point3f bccoords,
                             long internalInc,
                             int systemInc,
                             Point3f minTolPos,
                             Point3f maxTolPos,
                             String codeID,
                             String deviceList,
                             int codeLength,
                             String codeContent,
                             int cs,
                             Date date)
    {
        this.systemID = systemID;
        this.date = date;
        this.bccoords = bccoords;
        this.internalInc = internalInc;
        this.systemInc = systemInc;
        this.minTolPos = minTolPos;
        this.maxTolPos = maxTolPos;
        this.codeID = codeID;
        this.deviceList = deviceList;
        this.codeLength = codeLength;
        this.codeContent = codeContent;
        this.cs = cs;
    }

    /**
     * constructor from a map of device values; positions are converted from mm to m
     *
     */
    public SET3DBarcodeEvent(Map m)
    {
        // The map constructor stamps the current time instead of reading a time from the map.
        date = new Date();
        // Prefers diObjectID and falls back to diObjectIndex; a map with neither key throws
        // NullPointerException on unboxing.
        if (m.containsKey("diObjectID") == true)
        {
            this.systemID = ((Integer) (m.get("diObjectID")))
                    .intValue();
        }
        else
        {
            this.systemID = ((Integer)(m.get("diObjectIndex"))).intValue();
        }

        // The other numeric keys are required as well: a missing Integer or Float value throws
        // NullPointerException, and a value of the wrong type throws ClassCastException.
        systemInc = ((Integer) (m.get("diScanInc"))).intValue();

        Float x = (Float) (m.get("fXpos"));
        Float y = (Float) (m.get("fYpos"));
        Float z = (Float) (m.get("fZpos"));
        Float minx = (Float) (m.get("fXMinTol"));
        Float miny = (Float) (m.get("fYMinTol"));
        Float minz = (Float) (m.get("fZMinTol"));
        Float maxx = (Float) (m.get("fXMaxTol"));
        Float maxy = (Float) (m.get("fYMaxTol"));
        Float maxz = (Float) (m.get("fZMaxTol"));
        this.codeID = (String) (m.get("szCodeID"));
        this.deviceList = (String) (m.get("szDeviceList"));
        this.codeLength = ((Integer) (m.get("diCodeLen"))).intValue();
        this.codeContent = (String) (m.get("szContent"));
        this.cs = ((Integer) (m.get("diCS"))).intValue();
        // intValue truncates the millimetre value before dividing, so 1234.7 mm becomes 1.234 m.
        bccoords = new Point3f(x.intValue() / 1000f,
                               y.intValue() / 1000f,
                               z.intValue() / 1000f);

        // The tolerance corners use the same millimetre-to-metre conversion as the position.
        minTolPos =  new Point3f(minx.intValue() / 1000f,
                              miny.intValue() / 1000f,
                              minz.intValue() / 1000f);
        maxTolPos =  new Point3f(maxx.intValue() / 1000f,
                maxy.intValue() / 1000f,
                maxz.intValue() / 1000f);
    }

    /**
     * getBccoords
     *
     */
    public Point3f getBccoords()
    {
        return bccoords;
    }

    public String getCodeContent()
    {
        return codeContent;
    }

    public int getCodeLength()
    {
        return codeLength;
    }

    public String getCodeID()
    {
        return codeID;
    }

    public Point3f getMax()
    {
        return maxTolPos;
    }

    public Point3f getMin()
    {
        return minTolPos;
    }

    /**
     * Returns 0 for map-built events until setInternalInc is called.
     */
    public long getInternalInc()
    {
        return internalInc;
    }

    public int getSystemInc()
    {
        return systemInc;
    }

    public int getCs()
    {
        return cs;
    }

    public String getDeviceList()
    {
        return deviceList;
    }

    /**
     * toStringVec
     *
     */
    public ArrayList toStringVec()
    {
        // Lines come in a fixed order after a "Barcode:" header, with one label and value per
        // line.
        ArrayList s = new ArrayList();
        s.add("Barcode:");
        s.add("Object ID:   " + systemID);
        s.add("Increment:   " + systemInc);
        // The position is scaled back to millimetres for display; tolerances and the internal
        // increment are not listed.
        s.add("Position:    ( " + (bccoords.x * 1000) + " , "
                + (bccoords.y * 1000) + " , " + (bccoords.z * 1000) + " )");
        s.add("CodeID:      " + codeID);
        s.add("Length:      " + codeLength);
        s.add("Content:     " + codeContent);
        s.add("Device List: " + deviceList);
        s.add("CS:          " + cs);

        if (date != null)
        {
            s.add("System time :" + date.toString());
        }

        return s;
    }

    public void setInternalInc(long internalInc)
    {
        this.internalInc = internalInc;
    }

    public Date getDate()
    {
        return date;
    }

    public int getSystemID()
    {
        return systemID;
    }
}
