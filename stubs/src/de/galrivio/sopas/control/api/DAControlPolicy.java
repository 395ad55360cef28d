/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.IDACondition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Whether a control is enabled and visible, from its enabled and visibility conditions (none: true). */
public class DAControlPolicy {
	private final IDACondition m_enabled;
	private final IDACondition m_visible;
	private final List<DAControlPolicyListener> m_listeners = new CopyOnWriteArrayList<DAControlPolicyListener>();

	public DAControlPolicy(IDACondition enabled, IDACondition visible) {
		m_enabled = enabled;
		m_visible = visible;
		DAConditionListener l = new DAConditionListener() {
			public void stateChanged(IDACondition condition, boolean state) {
				fireStates();
			}
		};
		if (enabled != null) {
			enabled.addConditionListener(l);
		}
		if (visible != null) {
			visible.addConditionListener(l);
		}
	}

	public void addControlPolicyListener(DAControlPolicyListener listener) {
		m_listeners.add(listener);
	}

	public void removeControlPolicyListener(DAControlPolicyListener listener) {
		m_listeners.remove(listener);
	}

	/** Tells every listener the current states. */
	public void fireStates() {
		boolean enabled = m_enabled == null || m_enabled.getState();
		boolean visible = m_visible == null || m_visible.getState();
		for (DAControlPolicyListener l : m_listeners) {
			l.enabledChanged(enabled);
			l.visibleChanged(visible);
		}
	}
}
