/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.dialogs;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** One page of a DefaultPropertySheet. The sheet builds it (createControls, createLayout, load) and stores it on OK. */
public abstract class AbstractPropertyPage extends JPanel {
	private final String m_title;
	private final String m_subtitle;
	private boolean m_validated;

	public AbstractPropertyPage(String title) {
		this(title, null);
	}

	public AbstractPropertyPage(String title, String subtitle) {
		m_title = title;
		m_subtitle = subtitle;
	}

	public String getTitle() {
		return m_title;
	}

	public String getSubtitle() {
		return m_subtitle;
	}

	protected abstract void createControls();

	protected abstract void createLayout();

	protected abstract void load();

	protected abstract void store();

	public abstract String getHelpItemId();

	/** The page has input that validateControls checks before the sheet is finished. */
	protected void registerValidatedControl(JTextField field) {
		m_validated = true;
	}

	protected boolean validateControls() {
		return true;
	}

	boolean isValidated() {
		return !m_validated || validateControls();
	}
}
