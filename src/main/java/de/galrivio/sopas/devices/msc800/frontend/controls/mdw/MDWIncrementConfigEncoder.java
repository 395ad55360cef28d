/*
 * Derives encoder increment settings for one device and then copies its system increment
 * resolution to the other devices of a multi-device wizard. initializeVariables resolves the
 * configured variables, attaches one shared listener to eight of them, and queues a read of the
 * LFT flag whose result starts the first update. Every later change to a watched variable reruns
 * updateEncoderVars with the current flag. With LFT set, the source becomes the preprocessed
 * encoder. Otherwise the source and the preprocessing multiplier or divider are chosen by
 * comparing encoder resolution with a base of 10, scaled by a phase factor. The control's panel
 * stays empty.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAEnum;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MDWIncrementConfigEncoder extends MDWConfigBase {

  /**
   * Property keys whose configured values name the device variables to resolve.
   */
  private static final String PROP_LFT = "LFT";
  private static final String PROP_ENC_SETTING = "EncSetting";
  private static final String PROP_ENC_RESOLUTION = "EncResolution";

  private static final String PROP_INCR_INTERPRETATION1PHASEENC = "SignalInterpretation1PhaseEnc";
  private static final String PROP_INCR_INTERPRETATION2PHASEENC = "SignalInterpretation2PhaseEnc";
  private static final String PROP_INCR_PRE_PROCESS = "IncrPreProcess";
  private static final String PROP_INCR_DIVIDER = "IncrDivider";
  private static final String PROP_INCR_MULTIPLIER = "IncrMultiplier";

  private static final String PROP_INCR_SOURCE = "IncrSource";

  private static final String PROP_INCR_DISTRIBUTE = "IncrDistribute";

  /**
   * A fixed variable name, looked up directly rather than through configuration.
   */
  private static final String VAR_SYSINC_RESOLUTION = "SysIncrementResolution";

  private IDAVariable m_LFT;
  private IDAVariable m_EncSetting;
  private IDAVariable m_EncResolution;
  private IDAVariable m_IncrInterpretation1PhaseEnc;
  private IDAVariable m_IncrInterpretation2PhaseEnc;
  private IDAVariable m_IncrPreProcess;
  private IDAVariable m_IncrDivider;
  private IDAVariable m_IncrMultiplier;
  private IDAVariable m_IncrSource;
  private IDAVariable m_IncrDistribute;
  private IDAVariable m_SystemIncrResolution;
  /**
   * Only watched, never read. A change to it simply reruns the update.
   */
  private IDAVariable m_DAApplicationChoice;

  private JPanel m_panel;
  /**
   * Starts false, so an update triggered before the initial LFT read returns follows the non-LFT
   * branch.
   */
  private boolean m_IsLFT;

  /**
   * One listener instance is shared by every watched variable, and the same instance is removed in
   * terminateVariables.
   */
  private final DAVariableListener m_varListener = new VariableListener();

  @Override
  protected void initializeVariables() {
    super.initializeVariables();
    final Map<String, String> props = getContext().getConfiguration().getProperties();
    m_LFT = getContext().getDevice().getVariable(props.get(PROP_LFT));
    m_LFT.addVariableListener(m_varListener);

    m_EncSetting = getContext().getDevice().getVariable(props.get(PROP_ENC_SETTING));
    m_EncSetting.addVariableListener(m_varListener);

    m_EncResolution = getContext().getDevice().getVariable(props.get(PROP_ENC_RESOLUTION));
    m_EncResolution.addVariableListener(m_varListener);

    m_IncrInterpretation1PhaseEnc = getContext().getDevice().getVariable(props.get(PROP_INCR_INTERPRETATION1PHASEENC));
    m_IncrInterpretation1PhaseEnc.addVariableListener(m_varListener);

    m_IncrInterpretation2PhaseEnc = getContext().getDevice().getVariable(props.get(PROP_INCR_INTERPRETATION2PHASEENC));
    m_IncrInterpretation2PhaseEnc.addVariableListener(m_varListener);

    m_IncrPreProcess = getContext().getDevice().getVariable(props.get(PROP_INCR_PRE_PROCESS));
    m_IncrPreProcess.addVariableListener(m_varListener);

    // These four variables are written by the update but are not watched.
    m_IncrDivider = getContext().getDevice().getVariable(props.get(PROP_INCR_DIVIDER));
    m_IncrMultiplier = getContext().getDevice().getVariable(props.get(PROP_INCR_MULTIPLIER));
    m_IncrSource = getContext().getDevice().getVariable(props.get(PROP_INCR_SOURCE));
    m_IncrDistribute = getContext().getDevice().getVariable(props.get(PROP_INCR_DISTRIBUTE));

    // System Variables
    m_SystemIncrResolution = getContext().getDevice().getVariable(VAR_SYSINC_RESOLUTION);
    m_SystemIncrResolution.addVariableListener(m_varListener);

    m_DAApplicationChoice = getContext().getDevice().getVariable("AppApplication");
    m_DAApplicationChoice.addVariableListener(m_varListener);

    // The first update runs only after this read completes, from handleResult.
    getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
      @Override
      protected IDANode doWork(IDAProgressProvider pp) throws Exception {
        return m_LFT.read();
      }

      @Override
      protected void handleResult(IDANode result, Exception e) {
        if (e != null) {
          e.printStackTrace();
          return;
        }
        try {
          m_IsLFT = result.getBoolean();
          updateEncoderVars();
        } catch (DAException e1) {
          e1.printStackTrace();
        }
      }
    });
  }

  @Override
  protected void initializeControl() {
    super.initializeControl();
    // Nothing is added to the panel, so this control shows no content.
    m_panel = new JPanel();
  }

  @Override
  protected void terminateVariables() {
    // Removes the listener from the same eight variables it was added to.
    m_SystemIncrResolution.removeVariableListener(m_varListener);
    m_LFT.removeVariableListener(m_varListener);
    m_EncSetting.removeVariableListener(m_varListener);
    m_EncResolution.removeVariableListener(m_varListener);
    m_IncrInterpretation1PhaseEnc.removeVariableListener(m_varListener);
    m_IncrInterpretation2PhaseEnc.removeVariableListener(m_varListener);
    m_IncrPreProcess.removeVariableListener(m_varListener);
    m_DAApplicationChoice.removeVariableListener(m_varListener);

    super.terminateVariables();
  }

  @Override
  protected void terminateControl() {
    m_panel = null;
    super.terminateControl();
  }

  @Override
  public JComponent getComponent() {
    return m_panel;
  }

  private void updateEncoderVars() throws DAException {

    // Encoder resolution is compared against this base; the multiplier and divider are derived
    // from it.
    final int baseResolution = 10;

    /*
     * Check if LFT available, if not: Calculate EncoderResolution
     */
    if (m_IsLFT) {
      updateEncoderVars_LFT();
    } else {
      updateEncoderVars_NonLFT(baseResolution);
    }

    // get System Increment resolution
    float systemIncrResolution = m_SystemIncrResolution.read().getNumber().floatValue();

    setSystemIncrementOnDevices(systemIncrResolution);
  }

  private void setSystemIncrementOnDevices(float systemIncrResolution) throws DAException {
    IDAControlContext context = getContext();
    // Outside a multi-device wizard context, no other device is updated.
    if (context instanceof IMDWControlContext) {
      IMDWControlContext mdwControlContext = (IMDWControlContext) context;

      for (final IDADevice device : mdwControlContext.getDevices()) {
        // ICR, "RFU6.*" and V2D6xx devices take "IncrDistance", while CLV devices take
        // "IncrDistanceSystem". Devices of any other type are skipped.
        if (isICR(device) || isDeviceOfType(device, "RFU6.*")) {
          setSystemIncrementOnDevice(device, "IncrDistance", systemIncrResolution);
        } else if (isCLV(device)) {
          setSystemIncrementOnDevice(device, "IncrDistanceSystem", systemIncrResolution);
        } else if (isV2D6xx(device)) {
          setSystemIncrementOnDevice(device, "IncrDistance", systemIncrResolution);
        }
      }
    }
  }

  private void setSystemIncrementOnDevice(final IDADevice device, final String systemIncrementVariableName,
      final float newSysIncrement) {
    // Each device's write is queued separately on the executor, so this method returns before any
    // write happens.
    getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
      @Override
      public Void call() {
        setVariableNumber(systemIncrementVariableName, Float.valueOf(newSysIncrement), device);
        return null;
      }
    });
  }

  /**
   * Sets the source to PREPRO_ENC (index 1) and distribution to CAN_1 (index 1). Preprocess,
   * multiplier and divider are left unchanged.
   */
  private void updateEncoderVars_LFT() throws DAException {
    IDANode inIncrSrc = m_IncrSource.read();
    IDAEnum ie = inIncrSrc.getChoiceAttributes().getEnum();
    inIncrSrc.setChoice(ie.getChoice(IncrSourceChoice.PREPRO_ENC.ordinal()));
    m_IncrSource.write(inIncrSrc);

    IDANode inIncrDis = m_IncrDistribute.read();
    IDAEnum de = inIncrDis.getChoiceAttributes().getEnum();
    inIncrDis.setChoice(de.getChoice(IncrDistributeChoice.CAN_1.ordinal()));
    m_IncrDistribute.write(inIncrDis);
  }

  private void updateEncoderVars_NonLFT(final int iBaseResolution) throws DAException {
    IDANode inIncrSrc = m_IncrSource.read();
    IDAEnum ie = inIncrSrc.getChoiceAttributes().getEnum();

    IDANode inIncrDis = m_IncrDistribute.read();
    IDAEnum de = inIncrDis.getChoiceAttributes().getEnum();

    // check if supports dock door feature
    if (true == isRFIDDockDoor()) { // support RFID Dock Door
      inIncrSrc.setChoice(ie.getChoice(IncrSourceChoice.FIX_VELOCITY.ordinal()));
    } else {
      // read encoder resolution
      float encoderResolution = m_EncResolution.read().getNumber().floatValue();

      IDANode ipp = m_IncrPreProcess.read();

      // Exact float equality: only a resolution of exactly 10.0 selects the unprocessed encoder
      // with preprocessing off.
      if (encoderResolution == iBaseResolution) {
        inIncrSrc.setChoice(ie.getChoice(IncrSourceChoice.UNPRO_ENC.ordinal()));
        ipp.setChoice(ipp.getChoiceAttributes().getEnum().getChoice(IncrPreprocessChoice.OFF.ordinal()));
      } else if (encoderResolution > iBaseResolution) {
        inIncrSrc.setChoice(ie.getChoice(IncrSourceChoice.PREPRO_ENC.ordinal()));

        IDANode im = m_IncrMultiplier.read();
        ipp.setChoice(ipp.getChoiceAttributes().getEnum().getChoice(IncrPreprocessChoice.MULTIPLIER.ordinal()));
        // The resolution is cast to int before the integer division. For example, 80 with factor 4
        // gives 80/40 = 2, and 12 with factor 2 gives 0, which is raised to the floor of 2.
        im.setNumber(Math.max(((int) encoderResolution / (iBaseResolution * getFactor())), 2));
        m_IncrMultiplier.write(im);
      } else {
        inIncrSrc.setChoice(ie.getChoice(IncrSourceChoice.PREPRO_ENC.ordinal()));

        IDANode id = m_IncrDivider.read();
        ipp.setChoice(ipp.getChoiceAttributes().getEnum().getChoice(IncrPreprocessChoice.DIVIDER.ordinal()));
        // Float division, then truncation. For example, 2.5 with factor 4 gives 40/2.5 = 16, and 8
        // with factor 1 gives 1.25, which becomes 1 and is raised to 2.
        id.setNumber(Math.max(((int) (iBaseResolution * getFactor() / encoderResolution)), 2));
        m_IncrDivider.write(id);
      }
      // Written only in the encoder branch, after the multiplier or divider.
      m_IncrPreProcess.write(ipp);
    }
    // Distribution is always CAN_1 here, and the source is written last.
    inIncrDis.setChoice(de.getChoice(IncrDistributeChoice.CAN_1.ordinal()));
    m_IncrDistribute.write(inIncrDis);
    m_IncrSource.write(inIncrSrc);
  }

  /**
   * Returns 2 raised to the interpretation choice value. DIR_PHASE12 (index 1) uses the two-phase
   * variable, and every other setting uses the one-phase variable. For example, a choice of 2
   * gives a factor of 4.
   */
  private int getFactor() throws DAException {
    // get phase mode ...calculate factor
    IDANode encSetting = m_EncSetting.read();
    int factor = 1;
    int iBitcount = 0;
    if (encSetting.getChoice().getValue() == EncSettingChoice.DIR_PHASE12.ordinal()) {
      iBitcount = m_IncrInterpretation2PhaseEnc.read().getChoice().getValue();
    } else {
      iBitcount = m_IncrInterpretation1PhaseEnc.read().getChoice().getValue();
    }

    factor = (1 << iBitcount);
    return factor;
  }

  /**
   * choices for SOPAS incremental distribution.
   *
   */
  private enum IncrDistributeChoice {
    DISABLED, CAN_1, CAN_2
  }

  /**
   * choices for SOPAS IncrPreprocessChoice.
   *
   */
  private enum IncrPreprocessChoice {
    OFF, DIVIDER, MULTIPLIER
  }

  /**
   * choices for the increment source.
   *
   */
  private enum IncrSourceChoice {
    FIX_VELOCITY, PREPRO_ENC, UNPRO_ENC, CAN_1, CAN_2, SOPAS_CMD
  }

  /**
   * specifies settings for encoder signal interpretations
   */
  private enum EncSettingChoice {
    INCREMENT1, DIR_PHASE12, DIR_LEVEL12
  }

  /**
   * Listener on the Device variables.
   */
  private class VariableListener extends DAVariableListener {
    @Override
    @SuppressWarnings("synthetic-access")
    public void valueChanged(IDAVariable var, IDANode n) {
      // A change to LFT updates the flag first, so the rerun takes the matching branch. Changes to
      // other variables reuse the stored flag.
      if (var == m_LFT) {
        try {
          m_IsLFT = n.getBoolean();
        } catch (DAInvalidTypeException e) {
          e.printStackTrace();
        }
      }

      try {
        updateEncoderVars();
      } catch (DAException e) {
        e.printStackTrace();
      }
    }
  }
}
