/*
 * Callback the scanner applies to a token; it may change the token and returns it.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.hooks;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedToken;

import javax.swing.text.Document;

public interface ScannerHook
{
  public SpeedToken call(Document doc, SpeedToken token);
}
