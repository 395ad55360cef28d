package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.io.File;

/**
 * Extensions with this interface will be listed in the 
 * "extensions->import" button menu.
 */
public interface IFileImportPlugin
{
    
    /**
     * Imports the content of a file into the model.
     * @param model The model to import into.
     * @param file The file name and file path.
     */
    void ImportFromFile(IModel model, File file);
    
}
