/*
 * A luaj one-argument library function that ignores its argument and returns Lua nil; the nested
 * ActiveLib's call does the same.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.test;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class CrownLib extends OneArgFunction
{
  public static final class ActiveLib
  {
    
    public LuaValue call( LuaValue a )
    {
      return NIL;
    }
  }

  @Override public LuaValue call( LuaValue arg )
  {
    return NIL;
  }
}
