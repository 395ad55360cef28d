/*
 * Receives taught-in points with an error flag, or a separate notice when teach-in times out.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;

public interface ITeachInResultListener {
	public void teachInResult(FieldPointRad[] teachInPoints, boolean error);
	public void teachInTimeout();
}
