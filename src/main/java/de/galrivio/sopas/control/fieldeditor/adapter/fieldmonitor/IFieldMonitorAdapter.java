/*
 * Extends the field-base contract for live monitoring. It reads the current output, input, front
 * panel, evaluation case and result states and the external I/O flag, and it resets output
 * counters. It also registers listeners for each of those, plus evaluation state, input count and
 * teach-in state. setMonitoringEvents takes one flag for these events.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.IFieldBaseAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldEvalStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.ITeachInStateListener;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCaseResult;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.FrontPanelState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.InputState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.OutputState;

public interface IFieldMonitorAdapter extends IFieldBaseAdapter {

	/**
	 * The retrieve methods return the current state on request; the listeners below receive
	 * changes pushed by notify calls.
	 */
	public OutputState retrieveOutputStates();
	public InputState retrieveInputStates();
	public FrontPanelState retrieveFrontPanelState();
	public EvalCase[] retrieveEvalCases();
	
	public void addEvalCaseDataVarListener(IEvalCaseDataVarListener evalCaseDataVarListener);
	public void removeEvalCaseDataVarListener(IEvalCaseDataVarListener evalCaseDataVarListener);

	public EvalCaseResult[] retrieveEvalCaseResults();
	public void addEvalCaseResultListener(IEvalCaseResultListener evalCaseResultListener);
	public void removeEvalCaseResultListener(IEvalCaseResultListener evalCaseResultListener);

	public void addInputStatetListener(IInputStateListener inputStateListener);

	public void removeInputStateListener(IInputStateListener inputStateListener);
	
	public void addOutputStatetListener(IOutputStateListener outpuStateListener);

	public void removeOutputStateListener(IOutputStateListener outpuStateListener);

	/**
	 * Returns nothing, so a caller that wants the new counter values reads them through
	 * retrieveOutputStates or an output-state listener.
	 */
	public void resetOutputStateCounter();

	public void addExternalIOActiveListener(IExternalIOActiveListener listener);
	public void removeExternalIOActiveListener(IExternalIOActiveListener listener);

	public boolean retrieveExternalIOActivation();

	public void addFrontPanelStatetListener(IFrontPanelStateListener listener);
	public void removeFrontPanelStateListener(IFrontPanelStateListener listener);
    
	public void addFieldEvalStateListener(IFieldEvalStateListener listener);
	public void removeFieldEvalStateListener(IFieldEvalStateListener listener);
	
	public void setMonitoringEvents(boolean enable);

	public void addNumberOfInputListener(INumberOfInputListener listener);

	public void removeNumberOfInputListener(INumberOfInputListener listener);

	/**
	 * Uses the fieldeditor package's ITeachInStateListener, not the fieldbase one with the same
	 * name.
	 */
	public void addTeachInStateListener(ITeachInStateListener listener);

	public void removeTeachInStateListener(ITeachInStateListener listener);
	
}
