/*
 * Assigns each tracked object a row state code for the 3D tracking table: 11, 12 or 13 for the
 * first of three user-defined conditions that holds, and 14 otherwise. getState tries the three
 * condition sets from the settings in priority order. isStateTrue evaluates each set by building
 * condition and operator objects from its five integers, then pulls numbers from getCompareValue
 * or flags from getBooleanValue. The object under test is kept in a field between these calls, so
 * getState must set it before any helper runs.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

/**
 * The '3D State Maker' determines the state of the '3D Tracking' table rows
 * from the user definitions set in the properties page 'Rows'. These
 * definitions can be two comparisons compared themselves, or three conditions
 * comparing themselves with respect to complete logic arbitrability. The
 * application classes 'SET3DCondition' and 'SET3DComparator' hereby encapsulate
 * and grant access to the defined status conditions and comparison operators.
 * In particular, they exhibit usefully the comparisons described above and thus
 * help realize the complex logic.
 * 
 * All compare options named in the properties page 'Rows' are evaluated by the
 * '3D State Maker' and accordingly every table row is assigned a status:
 * 
 * <PRE>
 *  State 1 	(State 11) if <stateOneCondition> is true
 *  State 2 	(State 12) if <stateTwoCondition> is true
 *  State 3 	(State 13) if <stateThreeCondition> is true
 *  normal 		(State 14) if none of the above candidates
 * </PRE>
 * 
 * However, the actual coloration of the row is only carried out later by the
 * 'Color Renderer'.
 */

public class SET3DStateMaker {

    // reference to object performed
    private SET3DInternalObject intobj; // the internally used SET3DInternalObject

    /**
     * Read on every evaluation; after setSettings replaces it, the next getState uses the new
     * condition arrays.
     */
    private SET3DSettings settings; // the settings object containing all user settings
    // logic variables for calculation of measurement object status
    private boolean result1;
    private boolean result2;
    private boolean result3;
    /**
     * Rebuilt from the settings array on every isStateTrue call; these fields and result1 to
     * result3 hold only the most recent evaluation and carry nothing between objects.
     */
    private SET3DCondition firstCondition, secondCondition, thirdCondition;
    private SET3DComparator firstOperator, secondOperator;

    /**
     * Constructor.
     * 
     * @param settings
     *            - the settings object containing all user settings
     */
    public SET3DStateMaker(SET3DSettings settings) {
	super();
	this.settings = settings;
    }

    /**
     * Checks the validity of the compare equations for the requested
     * SET3DInternalObject.
     * 
     * @param intobj
     *            The SET3DInternalObject to be queried.
     * @return The current table row state of the SET3DInternalObject.
     */
    public int getState(SET3DInternalObject intobj) {
	// Stored so the helper methods can read the object without passing it along; each call
	// overwrites the previous one.
	this.intobj = intobj;
	// Default when no condition holds or when the object has no system ID.
	int state = 14;

	// An object with system ID -1 skips all conditions and keeps state 14.
	if (intobj.getSystemID() != -1) {
	    // The order sets priority: if both the first and second conditions hold, the row gets 11
	    // and the later conditions are never evaluated. The index passed selects the threshold in
	    // settings.compareValue used by condition ID 300.
	    if (isStateTrue(0, settings.stateOneCondition)) {
		state = 11; // State1: First state function result
	    } else if (isStateTrue(1, settings.stateTwoCondition)) {
		state = 12; // State2: Second state function result
	    } else if (isStateTrue(2, settings.stateThreeCondition)) {
		state = 13; // State3: Third state function result
	    }
	}
	return state;
    }

    protected void setSettings(SET3DSettings settings) {
	this.settings = settings;
    }

    /**
     * Compares the current conditions with the evaluation equations described
     * in the properties page 'Rows' if the equation currently examined itself
     * is still valid for this SET3DInternalObject.
     * 
     * @param stateindex
     *            The index of the state to be checked (0, 1 or 2)
     * @param stateSettings
     *            The user settings for the conditional state: conditions at
     *            the even indices, operators at the odd indices.
     * @return True if the equation is valid, otherwise false.
     */
    private boolean isStateTrue(int stateindex, int[] stateSettings) {

	// Reset so values from the previous state or object never carry into this evaluation.
	result1 = false;
	result2 = false;
	result3 = false;

	// establish conditions from states
	firstCondition = new SET3DCondition(stateSettings[0]);
	secondCondition = new SET3DCondition(stateSettings[2]);
	thirdCondition = new SET3DCondition(stateSettings[4]);

	// -------------------------- START MAKING LOGIC
	// consultations ------------
	// these classes make summoned functions transparent, reading functions
	// for different
	// comparisons/conditions can now be associated with arbitrary operands
	// in a state
	firstOperator = new SET3DComparator(stateSettings[1]);
	// A set is read as condition, operator, condition, operator, condition at indices 0 to 4, so
	// the array needs at least five entries.
	secondOperator = new SET3DComparator(stateSettings[3]);

	// A comparable first operator means a numeric comparison of the first two conditions; for
	// example {201, op, 300, op2, c3} compares the object's length with
	// settings.compareValue[stateindex]. An enabled second operator then joins that result with
	// the third condition's flag.
	if (firstOperator.isComparable()) {
	    float val1 = getCompareValue(firstCondition, stateindex);
	    float val2 = getCompareValue(secondCondition, stateindex);
	    result1 = firstOperator.compareValues(val1, val2);
	    if (secondOperator.isEnabled()) {
		return secondOperator.compareBoolean(result1,
			getBooleanValue(thirdCondition));
	    }
	    return result1;

	} else if (secondOperator.isComparable()) {
	    float val1 = getCompareValue(secondCondition, stateindex);
	    float val2 = getCompareValue(thirdCondition, stateindex);
	    result2 = secondOperator.compareValues(val1, val2);
	    return firstOperator.compareBoolean(getBooleanValue(firstCondition),
		    result2);

	} else {
	    // With no numeric comparison, all three conditions are read as flags and combined left to
	    // right. With both operators enabled the result is (c1 op1 c2) op2 c3, and with the first
	    // operator disabled only the first flag counts.
	    result1 = getBooleanValue(firstCondition);
	    result2 = getBooleanValue(secondCondition);
	    result3 = getBooleanValue(thirdCondition);
	    if (!firstOperator.isEnabled()) {
		return result1;
	    } else if (firstOperator.isEnabled()
		    && !secondOperator.isEnabled()) {
		return firstOperator.compareBoolean(result1, result2);
	    } else if (firstOperator.isEnabled() && secondOperator.isEnabled()) {
		return secondOperator.compareBoolean(
			firstOperator.compareBoolean(result1, result2),
			result3);
	    }
	    return false;
	}
    }

    /**
     * Carries out defined complex conditions and returns the respective value
     * to the referring compare equation.
     * 
     * @param condition
     *            The SET3DCondition being evaluated.
     * @param objectState
     *            The current state variable where the condition is being
     *            carried out.
     * @return The compare value of the condition.
     */
    private Float getCompareValue(SET3DCondition condition, int objectState) {

	// Stays -1 when the object has no volume event or the condition ID matches none of the cases,
	// so the comparison then runs against -1.
	Float value = new Float(-1);
	if (intobj.getVolumeEvent() != null) {
	    switch (condition.getConditionID()) {
	    case 201:
		value = new Float(intobj.getVolumeEvent().getLength());
		break;
	    case 202:
		value = new Float(intobj.getVolumeEvent().getWidth());
		break;
	    case 203:
		value = new Float(intobj.getVolumeEvent().getHeight());
		break;
	    case 204:
		value = new Float(intobj.getVolumeEvent().getBoxVolume());
		break;
	    case 205:
		value = new Float(intobj.getVolumeEvent().getRealVolume());
		break;
	    case 206:
		value = new Float(intobj.getSystemID());
		break;
	    // ID 300 is the user threshold for the state being checked, indexed by the 0 to 2 state
	    // index from getState; it is read only when a volume event exists.
	    case 300:
		// IST NUR DER STATE FERTIG? DIE CONDITIONS MUESSEN DOCH AUCH
		// BERECHNET?
		value = new Float(settings.compareValue[objectState]);
		break;
	    }
	}
	return value;

    }

    /**
     * Determines the boolean value of measurement object conditions properties
     * delivered from the device and so overwrites the internal standard
     * definitions.
     * 
     * @param condition
     *            The SET3DCondition to be examined.
     * @return True or false according to the actually controlled feature.
     */
    private boolean getBooleanValue(SET3DCondition condition) {

	// The volume-event flags are tried first; if the event is missing, IDs 103 to 106 fall through
	// and end as false.
	if (intobj.getVolumeEvent() != null) {
	    switch (condition.getConditionID()) {
	    case 103:
		return (intobj.getVolumeEvent().isCubic());
	    case 104:
		return (!intobj.getVolumeEvent().isCubic());
	    case 105:
		return (intobj.getVolumeEvent().isCalibratable());
	    case 106:
		return (!intobj.getVolumeEvent().isCalibratable());
	    }
	}

	// The barcode flags count list entries: 151 holds for none, 152 for at least one, and 153 only
	// for two or more.
	if (intobj.getBarcode() != null) {
	    switch (condition.getConditionID()) {
	    case 151:
		return (intobj.getBarcode().size() == 0);
	    case 152:
		return (intobj.getBarcode().size() > 0);
	    case 153:
		return (intobj.getBarcode().size() > 1);
	    }
	}

	// These two IDs need no data from the object and give fixed answers.
	switch (condition.getConditionID()) {
	case 121:
	    return false; // No blocked state, no differentiation between
	// disturbances
	case 122:
	    return true; // Permanently set - all Disturbance messages (Object
	// Type 1)
	}

	// Any unknown ID, or a data-dependent ID whose source is null, counts as false.
	return false;
    }

}
