/*
 * Declares the field-data contract shared by editor and monitor adapters: reading and storing one
 * or all FieldData entries, field-data listeners, an event switch and terminate, on top of the
 * scan-view adapter.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldbase;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldDataVarListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScanViewAdapter;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;

public interface IFieldBaseAdapter extends IScanViewAdapter {

	public FieldData[] retrieveFieldData();

	public void addFieldDataVarListener(IFieldDataVarListener listener);

	public void removeFieldDataVarListener(IFieldDataVarListener listener);

	public void setFieldDataEvents(boolean enabled);

	public void storeFieldData(FieldData fieldData);

	public void storeAllFieldData(FieldData[] fieldData);

	public void terminate();

}
