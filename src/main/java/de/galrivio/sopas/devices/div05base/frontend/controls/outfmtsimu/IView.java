package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import javax.swing.JComponent;

/**
 * This interface must be implemented by the output format view.
 */
public interface IView extends IModelListener
{
    /**
     * Initializes the view with a model and a controller.
     * ( This method has to be called by another class )
     * @param model The model.
     * @param controller The controller.
     */
    void initialize (IModel model, IController controller);
    
    /**
     * Clears view refs to the model and the controller to avoid any memory leaks.
     * ( This method has to be called by the controller )
     */
    void terminate();
    
    /**
     * Clears the view.
     */
    void clear();
    
    /**
     * Returns its title.
     * @return The view title.
     */
    String getTitle();
    
    /**
     * This method returns the view's component.
     */
    JComponent getViewComponent();
    
    
    /**
     * This method updates all its GUI components if the model has been updated.
     * This method will be called by the model.
     */
    void updateView(ViewUpdateEvent event);

    /**
     * Cancels editing and reverses selected fields.
     */
    public void cancelEditing();
}
