/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** Pages in tabs (subtitle as tooltip) with OK and Cancel (type 1: property sheet, 2: wizard; both shown the same way). */
public class DefaultPropertySheet {
	private final List<AbstractPropertyPage> m_pages = new ArrayList<AbstractPropertyPage>();
	private final JTabbedPane m_tabs = new JTabbedPane();
	private final String m_title;
	private JDialog m_dialog;

	public DefaultPropertySheet(int type, String title) {
		m_title = title;
	}

	public void addPage(AbstractPropertyPage page) {
		page.createControls();
		page.createLayout();
		page.load();
		m_pages.add(page);
		m_tabs.addTab(page.getTitle(), null, page, page.getSubtitle());
	}

	/** The dialog for the sheet, sized to the pages added so far; pages added later show in it too. */
	public JDialog createDialog(Component parent, String title) {
		m_dialog = new JDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent),
				title != null ? title : m_title);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (AbstractPropertyPage page : m_pages) {
					if (!page.isValidated()) {
						m_tabs.setSelectedComponent(page);
						return;
					}
				}
				doFinish();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		m_dialog.getContentPane().add(m_tabs, BorderLayout.CENTER);
		m_dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		m_dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		m_dialog.pack();
		m_dialog.setLocationRelativeTo(parent);
		return m_dialog;
	}

	/** OK: stores every page and closes the dialog. */
	protected void doFinish() {
		for (AbstractPropertyPage page : m_pages) {
			page.store();
		}
		setVisible(false);
	}

	public void setVisible(boolean visible) {
		if (m_dialog != null) {
			m_dialog.setVisible(visible);
		}
	}
}
