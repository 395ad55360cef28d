/*
 * Leaf that refers to another evaluation condition by name, held as one string in _cond. A plain
 * name renders as itself. A leading '_' is dropped and a localized marker is appended. A leading
 * '#' marks a code-count test of the form #name operator count, which the readable form parses and
 * renames rewrite.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.HashMap;

public class EvCnd extends Element
{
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
	}
	
	public String	_cond;
	
	public EvCnd(	IPropertiesProvider				props,
									IDBTagProviderProvider	tags)
	{
		super(props, tags);
	}
	
	public final boolean isEvCnd()
	{
		return true;
	}
	
	public String toEvalCondString()
	{
		return (_cond != null) ? _cond : "";
	}
	
	public String toPrettyPrintEvalCondString()
	{
		String	text;
		
		if (_cond == null)
		{
			text = "";
		}
		else if (_cond.startsWith("#"))
		{
			String	t = _cond;
			int			len = t.length();
			String	codeBlock = "";
			String	comp = "";
			String	count = "";
			int			s = 1;

			// parse "#<name><operator><count>"
			for (int i = 1; i < len; i++)
			{
				char	c = t.charAt(i);

				// State 1 collects the name up to the first of > < =, state 2 collects the
				// operator characters, and state 3 takes everything left. Each state change steps
				// i back, so the boundary character is read again in the next state. Example:
				// #_blk>=2 gives name _blk, operator >= and count 2.
				switch (s)
				{
					case 1: 
						if (c == '>' || c == '<' || c == '=')
						{
							s++;
							i--;
						}
						else
						{
							codeBlock += c;
						}
						break;
						
					case 2:
						if (c == '>' || c == '<' || c == '=')
						{
							comp += c;
						}
						else
						{
							i--;
							s++;
						}
						break;
						
					default:
						count += c;
						break;
				}
			}
			String	com = (String)OPERATORS_TO_UNICODE.get(comp);
			// If the string holds no operator character, comp stays empty, the lookup fails and ?
			// is shown.
			if (com == null)
			{
				com = "?";
			}
			if (codeBlock.startsWith("_"))
			{
				codeBlock = codeBlock.substring(1) + " (" + _props.getText("TX_SF_DEVICE_SPECIFIC") + ")";
			}
			text = _props.getText("TX_SF_STRINGTEMPLATE_MATCH_CODE_COUNT") + " " +
					 codeBlock + ' ' +
					 com + ' ' +
					 count;										
		}
		else if (_cond.startsWith("_"))
		{
			text = _cond.substring(1) + " (" + _props.getText("TX_SF_DEVICE_SPECIFIC") + ")";
		}
		else
		{
			text = _cond;
		}
		return text;
	}

	public boolean isCodeRelated()
	{
		return false;
	}

	public void replaceConditionName(final String oldName,
												final String newName)
	{
		if (_cond == null)
		{
			return;
		}
		if (_cond.equals(oldName))
		{
			_cond = newName;
		}
		else if (_cond.startsWith("#") && _cond.substring(1).startsWith(oldName))
		{
			// The name is the text before the first operator character and must equal oldName
			// exactly. With oldName abc and newName xyz, #abc>=3 becomes #xyz>=3, while #abcd>=3
			// stays unchanged. A string with no operator character is left alone.
			final String t = _cond;
			String	con = "";
			int			len = t.length();
			int			start = -1;

			for (int i = 1; i < len; i++)
			{
				char	c = t.charAt(i);

				if (c == '>' || c == '<' || c == '=')
				{
					start = i;
					break;
				}
				else
				{
					con += c;
				}
			}
			if (con.equals(oldName) && start != -1)
			{
				_cond = "#" + newName + t.substring(start);
			}
		}
	}
}
