package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * <b>This class stands for a Open and Save File Dialog and remember the last path.</b>
 * <p>
 * The special is here that the last call of a file dialog remember for the next call the last
 * path. It is not necessary the handle this in each object instance of the dialogs, because
 * the information holds inside this class.
 */
public class FileSelector extends JFileChooser {

	/**
	 * Remember the last path or save name for the next file dialog.
	 */
	private static File _lastPath = null;

	/**
	 * Constructor wich create a dialog to open or save file store.
	 *
	 * @see FileSelector#create(String path)
	 *
	 */
	public FileSelector () {
		super ();
	}

	/**
	 *
	 * factory to create a FileSelector Instance.
	 *
	 * @param title of the FileSelector.
	 * @return An open or save file dialog.
	 */
	public static FileSelector create(String title) {
		// _lastPath is static, so every FileSelector in the JVM shares the remembered location.
		FileSelector dialog = new FileSelector ();

		/*
		 * Only for a save dialog we need a empty last file name.
		 */
		dialog.setSelectedFile(new File (""));

		/*
		 * Set the last path if it is not the first time dialog is used.
		 */
		if (_lastPath != null) {
			// _lastPath often holds a selected file rather than a folder; JFileChooser then opens
			// that file's parent directory.
			dialog.setCurrentDirectory(_lastPath);
		}

		dialog.setDialogTitle(title);

		return dialog;
	}

	/**
	 * Open an File Selection Dialog to load many files.
	 *
	 * @param parent the owner component which the dialog converse.
	 * @return True if any file was selected.
	 */
	public boolean openMultiFileLoadDialog(Component parent) {
		boolean selected;

		// This is set on the instance, so it stays on for later dialogs shown by the same object.
		this.setMultiSelectionEnabled(true);

		/* Activate the dialog. */
		int result = this.showOpenDialog(parent);

		/* Set the name of the file or return abort. */
		selected = 128 != result && CANCEL_OPTION != result;

		if (selected){
			// Only a confirmed choice updates the shared path; a cancel keeps the previous one.
			_lastPath = this.getSelectedFile();
		}

		return selected;
	}

	/**
	 * Shows a Save File Dialog an differ the type of the selected file dialog.
	 * If the selected file has for the right ending of the file type then returns
	 * only the file, else the Save File Dialog
	 *
	 * @param parent The parent window.
	 * @return The Save File Dialog with a valid File on success, else abort
	 */
	public FileSelectorResult openSaveDialog(Component parent) {
		/* The result we get after we close the dialog. */
		FileSelectorResult result = new FileSelectorResult();

		/* Activate the dialog. */
		int returnValue = this.showSaveDialog(parent);

		/* Set the name of the file or return abort. */
		if (128 != returnValue && CANCEL_OPTION != returnValue) {
			File file = this.getSelectedFile();

			// A name without a usable extension gets the current added filter's text appended as it is.
			// For example, "report" with filter ".xml" becomes "report.xml", while "report.txt" is
			// kept as typed.
			if (this.getFileExtension(file.getName()).isEmpty()) {
				_lastPath = file.getAbsoluteFile();
				if (this.getFileFilter() != this.getAcceptAllFileFilter()) {
					file = new File(file.getAbsoluteFile() + this.getFileFilter().toString());
				}
			}
			result.setFile(file);
		}
		else {
			result.abort();
		}

		return result;
	}

	/**
	 * Open an File Selection Dialog to choose a folder.
	 *
	 * @param parent the owner component which the dialog converse.
	 * @return The result holding the selected folder, or the abort state.
	 */
	public FileSelectorResult openFolderDialog(Component parent) {
		/* The result we get after we close the dialog. */
		FileSelectorResult result = new FileSelectorResult ();

		// These settings stay on this instance and also apply to any later dialog it shows.
		this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.setMultiSelectionEnabled(false);
		this.setAcceptAllFileFilterUsed(false);

		/* Activate the dialog. */
		int returnValue = this.showSaveDialog(parent);

		/* Set the name of the file or return abort. */
		if (128 != returnValue && CANCEL_OPTION != returnValue) {
			_lastPath = this.getSelectedFile();
			result.setFile(this.getSelectedFile());
		}
		else {
			result.abort();
		}

		return result;
	}


	/**
	 * Open an File Selection Dialog to load a single file.
	 *
	 * @param parent the owner component which the dialog converse.
	 * @return True if any file was selected.
	 */
	public boolean openLoadDialog(Component parent) {
		boolean selected;

		this.setMultiSelectionEnabled(false);

		/* Activate the dialog. */
		int result = this.showOpenDialog(parent);

		/* Set the name of the file or return abort. */
		selected = 128 != result && CANCEL_OPTION != result;
		
		if (selected){
			_lastPath = this.getSelectedFile();
		}

		return selected;
	}

	/**
	 * Get the extention from a file name
	 *
	 * @param fileName the name of the file which contains the file extension.
	 * @return The file extension.
	 */
	private String getFileExtension(String fileName) {
		// Examples: "a.TXT" gives "txt" and "x.tar.gz" gives "gz", while ".profile" and "name."
		// give "", because a dot at the start or end does not count.
		String ext = "";
	    int i = fileName.lastIndexOf('.');

	    if (i > 0 &&  i < fileName.length() - 1) {
	        ext = fileName.substring(i+1).toLowerCase();
	    }
	    return ext;
	}


	/**
	 * Adds an extension to the FileSelector.
	 *
	 * @param ext the extension to be added
	 * @param desc the description of the filter
	 */
	public void addFilter(String ext, String desc) {
		// toString returns the raw extension, which openSaveDialog appends to bare names, so ext
		// should include its leading dot.
		class Filter extends FileFilter {
			private String _ext;
			private String _desc;

			public Filter(String ext, String desc) {
				this._ext = ext;
				this._desc = desc;
			}


			@Override
			public boolean accept(File file) {
				// Only the file name is lower-cased, so ext must be lower case to match.
				// Directories always pass so the user can browse into them.
				return ( file.getName().toLowerCase().endsWith(_ext) ||
						 file.isDirectory() );
			}

			@Override
			public String getDescription() {
				return _desc;
			}

			@Override
			public String toString() {
				return _ext;
			}

		}

		Filter filter = new Filter (ext, desc);

		this.addChoosableFileFilter(filter);
		// The filter added last becomes the selected one.
		this.setFileFilter(filter);
	}

	/**
	 * Represents the result of the FileSelector.
	 *
	 * <p>
	 * When the FileSelector was closed with does not cancel, then the result holds
	 * the file which was selected and the state hea not aborted.
	 */
	public class FileSelectorResult {
		private File _file;
		private boolean _aborted;

		/**
		 * A fresh result holds no file and is not aborted; the open methods then call exactly one
		 * of setFile or abort.
		 */
		public FileSelectorResult() {
			_file = null;
			_aborted = false;
		}

		/**
		 *
		 * @return the selected file by the fileselector.
		 */
		public File getFile() {
			return this._file;
		}

		/**
		 *
		 * @return true if there was no file selected.
		 */
		public boolean hasAborted() {
			return this._aborted;
		}

		/**
		 * Set the file from the FileSelector.
		 *
		 * @param file the selected file of the FileSelector.
		 */
		public void setFile(File file) {
			_file = file;
		}

		/**
		 * Set the abort status.
		 */
		public void abort() {
			_aborted = true;
		}
	}
}
