/*
 * Provides a toolbar panel that holds one icon button. Clicking the button asks the controller to
 * open the background field selection. The controller must be set through setFieldEditorController
 * before the button is clicked, because the click handler dereferences it.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldbase;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Diese Klasse stellt das Panel zur Verfuegung, auf dem die Buttons des Field Editors angeordnet werden.
 */
public class FieldBaseButtonPanel extends JPanel {
	private static final long serialVersionUID = -4793953036506613256L;

	/** Buttongroesse */
	private static final int BUTTON_SIZE = 24;
	
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldBaseButtonPanel.class);

	// Zeigt den Hintergrund des Feldes
	private JButton m_background;
	private FieldBaseController m_controller;
	
	/**
	 * Standard-Konstruktor fuer neuen FieldBaseButtonPanel.
	 */
	public FieldBaseButtonPanel() { 
		// The button sits in an inner GridBagLayout panel, while the outer panel keeps JPanel's
		// default FlowLayout.
		JPanel zoomPanel = new JPanel();
		add(zoomPanel);
		GridBagLayout gbl = new GridBagLayout();
		zoomPanel.setLayout(gbl);
		// Must run before the layout call below, because m_background is null until createButtons
		// assigns it.
		createButtons();
		GridBagUtil.addComponent(zoomPanel, gbl, m_background, 0, 0, 2, 1, 0.0, 0.0);
	}

	public void setFieldEditorController(FieldBaseController controller) {
		m_controller = controller;
	}
	
	/**
	 * Erstellt alle Buttons.
	 */
	private void createButtons() {
		// The icon is scaled to 16x16 so it fits inside the 24x24 button size set below.
		m_background = new JButton(new ImageIcon(RES.getImage("scan.background").getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		m_background.setToolTipText(RES.getString("TxtFEMon.ShowField.ToolTip"));
		m_background.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_controller.backgroundSelection();
			}
		});
		m_background.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
	}
	
	public void updateUpDownloadState() {
	}

	/**
	 * Blendet den Button "ShowField" aus.
	 */
	public void hideBackgroundButton() {
		// Only the button is hidden. The inner panel that holds it stays in the layout.
		m_background.setVisible(false);
	}
}
