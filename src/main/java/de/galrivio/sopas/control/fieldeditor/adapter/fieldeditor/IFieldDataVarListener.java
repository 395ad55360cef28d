/*
 * Receives the FieldData array an adapter passes when it notifies field-data listeners.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;

public interface IFieldDataVarListener {
	
	public void updateFieldData(FieldData[] fieldDatas);
}
