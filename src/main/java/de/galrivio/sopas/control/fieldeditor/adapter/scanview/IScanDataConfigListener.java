package de.galrivio.sopas.control.fieldeditor.adapter.scanview;

import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanDataConfig;

/**
 * Called once per listener on every notifyScanDataConfigListener call.
 */
public interface IScanDataConfigListener
{
	/**
     * This method is called for notification, that the scan data configuration was changed.
     */
    public void scanDataConfigChanged(ScanDataConfig newScanDataConfig);
}
