/*
 * A label that shows a regex in wildcard form when it can be converted back, with control
 * characters written as names in guillemets, cut to the given maximum length.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import javax.swing.JLabel;

/***
 * Esa Regex-Zielausgabe, die so aussieht wie die eingabe
 *
 *
 */

public class RegexDisplayLabel extends JLabel
{

  private int _maxDisplayableRegexLength;

  public RegexDisplayLabel(int maxDisplayableRegexLength )
  {
    super();
    _maxDisplayableRegexLength = maxDisplayableRegexLength;
  }

  public void setText(String regex)
  {
    // The result is null when the regex uses constructs with no wildcard form, such as groups or
    // '+'; then only the control characters are expanded.
    String shortened = EDPRegexManager.RegexStringToWildcardString(regex);
    if (shortened != null)
    {
      regex = EDPRegexManager.ExpandSpecialCharsToReplacements(shortened);
    }
    else
    {
      regex = EDPRegexManager.ExpandSpecialCharsToReplacements(regex);
    }

    super.setText(StringUtils.ShortenString(regex, _maxDisplayableRegexLength));
  }

}
