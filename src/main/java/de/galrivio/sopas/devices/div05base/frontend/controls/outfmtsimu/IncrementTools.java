package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

/**
 * This class provides some methods for cope with the circle character of the line increments.
 */
public class IncrementTools
{
    /**
     * Returns the circular distance of two line number.
     * 
     * @param base Base index of the first line.
     * @param changingIndex Index of the second line.
     * @return positiv value, if the changingIndex has a higher value
     *         negative value, if the changingIndex has a lower value
     *         0, if the indices are identical
     */
    public static int CompareIncrements(int base, int changingIndex)
    {
        return CalcDistance(base, changingIndex);
    }
    
    /**
     * Calculates the difference to increment zero cause of circular method of the increment value.
     * @param changingIndex The increment value.
     * @return The signed difference to increment zero.
     */
    public static int getDiffToIncr0 (int changingIndex)
    {
        int result;
        // Values nearer 65535 than 0 map to negative differences. For example, 65530 gives -5, 10
        // gives 10, 32767 stays 32767 and 32768 gives -32767.
        int distOf65535 =  Math.abs (65535 - changingIndex);
        int distOf0     =  Math.abs (changingIndex - 0);
        
        if (distOf65535 < distOf0)
        {
            result = changingIndex - 65535;
        }
        else
        {
            result = changingIndex;
        }
        
        return result;
    }
    
    /**
     * Calculates the distance between two circular indizes around the 0-65535 limit.
     * @param base The base index.
     * @param changingIndex The changing index.
     * @return a positiv value if the changing index is ahead,a negative value, if the changing index is before
     */
    public static int CalcDistance (int base, int changingIndex)
    {
        int basediff =  getDiffToIncr0(base);

        int changingdiff = getDiffToIncr0(changingIndex);
        
        // Both indices are first mapped around 0, then subtracted. For example, base 10 and
        // changingIndex 4 give -6, and base 65530 and changingIndex 3 give 3 - (-5) = 8.
        return (changingdiff - basediff);
    }
}
