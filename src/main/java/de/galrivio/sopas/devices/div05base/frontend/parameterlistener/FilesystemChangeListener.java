/*
 * Reacts to the device variable named eFileSystemChanged, matched ignoring case, when it reports
 * true. With auto-refresh on, it refreshes the file browser. Otherwise it enables the refresh
 * button if one was set.
 */
package de.galrivio.sopas.devices.div05base.frontend.parameterlistener;

import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.FileBrowser;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.Options;

import javax.swing.JButton;

/**
 * Listener for the events of the filesystem-status.
 */
public class FilesystemChangeListener extends DAVariableListener {

	private JButton refreshButton;
	private FileBrowser fileBrowser;

	/**
	 * Constructor.
	 */
	public FilesystemChangeListener() {
		
	}

	@Override
	public void valueChanged(IDAVariable variable, IDANode data) {
		if (variable.getName().equalsIgnoreCase("eFileSystemChanged")) {
			boolean filesystemChanged = false;
			try {
				// If the value is not a boolean, the flag stays false and nothing is refreshed or
				// enabled.
				filesystemChanged = data.getBoolean();
			} catch (DAInvalidTypeException e) {
				e.printStackTrace();
			}
			if (Options.getAutoRefresh()) {
				if (filesystemChanged) {
					// fileBrowser is used without a null check, so setFileBrowser must run before
					// auto-refresh events arrive.
					fileBrowser.refresh();
				}
			}else if (refreshButton != null) {
					if (filesystemChanged) {
						// The button is only ever enabled here; a false value leaves it as it is.
						refreshButton.setEnabled(filesystemChanged);
					}
			}
		}

	}

	public void setButton(JButton refreshButton) {
		this.refreshButton = refreshButton;
	}

	/**
	 * @param fileBrowser the fileBrowser to set
	 */
	public void setFileBrowser(FileBrowser fileBrowser) {
		this.fileBrowser = fileBrowser;
	}

}
