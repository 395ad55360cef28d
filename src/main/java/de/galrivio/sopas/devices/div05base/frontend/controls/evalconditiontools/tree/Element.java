/*
 * Abstract tree node that holds the text and tag providers passed to its constructor. It declares
 * both rendering methods and the code-related query.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

public abstract class Element
{
	protected IPropertiesProvider	_props;
	protected IDBTagProviderProvider	_tags;
	
	public Element(	IPropertiesProvider				props,
								IDBTagProviderProvider	tags)
	{
		_props = props;
		_tags = tags;
	}
	
	/**
	 * Each type predicate defaults to false and is overridden to true by the matching node type,
	 * so callers can test the kind of node without instanceof.
	 */
	public boolean isAnd()
	{
		return false;
	}
	
	public boolean isOr()
	{
		return false;
	}
	
	public boolean isXor()
	{
		return false;
	}
	
	public boolean isComb()
	{
		return false;
	}
	
	public boolean isNot()
	{
		return false;
	}
	
	public boolean isEvCnd()
	{
		return false;
	}
	
	public boolean isBoolExpr()
	{
		return false;
	}
	
	/**
	 * Ignores renames by default; Comb forwards them to its children.
	 */
	public void replaceConditionName(String oldName, String newName)
	{
	}
	
	public abstract String toEvalCondString();
	public abstract String toPrettyPrintEvalCondString();
	
	public abstract boolean isCodeRelated();
}
