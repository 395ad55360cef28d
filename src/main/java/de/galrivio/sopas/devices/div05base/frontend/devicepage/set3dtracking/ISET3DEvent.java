/*
 * Lets an event render itself as a list of display lines.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.ArrayList;

public interface ISET3DEvent
{
    ArrayList toStringVec();
}
