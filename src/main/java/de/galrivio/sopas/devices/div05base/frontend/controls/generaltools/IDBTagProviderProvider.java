/*
 * Single-method interface for objects that can supply a DBTagProvider.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

public interface IDBTagProviderProvider
{
  public DBTagProvider getTagProvider();
}
