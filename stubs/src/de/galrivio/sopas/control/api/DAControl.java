/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Image;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/** A control on a device page. The host calls initialize, shows getComponent() and calls terminate when the page closes. */
public abstract class DAControl {
	private IDAControlContext m_context;
	private DAControlPolicy m_policy;

	public void initialize(IDAControlContext context) {
		m_context = context;
		initializeVariables();
		initializeControl();
	}

	public void terminate() {
		terminateControl();
		terminateVariables();
	}

	protected void initializeVariables() {
	}

	protected void initializeControl() {
	}

	protected void terminateControl() {
	}

	protected void terminateVariables() {
	}

	public abstract JComponent getComponent();

	public IDAControlContext getContext() {
		return m_context;
	}

	/** The variables this control shows or edits; the default policy and the menu actions work on them. */
	public Collection<IDAVariable> getRelatedVariables() {
		return Collections.emptySet();
	}

	public DAControlPolicy getPolicy() {
		if (m_policy == null) {
			m_policy = m_context.createDefaultControlPolicy(getRelatedVariables());
		}
		return m_policy;
	}

	/** Adds the control's part of a printed page: text to the buffer, pictures to the list. */
	public void buildPrintOutput(StringBuffer text, List<Image> images) {
	}

	protected void setContextHelp(JComponent component, String text) {
		component.putClientProperty("OnScrHelp", text);
	}

	protected void setHelpID(JComponent component, String id) {
		component.putClientProperty("HelpID", id);
	}
}
