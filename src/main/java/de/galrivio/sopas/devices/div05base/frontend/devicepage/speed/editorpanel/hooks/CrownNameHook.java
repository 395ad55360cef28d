/*
 * Marks identifier tokens that name a known module as PREDEFINED2. The constructor gathers the
 * module names of every bundle in the config's manifest into one set. call widens the token
 * leftwards over identifier characters, so a dotted name is looked up whole.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.hooks;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedToken;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.TokenType;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Bundle;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.manifest.Manifest;

import java.util.HashSet;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class CrownNameHook implements ScannerHook
{
  private Set<String> _namesSet = new HashSet<String>();

  public CrownNameHook(SpeedEditorConfig config)
  {
    Manifest man = config.getManifest();
    for(String bundleName : man.getBundleNames())
    {
      Bundle bundle = man.getBundle(bundleName);
      Set<String> modules = bundle.getModuleNames();
      _namesSet.addAll(modules);
    }
  }

  /**
   * Only the first code point counts; letters, digits, '_' and '.' continue a name.
   */
  private boolean isIdentifierLetter(String letter)
  {
    int c = letter.codePointAt(0);
    return (c == '.') || (c == '_') ||
           (c >= 'a' && c <= 'z') ||
           (c >= 'A' && c <= 'Z') ||
           (c >= '0' && c <= '9');
  }

  @Override
  public SpeedToken call(Document doc, SpeedToken token)
  {
    try
    {
      int tokenFrom = token.getFrom();
      int tokenTo = token.getTo();

      int leftPos = tokenFrom;
      // Example: in "foo.bar" a token covering "bar" at 4..7 widens to start at 0, giving
      // "foo.bar"; the right end stays at the token's end.
      while((leftPos > 0) && isIdentifierLetter(doc.getText(leftPos - 1, 1)))
        leftPos--;

      String fqName = doc.getText(leftPos, tokenTo - leftPos);

      if(_namesSet.contains(fqName))
      {
        token.setState(TokenType.PREDEFINED2);
      }
    }
    catch (BadLocationException e)
    {
      // Ignore exception
    }
    // On a bad offset the token comes back unchanged.
    return token;
  }
}
