/*
 * Leaf of the condition tree that compares one database tag with a value through an operator. The
 * caller fills the three public fields, and all three must be non-null before rendering. The
 * compact form is built only from those strings. The readable form and isCodeRelated look the tag
 * up through the tag provider.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagEnumDescriptor;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagRelationEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagTypeEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.EDPRegexManager;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.HashMap;

public class BoolExpr extends Element
{
	/**
	 * Maps a compact operator to the symbol or word shown in the readable form. Operators without
	 * an entry are shown unchanged.
	 */
	private static final HashMap				OPERATORS_TO_UNICODE = new HashMap();
	
	static
	{
		// "greater than"
		OPERATORS_TO_UNICODE.put(">", ">");

		// "less than"
		OPERATORS_TO_UNICODE.put("<", "<");

		// "equals"
		OPERATORS_TO_UNICODE.put("=", "=");

		// unicode for "greater than or equal to"
		OPERATORS_TO_UNICODE.put(">=", "\u2265");

		// unicode for "less than or equal to"
		OPERATORS_TO_UNICODE.put("<=", "\u2264");
		
		// unicode for "not equal to"
		OPERATORS_TO_UNICODE.put("<>", "\u2260");

		// unicode for "approximately equal"
		OPERATORS_TO_UNICODE.put("~", "\u2259");

		OPERATORS_TO_UNICODE.put("%", "modulo");

		OPERATORS_TO_UNICODE.put("#", "bit mask");
	}
	
	public String	_tag;
	public String	_operator;
	public String	_comparison;
	
	public BoolExpr(	IPropertiesProvider	props,
											IDBTagProviderProvider	tags)
	{
		super(props, tags);
	}
	
	public final boolean isBoolExpr()
	{
		return true;
	}
	
	public String toEvalCondString()
	{
		StringBuffer	sb = new StringBuffer(16);
		
		// Only the '~' operator is wrapped in braces: tag t, operator ~ and value 5 yield {t~5}.
		if (_operator.equals("~"))
		{
			sb.append("{");
		}
		sb.append(_tag);
		sb.append(_operator);
		sb.append(_comparison);
		if (_operator.equals("~"))
		{
			sb.append("}");
		}
		return sb.toString();
	}
	
	public String toPrettyPrintEvalCondString()
	{
		DBTag	tag = _tags.getTagProvider().getTag(_tag);
		StringBuffer	sb = new StringBuffer(64);

		// A tag the provider does not know yields an empty string, not a partial expression.
		if (tag != null)
		{
			DBTagTypeEnum	type = tag.getType();
			sb.append('(');
			sb.append(tag.getDisplay());
			sb.append(' ');
			final String op = (String)OPERATORS_TO_UNICODE.get(_operator);
			sb.append((op != null) ? op : _operator);
			sb.append(' ');
			
			String			text = _comparison;
			
			// A string comparison holds a regular expression. It is shown as a wildcard pattern
			// when it converts, otherwise as the regex, and either way a localized note follows
			// it.
			if (type == DBTagTypeEnum.STRING)
			{
				final String	wildcard = EDPRegexManager.RegexStringToWildcardString(_comparison);
				if (wildcard != null) // not expressible as wildcard -> shown as regex
				{
					text = EDPRegexManager.ExpandSpecialCharsToReplacements(wildcard + " " +
																						 _props.getText("TX_SF_EVCND_PAREN_WILDCARD"));
				}
				else
				{
					text = EDPRegexManager.ExpandSpecialCharsToReplacements(_comparison + " " +
																						 _props.getText("TX_SF_EVCND_PAREN_REGEX"));
				}
			}
			else if (type == DBTagTypeEnum.NUMERIC_ENUM ||
					   type == DBTagTypeEnum.STRING_ENUM)
			{
				// The stored enum value is replaced by the display text of the first descriptor
				// whose value equals it. With no match, the raw value stays.
				DBTagEnumDescriptor[] ed = tag.getEnumValues();
				for (int i = 0; i < ed.length; i++)
				{
					if (ed[i].getValue().equals(_comparison))
					{
						text = ed[i].getDisplay();
						break;
					}
				}
			}
			else if (_operator.equals("#"))
			{
				// Only tags that are neither string nor enum reach this branch, so only they get
				// the 0x prefix for '#'.
				text = "0x" + text;
			}
			
			sb.append(text);
			sb.append(')');
		}
		return sb.toString();
	}
	
	public boolean isCodeRelated()
	{
		DBTag	tag = _tags.getTagProvider().getTag(_tag);
		// An unknown tag counts as code-related, so any Comb containing it also reports true.
		if (tag != null)
		{
			return (tag.getRelation() == DBTagRelationEnum.CODE);
		}
		else
		{
			return true;
		}
	}
}
