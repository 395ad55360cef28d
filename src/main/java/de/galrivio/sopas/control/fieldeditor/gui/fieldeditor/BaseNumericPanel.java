package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;

import javax.swing.JPanel;

/**
 * Base class for a field specific numeric panel which is part of the per mode panel. 
 * The panel offers controls for entering exact placement of a field figure.
 * <p>
 * Subclasses implement this class according to the underlying protocol.
 *
 */
public abstract class BaseNumericPanel extends JPanel implements IModelChangeListener {

    private static final long serialVersionUID = 5707319676855768987L;

    /**
     * The factor between the distance of points stored in the fields and the
     * distance show by the spinners
     */
    public static final int VIEW_DIST_FACTOR = 1000;

    protected FieldEditorModel m_model;
    protected FieldEditorController m_controller;

    /**
     * Creates a numeric panel for the given {@link FieldEditorModel}. 
     *
     * @param model
     *     The model this panel is based on.
     * @param controller
     *     The controller this panel us called for user interaction.
     */
    public BaseNumericPanel(FieldEditorModel model, FieldEditorController controller) {
        m_model = model;
        m_controller = controller;
        // Called from the constructor, so subclass overrides run before the subclass's own field
        // initialisers. They may rely only on m_model and m_controller.
        init();
    }

    /**
     * Lets the controller update the undo and redo state.
     */
    protected void updateRedoUndo() {
        m_controller.updateUndoRedo();
    }

    protected abstract void init();

    /**
     * Method that sets the current panel to the new size. Depending on the concrete
     * kind of field different input numbers may be necessary.
     *
     * @param size
     *            The new size of the panel.
     */
    public abstract void resizePanel(int size);

}
