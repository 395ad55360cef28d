/*
 * A module function read from XML, with arguments inherited from Serve and return values from its
 * "return" children. getDeclaration shows argument and return types, while createPresentation
 * shows names inside pre tags. Both come from CreateSyntax, which joins each list with
 * CreateArgsList.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

public class Function extends Serve
{
  private List<Value>      _rets = new Vector<Value>();


  public Function(Node node, Module module)
  {
    super(node, module);
    for(Node n : XMLHelper.getChildsByName(node, "return"))
    {
      Value val = new Value(n);
      _rets.add(val);
    }
  }

  public List<Value> getReturns()
  {
    return _rets;
  }

  @Override
  public boolean isEvent()
  {
    return false;
  }

  @Override
  public boolean isFunction()
  {
    return true;
  }

  @Override
  public boolean isObject()
  {
    return false;
  }

  @Override
  public String toString()
  {
    String ret = getName();
    if (!_args.isEmpty()) {
      ret += ':';
      ret += '{';
      for (Value a : _args) {
        ret += a.toString();
        ret += ',';
      }
      ret += '}';
    }
    return ret;
  }

  @Override
  public String getDeclaration()
  {
    return CreateSyntax(false, true);
  }

  /**
   * first goes before the first entry and pref before each later one; an empty list gives an empty
   * string.
   */
  private String CreateArgsList(List<Value> args, String first, String pref, boolean withName, boolean withTypes)
  {
    String args_list = "";
    String pre_name = first;
    for(Value arg : args)
    {
      args_list += pre_name;
      if( withTypes )
      {
        args_list += arg.GetRealType();
      }

      if ( withTypes && withName )
      {
          args_list += ' ';
      }

      if ( withName )
      {
        args_list += arg.getRealName();
      }

      pre_name=pref;
    }
    return args_list;
  }

  private String CreateSyntax( boolean withName, boolean withTypes )
  {
    String name = getName();
    String listing = name + "("  + CreateArgsList(_args, "", ", ", withName, withTypes) + ")";

    // Returns follow a colon and are joined by commas without spaces: f with argument types A and
    // B and return types C and D declares as "f(A, B):C,D".
    String rets_list = CreateArgsList(_rets, ":", ",", withName, withTypes);
    return listing + rets_list;
  }

  @Override
  public String createPresentation()
  {
    // With names only, the same function shows as "f(a, b):c,d" for names a, b, c and d.
    return "<pre>" + CreateSyntax( true, false ) + "</pre>";
  }

  @Override
  public String getEntityType()
  {
    return "Function";
  }
}
