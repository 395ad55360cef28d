/*
 * Keeps the focus configuration in a multi-device wizard in step with the focus mode chosen on the
 * device and with the scanner position. On initialization it reads two device variables, pushes
 * lector parameters to each connected device that passes isV2D6xx, and registers one shared
 * variable listener plus a condition listener. Every trigger runs changeFocusSettings, whose
 * result handler writes source and distribution choices for the current mode and then pushes
 * lector parameters again. Listeners added in initializeVariables are removed in
 * terminateVariables, so the two must stay paired. The panel has a GridBagLayout but no children
 * are added.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Control with an empty panel whose real effect is the device variable writes triggered from its
 * lifecycle and listeners.
 */
public class MDWLectorFocusControl extends MDWConfigBase {

  private static final ResourceDriver RES = ResourceDriver.getResourceDriver(MDWLectorFocusControl.class);
  
  private JPanel m_panel;
  
  /**
   * Read for its choice label to select the mode branch, and used as a listener source; nulled on
   * termination.
   */
  private IDAVariable m_FocusControlMode;
  private DAVariableListener m_FocusVarListener;
  
  /**
   * Used only as a listener trigger, because setLectorParameters reads the Z coordinate again by
   * name when it runs.
   */
  private IDAVariable m_ScannerPosZCoord;
  
  private DAConditionListener m_LectorSystemListener;

  @Override
  protected void initializeVariables() {
    super.initializeVariables();
    
    // get variables from V2D to work with
    m_FocusControlMode = getContext().getDevice().getVariable("FocusControlMode");
    m_ScannerPosZCoord = getContext().getDevice().getVariable("ScannerPosZCoord");
    
    // Runs before any listener is registered, so lectors get their parameters once even if no
    // variable or condition ever changes.
    setLectorParameters();
    
    // listener that re-applies the focus settings on changes
    m_FocusVarListener = new DAVariableListener() {
      
      @Override
      public void valueChanged(IDAVariable variable, IDANode node) {
        try {
          changeFocusSettings();
        } catch (DAException e) {
          e.printStackTrace();
        }
      }
    };

    // add listener to focus mode and scanner position - if they change perform settings
    m_FocusControlMode.addVariableListener(m_FocusVarListener);
    m_ScannerPosZCoord.addVariableListener(m_FocusVarListener);
    
    // add listener for change of currently loaded application
    m_LectorSystemListener = new DAConditionListener() {
      
      @Override
      public void stateChanged(IDACondition condition, boolean state) {
        try {
          changeFocusSettings();
        } catch (DAException e) {
          e.printStackTrace();
        }        
      }
    };
    // The condition is looked up by name here and again in terminateVariables, so both names must
    // match for removal to work.
    getContext().getDevice().getCondition("IsApplicationOPSV2D").addConditionListener(m_LectorSystemListener);
  }

  @Override
  protected void initializeControl() {
    super.initializeControl();
    
    m_panel = new JPanel();
    m_panel.setLayout(new GridBagLayout());
    
    // Applies the settings once after the panel exists, independent of any listener firing.
    try {
      changeFocusSettings();
    } catch (DAException e) {
      e.printStackTrace();
    }
  }
  
  /** loads the necessary settings for what to do on V2D and performs the necessary changes */
  private void changeFocusSettings() throws DAException {
    // doWork does nothing; all writes happen in handleResult, which proceeds only when doWork
    // reported no exception.
    getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
      
      @Override
      protected IDANode doWork(IDAProgressProvider provider) throws Exception {
        // nothing needs to be done here
        return null;
      }
      
      @Override
      protected void handleResult(IDANode result, Exception e) {
        if (e != null) {
          e.printStackTrace();
        }
        else {
          // do focus config changes only if this is really a V2D system
          if (isOPSV2DTunnel()) {
            // change settings
            try {
              // read current chosen focus mode
              String focusmode = m_FocusControlMode.read().getChoice().getLabel();
              
              // default settings to change ----------------------------------------------
              setVariableToDefault("FocusControlSrc");
              setVariableToDefault("DistMeasSourceMLG");
              String mlgTransferPort = "TX_CAN_1";
              // -------------------------------------------------------------------------
              
              // fixed VMS --------------------------
              if (focusmode.contentEquals("V2D_FIX_FOC")) {
                setVariableChoice("FocusControlMLGDistribute", "TX_DISABLED");
              }
              // dynamic VMS --------------------------
              else if (focusmode.contentEquals("V2D_DYN_FOC_VMS")) {
                setVariableChoice("FocusControlMLGDistribute", "TX_DISABLED");
              }
              // dynamic MLG --------------------------
              else if (focusmode.contentEquals("V2D_DYN_FOC_MLG")) {
                setVariableChoice("FocusControlMLGDistribute", mlgTransferPort);
              }
              // dynamic MSC_DIGIN --------------------------
              else if (focusmode.contentEquals("V2D_DYN_FOC_MSCDIGIN")) {
                setVariableChoice("FocusControlMLGDistribute", mlgTransferPort);
                setVariableChoice("DistMeasSourceMLG", "TX_AUX1");
                setVariableChoice("FocusControlSrc", "TX_FOCUS_SRC_DI");
              }
              // dynamic STI --------------------------
              else if (focusmode.contentEquals("V2D_DYN_FOC_STI")) {
                setVariableChoice("FocusControlMLGDistribute", mlgTransferPort);
                setVariableChoice("DistMeasSourceMLG", "TX_AUX1");
                setVariableChoice("FocusControlSrc", "TX_FOCUS_SRC_STI");
              }
              // dynamic MLG2 --------------------------
              else if (focusmode.contentEquals("V2D_DYN_FOC_MLG2")) {
                setVariableChoice("FocusControlMLGDistribute", mlgTransferPort);
                setVariableChoice("DistMeasSourceMLG", "TX_AUX1");
                setVariableChoice("FocusControlSrc", "TX_FOCUS_SRC_MLGNEXT");
              }
            } catch (DAException exc) {
              exc.printStackTrace();
            }            
            
            // Sits outside the try block, so it runs even when one of the writes above threw and
            // was caught.
            setLectorParameters();
          }
        }
      }
    });
  }
  
  private void setLectorParameters() {
    // find IMDWControlContext
    IDAControlContext controlContext = getContext();
    
    // Without a multi-device wizard context there is no device list, and no lector parameters are
    // written.
    if (controlContext instanceof IMDWControlContext) {
      IMDWControlContext mdwContext = (IMDWControlContext) controlContext;
 
      Collection<? extends IDADevice> connectedLectors = mdwContext.getDevices();
      
      // One task is queued per device; each tests isV2D6xx in doWork and writes parameters only
      // when that test is true.
      for (final IDADevice device : connectedLectors) {
        
        controlContext.getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>() {
          
          @Override
          protected Boolean doWork(IDAProgressProvider provider) throws Exception {
            
            return isV2D6xx(device);
          }
          
          @Override
          protected void handleResult(Boolean result, Exception e) {
            if (e != null) {
              e.printStackTrace();
            }
            else {
              if (result) {
                setLectorParameters(device);
              }
            }
          }
        });
      }
    }
  }
  
  private void setLectorParameters(final IDADevice lectordevice) {
    // Only DAException is caught inside call, so any other exception goes back to the executor.
    getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // ########## CHANGE SOME SETTINGS ############
        try {
          // influences which settings make sense: the currently loaded default mode of the Lector
          String defaultFocusmode = m_FocusControlMode.read().getChoice().getLabel();
          
          // the current position of the reader
          int scanZ = getContext().getDevice().getVariable("ScannerPosZCoord").read().getNumber().intValue();
          int scanGamma = getContext().getDevice().getVariable("ScannerPosGamma").read().getNumber().intValue();
          
          // default teach result interface is set to LTR
          setVariableChoice("FocusControlSource", "TX_LTR", lectordevice);
          
          // Bounds are exclusive: scanZ 1200 with gamma 5 writes FocusPosition 1170, while scanZ
          // 500 or gamma 20 skips the write.
          if (scanZ > 500 && scanZ < 3000 && scanGamma < 20 && scanGamma > -20) { // only do this if data is plausible
            setVariableNumber("FocusPosition", Long.valueOf(scanZ - 30), lectordevice);  // scanner position minus 30
          }
          // else the last teached value will remain as default
          
          // set the operating focus mode according to the default focus mode
          if (defaultFocusmode.contentEquals("V2D_FIX_FOC")) {
            setVariableChoice("FocusControlMode", "TX_FIX_FOCUS", lectordevice);
          }
          else if (defaultFocusmode.contentEquals("V2D_DYN_FOC_VMS")) {
            setVariableChoice("FocusControlMode", "TX_DYNAMIC_FOCUS", lectordevice);
          }
          else {
            setVariableChoice("FocusControlMode", "TX_DYNAMIC_FOCUS", lectordevice);
          }
          
        } catch (DAException e) {
          e.printStackTrace();
        }
        return null;
      }
    });
  }
  
  @Override
  public JComponent getComponent() {
    // Returns null before initializeControl or after terminateControl.
    return m_panel;
  }
  
  @Override
  protected void terminateVariables() {
    // The listener is removed before its field is cleared, since removal needs the same reference
    // that was added.
    getContext().getDevice().getCondition("IsApplicationOPSV2D").removeConditionListener(m_LectorSystemListener);
    m_LectorSystemListener = null;
    
    m_FocusControlMode.removeVariableListener(m_FocusVarListener);
    m_ScannerPosZCoord.removeVariableListener(m_FocusVarListener);
    m_FocusControlMode = null;
    m_ScannerPosZCoord = null;
    
    // The superclass is cleaned up last, after this class has detached its listeners.
    super.terminateVariables();
  }
  
  @Override
  protected void terminateControl() {
    // Releases the panel before superclass cleanup, so getComponent returns null afterwards.
    m_panel = null;
    
    super.terminateControl();
  }
}
