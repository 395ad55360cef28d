package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Simple in memory-only implementation of {@link IControlProperties}.
 * 
 */
public class StaticDeviceProperties implements IControlProperties {

	/**
	 * Backing store for all values; lives only in memory.
	 */
	private final Properties m_delegate;

	/**
	 * Each record binds one listener to one key; the same listener may appear under several keys.
	 */
	private final ArrayList<ListenerRecord> m_listeners;

	public StaticDeviceProperties() {
		m_delegate = new Properties();
		m_listeners = new ArrayList<ListenerRecord>();
	}

	// -- IControlProperties interface
	/**
	 * {@inheritDoc}
	 */
	public String getProperty(String aKey) {
		return m_delegate.getProperty(aKey);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setProperty(String aKey, String aValue) {
		// Properties rejects a null key or value, so listeners only ever hear about non-null
		// values.
		m_delegate.setProperty(aKey, aValue);
		notifyListeners(aKey, aValue);
	}

	/**
	 * Notify all listeners about the property <code>aKey</code> having the new
	 * value <code>aValue</code>.
	 * 
	 * @param aKey
	 *            the property key
	 * @param aValue
	 *            the new value.
	 */
	private void notifyListeners(String aKey, String aValue) {
		// Listeners run synchronously on the caller's thread, in registration order. They must not
		// add or remove listeners from inside propertyChanged, because the ArrayList iterator is
		// fail-fast.
		for (ListenerRecord listenerRecord : m_listeners) {
			// Only exact key matches are notified. A record registered with a null key would fail
			// here.
			if (listenerRecord.getKey().equals(aKey)) {
				listenerRecord.getListener().propertyChanged(aKey, aValue);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addPropertyListener(String aKey,
			IControlPropertyListener aListener) {
		// Duplicates are kept: adding the same listener twice for a key notifies it twice per
		// change.
		m_listeners.add(new ListenerRecord(aKey, aListener));
	}

	/**
	 * {@inheritDoc}
	 */
	public void removePropertyListener(IControlPropertyListener aListener) {
		for (Iterator<ListenerRecord> iterator=m_listeners.iterator(); iterator.hasNext();) {
			ListenerRecord listenerRecord = iterator.next();
			// Identity comparison. Every record of this listener is removed, whatever key it was
			// registered for.
			if (listenerRecord.getListener() == aListener) {
				iterator.remove();
			}
		}
	}

	/**
	 * Utility class used to administer listeners internally.
	 * 
	 */
	private static final class ListenerRecord {

		private final String m_key;

		private final IControlPropertyListener m_listener;

		/**
		 * Create a new {@link ListenerRecord} for the given parameters.
		 * 
		 * @param aKey
		 *            the property key
		 * @param aListener
		 *            the property listener
		 */
		public ListenerRecord(String aKey, IControlPropertyListener aListener) {
			m_key = aKey;
			m_listener = aListener;
		}

		/**
		 * Get the property key of this record.
		 * 
		 * @return the property key.
		 */
		public String getKey() {
			return m_key;
		}

		/**
		 * Get the property listener.
		 * 
		 * @return the property listener
		 */
		public IControlPropertyListener getListener() {
			return m_listener;
		}
	}

}
