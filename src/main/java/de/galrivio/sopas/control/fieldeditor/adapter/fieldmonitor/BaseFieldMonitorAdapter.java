/*
 * Holds the listener sets that a field monitor adapter reports to, one per event kind: input,
 * output, front panel, external I/O activation, evaluation cases and their results, evaluation
 * state, number of inputs and teach-in state. Each pair of add and remove methods edits one set.
 * Each protected notify method passes one value to every listener in its set. Subclasses read
 * device state and call the matching notify method; the field-data listeners come from the base
 * class.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.BaseFieldBaseAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldEvalStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.ITeachInStateListener;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCaseResult;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.FrontPanelState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.InputState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.OutputState;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFieldMonitorAdapter extends BaseFieldBaseAdapter implements IFieldMonitorAdapter {

	/**
	 * Every set is a HashSet: a listener added twice is held once, removing an absent one does
	 * nothing, and delivery order is unspecified.
	 */
	protected Set<IInputStateListener> m_inputStateListeners = new HashSet<IInputStateListener>();
	protected Set<IOutputStateListener> m_outputStateListeners = new HashSet<IOutputStateListener>();
	protected Set<IExternalIOActiveListener> m_externalIOActiveListners = new HashSet<IExternalIOActiveListener>();
	protected Set<IFrontPanelStateListener> m_frontPanelStateListeners = new HashSet<IFrontPanelStateListener>();
    protected Set<IEvalCaseDataVarListener> m_evalCaseDataVarListeners = new HashSet<IEvalCaseDataVarListener>();
    protected Set<IEvalCaseResultListener> m_evalCaseResultListeners = new HashSet<IEvalCaseResultListener>();
    protected Set<IFieldEvalStateListener> m_evalStateListeners = new HashSet<IFieldEvalStateListener>();
    protected Set<INumberOfInputListener> m_numberOfInputListeners= new HashSet<INumberOfInputListener>();
    /**
     * This adapter's own set of teach-in state listeners, separate from the editor adapter's set;
     * both use the fieldeditor package's listener type.
     */
    protected Set<ITeachInStateListener> m_teachInStateListener = new HashSet<>();
	
    @Override
	public void addFieldEvalStateListener(IFieldEvalStateListener listener) {
		m_evalStateListeners.add(listener);
	}

    @Override
	public void removeFieldEvalStateListener(IFieldEvalStateListener listener) {
		m_evalStateListeners.remove(listener);
	}

    
    /**
     * Synchronized on this adapter, like most notify methods here, so two of them do not deliver
     * at the same time; add and remove are not synchronized.
     */
    protected synchronized void notifyFieldEvalStateListeners(boolean active){
		if(!m_evalStateListeners.isEmpty()) {
			for(IFieldEvalStateListener listener : m_evalStateListeners){
				listener.fieldEvalStateChanged(active);
			}
		}
	}
	
	
    @Override
	public void addEvalCaseDataVarListener(IEvalCaseDataVarListener listener) {
		m_evalCaseDataVarListeners.add(listener);
	}

    @Override
	public void removeEvalCaseDataVarListener(IEvalCaseDataVarListener listener) {
		m_evalCaseDataVarListeners.remove(listener);
	}

    /**
     * Passes the same array to every listener, so a listener that changes its elements changes
     * what later listeners see.
     */
    protected synchronized void notifyEvalCaseDataVarListeners(EvalCase[] ecnDatas) {
		if(!m_evalCaseDataVarListeners.isEmpty()) {
			for(IEvalCaseDataVarListener listener : m_evalCaseDataVarListeners){
				listener.updateEvalCaseData(ecnDatas);
			}
		}
	}
    
	
    @Override
	public void addEvalCaseResultListener(IEvalCaseResultListener listener) {
		m_evalCaseResultListeners.add(listener);
	}

    @Override
	public void removeEvalCaseResultListener(IEvalCaseResultListener listener) {
		m_evalCaseResultListeners.remove(listener);
	}
    
    /**
     * Results go out as one array per call rather than one call per case.
     */
    protected synchronized void notifyEvalCaseResultListeners(EvalCaseResult[] ecresults){
		if(!m_evalCaseResultListeners.isEmpty()){
			for(IEvalCaseResultListener listener : m_evalCaseResultListeners){
				listener.resultReceived(ecresults);
			}
		}
	}
	
	
    @Override
	public void addInputStatetListener(IInputStateListener listener) {
		m_inputStateListeners.add(listener);
	}

    @Override
	public void removeInputStateListener(IInputStateListener listener) {
		m_inputStateListeners.remove(listener);
	}

    /**
     * Input state goes only to these listeners; notifyNumberOfInputListener takes the same
     * InputState type but feeds a separate set.
     */
    protected synchronized void notifyInputStateListener(InputState inputState) {
		if (!m_inputStateListeners.isEmpty()) {
			for (IInputStateListener listener : m_inputStateListeners) {
				listener.inputStateChanged(inputState);
			}
		}
	}
    
    @Override
	public void addExternalIOActiveListener(IExternalIOActiveListener listener) {
		m_externalIOActiveListners.add(listener);
	}

    @Override
	public void removeExternalIOActiveListener(IExternalIOActiveListener listener) {
		m_externalIOActiveListners.remove(listener);
	}
    
    /**
     * The flag is passed through without comparing it to an earlier value, so repeated calls with
     * an equal value each reach the listeners.
     */
    protected synchronized void notifyExternalIOActiveListener(boolean externalIOActiv) {
		if (!m_externalIOActiveListners.isEmpty()) {
			for (IExternalIOActiveListener listener : m_externalIOActiveListners) {
				listener.externalIOActivationChanged(externalIOActiv);
			}
		}
	}
    
    @Override
	public void addFrontPanelStatetListener(IFrontPanelStateListener listener) {
		m_frontPanelStateListeners.add(listener);
	}

    @Override
	public void removeFrontPanelStateListener(IFrontPanelStateListener listener) {
		m_frontPanelStateListeners.remove(listener);
	}

    /**
     * Not synchronized, unlike the notify methods around it, so it can run while another notify
     * holds the adapter lock.
     */
    protected void notifyFrontPanelStateListener(FrontPanelState frontPanelState) {
		if (!m_frontPanelStateListeners.isEmpty()) {
			for (IFrontPanelStateListener listener : m_frontPanelStateListeners) {
				listener.frontPanelStateChanged(frontPanelState);
			}
		}
	}
    
    @Override
	public void addOutputStatetListener(IOutputStateListener listener) {
		m_outputStateListeners.add(listener);
	}

   
    @Override
	public void removeOutputStateListener(IOutputStateListener listener) {
		m_outputStateListeners.remove(listener);
	}

   
    
    /**
     * Delivers one OutputState object to every listener; resetting the output counters is left to
     * subclasses through the interface method.
     */
    protected synchronized void notifyOutputStateListener(OutputState outputState) {
		if (!m_outputStateListeners.isEmpty()) {
			for (IOutputStateListener listener : m_outputStateListeners) {
				listener.outputStateChanged(outputState);
			}
		}
	}


    @Override
	public void addNumberOfInputListener(INumberOfInputListener listener) {
		m_numberOfInputListeners.add(listener);
	}

   
    @Override
	public void removeNumberOfInputListener(INumberOfInputListener listener) {
		m_numberOfInputListeners.remove(listener);
	}

   
    
    /**
     * Also unsynchronized; the whole InputState is handed over, not a bare count.
     */
    protected  void notifyNumberOfInputListener(InputState inputState) {
		if (!m_numberOfInputListeners.isEmpty()) {
			for (INumberOfInputListener listener : m_numberOfInputListeners) {
				listener.numberOfInputchanged(inputState);
			}
		}
	}

    @Override
   	public void addTeachInStateListener(ITeachInStateListener listener) {
   		m_teachInStateListener.add(listener);
   	}
   	
   	@Override
   	public void removeTeachInStateListener(ITeachInStateListener listener) {
   		m_teachInStateListener.remove(listener);
   	}

   	/**
   	 * Delivers the same way as the editor adapter's teach-in notify but uses this adapter's own
   	 * set, so a listener registered on an editor adapter gets nothing from here.
   	 */
   	protected synchronized void notifyTeachInStateListener(boolean active) {
   		if (!m_teachInStateListener.isEmpty()) {
   			for (ITeachInStateListener listener : m_teachInStateListener) {
   				listener.teachInStateChanged(active);
   			}
   		}
   	}


}
