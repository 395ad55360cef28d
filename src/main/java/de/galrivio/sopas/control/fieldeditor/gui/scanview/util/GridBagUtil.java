/*
 * Adds a component to a container with GridBag constraints built from grid position, span,
 * weights, fill and insets. The two shorter overloads delegate to the full one with fill set to
 * BOTH; the first also passes null insets. Constraints are registered on the layout before the
 * component is added to the target.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Utilities to ease Grid-Bag-Layout usage.
 * 
 */
public class GridBagUtil {
    
    /**
     * Adds a Component to a GridBagLayout.
     */
    public static void addComponent(Container target, GridBagLayout gridBag, Component component, int gridX, int gridY,
                                    int gridWidth, int gridHeight, double weightX, double weightY) {
        addComponent(target, gridBag, component, gridX, gridY, gridWidth, gridHeight, weightX, weightY, GridBagConstraints.BOTH, null);
    }

    /**
     * Adds a Component to a GridBagLayout.
     */
    public static void addComponent(Container target, GridBagLayout gridBag, Component component, int gridX, int gridY,
                                    int gridWidth, int gridHeight, double weightX, double weightY, int fill, Insets insets) {
        
        // A new constraints object is built on every call, so each component starts from the
        // GridBagConstraints defaults.
        GridBagConstraints c = new GridBagConstraints();
        
        c.fill = fill;
        c.gridx = gridX;
        c.gridy = gridY;
        c.gridwidth = gridWidth;
        c.gridheight = gridHeight;
        c.weightx = weightX;
        c.weighty = weightY;
        // Null insets leave the default zero insets of a new GridBagConstraints in place.
        if (insets != null) {
            c.insets = insets;
        }
        
        // The constraints are registered on the layout first, then the component is added to the
        // container.
        gridBag.setConstraints(component, c);

        target.add(component);
    }
    
    /**
     * Adds a Component to a GridBagLayout.
     */
    public static void addComponent(Container target, GridBagLayout gridBag, Component component, int gridX, int gridY,
                                    int gridWidth, int gridHeight, double weightX, double weightY, Insets insets) {
        addComponent(target, gridBag, component, gridX, gridY, gridWidth, gridHeight, weightX, weightY, GridBagConstraints.BOTH, insets);        
    }
}
