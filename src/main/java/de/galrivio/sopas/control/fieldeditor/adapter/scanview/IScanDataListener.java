/*
 * Callback through which an adapter passes each new scan to a receiver.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.scanview;

import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanData;

public interface IScanDataListener
{
	public void updateScanData(ScanData scanData);
}
