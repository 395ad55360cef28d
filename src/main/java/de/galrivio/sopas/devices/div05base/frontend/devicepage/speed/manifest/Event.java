/*
 * An event of a module, read from XML, with an optional enum type taken from the ref attribute of
 * an enum inside its type children.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import org.w3c.dom.Node;

public class Event extends Serve
{
  private String _eventType = "";

  public Event(Node node, Module module)
  {
    super(node, module);
    for(Node t : XMLHelper.getChildsByName(node, "type"))
    {
      for(Node en : XMLHelper.getChildsByName(t, "enum"))
      {
        // Only the last such enum ref is kept.
        _eventType = en.getAttributes().getNamedItem("ref").getNodeValue();
      }
    }
  }

  @Override
  public boolean isEvent()
  {
    return true;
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
  public String getDeclaration()
  {
    // An event "moved" typed by enum "Dir" declares as "moved[Dir]"; untyped, it is just "moved".
    return getName() + (_eventType.isEmpty() ? "" : "[" + _eventType + "]");
  }

  @Override
  public String createPresentation()
  {
    return "<pre>" + getName() + (_eventType.isEmpty() ? "" : "[" + _eventType + "]") + "</pre>";
  }

  @Override
  public String getEntityType()
  {
    return "Event";
  }

  public String getType()
  {
    return _eventType;
  }
}
