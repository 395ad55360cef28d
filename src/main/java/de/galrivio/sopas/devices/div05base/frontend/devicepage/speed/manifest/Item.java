/*
 * One enum item from XML that keeps its parent enum; its value is the element text, and its
 * description comes from a desc attribute.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Item
{
  private String _name;
  private String _value;
  private String _desc;

  private Enums _itsEnum;

  public Item(Node node, Enums e)
  {
    _itsEnum = e;
    Element element = (Element)node;
    _name = element.getAttribute("name");
    _desc = element.getAttribute("desc");
    _value = element.getTextContent();
    // Without a name attribute the item is named by its value, e.g. text "3" gives name "3".
    if(_name.isEmpty())
      _name = _value;
  }

  public String getValue()
  {
    return _value;
  }

  public String getName()
  {
    return _name;
  }

  public String getDescription()
  {
    return _desc;
  }

  @Override
  public String toString()
  {
    return getName();
  }

  public Enums getEnum()
  {
    return _itsEnum;
  }
}
