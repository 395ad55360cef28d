/*
 * Called with the external I/O activation flag on each notify call.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor;

public interface IExternalIOActiveListener {
	public void externalIOActivationChanged(boolean externalIOActiv);
}
