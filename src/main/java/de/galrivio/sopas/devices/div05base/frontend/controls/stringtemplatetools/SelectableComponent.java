/*
 * Contract for components that can be selected, enabled or disabled by a boolean.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

public interface SelectableComponent {

  public void select(final boolean b);

  public void setEnabled(final boolean b);
}
