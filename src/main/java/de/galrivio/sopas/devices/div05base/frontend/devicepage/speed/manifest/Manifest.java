/*
 * Collects bundles and enum declarations from manifest XML documents into name-keyed maps and
 * answers auto-completion queries over them. AddDescription may be called for several documents,
 * and an entry with an existing name replaces the older one. select filters bundles by an optional
 * "bundle::" prefix and lets each matching bundle add entries to one result list.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Manifest
{
  private HashMap<String,Bundle>  _bundles = new HashMap<String,Bundle>();
  private HashMap<String,Enums>   _enums   = new HashMap<String,Enums>();

  public void AddDescription(Document doc)
  {
    if(doc != null)
    {
      NodeList manifest = doc.getElementsByTagName("manifest");
      // Only the first manifest element is read; a null document, or one with no manifest element,
      // adds nothing.
      if(manifest.getLength() > 0)
      {
        Node man = manifest.item(0);
        NodeList bundlesOrEnums = man.getChildNodes();
        for(int i = 0; i < bundlesOrEnums.getLength(); ++i)
        {
          Node one = bundlesOrEnums.item(i);
          String name = one.getNodeName();
          // Both bundle and application nodes become Bundle objects; other child nodes, such as
          // text, are passed over.
          if( name.equals("bundle") || name.equals("application"))
          {
            Bundle bundle = new Bundle(one);
            _bundles.put(bundle.getName(), bundle);
          }
          if( name.equals("declaration"))
          {
            for(Node e : XMLHelper.getChildsByName(one, "enum"))
            {
              Enums en = new Enums(e);
              _enums.put(en.getName(), en);
            }
          }
        }
      }
    }
  }

  public Set<String> getBundleNames()
  {
    // Returns the map's live key view, not a copy.
    return _bundles.keySet();
  }

  public Bundle getBundle(String name)
  {
    return _bundles.get(name);
  }

  public Set<String> getEnumNames()
  {
    return _enums.keySet();
  }

  public Enums getEnum(String name)
  {
    return _enums.get(name);
  }

  public List<Entity> select(String path, boolean withHidden)
  {
    Vector<Entity> list = new Vector<Entity>();
    int index = -1;
    String first_token = "";
    String last_token = path;

    index = path.indexOf("::");
    // Example: "app::x" keeps bundles whose names start with "app", case-sensitively. Without
    // "::", or with it at index 0, the empty prefix keeps every bundle. Each kept bundle gets the
    // full path, prefix included.
    if ( index > 0 )
    {
      first_token = path.substring(0, index);
      last_token = path.substring(index + 2);
    }

    for (Map.Entry<String, Bundle> e : _bundles.entrySet())
    {
      String key = e.getKey();
      if( key.startsWith(first_token) )
      {
        e.getValue().select(path, withHidden, list);
      }
    }

    return list;
  }
}
