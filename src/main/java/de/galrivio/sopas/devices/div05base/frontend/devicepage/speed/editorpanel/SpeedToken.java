/*
 * Mutable scan result holding a token type, a from/to range, a prefix length and an open flag.
 * SpeedDocument starts the next scan at getTo and stores the token on a line while isOpen reports
 * true.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

public class SpeedToken {
  private TokenType _state;
  private int _from;
  private int _to;
  private int _prefixLen;
  private boolean _open = false;

  
  public SpeedToken(TokenType state, int from, int to){
    super();
    _state=state;
    _from=from;
    _to=to;
  }
  public TokenType getState(){
    return _state;
  }
  public int getFrom(){
    return _from;
  }
  public int getTo(){
    return _to;
  }
  public void setFrom(int from){
    _from=from;
  }
  public void setTo(int to){
    _to=to;
  }
  /**
   * Shifts both ends by the same amount: 2 to 5 plus 10 gives 12 to 15.
   */
  public void addOffset(int offset) {
    _from+=offset;
    _to+=offset;
  }
  public void setState(TokenType state) {
    _state=state;
  }
  public int getPrefixLen() {
    return _prefixLen;
  }
  public void setPrefixLen(int prefixLen) {
    _prefixLen = prefixLen;
  }
  public void setOpen(boolean b) {
    _open=b;
  }
  public boolean isOpen(){
    return _open;
  }
}
