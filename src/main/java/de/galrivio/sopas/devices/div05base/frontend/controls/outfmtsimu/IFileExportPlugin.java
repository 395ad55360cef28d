package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.io.File;

/**
 * Extensions with this interface will be listed in the 
 * "extensions->export" button menu.
 */
public interface IFileExportPlugin
{
    /**
     * Exports the model content to a file.
     * @param model The model to export.
     * @param file The file name and file path.
     */
    void ExportToFile(IModel model, File file);
}
