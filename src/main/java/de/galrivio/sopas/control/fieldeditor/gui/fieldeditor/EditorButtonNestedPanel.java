/*
 * Turns the three edit-mode toggles into ones that ask before leaving a mode while the model
 * reports unsaved edits. Selecting a toggle clears the other two and passes its mode to the
 * controller. Deselecting one with edits pending opens a message box whose text depends on the
 * online state. Result 4 writes the field data unless the writer was already invoked, clears the
 * edit flag and, when offline with offline fields, later restores the captured data and background
 * selection. Result 8 leaves the mode without writing, and any other result reselects the toggle.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.dialogs.MessageBox;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * This panel contains buttons for editing points in the field editor.
 *
 * When an edit mode is left with changed fields, the user is asked whether
 * the edited fields shall be downloaded.
 *
 */
public class EditorButtonNestedPanel extends EditorButtonPanel {

	private static final long serialVersionUID = -72849553858776832L;


	/**
	 * Called from the superclass constructor before the buttons are sized and laid out, so it must
	 * assign all three button fields or that constructor fails.
	 */
	@Override
	protected void createButtons() {

		//####################################################################
		// Add buttons
		ActionListener listenerCreate;
		ActionListener listenerDelete;
		ActionListener listenerEdit;

		// The 16x16 icon sits inside the 24-pixel square button set by the superclass.
		m_createButton = new JToggleButton(new ImageIcon(RES.getImage("editor.create").
										getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
		m_createButton.setToolTipText(RES.getString("TxtFEMon.AddFieldPoint.ToolTip"));

		listenerCreate = new ActionListener () {
			public void actionPerformed(ActionEvent event) {

				// setSelected does not fire action events, so clearing the other toggles here runs
				// none of their listeners: switching straight from one mode to another shows no
				// dialog.
				if (m_createButton.isSelected()) {
					m_editButton.setSelected(false);
					m_deleteButton.setSelected(false);
                    m_controller.setEditMode(FieldEditorModel.MODE_ADD);
				}
				else {

                    // show dialog when there are changed fields
                    // and if ppl leaves edit mode
                    if (m_controller.getModel().isEditChanged())
                    {
                        // Built on each deselect; the text and title keys below differ only by the
                        // online state.
                        final MessageBox msgBox = new MessageBox(3, getParent());
                        msgBox.setMessage(m_controller.getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFields.Text") : RES.getString("TxtFEMon.DownloadEditedFieldsOffline.Text"));
                        msgBox.setTitle(m_controller.getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFields.Title") : RES.getString("TxtFEMon.DownloadEditedFieldsOffline.Title"));
                        // The blocking call returns the user's choice. Only 4 and 8 are handled
                        // explicitly, and every other value keeps the mode.
                        int choice = msgBox.show();

                        // Selection and field data are captured before the write and mode reset so
                        // updateOffline can reapply them afterwards.
                        if (choice == 4) {
                        	//get ICC-Fields and field data
                        	final int[] sel = m_controller.getICCBackgroundFieldSelection();
                        	final FieldData[] fieldData = m_controller.getModel().getFieldData();

                            // The writer's invoked flag stops a second write in the same dialog
                            // cycle; it is cleared again below after every outcome.
                            if (!m_controller.getFieldDataWriter().hasBeenInvoked()) {
                                m_controller.getFieldDataWriter().writeFieldData(m_controller.getModel().getFieldData());
                            }
                            // Mode is reset first, then the edit flag is cleared before undo/redo
                            // is refreshed, so the refresh sees the saved state.
                            m_controller.setEditMode(FieldEditorModel.MODE_NONE);
                            m_controller.getModel().setEditChanged(false);
                            m_controller.updateUndoRedo();
                            // The current field data becomes the background data, matching what
                            // was just written.
                            m_controller.getModel().setBackgroundFieldData(m_controller.getModel().getFieldData());
                        	
                            //activate ICC-Fields that has been activated before download
                        	updateOffline(sel, fieldData);
                        }
                        else if (choice == 8) {
                            // Leaves the mode without writing, but isEditChanged stays true, so
                            // the next deselect asks again.
                            m_controller.setEditMode(FieldEditorModel.MODE_NONE);
                            m_controller.getModel().setBackgroundFieldData(m_controller.getModel().getFieldData());
                        }
                        else {
                            // Reselects the toggle so the button agrees with the controller, whose
                            // mode was never changed.
                            m_createButton.setSelected(true);
                        }
                        // Reached after all three outcomes, so the next dialog starts with the
                        // writer marked not invoked.
                        m_controller.getFieldDataWriter().resetInvoked();
                    }
                    else
                        m_controller.setEditMode(FieldEditorModel.MODE_NONE);
				}
			}
		};
		m_createButton.addActionListener(listenerCreate);

		m_deleteButton = new JToggleButton(new ImageIcon(RES.getImage("editor.delete").
													getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
		m_deleteButton.setToolTipText(RES.getString("TxtFEMon.DeleteFieldPoint.ToolTip"));

		// Same prompt flow as the create listener; only the mode and the button reselected on the
		// fallback branch differ.
		listenerDelete = new ActionListener () {
			public void actionPerformed(ActionEvent event) {

				if (m_deleteButton.isSelected()) {
					m_editButton.setSelected(false);
					m_createButton.setSelected(false);
					m_controller.setEditMode(FieldEditorModel.MODE_DELETE);
				}
				else {

                    // show dialog when there are changed fields
                    // and if ppl leaves edit mode
                    if (m_controller.getModel().isEditChanged())
                    {
                        final MessageBox msgBox = new MessageBox(3, getParent());
                        msgBox.setMessage(m_controller.getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFields.Text") : RES.getString("TxtFEMon.DownloadEditedFieldsOffline.Text"));
                        msgBox.setTitle(m_controller.getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFields.Title") : RES.getString("TxtFEMon.DownloadEditedFieldsOffline.Title"));
                        int choice = msgBox.show();

                        // Result 4 for the delete toggle: write if needed, leave the mode, mark
                        // edits saved and restore the offline state.
                        if (choice == 4) {
                          	//get ICC-Fields and field data
                        	final int[] sel = m_controller.getICCBackgroundFieldSelection();
                        	final FieldData[] fieldData = m_controller.getModel().getFieldData();
                        	
                            if (!m_controller.getFieldDataWriter().hasBeenInvoked()) {
                                m_controller.getFieldDataWriter().writeFieldData(m_controller.getModel().getFieldData());
                            }

                            m_controller.setEditMode(FieldEditorModel.MODE_NONE);
                            m_controller.getModel().setEditChanged(false);
                            m_controller.updateUndoRedo();
                            m_controller.getModel().setBackgroundFieldData(m_controller.getModel().getFieldData());
                        	
                            //activate ICC-Fields that has been activated before download
                        	updateOffline(sel, fieldData);                            
                        }
                        else if (choice == 8) {
                            m_controller.setEditMode(FieldEditorModel.MODE_NONE);
                            m_controller.getModel().setBackgroundFieldData(m_controller.getModel().getFieldData());
                        }
                        else {
                            // Any other result keeps delete mode selected.
                            m_deleteButton.setSelected(true);
                        }
                        m_controller.getFieldDataWriter().resetInvoked();
                    }
                    else
                        m_controller.setEditMode(FieldEditorModel.MODE_NONE);
				}
			}
		};
		m_deleteButton.addActionListener(listenerDelete);

		m_editButton = new JToggleButton(new ImageIcon(RES.getImage("editor.edit").
												getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
		m_editButton.setToolTipText(RES.getString("TxtFEMon.EditFieldPoint.ToolTip"));

		// Same prompt flow again, for the point-edit toggle.
		listenerEdit = new ActionListener () {
			public void actionPerformed(ActionEvent event) {

				if (m_editButton.isSelected()) {
					m_deleteButton.setSelected(false);
					m_createButton.setSelected(false);
					m_controller.setEditMode(FieldEditorModel.MODE_EDIT);
				}
				else {

                    // show dialog when there are changed fields
                    // and if ppl leaves edit mode
                    if (m_controller.getModel().isEditChanged())
                    {
                        final MessageBox msgBox = new MessageBox(3, getParent());
                        msgBox.setMessage(m_controller.getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFields.Text") : RES.getString("TxtFEMon.DownloadEditedFieldsOffline.Text"));
                        msgBox.setTitle(m_controller.getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFields.Title") : RES.getString("TxtFEMon.DownloadEditedFieldsOffline.Title"));
                        int choice = msgBox.show();

                        if (choice == 4) {
                           	//get ICC-Fields and field data
                        	final int[] sel = m_controller.getICCBackgroundFieldSelection();
                        	final FieldData[] fieldData = m_controller.getModel().getFieldData();
                        	
                            if (!m_controller.getFieldDataWriter().hasBeenInvoked()) {
                                m_controller.getFieldDataWriter().writeFieldData(m_controller.getModel().getFieldData());
                            }

                            m_controller.setEditMode(FieldEditorModel.MODE_NONE);
                            m_controller.getModel().setEditChanged(false);
                            m_controller.updateUndoRedo();
                            m_controller.getModel().setBackgroundFieldData(m_controller.getModel().getFieldData());
                        	
                            //activate ICC-Fields that has been activated before download
                        	updateOffline(sel, fieldData);                              
                        }
                        else if (choice == 8) {
                            m_controller.setEditMode(FieldEditorModel.MODE_NONE);
                            m_controller.getModel().setBackgroundFieldData(m_controller.getModel().getFieldData());
                        }
                        else {
                            // Any other result keeps edit mode selected.
                            m_editButton.setSelected(true);
                        }
                        m_controller.getFieldDataWriter().resetInvoked();
                    }
                    else
                        m_controller.setEditMode(FieldEditorModel.MODE_NONE);
				}
			}
		};
		m_editButton.addActionListener(listenerEdit);
	}
	
	
	
	/**
	 * update offline fields, change active offline field depending
	 * on ICC-Fields with has been selected and activated before
	 * 
	 * @param sel
	 * @param fieldData
	 */
	private void updateOffline(int[] sel, FieldData[] fieldData) {
        // Checks m_model, set through setFieldEditorModel, while the listeners use the
        // controller's model. Online, or with no offline fields, nothing is restored.
        if (!m_model.isOnline() && m_model.hasOfflineFields())
		{
            // Deferred until the current event finishes, so it runs after the calling listener's
            // remaining steps, including resetInvoked.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {                	
                	// Puts back the data captured before the write, then clears the background
                	// selection and reactivates each captured index in order. With an empty sel,
                	// the selection simply stays cleared.
                	m_controller.getModel().setFieldData(fieldData);
                    m_controller.resetBackgroundFieldSelection();
                	for(int i = 0; i < sel.length; i++)
                	{                          
                        m_controller.activateBackgroundField(sel[i], true);
                	}                       
                }
            });

		}
	}
}
