package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

/**
 * This class provides methods to operate on and with strings.
 */
public class StringUtils
{
 
    /**
     * Checks the contents of a string, whether the string is
     * either an integer not greater than 0xFFFFFFFF or a float
     * value. Negative numbers with a leading "-" sign are
     * also recognized. 
     *
     * @param value String with the value.
     * @return True, if the value is numeric.
     */
    public static final boolean IsNumeric (String value)
    {
        // Value must not be null: Long.parseLong reports null as NumberFormatException, but
        // Float.parseFloat throws NullPointerException for it.
        boolean returnValue = true;
        boolean isInt = true;
        boolean isFloat = true;

        try
        {
            long value2 = Long.parseLong (value);
                
            // Negative values always pass this bound. A value above it, such as 4294967296, is not
            // counted as an int but still passes the float check below.
            if (0xFFFFFFFFl < value2)
                isInt = false;
        }
        catch (NumberFormatException ex)
        {
            isInt = false;
        }

        try
        {
            // Float.parseFloat also accepts forms such as "1.5f", "NaN", "Infinity" or surrounding
            // whitespace, so these count as numeric too.
            Float.parseFloat (value);
            isFloat = true;
        }
        catch (NumberFormatException ex)
        {
            isFloat = false;
        }

        if (false == isInt && false == isFloat)
            returnValue = false;
        else
            returnValue = true;

        return returnValue;        
    }
    
    /**
     * Checks, if the given string indicates a hex value.
     * 
     * @param value The original string value.
     * @return True, if its a hex value.
     */
    public static final boolean IsHexValue (String value)
    {
        // The prefix is case-sensitive: "0X1F" returns false.
        if (false == value.startsWith("0x"))
            return false;
        
        boolean returnValue = true;
                
        try
        {
            Long.parseLong (value.substring(2), 16);
        }
        catch (NumberFormatException ex)
        {
            // 18 is "0x" plus 16 hex digits, the most a 64-bit value holds. For example,
            // "0xFFFFFFFFFFFFFFFF" overflows parseLong but passes the digit check below.
            if (18 < value.length())
            {
                returnValue = false;
            }
            else
            {
                for (int i = 2; i < value.length(); i++)
                {
                    if (('0' <= value.charAt(i) && '9' >= value.charAt(i)) ||
                        ('A' <= value.charAt(i) && 'F' >= value.charAt(i)) ||
                        ('a' <= value.charAt(i) && 'f' >= value.charAt(i)))
                        continue;

                    returnValue = false;
                    break;
                }
            }
        }
        
        return returnValue;
    }
    
    /**
     * Int or float container.
     */
    public static class IntOrFloat
    {
        /**
         * Flag that indicates whether number has int or float value.
         */
        public boolean isInt = true;
        /**
         * Int value.
         */
        public int intValue = 0;
        /**
         * Float value.
         */
        public float floatValue = 0.0f;
    }

    /**
     * Converts a string to an int or to a float.
     * <p>
     * @param value Original string.
     * @return null, if it is neither a float value or an int value.
     *         Otherwise, a IntOrFloat value is returned with the
     *         resulting value.
     * @see IntOrFloat
     */
    public IntOrFloat StringToIntOrFloat (String value)
    {
        boolean convertedToInt = true;
        boolean convertedToFloat = true;

        int intValue = 0;
        float floatValue = 0;

        try
        {
            intValue = Integer.parseInt (value);
        }
        catch (NumberFormatException ex)
        {
            convertedToInt = false;
        }

        try
        {
            floatValue = Float.parseFloat (value);
        }
        catch (NumberFormatException ex)
        {
            convertedToFloat = false;
        }

        if (true == convertedToFloat || true == convertedToInt)
        {
            IntOrFloat returnValue = new IntOrFloat();
            
            // Int wins when both parses succeed. "12" gives isInt true, "1.5" gives isInt false,
            // and "3000000000", outside the int range, falls back to float.
            if (true == convertedToInt)
            {
                returnValue.isInt = true;
                returnValue.intValue = intValue;
            }
            else
            {
                returnValue.isInt = false;
                returnValue.floatValue = floatValue;
            }
            
            return returnValue;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Checks, if two strings are equal numerically.
     * They will be converted to numbers and then
     * be checked, whether they have the same
     * numeric value. 
     * <p>
     * @param str1 First string value.
     * @param str2 Second string value.
     * @return True, if they are numerically equal.
     */
    public static boolean EqualsNumeric (String str1, String str2)
    {
        boolean error = false;
        float f1 = 0.0f;
        float f2 = 0.0f;
        
        try
        {
            // Both strings are compared as floats, so "1" equals "1.0", "NaN" never equals "NaN",
            // and "16777217" equals "16777216" because float cannot hold the difference.
            f1 = Float.parseFloat (str1);
        }
        catch (NumberFormatException ex)
        {
            error = true;
        }

        try
        {
            f2 = Float.parseFloat (str2);
        }
        catch (NumberFormatException ex)
        {
            error = true;
        }
        
        return f1 == f2 && !error;
    }
    
    /**
     * Shorten a string.
     * <p>
     * @param original Original string.
     * @param length Length to shorten to.
     * @return String with a maximum length of length.
     */
    public static String ShortenString (String original, int length)
    {
        // Strings of up to 3 characters are returned before length is checked, so an invalid
        // length only throws for longer strings.
        if (3 >= original.length())
            return original;
        
        if (3 > length)
            throw new IllegalArgumentException ("length has to be more than 3!");
        
        String returnValue = original;
        
        if (returnValue.length() > length)
        {
            // Keeps length - 3 characters plus "...". For example, "abcdefgh" with length 6 gives
            // "abc...", and with length 3 gives "...".
            returnValue = returnValue.substring (0, length - 3) + "...";
        }
        
        return returnValue;
    }
    
    
    /**
     * Tests, if a string contains only A-Z or a-z or 0-9 characters.
     * @param original Original string.
     * @return True, if it contains only these characters.
     */
    public static boolean IsAZaz09 (String original)
    {
        // An empty string returns true. Only ASCII letters and digits pass, so "ä" or "_" returns
        // false.
        int length = original.length();
        
        for (int i = 0; i < length; i++)
        {
            char value = original.charAt (i);
            
            if ((value < 'A' || value > 'Z') &&
                (value < 'a' || value > 'z') &&
                (value < '0' || value > '9'))
                return false;
        }
        
        return true;
    }

    /**
     * Replaces the XML markup characters with their entities, so the text can stand in element
     * content or in an attribute value.
     *
     * @param s The text, or null.
     * @return The escaped text, null for null.
     */
    public static String EscapeXml (String s)
    {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
