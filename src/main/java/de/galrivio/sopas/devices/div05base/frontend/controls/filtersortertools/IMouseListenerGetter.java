/*
 * Supplies the mouse listener that boxes attach to themselves.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.awt.event.MouseListener;

public interface IMouseListenerGetter
{
   public MouseListener getMouseListener();
}
