package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/** a module contains sub-modules, functions and events */
public class Module extends Entity
{
    /** all the events provisioned in this module */
    private HashMap<String, Event> _events = new HashMap<String, Event>();

    /** all the functions in this module */
    private HashMap<String, Function> _functions = new HashMap<String, Function>();

    /** all the modules in this module */
    private HashMap<String, Module> _subModules = new HashMap<String, Module>();

    /** parent module of this module */
    private Entity _parent;

    /** c'tor parse node data to properties */
    public Module(Node data, Entity parent)
    {
        super(data);
        _parent = parent;
        // read modules
        for (Node c : XMLHelper.getChildsByName(data, "crown"))
        {
            // Sub-modules are read recursively, with this module as their parent. A later sibling
            // with the same name replaces the earlier one in the map.
            Module module = new Module(c, this);
            _subModules.put(module.getName(), module);
        }
        // get functions and events
        for (Node s : XMLHelper.getChildsByName(data, "serves"))
        {
            // Functions and events from every "serves" child go into one map each, so a repeated
            // name keeps only the last one read.
            for (Node evt : XMLHelper.getChildsByName(s, "function"))
            {
                Function f = new Function(evt, this);
                _functions.put(f.getName(), f);
            }
            for (Node evt : XMLHelper.getChildsByName(s, "event"))
            {
                Event e = new Event(evt, this);
                _events.put(e.getName(), e);
            }
        }
    }

    /**
     * Adds the dotted path of this module and of every descendant. For example, prefix "" with
     * module "a" holding "b" adds "a" and "a.b". The set drops repeated paths.
     */
    void collectModuleNames(Set<String> modules, String prefix)
    {
        modules.add(prefix + getName());
        for (Module c : _subModules.values())
            c.collectModuleNames(modules, prefix + getName() + ".");
    }

    /** return the sub-module with the given name, or null */
    public Module getModule(String name)
    {
       return _subModules.get(name);
    }

    /**
     * select event list by name (May start with name prefix)
     */
    public void select(String name, boolean showHidden, List<Entity> list)
    {
        // split off the first name part
        String[] names = name.split("\\.", 2);
        // The split is on the first dot only, so "scanner.get.x" gives "scanner" and "get.x".
        // isDirect is true exactly when the name contains a dot.
        String direct = names[0];
        boolean isDirect = names.length > 1;
        for (Map.Entry<String, Module> module : _subModules.entrySet())
        {
            // check for direct access
            String key = module.getKey();
            // Descent passes on the remainder after the dot. For an unnamed sub-module reached
            // without a dot, the whole name is passed on so its members are searched with the same
            // prefix.
            String indirectString = "";
            if (isDirect)
                indirectString = names[1];
            else if (key.isEmpty())
                indirectString = direct;
            // A hidden sub-module is skipped together with everything below it unless showHidden
            // is set.
            boolean isHidden = module.getValue().isTrait("hidden");
            if (!showHidden && isHidden)
                continue;
            // With a dot, every sub-module whose name matches the first part is searched, not just
            // one. Without a dot, unnamed sub-modules are searched as if their members belonged
            // here.
            if ( isDirect && startsWithIgnoreCase(key, direct) // direct name scheme like i.e. "scanner.get"
              || key.isEmpty() && !isDirect // like crown Alias with functions inside
               )
            {
                module.getValue().select(indirectString, showHidden, list);
            }
            else if (!key.isEmpty() && startsWithIgnoreCase(key, direct)) // prefix match on the module name
                list.add(module.getValue());
        }
        // Functions and events are compared against the full name, including any dotted rest, not
        // only against its first part.
        for (Map.Entry<String, Function> func : _functions.entrySet())
        {
            String key = func.getKey();
            boolean isHidden = func.getValue().isTrait("hidden");
            if (startsWithIgnoreCase(key, name))
            {
                if (showHidden || !isHidden)
                    list.add(func.getValue());
            }
        }
        for (Map.Entry<String, Event> event : _events.entrySet())
        {
            String key = event.getKey();
            boolean isHidden = event.getValue().isTrait("hidden");
            if (startsWithIgnoreCase(key, name))
            {
                if (showHidden || !isHidden)
                   list.add(event.getValue());
            }
        }
    }

    /** (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Entity#getParent()
     */
    @Override
    public Entity getParent()
    {
        return _parent;
    }

    /** a module is never an event */
    @Override
    public boolean isEvent()
    {
        return false;
    }

    /** a module is never a function */
    @Override
    public boolean isFunction()
    {
        return false;
    }

    /** a module is always an object */
    @Override
    public boolean isObject()
    {
        return true;
    }

    /** get a string representation */
    @Override
    public String toString()
    {
        // Only functions are listed, each followed by a comma, giving for example "m:{f,g,}".
        String s = getName();
        if (!_functions.isEmpty())
        {
            s += ":{";
            for (Map.Entry<String, Function> arg : _functions.entrySet())
                s += arg.getValue().toString() + ",";
            s += "}";
        }
        return s;
    }

    @Override
    public String getDeclaration()
    {
        return getName();
    }

    @Override
    public String createPresentation()
    {
        return "<pre>" + getName() + "</pre>";
    }

    /* (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Entity#getEntityType()
     */
    @Override
    public String getEntityType()
    {
        return "Component";
    }

    /* (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Entity#getPath()
     */
    @Override
    public String getPath()
    {
        // Builds the dotted path from the root. A null or empty parent path adds no leading dot:
        // parent "a" and name "io" give "a.io", parent "" gives "io".
        String path = "";
        if (_parent != null)
        {
            String hisParent = _parent.getPath();
            if (!hisParent.isEmpty())
                path = hisParent + ".";
        }
        path += getName();
        return path;
    }
}
