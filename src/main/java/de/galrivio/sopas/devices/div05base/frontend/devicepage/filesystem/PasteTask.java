package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemCloseAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemDeleteAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemOpenAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemWriteAction;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.IllegalDataException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Background thread that pastes clipboard files into the active panel: decodes the base64 data
 * locally or sends it in packets to the device's file system. Progress and status-bar updates come
 * from this thread.
 */
public class PasteTask extends Thread
{
	/**
	 * Parallel arrays indexed by the same file number: name, base64 content and the CRC32 of the
	 * decoded bytes.
	 */
	private String sFileNames[];
	private StringBuffer sEncodedData[];
	private long crcValues[];
	private long totalSize;
	private Component componentPanel;
	private ProgressMonitor progressMonitor;
	private ExplorerFrame callingTask;
	private IDAResources resources;

	/**
	 * Result codes returned by the device's file-system actions.
	 */
	private final static int FILESYSTEM_ERROR_FILE_PTR_NOT_VALID = 2;
	private final static int FILESYSTEM_ERROR_SEQUENCE_ERROR = 12;
	private final static int FILESYSTEM_ERROR_CRC_ERROR = 14;

	public PasteTask(ExplorerFrame callingTask, Component componentPanel, ProgressMonitor progressMonitor, String sFileNames[], StringBuffer sEncodedData[], long crcValues[], long totalSize)
	{
		this.callingTask = callingTask;
		this.componentPanel = componentPanel;
		this.progressMonitor = progressMonitor;
		this.sFileNames = sFileNames;
		this.sEncodedData = sEncodedData;
		this.totalSize = totalSize;
		this.crcValues = crcValues;

		resources = Options.getResource();
	}

	/**
	 * Starts the paste thread
	 */
	public void run()
	{
		Options.setCursor(3);

		// is the left panel active?
		if (Options.getActivePanel() == 1)
			handleLeftPanel();
		else
			handleRightPanel();

		// complete progress monitor & bar, release the status bar
		progressMonitor.setProgress(100);
		// Reached after every path, including cancel and errors, so the bars always end at 100.
		callingTask.setProgressBarValue(100);
		Options.unlockStatusBar();
		Options.setCursor(0);
	}

	/**
	 * Stops the paste thread
	 */
	public void stopThread()
	{
		// Picked up only by the Thread.interrupted() checks in the directory loops and the remote
		// packet loop. A single local file write is not interrupted.
		this.interrupt();
	}

	private void handleLeftPanel()
	{
		// An entry of -1 means nothing is selected, as checked below.
		int selections[] = Options.getLeftPanelSelections();
		FileManagerPanel panel = (FileManagerPanel) componentPanel;
		FBTableModel model = (FBTableModel) ((FBTable)panel.getContent()).getModel();

		// check if more than one file is selected
		if (selections.length > 1)
		{
			showWarning(resources.getText("TX_FS_WriteToMultipleFiles"));
		}
		else
		{
			// check if no file is selected
			if(selections[0] == -1)
				System.out.println("handleLeftPanel --> no file");
			else
			{
				// Column 0 of the local table holds the FileElement itself.
				FileElement folder = (FileElement) model.getValueAt(selections[0], 0);

				// check if it is a directory
				if (folder.isFile())
					handleLocalFile(folder);
				else
					handleLocalDirectory(folder);
			}
		}

		// update the content of the table
		FileBrowserPanel panel2 = (FileBrowserPanel) panel;
		// Runs after every outcome, so the table shows whatever was written.
		panel2.refresh();
	}

	private void handleRightPanel()
	{
		int selections[] = Options.getRightPanelSelections();

		// check if more than one file is selected
		if (selections.length > 1)
		{
			showWarning(resources.getText("TX_FS_WriteToMultipleFiles"));
		}
		else
		{
			// check if no file is selected
			if(selections[0] == -1)
				System.out.println("handleRightPanel --> no file");
			else
			{
				FileManagerPanel panel = (FileManagerPanel) componentPanel;
				RemoteTable table = (RemoteTable) panel.getContent();
				RemoteSystemTableModel model = (RemoteSystemTableModel) table.getModel();
				Element element = (Element) model.getValueAt(selections[0], 0);

				// The first '/' gets a drive colon. For example "A/data" becomes "A:/data/name",
				// and "A" becomes "A:/name".
				String fullPath = Options.getRemoteDir();
				int pos = fullPath.indexOf('/');
				String fileName = element.getAttributeValue("name");

				// A drive or ".." entry pastes into the current directory, so no name is appended.
				if (element.getName().equalsIgnoreCase("Drive"))
					fileName = "";
				else
				if (fileName.equalsIgnoreCase(".."))
					fileName = "";

				// create absolute path to file
				if (pos != -1)
					fullPath = fullPath.substring(0, pos) + ":" + fullPath.substring(pos) + "/" + fileName;
				else
					fullPath = fullPath + ":/" + fileName;


				// check if a file is selected
				if (element.getName().equalsIgnoreCase("file"))
					handleRemoteFile(fullPath, fileName);
				else
				{
					// The trailing slash lets handleRemoteDirectory append file names directly.
					if (!fileName.equalsIgnoreCase(""))
						fullPath += "/";

					handleRemoteDirectory(fullPath);
				}
			}
		}

		// reenable refresh button
		callingTask.enableRefreshEvent(true);
	}


	/**
	 * Writes one file to the local system
	 *
	 * @param fileDest
	 */
	private void handleLocalFile(FileElement fileDest)
	{
		long transfered = 0;
		int result = JOptionPane.YES_OPTION;
		byte data[];

		Options.unlockStatusBar();
		Options.setStatusBarText(resources.getText("TX_FS_Paste1Of1Remote"));

		// decode the base64 code of the file
		data = Base64.decode(sEncodedData[0], 0, sEncodedData[0].length());

		// check CRC
		CRC32 crc = new CRC32();
		// The CRC of the decoded bytes is checked before anything is written, so a mismatch leaves
		// the target untouched.
		crc.update(data, 0, data.length);
		long checksum = crc.getValue();
		if (checksum != crcValues[0])
		{
			showError(resources.getText("TX_FS_CrcError") + " " + fileDest.getAbsolutePath());
		}
		else
		{
			// does the file already exist?
			if (fileDest.exists())
				result = JOptionPane.showConfirmDialog(Options.getMainFrame(), resources.getText("TX_FS_FileExists") + " " + fileDest.getName() + " " + resources.getText("TX_FS_Overwrite"));

			// do you want to overwrite the file?
			if (result == JOptionPane.YES_OPTION)
			{
				// is the file write protected?
				if (!fileDest.canWrite())
				{
					// Only asked after the overwrite was confirmed; a yes clears the write
					// protection first.
					result = JOptionPane.showConfirmDialog(Options.getMainFrame(), resources.getText("TX_FS_FileExists") + " " + fileDest.getAbsolutePath() + " " + resources.getText("TX_FS_WriteProtected") + "\n" + resources.getText("TX_FS_OverwriteAnyway"));
					if (result == JOptionPane.YES_OPTION)
						fileDest.setWritable(true);
				}

				// do you want to overwrite the write protected file anyway?
				if (result == JOptionPane.YES_OPTION)
				{
					try
					{
						FileOutputStream out = new FileOutputStream(fileDest);
						out.write(data);
						// Progress counts the file's length on disk, not the decoded array.
						transfered += fileDest.length();
						out.close();

						// Update progress monitor & bar
						if (totalSize > 0)
						{
							// Long arithmetic before the int cast avoids overflow. For example 351
							// of 702 bytes gives 50.
							progressMonitor.setProgress((int)(transfered*100/totalSize));
							callingTask.setProgressBarValue((int)(transfered*100/totalSize));
						}
					}
					catch (FileNotFoundException e1)
					{
						showError(resources.getText("TX_FS_WritingError") + " " + fileDest.getAbsolutePath());
					}
					catch (IOException e)
					{
						showError(resources.getText("TX_FS_WritingError") + " " + fileDest.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Writes all selected files to the local system
	 *
	 * @param folder
	 */
	private void handleLocalDirectory(FileElement folder)
	{
		int result = JOptionPane.YES_OPTION;
		long transfered = 0;
		byte data[];

		// do until no file is left
		for (int a=0; a < sFileNames.length; a++)
		{
            // Checked before each file. Thread.interrupted() clears the flag, which is fine
            // because the method returns at once.
            if (Thread.interrupted() ||
				progressMonitor.isCanceled())
            {
                System.err.println("paste interrupted");

                Options.unlockStatusBar();
                Options.setStatusBarText(resources.getText("TX_FS_PasteCanceled"));
                Options.setCursor(0);

                return;
            }

            Options.unlockStatusBar();
            Options.setStatusBarText(resources.getText("TX_FS_Paste") + " " + (a+1) + " " + resources.getText("TX_FS_Of") + " " + sFileNames.length + " " + resources.getText("TX_FS_FilesToLocalSystem"));
			// Reset per file so a "No" for one file does not skip the next.
			result = JOptionPane.YES_OPTION;

			// decode the base64 code of the file
			data = Base64.decode(sEncodedData[a], 0, sEncodedData[a].length());

			// check CRC
			CRC32 crc = new CRC32();
			crc.update(data, 0, data.length);
			long checksum = crc.getValue();
			if (checksum != crcValues[a])
			{
				showError(resources.getText("TX_FS_CrcError") + " " + folder.getAbsolutePath() + sFileNames[a]);
			}
			else
			if (!isPlainFileName(sFileNames[a]))
			{
				showError(resources.getText("TX_FS_WritingError") + " " + sFileNames[a]);
			}
			else
			{
				// Only reached for names without separators, ".", or "..", so the target stays
				// inside the folder.
				FileElement fileDest = new FileElement(folder.getAbsolutePath() + java.io.File.separator + sFileNames[a]);
				// A missing file reports canWrite() false, so this flag keeps new files from
				// getting the write-protect prompt.
				boolean newFileCreated = false;

				// does the file already exist?
				if (fileDest.exists())
					result = JOptionPane.showConfirmDialog(Options.getMainFrame(), resources.getText("TX_FS_FileExists") + " " + fileDest.getName() + " " + resources.getText("TX_FS_Overwrite"));
				else
					newFileCreated = true;

				// do you want to overwrite the file?
				if (result == JOptionPane.YES_OPTION)
				{
					// is the file write protected?
					if (!fileDest.canWrite() && !newFileCreated)
					{
						result = JOptionPane.showConfirmDialog(Options.getMainFrame(), resources.getText("TX_FS_FileExists") + " " + fileDest.getAbsolutePath() + " " + resources.getText("TX_FS_WriteProtected") + "\n" + resources.getText("TX_FS_OverwriteAnyway"));
						if (result == JOptionPane.YES_OPTION)
							fileDest.setWritable(true);
					}

					// do you want to overwrite the write protected file anyway?
					if (result == JOptionPane.YES_OPTION)
					{
						try
						{
							FileOutputStream out = new FileOutputStream(fileDest);
							out.write(data);
							transfered  += fileDest.length();
							out.close();

							// update progress monitor & bar
							if (totalSize > 0)
							{
								progressMonitor.setProgress((int)(transfered*100/totalSize));
								callingTask.setProgressBarValue((int)(transfered*100/totalSize));
							}
							else
							{
								// Without a total size, progress goes by file count. The 2nd of 4
								// files (a = 1) gives 25; run() sets 100 at the end.
								progressMonitor.setProgress(a*100/sFileNames.length);
								callingTask.setProgressBarValue(a*100/sFileNames.length);
							}
						}
						catch (FileNotFoundException e1)
						{
							showError(resources.getText("TX_FS_WritingError") + " " + fileDest.getAbsolutePath());
						}
						catch (IOException e)
						{
							showError(resources.getText("TX_FS_WritingError") + " " + fileDest.getAbsolutePath());
						}
					}
				}
			}
		}
    }

	/**
	 * Writes one file to the remote system
	 *
	 * @param fullTarget
	 * @param fileName
	 */
	private void handleRemoteFile(String fullTarget, String fileName)
	{
		int result = JOptionPane.YES_OPTION;
		FileSystemOpenAction open;
		long handle;
		long transfered = 0;

		// check if more than one file is selected
		if (sFileNames.length > 1)
			showWarning(resources.getText("TX_FS_WriteMultipleFilesToOne"));
		else
		{
			Options.unlockStatusBar();
			Options.setStatusBarText(resources.getText("TX_FS_Paste1Of1Remote"));

			// open the file
			open = new FileSystemOpenAction(callingTask.getDevice());
			// Opening for reading only probes whether the file exists. Codes 2 or -1 mean it does
			// not, so result stays YES and no prompt appears.
			int res = open.execute(fullTarget, "r");

			// check if the filesystem didn't detect the file
			if (res == FILESYSTEM_ERROR_FILE_PTR_NOT_VALID || res == -1)
			{
			}
			else
			{
				// does the file already exist?
				result = JOptionPane.showConfirmDialog(Options.getMainFrame(), resources.getText("TX_FS_FileExists") + " " + fileName + " " + resources.getText("TX_FS_Overwrite"));
				// Closes the probe handle, which exists only when the probe succeeded.
				closeFile(open.getHandle(), fullTarget);
			}

			// do you want to overwrite the file?
			if (result == JOptionPane.YES_OPTION)
			{
				// open the file
				open = new FileSystemOpenAction(callingTask.getDevice());
				res = open.execute(fullTarget, "w");

				if (res != 0)
				{
					showError(resources.getText("TX_FS_OpeningError") + " " + fullTarget + ": " + res);
				}
				else
				{
					// The loop runs length/936 + 1 times. For example 2000 characters give two
					// full packets and a last one of 128 characters. An exact multiple or empty
					// data gives an empty last packet that still carries the CRC.
					handle = open.getHandle();

					// write to the file
					for (int i = 0; i <= sEncodedData[0].length()/936; i++)
					{
						if (Thread.interrupted() ||
							progressMonitor.isCanceled())
						{
							System.err.println("paste interrupted");
							// Removes the partly written file on cancel.
							deleteFile(handle, fullTarget);

							callingTask.enableRefreshEvent(true);
							Options.unlockStatusBar();
							Options.setStatusBarText(resources.getText("TX_FS_PasteCanceled"));
							Options.setCursor(0);

							return;
						}

						Document doc = new Document();
						Element contentFile = new Element("filecontent");
						XMLOutputter outputter;
						boolean writeCrc = false;

						try
						{
							// send the data in packets of 936 base64 characters (702 bytes);
							// the CRC goes into the last packet or, if that is too large, into an extra one
							if (i < sEncodedData[0].length()/936)
							{
								// 936 base64 characters decode to 936/4*3 = 702 bytes.
								contentFile.setAttribute("data", sEncodedData[0].substring(i*936, (i+1)*936));
								transfered += 702;
							}
							else
							{
								contentFile.setAttribute("data", sEncodedData[0].substring(i*936));
								// Byte estimate for the last packet. For example 128 characters
								// give 96 bytes.
								int size =(sEncodedData[0].length() - i*936) /4*3;

								// At 680 bytes or more the CRC is sent as a separate packet
								// numbered i+2 instead of sharing the last one.
								if (size < 680)
									contentFile.setAttribute("CRC", Long.toString(crcValues[0]));
								else
									writeCrc = true;

								transfered += size;
							}
						}
						catch (IllegalDataException illegale)
						{
							System.err.println(illegale.getMessage());
						}

						doc.setRootElement(contentFile);
						// Raw format with "\n" keeps the packet free of indentation and platform
						// line endings.
						Format format = Format.getRawFormat();
						format.setLineSeparator("\n");

						outputter = new XMLOutputter(format);
						String str = outputter.outputString(doc);

						// write one packet to the device
						if (!writeFile(handle, str, i+1, fullTarget))
						{
							// writeFile has already reported, closed and possibly deleted the
							// file, so only the UI is released here.
							callingTask.enableRefreshEvent(false);
							Options.unlockStatusBar();
							Options.setCursor(0);
							return;
						}

						// write the CRC
						if (writeCrc)
						{
							doc = new Document();
							contentFile = new Element("filecontent");

							doc.setRootElement(contentFile);
							format = Format.getRawFormat();
							format.setLineSeparator("\n");
							outputter = new XMLOutputter(format);
							contentFile.setAttribute("CRC", Long.toString(crcValues[0]));

							// write one packet to the device
							str = outputter.outputString(doc);

							writeFile(handle, str, i+2, fullTarget);
						}
					}

					// close the file
					closeFile(handle, fullTarget);

					// update progress monitor & bar
					if (totalSize > 0)
					{
						progressMonitor.setProgress((int)(transfered*100/totalSize));
						callingTask.setProgressBarValue((int)(transfered*100/totalSize));
					}
				}
			}
		}
	}

	/**
	 * Writes all selected files to the remote system
	 *
	 * @param remoteDir
	 */
	private void handleRemoteDirectory(String remoteDir)
	{
		int result = JOptionPane.YES_OPTION;
		FileSystemOpenAction open;
		long handle;
		long transfered = 0;

		// do until no file is left
		for (int a=0; a < sFileNames.length; a++)
		{
			if (Thread.interrupted() ||
				progressMonitor.isCanceled())
			{
				System.err.println("paste interrupted");

				// The refresh button is enabled only if at least one file was processed before the
				// cancel.
				if (a > 0)
					callingTask.enableRefreshEvent(true);
				else callingTask.enableRefreshEvent(false);
				Options.unlockStatusBar();
				Options.setStatusBarText(resources.getText("TX_FS_PasteCanceled"));
				Options.setCursor(0);

				return;
			}

			Options.unlockStatusBar();
			Options.setStatusBarText(resources.getText("TX_FS_Paste") + " " + (a+1) + " " + resources.getText("TX_FS_Of") + " " + sFileNames.length + " " + resources.getText("TX_FS_FilesToRemoteSystem"));
			result = JOptionPane.YES_OPTION;

			// remoteDir already ends with "/" when built by handleRightPanel.
			String fullTarget = remoteDir + sFileNames[a];

			// open the file
			open = new FileSystemOpenAction(callingTask.getDevice());
			int res = open.execute(fullTarget, "r");

			// check if the filesystem didn't detect the file
			if (res == FILESYSTEM_ERROR_FILE_PTR_NOT_VALID || res == -1)
			{
			}
			else
			{
				// does the file already exist?
				result = JOptionPane.showConfirmDialog(Options.getMainFrame(), resources.getText("TX_FS_FileExists") + " " + sFileNames[a] + " " + resources.getText("TX_FS_Overwrite"));
				closeFile(open.getHandle(), fullTarget);
			}

			// do you want to overwrite the file?
			if (result == JOptionPane.YES_OPTION)
			{
				// open the file
				open = new FileSystemOpenAction(callingTask.getDevice());
				res = open.execute(fullTarget, "w");

				if (res != 0)
				{
					showError(resources.getText("TX_FS_OpeningError") + " " + fullTarget + ": " + res);
				}
				else
				{
					handle = open.getHandle();

					// write to the file
					for (int i = 0; i <= sEncodedData[a].length()/936; i++)
					{
						if (Thread.interrupted() ||
							progressMonitor.isCanceled())
						{
							System.err.println("paste interrupted");
							deleteFile(handle, fullTarget);

							callingTask.enableRefreshEvent(true);
							Options.unlockStatusBar();
							Options.setStatusBarText(resources.getText("TX_FS_PasteCanceled"));
							Options.setCursor(0);

							return;
						}

						Document doc = new Document();
						Element contentFile = new Element("filecontent");
						XMLOutputter outputter;
						boolean writeCrc = false;

						try
						{
							// send the data in packets of 936 base64 characters (702 bytes);
							// the CRC goes into the last packet or, if that is too large, into an extra one
							if (i < sEncodedData[a].length()/936)
							{
								contentFile.setAttribute("data", sEncodedData[a].substring(i*936, (i+1)*936));
								transfered += 702;
							}
							else
							{
								contentFile.setAttribute("data", sEncodedData[a].substring(i*936));
								int size = (sEncodedData[a].length() - i*936)/4*3;

								if (size < 680)
									contentFile.setAttribute("CRC", Long.toString(crcValues[a]));
								else
									writeCrc = true;

								transfered += size;
							}
						}
						catch(IllegalDataException illegale)
						{
							System.err.println(illegale.getMessage());
						}

						doc.setRootElement(contentFile);
						Format format = Format.getRawFormat();
						format.setLineSeparator("\n");

						outputter = new XMLOutputter(format);
						String str = outputter.outputString(doc);

						// write one packet to the device
						if (!writeFile(handle, str, i+1, fullTarget))
						{
							callingTask.enableRefreshEvent(false);
							Options.unlockStatusBar();
							Options.setCursor(0);
							return;
						}

						// write the CRC
						if (writeCrc)
						{
							doc = new Document();
							contentFile = new Element("filecontent");

							doc.setRootElement(contentFile);
							format = Format.getRawFormat();
							format.setLineSeparator("\n");
							outputter = new XMLOutputter(format);
							contentFile.setAttribute("CRC", Long.toString(crcValues[a]));

							// write one packet to the device
							str = outputter.outputString(doc);

							writeFile(handle, str, i+2, fullTarget);
						}

						// update progress monitor & bar
						if (totalSize > 0)
						{
							// Updated after every packet here, but only once per file in
							// handleRemoteFile.
							progressMonitor.setProgress((int)(transfered*100/totalSize));
							callingTask.setProgressBarValue((int)(transfered*100/totalSize));
						}
						else
						{
							progressMonitor.setProgress(a*100/sFileNames.length);
							callingTask.setProgressBarValue(a*100/sFileNames.length);
						}
					}

					// close the file
					closeFile(handle, fullTarget);
				}

			}
		}
	}

	/**
	 * Checks that a name denotes a single entry inside a folder
	 *
	 * @param name
	 */
	private static boolean isPlainFileName(String name)
	{
		// Accepts only a non-empty name without '/' or '\\' that is not "." or "..", so it cannot
		// leave the chosen folder.
		return name != null
			&& name.length() > 0
			&& name.indexOf('/') == -1
			&& name.indexOf('\\') == -1
			&& !name.equals(".")
			&& !name.equals("..");
	}

	/**
	 * Displays an warning message dialog
	 *
	 * @param text
	 */
	private void showWarning(String text)
	{
		JOptionPane.showMessageDialog(Options.getMainFrame(), text, resources.getText("TX_FS_PasteError"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Displays an error message dialog
	 *
	 * @param text
	 */
	private void showError(String text)
	{
		JOptionPane.showMessageDialog(Options.getMainFrame(), text, resources.getText("TX_FS_PasteError"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Closes one file on the remote system
	 *
	 * @param handle
	 * @param filename
	 */
	private void closeFile(long handle, String filename)
	{
		FileSystemCloseAction close = new FileSystemCloseAction(callingTask.getDevice());
		int res = close.execute(handle);

		if (res != 0)
		{
			showError(resources.getText("TX_FS_ClosingError") + " " + filename + ": " + res);
		}
	}

	/**
	 * Deletes one file on the remote system
	 *
	 * @param handle
	 * @param filename
	 */
	private void deleteFile(long handle, String filename)
	{
		FileSystemDeleteAction delete = new FileSystemDeleteAction(callingTask.getDevice());
		int res = delete.execute(handle);

		if (res != 0)
		{
			showError(resources.getText("TX_FS_DeletingError") + " " + filename + "\n" + resources.getText("TX_FS_Error") + " " + res);
		}
	}

	/**
	 * Writes one packet to one file on the remote system
	 *
	 * @param handle
	 * @param str
	 * @param i
	 * @param filename
	 */
	private boolean writeFile(long handle, String str, long i, String filename)
	{
		// Packet numbers are 1-based, the first packet being 1.
		FileSystemWriteAction write = new FileSystemWriteAction(callingTask.getDevice());
		int res = write.execute(handle, str, i);

		if (res != 0)
		{
			showError(resources.getText("TX_FS_WritingError") + " " + filename + ": " + res);
			// The handle is always closed on failure. Only a sequence or CRC error also deletes
			// the file; other codes leave it partly written.
			closeFile(handle, filename);

			// sequence error or CRC error?
			if (res == FILESYSTEM_ERROR_SEQUENCE_ERROR || res == FILESYSTEM_ERROR_CRC_ERROR)
				deleteFile(handle, filename);

			return false;
		}

		return true;
	}
}
