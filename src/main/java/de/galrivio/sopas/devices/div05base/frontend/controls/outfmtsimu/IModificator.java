package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import javax.swing.JComponent;

/**
 * This interface must be implemented by the output format modificators.
 */
public interface IModificator
{
    /**
     * Initializes the view with a controller.
     * ( This method has to be called by the controller )
     * @param controller The controller.
     */
    void initialize (IController controller);
    
    /**
     * Clears view refs, in order to avoid memory leaks.
     * ( This method has to be called by the controller )
     */
    void terminate();
    
     /**
      * Returns the title of the modificator.
      * @return The title of the modificator.
      */
    String getTitle();
    

    
    /**
     * This method returns the configuration GUI component.
     * @return The configuration GUI component.
     */
    JComponent getConfigComponent();
    
    /**
     * Checks the complete configuration.
     * @return True, if the configuration is valid.
     */
    boolean isValidConfigured();

    /**
     * Applies the modification to the model.
     * @param model The model to modify.
     */
    void applyTo(IModel model);
    
}
