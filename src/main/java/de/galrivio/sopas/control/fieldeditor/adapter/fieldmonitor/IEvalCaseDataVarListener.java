/*
 * Receives the array of evaluation cases passed by the monitor adapter's notify call.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;

public interface IEvalCaseDataVarListener {
	
	public void updateEvalCaseData(EvalCase[] eDatas);

}
