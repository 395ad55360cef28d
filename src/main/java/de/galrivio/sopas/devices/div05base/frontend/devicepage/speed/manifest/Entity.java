/*
 * Base for manifest entries read from XML. It holds a name attribute, a description joined from
 * all "desc" children, and a set of "trait" texts such as "hidden". Subclasses state their kind
 * and how they are declared and presented.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class Entity
{
  private String      _name;
  private Set<String> _traits = new HashSet<String>();
  private String      _desc;

  public Entity(Node node)
  {
    // A missing name attribute gives an empty name.
    _name = ((Element)node).getAttribute("name");
    _desc = "";
    for(Node n :  XMLHelper.getChildsByName(node, "desc"))
    {
      Element desc = (Element)n;
      // Several desc children are joined with no separator.
      _desc += desc.getTextContent();
    }

    for(Node n :  XMLHelper.getChildsByName(node, "trait"))
    {
      Element trait = (Element)n;
      _traits.add(trait.getTextContent());
    }
  }

  public String getName()
  {
    return _name;
  }

  public boolean isTrait(String traitName)
  {
    return _traits.contains(traitName);
  }

  public String getDescription()
  {
    return _desc;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public void setDescription(String desc)
  {
    _desc = desc;
  }

  /**
   * Both strings are lowercased before comparing, so an empty prefix matches any input.
   */
  protected static boolean startsWithIgnoreCase(String input, String prefix)
  {
    return input.toLowerCase().startsWith(prefix.toLowerCase());
  }

  public abstract Entity getParent();
  public abstract boolean isEvent();
  public abstract boolean isFunction();
  public abstract boolean isObject();
  public abstract String getDeclaration();
  public abstract String createPresentation();
  public abstract String getEntityType();
  public abstract String getPath();
}
