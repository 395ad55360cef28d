package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanData;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanDataConfig;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ZoomPoints;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Model of the scan view holding scan data, zoom and view settings.
 * 
 */
public class ScanViewModel {

   /**
    * Zoom-in and zoom-out active are kept mutually exclusive by their setters, so at most one is
    * true.
    */
   private boolean m_zoomInActive;
   private boolean m_zoomOutActive;
   private boolean m_zoomAllowed;
   private boolean m_zoomOutAllowed;
   private boolean m_zoomInAllowed;
   private boolean m_zoomMax;
   private ZoomPoints m_scanDataZoomPoints = new ZoomPoints();
   private ZoomPoints m_fieldZoomPoints = new ZoomPoints();
   private int m_maxScannerDistance;
   /**
    * Distance substituted for raw readings of 15 or less. Such points are still stored, but they
    * are left out of the maximum data distance, the zoom points and the remission copy.
    */
   private static final int INVALID_SCAN_POINT_DISTANCE_VIEW = 1000000;
   private int m_drawMode = 0;

   /** Draw a polygon of the scan field */
   public static final int DRAW_POLYGON = 0;

   /** Draw points for the scan field */
   public static final int DRAW_POINTS = 1;
   /** default mode */
   public static final int DEFAULT_DRAW_MODE = DRAW_POLYGON;

   /**
    * Channels are numbered 0 to 4, and the per-channel lists are pre-filled to this size.
    */
   public static final int MAX_CHANNEL_NUMBER = 5;

   /**
    * Cartesian coordinate system.
    */
   public static final int COORDINATE_CARTESIAN = 0;

   /**
    * Polar coordinate system.
    */
   public static final int COORDINATE_POLAR = 1;

   private int m_coordinateSystemDesign = COORDINATE_CARTESIAN;

   private int m_maxDataDistance = 0;

   private int m_initialWidth = 0;

   private int m_initialHeight = 0;

   private double m_millimetrePerPixelX = 0;
   private double m_millimetrePerPixelY = 0;

   private ScannerConfig m_scannerConfig;
   private ScanDataConfig m_scanDataConfig;
   private int m_maxX;
   private int m_maxY;
   private int m_zeroX;
   private int m_zeroY;
   private GridGap m_gridGap = null;
   private int m_gl = 20;
   private double m_scale = 1.0;
   private int m_sizeX;
   private int m_sizeY;
   private ScanData m_scanData;
   private Point2D[] m_points;
   private short[] m_remissionData;

   // data points for each measurement channel
   private ArrayList<Point2D[]> m_pointList;
   private ArrayList<short[]> m_remissionDataList;
   private boolean m_prevZoomInActive = false;
   private boolean m_prevZoomOutActive = false;

   private ZoomScale m_zoomScale;
   private boolean m_online = true;
   private boolean m_editor = false;
   private double m_viewAngleOffset = 0.0;

   private double m_viewAngle = 0.0;
   /**
    * One-shot value, cleared by getCenterPoint().
    */
   private Point2D m_centerPoint = null;

   /**
    * constructor 
    */
   public ScanViewModel() {
      // Both calls pass false, so neither setter calls the other and the mutual exclusion does not
      // recurse.
      setZoomInActive(false);
      setZoomOutActive(false);
      setMeassuringActive(false);
   }

   public Point2D getCenterPoint() {
      // Returns the stored point and clears it, so a second call gives null until setCenterPoint()
      // is called again.
      Point2D point = m_centerPoint;
      m_centerPoint = null;
      return point;
   }

   public void setCenterPoint(Point2D point) {
      m_centerPoint = point;
   }

   /**
    * Set the scan view to enabled editor mode
    */
   public void setEditor(boolean isEditor) {
      m_editor = isEditor;
   }

   public boolean isEditor() {
      return m_editor;
   }

   /**
    * Provide the current set of scan data to be drawn, if any.
    * 
    * @param scanData scan data to draw, or <code>null</code> if none
    */
   public synchronized void setScanData(ScanData scanData, ScanViewController viewController) {

      // Fresh lists on every call, filled with MAX_CHANNEL_NUMBER nulls so get(channel) for
      // channels 0 to 4 does not go out of range even when scanData is null.
      m_pointList = new ArrayList<Point2D[]>();
      m_remissionDataList = new ArrayList<short[]>();
      for (int i = 0; i < MAX_CHANNEL_NUMBER; i++) {
         m_pointList.add(null);
         m_remissionDataList.add(null);
      }
      m_scanData = scanData;

      short[] remission = null;

      // With null data the method returns before resetting the maximum data distance, so the
      // previous value is kept.
      if (scanData == null) {
         m_points = null;
         return;
      }
      int scanDist = 0;
      int dataDistance = 0;
      int maxDataDistance = 0;
      // Angles arrive in units of 1/10000 degree, e.g. 450000 gives 45.0 and 5000 gives 0.5.
      double scanAngle = scanData.getStartAngle() / 10000.0;
      double drawAngle;
      double angularResolution = scanData.getAngleResolution() / 10000.0;

      setMaxDataDistance(0);
      // update data points
      for (int i = 0; i < MAX_CHANNEL_NUMBER; i++) { // 0..4
         if (scanData.getScanData(i) != null) {

            m_points = new Point2D[scanData.getScanData(i).length];
            remission = null;
            if (m_scanData.getRemissionData(i) != null) {
               m_remissionData = new short[m_scanData.getRemissionData(i).length];
               remission = new short[m_scanData.getRemissionData(i).length];
            }

            // get distance data for specified channel
            int dataSize = scanData.getScanData(i).length;
            int[] distData = scanData.getScanData(i);
            ZoomPoints zoomPoints = new ZoomPoints();
            // Requires setScannerConfig() to have been called before any non-null scan data
            // arrives.
            double scannerRangeStartAngle = m_scannerConfig.getScannerRangeStartAngle();
            double scannerRangeEndAngle = scannerRangeStartAngle + 360.0;

            for (int j = 0; j < dataSize; j++) {

               // Scaled distance truncated to int, e.g. raw 1000 with factor 2.0 and offset 0
               // gives 2000. The invalid check below uses the raw value, not this one.
               dataDistance =
                  (int) (distData[j] * m_scanData.getScaleFactor() + m_scanData.getScaleOffset());
               scanDist = distData[j];

               if (scanDist <= 15) { // 0x000F
                  dataDistance = INVALID_SCAN_POINT_DISTANCE_VIEW;
               }

               // compute coordinates
               drawAngle = scanAngle + j * angularResolution;

               // round to modulo 360
               if (drawAngle < scannerRangeStartAngle) {
                  // Only one shift is made on each side, so only angles within one turn of the
                  // range are brought into [start, start + 360].
                  drawAngle = drawAngle + 360.0;
               }

               if (drawAngle > scannerRangeEndAngle) {
                  drawAngle = drawAngle - 360.0;
               }

               m_points[j] = viewController.getPoint(viewController.getRotatedAngle(drawAngle),
                  dataDistance);

               if (dataDistance != INVALID_SCAN_POINT_DISTANCE_VIEW) {
                  if (dataDistance > maxDataDistance) {
                     maxDataDistance = dataDistance;
                  }
                  // Only valid points widen the zoom bounds for this channel.
                  zoomPoints.setPoints(m_points[j]);
                  if (remission != null) {
                     remission[j] = m_scanData.getRemissionData(i)[j];
                  }
               }

            }
            // add converted scan data to corresponding channel
            synchronized (m_scanDataZoomPoints) {
               m_pointList.add(i, m_points);
               m_remissionDataList.add(i, remission);
            }
         }
         else {
            m_pointList.add(i, null);
            m_remissionDataList.add(i, null);
         }
      }
      // Maximum over all channels together, not per channel.
      setMaxDataDistance(maxDataDistance);
   }

   public synchronized ScanData getScanData() {
      return m_scanData;
   }

   /**
    * Get the current set of data points to be taken for drawing.
    * 
    * @param channel channel number
    */
   public synchronized Point2D[] getScanDataPoints(int channel) {

      // Null if no data has been set, or if the channel had no data in the last set.
      if (m_pointList == null || m_pointList.get(channel) == null) {
         return null;
      }

      Point2D[] toClone = m_pointList.get(channel);
      Point2D[] points = new Point2D[toClone.length];
      System.arraycopy(toClone, 0, points, 0, points.length);
      return points;
   }

   /**
    * Get the current set of remission data to be taken for drawing.
    * 
    * @param channel channel number
    */
   public synchronized short[] getRemissionData(int channel) {

      if (m_remissionDataList == null || m_remissionDataList.get(channel) == null) {
         return null;
      }
      short[] toClone = m_remissionDataList.get(channel);
      short[] remissionData = new short[toClone.length];
      System.arraycopy(toClone, 0, remissionData, 0, remissionData.length);
      return remissionData;

   }

   public int getSizeX() {
      return m_sizeX;
   }

   public void setSizeX(int sizeX) {
      this.m_sizeX = sizeX;
   }

   public int getSizeY() {
      return m_sizeY;
   }

   public void setSizeY(int sizeY) {
      this.m_sizeY = sizeY;
   }

   public int getGridLineDistance() {
      return m_gl;
   }

   public void setGridLineDistance(int gridline) {
      m_gl = gridline;
   }

   // Gridline distance considering scale.
   public double getGridLineScaleEntity() {
      // Example: gridline 20 at scale 1.5 gives 30.0.
      return m_gl * m_scale;
   }

   public void setMaxX(int maxX) {
      m_maxX = maxX;

      // Integer division, e.g. maxX 801 puts zero at 400.
      m_zeroX = maxX / 2;

   }

   public int getMaxX() {
      return m_maxX;
   }

   public void setMaxY(int maxY) {
      m_maxY = maxY;

      m_zeroY = maxY / 2;
   }

   public int getMaxY() {
      return m_maxY;
   }

   public int getZeroX() {
      return m_zeroX;
   }

   public int getZeroY() {
      return m_zeroY;
   }

   public Point2D getOrigin() {
      return new Point2D.Double(m_zeroX, m_zeroY);
   }

   public final boolean isZoomInActive() {
      return m_zoomInActive;
   }

   public final void setZoomInActive(boolean zoomInActivated) {
      // Activating zoom-in switches zoom-out off first. Deactivating it leaves zoom-out untouched.
      if (zoomInActivated) {
         setZoomOutActive(false);
      }
      this.m_zoomInActive = zoomInActivated;
   }

   public final boolean isZoomOutActive() {
      return m_zoomOutActive;
   }

   public final void setZoomOutActive(boolean zoomOutActivated) {
      // Activating zoom-out switches zoom-in off first. Deactivating it leaves zoom-in untouched.
      if (zoomOutActivated) {
         setZoomInActive(false);

      }
      this.m_zoomOutActive = zoomOutActivated;
   }

   public final boolean isMeassuringActive() {
      return m_meassuringActive;
   }

   public final void setMeassuringActive(boolean meassuringActivated) {
      this.m_meassuringActive = meassuringActivated;
   }

   private boolean m_meassuringActive;

   public ZoomScale getZoomScale() {
      // Created lazily from the scanner's maximum distance, so setScannerConfig() must come first.
      if (m_zoomScale == null) {
         m_zoomScale = new ZoomScale(m_scannerConfig.getMaxDistance());
      }
      return m_zoomScale;
   }

   /**
    * Flag, if Zoom is possible
    * 
    * @param zoomAllowed
    */
   public void setZoomAllowed(boolean zoomAllowed) {
      this.m_zoomAllowed = zoomAllowed;
   }

   /**
    * Flag, if Zoom is possible
    * 
    * @return
    */

   public boolean isZoomAllowed() {
      return this.m_zoomAllowed;
   }

   /**
    * Resets the global zoom permissions
    * 
    */
   public void resetZoomAllowed() {
      // Only this method, or the setters, turns the allowed flags back on. setZoomScale() only
      // ever clears them.
      setZoomInAllowed(true);
      setZoomOutAllowed(true);
   }

   public boolean isZoomInAllowed() {
      return m_zoomInAllowed;
   }

   public void setZoomInAllowed(boolean zoomInAllowed) {
      this.m_zoomInAllowed = zoomInAllowed;
   }

   public boolean isZoomOutAllowed() {
      return m_zoomOutAllowed;
   }

   public void setZoomOutAllowed(boolean zoomOutAllowed) {
      this.m_zoomOutAllowed = zoomOutAllowed;
   }

   private void setZoomMax(boolean zoomMax) {
      m_zoomMax = zoomMax;
   }

   public boolean isZoomMax() {
      return m_zoomMax;
   }

   public boolean isZoomMin() {
      // True whenever the maximum has not been flagged, not only at the minimum zoom.
      return !m_zoomMax;
   }

   public void setZoomScale(ZoomScale scale) {
      // A scale that is neither at maximum nor at minimum leaves all flags unchanged.
      if (scale.isMaximumZoom()) {
         // max zoom reached
         setZoomMax(true);
         setZoomInAllowed(false);
      }
      else if (scale.isMinimumZoom()) {
         // min zoom reach
         setZoomMax(false);
         setZoomOutAllowed(false);
      }
      m_zoomScale = scale;
   }

   public void zoomIn(RealWorldPoint rwp) {
      // m_zoomScale must already exist, either through getZoomScale() or through setZoomScale().
      m_zoomScale.increment(rwp);
   }

   public void zoomOut(RealWorldPoint rwp) {
      m_zoomScale.decrement(rwp);
   }

   /**
    * Get the current draw mode
    */
   public int getDrawMode() {
      return m_drawMode;
   }

   /**
    * Set the drawing mode used for the scan view. It can either be DRAW_POLYGON to use lines to
    * connect the points, or DRAW_POINTS to just draw points at each scan data point. By default,
    * DRAW_POLYGON is used.
    * 
    * @param mode Defines the mode how to draw the scan data
    */
   public void setDrawMode(int mode) {
      m_drawMode = mode;
   }

   public void setCoordinateSystemDesign(int design) {
      // Only the two constants are accepted. Any other value throws and leaves the current design
      // unchanged.
      if (design != COORDINATE_CARTESIAN && design != COORDINATE_POLAR) {
         throw new IllegalArgumentException("Coordinate system design '" + design
            + "' is not supported.");
      }
      m_coordinateSystemDesign = design;
   }

   /**
    * Retrieve coordinate system design of the scan view.
    * 
    * @return coordinate system design
    * @see #setCoordinateSystemDesign(int)
    */
   public int getCoordinateSystemDesign() {
      return m_coordinateSystemDesign;
   }

   /**
    * Returns the max data distance
    * 
    * @return max data distance in mm
    */
   public int getMaxDataDistance() {
      return m_maxDataDistance;
   }

   /**
    * Defines the max data distance
    * 
    * @param maxDistance The max distance of all data points in scan data record set
    */
   public void setMaxDataDistance(int maxDistance) {
      m_maxDataDistance = maxDistance;
   }

   public int getInitialHeight() {
      return m_initialHeight;
   }

   public void setInitialHeight(int pixel) {
      m_initialHeight = pixel;
   }

   public int getInitialWidth() {
      return m_initialWidth;
   }

   public void setInitialWidth(int pixel) {
      m_initialWidth = pixel;
   }

   /**
    * Returns the max scanner distance
    * 
    * @return max scanner distance in mm
    */
   public int getScannerMaxDistance() {
      return m_maxScannerDistance;
   }

   /**
    * Defines the max scanner distance
    * 
    * @param maxDistance maximum distance of the scanner in mm
    */
   public void setScannerMaxDistance(int maxDistance) {
      m_maxScannerDistance = maxDistance;

      // Initial view is square at 2.1 times the range, e.g. 10000 mm gives 21000 by 21000.
      setInitialWidth(Math.round(m_maxScannerDistance * 2.1f));
      setInitialHeight(getInitialWidth());
   }

   /**
    * Square test with inclusive bounds. With a maximum of 5000, (5000, -5000) is inside and (5001,
    * 0) is not.
    */
   public boolean pointIsWithinScannerMaxDistance(int x, int y) {
      boolean isWithinScannerRange = true;

      if (x > m_maxScannerDistance || x < m_maxScannerDistance * -1) {
         isWithinScannerRange = false;
      }
      if (y > m_maxScannerDistance || y < m_maxScannerDistance * -1) {
         isWithinScannerRange = false;
      }
      return isWithinScannerRange;
   }

   /**
    * Disable zoom by saving its current state internally and then setting it to false.
    * 
    * Afterwards, one can call {@link #reenableZoom()} to reactivate the zoom.
    */
   void disableZoom() {
      // Saves the flags before clearing them, so reenableZoom() restores the earlier state.
      m_prevZoomInActive = isZoomInActive();
      m_prevZoomOutActive = isZoomOutActive();
      setZoomInActive(false);
      setZoomOutActive(false);
   }

   /**
    * Reenable zoom by re-setting the flags previously saved via {@link #disableZoom()}.
    * 
    */
   void reenableZoom() {
      setZoomInActive(m_prevZoomInActive);
      setZoomOutActive(m_prevZoomOutActive);
   }

   /**
    * Holds properties read from the scanner that are needed get get coordinates
    * 
    * @param scannerConfig configuration
    */
   public void setScannerConfig(ScannerConfig scannerConfig) {
      // store scanner config
      this.m_scannerConfig = scannerConfig;
   }

   /**
    * Holds properties read from the scanner that are needed get get coordinates
    * 
    * @return configuration
    */
   public ScannerConfig getScannerConfig() {
      // return scanner config
      return m_scannerConfig;
   }

   /**
    * Set the scan view online or offline.
    */
   public void setOnline(boolean online) {
      m_online = online;
   }

   /**
    * Holds whether the scan view is offline or online.
    */
   public boolean isOnline() {
      return m_online;
   }

   /**
    * Set current field data's zoom points
    * 
    * @param field
    */
   public void setFieldDataZoomPoints(ZoomPoints field) {
      // Keeps only the given field's min and max corners in a new object, not a reference to the
      // argument.
      m_fieldZoomPoints = new ZoomPoints();
      m_fieldZoomPoints.setPoints(field.getMaxX(), field.getMaxY());
      m_fieldZoomPoints.setPoints(field.getMinX(), field.getMinY());
   }

   /**
    * Get a copy of the current field data's zoom points.
    * 
    * @return zoom point for field data.
    */
   public ZoomPoints getFieldDataZoomPoints() {
      ZoomPoints zoomPoints = new ZoomPoints();
      synchronized (m_fieldZoomPoints) {
         zoomPoints.setPoints(m_fieldZoomPoints.getMinX(), m_fieldZoomPoints.getMinY());
         zoomPoints.setPoints(m_fieldZoomPoints.getMaxX(), m_fieldZoomPoints.getMaxY());
      }
      return zoomPoints;
   }

   public double getViewAngle() {
      // Example: rotation 90 with offset 15 gives 105.
      return m_viewAngle + m_viewAngleOffset;
   }

   public void setRotation(double angle) {
      this.m_viewAngle = angle;
   }

   /**
    * Get the current grid gap
    */
   public GridGap getGridGap() {
      return m_gridGap;
   }

   /**
    * Set the gap between two (x or y) grid lines.
    * 
    * @param gridGap gap
    */
   public void setGridGap(GridGap gridGap) {
      m_gridGap = gridGap;
   }

   /**
    * Get ratio of represented millimeter to used pixel for X axis.
    * 
    * @return Millimeters represented by one pixel on X axis.
    */
   public double getMillimetrePerPixelX() {
      return m_millimetrePerPixelX;
   }

   /**
    * Set ratio of represented millimeter to used pixel for X axis.
    * 
    * @param millimetrePerPixel Ratio of millimeters per pixel.
    */
   public void setMillimetrePerPixelX(double millimetrePerPixel) {
      m_millimetrePerPixelX = millimetrePerPixel;
   }

   /**
    * Get ratio of represented millimeter to used pixel for Y axis.
    * 
    * @return Millimeters represented by one pixel on Y axis.
    */
   public double getMillimetrePerPixelY() {
      return m_millimetrePerPixelY;
   }

   /**
    * Set ratio of represented millimeter to used pixel for Y axis.
    * 
    * @param millimetrePerPixel Ratio of millimeters per pixel.
    */
   public void setMillimetrePerPixelY(double millimetrePerPixel) {
      m_millimetrePerPixelY = millimetrePerPixel;
   }

   /**
    * Just save the given config
    * 
    * @param config Config line from scanner
    */
   public void setScanDataConfig(ScanDataConfig config) {
      this.m_scanDataConfig = config;
   }

   /**
    * return the config from scanner
    * 
    * @return current config
    */
   public ScanDataConfig getScanDataConfig() {
      return this.m_scanDataConfig;
   }

   public void setViewAngleOffset(double angle) {
      m_viewAngleOffset = angle;
   }

}
