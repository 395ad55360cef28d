/*
 * Holds one bundle read from a manifest XML node, with its modules built from "crown" children and
 * keyed by name. getModuleNames gathers the modules' dotted names. select walks a dotted path for
 * auto-completion: it adds matching modules to the caller's list or hands the rest of the path to
 * a module. A bundle is top level, with no parent and an empty path.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

public class Bundle extends Entity
{
  private HashMap<String,Module>    _modules = new HashMap<String,Module>();

  public Bundle(Node node)
  {
    super(node);
    for(Node child : XMLHelper.getChildsByName(node, "crown"))
    {
      Module md = new Module(child, this);
      // A module with a repeated name replaces the earlier one.
      _modules.put(md.getName(), md);
    }
  }

  /**
   * Returns set of module names with their dotted prefixes
   */
  public Set<String> getModuleNames()
  {
    HashSet<String> ret = new HashSet<String>();
    for(Module m : _modules.values())
    {
      m.collectModuleNames(ret, "");
    }
    return ret;
  }

  public Module getModule(String name)
  {
    return _modules.get(name);
  }

  /**
   * Auto complete selection
   */
  public void select(String path, boolean withHidden, List<Entity> list)
  {
    String value = "";
    String head  = "";
    boolean wasDot = false;

    // The limit 2 splits only at the first dot, so "a.b.c" gives head "a" and rest "b.c".
    String[] tokens = path.split("\\.", 2);
    head = tokens[0];
    wasDot = tokens.length > 1;

    for(Map.Entry<String, Module> e : _modules.entrySet())
    {
      String key = e.getKey();
      value = wasDot ? tokens[1] : key.isEmpty() ? head : "";
      boolean isHidden = e.getValue().isTrait("hidden");
      if(!withHidden && isHidden)
        continue;
      // With a dot, each module whose name starts with head, ignoring case, gets the rest of the
      // path. Without a dot, only an unnamed module is searched, using the whole head, while named
      // modules starting with head are offered directly. For "mo", module "Motor" is added; for
      // "mo.sp", "Motor" selects "sp".
      if( (wasDot && startsWithIgnoreCase(key, head)) || (key.isEmpty() && !wasDot) )
      {
        e.getValue().select(value, withHidden, list);
      }
      else
      {
        if(!key.isEmpty() && startsWithIgnoreCase(key, head))
        {
          list.add(e.getValue());
        }
      }
    }
  }

  @Override
  public boolean isEvent()
  {
    return false;
  }

  @Override
  public boolean isFunction()
  {
    return false;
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
    if (!_modules.isEmpty()) {
      ret += ':';
      ret += '{';
      for (Map.Entry<String, Module> entry : _modules.entrySet()) {
        ret += entry.getValue().toString();
        ret += ',';
      }
      ret += '}';
    }
    return ret;
  }

  @Override
  public Entity getParent()
  {
    return null;
  }

  @Override
  public String getDeclaration()
  {
    return getName();
  }

  @Override
  public String createPresentation()
  {
    return getDeclaration();
  }

  @Override
  public String getEntityType()
  {
    return "Bundle";
  }

  @Override
  public String getPath()
  {
    return "";
  }
}
