/*
 * Links a field-monitor scanner adapter to FieldEvalModel and FieldEvalPanel. Device events such
 * as input, output and front-panel state, eval-case data and results, field data, external IO and
 * teach-in are stored in the model and then passed to the panel or the scan view.
 * setScanViewController must run first, because the adapter, the scan view model and the ICC
 * settings are all reached through that controller. Showing the control enables adapter events and
 * calls initModel on the scan view's model event worker. Hiding it switches those events off later
 * on the Swing event thread, but only if the control is still hidden then. The eval cases active
 * for the current output or eval case decide which field numbers go to
 * excludeFieldsFromBackground, sorted ascending.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.api.DAControlStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldDataVarListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldEvalStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.ITeachInStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.IEvalCaseDataVarListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.IEvalCaseResultListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.IExternalIOActiveListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.IFieldMonitorAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.IFrontPanelStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.IInputStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.INumberOfInputListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.IOutputStateListener;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseController;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.FieldStateMessageProducer;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewController;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.icc.IScanViewStateInterest;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCaseResult;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.FrontPanelState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.InputState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.OutputState;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Controller für die Feldauswertung
 * 
 */
public class FieldEvalController extends FieldBaseController implements IInputStateListener, IOutputStateListener,
    IFieldEvalStateListener, IEvalCaseDataVarListener, IEvalCaseResultListener, IFrontPanelStateListener,
    IFieldDataVarListener, IExternalIOActiveListener, IScanViewStateInterest, INumberOfInputListener, ITeachInStateListener
{

  /**
   * Set through setFieldEvalPanel. Some callbacks check it for null. changeEvalMode,
   * changeActiveEvalCase, externalIOActivationChanged, updateEvalCaseData, teachInStateChanged and
   * both label conversions use it directly, so the panel must be set before any of them runs.
   */
  protected FieldEvalPanel               m_fieldEvalPanel;

  /**
   * One instance, handed out by getControlStateListener. Its visibility flag connects controlShown
   * with the delayed work of controlHidden.
   */
  private final ControlStateListener     m_controlStateListener = new ControlStateListener();
  /**
   * Stays null when the one-argument constructor is used. setScanViewController passes it on to
   * the scan view controller either way.
   */
  private FieldStateMessageProducer m_messageProducer;

  public FieldEvalController(final FieldEvalModel model)
  {
    super(model);
  }
  
  /**
   * Sets the producer after the base constructor has run. It takes effect only if set before
   * setScanViewController, which forwards it.
   */
  public FieldEvalController(final FieldEvalModel model, FieldStateMessageProducer messageProducer)
  {
    this(model);
    m_messageProducer = messageProducer;
  }

  @Override
  public FieldEvalModel getModel()
  {
    // The cast holds because both constructors hand a FieldEvalModel to the base class.
    return (FieldEvalModel) super.getModel();
  }

  /**
   * Initialisiere das Model
   */
  void initModel()
  {
    // Both the scan view model and the adapter come from the scan view controller, so initModel
    // needs setScanViewController to have run.
    if (m_scanViewController == null)
    {
      throw new IllegalStateException("No ScanViewController set");
    }
    getModel().setScanViewModel(m_scanViewController.getModel());
    getModel().setFieldData(getScannerAdapter().retrieveFieldData());
    // setEvalCases copies the array, makes the first case active, drops the cached grouping by
    // output and picks an initial source for the mode held at that moment. The results on the next
    // line depend on these cases: with no cases set an IllegalArgumentException is thrown, and
    // when the counts differ the results are ignored.
    getModel().setEvalCases(getScannerAdapter().retrieveEvalCases());
    getModel().setEvalCaseResults(getScannerAdapter().retrieveEvalCaseResults());
    getModel().setFieldEvalActive(m_scanViewController.getScannerAdapter().isOnline());
    getModel().setUserAccessActive(m_scanViewController.getScannerAdapter().isUserAccessAllow());
    // Without a status panel the model uses eval-case mode and reads no input, output, front-panel
    // or external IO state. In both branches the mode is set after setEvalCases, so the source
    // picked inside setEvalCases used the previous mode.
    if(getModel().showStatusPanel()){
    	getModel().setEvalMode(FieldEvalModel.OUTPUT_MODE);
    	/* Pollbaren Input Status lesen */
    	getModel().setOutputState(getScannerAdapter().retrieveOutputStates());
    	getModel().setInputState(getScannerAdapter().retrieveInputStates());
    	getModel().setFrontPanelState(getScannerAdapter().retrieveFrontPanelState());
    	getModel().setExternalIOActive(getScannerAdapter().retrieveExternalIOActivation());
    	/* Den hintersten Ausgang selektieren */
        Integer[] usedOutputs = getModel().getUsedOutputs();
        // getUsedOutputs returns the keys of a Hashtable, with output 0 left out. The last element
        // of that array is taken, in the key-set order of the Hashtable. With no used outputs,
        // nothing is excluded.
        if(usedOutputs.length > 0){
        	excludeBackgroundFieldsByEvalCases(getModel().getEvalCasesByOutput().get(usedOutputs[usedOutputs.length - 1]));
        }
    }else{
       	getModel().setEvalMode(FieldEvalModel.EVAL_CASE_MODE);
    }
  }

  /**
   * Steuerung medellabhängig initialisieren
   */
  void setScanViewController(final ScanViewController ctrlScanView)
  {
    // This registers for ten event kinds; removeScanViewController removes the same ten.
    m_scanViewController = ctrlScanView;
    // Passes the producer on, even when it is null.
    m_scanViewController.setMessageProducer(m_messageProducer);
    // getScannerAdapter casts the controller's adapter to IFieldMonitorAdapter. The adapter must
    // therefore implement that interface, or each of these registrations throws
    // ClassCastException.
    getScannerAdapter().addFieldDataVarListener(this);
    getScannerAdapter().addInputStatetListener(this);
    getScannerAdapter().addOutputStatetListener(this);
    getScannerAdapter().addFieldEvalStateListener(this);
    getScannerAdapter().addEvalCaseDataVarListener(this);
    getScannerAdapter().addEvalCaseResultListener(this);
    getScannerAdapter().addFrontPanelStatetListener(this);
    getScannerAdapter().addNumberOfInputListener(this);
    getScannerAdapter().addTeachInStateListener(this);
    getScannerAdapter().addExternalIOActiveListener(this);
  }

  public final ScanViewController getScanViewController()
  {
    return m_scanViewController;
  }

  void removeScanViewController()
  {
    // The scan view is terminated first, then every listener added in setScanViewController is
    // removed, and the adapter is terminated last.
    m_scanViewController.terminate();
    
    getScannerAdapter().removeFieldDataVarListener(this);
    getScannerAdapter().removeInputStateListener(this);
    getScannerAdapter().removeOutputStateListener(this);
    getScannerAdapter().removeFieldEvalStateListener(this);
    getScannerAdapter().removeEvalCaseDataVarListener(this);
    getScannerAdapter().removeEvalCaseResultListener(this);
    getScannerAdapter().removeFrontPanelStateListener(this);
    getScannerAdapter().removeNumberOfInputListener(this);
    getScannerAdapter().removeTeachInStateListener(this);
    getScannerAdapter().removeExternalIOActiveListener(this);
    
    getScannerAdapter().terminate();
  }

  void setFieldEvalPanel(final FieldEvalPanel pnlFieldEval)
  {
    m_fieldEvalPanel = pnlFieldEval;
  }

  /**
   * Ändert den aktuellen Auswertungsmodus
   * 
   * @param eval_mode
   *          Modus FieldEvalModel.OUTPUT_MODE oder FieldEvalModel.EVAL_CASE_MODE
   * @see FieldEvalModel#OUTPUT_MODE
   * @see FieldEvalModel#EVAL_CASE_MODE
   */
  void changeEvalMode(final int eval_mode)
  {
    // Choosing the mode already active changes nothing: the exclusion and the panel notification
    // are skipped.
    if (getModel().getEvalMode() == eval_mode) return;

    getModel().setEvalMode(eval_mode);
    // In output mode with no active output, the else branch runs if an eval case is active.
    // getActiveEvalCases then returns an empty list in output mode, so an empty field array is
    // sent.
    if (eval_mode == FieldEvalModel.OUTPUT_MODE && getModel().getActiveOutput() != null)
    {
      // get returns null for an output that has no eval cases. excludeBackgroundFieldsByEvalCases
      // ignores a null list.
      excludeBackgroundFieldsByEvalCases(getModel().getEvalCasesByOutput().get(getModel().getActiveOutput()));
    }
    else if (getModel().getActiveEvalCase() != null)
    {
      excludeBackgroundFieldsByEvalCases(getModel().getActiveEvalCases());
    }
    m_fieldEvalPanel.evalModeChanged();
  }

  /**
   * Ändert den aktuellen Auswertefall
   * 
   * @param eval_id
   *          Auswertefall, dessen Nummer übernommen wird
   */
  void changeActiveEvalCase(final EvalCase eval_id)
  {
    if (eval_id != null)
    {
      // The case is looked up again by its number, so the model's own instance becomes active. If
      // several cases share the number, the last one wins. If none matches,
      // IllegalArgumentException is thrown.
      getModel().setActiveEvalCase(getModel().getEvalCaseByNumber(eval_id.getCaseNumber()));
      excludeBackgroundFieldsByEvalCases(getModel().getActiveEvalCases());
      m_fieldEvalPanel.activeEvalCaseChanged();
    }
  }

  /**
   * Ändert den Ausgangs
   * 
   * @param output_id
   *          Ausgang ID
   */
  void changeActiveOutput(final Integer output_id)
  {
    // Stored even when null. The scan view is redrawn in every case.
    getModel().setActiveOutput(output_id);
    if (output_id != null)
    {
      // output_id is expected to be one of getUsedOutputs; any other id gives null here.
      final List<EvalCase> output_cases = getModel().getEvalCasesByOutput().get(output_id);
      if (!output_cases.isEmpty()) excludeBackgroundFieldsByEvalCases(output_cases);
    }

    m_scanViewController.modelChanged(ModelChangedEvent.ALL);
  }

  /**
   * Teilt dem ICC aktive Felder der EvalCases mit.
   * 
   * @param evalCases
   *          EvalCases, deren Felder angezeigt werden sollen.
   */
  private void excludeBackgroundFieldsByEvalCases(final List<EvalCase> evalCases)
  {
    if (evalCases != null)
    {
      // One field number per eval case, sorted ascending, with duplicates kept. For example, cases
      // on fields 5, 2 and 5 give [2, 5, 5]. An empty list gives an empty array.
      final int[] field_nrs = new int[evalCases.size()];
      for (int i = 0; i < field_nrs.length; i++)
      {
        field_nrs[i] = evalCases.get(i).getFieldNumber();
      }
      Arrays.sort(field_nrs);
      excludeFieldsFromBackground(field_nrs);
    }
  }

  /**
   * Methode, die gerufen wird, wenn sich der Eingeangsstatus geändert hat.
   */
  @Override
  public void inputStateChanged(final InputState inputState)
  {
    getModel().setInputState(inputState);
    // Adapter events can arrive before the panel is set, so the model is updated anyway and only
    // the panel call is skipped.
    if (m_fieldEvalPanel != null) m_fieldEvalPanel.inputStateChanged();
  }

  @Override
  public void numberOfInputchanged(final InputState inputState)
  {
     // A change in the number of inputs is handled like an input state change.
     inputStateChanged(inputState);
  }

  /**
   * 
   * Methode, die gerufen wird, wenn sich der Ausgeangsstatus geändert hat.
   */
  @Override
  public void outputStateChanged(final OutputState outputState)
  {
    getModel().setOutputState(outputState);
    if (m_fieldEvalPanel != null) m_fieldEvalPanel.outputStateChanged();
  }

  /**
   * Methode, die gerufen wird, wenn sich der Auswertungsstatus geändert hat.
   */
  @Override
  public void fieldEvalStateChanged(final boolean eval_state)
  {
    // scannerStateChanged also ends here.
    getModel().setFieldEvalActive(eval_state);
    if (m_fieldEvalPanel != null) m_fieldEvalPanel.evalStateChanged(eval_state);
  }


  @Override
  public void frontPanelStateChanged(final FrontPanelState frontPanelState)
  {
    getModel().setFrontPanelState(frontPanelState);
    if (m_fieldEvalPanel != null) m_fieldEvalPanel.frontPanelStateChanged();
  }

  /**
   * EvalCase Result.
   * 
   * @param result
   *          EvalCaseResults
   */
  @Override
  public void resultReceived(final EvalCaseResult[] result)
  {
    if (result == null) throw new IllegalArgumentException("evalCaseResult may not be null");

    // Results and eval cases are walked in parallel, so both are expected in the same case-number
    // order. Each case whose number differs from the current result gets null; a matching case
    // gets the result, and the walk moves to the next one. For cases 1, 2, 3 and results for 1 and
    // 3: case 1 gets result 1, case 2 gets null, case 3 gets result 3. Results in a different
    // order can end up on no case.
    final List<EvalCaseResult> iter_result = new ArrayList<EvalCaseResult>(Arrays.asList(result));

    final Iterator<EvalCaseResult> result_itr = iter_result.iterator();
    while (result_itr.hasNext())
    {
      EvalCaseResult current_result = result_itr.next();

      for (final EvalCase element : new ArrayList<EvalCase>(Arrays.asList(getModel().getEvalCases())))
      {
        if (element.getCaseNumber() != current_result.getCaseNumber())
        {
          element.setResult(null);
          continue;
        }
        element.setResult(current_result);
        if (result_itr.hasNext()) current_result = result_itr.next();
      }
    }

    // The panel is notified once, after all cases are updated.
    if (m_fieldEvalPanel != null) m_fieldEvalPanel.resultsReceived();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void externalIOActivationChanged(final boolean isActive)
  {
    getModel().setExternalIOActive(isActive);
    // The panel must be set here; unlike the other state callbacks, this one has no null check.
    m_fieldEvalPanel.externalIOActivationChanged(isActive);
  }

  /**
   * {@inheritDoc}
   */
  public void scannerStateChanged(final boolean enabled)
  {
    // Treated the same as a field evaluation state change, so the model flag and the panel are
    // updated together.
    fieldEvalStateChanged(enabled);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateFieldData(final FieldData[] newFieldData)
  {
    getModel().setFieldData(newFieldData);
    // The new field data can change which fields belong to the active eval cases, so the exclusion
    // is sent again before the scan view is redrawn.
    excludeBackgroundFieldsByEvalCases(getModel().getActiveEvalCases());
    m_scanViewController.modelChanged(ModelChangedEvent.ALL);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateEvalCaseData(final EvalCase[] newEvalCases)
  {
    // setEvalCases resets the active case and the active source. The exclusion therefore uses the
    // new active set.
    getModel().setEvalCases(newEvalCases);
    excludeBackgroundFieldsByEvalCases(getModel().getActiveEvalCases());
    m_fieldEvalPanel.evalCaseParamChanged();
  }

  /**
   * Resettet den Outputcounter
   */
  public void resetOutputCounter()
  {
    getScannerAdapter().resetOutputStateCounter();
  }

  /**
   * Liefert den <code>DAControlStateListener</code>, der im Adapter eingetragen werden kann.
   * 
   * @return <code>DAControlStateListener</code>.
   */
  public DAControlStateListener getControlStateListener()
  {
    return m_controlStateListener;
  }

  /**
   * Setzt den UserAccess-Status und gibt ihn an das Ausgangspanel weiter.
   * 
   * @param isActive
   *          true falls UserLevel freigeschaltet ist
   */
  public void userAccessChanged(final boolean isActive)
  {
    getModel().setUserAccessActive(isActive);
    // The output panel may also be missing. The model keeps the status either way, and initModel
    // reads it from the adapter again.
    if (m_fieldEvalPanel != null && m_fieldEvalPanel.getOutputPanel() != null)
    {
      m_fieldEvalPanel.getOutputPanel().enableUserAccess(isActive);
    }
  }

  /**
   * Listener für das Ein- und Ausblenden des Controls
   * 
   */
  private final class ControlStateListener extends DAControlStateListener
  {
    /**
     * Written by controlShown and controlHidden, and read later by a runnable on the Swing event
     * thread. volatile makes the latest write visible there.
     */
    private volatile boolean m_visible;

    /**
     * {@inheritDoc}
     */
    @Override
    public void controlShown()
    {
      // Set before the setup is queued, so that a hide runnable still waiting sees it and leaves
      // the events on.
      m_visible = true;
      super.controlShown();
      // The setup runs as a task on the scan view's model event worker. initModel comes last,
      // after every event source is enabled.
      m_scanViewController.getModelEventWorker().enqueueAndBlock(
          new Runnable() {
            @Override
            public void run()
            {
              m_scanViewController.controlShown();
              m_scanViewController.getScannerAdapter().setApplRangeEvent(true);
              getScannerAdapter().setFieldDataEvents(true);
              getScannerAdapter().setMonitoringEvents(true);
              initModel();
            }
          });
    }

    /**
     * {@inheritDoc}
     */
    public void controlHidden()
    {
      // Cleared first, so that the delayed Swing runnable switches the events off only if no
      // controlShown came in between.
      m_visible = false;
      /*
       * Die Adapter und der ModelWorker verstopfen kann man nur wenn tatsächlich etwas im Gang ist, daher wird das Setze der Listener auf
       * false in den ModelEventWorker-Thread gehängt, so ist sichergestellt, daß der Adapter nicht ins stocken geraten wenn schnell hin und
       * her gewechselt wird. Zum Schluß wird aber noch ein SwingRunnable geschickt, damit man sicher ist, daß alle threads wirklich gestorben
       * sind.
       */
      m_scanViewController.getModelEventWorker().enqueueAndBlock(
          new Runnable() {
            @Override
            public void run()
            {
              // invokeLater returns at once, so the worker task finishes immediately. The three
              // switches then run later on the Swing event thread, unless the control is shown again.
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                  // The control was shown again after being hidden, so the events set up by
                  // controlShown stay on.
                  if (m_visible) return;
                  m_scanViewController.getScannerAdapter().setApplRangeEvent(false);
                  getScannerAdapter().setFieldDataEvents(false);
                  getScannerAdapter().setMonitoringEvents(false);

                }
              });
            }
          });
    }
  }

  private boolean outputIsExternal(int outputNumber)
  {
    // Output numbers above the count of digital outputs count as external. For example, with 4
    // digital outputs, 5 is external and 4 is not. Without an output state, nothing is external.
    boolean isVirtual = false;
    if (getModel().getOutputState() != null)
    {
      if (outputNumber > getModel().getOutputState().getNumOfDigital())
      {
        isVirtual = true;
      }
    }
    return isVirtual;
  }

  /**
   * Liefert den Gerätespezifischen String für den externen Ausgangspin
   * 
   * @param outputNumber
   * @return Label externer Ausgangspin
   */
  public String convertToOutputLabel(int outputNumber)
  {
    String label;
    // Read before the branch, so the panel is needed even for digital outputs.
    String externalOutputPrefix = m_fieldEvalPanel.getExternalOutputPrefix();
    if (outputIsExternal(outputNumber))
    {
      // With 4 digital outputs, output 6 becomes the prefix followed by 2. A digital output
      // becomes its plain number.
      int externalNumber = outputNumber - getModel().getOutputState().getNumOfDigital();
      label = externalOutputPrefix + externalNumber;
    }
    else
    {
      label = String.valueOf(outputNumber);
    }

    return label;
  }

  /**
   * Liefert die Ausgangsnummer zu einem String
   * 
   * @param outputLabel
   * @return Ausgangsnummer
   */
  public Integer convertToOutputNumber(String outputLabel)
  {
    String externalOutputPrefix = m_fieldEvalPanel.getExternalOutputPrefix();
    int number;
    // This is the reverse of convertToOutputLabel: with 4 digital outputs, the prefix followed by
    // "2" gives 6. The external branch needs an output state. A non-numeric remainder throws
    // NumberFormatException.
    if(outputLabel.contains(externalOutputPrefix))
    {
       number = Integer.valueOf(outputLabel.substring(externalOutputPrefix.length())) + getModel().getOutputState().getNumOfDigital();
    }
    else
    {
      number = Integer.valueOf(outputLabel);
    }

    return number;
  }

  public IFieldMonitorAdapter getScannerAdapter() {
    // Fails if the scan view controller is not set, or if its adapter does not implement
    // IFieldMonitorAdapter.
    return (IFieldMonitorAdapter)m_scanViewController.getScannerAdapter();
  }

  @Override
  public double getICCRotationAngle() {
    // The getters need the scan view controller. The setters below skip their work when it is
    // missing.
    return m_scanViewController.getICCRotationAngle();
  }

  @Override
  public void setICCRotationAngle(double rotationAngle) {
    if(m_scanViewController != null){
      m_scanViewController.setICCRotationAngle(rotationAngle);
    }
  }
  
  @Override
  public void setICCMirroringActive(boolean isActive)
  {
    if(m_scanViewController != null){
      m_scanViewController.setICCMirroringActive(isActive);
    }
  }

  @Override
  public boolean isICCMirroringActive()
  {
    return m_scanViewController.isICCMirroringActive();
  }

  @Override
  public int getICCCoordinateSystemDesign() {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public Point2D getICCPosition() {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public double getICCZoomFactorX() {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public double getICCZoomFactorY() {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public int getICCZoomMode() {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public boolean isICCScanActive() {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public void setICCCoordinateSystemDesign(int designID) {
    throw new RuntimeException("NOT IMPLEMENTED");    
  }

  @Override
  public void setICCPosition(Point2D position) {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public void setICCScanActive(boolean isScanActive) {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public void setICCZoomFactor(double zoomFactorX, double zoomFactorY) {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public void setICCZoomMode(int zoomModeID) {
    throw new RuntimeException("NOT IMPLEMENTED");
  }

  @Override
  public void teachInStateChanged(boolean enabled) {
    // The panel must be set; the enabled flag is passed on without being stored in the model.
    m_fieldEvalPanel.teachInStateChanged(enabled);
  }

}
