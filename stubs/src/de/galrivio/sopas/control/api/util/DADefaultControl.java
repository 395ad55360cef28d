/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api.util;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAControlPolicyListener;
import de.galrivio.sopas.control.api.IDAPopupMenu;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A control made of a label, a main and a unit component in one row, with a popup menu and the default policy. */
public abstract class DADefaultControl extends DAControl {
	private JPanel m_panel;
	private IDAPopupMenu m_popupMenu;
	private final DAControlPolicyListener m_policyListener = new DAControlPolicyListener() {
		public void enabledChanged(boolean enabled) {
			m_panel.setEnabled(enabled);
			for (java.awt.Component c : m_panel.getComponents()) {
				c.setEnabled(enabled);
			}
		}

		public void visibleChanged(boolean visible) {
			m_panel.setVisible(visible);
		}
	};

	protected void initializeControl() {
		super.initializeControl();
		m_panel = new JPanel(new BorderLayout(4, 0));
		JComponent label = createLabelComponent();
		JComponent main = createMainComponent();
		JComponent unit = createUnitComponent();
		if (label != null) {
			m_panel.add(label, BorderLayout.WEST);
		}
		if (main != null) {
			m_panel.add(main, BorderLayout.CENTER);
		}
		if (unit != null) {
			m_panel.add(unit, BorderLayout.EAST);
		}
		m_popupMenu = createPopupMenu();
		if (m_popupMenu != null) {
			m_popupMenu.initialize(this);
			m_popupMenu.registerComponent(m_panel);
		}
		getPolicy().addControlPolicyListener(m_policyListener);
		getPolicy().fireStates();
	}

	protected void terminateControl() {
		getPolicy().removeControlPolicyListener(m_policyListener);
		if (m_popupMenu != null) {
			m_popupMenu.unregisterComponent(m_panel);
		}
		super.terminateControl();
	}

	public JComponent getComponent() {
		return m_panel;
	}

	protected JComponent createLabelComponent() {
		return null;
	}

	protected JComponent createMainComponent() {
		return null;
	}

	protected JComponent createUnitComponent() {
		return null;
	}

	protected IDAPopupMenu createPopupMenu() {
		return getContext().createSystemPopupMenu();
	}

	public IDAPopupMenu getPopupMenu() {
		return m_popupMenu;
	}
}
