/*
 * Extends the field-base contract with teach-in: a context and panel properties, result and state
 * listeners, an event switch, and starting teach-in from a field contour or a field reference,
 * plus stopping it.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.IFieldBaseAdapter;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;

public interface IFieldEditorAdapter extends IFieldBaseAdapter{

	public IDAControlContext getContext();

	IFieldEditorProperties getPanelProperties();

	public void addTeachInResultListener(ITeachInResultListener listener);
	public void addTeachInStateListener(ITeachInStateListener listener);

	public void setTeachInEvent(boolean enable);

	public void removeTeachInResultListener(ITeachInResultListener listener);
	public void removeTeachInStateListener(ITeachInStateListener listener);

	public abstract void startTeachInByFieldContour(FieldData selectedField,
			double yaw, double pitch, int fov, double dimension,
			int numOfPoints, ITeachInResultListener teachInListener);

	/**
	 * Takes the same view parameters as the contour variant, but two minimum thresholds take the
	 * place of the dimension and the point count.
	 */
	public abstract void startTeachInByFieldReference(
			FieldData selectedField, double yaw, double pitch, int fov,
			double minToughPoint, double minRefPoint,
			ITeachInResultListener teachInListener);

	public abstract void stopTeachIn(ITeachInResultListener teachInListener);

	public void terminate();

}
