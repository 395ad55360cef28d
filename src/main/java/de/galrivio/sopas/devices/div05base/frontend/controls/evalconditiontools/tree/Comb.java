/*
 * Base for nodes that hold an ordered list of child elements, such as And. It offers list
 * operations and two queries that walk the children.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Comb extends Element
{
	/**
	 * Children in insertion order, which is the order the renderers join them in.
	 */
	public ArrayList					_elem = new ArrayList();
	
	public Comb(	IPropertiesProvider				props,
								IDBTagProviderProvider	tags)
	{
		super(props, tags);
	}
	
	public void addElement(final Element el)
	{
		_elem.add(el);
	}
	
	public Element[] getElements()
	{
		// Each call returns a fresh array, so changing the array leaves the list untouched.
		Element[]	e = new Element[_elem.size()];

		_elem.toArray(e);
		return e;
	}
	
	public void removeElement(final Element el)
	{
		_elem.remove(el);
	}
	
	public void clear()
	{
		_elem.clear();
	}
	
	public final boolean isComb()
	{
		return true;
	}
	
	public final boolean isCodeRelated()
	{
		boolean	b = false;
		
		// Stops at the first code-related child; an empty list yields false.
		for (int i = 0, s = _elem.size(); i < s && !b; i++)
		{
			b = b || ((Element)_elem.get(i)).isCodeRelated();
		}
		return b;
	}

	public void replaceConditionName(final String	oldName,
												final String	newName)
	{
		for (Iterator it = _elem.iterator(); it.hasNext(); )
		{
			Element	e = (Element)it.next();
			e.replaceConditionName(oldName, newName);
		}
	}
}
