/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import javax.swing.AbstractAction;

/** An action run from a menu or a hook. The host calls initialize, then actionPerformed. */
public abstract class DAAction extends AbstractAction {
	private IDAActionContext m_context;

	public void initialize(IDAActionContext context) {
		m_context = context;
	}

	public void terminate() {
		m_context = null;
	}

	public IDAActionContext getContext() {
		return m_context;
	}
}
