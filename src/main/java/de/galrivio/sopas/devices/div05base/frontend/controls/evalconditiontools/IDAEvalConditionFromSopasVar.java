/*
 * Converts evaluation conditions between a device's pair of parallel node arrays (condition
 * structs and condition names) and EvalCondition objects used by an editor. The constructor reads
 * each array slot into an EvalCondition, dropping slots that have an empty name or unreadable
 * fields. It then rewrites combination conditions so that the two-digit hex positions the device
 * uses become condition names. The static toSopasNodes does the reverse: it writes a condition
 * array back, turning names in combination strings into hex positions and escaping non-printable
 * characters in other conditions. The query methods return the loaded list, whole or filtered by
 * relation.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.ArrayList;

public class IDAEvalConditionFromSopasVar implements IEvalConditionsProvider
{
	/**
	 * Device choice values for Mode, Type and Relation. The paired getMode, getType and
	 * getRelation methods map them to and from the EvalCondition enums and throw on any other
	 * value.
	 */
	public final static short MODE_NORMAL = 0;
	public final static short MODE_ALWAYS_TRUE = 1;
	public final static short MODE_ALWAYS_FALSE = 2;
	
	public final static short TYPE_MATCH = 0;
	public final static short TYPE_FREE = 1;
	public final static short TYPE_COMBINATION = 2;
	
	public final static short RELATION_OBJ = 0;
	public final static short RELATION_CODE = 1;
	
	/**
	 * Loaded conditions in device order, without dropped entries; all query methods read this
	 * list.
	 */
	private ArrayList _conditions = null;
	// Device position i holds the loaded condition, or null if that entry was dropped.
	private ArrayList _deviceIndexConds = new ArrayList();
	
	/**
	 * Any failure outside the per-entry handling, such as a non-array argument or a name that is
	 * not a string, is wrapped in a RuntimeException.
	 */
	public IDAEvalConditionFromSopasVar (IDANode pconds, IDANode pcondNames, IPropertiesProvider props, IDBTagProviderProvider tags)
	{
		try
		{
			_conditions = new ArrayList();
			assertLegalParameter(pconds.isArray() && pcondNames.isArray(), "pconds or pcondNames isn't an array.");
			int nums = pconds.getArrayLength();
			assertLegalParameter(nums == pconds.getArrayLength(), "Length of conditions- and condition names array must be equal.");
			for (int i = 0; i < nums; i++)
			{
				IDANode condition = pconds.getChild(""+i);
				IDANode name = pcondNames.getChild(""+i);
				if (!name.isString())
					throw new IllegalArgumentException("Condition names array is not a string array.");
				String nameString = name.getString();
				// A placeholder is added for every slot, skipped ones included, so that
				// _deviceIndexConds stays aligned with device positions.
				_deviceIndexConds.add(null);
				if (nameString.length() == 0)
					continue;
				short mode = MODE_NORMAL;
				short type = TYPE_MATCH;
				short relation = RELATION_OBJ;
				short dependencylevel = 0;
				String condition_string = "";
				
				// Any failure while reading or mapping a field drops just this entry and leaves
				// its slot null. This includes an unknown mode, type or relation value.
				try
				{
					IDANode modenode = condition.getChild("Mode");
					assertLegalParameter(modenode.isChoice(), "Mode in Conditon is not a number.");
					mode = (short) modenode.getChoice().getValue();

					IDANode typenode = condition.getChild("Type");
					assertLegalParameter(typenode.isChoice(), "Type is Condition is not an Enum.");
					type = (short) typenode.getChoice().getValue();

					IDANode relationnode = condition.getChild("Relation");
					assertLegalParameter(relationnode.isChoice(), "Relation in Condition is not an Enum.");
					relation = (short) relationnode.getChoice().getValue();

					IDANode dependencylevelnode = condition.getChild("DependencyLevel");
					assertLegalParameter(dependencylevelnode.isNumber(), "DependencyLevel in Condition is not a number.");
					dependencylevel = dependencylevelnode.getNumber().shortValue();
					
					IDANode condnode = condition.getChild("Condition");
					assertLegalParameter(condnode.isString(), "Condition in Condition is not a String.");
					condition_string = condnode.getString();
					// Combination strings stay raw so that the hex-to-name rewrite can tokenize
					// them; other conditions have their \xHH escapes decoded.
					if (getType(type) != EvalCondition.Type.COMBINATION)
						condition_string = unescapeNonPrintables(condition_string);

					EvalCondition evc = new EvalCondition(nameString, condition_string, getRelation(relation),
						getType(type),  dependencylevel, getMode(mode), props, tags);
					_conditions.add(evc);
					_deviceIndexConds.set(i, evc);
				}
				catch (Throwable exc)
				{
					// Not a condition, leave it out.
				}
			}
			// This must run after all conditions are collected, because the hex indices in
			// combination strings are resolved against device positions.
			convertSOPASCombCondToEditableCombCond();
		}
		catch (Throwable exc)
		{
			throw new RuntimeException(exc);
		}
	}
	
	/** 
	 *  Tools to immediately write changes of the typecode able field back to the sopas object
	 */
	public static void toSopasNodes(EvalCondition[] conditions, IDANode pcondNames, IDANode pconds, StringBuffer pnochanges)
	{
		try
		{
			assertLegalParameter(pcondNames.isArray(), "EvCondition names must be array of string.");
			assertLegalParameter(pconds.isArray(), "EvCondition must be array of struct.");

			// Both arrays are resized to the condition count, so a condition's position in
			// conditions becomes its position on the device.
			pcondNames.setArrayLength(conditions.length);
			pconds.setArrayLength(conditions.length);
			for (int i = 0; i < conditions.length; i++)
			{
				EvalCondition cond = conditions[i];
				IDANode node = pconds.getChild(""+i);
				setChoice(node.getChild("Mode"), getMode(cond.getMode()));
				setChoice(node.getChild("Type"), getType(cond.getType()));
				setChoice(node.getChild("Relation"), getRelation(cond.getRelation()));
				IDANode levelNode = node.getChild("DependencyLevel");
				assertLegalParameter(levelNode.isNumber(), "DependencyLevel must be a number");
				levelNode.setNumber(new Short((short) cond.getLevel()));
				IDANode condNode = node.getChild("Condition");
				assertLegalParameter(condNode.isString(), "Condition of condition must be string.");
				if (cond.getType() != EvalCondition.Type.COMBINATION)
				{
					// The length limit is checked against the escaped form, because that form is
					// what gets stored. A condition that does not fit is left unwritten, and its
					// name is added to pnochanges, separated by commas.
					if (escapeNonPrintables(cond.getCondition()).length() > condNode.getStringAttributes().getMaxLength())
					{
						if (pnochanges != null)
						{
							if (pnochanges.length() > 0) pnochanges.append(", ");
							pnochanges.append(cond.getName());
						}
					}
					else
						condNode.setString(escapeNonPrintables(cond.getCondition()));
				}
				else
				{
					String condition_sopas = cond.getCondition();
					
					//tricky: convert the condition names in the combination string to their hex indices
					SpecialTokenizer tok = new SpecialTokenizer(condition_sopas);
					SpecialTokenizer.Token[] tokens = tok.getTokens();
					StringBuffer condtemp = new StringBuffer(64);
					for (int what = 0; what < tokens.length; what++)
					{
						SpecialTokenizer.Token token = tokens[what];
						if (token.type == SpecialTokenizer.Token.TYPE_SPECIALCHAR)
						{
							condtemp.append(token.content);
						}
						else
						{
							String cmptoken = token.content;
							if (cmptoken.startsWith("#"))
							{
								String cmp = "";
								String oper = "", value = "";
								int mode = 1;
								
								// Splits a token such as #Level>=5 into cmp Level, oper >= and
								// value 5. The loop-- steps make the character that ends one part
								// be read again in the next mode, and in mode 3 every remaining
								// character goes into value.
								for (int loop = 1; loop < cmptoken.length(); loop++)
								{
									char c = cmptoken.charAt(loop);
									
									switch (mode)
									{
										case 1: //condition name
											if ((c == '<') || (c == '>') || (c == '='))
											{
												mode = 2;
												loop--;
											}
											else
												cmp = cmp + c;
										break;
										case 2: //operator
											if ((c == '<') || (c == '>') || (c == '='))
												oper = oper + c;
											else
											{
												loop--;
												mode = 3;
											}
										break;
										case 3: //number
											value = value + c;
										break;
									}
								}
								
								if (!cmp.startsWith("_"))
								{
									//condition name in cmp, replaced by its hex index
									int index = -1;
									for (int j = 0; j < conditions.length; j++)
									{
										EvalCondition other = conditions[j];
										if (other.getName().equals(cmp))
										{
											index = j;
											break;
										}
									}
									if (index >= 0)
									{
										cmp = HexString(index);
									}
								}
								condtemp.append('#').append(cmp).append(oper).append(value);
							}
							else if (!cmptoken.startsWith("_"))
							{
								//condition name in cmptoken, replaced by its hex index
								int index = -1;
								for (int j = 0; j < conditions.length; j++)
								{
									EvalCondition other = conditions[j];
									if (other.getName().equals(cmptoken))
									{
										index = j;
										break;
									}
								}
								if (index >= 0)
								{
									cmptoken = HexString(index);
								}
								condtemp.append(cmptoken);
							}
							else
								condtemp.append(cmptoken);
						}
					}
					try
					{
						String cnd = condtemp.toString();
						if (cnd.length() > condNode.getStringAttributes().getMaxLength())
						{
							if (pnochanges != null)
							{
								if (pnochanges.length() > 0) pnochanges.append(", ");
								pnochanges.append(cond.getName());
							}
						}
						else
							condNode.setString(cnd);
					}
					catch (Exception e)
					{
						// reached Cond length, skipping
					}
				}
			}
			// Names are written in a second pass, after every struct is done. A name that cannot
			// be set is skipped without stopping the others.
			for (int i = 0; i < conditions.length; i++)
			{
				try
				{
					pcondNames.getChild(""+i).setString(conditions[i].getName());
				}
				catch (Exception e)
				{
					// name could not be set, skipping
				}
			}
		}
		catch (Throwable exc)
		{
			exc.printStackTrace();
			throw new RuntimeException(exc);
		}
	}
	
	/**
	 * Formats an index as uppercase hex padded to two digits, e.g. 10 gives 0A; a longer result
	 * keeps only its first two digits.
	 */
	private static String HexString(int index)
	{
		String cmp = Integer.toHexString(index).toUpperCase();
		while (cmp.length() < 2)
			cmp = "0"+cmp;
		if (cmp.length() > 2)
			cmp = cmp.substring(0, 2);
		return cmp;
	}
	
	/**
	 * Maps a device Mode value to the enum, and the int overload below does the reverse. An
	 * unknown value throws, which makes the constructor drop the entry.
	 */
	private static EvalCondition.Mode getMode(short mode)
	{
		EvalCondition.Mode retvalue = null;
		switch (mode)
		{
			case MODE_NORMAL:
				retvalue = EvalCondition.Mode.NORMAL;
				break;
			case MODE_ALWAYS_TRUE:
				retvalue = EvalCondition.Mode.ALWAYS_TRUE;
				break;
			case MODE_ALWAYS_FALSE:
				retvalue = EvalCondition.Mode.ALWAYS_FALSE;
				break;
			default:
				throw new RuntimeException();
		}
		return retvalue;
	}
	
	private static int getMode(EvalCondition.Mode mode)
	{
		int retvalue = 0;
		if (mode == EvalCondition.Mode.NORMAL)
			retvalue = MODE_NORMAL;
		else if (mode == EvalCondition.Mode.ALWAYS_TRUE)
			retvalue = MODE_ALWAYS_TRUE;
		else if (mode == EvalCondition.Mode.ALWAYS_FALSE)
			retvalue = MODE_ALWAYS_FALSE;
		else
			throw new RuntimeException();
		return retvalue;
	}
	
	private static EvalCondition.Type getType(short type)
	{
		EvalCondition.Type retvalue = null;
		switch (type)
		{
			case TYPE_MATCH:
				retvalue = EvalCondition.Type.MATCH_CODE;
				break;
			case TYPE_FREE:
				retvalue = EvalCondition.Type.FREE;
				break;
			case TYPE_COMBINATION:
				retvalue = EvalCondition.Type.COMBINATION;
				break;
			default:
				throw new RuntimeException();
		}
		return retvalue;
	}
	
	private static int getType(EvalCondition.Type type)
	{
		int retvalue = 0;
		if (type == EvalCondition.Type.MATCH_CODE)
			retvalue = TYPE_MATCH;
		else	if (type == EvalCondition.Type.FREE)
			retvalue = TYPE_FREE;
		else	if (type == EvalCondition.Type.COMBINATION)
			retvalue = TYPE_COMBINATION;
		else
			throw new RuntimeException();
		return retvalue;
	}
	
	private static EvalCondition.Relation getRelation(short relation)
	{
		EvalCondition.Relation retvalue = null;
		switch (relation)
		{
			case RELATION_OBJ:
				retvalue = EvalCondition.Relation.OBJECT_RELATED;
				break;
			case RELATION_CODE:
				retvalue = EvalCondition.Relation.CODE_RELATED;
				break;
			default:
				throw new RuntimeException();
		}
		return retvalue;
	}
	
	private static int getRelation(EvalCondition.Relation relation)
	{
		int retvalue = RELATION_CODE;
		if (relation == EvalCondition.Relation.CODE_RELATED)
			retvalue = RELATION_CODE;
		else if (relation == EvalCondition.Relation.OBJECT_RELATED)
			retvalue = RELATION_OBJ;
		else
			throw new RuntimeException();
		return retvalue;
	}
  
  /**
   * Returns a new array holding the loaded conditions in device order.
   */
  @Override
  public EvalCondition[] getAllConditions()
  {
    EvalCondition[] retvalue = new EvalCondition[_conditions.size()];
    _conditions.toArray(retvalue);
    return retvalue;
  }
  
  /**
   * Keeps only OBJECT_RELATED conditions, in load order; getCodeRelatedConditions does the same
   * for CODE_RELATED.
   */
  @Override
  public EvalCondition[] getObjRelatedConditions()
  {
    ArrayList temp = new ArrayList(_conditions.size());
    for (int i = 0, m = _conditions.size(); i < m; i++)
    {
      EvalCondition condition = (EvalCondition)_conditions.get(i);
      if (condition.getRelation() == EvalCondition.Relation.OBJECT_RELATED)
        temp.add(condition);
    }
    EvalCondition[] retvalue = new EvalCondition[temp.size()];
    temp.toArray(retvalue);
    return retvalue;
  }

  @Override
  public EvalCondition[] getCodeRelatedConditions()
  {
    ArrayList temp = new ArrayList(_conditions.size());
    for (int i = 0, m = _conditions.size(); i < m; i++)
    {
      EvalCondition condition = (EvalCondition)_conditions.get(i);
      if (condition.getRelation() == EvalCondition.Relation.CODE_RELATED)
        temp.add(condition);
    }

    EvalCondition[] retvalue = new EvalCondition[temp.size()];
    temp.toArray(retvalue);
    return retvalue;
  }
  
  /**
   * Names come in the same order as getAllConditions.
   */
  public String[] getConditionNames()
  {
  	String[] retvalue = new String[_conditions.size()];
  	for (int i = 0; i < retvalue.length; i++)
  		retvalue[i] = ((EvalCondition)_conditions.get(i)).getName(); 
		return retvalue;
  }

  /**
   * A workaround for the inconsistency between sopas firmware and
   * the evalconditioneditor. sopas does hexadecimals, the editor strings.
   */
  private void convertSOPASCombCondToEditableCombCond()
  {
    // A hex token that cannot be parsed falls back to index 0, i.e. the name of the first
    // device entry. Only indices of loaded device entries are replaced by a name.
    int condsCounter = _conditions.size();
    // Only COMBINATION conditions are rewritten, in place through setCondition.
    for (int i = 0; i < condsCounter; i++)
    {
      EvalCondition obj = (EvalCondition)_conditions.get(i);
      if (obj.getType() == EvalCondition.Type.COMBINATION)
      {
        String condition_sopas = obj.getCondition();
        SpecialTokenizer tok = new SpecialTokenizer(condition_sopas);
        SpecialTokenizer.Token[] tokens = tok.getTokens();
        StringBuffer condition = new StringBuffer(64);
        for (int what = 0; what < tokens.length; what++)
        {
          SpecialTokenizer.Token token = tokens[what];
          if (token.type == SpecialTokenizer.Token.TYPE_SPECIALCHAR)
          {
            condition.append(token.content);
          }
          else
          {
            String cmptoken = token.content;
            if (cmptoken.startsWith("#"))
            {
              String cmp = "";
              String oper = "", value = "";
              int mode = 1;

              // Uses the same split as toSopasNodes: #0A>3 gives cmp 0A, oper > and value 3, and
              // cmp is then read as the hex device position 10.
              for (int loop = 1; loop < cmptoken.length(); loop++)
              {
                char c = cmptoken.charAt(loop);

                switch (mode)
                {
                  case 1: // condition name
                    if ((c == '<') || (c == '>') || (c == '='))
                    {
                      mode = 2;
                      loop--;
                    }
                    else
                      cmp = cmp+c;
                  break;
                  case 2: // operator
                    if ((c == '>') || (c == '<') || (c == '='))
                      oper = oper+c;
                    else
                    {
                      loop--;
                      mode = 3;
                    }
                  break;
                  case 3: // number
                    value = value+c;
                  break;
                }
              }

              if (!cmp.startsWith("_"))
              {
                // hex string in cmp
                int index = 0; 
                try
                {
                  index = Integer.parseInt(cmp, 16);
                }
                catch (NumberFormatException nfe)
                {
                  System.err.println("A condition name/number was illegal ("+cmptoken+"). It will be set to 0x00");
                }
                // The name is taken only when the position is in range and that slot was loaded;
                // otherwise the hex text is kept.
                if ((index >= 0) && (index < _deviceIndexConds.size()) && (_deviceIndexConds.get(index) != null))
                {
                  EvalCondition objtemp = (EvalCondition)_deviceIndexConds.get(index);
                  cmp = objtemp.getName();
                }
              }
              condition.append('#').append(cmp).append(oper).append(value);
            }
            else if (cmptoken.startsWith("_"))
            {
              condition.append(cmptoken);
            }
            else
            {
              // hex string in cmp
              int index = 0;
              try
              {
                index = Integer.parseInt(cmptoken, 16);
              }
              catch (NumberFormatException nfe)
              {
                System.err.println("A condition name/number was illegal ("+cmptoken+"). It will be set to 0x00");
              }
              if ((index >= 0) && (index < _deviceIndexConds.size()) && (_deviceIndexConds.get(index) != null))
              {
                EvalCondition objtemp = (EvalCondition)_deviceIndexConds.get(index);
                cmptoken = objtemp.getName();
              }
              condition.append(cmptoken);
            }
          }
        }
        obj.setCondition(condition.toString());
      }
    }
  }
  
	/**
	 * Doubles each backslash and writes characters below 32 or above 126 as \x plus uppercase hex
	 * padded to two digits; for example, a tab becomes \x09.
	 */
	private static String escapeNonPrintables(String in)
	{
		int len = in.length();
		StringBuffer ret = new StringBuffer(len + 5); 
		for (int i = 0; i < len; i++)
		{
			char c = in.charAt(i);
			if (c == '\\')
				ret.append("\\\\");
			else if ((c < 32) || (c > 126))
			{
				ret.append("\\x");
				String cmp = Integer.toHexString(c).toUpperCase();
				while (cmp.length() < 2)
					cmp = "0"+cmp;
				ret.append(cmp);
			}
			else
				ret.append(c);
		}
		return ret.toString();
	}
	
	/**
	 * @see #escapeNonPrintables(java.lang.String)
	 */
	private static String unescapeNonPrintables(String in)
	{
		// Reverses escapeNonPrintables: \\ yields one backslash, and \x09 yields char 9 after
		// skipping the three characters that follow the backslash. A backslash followed by
		// anything else is dropped.
		int len = in.length();
		StringBuffer ret = new StringBuffer(len + 5); 
		for (int i = 0; i < len; i++)
		{
			char c = in.charAt(i);
			char next = 0;
			if (i < (len - 1))
				next = in.charAt(i + 1);
			if (c == '\\')
			{
				if (next == '\\')
				{
					ret.append('\\');
					i++;
				}
				else if (next == 'x')
				{
					char h = (i < (len - 2)) ? in.charAt(i + 2) : 0;
					char l = (i < (len - 3)) ? in.charAt(i + 3) : 0;
					ret.append((char) Integer.parseInt("" + h + l, 16));
					i += 3;
				}
			}
			else
				ret.append(c);
		}
		return ret.toString();
	}
	
	/**
	 *  String Tokenizer that ignores an enclosement of " " !!!
	 */
	private static class SpecialTokenizer
	{
		/**
		 * Tokens in input order.
		 */
		private ArrayList _list = new ArrayList();
		/**
		 * Just divides the String into its tokens, e.g. special characters would be seperated
		 * so a string of &(&|)|( would be divided into &, (, &, |, ), |, (
		 */
		public SpecialTokenizer(String in)
		{
			// Each of & ( ) | ^ ! and space becomes its own TYPE_SPECIALCHAR token and ends any
			// text collected before it; for example, A&(#B>2) gives A, &, (, #B>2 and ). Keeping
			// the delimiters lets callers rebuild the string exactly with names or positions
			// swapped.
			int len = in.length();
			String actualText = "";
			char c = 0;
			for (int i = 0; i < len; i++)
			{
				c = in.charAt(i);
				switch (c)
				{
					case '&':
					case '(':
					case ')':
					case '|':
					case '^':
					case '!':
					case ' ':
						if (actualText.length() > 0)
						{
							_list.add(new Token(Token.TYPE_OTHER, actualText));
							actualText = "";
						}
						_list.add(new Token(Token.TYPE_SPECIALCHAR, new String(new char[]{c})));
						break;
					default:
						actualText = actualText + c;
						break;
				}
			}
			if (actualText.length() > 0)
			{
				_list.add(new Token(Token.TYPE_OTHER, actualText));
				actualText = "";
			}
		}
		
		public Token[] getTokens()
		{
			Token[] retvalue = new Token[_list.size()];
			_list.toArray(retvalue);
			return retvalue;
		}
		public static class Token
		{
			public final static int TYPE_SPECIALCHAR = 0;
			public final static int TYPE_OTHER = 1;
			
			public int type;
			public String content;
			
			public Token(int type, String content)
			{
				this.type = type;
				this.content = content;
			}
		}
		
	}

	/**
	 * Throws IllegalArgumentException with the given message when the check fails.
	 */
	private static void assertLegalParameter(boolean isLegal, String errorMessage)
	{
		if (!isLegal)
			throw new IllegalArgumentException(errorMessage);
	}
	
	/**
	 * Selects the enum entry whose value equals value, matching by value rather than by index, and
	 * throws IllegalArgumentException when no entry matches. A failure while setting the choice is
	 * ignored.
	 */
	private static void setChoice(IDANode n, int value)
	{
		assertLegalParameter(n.isChoice(), "n needs to be a choice.");
		IDAChoice[] choices = null;
		try
		{
			choices = n.getChoiceAttributes().getEnum().getChoices();
		}
		catch (Exception exc)
		{
		  // ignored
		}
		int nr = -1;

		for (int i = 0; (i < choices.length) && (nr == -1); i++)
		{
			if (choices[i].getValue() == value)
				nr = i;
		}
		assertLegalParameter(nr != -1, "Illegal enum index.");
		try
		{
		  n.setChoice(choices[nr]);
		}
		catch (Exception exc)
		{
		  // ignored
		}
	}

}
