/*
 * Evaluates conditions over a map of device settings and returns true when a setting combination
 * is allowed. Values are cast to Boolean or Short and unboxed, so a missing key throws
 * NullPointerException.
 */
package de.galrivio.sopas.devices.msc800.core;

import java.util.Map;

public class MSC800TrafoConditions {
  
  public boolean eval_LegalForTradeCondition(Map deviceSettings) {
    
    // Returns false only when both flags are set.
    if (((Boolean) deviceSettings.get("ASEnableAS")) && ((Boolean) deviceSettings.get("LFTLock")) ) {
      return false;
    }
    return true;
    
  }
  
  public boolean eval_bWriteCondition_ASEnableAS(Map deviceSettings) {
	    
	    if (((Boolean) deviceSettings.get("LFTLock"))) {
	      return false;
	    }
	    return true;
	    
	  }
  
  /**
   * Only SensorType 0 and 1 are checked. With type 0, IncrSource 3 with IncrDistribute 1, or
   * IncrSource 4 with IncrDistribute 2, is rejected. With type 1, IncrSourceSpeed 2 with
   * IncrDistribute 1, or IncrSourceSpeed 3 with IncrDistribute 2, is rejected. Every other sensor
   * type returns true.
   */
  public boolean eval_bGlobalCondition_CAN_Decrease(Map deviceSettings) {
	    
	 // Conditions for Decrease, reduces the available choices for Increase variables
	boolean bValid = true;
	    
	 // sensor type 0
	 if( ((Short) deviceSettings.get("SensorType")).shortValue() == 0 ){
		if( ((Short) deviceSettings.get("IncrSource")).shortValue() == 3
			&& ((Short) deviceSettings.get("IncrDistribute")).shortValue() == 1) {
				
			bValid = false;
		}
		if( ((Short) deviceSettings.get("IncrSource")).shortValue() == 4
			&& ((Short) deviceSettings.get("IncrDistribute")).shortValue() == 2){
				
			bValid = false;
		}
	 }
	 // sensor type 1
	 if( ((Short) deviceSettings.get("SensorType")).shortValue() == 1 ){
			if( ((Short) deviceSettings.get("IncrSourceSpeed")).shortValue() == 2 
					&& ((Short) deviceSettings.get("IncrDistribute")).shortValue() == 1) {
				bValid = false;
			}
			if( ((Short) deviceSettings.get("IncrSourceSpeed")).shortValue() == 3
					&& ((Short) deviceSettings.get("IncrDistribute")).shortValue() == 2){
						
				bValid = false;
			}
	 }
	 
	return bValid;
	    
	  }
}
