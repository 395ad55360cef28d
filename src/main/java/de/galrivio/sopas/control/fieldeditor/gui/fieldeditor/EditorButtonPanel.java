/*
 * Builds a small panel with three edit-mode toggles (create, edit, delete) and a vertical
 * separator in one GridBagLayout row. The constructor calls the overridable createButtons, whose
 * listeners select one toggle at a time and pass the matching mode to the controller. Controller
 * and model come in through setters after construction and must be set before any click or model
 * event, because the listeners and update methods use them without null checks. As a model
 * listener it updates button visibility from the working field's type on the event thread.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *
 * Purposes:
 *
 * Provides buttons to set the edit mode of the field editor.
 *
 */
public class EditorButtonPanel extends JPanel implements IModelChangeListener {

	private static final long serialVersionUID = -4793953036506613256L;
	
	/**
	 * Preferred width and height of each toggle in pixels; the icons are scaled to 16.
	 */
	private static final int BUTTON_SIZE = 24;

	/**
	 * Shared by subclasses for icons, tooltips and dialog texts.
	 */
	protected static final ResourceDriver RES = ResourceDriver.getResourceDriver(EditorButtonPanel.class);

	protected JToggleButton m_createButton;
	protected JToggleButton m_deleteButton;
	protected JToggleButton m_editButton;

	/**
	 * Null until setFieldEditorModel is called; visibility updates skip while it is null.
	 */
	protected FieldEditorModel m_model;

	/**
	 * Null until setFieldEditorController is called; every listener uses it.
	 */
	protected FieldEditorController m_controller;

	/**
	 * Constructor
	 */
	public EditorButtonPanel() {
		//inner panel holding the buttons
		JPanel panel = new JPanel();
		add(panel);

		//creates instance of layout manager
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		
		//####################################################################
		// Add buttons
		createButtons();
		
		// By this point createButtons must have assigned all three buttons.
		m_createButton.setPreferredSize(new Dimension(BUTTON_SIZE,BUTTON_SIZE));
		m_deleteButton.setPreferredSize(new Dimension(BUTTON_SIZE,BUTTON_SIZE));
		m_editButton.setPreferredSize(new Dimension(BUTTON_SIZE,BUTTON_SIZE));		

		// Laid out in the order create, edit, delete, then the separator, with the first numeric
		// argument stepping 0, 2, 4, 6.
		GridBagUtil.addComponent(panel, gbl, m_createButton, 0, 0, 2, 1, 0, 0);
		GridBagUtil.addComponent(panel, gbl, m_editButton, 2, 0, 2, 1, 0, 0);
		GridBagUtil.addComponent(panel, gbl, m_deleteButton, 4, 0, 2, 1, 0, 0);
		
		GridBagUtil.addComponent(panel, gbl, new JSeparator(SwingConstants.VERTICAL), 6, 0, 2, 1, 0, 0);

	}

	/**
	 * Setter
	 * @param controller
	 */
	public void setFieldEditorController(FieldEditorController controller) {
		m_controller = controller;
	}

	/**
	 * Setter
	 * @param model
	 */
	public void setFieldEditorModel(FieldEditorModel model) {
		m_model = model;
	}

	/**
	 * Default behaviour: deselecting a toggle just sets MODE_NONE, with no prompt about unsaved
	 * edits.
	 */
	protected void createButtons()
	{
		//####################################################################
		// Add buttons
		ActionListener listenerCreate;
		ActionListener listenerDelete;
		ActionListener listenerEdit;

		m_createButton = new JToggleButton(new ImageIcon(RES.getImage("editor.create").
										getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
		m_createButton.setToolTipText(RES.getString("TxtFEMon.AddFieldPoint.ToolTip"));

		listenerCreate = new ActionListener () {
			public void actionPerformed(ActionEvent event) {
				// Clearing the other two via setSelected fires none of their action listeners, so
				// at most one toggle stays selected.
				if (m_createButton.isSelected()) {
					m_editButton.setSelected(false);
					m_deleteButton.setSelected(false);
                    m_controller.setEditMode(FieldEditorModel.MODE_ADD);
				}
				else {
					m_controller.setEditMode(FieldEditorModel.MODE_NONE);
				}
			}
		};
		m_createButton.addActionListener(listenerCreate);

		m_deleteButton = new JToggleButton(new ImageIcon(RES.getImage("editor.delete").
													getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
		m_deleteButton.setToolTipText(RES.getString("TxtFEMon.DeleteFieldPoint.ToolTip"));

		listenerDelete = new ActionListener () {
			public void actionPerformed(ActionEvent event) {

				if (m_deleteButton.isSelected()) {
					m_editButton.setSelected(false);
					m_createButton.setSelected(false);
					m_controller.setEditMode(FieldEditorModel.MODE_DELETE);
				}
				else {
					m_controller.setEditMode(FieldEditorModel.MODE_NONE);
				}
			}
		};
		m_deleteButton.addActionListener(listenerDelete);

		m_editButton = new JToggleButton(new ImageIcon(RES.getImage("editor.edit").
												getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
		m_editButton.setToolTipText(RES.getString("TxtFEMon.EditFieldPoint.ToolTip"));

		listenerEdit = new ActionListener () {
			public void actionPerformed(ActionEvent event) {

				if (m_editButton.isSelected()) {
					m_deleteButton.setSelected(false);
					m_createButton.setSelected(false);
					m_controller.setEditMode(FieldEditorModel.MODE_EDIT);
				}
				else {
					m_controller.setEditMode(FieldEditorModel.MODE_NONE);
				}
			}
		};
		m_editButton.addActionListener(listenerEdit);
	}
	
	
	/**
	 * Enables the three toggles only while teach-in is off and the mode is not numeric editing.
	 * For example, during teach-in all three are disabled whatever the mode.
	 */
	void updateEditorButtonState() {

		boolean buttonsEnabled =
				!m_model.isTeachInActive() &&
				m_model.getEditMode() != FieldEditorModel.MODE_EDIT_NUMERIC;

		m_createButton.setEnabled(buttonsEnabled);
		m_editButton.setEnabled(buttonsEnabled);
		m_deleteButton.setEnabled(buttonsEnabled);
	}

	/**
	 * Sets enablement straight from the flag, so whichever of this and updateEditorButtonState
	 * runs last decides.
	 */
	void setOnline(boolean onLine) {
		m_createButton.setEnabled(onLine);
		m_editButton.setEnabled(onLine);
		m_deleteButton.setEnabled(onLine);
	}

	/**
	 * Clears all three, then selects one by mode: 1 selects create, 2 delete, 3 edit; other values
	 * leave none selected. The mode goes to the controller unchanged in every case, and no action
	 * listener or dialog runs.
	 */
	public void enableEditMode(int mode) {
		m_createButton.setSelected(false);
		m_editButton.setSelected(false);
		m_deleteButton.setSelected(false);

		switch (mode){
		case 1:
			m_createButton.setSelected(true);
			break;
		case 2:
			m_deleteButton.setSelected(true);
			break;
		case 3:
			m_editButton.setSelected(true);
			break;
		}
        // Pass the mode to the controller
        m_controller.setEditMode(mode);
	}

	/**
	 * Hide the buttons in editor panel depending on the field type.
	 *
	 * This method must be called in the EventThread in order to guarantee to hide
	 *  editor buttons.
	 */
	public void hideButtonsDependOnFieldType() {

		// Type 2 shows all three toggles, types 0, 1 and 3 show only edit, and any other type
		// leaves visibility unchanged. Hidden toggles keep their selection state.
		if (m_model != null && m_model.getWorkingFieldData() != null) {
			switch (m_model.getWorkingFieldData().getType()) {

				case 0:
					m_createButton.setVisible(false);
					m_deleteButton.setVisible(false);
					m_editButton.setVisible(true);
					break;

				case 1:
				case 3:

					m_createButton.setVisible(false);
					m_deleteButton.setVisible(false);
					m_editButton.setVisible(true);
					break;

				case 2:

					m_createButton.setVisible(true);
					m_deleteButton.setVisible(true);
					m_editButton.setVisible(true);
					break;
			}
		}
	}

	@Override
	public void modelChanged(ModelChangedEvent event) {

		// Events may arrive off the event thread, which hideButtonsDependOnFieldType requires, so
		// the update is queued there instead.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				hideButtonsDependOnFieldType();
			}
		});
	}
}
