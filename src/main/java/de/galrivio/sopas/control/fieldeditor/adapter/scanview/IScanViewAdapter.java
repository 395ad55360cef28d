/*
 * Defines what a scan view needs from a scanner: scanner and scan data configuration, view angle
 * and mirroring, online state and user access. It also switches scanning and application range
 * events on and off, and registers listeners for scan data, scanner state, application range and
 * scan data configuration. BaseScanViewAdapter implements the listener part.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.scanview;

import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanDataConfig;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;

public interface IScanViewAdapter
{
	public ScannerConfig retrieveScannerConfiguration();
	public ScanDataConfig retrieveScanDataConfig();
	
    /**
     * Each add method has a matching remove method taking the same listener type.
     */
    public void addScanDataListener 		(IScanDataListener listener);
    public void removeScanDataListener  	(IScanDataListener listener);
	
    public void addScannerStateListener 	(IScannerStateListener listener);
    public void removeScannerStateListener 	(IScannerStateListener listener);
    
    public void addApplRangeListener(IApplRangeListener applRangeListener);
    public void removeApplRangeListener(IApplRangeListener listener);
    
    public void addScanDataConfigListener(IScanDataConfigListener scanDataConfigListener);
    public void removeScanDataConfigListener(IScanDataConfigListener scanDataConfigListener);
    
    public void setScanEnabled(boolean enabled);
    
    public void setApplRangeEvent(boolean enable);
    
    public double retrieveViewAngle();

    public void storeViewAngle(double offset);
    
    public boolean retrieveMirroringActive();
    
    public void storeMirroringActive(boolean mirroringActive);
    
    public void terminate();

	public boolean isOnline();

	public boolean isUserAccessAllow();
	
	public String getScannerImageResource();
}
