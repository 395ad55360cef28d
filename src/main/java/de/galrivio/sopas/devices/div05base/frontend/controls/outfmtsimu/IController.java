package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JButton;

/**
 * This interface must be implemented by the controller used by the
 * output format simulator view classes.
 */
public interface IController
{   
    /**
     * This method returns a localized text.
     * @param key The key to get the text.
     * @return The text.
     */
    String getText(String key);
    
    
    /**
     * This method returns a localized text.
     * @param key The key to get the text.
     * @param key2 An optional parameter for sub key.
     * @return The text.
     */
    String getText(String key, String key2);
    
    
    /**
     * This method returns an image.
     * @param key The key to get the image.
     * @return The image.
     */
    Image getImage(String key);

        
    /**
     * This method updates the status field.
     * @param text The status text.
     */
    void updateStatusText(String text);
    
    
    /**
     * Applies a resource to a button.
     * <p>
     * @param button Button, where the icon should be set.
     * @param iconResourceKey Key for the icon resource.
     * @param iconDimension Dimensions for the icon resource.
     */
    void putImageOnButton (JButton button, String iconResourceKey, Dimension iconDimension);

}
