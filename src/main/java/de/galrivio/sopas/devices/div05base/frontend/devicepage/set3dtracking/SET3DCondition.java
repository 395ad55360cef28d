package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

/**
 * Condition (boolean property or numeric parameter) that a filter checks
 */
public class SET3DCondition
{
	public static final int CUBIC			= 103;
	public static final int IRREGULAR		= 104;

	public static final int CALIBABLE		= 105;
	public static final int NON_CALIBABLE	= 106;
	
	// BooleanWerte
	public static final int FALSE 		= 121;
	public static final int TRUE 		= 122;
	
	
	// Wahr, falls...
	public static final int NO_READ					= 151;
	public static final int GOOD_READ				= 152;
	public static final int MULTIPLE_BARCODE		= 153;
	
	
	//Geometrische Parameter
	public static final int LENGTH				= 201;
	public static final int WIDTH				= 202;
	public static final int HEIGHT				= 203;
	public static final int BOXVOLUME			= 204;
	public static final int REALVOLUME			= 205;
	public static final int INDEX				= 206;

	//For Strings, Doubles, UserValues and Configurations comparing
	public static final int USERVALUE		= 300;
	
	private int conditionID;
	
	public SET3DCondition(int cond)
	{
		conditionID = cond;
	}

	/**
	 * Gibt zurück, ob eine boolsche Abfrage gewählt wurde (True/False, Haken bei Multiplebarcodes....)
	 * @return true, wenn ein boolescher Wert abgefragt wird
	 */
	public boolean isBooleanCondition()
	{
		// Conditions in 100 to 199 are boolean: shape, calibration, TRUE/FALSE and read results.
		// The geometric IDs 201 to 206 and USERVALUE are numeric. A new ID must go in the range of
		// its kind.
		return (conditionID >= 100 && conditionID < 200);
	}
	
	protected int getConditionID()
	{
		return conditionID;
	}
	protected void setConditionID(int conditionID)
	{
		this.conditionID = conditionID;
	}
}
