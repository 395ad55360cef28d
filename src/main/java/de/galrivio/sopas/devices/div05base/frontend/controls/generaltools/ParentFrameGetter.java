package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Component;
import java.awt.Frame;

/**
 * Class which offers the method called getParentFrame(Component). <br>
 * That method checks the given Component for a parent. If a parent has
 * been found that is maybe not the parent frame, it uses this parent
 * to check for a parent again. This is done until the parent is null
 * or until it has been found. <br>
 * If the searched parent (a frame) will be found, it returns this, else
 * it returns null.
 */
public class ParentFrameGetter
{
  public ParentFrameGetter()
  {
  }

  /**
   * Walks the getParent() chain and returns the first Frame, which may be givenComp itself.
   * Returns null for null input or when no ancestor is a Frame.
   */
  public static Frame getParentFrame(Component givenComp)
  {
    Component compCurrent = givenComp;
    //Searching maybe until the end, so while is used
    while (compCurrent != null)
    {
      if (compCurrent instanceof Frame)
        return (Frame) compCurrent;
        compCurrent = compCurrent.getParent();
    }
    return null;
  }
}
