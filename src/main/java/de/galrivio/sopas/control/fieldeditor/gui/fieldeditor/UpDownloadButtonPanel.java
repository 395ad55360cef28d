/*
 * Panel that adds an upload and a download toggle button to the grid panel that
 * FieldBaseButtonPanel creates. Upload asks before discarding unsaved edits, then replaces the
 * model's field data with what the controller's scanner adapter retrieves and refreshes the views.
 * Download writes the model's field data through the controller's field data writer, makes it the
 * background data and clears the edit-changed flag. When offline with offline fields, it then
 * restores the field data and background selection on the event thread. The download button is
 * enabled only while the model reports unsaved edits.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseButtonPanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.dialogs.MessageBox;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Panel with the upload and download buttons for the field data.
 */
public class UpDownloadButtonPanel extends FieldBaseButtonPanel {
        /** Generated Serial Version UID */
        private static final long serialVersionUID = -72849553858776832L;

        /** The default size for the upload and download buttons  */
        private static final int BUTTON_SIZE = 24;

        /** The resource driver for access to the internationalized text resources */
        private static final ResourceDriver RES = ResourceDriver.getResourceDriver(EditorButtonPanel.class);

        /** Upload button.
         * Retrieves the field data from the scanner.
         */
        private JToggleButton m_uploadButton;
        /** Download button.
         * Writes the field data to the scanner.
         */
        private JToggleButton m_downloadButton;

        /**
         * The center storage of the field editor datas.
         * Used to enable and disable the download button.
         */
        private FieldEditorModel m_model;

        /**
         * Controller for this view.
         * Called to upload and download the field data.
         */
        private FieldEditorController m_fieldEditorController;



        public UpDownloadButtonPanel(final FieldEditorModel model, final FieldEditorController fieldEditorController) {
            m_model = model;
            m_fieldEditorController = fieldEditorController;

            // The base panel's first child must be a JPanel with a GridBagLayout, or these casts
            // throw ClassCastException.
            final Component teachInButton = getComponent(0);
            final JPanel panel = (JPanel)teachInButton;
            final GridBagLayout editorButtonPanelGridBagLayout = (GridBagLayout)panel.getLayout();
            createButtons();
            m_downloadButton.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
            m_uploadButton.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));


            // Column arguments 2 and 4 place download and then upload in the shared grid.
            GridBagUtil.addComponent(panel, editorButtonPanelGridBagLayout, m_downloadButton, 2, 0, 2, 1, 0, 0);
            GridBagUtil.addComponent(panel, editorButtonPanelGridBagLayout, m_uploadButton, 4, 0, 2, 1, 0, 0);
        }

        /**
         * Creates the upload and download buttons and adds listeners.
         */
        protected void createButtons() {
            m_uploadButton = new JToggleButton(new ImageIcon(RES.getImage("editor.upload_fields").getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
            m_uploadButton.setToolTipText(RES.getString("TxtFEMon.UploadFieldData.ToolTip"));
            m_uploadButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // Each click selects the button and the reset below unselects it again, so it
                    // behaves as a push button; setSelected does not fire another action event.
                    if (m_uploadButton.isSelected()) {
                        // Starting at 4, the value that lets the upload proceed, skips the
                        // question when there are no unsaved edits.
                        int answer = 4;
                        if (m_model.isEditChanged()) {
                            final MessageBox msgBox = new MessageBox(3, getParent());
                            msgBox.setButtons(12);
                            msgBox.setDefaultButton(4);
                            msgBox.setMessage(m_model.isOnline() ? RES.getString("TxtFEMon.UploadAndOverwriteChanges.Text")
                                    : RES.getString("TxtFEMon.UploadAndOverwriteChangesOffline.Text"));
                            msgBox.setTitle(m_model.isOnline() ? RES.getString("TxtFEMon.UploadAndOverwriteChanges.Title")
                                    : RES.getString("TxtFEMon.UploadAndOverwriteChangesOffline.Title"));
                            answer = msgBox.show();
                        }

                        // Any other answer leaves the model untouched and only unselects the
                        // button.
                        if (answer == 4) {
                            // download the data from the scanner and refresh the views
                            m_fieldEditorController.updateFieldData(m_fieldEditorController.getScannerAdapter().retrieveFieldData());
                            // set the model to be not editchanged => upload was successful
                            m_model.setEditChanged(false);
                            // Undo/redo and the view are refreshed only after the new data and the
                            // cleared edit-changed flag are in the model.
                            m_fieldEditorController.updateUndoRedo();
                            m_fieldEditorController.updateView();
                        }
                        m_uploadButton.setSelected(false);
                    }
                }
            });

            m_downloadButton = new JToggleButton(new ImageIcon(RES.getImage("editor.download_fields").getScaledInstance(16, 16, Image.SCALE_SMOOTH)), false);
            m_downloadButton.setToolTipText(RES.getString("TxtFEMon.DownloadFieldData.ToolTip"));
            // Starts disabled; updateUpDownloadState enables it once the model reports unsaved
            // edits.
            m_downloadButton.setEnabled(false);
            m_downloadButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // The selection and the field data array are captured before writing so the
                    // offline branch below can restore them afterwards.
                    final int[] sel = m_fieldEditorController.getICCBackgroundFieldSelection();
                    final FieldData[] fieldData = m_model.getFieldData();
                    if (m_downloadButton.isSelected()) {
                        // hasBeenInvoked guards against a second write until resetInvoked is
                        // called further down.
                        if (!m_fieldEditorController.getFieldDataWriter().hasBeenInvoked()) {
                            m_fieldEditorController.getFieldDataWriter().writeFieldData(m_model.getFieldData());
                        }
                        m_downloadButton.setSelected(false);
                    }
                    // These steps run on every action event, whether or not a write happened: the
                    // model's field data becomes the background data, undo/redo is refreshed, the
                    // writer is re-armed and unsaved edits are cleared.
                    m_fieldEditorController.getModel().setBackgroundFieldData(m_model.getFieldData());
                    m_fieldEditorController.updateUndoRedo();
                    m_fieldEditorController.getFieldDataWriter().resetInvoked();
                    m_model.setEditChanged(false);
                    // Offline with offline fields, the restoration is queued with invokeLater so
                    // it runs after the current event handling finishes.
                    if (!m_model.isOnline() && m_model.hasOfflineFields()) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                m_model.setFieldData(fieldData);
                                m_fieldEditorController.resetBackgroundFieldSelection();
                                // Each index captured before the write is reactivated after the
                                // selection is reset; with an empty array, none is.
                                for (int i = 0; i < sel.length; i++) {
                                    m_fieldEditorController.activateBackgroundField(sel[i], true);
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Sets the new controller for this view.
         *
         * @param fieldEditorController the new controller for this view.
         */
        public void setFieldEditorController(final FieldEditorController fieldEditorController) {
            // The listeners read this field at click time, so a new controller takes effect on the
            // next click.
            m_fieldEditorController = fieldEditorController;
        }

        @Override
        public void updateUpDownloadState() {
            // Download is possible only while there are unsaved edits; the upload button's enabled
            // state is not touched here.
            m_downloadButton.setEnabled(m_model.isEditChanged());
        }
    }
