/*
 * Connects a scanner adapter, a ScanViewModel and a ScanViewPanel, and holds the zoom, rotation,
 * mirroring and coordinate system state of the scan view. The adapter calls the listener methods
 * here on scan data, config, range and online changes. These write the model and then post panel
 * updates to the Swing event thread, usually followed by modelChanged, which sends the change to
 * registered listeners through the model event worker. A ScanViewState keeps the values set
 * through the ICC setters, and controlShown applies them to the panels. The constructor runs init,
 * which wires the adapter; terminate unwires it and writes the view angle and mirroring flag back
 * through the adapter.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IApplRangeListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScanDataConfigListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScanDataListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScanViewAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScannerStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterFactory;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.IScanViewStateInterest;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.ScanViewStateMessageProducer;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Triangular;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Worker;
import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.control.fieldeditor.model.scanview.MouseCoordinates;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanData;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanDataConfig;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanViewState;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ZoomPoints;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScanViewController implements IScanDataListener, IScannerStateListener, IApplRangeListener, IScanDataConfigListener, IScanViewStateInterest {
   
   /**
    * Created and wired in init; terminate removes this controller from all four of its listener
    * lists.
    */
   private IScanViewAdapter m_scannerAdapter;
   private final ScanViewPanel m_view;
   private final ScanViewModel m_model;
   /**
    * Created in init; the ICC setters write into it, and controlShown applies what it holds to the
    * panels.
    */
   private ScanViewState m_scanViewState;
   private ScanViewStateMessageProducer m_messageProducer;
   /**
    * Receivers of modelChanged; null entries are rejected when listeners are added or removed.
    */
   private List<IModelChangeListener> m_modelChangeListeners = new ArrayList<>();
   /**
    * Single channel for listener notification; when it is no longer alive, modelChanged delivers
    * nothing.
    */
   private final Worker m_modelEventWorker;
   private ColorScaleCalculator m_colorCalculator;

   /**
    * Non-null exactly while the rectangle-drag listener is attached to the coordinate panel.
    */
   private RectangularZoomListener m_rectangularZoomListener = null;

   /**
    * The model is created before init runs, because init writes the scanner config, data config,
    * max distance and view angle offset into it. The Cartesian renderers set here match coordinate
    * system design 0.
    */
   public ScanViewController(ScanViewPanel view, ScannerAdapterConfig adapterConfig, Worker modelEventWorker) {
      m_modelEventWorker = modelEventWorker;
      m_colorCalculator = new ColorScaleCalculator();
      //view
      m_view = view;
      m_view.setGridRenderer(new CartesianGridRenderer());
      m_view.setAxisRenderer(new CartesianAxisRenderer());
      m_view.setColorCalculator(m_colorCalculator);
      
      //Model
      m_model = new ScanViewModel();
      
      //init  
      init(adapterConfig);
   }
   
   /**
    * The order matters: the scanner config must be in the model before max distance, max zoom
    * scale and view angle offset are read from it. Mirroring is set before rotationAngleChanged
    * because that method reads the mirroring flag to transform the center point.
    */
   private void init(ScannerAdapterConfig adapterConfig) {
      //scannerAdapter
      m_scannerAdapter = new ScannerAdapterFactory().createAdapter(adapterConfig.getAdapterClass(), adapterConfig);
      m_scannerAdapter.addApplRangeListener(this);
      m_scannerAdapter.addScannerStateListener(this);
      m_scannerAdapter.addScanDataConfigListener(this);
      
      //model
      m_model.setScannerConfig(m_scannerAdapter.retrieveScannerConfiguration()); //This scannerConfiguration also contains the resolution     
      m_model.setScanDataConfig(m_scannerAdapter.retrieveScanDataConfig());
      m_model.setScannerMaxDistance(m_model.getScannerConfig().getMaxDistance());
      calculateMaxZoomScale(); //hier des abhängig von der Sichtbereichgrösse
      m_model.setViewAngleOffset(m_model.getScannerConfig().getViewAngleOffset());
      
      //view
      m_view.getCoordinatePanel().setController(this);
      m_view.getCoordinatePanel().setModel(m_model);
      
      m_scanViewState = new ScanViewState();
      
      setMirroringScanDataActive(m_scannerAdapter.retrieveMirroringActive());
      m_scanViewState.setMirroringActive(m_model.getScannerConfig().isScanDataMirroringActive());
      m_view.getCoordinateSystemControlPanel().updateMirroringScanData(m_model.getScannerConfig().isScanDataMirroringActive());
      rotationAngleChanged(m_scannerAdapter.retrieveViewAngle());
      m_scanViewState.setRotationAngle(m_model.getViewAngle());
      m_view.getNavigationControlPanel().rotationChanged(m_model.getViewAngle());
      
      enableRectangularZoom(true);
   }
   
    /**
     * The ZoomScale is a fraction of viewport/panel width by the fields/MeterPerPixel
     */
   private void calculateMaxZoomScale() {
      // Initial width divided by the config's max grid resolution, times 85, divided by 700.0.
      // With width 700 and resolution 10 this gives 700 / 10 * 85 / 700.0 = 8.5.
      ZoomScale.setMaxZoomScale(  m_model.getInitialWidth()  / m_model.getScannerConfig().getMaxGridResolution()*85/700.0 );
   }
   
   /**
    * The remission panel is updated only after a scan data config has arrived, since the
    * angle-based remission lookup needs it; the mouse panel is always updated.
    */
   public void handleMouseEvent(MouseCoordinates coordinates) {
      m_view.getMousePanel().updateMouseCoordinates(coordinates);
      if (m_model.getScanDataConfig() != null) { 
         m_view.getRemissionPanel().setMouseAnglePosition(coordinates.getAngle());
         m_view.getRemissionPanel().updateRemissions();
      }
   }
   
   /**
    * Both axes must be strictly within 10 graphics units. With the panel center at (100, 100), a
    * click at (105, 92) counts as near, and a click at (110, 100) does not.
    */
   private boolean isNewZoomCenterNearActualZoomCenter(Point2D zoomCenter) {
      Point2D centerPoint = m_view.getCoordinatePanel().getCenterPoint();
      
      if (centerPoint == null) {
         return false;
      }
      
      return Math.abs(zoomCenter.getX() - centerPoint.getX()) < 10 && Math.abs(zoomCenter.getY() - centerPoint.getY()) < 10; 
   }
   
   /**
    * A click close to the current center passes a null center to the model, so the zoom keeps the
    * current center; any other click is mapped through the inverse transformation into a
    * real-world center. The clone taken before zooming shows whether the scale actually changed.
    * The panel is redrawn only if it did, and the zoom cursor is dropped once no further step in
    * the same direction is allowed.
    */
   public void doZoom(Point2D zoomCenter) {
      RealWorldPoint center = null;  
      if (isNewZoomCenterNearActualZoomCenter(zoomCenter) == false) {
         center = RealWorldPoint.valueOf(m_view.getCoordinatePanel().getInverseTransformation().transform(zoomCenter, new Point2D.Double()));
      }
      ZoomScale zoomScale = null;
      try {
         zoomScale = (ZoomScale)m_model.getZoomScale().clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e);
      }
      if (m_model.isZoomInActive()) {
         m_model.zoomIn(center);
         m_model.setZoomOutAllowed(true);
         if (!m_model.getZoomScale().equals(zoomScale)) {
            updateZoom(true);
            if (!m_model.isZoomInAllowed()) {
               m_view.disableZoomCursor();
            }
         }
      } else if (m_model.isZoomOutActive()) {
         m_model.zoomOut(center);
         m_model.setZoomInAllowed(true);
         if (!m_model.getZoomScale().equals(zoomScale)) {
            updateZoom(true);
            if (!m_model.isZoomOutAllowed()) {
               m_view.disableZoomCursor();
            }            
         } else {
            m_model.setZoomOutAllowed(false);
            m_view.disableZoomCursor();
         }
      }
   } 
   
   /**
    * The drag listener is attached only when none is attached yet and neither click-zoom mode is
    * active, so a repeated enable adds no second listener. Disabling detaches both mouse and
    * mouse-motion registrations and clears the field.
    */
   public void enableRectangularZoom(boolean enable) {
      if (enable && m_rectangularZoomListener == null && !isZoomActive()) {
         m_rectangularZoomListener = new RectangularZoomListener(m_view.getCoordinatePanel(), this);
         m_view.getCoordinatePanel().addMouseListener(m_rectangularZoomListener);
         m_view.getCoordinatePanel().addMouseMotionListener(m_rectangularZoomListener);
      }
      if (!enable && m_rectangularZoomListener != null) {
         m_view.getCoordinatePanel().removeMouseListener(m_rectangularZoomListener);
         m_view.getCoordinatePanel().removeMouseMotionListener(m_rectangularZoomListener);
         m_rectangularZoomListener = null;
      }
   }
   
   public boolean isZoomActive() {
      return getModel().isZoomInActive() ||  getModel().isZoomOutActive();
   }
   
   @Override
   public void updateScanData(final ScanData scanData) {
      if (m_model.isMeassuringActive() == false) {
         return;
      }
      if (scanData != null) {
         m_model.setScanData(scanData, this);
         SwingUtilities.invokeLater(new Runnable() {
                
            @Override
            public void run() {
               modelChanged(ModelChangedEvent.SCANDATA);
               if (m_model != null && m_model.getGridGap() != null) {
                  // The gap angle is truncated to int, so 0.5 degrees becomes 0.
                  m_view.getMousePanel().setAngleResolution((int)m_model.getGridGap().getGapAngle());
               }                  
            }
         });
      }
   }
   
   /**
    * The scanner's scan flag follows the model flag, and the adapter subscription follows both, so
    * no data is pushed while measuring is off. When stopping, the scan data is cleared and
    * listeners are told at once, while the max data distance is reset to 0 on the event thread.
    */
   public void setActiveMeassuring(boolean active) {
      m_model.setMeassuringActive(active);
      m_scannerAdapter.setScanEnabled(active);
      if (active == false) { //remove ScanDataListener in the case of active == false
         // scanData Listener is not needed when data are not needed.
         m_scannerAdapter.removeScanDataListener(this);
         m_model.setScanData(null, this);
         modelChanged();
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               m_model.setMaxDataDistance(0);
            }
         });
      } else {
         m_scannerAdapter.addScanDataListener(this); //listener to the scanData	
      }   
   }
   
   /**
    * Writes the flag into the model's scanner config, which getRotatedAngle, getUnRotatedAngle and
    * rotationAngleChanged read, and then tells listeners.
    */
   public void setMirroringScanDataActive(boolean mirroringActive) {
      m_model.getScannerConfig().setScanDataMirroringActive(mirroringActive);
      modelChanged();
   }
   
   /**
    * change the coordinate axis and the grid
    * @param coordinateSystemDesign - 0 for Cartesian, 1 for Polar
    */
   public void setCoordinateSystemDesign(int coordinateSystemDesign) {
      m_model.setCoordinateSystemDesign(coordinateSystemDesign);
      switch(coordinateSystemDesign) {
         case 0:
           m_view.setGridRenderer(new CartesianGridRenderer());
           m_view.setAxisRenderer(new CartesianAxisRenderer());
           break;
         case 1:
           m_view.setGridRenderer(new PolarGridRendererOptimized());
           m_view.setAxisRenderer(new PolarAxisRendererOptimized());
           break;
         default:throw new IllegalArgumentException("Unsupported coordinate system: "+coordinateSystemDesign);
      }
      modelChanged();
   }
   
   public int getCoordinateSystemDesign() {
      return m_model.getCoordinateSystemDesign();
   }
   
   /**
    * The scale fit runs later on the Swing event thread, so the zoom-allowed reset and zoom mode
    * restore below take effect first. If no field data points are defined, the view falls back to
    * resetZoom. Otherwise, for each axis the new scale is the current mm per pixel divided by the
    * mm per pixel the field needs, times the current scale, and the smaller of the two is used so
    * the field fits in both directions.
    */
   public void autoZoom() {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            ZoomPoints fieldDataZoomPoints = m_model.getFieldDataZoomPoints(); 
            
            if (!fieldDataZoomPoints.isDefined()) {
               resetZoom();
            } else {
               double minX = fieldDataZoomPoints.getMinX();
               double minY = fieldDataZoomPoints.getMinY();
               double maxX = fieldDataZoomPoints.getMaxX();
               double maxY = fieldDataZoomPoints.getMaxY();
               double win = maxX - minX;
               double hin = maxY - minY;
               // Example: a field 2000 mm wide on a 500 px wide panel needs 4 mm per pixel; with a
               // current 2 mm per pixel and scale X of 1 the X factor becomes 0.5.
               double wout = (win / m_view.getCoordinatePanel().getDimension().getWidth());
               double hout = (hin / m_view.getCoordinatePanel().getDimension().getHeight());
               
               double factor = Math.min(m_model.getMillimetrePerPixelX() / wout * m_model.getZoomScale().getScaleX(), m_model.getMillimetrePerPixelY() / hout * m_model.getZoomScale().getScaleY());
               m_model.setZoomScale(new ZoomScale(factor,   m_model.getMaxDataDistance()));   
            }
            m_view.getCoordinatePanel().setZoomScale(m_model.getZoomScale(),false); 
               
            // The panel is centered on the field data points in both branches, including when they
            // are undefined.
            m_view.getCoordinatePanel().center(fieldDataZoomPoints);
            modelChanged();
         }
      });
      
      m_model.resetZoomAllowed();
      if (m_model.isZoomInActive()) {
         m_view.getCoordinatePanel().setZoomMode(1);
      }
      if (m_model.isZoomOutActive()) {
         m_view.getCoordinatePanel().setZoomMode(2);
      }
   }
   
   /**
    * Pushes the model's current scale to the coordinate panel, optionally animated, and then tells
    * listeners with ModelChangedEvent.ALL.
    */
   public void updateZoom(boolean animated) {
      m_view.getCoordinatePanel().setZoomScale(m_model.getZoomScale(), animated);
      modelChanged();
   }
   
   /**
    * Deferred to the event thread; the point is in the coordinate panel's graphics coordinates,
    * the same kind that getICCPosition returns.
    */
   public void center( final Point2D centerPoint) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            m_view.getCoordinatePanel().center(centerPoint);
            modelChanged();
         }
      });
   }
   
   public void showRectangle(final Rectangle rect) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            m_view.getCoordinatePanel().scrollRectToVisible(rect);
         }
      });
   }
   
   public void updateTeachInState(boolean teachInActive) {
      m_view.getNavigationControlPanel().updateTeachInState(teachInActive);
      m_view.getScanDisplayControlPanel().updateTeachInState(teachInActive);
      m_view.getCoordinateSystemControlPanel().updateTeachInState(teachInActive);
   }
   
   public ScanViewModel getModel() {
      return m_model;
   }
   
   /**
    * Zoom mode 1 means zoom in and 0 means none; switching zoom in off sets the panel to 0 even
    * while zoom out is active in the model.
    */
   public void setZoomIn(boolean active) {
      m_model.setZoomInActive(active);
      m_view.getCoordinatePanel().setZoomMode(active ? 1 : 0);
   }
   
   /**
    * Zoom mode 2 means zoom out; as with setZoomIn, false always sets the panel to 0.
    */
   public void setZoomOut(boolean active) {
      m_model.setZoomOutActive(active);
      m_view.getCoordinatePanel().setZoomMode(active ? 2 : 0);    
   }
   
   public void setDrawMode(boolean active) {
      if (active) {
         m_model.setDrawMode(1);
      } else {
         m_model.setDrawMode(0);
      }
   }
   
   /**
    * Fits the whole scan circle (twice the max scan distance) into the parent's size using the
    * smaller of the two ratios. Example: an 800 x 600 parent and 10000 mm max distance give 600 /
    * 20000 = 0.03. The zoom-allowed flags are reset and the current zoom mode is re-applied to the
    * panel before the new scale is shown without animation.
    */
   public void resetZoom() {
      Dimension fullView = m_view.getCoordinatePanel().getParent().getSize();
      double maxScanDistance = getModel().getScannerMaxDistance();
      double diameter = 2 * maxScanDistance;
      double scaleHeight = fullView.getHeight() / diameter;
      double scaleWidth = fullView.getWidth() / diameter;
      double scale = Math.min(scaleHeight, scaleWidth);
      m_model.resetZoomAllowed();
      m_model.setZoomScale(new ZoomScale(scale,         m_model.getMaxDataDistance()));
      if (m_model.isZoomInActive()) {
         m_view.getCoordinatePanel().setZoomMode(1);
      }
      if (m_model.isZoomOutActive()) {
         m_view.getCoordinatePanel().setZoomMode(2);
      }
      m_view.getCoordinatePanel().setZoomScale(m_model.getZoomScale(), false);
      modelChanged();
   }

   /**
    * The model is updated at once; the navigation panel and zoom mode change on the event thread.
    */
   public void disableZoom() {
      m_model.disableZoom();
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            m_view.getNavigationControlPanel().zoomModeChanged(false);
            m_view.getCoordinatePanel().setZoomMode(0);
         }
      });
   }
   
   /**
    * Rebuilds the panel's zoom mode from the model flags, where zoom in (1) wins over zoom out (2)
    * and neither gives 0.
    */
   public void reenableZoom() {
      m_model.reenableZoom();
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            m_view.getNavigationControlPanel().zoomModeChanged(true);
            int zoomMode = m_model.isZoomInActive() ? 1 : 
                                 m_model.isZoomOutActive() ? 2 : 0; 
            m_view.getCoordinatePanel().setZoomMode(zoomMode);
         }
      });
   }
   
   public IScanViewAdapter getScannerAdapter() {
      return m_scannerAdapter;
   }

   /**
    * Package-private hook that lets the panels in this package pass a scale change on to the view.
    */
   void scaleChanged() {
      m_view.scaleChanged();
   }

   @Override
   public void scannerStateChanged(boolean onlineState) {
      m_model.setOnline(onlineState);
      if (onlineState == false) {
         m_model.setScanData(null, this);
      }
      m_view.scannerStateChanged(onlineState);
   }
   
   @Override
   public void applRangeChanged(int resolution, int stopBlindZone, int startBlindZone) {
      m_model.getScannerConfig().setScannerResolution(resolution);
      m_model.getScannerConfig().setStartBlindZone(startBlindZone);
      m_model.getScannerConfig().setStopBlindZone(stopBlindZone);     
   }
   
   /**
    * Keeps the same real-world spot in the center while rotating. The current center is turned
    * into a real-world point, mirrored about 90 degrees when mirroring is on, and rotated by the
    * new view angle, and the result becomes the new graphics center. An angle equal to the current
    * one changes nothing and sends no event.
    */
   public void rotationAngleChanged(double angle) {
      if (angle != m_model.getViewAngle()) {
         RealWorldPoint centerPoint = m_view.getCoordinatePanel().getRealWorldPointFromGraphicsPoint(m_view.getCoordinatePanel().getCenterPoint());
         if (m_model.getScannerConfig().isScanDataMirroringActive()) {
            centerPoint = centerPoint.mirror(90.0);
         }
         m_model.setRotation(angle);
         RealWorldPoint rotatedPoint = centerPoint.rotate(m_model.getViewAngle());
         m_model.setCenterPoint(m_view.getCoordinatePanel().getGraphicsPoint(rotatedPoint));
         modelChanged();
      }
   }

   /**
    * Converts the polar point to pixels and stretches it along its ray until one coordinate equals
    * the origin's coordinate on that side. Angles below -45 or from 225 up are quadrant 4, [-45,
    * 45) is 1, [45, 135) is 2 and [135, 225) is 3. Example: in quadrant 1 with carthesianX 50 px
    * and origin x 200, the factor is 4, so x becomes 200 and y is scaled by 4 as well. The default
    * branch is not reached by these ranges.
    */
   public Point2D calcPointOnBorder(double angle, int distance) {
      double carthesianX = Triangular.calcCarthesianXFromPolar(distance, angle) / m_model.getMillimetrePerPixelX();  
      double carthesianY = Triangular.calcCarthesianYFromPolar(distance, angle) / m_model.getMillimetrePerPixelY();
      double xOnBorder;
      double yOnBorder;
      double multiplicatorI;
      double multiplicatorJ = 1;
      
      int quadrant = 0;
      if (angle < -45) {
         quadrant = 4;
      } else if (angle >= -45 && angle < 45) {
         quadrant = 1;
      } else if (angle < 135) {
         quadrant = 2;
      } else if (angle < 225) {
         quadrant = 3;  
      } else {
         quadrant = 4;
      }
      
      Point2D translate = m_model.getOrigin();
      switch (quadrant) {
         case 1: multiplicatorI = translate.getX() / carthesianX;
                 break;
         case 2: multiplicatorI = translate.getY() / carthesianY;
                 break;
         // Quadrants 3 and 4 divide by the absolute component, so the factor stays positive and
         // the point keeps its direction.
         case 3: multiplicatorI = translate.getX() / Math.abs(carthesianX);
                 break;
         case 4: multiplicatorI = translate.getY() / Math.abs(carthesianY);
                 break;
         default: multiplicatorI = 1;
                  System.err.println("Strange zone found: " +  quadrant + ". Should never happen");
      }    
      
      xOnBorder = (carthesianX * multiplicatorI);
      yOnBorder = (carthesianY * multiplicatorJ) * multiplicatorI; 
      Point2D p = new Point2D.Double(xOnBorder, yOnBorder); 
      return p;
   }
   
    /**
     * Same polar conversion as calcPointOnBorder but left in real-world units, without division by
     * millimetres per pixel and without stretching to a border.
     */
    public Point2D getPoint(double angle, double distance) {
      double xIn = Triangular.calcCarthesianXFromPolar(distance, angle);
      double yIn = Triangular.calcCarthesianYFromPolar(distance, angle);
      Point2D p = new Point2D.Double(xIn, yIn);
      return p;
      }
    
    /**
     * Maps a scanner angle to a display angle: it is mirrored as 180 - angle when mirroring is on,
     * the view angle is added, and the result is wrapped into the range from the scanner range
     * start to start + 360. Example: start -45, angle 300, no mirroring, view angle 90 gives 390,
     * which is above 315 and becomes 30. Only one 360 step is applied per side.
     */
    public double getRotatedAngle(double angle) {
      if (m_model.getScannerConfig().isScanDataMirroringActive()) {
         angle = 180 - angle ;
      }
   
      double rotatedAngle = angle + m_model.getViewAngle();
         
      if (rotatedAngle < m_model.getScannerConfig().getScannerRangeStartAngle()) {
         rotatedAngle = rotatedAngle + 360;
      }
      if (rotatedAngle > m_model.getScannerConfig().getScannerRangeStartAngle() + 360) {
         rotatedAngle = rotatedAngle - 360;
      }
      return rotatedAngle;
    }

    /**
     * Inverse of getRotatedAngle in reverse order: the view angle is subtracted first and
     * mirroring applied second. Example: start -45, display angle 260, view angle 90 and mirroring
     * on gives 170 and then 10.
     */
    protected double getUnRotatedAngle(double angle) {
      double unRotatedangle = angle - m_model.getViewAngle();

      if (m_model.getScannerConfig().isScanDataMirroringActive()) {
         unRotatedangle = 180 - unRotatedangle ;
      }

      if (unRotatedangle < m_model.getScannerConfig().getScannerRangeStartAngle()) {
         unRotatedangle = unRotatedangle + 360;
      }
      if (unRotatedangle > m_model.getScannerConfig().getScannerRangeStartAngle() + 360) {
         unRotatedangle = unRotatedangle - 360;
      }

      return unRotatedangle;
    }

   /**
    * Applies the saved ScanViewState to the panels and model: design, zoom factors, zoom mode,
    * mirroring, rotation, scan flag and position. For mode 1 the other mode is switched off first,
    * because setZoomOut(false) sets the panel mode to 0 and would overwrite the 1 set by
    * setZoomIn(true). Any mode other than 1 or 2 turns both off.
    */
   public void controlShown() {
      if (m_scanViewState != null) {
         m_view.getCoordinateSystemControlPanel().updateCoordinateSystemDesign(m_scanViewState.getCoordinateSystemDesign());
         getModel().setZoomScale(new ZoomScale(m_scanViewState.getZoomFactorX(), m_scanViewState.getZoomFactorY(), m_model.getMaxDataDistance()));
         switch(m_scanViewState.getZoomMode()) {
            case 1 : setZoomOut(false);
                     setZoomIn(true);
                     break;
            case 2 : setZoomIn(false);
                     setZoomOut(true);
                     break;
            default: setZoomIn(false);
                     setZoomOut(false);
                     break;
         }
         m_view.getCoordinateSystemControlPanel().updateMirroringScanData(m_scanViewState.isMirroringActive());
         m_view.getNavigationControlPanel().rotationChanged(m_scanViewState.getRotationAngle());
         m_view.getScanDisplayControlPanel().updateScanDataActive(m_scanViewState.isScanActive());
         // Centering is deferred to the event thread, while updateZoom runs now.
         center(m_scanViewState.getPosition());
         updateZoom(false);
      }
   }
   
   private void removeComponentListenerAtResize() {
      m_view.getCoordinatePanel().removeComponentListener(); 
   }

   @Override
   public void setICCZoomFactor(double zoomFactorX, double zoomFactorY) {
      removeComponentListenerAtResize();
      m_scanViewState.setZoomFactorX(zoomFactorX);
      m_scanViewState.setZoomFactorY(zoomFactorY);
   }
   
   @Override
   public double getICCZoomFactorX() {
      return getModel().getZoomScale().getScaleX();
   }

   @Override
   public double getICCZoomFactorY() {
      return getModel().getZoomScale().getScaleY();
   }

   /**
    * True only when both saved factors are positive, so a state without stored factors reports
    * none available.
    */
   public boolean isICCZoomFactorAvailable() {
      return m_scanViewState != null && m_scanViewState.getZoomFactorX() > 0 && m_scanViewState.getZoomFactorY() > 0;
   }
   
   @Override
   public void setICCPosition(Point2D position) {
      m_scanViewState.setPosition(position);
   }

   @Override
   public Point2D getICCPosition() {
      return m_view.getCoordinatePanel().getCenterPoint();
   }

   @Override
   public void setICCRotationAngle(double rotationAngle) {
      m_scanViewState.setRotationAngle(rotationAngle);
      rotationAngleChanged(rotationAngle);
      m_view.getNavigationControlPanel().rotationChanged(rotationAngle);
   }
   
   @Override
   public double getICCRotationAngle() {
      return getModel().getViewAngle();
   }

   @Override
   public void setICCMirroringActive(boolean mirroringActive) {
      m_scanViewState.setMirroringActive(mirroringActive);
      m_view.getCoordinateSystemControlPanel().updateMirroringScanData(mirroringActive);
   }

   @Override
   public boolean isICCMirroringActive() {
      return getModel().getScannerConfig().isScanDataMirroringActive();
   }

   @Override
   public void setICCZoomMode(int zoomMode) {
      m_scanViewState.setZoomMode(zoomMode);
   }
   
   @Override
   public int getICCZoomMode() {
      return m_model.isZoomInActive() ? 1  : 
             m_model.isZoomOutActive() ? 2 : 
                                    3; 
   }
   
   @Override
   public void setICCScanActive(boolean active) {
      m_scanViewState.setScanActive(active);
   }

   @Override
   public boolean isICCScanActive() {
       return getModel().isMeassuringActive();
   }
   
   @Override
   public int getICCCoordinateSystemDesign() {
      return getModel().getCoordinateSystemDesign();
   }

   @Override
   public void setICCCoordinateSystemDesign(int coordinateSystemDesign) {
      m_scanViewState.setCoordinateSystemDesign(coordinateSystemDesign);
   }
   
   public void addModelChangeListener(IModelChangeListener listener){
      if(listener==null){
         throw new IllegalArgumentException("modelChangeListener must not be null");
      }

      m_modelChangeListeners.add(listener);
   }
   
   public void removeModelChangeListener(IModelChangeListener listener){
      if(listener==null){
         throw new IllegalArgumentException("modelChangeListener must not be null");
      }
      m_modelChangeListeners.remove(listener);
   }
   
      public void modelChanged() {
      modelChanged(ModelChangedEvent.ALL);
   }
   
   /**
    * Notification goes through the model event worker and only while it is alive; otherwise it is
    * skipped. Listeners are called on a copy of the list, so one may deregister itself during the
    * loop. An IllegalStateException from enqueueing into an ended worker is swallowed and the
    * event is lost.
    */
   public void modelChanged(final ModelChangedEvent event) {
      try{
         Worker worker = getModelEventWorker();
         if(worker.isAlive()){
            worker.enqueueAndBlock(new Runnable() {
               @Override
               public void run() {
                  // iterator on copy to allow listeners to de-register.
                  for (Iterator<IModelChangeListener> scanViewChangeListenerIterator = 
                    new ArrayList<>(m_modelChangeListeners).iterator(); scanViewChangeListenerIterator.hasNext();) {
                    IModelChangeListener listener = scanViewChangeListenerIterator.next();
                    listener.modelChanged(event);
                  }
               }
            });
         }
      }catch(IllegalStateException e) { //... caused by worker when external threads try to add task after
         // termination.
         // Ignore this scan because it supposed to be caused by thread concurrency.
      }
   }

   public Worker getModelEventWorker() {
      return m_modelEventWorker;
   }

   public ScanViewState getScanViewState() {
      return m_scanViewState;
   }

   public void setRemissionEnable(boolean enableChannel) {
      m_view.getCoordinatePanel().setRemissionEnable(enableChannel);
   }

   @Override
   public void scanDataConfigChanged(final ScanDataConfig scanDataConfig) {
      m_model.setScanDataConfig(scanDataConfig);
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            m_model.setScanDataConfig(m_model.getScanDataConfig());
            m_view.getRemissionPanel().enableRemissionCheckBox(m_model.getScanDataConfig().isRemissionChannelActive());
            m_view.getRemissionPanel().setChannelsAktiv(m_model.getScanDataConfig().getChannels());
            m_view.getRemissionPanel().setScalePanels(m_colorCalculator.getScalePanels());
            if (m_model.getScanDataConfig().getChannelNumber() == 1) {
               setSingleChannelMode(true);
            } else {
               setSingleChannelMode(false);
            }
         }
      });
   }

   public ColorScaleCalculator.ScalePanel[] getScalePanels() {
      return m_colorCalculator.getScalePanels();
   }

   public void activateChannelOnDisplay(boolean active, int channelNumber) {
      m_view.getCoordinatePanel().activateChannelOnDisplay(active, channelNumber);
   }

   public void setSingleChannelMode(boolean singleChannelMode) {
      m_view.getCoordinatePanel().setSingleChannelMode(singleChannelMode);
   }

   /**
    * Does nothing until setMessageProducer has been called; then it sends each ICC value once,
    * including zoom mode 3 when no zoom is active.
    */
   public void provideMessages() {
      if (m_messageProducer != null) {
         m_messageProducer.provideActiveCoordinateSystem(getICCCoordinateSystemDesign());
         m_messageProducer.provideZoomMode(getICCZoomMode());
         m_messageProducer.provideZoomFactor(getICCZoomFactorX(), getICCZoomFactorY());
         m_messageProducer.provideRotationAngle(getICCRotationAngle());
         m_messageProducer.providePosition(getICCPosition());
         m_messageProducer.provideScanActive(isICCScanActive());
         m_messageProducer.provideMirroringActive(isICCMirroringActive());
      }
   }

   public void setMessageProducer(ScanViewStateMessageProducer messageProducer) {
      m_messageProducer = messageProducer;
   }

   /**
    * All four adapter listeners are removed, including the scan data one, which
    * setActiveMeassuring may already have removed. The current view angle and mirroring flag are
    * then written back through the adapter, where the next init reads them with retrieveViewAngle
    * and retrieveMirroringActive.
    */
   public void terminate() {
      // Remove listeners from adapter
      getScannerAdapter().removeScanDataListener(this);
      getScannerAdapter().removeScanDataConfigListener(this);
      getScannerAdapter().removeApplRangeListener(this);
      getScannerAdapter().removeScannerStateListener(this);
      
      getScannerAdapter().storeViewAngle(getModel().getViewAngle());
      getScannerAdapter().storeMirroringActive(getModel().getScannerConfig().isScanDataMirroringActive());
   }

}
