/*
 * Receives all evaluation case results delivered in one notify call as an array.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCaseResult;

public interface IEvalCaseResultListener {
	
	public void resultReceived(EvalCaseResult[] results);

}
