package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseModel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewModel;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldEvalConfig;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCaseResult;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.FrontPanelState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.InputState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.OutputState;
import de.galrivio.sopas.device.api.DAInvalidPathException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model für die Feldauswertung
 * 
 */
public class FieldEvalModel extends FieldBaseModel
{
  /**
   * These are the only modes; getActiveEvalCases throws IllegalArgumentException for any other
   * value.
   */
  public final static int                      OUTPUT_MODE        = 1;
  public final static int                      EVAL_CASE_MODE     = 2;

  private int                                  m_evalMode         = OUTPUT_MODE;

  private EvalCase                             m_activeEvalCase;
  private Integer                              m_activeOutput;
  
  protected EvalCase[]                         m_evalCases;
  /**
   * This is a lazily built cache; null means it is rebuilt from m_evalCases on the next access.
   */
  protected Map<Integer, List<EvalCase>>       m_evalCasesByOutput;
  private InputState                           m_inputState;
  private OutputState                          m_outputState;
  private boolean                              m_externalIOActive;
  private boolean                              m_fieldEvalActive;
  private boolean                              m_userAccessActive;

  /**
   * This is fixed at construction, so showStatusPanel() never changes for a model.
   */
  private final boolean                        m_showStatusData;

  private ScanViewModel                        m_scanViewModel;
  private FrontPanelState                      m_frontPanelState;
  private FieldEvalConfig                      m_fieldEvalConfig;

  public FieldEvalModel(boolean showStatusPanel, final ScannerAdapterConfig config)
  {
    super();
    m_showStatusData = showStatusPanel;
    try
    {
      // If the scanner configuration paths cannot be read, a default FieldEvalConfig is used
      // instead of failing construction.
      m_fieldEvalConfig = new FieldEvalConfig(config.getApplRange(), config.getIsLMSxxx()
          , config.getNumberOfInputs(), config.getNumberOfHWInputs(), config.getNumberOfLogInputs()
          , config.getNumberOfOutputs(), config.getNumberOfHWOutputs(), config.getNumberOfLogOutputs()
          , config.getMaxGridResolution(), config.getMinMeasDistance(), config.getMaxMeasDistance(), config.getViewAngleOffset(), config.getFieldsPerFieldset()
          , config.isFieldsetNested(), config.getOfflineFieldParam(), config.getMaxFieldPntDist(), config.getMinFieldPntDist());
    }
    catch (DAInvalidPathException e)
    {
      m_fieldEvalConfig = new FieldEvalConfig();
    }
  }

  public FieldEvalConfig getFieldEvalConfig()
  {
    return m_fieldEvalConfig;
  }
  
  /**
   * Liefert die Daten eines Feldes
   * 
   * @param number
   *          Feldnummer
   * @return Feldeinträge des Feldes zurück.
   */
  @Override
  public FieldData getFieldByNumber(final int number)
  {
    // This is a linear search that returns the first field with the number, or null if none
    // matches.
    for (int i = 0; i < m_fieldData.length; i++)
    {
      if (m_fieldData[i].getNumber() == number) return m_fieldData[i];
    }
    return null;
  }

  /**
   * Ändert den aktuellen Auswertungsmodus
   * 
   * @param eval_mode
   *          Modus OUTPUT_MODE oder EVAL_CASE_MODE
   * @see #OUTPUT_MODE
   * @see #EVAL_CASE_MODE
   */
  public void setEvalMode(final int eval_mode)
  {
    m_evalMode = eval_mode;
  }

  /**
   * Liefert den aktuellen Auswertungsmodus
   * 
   * @return Modus OUTPUT_MODE oder EVAL_CASE_MODE
   * @see #OUTPUT_MODE
   * @see #EVAL_CASE_MODE
   */
  public int getEvalMode()
  {
    return m_evalMode;
  }

  /**
   * Setzen der Auswertfälle
   * 
   * @param eval_cases
   *          Auswertefälle
   * @see EvalCase
   */
  void setEvalCases(final EvalCase[] eval_cases)
  {
    m_evalCases = new EvalCase[eval_cases.length];
    // Only the array is copied; the EvalCase objects stay shared with the caller.
    System.arraycopy(eval_cases, 0, m_evalCases, 0, eval_cases.length);
    
    if(m_evalCases.length > 0)
    {
      // The first case becomes active here, but initSources may replace it with the last case in
      // eval case mode.
      setActiveEvalCase(m_evalCases[0]);
    }
    /* Aktive Outputs zurückbauen */
    m_evalCasesByOutput = null;
    // The cache must be cleared before initSources, because getUsedOutputs() there has to rebuild
    // from the new cases.
    initSources();
  }

  /**
   * Liefert die vorhandenen Auswertefälle
   * 
   * @return Array von den Auswertefällen
   * @see EvalCase
   */
  EvalCase[] getEvalCases()
  {
    // This returns an empty array before any cases are set. Callers get a copy of the array but
    // the same EvalCase objects.
    if (m_evalCases == null) return new EvalCase[0];

    final EvalCase[] output = new EvalCase[m_evalCases.length];
    synchronized (m_evalCases)
    {
      System.arraycopy(m_evalCases, 0, output, 0, m_evalCases.length);
    }
    return output;
  }

  /**
   * Setzen des aktuellen Auswertefalles
   * 
   * @param active_eval
   *          Aktiver Auswertefall
   * @see EvalCase
   */
  void setActiveEvalCase(final EvalCase active_eval)
  {
    m_activeEvalCase = active_eval;
  }

  /**
   * Liefert den aktuellen Auswertefall zurück
   * 
   * @return Aktiver Auswertefall
   * @see EvalCase
   */
  EvalCase getActiveEvalCase()
  {
    return m_activeEvalCase;
  }

  /**
   * Liefert den,zur Nummer passenden, Auswertefall zurück
   * 
   * @param eval_id_number
   *          Auswertefall Nummer
   * @return Auswertefall
   * @see EvalCase
   */
  EvalCase getEvalCaseByNumber(final int eval_id_number)
  {
    EvalCase current_eval = null;
    // If case numbers repeat, the last match wins. An unknown number throws
    // IllegalArgumentException.
    for (int i = 0; i < m_evalCases.length; i++)
    {
      if (m_evalCases[i].getCaseNumber() == eval_id_number) current_eval = m_evalCases[i];
    }
    if (current_eval == null) throw new IllegalArgumentException("EvalCases may not be null");
    return current_eval;
  }

  /**
   * Liefert die Auswertefälle, gruppiert nach ihrem Ausgang (Ausgang 0 wird ausgelassen)
   * 
   * @return sortierte Auswertefälle je Ausgang
   */
  protected Map<Integer, List<EvalCase>> getEvalCasesByOutput()
  {
    // Cases on output 0 are skipped, and each list is sorted by the EvalCase natural order.
    // Example: cases on outputs 0, 2, 3, 2 give {2: two cases, 3: one case}. Every list stored
    // here holds at least one case.
    if (m_evalCasesByOutput == null)
    {
      final Map<Integer, List<EvalCase>> stored_output_ids = new Hashtable<Integer, List<EvalCase>>();
      Integer output_id = null;
      List<EvalCase> byOutputList = null;

      if (m_evalCases != null)
      {
        for (int i = 0; i < m_evalCases.length; i++)
        {
          output_id = new Integer(m_evalCases[i].getOutput());
          if (output_id == 0) continue;
          if (stored_output_ids.containsKey(output_id))
          {
            byOutputList = stored_output_ids.get(output_id);
          }
          else
          {
            byOutputList = new ArrayList<EvalCase>();
            stored_output_ids.put(output_id, byOutputList);
          }
          byOutputList.add(m_evalCases[i]);
        }
      }
      for (final List<EvalCase> eval_cases : stored_output_ids.values())
      {
        Collections.sort(eval_cases);
      }
      m_evalCasesByOutput = stored_output_ids;
    }
    return m_evalCasesByOutput;
  }

  /**
   * Liefert alle IDs der Ausgänge, welche verwendet werden.
   * 
   * @return Aktive IDs der Ausgänge
   */
  Integer[] getUsedOutputs()
  {
    // The array order follows the Hashtable key set, not the output numbers.
    final Set<Integer> outputs = getEvalCasesByOutput().keySet();
    return outputs.toArray(new Integer[0]);
  }

  /**
   * Setzen des aktuellen Ausgangs
   * 
   * @param active_output
   *          Aktiver Ausgang
   */
  void setActiveOutput(final Integer active_output)
  {
    m_activeOutput = active_output;
  }

  /**
   * Liefert den aktuellen Ausgang zurück
   * 
   * @return Aktiver Ausgang
   */
  Integer getActiveOutput()
  {
    return m_activeOutput;
  }

  /**
   * Setzen der Eingänge
   * 
   * @param input_state
   *          Eingänge
   * @see InputState
   */
  void setInputState(final InputState input_state)
  {
    m_inputState = input_state;
  }

  /**
   * Liefert den aktuellen Eingangsstatus
   * 
   * @return aktueller Eingangsstatus
   * @see InputState
   */
  InputState getInputState()
  {
    return m_inputState;
  }

  void setFrontPanelState(FrontPanelState frontPanelState)
  {
    m_frontPanelState = frontPanelState;
  }

  FrontPanelState getFrontPanelState()
  {
    return m_frontPanelState;
  }

  /**
   * Setze den initialen Output bzw. EvalCase Quelle
   */
  private void initSources()
  {
    // In eval case mode the last case becomes active; in output mode it is the last used output.
    // With no cases or outputs, the previous selection stays.
    if ((getEvalMode() == EVAL_CASE_MODE) && (getEvalCases().length > 0))
    {
      setActiveEvalCase(getEvalCases()[getEvalCases().length - 1]);
    }
    else if ((getEvalMode() == OUTPUT_MODE) && (getUsedOutputs().length > 0))
    {
      setActiveOutput(getUsedOutputs()[getUsedOutputs().length - 1]);
    }
  }

  /**
   * Setzen des Ausgangsstatus der Outputs
   * 
   * @param output_state
   *          Ausgangsstatus einer Ausgang ID
   */
  void setOutputState(final OutputState output_state)
  {
    m_outputState = output_state;
  }

  /**
   * Liefert den Ausgangsstatus der Ausgänge
   * 
   * @return Ausgangsstatus
   */
  OutputState getOutputState()
  {
    return m_outputState;
  }

  /**
   * Setzt den Aktivierungsstatus der Auswertung
   * 
   * @param eval_active
   *          Auswertungsstatus
   */
  void setFieldEvalActive(final boolean eval_active)
  {
    m_fieldEvalActive = eval_active;
  }

  /**
   * Liefert den Aktivierungsstatus der Auswertung
   * 
   * @return Auswertungsstatus
   */
  boolean isFieldEvalActive()
  {
    return m_fieldEvalActive;
  }

  /**
   * Referenz zum Scanviewmodel
   * 
   * @param scan_view_model
   *          setzt das Scanviewmodel
   */
  void setScanViewModel(final ScanViewModel scan_view_model)
  {
    m_scanViewModel = scan_view_model;
  }

  /**
   * Liefert das gesetzte Scanviewmodel
   * 
   * @return Scanviewmodell
   */
  ScanViewModel getScanViewModel()
  {
    return m_scanViewModel;
  }

  /**
   * Liefert die aktiven Eval_cases
   * 
   * @return Aktive Eval_cases zum aktiven Ausgang bzw. Auswertefall
   */
  @SuppressWarnings("unchecked")
  public List<EvalCase> getActiveEvalCases()
  {
    // In eval case mode the result is a new list with at most one case.
    if (m_evalMode == EVAL_CASE_MODE)
    {
      List<EvalCase> eval_cases = new ArrayList<EvalCase>();
      if (getActiveEvalCase() != null) eval_cases.add(getActiveEvalCase());
      return eval_cases;
    }

    if (m_evalMode == OUTPUT_MODE)
    {
      List<EvalCase> out_eval_cases = new ArrayList<EvalCase>();
      if (getEvalCasesByOutput().size() != 0 && getActiveOutput() != null)
      {
        // This is the cached list itself, so changing it changes the cache. It is null when the
        // active output has no entry.
        out_eval_cases = getEvalCasesByOutput().get(getActiveOutput());
      }
      return out_eval_cases;
    }

    throw new IllegalArgumentException();
  }

  /**
   * Setze die Results der Eval_Cases, um diese darzustellen
   * 
   * @param eval_case_result
   *          Ergebniss der Evelcases
   */
  public void setEvalCaseResults(final EvalCaseResult[] eval_case_result)
  {
    // Results are assigned by array index, not by case number. A length mismatch leaves the
    // previous results in place.
    if (m_evalCases == null) throw new IllegalArgumentException("EvalCases may not be null");
    if (m_evalCases.length != eval_case_result.length) return;
    for (int i = 0; i < m_evalCases.length; i++)
    {
      m_evalCases[i].setResult(eval_case_result[i]);
    }
  }

  /**
   * Setzt den UserAccess-Status.
   * 
   * @param isActive
   *          true falls UserLevel freigeschaltet ist
   */
  public void setUserAccessActive(boolean isActive)
  {
    m_userAccessActive = isActive;

  }

  /**
   * Frage UserAccess-Status ab.
   * 
   * @return true falls UserLevel freigeschaltet ist
   */
  boolean isUserAccessActive()
  {
    return m_userAccessActive;
  }

  /**
   * Frage Active-Status des Externen-IOs ab.
   * 
   * @return true wenn aktiv
   */
  public boolean isExternalIOActive()
  {
    return m_externalIOActive;
  }

  /**
   * Setzt den Active-Status des Externen-IOs.
   * 
   * @param isActive
   *          true wenn aktiv
   */
  public void setExternalIOActive(final boolean isActive)
  {
    m_externalIOActive = isActive;
  }

  /**
   * Liefert true zurück, falls man den Status sehen darf, sonst false.
   * 
   * @return true, falls der Status angezeigt werden soll
   */
  public boolean showStatusPanel()
  {
    return m_showStatusData;
  }

}
