package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

/**
 * Boolean or comparison operator used to combine or compare filter values
 */
public class SET3DComparator
{
   // Boolean Operationen
	public static final int NOOP 			= 0;
	public static final int AND				= 401;
	public static final int OR				= 402;

	//Vergleichsoperationen
	public static final int EQUAL 			= 601;
	public static final int GREATER_THAN 	= 602;
	public static final int LOWER_THAN 		= 603;
	public static final int GREATER_EQUAL	= 604;
	public static final int LOWER_EQUAL		= 605;
	
	private int comparator;
	
	public SET3DComparator(int comp)
	{
		comparator = comp;					
	}

	/**
	 * Gibt zurück, ob dieser Filter einen Boolean-Wert oder einen Zahlenwert zurückgibt
	 * @return True, wenn boolean
	 */
	public boolean isBoolean()
	{
		// Boolean operators lie in 400 to 500 and comparisons in 600 to 699. NOOP is in neither
		// range, so a new ID must go in the range of its kind.
		if (comparator >= 400 && comparator <= 500)
			return true;
		return false;
	}
	
	/**
	 * Gibt zurück, ob dieser Filter einen Vergleich anstellt
	 * @return True, wenn beide Werte verglichen werden
	 */
	public boolean isComparable()
	{
		if (comparator >= 600 && comparator < 700)
			return true;
		return false;
	}

	/**
	 * Entscheidet, ob die angeschlossenen FilterElemente mit einbezogen werden 
	 * @return false, wenn der Comparator NOOP ist
	 */
	public boolean isEnabled()
	{
		if (comparator == NOOP)
			return false;
		return true;
	}

	/**
	 * Vergleicht zwei Parameter miteinander
	 * @param sthVal Linker Wert (Parameter, der bestimmt wird)
	 * @param stndVal Rechter Wert (StandardWert)
	 * @return true, wenn der Vergleich wahr ist
	 */
	boolean compareValues(float sthVal, float stndVal)
	{
		switch(comparator)
		{
			case EQUAL:
				// Exact float equality. A NaN value never compares true.
				return (sthVal == stndVal);
			case GREATER_THAN:
				return (sthVal > stndVal);
			case LOWER_THAN:
				return (sthVal < stndVal);
			case GREATER_EQUAL:
				return (sthVal >= stndVal);
			case LOWER_EQUAL:
				return (sthVal <= stndVal);
				
		}
		// Any ID that is not a comparison, including NOOP and AND/OR, yields false.
		return false;
	}
	
	/**
	 * Verknüpft zwei beliebige Booleanwerte miteinander
	 * @param prevVal Linker Booleanwert
	 * @param currVal Rechter Booleanwert
	 * @return Ergebnis der Verknüpfung
	 */
	boolean compareBoolean(boolean prevVal, boolean currVal)
	{
		switch(comparator)
		{
			case AND:
				return prevVal && currVal;
			case OR:
				return prevVal || currVal;
		}
		// Anything other than AND or OR yields false.
		return false;
	}
	protected int getComparatorID()
	{
		return comparator;
	}
	protected void setComparatorID(int comparatorID)
	{
		this.comparator = comparatorID;
	}
}
