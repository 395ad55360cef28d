package de.galrivio.sopas.control.fieldeditor.adapter.fieldbase;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.IControlProperties;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDACidItem;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a field-list query to ScannerAdapterConfig. Both constructors pass every argument on
 * unchanged and in the same order.
 */
public class FieldBaseAdapterConfig extends ScannerAdapterConfig{

	public FieldBaseAdapterConfig(String namePrefix, IDAControlContext context, IDACidItem cidDeviceList, int cidDeviceListBufferSize, int cidAppListBufferSize, boolean cidTreeIsToplevelSelection,
			int cidEcDataListBufferSize, IDAVariable cidEcDataList, IDAVariable cidDataList, IDAVariable cidResultList,
			boolean hasFieldSet, IControlProperties props, FieldData[] fieldDatas, IDAVariable cidFieldData, int fieldDataBufferSize,
			IDAVariable cidNumberOfFields, IDAVariable cidActiveFieldSet, double fontSize, String defaultFontFmlyName, 
			IDAVariable cidEvalResultList, IDAMethod cidConfirmIOConfig, IDAMethod cidFinishIOConfig, IDAMethod cidResetIOErrors,
	    	IDAMethod cidGetFwStringsByLanguage,IDAVariable cidFwStringLangId, int numberOfInputS, IDAVariable cidInput) {
		super(namePrefix, context, cidDeviceList, cidDeviceListBufferSize, cidAppListBufferSize, cidTreeIsToplevelSelection, cidEcDataListBufferSize, cidEcDataList, cidDataList, cidResultList, hasFieldSet, props, fieldDatas, cidFieldData, fieldDataBufferSize, cidNumberOfFields, cidActiveFieldSet, fontSize, defaultFontFmlyName, cidEvalResultList, cidConfirmIOConfig, cidFinishIOConfig, cidResetIOErrors, cidGetFwStringsByLanguage, cidFwStringLangId, numberOfInputS, cidInput);
	}



	public FieldBaseAdapterConfig(String namePrefix, IDAControlContext context, IDACidItem cidDeviceList, int cidDeviceListBufferSize, int cidAppListBufferSize, boolean cidTreeIsTopLevelSelection, 
			int cidDataListBufferSize, IDAVariable cidDataList, IDAVariable cidFieldData, IDAVariable cidFieldDataByIndex, IDAVariable cidFrontPanelState, IDAVariable cidStorageStateField,
			IDAVariable cidFixedFormat, IDAVariable cidMonitoringCaseName, boolean cidExternalIO, IControlProperties props, 
			int numberOfField, IDAVariable cidNumberOfField, int fieldDataBufferSize, int cidEcDataListBufferSize, int cidEcResultListBufferSize, int cidResultListBufferSize,
			IDAVariable cidFrontPanel, IDAVariable cidI7Type, int cidDeviceInformationBufferSize, IDAVariable cidDeviceRetrieveState, IDAVariable cidDeviceInformation, double fontSize, String defaultFontFmlyName,
                        IDAMethod cidGetFwStringsByLanguage) {
		super(namePrefix, context, cidDeviceList, cidDeviceListBufferSize, cidAppListBufferSize, cidTreeIsTopLevelSelection, cidDataListBufferSize, cidDataList, 
				cidFieldData, cidFieldDataByIndex, cidFrontPanelState, cidStorageStateField, cidFixedFormat, cidMonitoringCaseName, cidExternalIO, props, numberOfField, cidNumberOfField, fieldDataBufferSize, 
				cidEcDataListBufferSize, cidEcResultListBufferSize, cidResultListBufferSize,
				cidFrontPanel, cidI7Type, cidDeviceInformationBufferSize, cidDeviceRetrieveState, cidDeviceInformation, fontSize, defaultFontFmlyName,
				cidGetFwStringsByLanguage);
	}
	
		
	/**
	 * Liest alle FieldData Felder in der momentan ausgewählten FieldSet ein und prüft, wie viele davon Pkt. enthalten.
	 * 
	 * @return eine Liste mit diesen Feldern
	 */
	public List<IDANode> getNumOfParamFields(){
		
		// The list holds whole fieldParams nodes, not the shape arrays. Its size is the count the
		// Javadoc speaks of.
		List<IDANode> returnList =  new ArrayList<IDANode>();
		
		int fieldNum = 0;
		// Reads at most m_maxNumberOfFields indices, one device read per index. It stops at the
		// first index whose shape array is empty.
		while(fieldNum < m_maxNumberOfFields){
			IDANode field = null;
			IDANode fieldParams = null;
			try {
				fieldParams = getFieldDataByIndex(fieldNum).read();
				
				// eType picks the one child that holds this field's shape, and only that child's
				// length is checked.
				switch(((IDAChoice)fieldParams.getChild("FieldHdr").getChild("eType").getValue()).getValue()){
					case 0: //Radial
						field = fieldParams.getChild("aFieldRad");
						break;
					case 1: // Rechteckig
						field = fieldParams.getChild("aFieldRect");
						break;
					case 2: //Segment
						field = fieldParams.getChild("aFieldSeg");
						break;
					case 3: //Dynamisch
						field = fieldParams.getChild("aFieldDyn");
						break;
					default:
						break;
			}
				if(field.getArrayLength() > 0){ // dies unterstellt, dass immer von Anfang der Liste an der uebergeordnete Baum fuellt wird und 
														// kein Parameter leer ist.
					returnList.add(fieldParams);
				}else{
					// Example: if fields 0 and 1 have points, field 2 is empty and field 3 has
					// points, the result holds fields 0 and 1. Field 3 is never read.
					break;
				}
			} catch (DAException e) {
				// A failed read is only printed. That index is left out of the list and the loop
				// goes on with the next one.
				e.printStackTrace();
			}
			fieldNum++;
		}
		return returnList;
	}
	
	
}
