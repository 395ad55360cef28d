package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Static helpers that convert between the user's wildcard notation with «NAME» control-char
 * tokens, the stored regex form and Java regex syntax.
 */
public final class EDPRegexManager
{
  private EDPRegexManager() {}

  /** Generates a String for every ASCI char < 32 and for DEL. The string is the meaning of the ASCII Char. */
  private static final String[] _SpecialCharacterReplacementStrings = new String[]
    {
      "«NUL»", "«SOH»", "«STX»", "«ETX»",
      "«EOT»", "«ENQ»", "«ACK»", "«BEL»",
      "«BS»", "«HT»", "«LF»", "«VT»",
      "«FF»", "«CR»", "«SO»", "«SI»",
      "«DLE»", "«DC1»", "«DC2»", "«DC3»",
      "«DC4»", "«NAK»", "«SYN»", "«ETB»",
      "«CAN»", "«EM»", "«SUB»", "«ESC»",
      "«FS»", "«GS»", "«RS»", "«US»", "«DEL»"
    };

  /**
   * The same token is also the last array entry (index 32), but it stands for char 127, not 32, so
   * code looks it up through this constant.
   */
  private static final String _DelReplacementString = "«DEL»";

  /** Maps from «EOT» to Char(4) etc. */
  private static HashMap<String, Character> _ReplacementStringsToASCIIValue = new HashMap<String, Character>();

  // fill the _ReplacementStringsToASCIIValue HashMap accordingly
  static
  {
    // Array index equals char code only for 0 to 31; index 32 holds «DEL», which is added below
    // with code 127.
    for (int i = 0; i < 32; ++i)
    {
      _ReplacementStringsToASCIIValue.put(_SpecialCharacterReplacementStrings[i], new Character((char)i));
    }

    // add special case for DEL
    _ReplacementStringsToASCIIValue.put(_DelReplacementString, new Character((char)127));
  }

  /**
   * Checks if a string is a valid EDP regex. It´s more like a Wildcard string, which allows the use of '*' and '?'
   * Additionally it can contain some char which specify special characters. These are enclosed in guillemets,
   * the brackets used by the french nation (e.g. «LF», «CR», «HT», «GS»). They represent the ASCII value of the
   * character. I.e. «LF» represents the «Line Feed» character, which has the 10 (next) ASCII code assigned.
   * The string representing the code is capitalized and describes the characters meaning, i.e. «Line Feed» stands
   * for Ox0A, which has the decimal ASCII value of 10 (next). So «LF» stands for Char(10).
   *
   * @param input String An EDP regular expression which will be compiled to it´s real Java RegEx equivalent.
   * @return boolean True if it is valid, false otherwise.
   */
  public static boolean IsValidUserEnteredRegex(String input)
  {
    // first convert the userInput into a proper regex
    input = CompileSpecialCharReplacements(input);

    // than check against the rules
    return IsValidRegex(input);
  }

  /**
   * Replaces the special char replacements of the user entered String
   * and checks if the result is a valid wildcard string.
   *
   * @param input The user inputed String as it was entered
   * @return True if it is a valid wildcard string, false otherwise
   */
  public static boolean IsValidUserEnteredWildcardString(String input)
  {
    // first convert the userInput into a proper regex
    input = CompileSpecialCharReplacements(input);

    // than check against the rules
    return EDPRegexManager.IsValidWildcardString(input);
  }

  /**
   * Checks if a string is a wildcardstring i.e. it is not empty and doesn't contain chars above ASCII 127
   *
   * @param input String A regular expression.
   * @return boolean True if it is wildcardstring, false otherwise.
   */
  public static boolean IsValidWildcardString(String input)
  {
    // Empty input gives false and any char above 127 gives false; there is no other rule.
    int length = input.length();
    if (length == 0)
      return false;
    for (int i = 0; i < length; ++i)
    {
      if (input.charAt(i) > (char)127)
        return false;
    }
    return true;
  }

  /**
   * Converts a String which is a Wildcardstring into a "EDP regex"
   * (replacing "*" with ".*").
   *
   * @param input String
   * @return String
   */
  public static String WildCardStringToRegexString(String input)
  {
    // Example: "a*b?" becomes "a.*?b." and "a*" becomes "a.*"; "a.b" becomes "a\.b".
    final int length = input.length();
    // Initial capacity only; a '*' can grow to three chars.
    StringBuffer ret = new StringBuffer(length * 2);

    for (int i = 0; i < length; ++i)
    {
      char c = input.charAt(i);
      // A final '*' becomes greedy ".*", every other '*' becomes reluctant ".*?", so
      // RegexStringToWildcardString can turn both back into '*'.
      boolean isLast = i == length - 1;

      switch (c)
      {
        // take care for special regex characters
        case '\\': ret.append("\\\\"); break;
        case '.': ret.append("\\."); break;
        case '{': ret.append("\\{"); break;
        case '}': ret.append("\\}"); break;
        case '[': ret.append("\\["); break;
        case ']': ret.append("\\]"); break;
        case '(': ret.append("\\("); break;
        case ')': ret.append("\\)"); break;
        case '+': ret.append("\\+"); break;
        case '|': ret.append("\\|"); break;

        // convert '*' => ".*" (reluctant unless last) and ? into "."
        case '*': if (isLast) ret.append(".*"); else ret.append(".*?"); break;
        case '?': ret.append("."); break;

        default: ret.append(c);
      }
    }

    return ret.toString();
  }


  /**
   * Converts a String which is a "EDP regex" into a Wildcarstring
   * It converts ".*" to "*" and "." to "?". This does not
   * converts the \«LF» etc. to real Chars.
   *
   * If there is no possibility to convert to a wildcardstring this
   * method returns null.
   *
   * @param input String A regular expression.
   * @return A Wildcardstring or null if this is not possible.
   */
  public static String RegexStringToWildcardString(String input)
  {
    // Reverses WildCardStringToRegexString: ".*?" or a trailing ".*" gives '*', '.' gives '?', and
    // "\x" gives x. Returns null for anything with no wildcard form, e.g. ".+", ".?", ".*x", "\*",
    // a trailing backslash or an unescaped | ( { [ + * ?.
    int length = input.length();
    StringBuffer ret = new StringBuffer(length);
    char c;
    for (int i = 0; i < length; ++i)
    {
      c = input.charAt(i);
      switch (c)
      {
        // take care that following character is an allowed char or that '.' is an any_char
        case '.':
          // A '.' at the very end is a single any-char and becomes '?'.
          if (i + 1 < length)
          {
            char next = input.charAt(i + 1);
            switch (next)
            {
              case '*':
                // a following char is only allowed if the sequence is ".*?"
                boolean isFollowedByQuestionMark = false;
                // ".*" in the middle is only accepted as the reluctant ".*?", which i += 2 then
                // skips whole.
                if (i + 2 < length)
                {
                  isFollowedByQuestionMark = input.charAt(i + 2) == '?';
                  if (isFollowedByQuestionMark)
                  {
                    ret.append('*');
                    i += 2;
                  }
                  else
                  {
                    return null;
                  }
                }
                else
                {
                  ret.append('*');
                  ++i;
                }
                break;

              case '?':
                return null;
              case '+':
                return null;

              default:
                ret.append('?');
            }
          }
          else
          {
            ret.append("?");
          }
          break;

        // an escaped char is taken literally, except escaped wildcard chars
        case '\\':
          // A backslash as the last char escapes nothing, so the string is rejected.
          if (i + 1 < length)
          {
            char next = input.charAt(i + 1);
            switch (next)
            {
              case '?':
                return null;
              case '*':
                return null;

              default:
                // The backslash is dropped, e.g. "\." gives ".".
                ret.append(next);
                ++i;
            }
          }
          else
          {
            return null;
          }
          break;

          // these chars can not be converted
        case '|':
        case '(':
        case '{':
        case '[':
        case '+':
        case '*':
        case '?':
          return null;

        default:
          ret.append(c);
      }
    }

    return ret.toString();
  }
  /**
   * Checks if a regex is valid. This incorporates the wilcardstrings, which
   * is just all regex which does not contain any chars that are allowed
   * in regexes only.
   *
   * @param input String A regular expression.
   * @return boolean True if it is valid, false otherwise.
   */
  public static boolean IsValidRegex(String input)
  {
    // to check if this is a valid regex we could always test if it is compilable
    boolean isValid = true;
    // A string is valid exactly when Pattern.compile accepts it.
    try
    {
      Pattern.compile(input);
    }
    catch (PatternSyntaxException ex)
    {
      isValid = false;
    }
    return isValid;
  }

  /**
   * Takes the user entered String and replaces the String-Special char replacements
   * like "«CR»" to their corresponding Ascii value character.
   *
   * @param input The user inputted String as it was entered
   * @return String The input where the special char replacements were replaced
   * by their characters
   */
  public static String CompileSpecialCharReplacements(String input)
  {
    char[] charArray = new char[1];
    String searchedReplacement;
    // Each token becomes a single char below 32 or 127, which cannot form a new «...» token.
    // Replacement order therefore does not change the result. Example: "A«CR»«LF»" becomes "A"
    // followed by chars 13 and 10.
    for (int i = 0; i < 32; ++i)
    {
      charArray[0] = (char)i;
      String replacement = new String(charArray);
      searchedReplacement = _SpecialCharacterReplacementStrings[i];
      input = input.replace(searchedReplacement, replacement);
    }

    // handle DEL separately, since this only additional string
    charArray[0] = (char)127;
    return input.replace(_DelReplacementString, new String(charArray));
  }

  /**
   * Takes the String compiled by @CompileSpecialCharReplacements and re-generates
   * the user entered String-Special char replacements like "«CR»"
   *
   * @param input String The compiled String
   * @return String A "cleaned" version of the input where special chars were replaced with their String replacements
   */
  public static String ExpandSpecialCharsToReplacements(String input)
  {
    final int length = input.length();
    // At least 32, else twice the length, since each control char expands to a token of four or
    // more chars.
    StringBuffer ret = new StringBuffer(length < 32 ? 32 : length * 2);

    for (int i = 0; i < length; ++i)
    {
      char c = input.charAt(i);
      if (c < 32)
      {
        // The char code is the array index, valid for 0 to 31.
        ret.append(_SpecialCharacterReplacementStrings[c]);
      }
      else if (c == 127)
      {
        ret.append(_DelReplacementString);
      }
      else
      {
        ret.append(c);
      }
    }

    return ret.toString();
  }

  /**
   * Returns null for any string that is not one of the 33 tokens; «DEL» maps to 127.
   */
  public final static Character getRealCharacterForReplacementString(String replacementString)
  {
    return _ReplacementStringsToASCIIValue.get(replacementString);
  }

  /** Returns the replacement Strings for ASCII char 0~ to char 31, followed by DEL
   * @return Replacement Strings for ASCII codes 0 ~ 31 and DEL in an Array
   */
  public final static String[] GetSpecialCharacterReplacementStrings()
  {
    // This is the array that all conversions read, so callers must not modify it.
    return _SpecialCharacterReplacementStrings;
  }

  /**
   * Converts the «EOT»-style EDP Regular expression into it´s java source RegEx equivalent.
   *
   * @param input String
   * @return String
   */
  public static String EDPRegexToJavaRegex(String input)
  {
    // Example: "^a\1&" becomes "\^a1\&": the leading caret is escaped, the backslash before a
    // letter or digit is dropped, '&' is escaped. A backslash before any other char, such as "\.",
    // stays.
    final int length = input.length();

    StringBuffer ret = new StringBuffer(length * 2);

    // escape a leading caret so that it is matched literally
    if (input.startsWith("^"))
      ret.append("\\");

    // now compile regex
    int i = 0;
    while (i < length)
    {
      char c = input.charAt(i);
      switch (c)
      {
        // drop a backslash in front of a letter or digit, keep any other backslash
        case '\\':
          // A backslash as the last char is kept as is.
          if (i < length - 1)
          {
            char next = input.charAt(i + 1);
            if (next >= '0' && next <= '9' ||
                next >= 'a' && next <= 'z' ||
                next >= 'A' && next <= 'Z')
            {
              ret.append(next);
              i += 2;
              continue;
            }
          }

          ret.append(c);
          ++i;
          break;

        // escape the ampersand
        case '&':
          ret.append('\\');
          ret.append(c);
          ++i;
          break;

        default:
          ret.append(c);
          ++i;
      }
    }

    return ret.toString();
  }

}
