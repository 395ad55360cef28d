/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps listeners for a subclass that notifies them. */
public class ListenerSupport {
	private final List<Object> m_listeners = new CopyOnWriteArrayList<Object>();

	public void addListener(Object listener) {
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}

	public void removeListener(Object listener) {
		m_listeners.remove(listener);
	}

	public Object[] getListenerArray() {
		return m_listeners.toArray();
	}
}
