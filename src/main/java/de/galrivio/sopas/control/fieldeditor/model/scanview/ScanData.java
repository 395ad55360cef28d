/*
 * Builds a snapshot of one scan from a device node tree. The constructor reads the optional device
 * name, comment and position block values, then walks the 16-bit channel array for distance
 * channels and the 8-bit channel array for remission channels. Each channel's data goes into a
 * slot 0-4 chosen by the digit in its content type. Scale factor, scale offset, start angle and
 * angle resolution are single fields that each distance channel overwrites. Arrays are copied when
 * stored and again when returned, so callers never hold the stored arrays.
 */
package de.galrivio.sopas.control.fieldeditor.model.scanview;

import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAArrayHelper;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Scan data
 */
public class ScanData implements Serializable {

    /**
     * Used only to log a type error just before it is rethrown from the constructor.
     */
    private static final Logger LOG = Logger.getLogger(ScanData.class.getName());

    private static final long serialVersionUID = 105735900594438437L;

    /**
     * Names of the child arrays that hold the 16-bit distance channels and the 8-bit remission
     * channels; each element has its own header and data.
     */
    public static final String DATA_CHANNEL_16 = "aDataChannel16";
    public static final String DATA_CHANNEL_8 = "aDataChannel8";
    
    /**
     * Suffixes appended after "<channel array>/<index>", for example "aDataChannel16/2" plus the
     * scale factor suffix gives "aDataChannel16/2/DataChannelHdr/dScaleFactor".
     */
    public static final String SCAN_DATA = "/aData";
    public static final String SCAN_DATA_TYPE = "/DataChannelHdr/aContentType";
    public static final String SCALE_FACTOR = "/DataChannelHdr/dScaleFactor";
    public static final String SCALE_OFFSET = "/DataChannelHdr/dScaleOffset";
    public static final String START_ANGLE = "/DataChannelHdr/diStartAngle";
    public static final String ANGLE_RES = "/DataChannelHdr/uiAngleRes";
    /**
     * Matched as substrings of a channel's content type, so a type such as "DIST2" or "RSSI1" is
     * recognised.
     */
    public static final String SCAN_TYPE_DIST = "DIST";
    public static final String SCAN_TYPE_RSSI = "RSSI";
    /**
     * Size of both data lists; getListIndex only yields 0 to 4, which keeps every store inside
     * this range.
     */
    public static final int MAX_CHANNEL_NUMBER = 5;

    public static final String POSITION_BLOCK = "aPositionblock";
    /**
     * Only element 0 of the position block is read.
     */
    public static final String PB_XPOS = POSITION_BLOCK + "/0/dXpos";
    public static final String PB_YPOS = POSITION_BLOCK + "/0/dYpos";
    public static final String PB_ZPOS = POSITION_BLOCK + "/0/dZpos";
    public static final String PB_XROT = POSITION_BLOCK + "/0/dXrot";
    public static final String PB_YROT = POSITION_BLOCK + "/0/dYrot";
    public static final String PB_ZROT = POSITION_BLOCK + "/0/dZrot";
    public static final String PB_ROT_MODE = POSITION_BLOCK + "/0/xbRotMode/Mode";
    public static final String DEVICE_NAME = "aDeviceName/0";
    public static final String COMMENT_BLOCK = "aCommentBlock/0";

    private String m_deviceName;
    private String m_commentBlock;

    /**
     * Both lists are pre-filled with one null per channel slot, and a slot that stays null means
     * no channel of that number was received.
     */
    private ArrayList<int[]> m_distanceDataList;
    private ArrayList<short[]> m_remissionDataList;

    // position block
    private float m_positionX;
    private float m_positionY;
    private float m_positionZ;
    private float m_rotationX;
    private float m_rotationY;
    private float m_rotationZ;
    private byte m_rotationMode;

    // config values
    private float m_scaleFactor;
    /**
     * Shared by all distance channels, so after construction these hold the header values of the
     * last matching element in the 16-bit array.
     */
    private float m_scaleOffset;
    private int m_startAngle;
    private int m_angleResolution;

    //device data
    private Date m_deviceDate;
    /**
     * The constructor does not set this, so it stays false until setRemissionAvailable is called.
     */
    private boolean m_remissionAvailable = false;
    public static final int MAX_INVALID = 0x0F;

    /**
     * Probes for a path by calling getChild and treating DAInvalidPathException as "absent"; a
     * DAInvalidTypeException is not caught here and propagates to the caller.
     */
    private static final boolean hasChild(final IDANode node, final String relativePath)
            throws DAInvalidTypeException {
        try {
            node.getChild(relativePath);
        } catch (DAInvalidPathException e) {
            return false;
        }
        return true;
    }

    /**
     * Optional fields are read only when present, but both channel arrays and every header and
     * data path inside a matching channel are required, so a missing one ends construction with
     * DAInvalidPathException. Values are cast to String, Float or Integer, and a node holding
     * another type throws ClassCastException.
     */
    public ScanData(IDANode myNode, final IDAArrayHelper arrayHelper) throws DAInvalidPathException {

        m_distanceDataList = new ArrayList<int[]>();
        m_remissionDataList = new ArrayList<short[]>();
        // The slots must exist before the loops run, because the setters use ArrayList.set, which
        // throws IndexOutOfBoundsException on a list that is still empty.
        for (int i = 0; i < MAX_CHANNEL_NUMBER; i++) {
            m_distanceDataList.add(null);
            m_remissionDataList.add(null);
        }

        try {
            // An absent optional field keeps its default: null for the strings and 0 for the
            // numbers.
            if (hasChild(myNode, DEVICE_NAME)) {
                setDeviceName((String) myNode.getChild(DEVICE_NAME).getValue());
            }
            if (hasChild(myNode, COMMENT_BLOCK)) {
                setCommentBlock((String) myNode.getChild(COMMENT_BLOCK).getValue());
            }
            if (hasChild(myNode, PB_XPOS)) {
                setPositionX((Float) myNode.getChild(PB_XPOS).getValue());
            }
            if (hasChild(myNode, PB_YPOS)) {
                setPositionY((Float) myNode.getChild(PB_YPOS).getValue());
            }
            if (hasChild(myNode, PB_ZPOS)) {
                setPositionZ((Float) myNode.getChild(PB_ZPOS).getValue());
            }
            if (hasChild(myNode, PB_XROT)) {
                setRotationX((Float) myNode.getChild(PB_XROT).getValue());
            }
            if (hasChild(myNode, PB_YROT)) {
                setRotationY((Float) myNode.getChild(PB_YROT).getValue());
            }
            if (hasChild(myNode, PB_ZROT)) {
                setRotationZ((Float) myNode.getChild(PB_ZROT).getValue());
            }
            if (hasChild(myNode, PB_ROT_MODE)) {
                setRotationMode((byte) ((IDAChoice) myNode.getChild(PB_ROT_MODE).getValue()).getValue());
            }

            // fetch 16 bit data
            int numDistVals = myNode.getChild(DATA_CHANNEL_16).getArrayLength();

            for (int i = 0; i < numDistVals; i++) {
                String tempPath = DATA_CHANNEL_16 + "/" + i + SCAN_DATA_TYPE;
                // The content type names the channel, for example "DIST2"; elements whose type
                // does not contain "DIST" are skipped.
                String scanType = myNode.getChild(tempPath).getString();

                if (hasDistType(scanType)) {    // look for DIST1-DIST5

                    // For example "DIST2" gives slot 1. A type that contains no digit from 1 to 5
                    // throws IllegalArgumentException, which the constructor does not catch.
                    int indexVal = getListIndex(scanType);

                    // The scanType variable is reused from here on to hold the path of each header
                    // value.
                    scanType = DATA_CHANNEL_16 + "/" + i + SCALE_FACTOR;
                    float scaleFactor = (Float) myNode.getChild(scanType).getValue();
                    // Each matching element overwrites these shared values, so with DIST1 at
                    // element 0 and DIST2 at element 1, the header values of element 1 remain.
                    setScaleFactor(scaleFactor);

                    scanType = DATA_CHANNEL_16 + "/" + i + SCALE_OFFSET;
                    float scaleOffset = (Float) myNode.getChild(scanType).getValue();
                    setScaleOffset(scaleOffset);

                    scanType = DATA_CHANNEL_16 + "/" + i + START_ANGLE;
                    int startAngle = (Integer) myNode.getChild(scanType).getValue();
                    setStartAngle(startAngle);

                    scanType = DATA_CHANNEL_16 + "/" + i + ANGLE_RES;
                    int angleRes = (Integer) myNode.getChild(scanType).getValue();
                    setAngleResolution(angleRes);

                    scanType = DATA_CHANNEL_16 + "/" + i + SCAN_DATA;
                    IDANode scanDataNode = myNode.getChild(scanType);
                    // The array is sized to the node's length and filled by the helper from index
                    // 0; setScanData then stores its own copy.
                    int[] intArr = new int[scanDataNode.getArrayLength()];
                    arrayHelper.getArrayValue(scanDataNode, intArr, 0, scanDataNode
                                .getArrayLength());
                    setScanData(intArr, indexVal);
                }
            }

            // fetch 8 bit data
            int numRemVals = myNode.getChild(DATA_CHANNEL_8).getArrayLength();

            for (int i = 0; i < numRemVals; i++) {
                String tempPath = DATA_CHANNEL_8 + "/" + i + SCAN_DATA_TYPE;
                String scanType = myNode.getChild(tempPath).getString();

                // For example "RSSI1" is stored in slot 0 of the remission list.
                if (hasRemType(scanType)) {    // look for RSSI1-RSSI5

                    int indexVal = getListIndex(scanType);

                    scanType = DATA_CHANNEL_8 + "/" + i + SCAN_DATA;
                    IDANode scanDataNode = myNode.getChild(scanType);
                    short[] shortArr = new short[scanDataNode.getArrayLength()];
                    arrayHelper.getArrayValue(scanDataNode, shortArr, 0, scanDataNode.getArrayLength());
                    setRemissionData(shortArr, indexVal);
                }
            }
        } catch (DAInvalidTypeException e) {
            LOG.log(Level.SEVERE, e.toString());
            throw new RuntimeException(e);
        }
    }

    public int getAngleResolution() {
        return m_angleResolution;
    }

    public void setAngleResolution(int angleRes) {
        this.m_angleResolution = angleRes;
    }

    public String getCommentBlock() {
        return m_commentBlock;
    }

    public void setCommentBlock(String commentBlock) {
        this.m_commentBlock = commentBlock;
    }

    public String getDeviceName() {
        return m_deviceName;
    }

    public void setDeviceName(String name) {
        this.m_deviceName = name;
    }

    public float getPositionX() {
        return m_positionX;
    }

    public void setPositionX(float position_x) {
        this.m_positionX = position_x;
    }

    public float getPositionY() {
        return m_positionY;
    }

    public void setPositionY(float position_y) {
        this.m_positionY = position_y;
    }

    public float getPositionZ() {
        return m_positionZ;
    }

    public void setPositionZ(float position_z) {
        this.m_positionZ = position_z;
    }

    public byte getRotationMode() {
        return m_rotationMode;
    }

    public void setRotationMode(byte rotationMode) {
        this.m_rotationMode = rotationMode;
    }

    public float getRotationX() {
        return m_rotationX;
    }

    public void setRotationX(float rotationX) {
        this.m_rotationX = rotationX;
    }

    public float getRotationY() {
        return m_rotationY;
    }

    public void setRotationY(float rotationY) {
        this.m_rotationY = rotationY;
    }

    public float getRotationZ() {
        return m_rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        this.m_rotationZ = rotationZ;
    }

    public float getScaleFactor() {
        return m_scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.m_scaleFactor = scaleFactor;
    }

    public float getScaleOffset() {
        return m_scaleOffset;
    }

    public void setScaleOffset(float scaleOffset) {
        this.m_scaleOffset = scaleOffset;
    }

    public int getStartAngle() {
        return m_startAngle;
    }

    public void setStartAngle(int startAngle) {
        this.m_startAngle = startAngle;
    }
    
    /**
     * Requires setDeviceDate to have been called first, because the constructor leaves
     * m_deviceDate null and getTime() would then throw NullPointerException; the returned Date is
     * a separate copy.
     */
    public Date getDeviceDate() {
        return new Date(m_deviceDate.getTime());
    }
    
    public void setDeviceDate(Date d) {
        m_deviceDate = new Date(d.getTime());
    }

    /**
     * Channel index 0-4
     * @param channel
     * @return distance data for given scan channel
     */
    public int[] getScanData(final int channel) {
        // The channel must be 0 to 4, or List.get throws IndexOutOfBoundsException; a null result
        // means no data for that channel.
        if (null == m_distanceDataList.get(channel)) {  // no scans for given channel
            return null;
        }
        // A copy is returned, so changes made by the caller do not reach the stored scan.
        int[] dataArr = new int[m_distanceDataList.get(channel).length];
        System.arraycopy(m_distanceDataList.get(channel), 0, dataArr, 0, m_distanceDataList.get(channel).length);
        return dataArr;
    }

    /**
     * Stores a copy of the distance data for the given channel index 0-4
     *
     * @param scanData
     * @param channel
     */
    private void setScanData(final int[] scanData, final int channel) {
        // Called only from the constructor, with a slot index from getListIndex.
        int[] temp = new int[scanData.length];
        System.arraycopy(scanData, 0, temp, 0, scanData.length);    // clone data
        m_distanceDataList.set(channel, temp);
    }

    /**
     * Channel index 0-4
     * @param scanData
     * @param channel
     */
    public void setRemissionData(final short[] scanData, final int channel) {
        // The channel must be 0 to 4 for List.set, and a null array throws NullPointerException
        // when its length is read.
        short[] temp = new short[scanData.length];
        System.arraycopy(scanData, 0, temp, 0, scanData.length);    // clone data
        m_remissionDataList.set(channel, temp);
    }

    /**
     * Channel index 0-4
     * @param channel
     * @return remission data for given scan channel
     */
    public short[] getRemissionData(final int channel) {
        if (null == m_remissionDataList.get(channel)) {  // no scans for given channel
            return null;
        }
        short[] dataArr = new short[m_remissionDataList.get(channel).length];
        System.arraycopy(m_remissionDataList.get(channel), 0, dataArr, 0, m_remissionDataList.get(channel).length);
        return dataArr;
    }

    public void setRemissionAvailable(final boolean remAvailable) {
        m_remissionAvailable = remAvailable;
    }

    public boolean getRemissionAvailable() {
        return m_remissionAvailable;
    }

    /**
     * This is a substring test, so any content type containing "DIST" counts as a distance
     * channel.
     */
    private boolean hasDistType(final String scanChannelType) {
        if (scanChannelType.contains(SCAN_TYPE_DIST)) {
        	return true;
        }else{
        	return false;
        }
    }

    private boolean hasRemType(final String scanChannelType) {
        if (scanChannelType.contains(SCAN_TYPE_RSSI)) {
        	return true;
        }else{
        	return false;
        }
    }

    /**
     * get list position of scan data
     * @param scanChannelType returned from device
     * @return correct position in list
     */
    private int getListIndex (final String scanChannelType) {
        // Digits are tested in order from 1 to 5 and the first one found wins, so "DIST12" would
        // give slot 0.
        if (scanChannelType.contains("1")) {
            return 0;
        } else if (scanChannelType.contains("2")) {
            return 1;
        } else if (scanChannelType.contains("3")) {
            return 2;
        } else if (scanChannelType.contains("4")) {
            return 3;
        } else if (scanChannelType.contains("5")) {
            return 4;
        } else {
            throw new IllegalArgumentException("Illegal scan data channel type!");
        }
    }

}
