package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts a code id to a readable string and vice versa.
 */
public class CodeIDToReadableConverter
{
    /**
     * Both maps are filled only in the static block below and are only read afterwards. Readable
     * names must stay unique, or the reverse map keeps just one of the ids.
     */
    private static Map CODE_ID_TO_READABLE = new HashMap();
    private static Map READABLE_TO_CODE_ID = new HashMap();
    
    /**
     * Ids from 100 up count as 2D and all lower ids as 1D. So Unknown (0) falls into every 1D
     * list, and the 2D lists append it explicitly.
     */
    private final static int CODE2D_START = 100;
    private final static int UNKNOWN = 0;
    
    static
    {
        // Ids not put here, such as 22 or 105, make GetReadableStringForCodeID throw
        // NotFoundException.
        CODE_ID_TO_READABLE.put (new Integer (UNKNOWN), "Unknown");
        
        CODE_ID_TO_READABLE.put (new Integer (1), "Codabar");
        CODE_ID_TO_READABLE.put (new Integer (2), "2_5_Interleaved");
        CODE_ID_TO_READABLE.put (new Integer (3), "Code_93_raw");
        CODE_ID_TO_READABLE.put (new Integer (4), "Code_39");
        CODE_ID_TO_READABLE.put (new Integer (5), "Code_128_raw");
        CODE_ID_TO_READABLE.put (new Integer (6), "EAN_or_UPC");
        CODE_ID_TO_READABLE.put (new Integer (7), "Pharma");
        CODE_ID_TO_READABLE.put (new Integer (8), "Telepen");

        CODE_ID_TO_READABLE.put (new Integer (9), "MSI");
        CODE_ID_TO_READABLE.put (new Integer (10), "MSI_Plessey");
        CODE_ID_TO_READABLE.put (new Integer (11), "RSS_Limited");
        CODE_ID_TO_READABLE.put (new Integer (12), "RSS_Expanded");
        CODE_ID_TO_READABLE.put (new Integer (13), "RSS-14");
        CODE_ID_TO_READABLE.put (new Integer (14), "Postcode_KIX");
        CODE_ID_TO_READABLE.put (new Integer (15), "Postcode_Planet");
        CODE_ID_TO_READABLE.put (new Integer (16), "Postcode_Post_Australia");
        CODE_ID_TO_READABLE.put (new Integer (17), "Postcode_Post_Japan");
        CODE_ID_TO_READABLE.put (new Integer (18), "Postcode_Postnet");
        CODE_ID_TO_READABLE.put (new Integer (19), "Royal_Mail");
        CODE_ID_TO_READABLE.put (new Integer (20), "UPU");
        CODE_ID_TO_READABLE.put (new Integer (21), "USPS_4-State");

        CODE_ID_TO_READABLE.put (new Integer (30), "Code_128_converted");
        CODE_ID_TO_READABLE.put (new Integer (31), "EAN_128_converted");

        CODE_ID_TO_READABLE.put (new Integer (40), "Code_93_converted");

        CODE_ID_TO_READABLE.put (new Integer (50), "EAN_8");
        CODE_ID_TO_READABLE.put (new Integer (51), "EAN_13");
        CODE_ID_TO_READABLE.put (new Integer (53), "UPC_E");
        CODE_ID_TO_READABLE.put (new Integer (54), "UPC_E_12-digit_expanded");
        CODE_ID_TO_READABLE.put (new Integer (55), "UPC_A");
        CODE_ID_TO_READABLE.put (new Integer (56), "Addon_code");

        CODE_ID_TO_READABLE.put (new Integer (70), "Reflector_polling_code");
        CODE_ID_TO_READABLE.put (new Integer (71), "Profile_programming_code");

        CODE_ID_TO_READABLE.put (new Integer (101), "Datamatrix");
        CODE_ID_TO_READABLE.put (new Integer (102), "PDF417");
        CODE_ID_TO_READABLE.put (new Integer (103), "QR-Code");
        CODE_ID_TO_READABLE.put (new Integer (104), "Aztec");
        CODE_ID_TO_READABLE.put (new Integer (106), "Maxi_code");
        CODE_ID_TO_READABLE.put (new Integer (107), "Micro_PDF417");

        // The reverse map is derived from the forward map, so a new code type only needs one put
        // above.
        Iterator iterator = CODE_ID_TO_READABLE.keySet().iterator();
        String readableString;
        Integer codeID;

        while(iterator.hasNext())
        {
            codeID = (Integer)iterator.next();
            readableString = (String)CODE_ID_TO_READABLE.get(codeID);
            READABLE_TO_CODE_ID.put (readableString, codeID);
        }
        
    }
    
    /**
     * Returns the readable string representation for a code id.
     * <p>
     * @param codeID Code id to convert.
     * @return The readable string representation.
     * @throws NotFoundException Is thrown, if the code id is not known.
     */
    public static String GetReadableStringForCodeID (int codeID) throws NotFoundException
    {
        String returnValue = (String)CODE_ID_TO_READABLE.get(new Integer (codeID));
        
        if (null == returnValue)
            throw new NotFoundException ("A code id \"" + codeID + "\" does not exist.");
        
        return returnValue;
    }
    
    /**
     * Returns the code id for a readable code string.
     * <p>
     * @param readableString Readable string representation to convert.
     * @return The code id.
     * @throws NotFoundException Is thrown, if the readable string is not known.
     */
    public static int GetCodeIDForReadableString (String readableString) throws NotFoundException
    {
        // The lookup is exact and case-sensitive: "qr-code" is not found, only "QR-Code" is.
        Integer codeID = (Integer)READABLE_TO_CODE_ID.get (readableString);
        
        if (null == codeID)
            throw new NotFoundException ("A code id with readable string \"" + readableString + "\" does not exist.");
        
        return codeID.intValue();
    }
    
    /**
     * Returns the choices for all possible 1D code id
     * types for possible inclusion into a DTD <!ELEMENT content ...>
     * declaration. The choices are returned with
     * surrounding parentheses. Only the 1D choices
     * will be returned.
     * <p>
     */
    public static String GetDTDCodeTypeChoices1D()
    {
        return GetDTDCodeTypeChoicesInternal (false);
    }
    
    /**
     * Returns the choices for all possible 2D code id
     * types for possible inclusion into a DTD <!ELEMENT content ...>
     * declaration. The choices are returned with
     * surrounding parentheses. Only the 2D choices
     * will be returned. An "Unknown" with 0 is
     * appended as the last entry.
     * <p>
     */
    public static String GetDTDCodeTypeChoices2D()
    {
        return GetDTDCodeTypeChoicesInternal (true);
    }
    
    /**
     * Gets all possible code types.
     * <p>
     * @param is2D True, if 2d types are added, false for 1D types.
     * @return The choices including surrounding braces "(" and ")".
     */
    public static String GetDTDCodeTypeChoicesInternal (boolean is2D)
    {
        StringBuffer returnValue = new StringBuffer (1024);

        // HashMap key order is not guaranteed, so the order of the choices is not guaranteed to
        // follow the ids.
        Iterator iterator = CODE_ID_TO_READABLE.keySet().iterator();

        int codeID;
        int addCounter = 0;
        returnValue.append ('(');
        
        while(iterator.hasNext())
        {
            codeID = ((Integer)iterator.next()).intValue();
            
            // && binds tighter than ||, so this skips 2D ids for the 1D list and 1D ids, including
            // 0, for the 2D list.
            if (false == is2D && codeID >= CODE2D_START ||
                 true == is2D && codeID < CODE2D_START)
                continue;     
            
            Integer key = new Integer (codeID);
            String entry = (String)CODE_ID_TO_READABLE.get (key);
            
            // The separator goes before every entry but the first, giving for example "(Datamatrix
            // | PDF417 | Unknown)".
            if (0 != addCounter++)
                returnValue.append (" | ");
            
            returnValue.append (entry);                
        }
        
        // Special case: the unknown code type (0) is appended
        // at the end of the 2D choices as well.
        if (true == is2D)
        {
            Integer key = new Integer (UNKNOWN);
            String entry = (String)CODE_ID_TO_READABLE.get (key);

            if (0 != addCounter++)
                returnValue.append (" | ");

            returnValue.append (entry);  
        }
        
        returnValue.append (')');
        
        return returnValue.toString();
    }
    
    /**
     * Returns all 1D code choices.
     * @return All 1D code choices.
     */
    public static String[] GetCode1DChoices()
    {
        Iterator iterator = CODE_ID_TO_READABLE.keySet().iterator();

        int codeID;
        List choices = new ArrayList();
        String[] returnValue;
        
        while(iterator.hasNext())
        {
            codeID = ((Integer)iterator.next()).intValue();
            
            // Unknown (0) is below CODE2D_START and therefore included among the 1D choices.
            if (codeID >= CODE2D_START)
                continue;
            
            Integer key = new Integer (codeID);
            String entry = (String)CODE_ID_TO_READABLE.get (key);
            
            choices.add (entry);
        }
                
        returnValue = new String [choices.size()];
        choices.toArray (returnValue);
                
        return returnValue;
    }
    
    /**
     * Returns all 2D code choices.
     * @return All 2D code choices.
     */
    public static String[] GetCode2DChoices()
    {
        Iterator iterator = CODE_ID_TO_READABLE.keySet().iterator();

        int codeID;
        List choices = new ArrayList();
        String[] returnValue;
        
        while(iterator.hasNext())
        {
            codeID = ((Integer)iterator.next()).intValue();
            
            if (codeID < CODE2D_START)
                continue;
            
            Integer key = new Integer (codeID);
            String entry = (String)CODE_ID_TO_READABLE.get (key);
            
            choices.add (entry);
        }
        
        // Unknown is appended last, matching the order of GetDTDCodeTypeChoices2D.
        choices.add ((String)CODE_ID_TO_READABLE.get (new Integer (0)));
                
        returnValue = new String [choices.size()];
        choices.toArray (returnValue);
                
        return returnValue;
    }
    
    /**
     * This is a NotFound exception. It is thrown,
     * as soon as a given key or string value is
     * unknown.
     */
    public final static class NotFoundException extends Exception
    {
        /**
         * Constructor with message.
         * @param message Message to be displayed.
         */
        public NotFoundException (String message)
        {
            super (message);
        }
    }
}
