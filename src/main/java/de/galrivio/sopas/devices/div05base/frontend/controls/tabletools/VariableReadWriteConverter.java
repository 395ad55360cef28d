/*
 * Converts between device variable node trees and plain Java values so table code can read and
 * write one field of a variable. Read and Write both turn the field name into a location path with
 * LocationConverter, read the variable's whole node tree, and descend to the addressed child; an
 * empty path means the root itself. Read maps leaf kinds to Boolean, Short, Number or String, and
 * a struct to a map of its direct children. Write does the reverse and then writes the entire root
 * tree back through the variable. GetChild does the same path lookup on a node that has already
 * been read.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the values of device variables. A field of the variable
 * can be addressed by its location path; structs are handled as maps of
 * field name to value.
 */
public class VariableReadWriteConverter
{

    /**
     * Returns an empty string rather than throwing when the field does not exist, so callers must
     * allow a String result for any field kind. Only one level of struct is unpacked: a child that
     * is itself a struct makes the loop throw.
     */
    static public Object Read(IDAVariable actV, String fieldName) throws Exception
    {
        Object vl = null;
        String locStr = LocationConverter.ConvertLocationPath(fieldName);
        // The whole variable is read each time; only the subtree at locStr is converted.
        IDANode nd = actV.read();
        if (locStr.length() > 0)
        {
            try
            {
                nd = nd.getChild(locStr);
            } catch (DAInvalidPathException e)
            {
                // Field (location) does not exist.
                return "";
            }
        }

        if ( nd.isBoolean() )
        {
            vl = new Boolean(nd.getBoolean());
        }
        else if ( nd.isChoice() )
        {
            // The choice's numeric value is cast to short, so a choice value of 3 becomes Short 3.
            // Write matches this number against the enum's choice values.
            vl = new Short( (short)nd.getChoice().getValue() );
        }
        else if ( nd.isNumber() )
        {
            vl = nd.getNumber();
        }
        else if ( nd.isString() )
        {
            vl = nd.getString();
        }
        else if ( nd.isStruct() )
        {
            List chl = nd.getChildren();
            // Keys are the child node names, which is what Write looks up when it is given this
            // map back.
            Map vlhm = new HashMap();

            for ( Iterator chli = chl.iterator(); chli.hasNext(); )
            {
                IDANode cnd = (IDANode)chli.next();
                String key = cnd.getName();
                Object sv = null;
                if ( cnd.isBoolean() )
                {
                    sv = cnd.getBoolean();
                }
                else if ( cnd.isChoice() )
                {
                    sv = new Short( (short) cnd.getChoice().getValue() );
                }
                else if ( cnd.isNumber() )
                {
                    sv = cnd.getNumber();
                }
                else if ( cnd.isString() )
                {
                    sv = cnd.getString();
                }
                else
                {
                    throw new RuntimeException( "Unknown variable type." );
                }
                vlhm.put( key, sv );
            }
            vl = vlhm;
        }
        else
        {
            throw new RuntimeException("Unknown variable type.");
        }
        return vl;
    }

    
    /**
     * The node tree is read fresh, the addressed field is changed in place, and the root tree is
     * written back. A missing field returns without writing. newValue must have the type Read
     * gives for that field kind, or the cast throws ClassCastException.
     */
    static public void Write(IDAVariable actV, String fieldName, Object newValue) throws Exception
    {
        String locStr = LocationConverter.ConvertLocationPath(fieldName);
        // rootNd is kept separately because nd moves to the child, while the write sends the whole
        // tree.
        IDANode rootNd = actV.read();
        IDANode nd = rootNd;
        if (locStr.length() > 0)
        {
            try
            {
                nd = nd.getChild(locStr);
            } catch (DAInvalidPathException e)
            {
                // Field (location) does not exist.
                return;
            }
        }

        if ( nd.isBoolean() )
        {
            nd.setBoolean( ((Boolean)newValue).booleanValue() );
        }
        else if ( nd.isChoice() )
        {
            IDAChoice [] choiceList = nd.getChoiceAttributes().getEnum().getChoices();   
            IDAChoice choice;
            
            // Any Number is accepted; for example, Short 3 selects the choice whose value is 3.
            // When no choice matches, the loop ends and the tree is written back unchanged at the
            // end of the method.
            int sel = ((Number)newValue).intValue();
            
            for (int i=0; i<choiceList.length; i++)
            {
                if (choiceList[i].getValue() == sel)
                {
                    choice = choiceList[i];
                    nd.setChoice(choice);
                    // The write happens here and the method returns, so the common write at the
                    // end is skipped for a matched choice.
                    actV.write(rootNd); // done here.
                    return;
                }
            }
        }
        else if ( nd.isNumber() )
        {
            nd.setNumber( (java.lang.Number)newValue );
        }
        else if ( nd.isString() )
        {
            nd.setString( (String)newValue );
        }
        else if ( nd.isStruct() )
        {
            List chl = nd.getChildren();
            Iterator chli = chl.iterator();
            // Each child of the struct is set from the map entry with its name; map entries with
            // no matching child are ignored.
            Map vlhm = (Map) newValue;

            while (chli.hasNext()) 
            {
                IDANode cnd = (IDANode)chli.next();
                String key = cnd.getName();
                Object sv = vlhm.get(key);

                if ( cnd.isBoolean() )
                {
                    cnd.setBoolean( (Boolean)sv );
                }
                else if ( cnd.isChoice() )
                {
                    IDAChoice [] choiceList = cnd.getChoiceAttributes().getEnum().getChoices();
                    IDAChoice choice;
            
                    // As above, the number is matched against the choice values that Read gives.
                    // If no choice matches, the field keeps its choice.
                    int sel = ((Number)sv).intValue();
                    
                    for (int i=0; i<choiceList.length; i++)
                    {
                        if (choiceList[i].getValue() == sel)
                        {
                            choice = choiceList[i];
                            cnd.setChoice(choice);
                        }
                    }
                }
                else if ( cnd.isNumber() )
                {
                    cnd.setNumber( (java.lang.Number)sv );
                }
                else if ( cnd.isString() )
                {
                    cnd.setString( (String)sv );
                }
                else
                {
                    throw new RuntimeException( "Unknown variable type." );
                }
            }
        }
        else
        {
            throw new RuntimeException("Unknown variable type.");
        }

        actV.write(rootNd);
    }


    // Returns the field specified by fieldName of the node 'nd'.
    // (Root node in hierarchy if fieldName == "".)
    static public IDANode GetChild(IDANode nd, String fieldName) throws Exception
    {
        IDANode retVl = nd;
        // A null or empty name returns nd itself. Unlike in Read and Write, a path that does not
        // exist is not caught here and is thrown to the caller.
        if ((fieldName != null) && (fieldName.length() != 0))
        {
            String locStr = LocationConverter.ConvertLocationPath(fieldName);
            retVl = nd.getChild(locStr);
        }
        return retVl;
    }

}
