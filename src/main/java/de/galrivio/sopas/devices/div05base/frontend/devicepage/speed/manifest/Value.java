/*
 * Holds one parameter or return value of a served function or event, read once from the attributes
 * of its XML element. The multiplicity symbol is turned into a Quantor and can be turned back with
 * getMultiplicityAsString. GetRealType and getRealName give fallbacks when alias or name is empty.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** a parameter/return value */
public class Value
{
    /** possible values from optional attribute "multiplicity" */
    public enum Quantor
    {
        ZeroOrOne,  // "?"
        ZeroOrMore, // "*" 
        OneOrMore,  // "+"
        One
    };

private String _name;
private String _type;
private Quantor _multiplicity;
private String _alias;
private String _desc;

/** read the value attributes from the given element node */
public Value(Node node)
{
    _name = ((Element)node).getAttribute("name");
    _type = ((Element)node).getAttribute("type");
    _desc = ((Element)node).getAttribute("desc");
    _alias = ((Element)node).getAttribute("alias");
    _multiplicity = getQuantor(((Element)node).getAttribute("multiplicity"));
}

private Quantor getQuantor(String attribute)
{
    // Any symbol other than "?", "*" or "+", including an absent attribute, gives One.
    Quantor q = Quantor.One;
    if ( attribute.equals("?") )
        q = Quantor.ZeroOrOne; 
    else if ( attribute.equals("*") )
        q = Quantor.ZeroOrMore; 
    else if ( attribute.equals("+") )
        q = Quantor.OneOrMore; 
    return q;
}

/** return the multiplicity as symbol 
 */
public String getMultiplicityAsString()
{
    String m = "";
    switch (_multiplicity)
    {
    case ZeroOrOne:
        m = "?";
        break;
    case ZeroOrMore:
        m = "*";
        break;
    case OneOrMore:
        m = "+";
        break;
    case One:
        // One has no symbol, so it comes back as an empty string.
        break;
    }
    return m;
}

/** get the type alias (optional) */
public String getAlias()
{
    return _alias;
}
/** get the type */
public String getType()
{
    return _type;
}
/** get the name */
public String getName()
{
    return _name;
}

/** get a string representation */
@Override
public String toString()
{
    return "[" + _name + " " + _type + " <<" + _alias + ">>]";
}
public String getDescription()
{
    return _desc;
}

public String GetRealType()
{
    // A non-empty alias wins over the declared type.
    String s = getAlias();
    if ( s.isEmpty() )
        s = getType();
    return s;
}
public String getRealName()
{
    String s = getName();
    if ( s.isEmpty() )
        s = "ANY_" + GetRealType().toUpperCase();
    return s;
}

}
