/*
 * Keeps four listener sets, one each for scan data, scanner state, application range and scan data
 * configuration. Subclasses implement the rest of the scan view interface and call the matching
 * protected notify method when something changes. Each notify method passes the same value to
 * every listener registered for that kind. The add and remove methods only edit the sets.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.scanview;

import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanData;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanDataConfig;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseScanViewAdapter implements IScanViewAdapter
{
	/**
	 * Hash sets mean that registering the same listener twice keeps one entry, and one remove call
	 * drops it. The order in which listeners are notified is unspecified.
	 */
	protected Set<IScanDataListener> m_scanDataListeners = new HashSet<IScanDataListener>();
	protected Set<IScannerStateListener> m_scannerStateListeners = new HashSet<IScannerStateListener>(); 
	protected Set<IApplRangeListener> m_applRangeListeners = new HashSet<IApplRangeListener>();
	protected Set<IScanDataConfigListener> m_scanDataConfigListeners = new HashSet<IScanDataConfigListener>();
	
	@Override
	public void addScanDataListener(IScanDataListener scanListener)
	{
		m_scanDataListeners.add(scanListener);
	}

	@Override
	public void removeScanDataListener(IScanDataListener scanListener)
	{
		m_scanDataListeners.remove(scanListener);
	}

	/**
	 * Unlike the other three notify methods, this one is not synchronized, so it does not take the
	 * adapter's lock.
	 */
	protected void notifyScanDataListeners(ScanData scanData)
	{
		if (!m_scanDataListeners.isEmpty())
		{
			// A listener that adds or removes scan data listeners from inside updateScanData
			// changes the set during this loop, and the HashSet iterator reports that with
			// ConcurrentModificationException.
			for (IScanDataListener listener : m_scanDataListeners) 
			{
				listener.updateScanData(scanData);				
			}
		}
	}

	@Override
	public void addScannerStateListener(IScannerStateListener stateListener)
	{
		m_scannerStateListeners.add(stateListener);	
	}

	@Override
	public void removeScannerStateListener(IScannerStateListener stateListener)
	{
		m_scannerStateListeners.remove(stateListener);
	}

	/**
	 * Synchronized on the adapter instance, so it never overlaps another synchronized notify call
	 * on the same adapter; the add and remove methods do not take this lock.
	 */
	protected synchronized void notifyScannerStateListeners(boolean state)
	{
		if (!m_scannerStateListeners.isEmpty()) 
		{
			for (IScannerStateListener scannerStateListener : m_scannerStateListeners) 
			{
				scannerStateListener.scannerStateChanged(state);
			}
		}
	}
	
    @Override
	public void addApplRangeListener(IApplRangeListener applRangeListener)
    {
    	m_applRangeListeners.add(applRangeListener);
    }

	@Override
	public void removeApplRangeListener(IApplRangeListener listener)
	{
		m_applRangeListeners.remove(listener);
		
	}

	protected synchronized void notifyApplRangeListener(int min, int max, int zoom)
	{
		if (!m_applRangeListeners.isEmpty()) 
		{			
			for (IApplRangeListener listener : m_applRangeListeners) 
			{
				listener.applRangeChanged(min, max, zoom);
			}
		}		
	}

    @Override
    public void addScanDataConfigListener(IScanDataConfigListener scanDataConfigListener)
    {
    	m_scanDataConfigListeners.add(scanDataConfigListener);
    }
    
    @Override
    public void removeScanDataConfigListener(IScanDataConfigListener scanDataConfigListener)
    {
    	m_scanDataConfigListeners.remove(scanDataConfigListener);
    }

	protected synchronized void notifyScanDataConfigListener(ScanDataConfig scanDataConfig)
	{
		if (!m_scanDataConfigListeners.isEmpty())
		{
			for (IScanDataConfigListener listener : m_scanDataConfigListeners) 
			{
				listener.scanDataConfigChanged(scanDataConfig);
			}
		}
	}
}
