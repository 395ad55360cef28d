package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class to handle highly dependencies detection,calculation and handling of conditions used inside message elements
 */
public class ConditionDependencyChecker {

	/**
	 * Using a specific set of regular expression filters all dependent data channels used as conditions inside a given string will be calculated
	 * @param in_MessageElements The string to search for dependencies
	 * @param in_CondsList List of found condition codes
	 */
	public static void GetDependentConditions(String in_MessageElements, ArrayList in_CondsList) {

		// Each pattern captures the condition code in group 1. The patterns run one after another
		// over the whole string, so a code can be added more than once, and the order follows the
		// patterns rather than the text.
		final String[] reexps = {	"\\[i\\w\\w \\#(\\w+) \\w+]",
									"\\[i\\w\\w \\*(\\w+) \\w+]",
									"\\[iec (\\w+)\\]",
									"\\[\\#..\\d\\d(\\w+)\\]",
									"\\[\\*..\\d\\d(\\w+)\\]",
									"\\[\\#(\\w+)\\]",
									"\\[\\*(\\w+)\\]",
									"\\[\\#..\\d\\d(\\w+)\\;.+\\]",
									"\\[\\*..\\d\\d(\\w+)\\;.+\\]",
									"\\[\\#(\\w+)\\;.+\\]",
									"\\[\\*(\\w+)\\;.+\\]",
									"\\[f\\w* (\\w+)\\]"};
	
		Pattern p;
		Matcher m;
		String searchFor;
		
		for(int reexpCnt=0; reexpCnt<reexps.length; reexpCnt++) {

			p = Pattern.compile(reexps[reexpCnt]);

			m = p.matcher(in_MessageElements);
			
			while(m.find()) {

				// Every pattern above defines exactly one group.
				if(m.groupCount() > 0) {
				
					searchFor = m.group(1);
					
					if(!searchFor.startsWith("_")) {
						
						// Appends to the caller's list without clearing it or removing duplicates.
						in_CondsList.add(searchFor);
	
					}
				}
			}
		}
	}


	/**
	 * Re-calculates the usage counters of conditions to reflect the current list of elements (and conditions)  
	 * @param in_OldCondsList Stored list of conditions in reflection of the list the user changed in the popup menu
	 * @param in_NewCondsList User selected list of conditions to use
	 * @param in_AvailableCondsVar Variable holding the names of the available conditions
	 * @param in_CondsRefCntVar Variable holding the reference counters of the available conditions
	 */
	public static final void AdjustReferenceCounters(	List 		in_OldCondsList,
														List		in_NewCondsList,
														IDAVariable in_AvailableCondsVar,
														IDAVariable	in_CondsRefCntVar) {
		
		ArrayList changedChannelsDelete = new ArrayList();
		ArrayList changedChannelsAdd = new ArrayList();
		int i,c,i2,c2;

		// calculate new elements which were not referenced before ...
		changedChannelsAdd.addAll(in_NewCondsList);
		// Each old entry cancels at most one equal new entry, so duplicates count: old [a] with
		// new [a,a] leaves one a to increment.
		for(i=0, c=in_OldCondsList.size(); i<c; i++) {

			String oldCond = (String)in_OldCondsList.get(i);
		
			for(i2=0, c2=changedChannelsAdd.size(); i2<c2; i2++) {
			
				if(oldCond.equals((String)changedChannelsAdd.get(i2))) {
				
					changedChannelsAdd.remove(i2);
					break;
					
				}
				
			}
		}
		
		// calculate old elements which have to be removed now (not in list anymore) ...
		changedChannelsDelete.addAll(in_OldCondsList);
		// Mirror of the step above: old [a,a,b] with new [a] leaves a and b to decrement.
		for(i=0, c=in_NewCondsList.size(); i<c; i++) {

			String newCond = (String)in_NewCondsList.get(i);
		
			for(i2=0, c2=changedChannelsDelete.size(); i2<c2; i2++) {
			
				if(newCond.equals((String)changedChannelsDelete.get(i2))) {
				
					changedChannelsDelete.remove(i2);
					break;
					
				}
			}
		}
		
		// remove all old elements which need to be removed ...
		for(i=0, c=changedChannelsDelete.size(); i<c; i++) {
			
			// All decrements run before any increment. A code present equally often in both lists
			// is left untouched.
			DecRefCnt((String)changedChannelsDelete.get(i), in_AvailableCondsVar, in_CondsRefCntVar);
			
		}
		
		// and finally add changed ones ...
		for(i=0, c=changedChannelsAdd.size(); i<c; i++) {
			
			IncRefCnt((String)changedChannelsAdd.get(i), in_AvailableCondsVar, in_CondsRefCntVar);
			
		}		

	}

	
	/**
	 * Increment the reference counter for a specified condition 
	 * @param in_Name Code name of the condition whose reference counter shall be incremented
	 */
	private static void IncRefCnt(String in_Name, IDAVariable in_AvailableCondsVar, IDAVariable	in_CondsRefCntVar) {

		ChangeRefCnt(in_Name, 1, in_AvailableCondsVar, in_CondsRefCntVar);
		
	}
	
	/**
	 * Decrement the reference counter for a specified condition 
	 * @param in_Name Code name of the condition whose reference counter shall be decremented
	 */
	private static void DecRefCnt(String in_Name, IDAVariable in_AvailableCondsVar, IDAVariable	in_CondsRefCntVar) {

		ChangeRefCnt(in_Name, -1, in_AvailableCondsVar, in_CondsRefCntVar);
		
	}
	
	/**
	 * Change number of references (counters never drop below zero)
	 * @param in_Name Code name of the condition whose reference counter shall be changed
	 * @throws RuntimeException if the available conditions cannot be read
	 */
	private static void ChangeRefCnt(String in_Name, int in_ModValue, IDAVariable in_AvailableCondsVar, IDAVariable	in_CondsRefCntVar) {

		// A missing counter variable or an empty name changes nothing. A null in_AvailableCondsVar
		// is not checked and ends in the RuntimeException below.
		if(in_CondsRefCntVar == null || in_Name == null || in_Name.length() <= 0)
			return;
		
		try {

			int i, c;
			
			// Counters match names by index: child i of the counter array belongs to name i.
			for(i=0, c=in_AvailableCondsVar.read().getArrayLength(); i<c; i++) {

				String name = in_AvailableCondsVar.read().getChild(""+i).getString();

				if(name.equals(in_Name)) {

					// Errors while updating a counter are swallowed and the search goes on; errors
					// reading the names are rethrown as RuntimeException.
					try {
					
						short num_use = in_CondsRefCntVar.read().getChild(""+i).getNumber().shortValue();
					
						if(in_ModValue < 0) {
							// Decrements stop at 0, so a counter of 0 stays 0.
							if(num_use + in_ModValue >= 0) {
								num_use += in_ModValue;
							} else {
								num_use = 0;
							}
						} else {
							// Increments are not capped; += on a short narrows, so 32767 + 1 gives
							// -32768.
							num_use += in_ModValue;
						}
						
						// The counter array is read again to get a node to modify, and it is then
						// written back whole.
						IDANode changed = in_CondsRefCntVar.read();
						
						changed.getChild(""+i).setNumber(new Short(num_use));
					
						in_CondsRefCntVar.write(changed);
						
						// Only the first name equal to in_Name is updated.
						return;
						
					} catch(Exception ee) {
					}
				}
			}
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
