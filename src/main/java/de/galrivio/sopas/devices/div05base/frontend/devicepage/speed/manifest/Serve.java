package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** a event/function handler base class */
public abstract class Serve extends Entity
{

    /** an event description parse node data to properties */
    public Serve(Node data, Module parent)
    {
        // Every "sample" child whose "for" attribute is "lua" (ignoring case) is appended in
        // document order. Others are ignored, and the sample stays "" if none match.
        super(data);
        _parent = parent;
        _sample = "";
        for (Node n : XMLHelper.getChildsByName(data, "sample"))
        {
            Element el = (Element) n;
            if (el.getAttribute("for").equalsIgnoreCase("lua"))
                _sample += el.getTextContent();
        }
        // Parameters keep their document order.
        for (Node n : XMLHelper.getChildsByName(data, "param"))
        {
            Value v = new Value(n);
            _args.add(v);
        }
    }

    /** get the parent of this service function */
    @Override
    public Entity getParent()
    {
        return _parent;
    }

    /** return the parameter list */
    public List<Value> getParams()
    {
        return _args;
    }

    /** get lua sample code for this function */
    public String getSample()
    {
        return _sample;
    }


    /** service parameter list */
    protected List<Value> _args = new Vector<Value>();

    /** parent module of this function */
    private Module _parent;

    /** lua sample code for this function */
    private String _sample;

    /* (non-Javadoc)
     * @see de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Entity#getPath()
     */
    @Override
    public String getPath()
    {
        // Same path rule as Module.getPath: an empty parent path adds no leading dot.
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
