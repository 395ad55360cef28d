/*
 * Deletes the rows selected in a file-manager panel on a background thread. It takes the local
 * branch when the active panel is 1 and the remote branch otherwise. Both branches ask once for
 * confirmation, add up the sizes of the selection, then delete entry by entry while updating the
 * status bar, the progress monitor and the calling frame's progress bar. Before each entry they
 * check for an interrupt or a cancel from the monitor, and on either they leave early, telling the
 * frame whether a refresh is needed. Remote files are opened to get a handle and deleted by that
 * handle, while remote folders are deleted by directory and name.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemDeleteAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemDeleteDirAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemOpenAction;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import org.jdom.Element;

/**
 *
 * Task to delete a set of selected elements either in the local or remote file system
 * Method stopThread() must be called to stop the task *without* stopping  the calling
 * Thread
 *
 **/
public class DeleteTask extends Thread {

	 //component in which delete will be performed (tree or table)
	 private Component componentPanel;

	 //progress monitor for this task
	 private ProgressMonitor progressMonitor;

	 //calling task in which this thread should be used
	 private ExplorerFrame callingTask;

	 /**
	  * Source of every dialog, status-bar and error text, looked up by key; it is taken from
	  * Options in the constructor.
	  */
	 private IDAResources resources;

	 /**
	  *
	  * Constructor
	  *
	  * @param calling The task in which this thread is launched
	  * @param comp The panel in which delete is performed
	  * @param m The progress monitor used for this thread
	  *
	 **/
	 public DeleteTask(ExplorerFrame calling, Component comp, ProgressMonitor m) {
		  callingTask = calling;
		  componentPanel = comp;
		  progressMonitor = m;

		  resources = Options.getResource();
	 }

	 /**
	  * Runs the branch for the active panel and then restores the default cursor; the cancel paths
	  * also reset the cursor before they return early.
	  */
	 public void run() {
	 	if(Options.getActivePanel() == 1)
	 		handleLeftPanel();
	 	else
	 		handleRightPanel();
	 	Options.setCursor(Cursor.DEFAULT_CURSOR);
	 }

	 /**
	  * Only sets this thread's interrupt flag; the delete loops see it at the start of the next
	  * entry, so the entry being deleted finishes first.
	  */
	 public void stopThread() {
		  this.interrupt();
	 }

	 /**
	  * Deletes local files; the panel must be a FileManagerPanel holding an FBTable, and column 0
	  * of each selected row holds the FileElement.
	  */
	 private void handleLeftPanel() {

		  int selectedFiles[] = Options.getLeftPanelSelections();
		  FileManagerPanel filePanel = (FileManagerPanel)componentPanel;
		  FBTable fbTable = (FBTable)filePanel.getContent();
		  FBTableModel tableModel = (FBTableModel)fbTable.getModel();
		  long totalDeleteSize = 0;
		  long totalProgress = 0;
		  FileElement file;
		 	// Stays NO_OPTION when the single selected index is -1, so the whole delete block is
		 	// skipped.
		 	int confirmReturn = JOptionPane.NO_OPTION;

		  // More than one row gets a count-based question, while a single row gets a question
		  // naming that file.
		  if(selectedFiles.length > 1) {
		  	String message = resources.getText("TX_FS_MultipleDeleteConfirmStart") + " " + selectedFiles.length + " " + resources.getText("TX_FS_MultipleDeleteConfirmEnd");
		  	confirmReturn = JOptionPane.showConfirmDialog(Options.getMainFrame(), message);
		  }
		  else{
		  	if(selectedFiles[0] != -1) {
		  		file = (FileElement)tableModel.getValueAt(selectedFiles[0], 0);
		  		String message = resources.getText("TX_FS_SingleDeleteConfirmStart") + " " + file.getName() +
		  			" " + resources.getText("TX_FS_SingleDeleteConfirmEnd");
		  		confirmReturn = JOptionPane.showConfirmDialog(Options.getMainFrame(), message);
		  	}
		  	else
 				System.out.println("handleLeftPanel --> confirm deleting no element");
		  }
		  // Any answer but Yes, including Cancel or closing the dialog, leaves every file
		  // untouched.
		  if(confirmReturn == JOptionPane.YES_OPTION) {
				// Sizes are summed before any delete so that progress can be shown as a share of
				// bytes.
				for(int count = 0 ; count < selectedFiles.length ; count++) {
					file = (FileElement)tableModel.getValueAt(selectedFiles[count], 0);
					totalDeleteSize += file.length();
				}
				for(int count = 0 ; count < selectedFiles.length ; count++) {
					 // Thread.interrupted() also clears the flag. Refresh is enabled only if at
					 // least one entry was handled before the cancel, so cancelling at count 0
					 // disables it.
					 if(Thread.interrupted() || progressMonitor.isCanceled()) {
						  System.err.println("delete interrupted");
						  if(count > 0) {
						  	callingTask.enableRefreshEvent(true);
						  }
						  else {
						  	callingTask.enableRefreshEvent(false);
						  }
					     Options.unlockStatusBar();
					     Options.setStatusBarText(resources.getText("TX_FS_DeleteCanceled"));
					     Options.setCursor(Cursor.DEFAULT_CURSOR);

						  return;
					 }
					 Options.unlockStatusBar();
					 Options.setStatusBarText(resources.getText("TX_FS_Delete") + " " +
							  (count+1) + " " + resources.getText("TX_FS_Of") + " " +
							  selectedFiles.length + " " + resources.getText("TX_FS_FilesInLocalSystem"));

					 // The row is read again because file still holds the last row from the
					 // summing loop.
					 file = (FileElement)tableModel.getValueAt(selectedFiles[count], 0);
					 totalProgress += file.length();

					 // The answer for a write-protected file decides whether the delete below
					 // runs for this file only.
					 int fileConfirm = JOptionPane.YES_OPTION;
					 if(!file.canWrite()) {
					  	 String message = resources.getText("TX_FS_FileExists") + " " +
					  		  file.getAbsolutePath() + " " + resources.getText("TX_FS_WriteProtected") +
					  		  "\n" + resources.getText("TX_FS_DeleteAnyway");
					  	 fileConfirm = JOptionPane.showConfirmDialog(Options.getMainFrame(), message);
					  	 if(fileConfirm == JOptionPane.YES_OPTION)
					  		  file.setWritable(true);
					 }
					 if(fileConfirm == JOptionPane.YES_OPTION) {
						  // A failed delete only shows an error and the loop goes on; for a
						  // directory the message adds a hint that it may not be empty.
						  boolean ok = file.delete();
						  if(!ok) {
								String message = resources.getText("TX_FS_DeletingError") + " " + file.getAbsolutePath();
								if(file.isDirectory())
									message += "\n" + resources.getText("TX_FS_NonEmptyDirectory");
								showError(message);
						  }
					 }
					 // Progress is based on size if the total size is known,
					 // otherwise it is based on file count.
					 if(totalDeleteSize > 0) {
					 	// For example 300 of 1200 bytes gives 25; the product is formed in long
					 	// before the cast, so large sizes do not overflow int.
					 	callingTask.setProgressBarValue((int)(totalProgress*100/totalDeleteSize));
					  	progressMonitor.setProgress((int)(totalProgress*100/totalDeleteSize));
					 }
					 else {
					  	// Uses the index before this entry, so with 4 entries the steps are 0, 25,
					  	// 50 and 75; 100 is set after the loop.
					  	progressMonitor.setProgress((count*100)/selectedFiles.length);
					  	callingTask.setProgressBarValue((count*100)/selectedFiles.length);
					 }
				} // end for
				// Reached only when the loop ran to the end; progress is forced to 100 and the
				// panel is refreshed to show the result.
				Options.unlockStatusBar();
	  		callingTask.setProgressBarValue(100);
		  	progressMonitor.setProgress(100);
				((FileBrowserPanel)componentPanel).refresh();
		  } // end if
	 }

	 /**
	  * Deletes entries on the device; each row holds a JDOM element whose element name gives its
	  * kind (file, folder or drive) and whose name and Size attributes give the entry's name and
	  * byte size.
	  */
	 private void handleRightPanel() {

		  int selectedFiles[] = Options.getRightPanelSelections();
		  long totalDeleteSize = 0;
		  long totalProgress = 0;
		  Element file;
	 	int confirmReturn = JOptionPane.NO_OPTION;
		  boolean deletingFolder = false;

		  RemoteTable remoteTable = (RemoteTable)((FileManagerPanel)componentPanel).getContent();
		  RemoteSystemTableModel tableModel = (RemoteSystemTableModel)remoteTable.getModel();

		  if(selectedFiles.length > 1) {
		  	String message = resources.getText("TX_FS_MultipleDeleteConfirmStart") + " " + selectedFiles.length + " " + resources.getText("TX_FS_MultipleDeleteConfirmEnd");
		  	confirmReturn = JOptionPane.showConfirmDialog(Options.getMainFrame(), message);
		  }
		  else{
		  	if(selectedFiles[0] != -1) {
		  		file = (Element)tableModel.getValueAt(selectedFiles[0], 0);
		  		String message = resources.getText("TX_FS_SingleDeleteConfirmStart") + " " + file.getAttributeValue("name") +
		  			" " + resources.getText("TX_FS_SingleDeleteConfirmEnd");
		  		confirmReturn = JOptionPane.showConfirmDialog(Options.getMainFrame(), message);
		  	}
		  	else
 				System.out.println("handleRightPanel --> confirm deleting no element");
		  }
		  if(confirmReturn == JOptionPane.YES_OPTION) {

				// Called once the user has confirmed and before any device action runs.
				callingTask.removeParameterListener();

				// total deleted size computation
				for(int count = 0 ; count < selectedFiles.length ; count++) {
					file = (Element)tableModel.getValueAt(selectedFiles[count], 0);
					// Only elements named file, in any case, add to the total; any other kind sets
					// deletingFolder, which turns the frame's bar indeterminate and stops the
					// per-entry progress updates.
					if(file.getName().equalsIgnoreCase("file"))
						totalDeleteSize += Long.parseLong(file.getAttributeValue("Size"));
					else
						deletingFolder = true;
				}
				if(deletingFolder)
					callingTask.setProgressBarIndeterminate(true);
				for(int count = 0 ; count < selectedFiles.length ; count++) {
					 if(Thread.interrupted() || progressMonitor.isCanceled()) {
						  System.err.println("delete interrupted");
						  if(count > 0) {
						  	callingTask.enableRefreshEvent(true);
						  }
						  else {
						  	callingTask.enableRefreshEvent(false);
						  }
					     Options.unlockStatusBar();
					     Options.setStatusBarText(resources.getText("TX_FS_DeleteCanceled"));
					     Options.setCursor(Cursor.DEFAULT_CURSOR);
						  return;
					 }
					 Options.unlockStatusBar();
					 Options.setStatusBarText(resources.getText("TX_FS_Delete") + " " +
					 	(count+1) + " " + resources.getText("TX_FS_Of") + " " +
					 	selectedFiles.length + " " + resources.getText("TX_FS_FilesInRemoteSystem"));

					 file = (Element)tableModel.getValueAt(selectedFiles[count], 0);

					 // test if deleting drive or parent directory
					 if(file.getName().equalsIgnoreCase("Drive"))
					 	showWarning(resources.getText("TX_FS_DeleteDrive"));
					 else if(file.getAttributeValue("name").equalsIgnoreCase(".."))
					 	showWarning(resources.getText("TX_FS_DeleteUpDir"));
					 else {
						  String fileName;
						  // Puts a colon after the first path segment and appends a slash, so
						  // "A/logs" becomes "A:/logs/" and "A" becomes "A:/".
						  String actualDir = Options.getRemoteDir();
						  int index = actualDir.indexOf('/');
						  if(index != -1)
							  actualDir = actualDir.substring(0, index) + ':' + actualDir.substring(index) + '/';
						  else
							  actualDir += ":/";

						  if(file.getName().equalsIgnoreCase("file")) {
								fileName = actualDir + file.getAttributeValue("name");

	   						//Open file to get his identifier
								FileSystemOpenAction openAction = new FileSystemOpenAction(callingTask.getDevice());
								// Opens the file read-only to get its handle; a nonzero result is
								// an error code, and then the entry is skipped without adding to
								// progress.
								int result = openAction.execute(fileName, "r");
								if(result != 0)
									showError(resources.getText("TX_FS_OpeningError") + " " + fileName + "\n" + resources.getText("TX_FS_Error") + " " + result);
								else {
									long handle = openAction.getHandle();
									//Delete opened file
	      					FileSystemDeleteAction delAction = new FileSystemDeleteAction(callingTask.getDevice());
	      					// Deletes by handle; the file's Size is added to progress even when
	      					// this call reports an error.
	      					int resultDel = delAction.execute(handle);
	      					if(resultDel != 0)
							 			showError(resources.getText("TX_FS_DeletingError") + " " + fileName + "\n" + resources.getText("TX_FS_Error") + " " + resultDel);
									totalProgress += Long.parseLong(file.getAttributeValue("Size"));

									if(!deletingFolder) {
										// Progress is based on size if the total size is known,
									 	// otherwise it is based on file count.
										if(totalDeleteSize > 0) {
											callingTask.setProgressBarValue((int)(totalProgress*100/totalDeleteSize));
											progressMonitor.setProgress((int)(totalProgress*100/totalDeleteSize));
										}
										else {
											progressMonitor.setProgress((count*100)/selectedFiles.length);
			  							callingTask.setProgressBarValue((count*100)/selectedFiles.length);
									}
								}
							}
							}
							else if(file.getName().equalsIgnoreCase("folder")) {
								FileSystemDeleteDirAction deleteDirAction = new FileSystemDeleteDirAction(callingTask.getDevice());
								// The directory and the folder name are passed separately, and the
								// error text shows only the directory.
								int result = deleteDirAction.execute(actualDir, file.getAttributeValue("name"));
								if(result != 0)
									showError(resources.getText("TX_FS_DeletingFolderError") + " " + actualDir + "\n" + resources.getText("TX_FS_Error") + " " + result);
							}
							else
								showWarning(resources.getText("TX_FS_DeleteDrive"));
					   }
				}
				// Indeterminate mode ends before progress is forced to 100; this branch only
				// re-enables refresh events and does not refresh the panel itself.
				if(deletingFolder)
					callingTask.setProgressBarIndeterminate(false);
				Options.unlockStatusBar();
	  			callingTask.setProgressBarValue(100);
		  	progressMonitor.setProgress(100);
	  			callingTask.enableRefreshEvent(true);
		  } // end if
	 }

	 /**
	  * Both dialogs block this worker thread until closed and use the same title; they differ only
	  * in message type.
	  */
	 private void showError(String errorMessage) {
		  JOptionPane.showMessageDialog(Options.getMainFrame(), errorMessage,
			  resources.getText("TX_FS_DeleteError"), JOptionPane.ERROR_MESSAGE);
	 }

	 private void showWarning(String errorMessage) {
		  JOptionPane.showMessageDialog(Options.getMainFrame(), errorMessage,
			  resources.getText("TX_FS_DeleteError"), JOptionPane.WARNING_MESSAGE);
	 }
}
