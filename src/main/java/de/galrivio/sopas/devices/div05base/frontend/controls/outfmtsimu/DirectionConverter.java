package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

/**
 * Converts the code direction constants to strings
 * and vice versa.
 */
public class DirectionConverter
{
    ////////////////////////////
    // ID constants.
    /**
     * Forward string.
     */
    private final static String FORWARD = "forward";
    
    /**
     * Backward string.
     */
    private final static String BACKWARD = "backward";
    
    /**
     * Returns the readable string representation
     * for a direction flag.
     * <p>
     * @param direction Flag, which indicates the direction.
     * @return the readable string representation
     *         for the direction flag.
     */
    public static String GetReadableDirection (int direction)
    {
        String result;
        
        // Only 0 means forward; any other flag, for example 1 or -1, means backward.
        if (0 == direction)
            result = FORWARD;
        else
            result = BACKWARD;
            
        return result;
    }
    
    /**
     * Returns the direction flag for
     * a readable string direction.
     * <p>
     * @param readableDirection indicates the direction.
     * @return the direction flag.
     */
    public static int GetDirectionForReadableString (String readableDirection) 
    {
        int result;
        
        // readableDirection must not be null. The match is exact and case-sensitive, so "Forward"
        // or any other string gives 1.
        if (readableDirection.equals (FORWARD))
            result = 0;
        else
            result = 1;
            
        return result;
    }
    
    /**
     * Returns the DTD choices for direction inclusion
     * into a DTD <!ELEMENT content ...>
     * declaration.
     * <p>
     * @return The choices including surrounding braces "(" and ")".
     */
    public static String GetDTDChoices()
    {
        // Gives "(forward | backward)".
        String returnValue = "(" + FORWARD + " | " + BACKWARD + ")";
        
        return returnValue;
    }
    
    /**
     * Returns the direction choices
     * for possible selection.
     * @return The direction choices
     * for possible selection.
     */
    public static String[] getStringChoices()
    {
        // The array index equals the direction flag: 0 is forward, 1 is backward.
        String[] returnValue = new String[2];
        
        returnValue[0] = FORWARD;
        returnValue[1] = BACKWARD;
        
        return returnValue;
    }
    
}
