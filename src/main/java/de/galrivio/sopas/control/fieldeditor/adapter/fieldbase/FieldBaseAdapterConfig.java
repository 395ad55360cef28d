/*
 * Passes scanner adapter settings through to ScannerAdapterConfig and adds a scan over the
 * device's field parameters. getNumOfParamFields reads field entries by index and uses each field
 * header's type to pick one point array. It collects the field nodes whose array holds points and
 * stops at the first empty one.
 */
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

public class FieldBaseAdapterConfig extends ScannerAdapterConfig{

	/**
	 * Forwards every argument unchanged to the matching superclass constructor; this form takes
	 * teach-in variables and methods, offline field data and point distance limits.
	 */
	public FieldBaseAdapterConfig(String adapterClass, IDAControlContext context, IDACidItem scanData, int maxNumberOfFields,
			int fieldsPerFieldset, boolean nestedFields, int maxGridResolution, IDAVariable teachInState,
			IDAVariable evalCaseData, IDAVariable applRange, boolean isLMSxxx, IControlProperties properties,
			FieldData[] offlineFieldParam, IDAVariable maxMeasDistance, int minMeasDistance, IDAVariable rotationAngle, IDAVariable mirroringActive,
			double viewAngleOffset, String scannerImageResource, IDAVariable teachinField, IDAMethod initTeachIn,
			IDAMethod startTeachInFieldContour, IDAMethod startTeachInContourRef, IDAMethod stopTeachIn, IDAVariable maxFieldPntDist, int minFieldPntDist,
			IDAVariable deviceVariant) {
		super(adapterClass, context, scanData, maxNumberOfFields, fieldsPerFieldset, nestedFields, maxGridResolution, teachInState,
				evalCaseData, applRange, isLMSxxx, properties, offlineFieldParam, maxMeasDistance, minMeasDistance, rotationAngle, mirroringActive,
				viewAngleOffset, scannerImageResource, teachinField, initTeachIn, startTeachInFieldContour, startTeachInContourRef, stopTeachIn,
				maxFieldPntDist, minFieldPntDist, deviceVariant);
	}

	/**
	 * Also forwards unchanged; this form takes evaluation result, input, output and front panel
	 * state variables, I/O counts and the output counter reset method instead of teach-in items.
	 */
	public FieldBaseAdapterConfig(String adapterClass, IDAControlContext context, IDACidItem scanData, int maxNumberOfFields,
			int fieldsPerFieldset, boolean nestedFields, int maxGridResolution, IDAVariable teachInState,
			IDAVariable evalCaseData, IDAVariable evalCaseResult, IDAVariable inputState, IDAVariable outputState,
			IDAVariable frontPanelState, IDAVariable applRange, boolean isLMSxxx, IControlProperties properties,
			int numberOfInputs, IDAVariable numberOfHWInputs, int numberOfLogInputs, int numberOfOutputs, int numberOfHWOutputs, int numberOfLogOutputs,
			IDAVariable externalIOEnabled, IDAVariable maxMeasDistance, int minMeasDistance, IDAVariable rotationAngle, IDAVariable mirroringActive,
			double viewAngleOffset, String scannerImageResource, IDAMethod resetOutputCounters) {
		super(adapterClass, context, scanData, maxNumberOfFields, fieldsPerFieldset, nestedFields, maxGridResolution, teachInState,
				evalCaseData, evalCaseResult, inputState, outputState, frontPanelState, applRange, isLMSxxx, properties,
				numberOfInputs, numberOfHWInputs, numberOfLogInputs, numberOfOutputs, numberOfHWOutputs, numberOfLogOutputs,
				externalIOEnabled, maxMeasDistance, minMeasDistance, rotationAngle, mirroringActive, viewAngleOffset, scannerImageResource, resetOutputCounters);
	}

	/**
	 * Liest alle FieldData Felder in der momentan ausgewählten FieldSet ein und prüft, wie viele davon Pkt. enthalten.
	 * 
	 * @return eine Liste mit diesen Feldern
	 */
	public List<IDANode> getNumOfParamFields(){
		
		// Holds whole field parameter nodes, not point arrays; the number of fields with points is
		// the list's size.
		List<IDANode> returnList =  new ArrayList<IDANode>();
		
		int fieldNum = 0;
		// Walks indices from 0 up to m_maxNumberOfFields minus one; with 4 fields where 0 and 1
		// have points and 2 is empty, the result has 2 entries and index 3 is never read.
		while(fieldNum < m_maxNumberOfFields){
			IDANode field = null;
			IDANode fieldParams = null;
			try {
				// Reads the entry through the device variable returned by the inherited
				// getFieldDataByIndex; a DAException here or in the lookups below skips this
				// index.
				fieldParams = getFieldDataByIndex(fieldNum).read();
				
				// The header's eType choice value picks which of the four point arrays belongs to
				// this field's shape.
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
					// Leaving the loop here stops reading at the first field without points, so
					// filled fields after a gap are not counted.
					break;
				}
			} catch (DAException e) {
				// The failure is only printed; this index is not added and the loop continues with
				// the next one.
				e.printStackTrace();
			}
			fieldNum++;
		}
		return returnList;
	}
	
	
}
