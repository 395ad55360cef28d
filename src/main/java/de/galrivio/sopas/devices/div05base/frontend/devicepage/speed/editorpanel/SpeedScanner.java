/*
 * Wraps a SyntaxManager scan with optional post-processing: the returned token's type picks a
 * ScannerHook, which may replace the token. setSyntaxManager must be called before scan.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.hooks.ScannerHook;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax.SyntaxManager;

import java.util.HashMap;

import javax.swing.text.Document;

public class SpeedScanner{
  private SyntaxManager _syntaxRuleManager;
  private HashMap<TokenType,ScannerHook> _hookMap = new HashMap<TokenType,ScannerHook>();
  
  public SpeedScanner() {
    super();
  }

  public SpeedToken scan(Document doc,int start, int end, SpeedToken state) {
    SpeedToken newstate = _syntaxRuleManager.scan(doc,start,end,state);
    ScannerHook hook = _hookMap.get(newstate.getState());
    if(hook!=null){
      newstate = hook.call(doc, newstate);
    }
    return newstate;
  }

  public void setSyntaxManager(SyntaxManager manager) {
    _syntaxRuleManager = manager;
  }
  
  public void setScannerHook(TokenType type, ScannerHook hook){
    // One hook per token type; setting another for the same type replaces it.
    _hookMap.put(type, hook);
  }



}
