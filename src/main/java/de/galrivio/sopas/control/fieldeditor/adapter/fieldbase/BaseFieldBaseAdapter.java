/*
 * Keeps the set of field-data listeners shared by field adapters and passes each FieldData array
 * to every registered listener; subclasses supply retrieveFieldData and call
 * notifyFieldDataVarListeners when data changes.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldbase;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldDataVarListener;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFieldBaseAdapter implements IFieldBaseAdapter {

	/**
	 * A HashSet, so a listener added twice is registered once, and the order of calls is
	 * unspecified.
	 */
	protected Set<IFieldDataVarListener> m_fieldDataVarListeners = new HashSet<IFieldDataVarListener>();

	@Override
	public void addFieldDataVarListener(IFieldDataVarListener listener) {
		m_fieldDataVarListeners.add(listener);
	}

	@Override
	public void removeFieldDataVarListener(IFieldDataVarListener listener) {
		m_fieldDataVarListeners.remove(listener);
	}

	protected void notifyFieldDataVarListeners(FieldData[] fieldData) {
		if (!m_fieldDataVarListeners.isEmpty()) {
			for (IFieldDataVarListener listener : m_fieldDataVarListeners) {
				listener.updateFieldData(fieldData);
			}
		}
	}
	
	@Override
	public abstract FieldData[] retrieveFieldData();
}
