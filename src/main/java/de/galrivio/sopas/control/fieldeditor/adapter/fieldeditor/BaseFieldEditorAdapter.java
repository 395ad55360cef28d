/*
 * Adds teach-in result and teach-in state listener sets to the field-data base adapter and
 * delivers events to them; subclasses call the notify methods when teach-in points arrive or the
 * state changes.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.BaseFieldBaseAdapter;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFieldEditorAdapter extends BaseFieldBaseAdapter implements IFieldEditorAdapter {

	protected Set<ITeachInResultListener> m_teachInResultListener = new HashSet<ITeachInResultListener>();
	/**
	 * Holds listeners of this package's ITeachInStateListener, kept apart from the monitor
	 * adapter's own set.
	 */
	protected Set<ITeachInStateListener> m_teachInStateListener = new HashSet<>();
	
	@Override
	public void addTeachInResultListener(ITeachInResultListener listener) {
		m_teachInResultListener.add(listener);
	}

	@Override
	public void removeTeachInResultListener(ITeachInResultListener listener) {
		m_teachInResultListener.remove(listener);
	}

	/**
	 * Always reports the points with the error flag false; both notify methods are synchronized on
	 * the adapter, so they never run at the same time as each other.
	 */
	protected synchronized void notifyTeachInResultListener(FieldPointRad[] teachinPoints) {
		if (!m_teachInResultListener.isEmpty()) {
			for (ITeachInResultListener listener : m_teachInResultListener) {
				listener.teachInResult(teachinPoints, false);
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

	protected synchronized void notifyTeachInStateListener(boolean active) {
		if (!m_teachInStateListener.isEmpty()) {
			for (ITeachInStateListener listener : m_teachInStateListener) {
				listener.teachInStateChanged(active);
			}
		}
	}
}
