/*
 * Callback telling a receiver whether the scanner is now connected.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.scanview;

public interface IScannerStateListener
{
	public void scannerStateChanged(boolean isConnected);
}
