/*
 * Display attributes of one token category: a color, a name, and bold and italic flags, which
 * GetStyle folds into an AWT font style.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax;

import java.awt.Color;

public class SyntaxCategory {
  private Color _color;
  private boolean _bold;
  private boolean _cursiv;
  private String _name;

  public SyntaxCategory( Color col, String name ) {
    _color=col;
    _name=name;
  }

  public Color getColor() { return _color; }
  public void setColor( Color color ) { _color = color; }
  public void setBold( boolean bold ) { _bold = bold; }
  public void setCursiv( boolean cursiv ) { _cursiv = cursiv; }
  public boolean isBold() { return _bold; }
  public boolean isCursiv() { return _cursiv; }
  public String getName() { return _name; }

  // 0 <=> PLAIN
  // 1 <=> BOLD
  // 2 <=> ITALIC
  // 3 <=> ITALIC BOLD
  public int GetStyle()
  {
    // The values equal Font.PLAIN, Font.BOLD and Font.ITALIC, so the sum can go straight to
    // Font.deriveFont.
    int ret = 0;
    if ( _bold ) ret +=1;
    if ( _cursiv ) ret +=2;
    return ret;
  }
}
