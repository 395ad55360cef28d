/*
 * Converts evaluation conditions between a device-side form (a parallel array of HashMaps with
 * short codes plus an array of names) and EvalCondition objects, and back again. The constructor
 * reads the maps one by one, maps the numeric codes to enums, and unescapes the condition texts.
 * After all entries are loaded, it rewrites combination texts from two-digit hex device indices
 * into condition names. toSopasVar does the reverse: it encodes names as hex positions in the
 * array it is given. The getters filter the loaded list by relation.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * _conditions holds only the entries that loaded, in device order. _deviceIndexConds keeps one
 * slot per device entry, so a hex index in a combination text still points at the right entry when
 * earlier entries were skipped or dropped.
 */
public class EvalConditionFromSopasVar implements IEvalConditionsProvider
{
  // ***************************************************************************
  // Konstanten
  // ***************************************************************************

  public static final short MODE_NORMAL = 0;
  /**
   * The MODE_, TYPE_ and RELATION_ values are the same short codes that the getMode, getType and
   * getRelation switches accept and produce.
   */
  public static final short MODE_ALWAYS_TRUE = 1;
  public static final short MODE_ALWAYS_FALSE = 2;
  public static final short TYPE_MATCH = 0;
  public static final short TYPE_FREE = 1; 
  public static final short TYPE_COMBINATION = 2;
  public static final short RELATION_OBJ = 0; 
  public static final short RELATION_CODE = 1; 
  
  // ***************************************************************************
  // Instanzvariable
  // ***************************************************************************

  private ArrayList _conditions = new ArrayList();
  // Device position i holds the loaded condition, or null if that entry was dropped.
  private ArrayList _deviceIndexConds = new ArrayList();
  
  // ***************************************************************************
  // Konstruktor
  // ***************************************************************************

  public EvalConditionFromSopasVar(Object sopasMaps, Object sopasNames, IPropertiesProvider propertiesProvider, IDBTagProviderProvider dbTagProvider)
  {
    HashMap[] conditionMaps = new HashMap[0];
    String[] conditionNames = new String[0];

    //SOPAS-Variable aus Parametern ermitteln.
    //Wenn die Parameter nicht den gewuenschten Typ haben, 
    //gibt es leider leere Objekte zurueck.
    try
    {
      // If either cast fails, the constructor returns with both lists empty, so every getter
      // returns an empty array.
      conditionMaps = (HashMap[])sopasMaps;
      conditionNames = (String[])sopasNames;
    }
    catch(Exception e)
    {
      return;
    }
    //Konsistenz-Check
    if(conditionMaps.length != conditionNames.length) return;
    
    //Arrays haben dieselbe Laenge und bestehen aus den "richtigen" Objekten."Names ist korrekt, 
    // uebernehmen fuers Erste...
    int cnt = conditionMaps.length;
    // Each entry is read on its own. A missing key, a non-Short value or an unknown code throws,
    // and the catch below drops only that entry. Hex indices are resolved later by device
    // position, and an index of a dropped entry resolves to no condition.
    for(int i=0; i<cnt; i++)
    {
      HashMap map = conditionMaps[i];
      String name = conditionNames[i];
      //Objekt verarbeiten. Namen holen. Wenn kein Name, ignorieren
      _deviceIndexConds.add(null);
      if(name.length() == 0) continue;
      //'defaulten'
      short mode = 0;
      short type = 0;
      short relation = 0;
      short depLevel = 0;
      String condition = "";
      try
      {
        mode = ((Short)map.get("Mode")).shortValue();
        type = ((Short)map.get("Type")).shortValue();
        relation = ((Short)map.get("Relation")).shortValue();
        depLevel = ((Short)map.get("DependencyLevel")).shortValue();
        condition = (String)map.get("Condition");
        
        // Combination texts hold hex indices and operators rather than escaped bytes, so they skip
        // unescaping and are rewritten by convertSOPASCombCondToEditableCombCond after the loop.
        if(getType(type) == EvalCondition.Type.COMBINATION)
        {
          //nix machen
        }
        else
        {
          //Convert to escaped / special readable condition
          condition = unescapeNonPrintables(condition);
        }
        EvalCondition newCond = new EvalCondition(name,
          condition,
          getRelation(relation),
          getType(type),
          depLevel,
          getMode(mode),
          propertiesProvider,
          dbTagProvider
          );
        _conditions.add(newCond);
        // The slot is filled only after construction succeeds, so any exception above leaves it
        // null and later references to this index resolve to nothing.
        _deviceIndexConds.set(i, newCond);
      } catch(Throwable e) {
        //nix machen
      }
      
    }
    
    // jetzt  muss die Combination-Tabelle noch aufgestellt werden.
    // dazu muss der Ausdruck (z.B. '0A|0B') in einen zu mir kompatiblen Ausdruck
    // mit Bedingungsnamen umgewandelt werden
    convertSOPASCombCondToEditableCombCond();
  }
  
  /**
   * Returns {HashMap[], String[]} in the shape the constructor reads. Each condition's position in
   * the given array becomes its device index, so combination references are encoded against that
   * order. The enum mappers throw on a null or unknown value, and nothing here catches that.
   */
  public static Object[] toSopasVar(EvalCondition[] conditions)
  {
    Object[] result = new Object[2];
    HashMap[] hm = new HashMap[conditions.length];
    for(int i=0; i<conditions.length; i++)
    {
      hm[i] = new HashMap();
      EvalCondition con = conditions[i];
      HashMap sopVal = hm[i];
      sopVal.put("Mode",getMode(con.getMode()));
      sopVal.put("Type",getType(con.getType()));
      sopVal.put("Relation",getRelation(con.getRelation()));
      // The level is narrowed to short, so a level of 40000 is stored as -25536.
      sopVal.put("DependencyLevel",new Short((short)con.getLevel()));
      if(con.getType() != EvalCondition.Type.COMBINATION)
      {
        sopVal.put("Condition", escapeNonPrintables(con.getCondition()));
      } else {
        //es ist ein cond_combination, also muss der Biz-Text umgewandelt werden
        //aus den Namen muessen die Indizes werden
        String cond = con.getCondition();
        // Worked example with conditions [A, B]: "A|(B&!_X)" tokenizes to A | ( B & ! _X ) and
        // becomes "00|(01&!_X)".
        SpecialTokenizer tokenizer = new SpecialTokenizer(cond);
        SpecialTokenizer.Token[] tokens = tokenizer.getTokens();
        StringBuffer newCond = new StringBuffer(64);
        for(int j=0; j<tokens.length; j++)
        {
          SpecialTokenizer.Token sourceToken = tokens[j];
          if(sourceToken.type == SpecialTokenizer.Token.TYPE_SPECIALCHAR)
          {
            newCond.append(sourceToken.content);
            continue;
          }
          String str = sourceToken.content;
          if(str.startsWith("#"))
          {
            String number = "";
            String op = "";
            String rightOperand = "";
            // This three-state scan splits "#name<op>rest". State 1 (the default branch) collects
            // the name, state 2 collects the run of '<', '>' and '=' characters, and state 3 takes
            // everything after that. For example, "#B>=5" gives name "B", op ">=" and rest "5".
            int state = 1;
            for(int s=1; s<str.length(); s++)
            {
              char c = str.charAt(s);
              switch(state)
              {
                default:
                  if(c == '<' || c == '>' || c == '=')
                  {
                    // Stepping back makes the next iteration re-read this same character in state
                    // 2, so the first operator character is kept.
                    s--;
                    state = 2;
                  } else {
                    number += c;
                  }
                  break;
                case 2:
                  if(c == '<' || c == '>' || c == '=')
                  {
                    op += c;
                  } else {
                    s--;
                    state = 3;
                  }
                  break;
                case 3:
                  rightOperand += c;
                  break;
              }
            }
            //Ok. Kondition ersetzen
              if (!number.startsWith("_")){
                  // The first condition with a matching name wins, so with duplicate names the
                  // lowest index is written.
                  boolean foundIt = false;
                  int hit = -1;
                  for (int k = 0; k < conditions.length; k++) {
                      EvalCondition foundCond = conditions[k];
                      if (foundCond.getName().equals(number)) {
                          foundIt = true;
                          hit = k;
                          break;
                      }
                  }
                  if (foundIt) {
                      // An unmatched or "_"-prefixed name stays as text after '#', so the
                      // comparison is kept either way.
                      number = HexString(hit);
                  }
              }

              newCond.append('#');
              newCond.append(number);
              newCond.append(op);
              newCond.append(rightOperand);
          } else {
              // Names starting with "_" are copied unchanged. A plain name with no match appends
              // nothing, so that token vanishes from the output.
              if (!str.startsWith("_")){
                  int i1 = -1;
                  for (int i2 = 0; i2 < conditions.length; i2++) {
                      EvalCondition evalCondition = conditions[i2];
                      if (evalCondition.getName().equals(str)) {
                          i1 = i2;
                          break;
                      }

                  }
                  if (i1 >= 0)
                      newCond.append(HexString(i1));
              }
              else
                  newCond.append(str);
          }
        }
        sopVal.put("Condition", newCond.toString());
      }
    }
    result[0] = hm;
    String[] names=new String[conditions.length];
    for(int i=0;i<conditions.length;i++)
    {
      names[i]=conditions[i].getName();
    }
    result[1]=names;
    return result;
  }
  
  /**
   * Produces two uppercase hex digits. 10 gives "0A" and 255 gives "FF". A value of 256 gives
   * "100", which is cut to its first two characters, "10".
   */
  private static String HexString(int i)
  {
    String result = Integer.toHexString(i).toUpperCase();
    while(result.length() < 2) result = "0" + result;
    if(result.length() > 2) result =result.substring(0,2);
    return result;
  }
  
  /**
   * An unknown code throws. In the constructor, the catch turns this into dropping just that
   * entry.
   */
  private static EvalCondition.Mode getMode(short mode)
  {
    EvalCondition.Mode myMode = null;
    switch(mode)
    {
      case 0x0000:
        myMode = EvalCondition.Mode.NORMAL;
        break;
      case 0x0001:
        myMode = EvalCondition.Mode.ALWAYS_TRUE;
        break;
      case 0x0002:
        myMode = EvalCondition.Mode.ALWAYS_FALSE;
        break;
      default:
        throw new RuntimeException();
     
     
    }
    return myMode;
  }
  
  /**
   * Inverse of getMode(short). A null or unrecognised mode throws, and toSopasVar lets that
   * exception propagate.
   */
  private static Short getMode(EvalCondition.Mode myMode)
  {
    short sopMode = 0;
    if(myMode == EvalCondition.Mode.NORMAL)
    {
      sopMode = 0x0000;
    } else if(myMode == EvalCondition.Mode.ALWAYS_TRUE)
    {
      sopMode = 0x0001;
    } else if(myMode == EvalCondition.Mode.ALWAYS_FALSE)
    {
      sopMode = 0x0002;
    } else {
      throw new RuntimeException();
    }
    return new Short((short)sopMode);
  }
  
  /**
   * Codes 0, 1 and 2 map to MATCH_CODE, FREE and COMBINATION. Any other code throws, which drops
   * the entry in the constructor.
   */
  private static EvalCondition.Type getType(short type)
  {
    EvalCondition.Type condType = null;
    switch(type)
    {
      case 0x0000:
        condType = EvalCondition.Type.MATCH_CODE;
        break;
      case 0x0001:
        condType = EvalCondition.Type.FREE;
        break;
      case 0x0002:
        condType = EvalCondition.Type.COMBINATION;
        break;
      default:
        throw new RuntimeException();
      
    }
    return condType;
  }
  
  /**
   * Inverse of getType(short). It throws on null, which toSopasVar does not catch.
   */
  private static Short getType(EvalCondition.Type condType)
  {
    short sopType = 0;
    if(condType == EvalCondition.Type.MATCH_CODE)
    {
      sopType = 0x0000;
    } else if(condType == EvalCondition.Type.FREE)
    {
      sopType = 0x0001;
    } else if(condType == EvalCondition.Type.COMBINATION)
    {
      sopType = 0x0002;
    } else {
      throw new RuntimeException();
    }
    return new Short((short) sopType);
  }
  
  /**
   * Only codes 0 and 1 are valid relations. Any other code throws.
   */
  private static EvalCondition.Relation getRelation(short relation)
  {
    EvalCondition.Relation myRelation = null;
    switch(relation)
    {
      case 0x0000:
        myRelation = EvalCondition.Relation.OBJECT_RELATED;
        break;
      case 0x0001:
        myRelation = EvalCondition.Relation.CODE_RELATED;
        break;
      default:
        throw new RuntimeException();
    }
    return myRelation;
  }
  
  /**
   * Inverse of getRelation(short). OBJECT_RELATED becomes 0, CODE_RELATED becomes 1, and anything
   * else throws.
   */
  private static Short getRelation(EvalCondition.Relation relation)
  {
    short myRelation = 0;
    if(relation == EvalCondition.Relation.CODE_RELATED)
    {
      myRelation = 0x0001;
    } else if(relation == EvalCondition.Relation.OBJECT_RELATED)
    {
      myRelation = 0x0000;
    } else {
      throw new RuntimeException();
    } 
    return new Short((short)myRelation);
  }

  // ***************************************************************************
  // Interface-Methoden
  // ***************************************************************************

  @Override
  public EvalCondition[] getAllConditions()
  {
    // Returns the loaded conditions in device order, without dropped or unnamed entries.
    EvalCondition result[] = new EvalCondition[_conditions.size()];
    _conditions.toArray(result);
    return result;
  }
  
  @Override
  public EvalCondition[] getObjRelatedConditions()
  {
    // Keeps device order and returns only the OBJECT_RELATED conditions. The code-related variant
    // below differs only in the relation it tests.
    int cnt = _conditions.size();
    ArrayList conds = new ArrayList(cnt);
    for(int i=0; i<cnt; i++)
    {
      EvalCondition cond = (EvalCondition)_conditions.get(i);
      if(cond.getRelation() == EvalCondition.Relation.OBJECT_RELATED)
      {
        conds.add(cond);
      }
    }
    EvalCondition result[] = new EvalCondition[conds.size()];
    conds.toArray(result);
    return result;
  }

  @Override
  public EvalCondition[] getCodeRelatedConditions()
  {
    int cnt = _conditions.size();
    ArrayList conds = new ArrayList(cnt);
    for(int i=0; i<cnt; i++)
    {
      EvalCondition cond = (EvalCondition)_conditions.get(i);
      if(cond.getRelation() == EvalCondition.Relation.CODE_RELATED)
      {
        conds.add(cond);
      }
    }
    EvalCondition result[] = new EvalCondition[conds.size()];
    conds.toArray(result);
    return result;
  }
  
  /**
   * The names come in the same order as getAllConditions, one per loaded condition.
   */
  public String[] getConditionNames()
  {
    int cnt = _conditions.size();
    String result[] = new String[cnt];
    for(int i=0; i<cnt; i++)
    {
      result[i] = ((EvalCondition)_conditions.get(i)).getName();
    }
    return result;
  }

  
  // ***************************************************************************
  // hilfsmethoden
  // ***************************************************************************
  private void convertSOPASCombCondToEditableCombCond()
  {
    // This must run after every entry has been loaded, because a combination may reference a
    // device index that comes later in the list. It rewrites each combination in place from hex
    // indices into names. For example, with slots [A, null, C], "00&02" becomes "A&C".
    int cnt = _conditions.size();
    for(int i=0; i<cnt; i++)
    {
      EvalCondition cond = (EvalCondition)_conditions.get(i);
      // Only combination texts contain index references. The other types were already unescaped in
      // the constructor.
      if(cond.getType() != EvalCondition.Type.COMBINATION) continue;
      //es ist ein cond_combination, also muss der Biz-Text umgewandelt werden
      //aus den Indizes muessen die Namen werden
      String condText = cond.getCondition();
      SpecialTokenizer tokenizer = new SpecialTokenizer(condText);
      SpecialTokenizer.Token tokens[] = tokenizer.getTokens();
      StringBuffer newCondText = new StringBuffer(64);
      for(int j=0; j<tokens.length; j++)
      {
        SpecialTokenizer.Token sourceToken = tokens[j];
        if(sourceToken.type == SpecialTokenizer.Token.TYPE_SPECIALCHAR)
        {
          newCondText.append(sourceToken.content);
          continue;
        }
         
        String str = sourceToken.content;
        if(str.startsWith("#"))
        {
          String number = "";
          String op = "";
          String rightOperand = "";
          int state = 1;
          // This is the same three-state split as in toSopasVar. For example, "#0A>=3" yields
          // number "0A", op ">=" and rest "3".
          for(int s=1; s<str.length(); s++)
          {
            char c = str.charAt(s);
            switch(state)
            {
              default:
                if(c == '<' || c == '>' || c == '=')
                {
                  s--;
                  state = 2;
                } else {
                  number += c;
                }
                break;
              case 2:
                if(c == '>' || c == '<' || c == '=')
                {
                  op += c;
                } else {
                  s--;
                  state = 3;
                }
                break;
              case 3:
                rightOperand += c;
                break;
            }
          }
          //Ok. Kondition ersetzen
          
          if(!number.startsWith("_"))    //Variable-Bedingungen ignorieren
          {
            int condIndex = 0;
            try
            {
              // When parsing fails, condIndex stays 0, so the token falls back to device entry 0
              // if that entry loaded.
              condIndex = Integer.parseInt(number,16);
            } catch(NumberFormatException ex) {
              System.err.println("A condition name/number was illegal (" + str +"). It will be set to 0x00");
            }
            // An index out of range, or pointing at a dropped slot, leaves the hex text after '#'
            // unchanged.
            if(condIndex >= 0 && condIndex < _deviceIndexConds.size() && _deviceIndexConds.get(condIndex) != null)
            {
              number = ((EvalCondition)_deviceIndexConds.get(condIndex)).getName();
            }
          }

          newCondText.append('#');
          newCondText.append(number);
          newCondText.append(op);
          newCondText.append(rightOperand);
        } else {
          // "_"-prefixed tokens are kept literally in both directions, matching toSopasVar.
          if(str.startsWith("_"))   //Variable-Bedingung, Nicht ersetzen
          {
            newCondText.append(str);
            continue;
          }
          int condIndex = 0;
          try
          {
            condIndex = Integer.parseInt(str,16);
          } catch(NumberFormatException ex) {
            System.err.println("A condition name/number was illegal (" + str +"). It will be set to 0x00");
          }
          // An unresolved plain index appends nothing, so it disappears from the rewritten text.
          if(condIndex >= 0 && condIndex < _deviceIndexConds.size() && _deviceIndexConds.get(condIndex) != null)
          {
            str = ((EvalCondition)_deviceIndexConds.get(condIndex)).getName();
            newCondText.append(str);
          }
        }//if else
      } //fuer die geparsten biztokens
      // The condition object is updated in place. Because _conditions and _deviceIndexConds hold
      // the same objects, both lists see the new text.
      cond.setCondition(newCondText.toString());
    } //fuer alle conditions
  } //meth
  
  /**
   * Doubles each backslash, keeps codes 32 to 126 as they are, and writes every other character as
   * "\x" plus uppercase hex padded to two digits. A tab becomes "\x09".
   */
  private static String escapeNonPrintables(String condition)
  {
    int l = condition.length();
    StringBuffer result = new StringBuffer(l + 5);
    for(int i=0; i<l; i++)
    {
      char c = condition.charAt(i);
      if(c == '\\')
      {
        result.append("\\\\");
        continue;
      }
      if(c >= 32 && c <= 126)   //Printable chars, no new line, no return
      {
        result.append(c);
      } else {
        result.append("\\x");
        // A character above 0xFF produces more than two digits (0x20AC gives "\x20AC").
        // unescapeNonPrintables reads exactly two, so the pair round-trips only for codes up to
        // 0xFF.
        String numVal = Integer.toHexString((int)c).toUpperCase();
        while(numVal.length() < 2) numVal = "0" + numVal;
        result.append(numVal);
      } //if else
    } //for
    return result.toString();
  } 
  
  /**
   * Reverses escapeNonPrintables: "\\" gives one backslash and "\x41" gives 'A'. A backslash
   * followed by any other character is dropped, and that character is then read normally, so a
   * backslash followed by n yields "n".
   */
  private static String unescapeNonPrintables(String condition)
  {
    //Wandelt Text in die menschenlesbare Form um
    int l = condition.length();
    StringBuffer result = new StringBuffer(l + 5);
    for(int i=0; i<l; i++)
    {
      char c0 = condition.charAt(i);
      char c1 = 0;
      // At the last character, c1 stays 0, so a trailing lone backslash matches neither branch and
      // is dropped.
      if(i<(l-1)) c1 = condition.charAt(i+1);
      if(c0 == '\\')
      {
        if(c1 == '\\')
        {
          result.append('\\');
          i++;
        } else if(c1 == 'x') 
        {
          c0 = 0;
          c1 = 0;
          // Missing digits stay as char 0, which Integer.parseInt rejects with a
          // NumberFormatException.
          if(i<(l-2)) c0 = condition.charAt(i+2);
          if(i<(l-3)) c1 = condition.charAt(i+3);
          result.append((char)(Integer.parseInt("" + c0 + c1,16)));
          // Skips the 'x' and both digits. Together with the loop's increment, this moves past all
          // four characters.
          i+=3;
        } else {
        //formal syntaxfehler
        }
      } 
      else {
        result.append(c0);
      }//if else
    } // for
    
    return result.toString();
  } // meth
  
  /**
   * Splits a combination text into tokens. Each of ( ) space ! & | ^ becomes its own
   * TYPE_SPECIALCHAR token, and every run of other characters becomes one TYPE_OTHER token.
   * Because '#', '<', '>' and '=' are not delimiters, "#0A>=3" stays a single token. Spaces are
   * kept as tokens, so the rewritten text keeps its spacing.
   */
  private static class SpecialTokenizer
  {
    private ArrayList _list = new ArrayList();
    
    public SpecialTokenizer(String srcString)
    {
      int l = srcString.length();
      String currentWord = "";
      
      for(int i=0; i<l; i++)
      {
        char c = srcString.charAt(i);
        switch(c)
        {
          default:
            currentWord += c;
            break;
          case '(':
          case ')':
          case ' ':
          case '!':
          case '&':
          case '|':
          case '^':
            // The pending word is emitted before the delimiter so that token order matches the
            // source order.
            if(currentWord.length() > 0)
            {
              Token newToken = new Token(Token.TYPE_OTHER, currentWord);
              _list.add(newToken);
              currentWord = "";
            }
            //Sondertoken
            char[] singleCharToken = new char[1];
            singleCharToken[0] = c;
            Token newSpecialToken = new Token(Token.TYPE_SPECIALCHAR, new String(singleCharToken));
            _list.add(newSpecialToken);
            break; 
        }
      }
      // This flushes a word at the end of the string that no delimiter followed, as in "00|01",
      // where "01" is emitted here.
      if(currentWord.length() > 0)
      {
        Token newToken = new Token(Token.TYPE_OTHER, currentWord);
        _list.add(newToken);
        currentWord = "";
      }
    }
    
    public Token[] getTokens()
    {
      Token[] result = new Token[_list.size()];
      _list.toArray(result);
      return result;
    }
    
    /**
     * A token is one piece of the split text, either a single delimiter character or a run of
     * other characters, tagged by type.
     */
    public static class Token
    {
      public static final int TYPE_SPECIALCHAR = 0;
      public static final int TYPE_OTHER = 1;
      public int type = 0;
      public String content = "";
      
      public Token(int type, String content)
      {
        this.type = type;
        this.content = content;
      }
      
    }
  }
}
