/*
 * Saves a SET3DSettings object with Java serialization to a fixed file name inside a folder and
 * reads it back. Errors are printed and never thrown: saveSettings reports no status, and
 * openSettings returns null when the file is missing, unreadable or holds another type.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SET3DFileIO {

	private File file = null;

	// Streams for writing
	private FileOutputStream fOStream;

	private ObjectOutputStream oOStream;

	// Streams for reading
	private FileInputStream fIStream;

	private ObjectInputStream oIStream;

	private static final String SETTINGS_FILE_NAME = "SET3Dsettings.ser";

	public SET3DFileIO() {
	}

	/**
	 * Saves the given SET3DSettings to 'foldername'
	 * 
	 * @param settings
	 * @param foldername
	 */
	public void saveSettings(SET3DSettings settings, String foldername) {
		// The folder is joined by plain concatenation, so it must end with a separator: "conf/"
		// gives "conf/SET3Dsettings.ser", but "conf" gives "confSET3Dsettings.ser".
		file = new File(foldername + SETTINGS_FILE_NAME);

		if (!file.exists()) {
			try {
				new File(foldername).mkdirs();
				file.createNewFile();
			} catch (IOException e1) {
				System.out.println("Error while writing Settings-File: " + e1);
			}
		}

		// Write Objects
		try {
			fOStream = new FileOutputStream(file);
			oOStream = new ObjectOutputStream(fOStream);
			oOStream.writeObject(settings);
			// Closing the object stream also closes the file stream under it.
			oOStream.close();
		} catch (Exception e) {
			System.out.println("Error while writing Settings-File: " + e);
		}
		// This message is printed even when the write above failed.
		System.out.println("Settings saved at: " + file.getAbsolutePath());
	}

	/**
	 * Loads a SET3DSettings-File from 'foldername'
	 * 
	 * @param foldername
	 * @return SET3DSettings from File
	 */
	public SET3DSettings openSettings(String foldername) {
		file = new File(foldername + SETTINGS_FILE_NAME);
		Object o = null;

		if (file.exists()) {

			try {
				fIStream = new FileInputStream(file);
				oIStream = new ObjectInputStream(fIStream);
				o = oIStream.readObject();
				oIStream.close();
			} catch (Exception e) {
				System.out.println("Error while reading Settings-File: " + e);
			}

			// instanceof is false for null, so a failed read ends at the null return below.
			if (o instanceof SET3DSettings)
				return (SET3DSettings) o;
		}

		System.out.println("No Settings File @ " + file.getAbsolutePath());
		return null;
	}
}
