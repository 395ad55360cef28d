package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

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
 * Small panel with the Undo and Redo icon buttons. Model and controller stay null until their
 * setters are called.
 */
public class UndoRedoButtonPanel extends JPanel {
    /** Generated Serial Version UID */
    private static final long serialVersionUID = -926502273099957776L;

    /** The default size for the Undo and Redo buttons  */
    private static final int BUTTON_SIZE = 24;

    /** The resource driver for access to the internationalized text resources */
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(UndoRedoButtonPanel.class);

    /**
     * Redo button.
     * Redos the last undo.
     */
    private JButton m_redoButton;
    /**
     * Undo button.
     * Undos the last change of the field datas.
     */
    private JButton m_undoButton;

    /**
     * The center storage of the field editor data.
     * Used to enable and disable the undo/redo buttons.
     */
    private FieldEditorModel m_model;

    /**
     * Controller for this view.
     * Called to perform the undo and redo functionality.
     */
    private FieldEditorController m_controller;

    public UndoRedoButtonPanel() {
        // The buttons sit in an inner GridBag panel, which is the only child of this panel.
        final JPanel panel = new JPanel();
        this.add(panel);
        final GridBagLayout editorButtonPanelGridBagLayout = new GridBagLayout();
        panel.setLayout(editorButtonPanelGridBagLayout);

        createButtons();
        // A 24 by 24 button leaves a margin around the 16 by 16 icon.
        m_redoButton.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
        m_undoButton.setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));

        GridBagUtil.addComponent(panel, editorButtonPanelGridBagLayout, m_undoButton, 0, 0, 2, 1, 0, 0);
        GridBagUtil.addComponent(panel, editorButtonPanelGridBagLayout, m_redoButton, 2, 0, 2, 1, 0, 0);
    }


    /**
     * Sets the new controller for this view.
     * @param fieldEditorController the new controller for this view.
     */
    public void setFieldEditorController(final FieldEditorController fieldEditorController) {
        // Must be set before either button is clicked, because both listeners call the controller
        // directly.
        m_controller = fieldEditorController;
    }

    public void setFieldEditorModel(final FieldEditorModel model) {
        // Must be set before any update method runs, because they all read the model.
        m_model = model;
    }

    /**
     * Creates the Undo and Redo buttons and adds listeners.
     */
    private void createButtons() {
        m_undoButton = new JButton(new ImageIcon(RES.getImage("editor.undo").getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        m_undoButton.setToolTipText(RES.getString("TxtFEMon.Undo.ToolTip"));
        // Both buttons start disabled and are enabled only by the update methods or setOnline.
        m_undoButton.setEnabled(false);
        m_undoButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                m_controller.undo();
            }
        });

        m_redoButton = new JButton(new ImageIcon(RES.getImage("editor.redo").getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        m_redoButton.setToolTipText(RES.getString("TxtFEMon.Redo.ToolTip"));
        m_redoButton.setEnabled(false);
        m_redoButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                m_controller.redo();
            }
        });
    }

    /**
     * Updates the enable state of the <i>Undo</i> button.
     */
    public void updateUndoState() {
        // if undo is not possible
        // or if the edit mode is 4, then set the undo button state to be not enabled
        m_undoButton.setEnabled(m_model.isUndoPossible() && (m_model.getEditMode() != FieldEditorModel.MODE_EDIT_NUMERIC));
    }

    /**
     * Updates the enable state of the <i>Redo</i> button.
     */
    public void updateRedoState() {
        // Unlike Undo, Redo is also disabled while a teach-in is active. Edit mode 4 disables both
        // buttons.
        m_redoButton.setEnabled(m_model.isRedoPossible() && !m_model.isTeachInActive()
                && (m_model.getEditMode() != FieldEditorModel.MODE_EDIT_NUMERIC));
    }

    /**
     * Updates the enable states of the Undo and Redo buttons.
     */
    void updateEditorButtonState() {
        // Undo is updated before Redo. The two are independent, so the order changes nothing.
        updateUndoState();
        updateRedoState();
    }

    /**
     * Sets enable state of the Undo and Redo buttons dependant on if the scanner is online or offline.
     *
     * @param online whether the scanner is online
     */
    void setOnline(final boolean online) {

        // Both buttons follow the online flag alone, without checking whether undo or redo is
        // possible. updateEditorButtonState recomputes them from the model.
        m_undoButton.setEnabled(online);
        m_redoButton.setEnabled(online);
    }
}
