package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.Map;

import javax.vecmath.Point3f;

public class SET3DDefaultEventHandler implements IEventHandler {
  
  private SET3DViewBuffer logBuffer;
  private SET3DInternalInc incrementor;
  private SET3DSettings settings;
  private SET3DVRview vrview;
  private boolean connected = false;
  

  protected final static int GEOMETRY_EVENT = 0;  
  protected final static int VOLUME_EVENT = 1;  
  protected final static int BARCODE_EVENT = 2;
  protected final static int BELTSPEED_EVENT = 3;
  
  /**
   * Without a view, belt speed changes still update the settings but reinitialize no view
   * controller.
   */
  public SET3DDefaultEventHandler(SET3DSettings settings) {
    this(null, settings);
  }
  
  public SET3DDefaultEventHandler(SET3DVRview vrview, SET3DSettings settings) {
    super();
    logBuffer = new SET3DViewBuffer();
    this.settings = settings;
    incrementor = new SET3DInternalInc(settings);
    this.vrview = vrview;
  }
  
  /**
   * starts the event handling: re-initializes and starts the incrementor and enables logging data
   * 
   */
  @Override
  public void startEventHandling() {
    
    // The incrementor is reset before the flag is set, so putEvent only accepts events once it is
    // reset.
    incrementor.reInit();
    connected = true;
    incrementor.start();
  }
  
  /**
   * disables logging, clears the log-buffer and stops the incrementor
   * 
   */
  @Override
  public void stopEventHandling() {
    // The flag is cleared first so putEvent stops storing events before the buffer is emptied.
    connected = false;
    logBuffer.clear();
    incrementor.stop();
  }
  
  /**
   * defined method to handle incoming events; delegates events by event-type and data to
   * specialized methods
   * 
   * @param type - see predefined class constants for numbering
   * @param data - object defined by the dev-surrounding how to forward the data
   */
  @SuppressWarnings({"rawtypes", "unchecked" })
  public void putEvent(int type, Object data) {
    
    // Events arriving while not connected are discarded.
    if(connected) {
      
      // SystemID is included to differentiate between different devices
      switch(type) {
      
      case GEOMETRY_EVENT:
        
        if(data instanceof Map) {
          Map[] p = (Map[]) ((Map) data).get("polyPoints");
          Short nPoints = (Short) ((Map) data).get("iNumPoints");
          SET3DGeometryEvent geomEv = new SET3DGeometryEvent((Map) data, settings);
          long diStart = incrementor.getSynchronizedInternalInc(geomEv.getStartInc());
          int latestGeomIndex = -1;
          if(nPoints != null) {
            latestGeomIndex = getLatestIncrementIndex(p, nPoints.intValue());
          } else
            latestGeomIndex = getLatestIncrementIndex(p, -1);
          // Only an index of 0 or more stores the event; -1 (null point array or no points) drops
          // it.
          if(0 <= latestGeomIndex) {
            // encoder position of the latest polygon point is the stop increment
            Integer diStop = (Integer) p[latestGeomIndex].get("diX");
            geomEv.setStopInc(diStop);
            // store event in the log-buffer
            logBuffer.putGeom(geomEv, geomEv.getSystemID(), diStart, geomEv.getStartInc());
            
            // Synchronizing to the polygon if any point has a height
            Point3f[] z = geomEv.getCoordinates();
            // Stays true only when every point has zero height, in which case no synchronization
            // happens.
            boolean testIf = true;
            for(int i = 0; i < z.length; i++) {
              if(z[i].z != 0) {
                testIf = false;
                break;
              }
            }
            if(false == testIf) {
              // Resynchronizes only when the first point lies at or left of the band's left edge.
              if(z[0].y <= settings.bandLeft) {
                long diGeom = incrementor.getSynchronizedInternalInc(diStop);
                incrementor.setInternalInc(diGeom);
                System.out.println("Synch to polygon on: " + diGeom);
              }
            }
            
          }
        }
        // else ignore message
        break;
      
      case VOLUME_EVENT:
        if(data instanceof Map) {
          SET3DVolumeEvent volumeEv = new SET3DVolumeEvent((Map) data);
          // store event in the log-buffer
          logBuffer.putVolume(volumeEv, volumeEv.getSystemID());
        }
        break;
      
      case BARCODE_EVENT:
        if(data instanceof Map) {
          SET3DBarcodeEvent barcodeEv = new SET3DBarcodeEvent((Map) data);
          // Barcodes with no code content are neither stored nor used for synchronization.
          if(barcodeEv.getCodeLength() > 0) {
            long diStart = incrementor.getSynchronizedInternalInc(barcodeEv.getSystemInc());
            barcodeEv.setInternalInc(diStart);
            // store event in the log-buffer
            logBuffer.putBarcode(barcodeEv, barcodeEv.getSystemID(), diStart, barcodeEv
                .getSystemInc());
            
            // Synchronizing to the barcode if no polygon is available
            if(settings.polygonIsAvailable == false) {
              // Barcodes drive the increment only when the settings say no polygon is available.
              incrementor.synchInc(barcodeEv.getSystemInc());
              System.out.println("Synch to Barcode on: " + barcodeEv.getSystemInc());
            }
          }
        }
        break;
      
      case BELTSPEED_EVENT:
        if(data instanceof Float) {
          
          // put beltspeed in settings
          if(settings.beltSpeed != ((Float) data).floatValue()) {
            settings.beltSpeed = (Float) data;
            System.out.println("Event Beltspeed received: " + settings.beltSpeed);
            if(null != vrview) // the view is optional
            {
              vrview.getViewIncrementor().reInitController();
            }
          }
        }
        break;
      }
    }
  }
  
  public int getLatestIncrementIndex(Map[] p, int nMaxPoints) {
    int retIndex = -1;
    if(p != null) {
      // -1 means scan the whole array; any other count must not exceed p.length.
      if(nMaxPoints == -1)
        nMaxPoints = p.length;
      // Starting at -1 lets the first point with a non-negative synchronized increment win; the
      // strict comparison keeps the earliest index on ties.
      long max = -1;
      long sdi = 0;
      for(int i = 0; i < nMaxPoints; i++) {
        sdi = incrementor.getSynchronizedInternalInc((Integer) p[i].get("diX"));
        if(sdi > max){
          max = sdi;
          retIndex = i;
        }
          
      }
    }
    return retIndex;
  }
  
  /*
   * ----------------------------- Getter and Setter ---------------------------------------------
   */
  
  /**
   * returns whether the event handling is active
   * 
   * @return true if events are handled
   */
  public boolean isConected() {
    return connected;
  }
  
  /**
   * returns the buffer where events (geometry, volumes, barcodes) are stored
   * 
   * @return SET3DViewBuffer - the log-buffer
   */
  @Override
  public SET3DViewBuffer getLogBuffer() {
    return logBuffer;
  }
  
  protected void setLogBuffer(SET3DViewBuffer logBuffer) {
    this.logBuffer = logBuffer;
  }
  
  /**
   * gives instance of the default SET-internal increment controller-class
   * 
   * @return the current increment controller class that is used by the event handler
   */
  @Override
  public SET3DInternalInc getInputIncrementor() {
    return incrementor;
  }
  
}
