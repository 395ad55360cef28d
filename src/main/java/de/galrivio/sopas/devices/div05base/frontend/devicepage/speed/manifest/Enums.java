/*
 * An enum declaration from the manifest: its name, optional prefix and type attributes, and its
 * items in document order. It has no parent, and its path is its own name.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Enums extends Entity
{
  private Vector<Item> _items = new Vector<Item>();
  private String _prefix = "";
  private String _type = "";

  public Enums(Node node)
  {
    super(node);
    // Absent attributes read as empty strings.
    _prefix = ((Element)node).getAttribute("prefix");
    _type = ((Element)node).getAttribute("type");
    // Each item keeps a back reference to this enum.
    for(Node chld : XMLHelper.getChildsByName(node, "item"))
    {
      Item item = new Item(chld, this);
      _items.add(item);
    }
  }

  public String getPrefix()
  {
    return _prefix;
  }

  public String getType()
  {
    return _type;
  }

  public int getItemsCount()
  {
    return _items.size();
  }

  /**
   * Indexes follow the item order in the XML, from 0 to getItemsCount() - 1.
   */
  public Item getItem(int index)
  {
    return _items.get(index);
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
    return getName();
  }

  @Override
  public String getEntityType()
  {
    return "Enum";
  }

  @Override
  public String getPath()
  {
    return getName();
  }
}
