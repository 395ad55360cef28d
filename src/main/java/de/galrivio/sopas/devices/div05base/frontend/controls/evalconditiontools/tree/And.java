/*
 * Renders an AND node of an evaluation-condition tree in two forms. The compact form joins the
 * children with '&'; the readable form joins them with localized text. Both forms walk the Comb
 * child list in order. Any child that reports isOr or isXor is wrapped in parentheses, so mixed
 * operators keep their grouping.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

public class And extends Comb
{
	public And(	IPropertiesProvider	props,
									IDBTagProviderProvider	tags)
	{
		super(props, tags);
	}
	
	public final boolean isAnd()
	{
		return true;
	}
	
	/**
	 * With children A, an Or node and B, the result is "A&(" plus the Or text plus ")&B". A node
	 * with no children gives the empty string.
	 */
	public String toEvalCondString()
	{
		Element[]	el = getElements();
		boolean	b;
		
		if (el.length > 0)
		{
			StringBuffer	sb = new StringBuffer(64);

			b = false;
			if (el[0].isOr() || el[0].isXor())
			{
				sb.append('(');
				b = true;
			}
			sb.append(el[0].toEvalCondString());
			if (b)
			{
				sb.append(')');
			}
			for (int i = 1; i < el.length; i++)
			{
				sb.append('&');
				b = false;
				if (el[i].isOr() || el[i].isXor())
				{
					sb.append('(');
					b = true;
				}
				sb.append(el[i].toEvalCondString());
				if (b)
				{
					sb.append(')');
				}
			}
			return sb.toString();
		}
		else
		{
			return "";
		}
	}

	public String toPrettyPrintEvalCondString()
	{
		Element	el[] = getElements();

		if (el.length > 0)
		{
			StringBuffer	sb = new StringBuffer(64);

			final Element	first = el[0];
			if (first.isOr() || first.isXor())
			{
				sb.append('(');
			}
			sb.append(el[0].toPrettyPrintEvalCondString());
			if (first.isOr() || first.isXor())
			{
				sb.append(')');
			}
			for (int i = 1; i < el.length; i++)
			{
				boolean	b = false;
				final Element	current = el[i];
				
				// The connective is the text returned for this key, with a space on each side.
				sb.append(' ');
				sb.append(_props.getText("TX_SF_EVCND_AND"));
				sb.append(' ');
				if (current.isOr() || current.isXor())
				{
					b = true;
					sb.append('(');
				}
				sb.append(el[i].toPrettyPrintEvalCondString());
				if (b)
				{
					sb.append(')');
				}
			}
			return sb.toString();
		}
		else
		{
			return "";
		}
	}
}
