/*
 * Runs on its own thread and loads the files selected in one file-manager panel into memory as
 * Base64 text, with their names and CRC values, ready to be read back through the getters. run
 * picks a handler from the active panel: the left one reads local files from disk and computes a
 * CRC32 itself, and the right one opens each remote file on the device, reads it chunk by chunk as
 * small XML documents and then closes it. Both handlers report percent progress to the
 * ProgressMonitor and the calling ExplorerFrame. Both stop at an interrupt or a cancel, leaving
 * names and data null.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemCloseAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemOpenAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemReadAction;

import java.awt.Component;
import java.awt.Cursor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.zip.CRC32;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Results are stored in arrays indexed like the panel selection, so an entry whose selection index
 * is -1, or whose read failed early, stays null (or 0 for the CRC).
 */
public class CopyTask extends Thread {
    private String[] sFileNames;
    /**
     * One Base64 string per selected file, with line breaks removed for local files and built from
     * appended chunk data for remote files.
     */
    private StringBuffer[] sEncodedData;
    private long[] crcValues;
    private long totalSize;
    private Component componentPanel;
    private ProgressMonitor progressMonitor;
    /**
     * The explorer window that gets progress values, the refresh and paste button states, and the
     * device for the remote actions.
     */
    private ExplorerFrame callingTask;
    private IDAResources resources;

    /**
     * componentPanel must be a FileManagerPanel whose content is an FBTable (left) or a
     * RemoteTable (right), matching the active panel, or the casts in the handlers throw
     * ClassCastException.
     */
    public CopyTask(ExplorerFrame explorerFrame, Component componentPanel, ProgressMonitor progressMonitor) {
        callingTask = explorerFrame;
        this.componentPanel = componentPanel;
        this.progressMonitor = progressMonitor;
        resources = Options.getResource();
    }

    public void run() {
        Options.setCursor(Cursor.WAIT_CURSOR);
        // Only the value 1 selects the local handler; any other value takes the remote path.
        if (Options.getActivePanel() == 1)
            handleLeftPanel();
        else
            handleRightPanel();

        Options.setCursor(Cursor.DEFAULT_CURSOR);

        // The paste button is enabled after either handler returns, including after a cancel.
        callingTask.enablePasteButton();
    }

    private void handleLeftPanel() {
        int[] selection = Options.getLeftPanelSelections();
        sFileNames = new String[selection.length];
        sEncodedData = new StringBuffer[selection.length];
        crcValues = new long[selection.length];
        totalSize = 0;
        long copied = 0;
        // The first model column holds a FileElement whose length and absolute path are used for
        // reading.
        FBTableModel tm =( (FBTableModel) ( ( (FBTable) ( (FileManagerPanel) componentPanel).getContent()).getModel()));
        // calc total size
        for (int i = 0; i < selection.length; i++) {
            // Selection slots holding -1 are skipped in both passes but still count toward
            // selection.length in the status texts.
            if (selection[i] != -1) {
                FileElement fe = (FileElement) tm.getValueAt(selection[i], 0);

                totalSize += fe.length();
            }
        }
        // copy files
        for (int i = 0; i < selection.length; i++) {
           // Thread.interrupted() also clears the flag set by stopThread. Nulling the arrays makes
           // getFilenames and getEncodedData return null so a later paste finds nothing.
           if (Thread.interrupted() || progressMonitor.isCanceled()){
                sFileNames = null;
                sEncodedData = null;
                System.err.println("copy interrupted");
                callingTask.enableRefreshEvent(false);
                Options.setCursor(Cursor.DEFAULT_CURSOR);
                return;
            }

            if (selection[i] != -1) {
                Options.unlockStatusBar();
                Options.setStatusBarText(resources.getText("TX_FS_CopyLocalFile") + " " + (i + 1) + " " +
                                         resources.getText("TX_FS_Of") + " " + selection.length);
                FileElement fe = (FileElement) tm.getValueAt(selection[i], 0);
                sFileNames[i] = fe.getName();

                // read the file
                byte[] byteInput = new byte[(int) fe.length()];
                // The buffer is sized from the file length, and try-with-resources closes the
                // stream even when reading fails.
                try (FileInputStream fis = new FileInputStream(fe.getAbsolutePath())) {
                    fis.read(byteInput);
                    CRC32 checksum = new CRC32();
                    checksum.update(byteInput, 0, byteInput.length);
                    crcValues[i] = checksum.getValue();
                }
                catch (FileNotFoundException e) {
                    // On a read error the dialog is shown and processing continues with whatever
                    // the buffer holds.
                    showError(resources.getText("TX_FS_ReadingError") + " " + fe.getAbsolutePath());
                }
                catch (IOException e) {
                    showError(resources.getText("TX_FS_ReadingError") + " " + fe.getAbsolutePath());
                }

                // Base64-encode the file content
                String s = Base64.encodeBytes(byteInput);

                // remove the lineshifts
                s = s.replaceAll("\n", "");

                sEncodedData[i] = new StringBuffer(s);
                copied += fe.length();
                // Progress is bytes done over total bytes, e.g. 100 of 400 bytes gives 25. With
                // zero total size (all empty files) it falls back to index over count, e.g. i = 1
                // of 4 gives 25.
                if (totalSize > 0){
                    progressMonitor.setProgress((int) (copied * 100 / totalSize));
                    callingTask.setProgressBarValue ((int) (copied * 100 / totalSize));
                }
                else{
                    progressMonitor.setProgress(i * 100 / selection.length);
                    callingTask.setProgressBarValue (i * 100 / selection.length);
                }
            }
        }

        // The status bar is unlocked before writing and locked again after the clipboard message.
        Options.unlockStatusBar();
        if (selection.length == 1)
            Options.setStatusBarText(resources.getText("TX_FS_LocalFileInClipboard"));
        else
            Options.setStatusBarText(selection.length + " " + resources.getText("TX_FS_LocalFilesInClipboard"));
        Options.lockStatusBar();
    }

    private void handleRightPanel() {
        int[] selection = Options.getRightPanelSelections();
        sFileNames = new String[selection.length];
        sEncodedData = new StringBuffer[selection.length];
        long[] lengths = new long[selection.length];
        crcValues = new long[selection.length];
        totalSize = 0;
        long copied = 0;
        // The first column of the remote model holds a JDOM Element that describes the entry
        // through its name and Size attributes.
        RemoteSystemTableModel tm =((RemoteSystemTableModel) ( ( (RemoteTable)
                        ( (FileManagerPanel) componentPanel).getContent()).getModel()));
        // calc total size
        for (int i = 0; i < selection.length; i++) {
            if (selection[i] != -1) {
                Element e = (Element) tm.getValueAt(selection[i], 0);
                    // Entries without a Size attribute keep length 0, which also makes their
                    // buffer capacity 0 below.
                    if (e.getAttributeValue("Size") != null){
                                    lengths[i] = Long.parseLong(e.getAttributeValue("Size"));
                                    totalSize += lengths[i];
                    }
            }
        }

        // copy files
        for (int i = 0; i < selection.length; i++) {
            if (Thread.interrupted() || progressMonitor.isCanceled()) {
                sFileNames = null;
                sEncodedData = null;
                System.err.println("copy interrupted");
                callingTask.enableRefreshEvent(false);
                Options.setCursor(Cursor.DEFAULT_CURSOR);
                return;
            }

            if (selection[i] != -1) {
                Options.unlockStatusBar();
                Options.setStatusBarText(resources.getText("TX_FS_CopyRemoteFile") + " " + (i + 1) + " " +
                                         resources.getText("TX_FS_Of") + " " + selection.length);

                Element e = (Element) tm.getValueAt(selection[i], 0);
                sFileNames[i] = e.getAttributeValue("name");
                if (sFileNames[i] == null) { // drive selected
                    showWarning(resources.getText("TX_FS_CopyDrive"));
                } else if (sFileNames[i].equalsIgnoreCase("..")) { // up_dir
                                                                    // selected
                    showWarning(resources.getText("TX_FS_CopyUpDir"));
                } else {
                    // Builds a device path from the remote directory: "A/dir" with name "f"
                    // becomes "A:/dir/f", and "A" becomes "A:/f".
                    String path = Options.getRemoteDir();
                    int slash = path.indexOf('/');
                    if (slash != -1)
                        path = path.substring(0, slash) + ":" + path.substring(slash) + "/" + sFileNames[i];
                    else
                        path += ":/" + sFileNames[i];

                    // open remote file
                    FileSystemOpenAction fsoa = new FileSystemOpenAction(callingTask.getDevice());
                    // Opens in read mode. A non-zero result is an error code shown to the user,
                    // and the file is skipped with its data left null.
                    int result = fsoa.execute(path, "r");
                    if (result != 0) {
                        showError(resources.getText("TX_FS_OpeningError") + " " + path + "\n " +
                                  resources.getText("TX_FS_Error") + " " + result);
                    } else {
                        long iHandle = fsoa.getHandle();

                        // Starts as a single space only so the read loop runs once. The loop ends
                        // when a chunk carries empty data or an error sets it to "".
                        String filecontent = " ";
                        Element fctElement;
                        long expectedSequenceNumber = 1;

                        // all data of the file will be added to the
                        // stringbuffer; estimate its capacity as 4/3 of the
                        // file size (Base64 encoding)

                        long capacity = 4 * lengths[i] / 3;
                        // StringBuffer takes an int capacity, so the 4/3 estimate is capped. For
                        // example, Size 300 gives capacity 400.
                        if (capacity <= Integer.MAX_VALUE)
                            sEncodedData[i] = new StringBuffer((int) capacity);
                        else
                            sEncodedData[i] = new StringBuffer(Integer.MAX_VALUE);

                        // read filecontent
                        while (!"".equals(filecontent)) {
                            // A cancel inside a file still closes the open remote handle before
                            // returning.
                            if (Thread.interrupted() || progressMonitor.isCanceled()) {
                                sFileNames = null;
                                sEncodedData = null;
                                System.err.println("copy interrupted");
                                closeFile(iHandle, path);
                                callingTask.enableRefreshEvent(false);
                                Options.setCursor(Cursor.DEFAULT_CURSOR);
                                return;
                            }

                            FileSystemReadAction fsra = new FileSystemReadAction(callingTask.getDevice());
                            result = fsra.execute(iHandle);
                            if (result != 0) {
                                showError(resources.getText("TX_FS_ReadingError") + " " + path + "\n" +
                                          resources.getText("TX_FS_Error") + " " + result);
                                filecontent = "";
                            } else if (fsra.getSequenceNumber() > expectedSequenceNumber) {
                                showError(resources.getText("TX_FS_ReadingError") + " " + path + "\n" +
                                          resources.getText("TX_FS_SequenceError"));
                                filecontent = "";
                            }
                            else if (fsra.getSequenceNumber() == expectedSequenceNumber){ // reading was
                                // successful
                                expectedSequenceNumber++;
                                try {

                                    StringReader sr = new StringReader(fsra.getData());

                                    // A new builder is made for each chunk and parses only the
                                    // string returned by the read action.
                                    SAXBuilder builder = createBuilder();
                                    fctElement = builder.build(sr).getRootElement();

                                    // The root element must be named filecontent; any other root
                                    // ends the file with an error.
                                    if (!"filecontent".equals(fctElement.getName())) {
                                        showError(resources.getText("TX_FS_ReadingError") + " " + path + "\n" +
                                                  resources.getText("TX_FS_FilecontentMissing"));
                                        filecontent = "";
                                    } else {
                                        // get content of a Tag
                                        filecontent = fctElement.getAttributeValue("data");
                                        // append to StringBuffer
                                        sEncodedData[i].append(filecontent);
                                        // When several chunks carry a CRC attribute, the last one
                                        // read is kept.
                                        String tmp = fctElement.getAttributeValue("CRC");
                                        if (tmp != null)
                                            crcValues[i] = Long.parseLong(tmp);
                                    }
                                }
                                catch (JDOMException ex) {
                                    System.err.println(ex.getMessage());
                                    showError(resources.getText("TX_FS_ReadingError") + " " + path);
                                    filecontent = "";
                                }
                                catch (IOException ex) {
                                    System.err.println(ex.getMessage());
                                    showError(resources.getText("TX_FS_ReadingError") + " " + path);
                                    filecontent = "";
                                }
                                // Progress here counts characters of chunk data against the summed
                                // Size values. A parse error adds 0 because filecontent is then
                                // "".
                                copied += filecontent.length();
                                if (totalSize > 0){
                                    progressMonitor.setProgress((int) (copied * 100 / totalSize));
                                    callingTask.setProgressBarValue ((int) (copied * 100 / totalSize));
                                }
                                else{
                                    progressMonitor.setProgress(0);
                                    callingTask.setProgressBarValue (0);
                                }

                            }
                        }

                        //close the File
                        closeFile (iHandle, path);
                    }
                }
            }
        }

        // set the progress to 100 %
        progressMonitor.setProgress(100);
        callingTask.setProgressBarValue (100);
        // The progress is forced to 100 even if files were skipped, then the clipboard message is
        // written as on the local side.
        Options.unlockStatusBar();
        if (selection.length == 1)
            Options.setStatusBarText(resources.getText("TX_FS_RemoteFileInClipboard"));
        else
            Options.setStatusBarText(selection.length + " " + resources.getText("TX_FS_RemoteFilesInClipboard"));
        Options.lockStatusBar();

        // disable the refresh icon
        callingTask.enableRefreshEvent(false);
    }

    /**
     * Turns off external general and parameter entities and entity expansion, and resolves any
     * entity reference to empty input, so parsing a chunk reads nothing beyond the given string.
     */
    private static SAXBuilder createBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setExpandEntities(false);
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    /**
     * Shows a modal error dialog over the main frame, titled with the copy-error text; this thread
     * waits until it is closed.
     */
    private void showError(String message) {
        JOptionPane.showMessageDialog(Options.getMainFrame(), message, resources.getText("TX_FS_CopyError"),
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Same dialog as showError but with the warning icon, used for selections that cannot be
     * copied, such as drives and the parent-directory entry.
     */
    private void showWarning(String message) {
        JOptionPane.showMessageDialog(Options.getMainFrame(), message, resources.getText("TX_FS_CopyError"),
                                      JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Releases the device handle returned by the open action; a non-zero result is only reported
     * and is not retried.
     */
    private void closeFile (long iHandle, String path){
        FileSystemCloseAction fsca = new FileSystemCloseAction(callingTask.getDevice());

        int result = fsca.execute(iHandle);
        if (result != 0) {
            showError(resources.getText("TX_FS_ClosingError") + " " + path + "\n" +
                      resources.getText("TX_FS_Error") + " " + result);
        }
    }


    /**
     * Only sets the interrupt flag. The copy stops at the next check, which happens before each
     * file and before each remote chunk.
     */
    public void stopThread() {
        interrupt();
    }

    /**
     * Total of the last handler run: file lengths on the local side, Size attributes on the remote
     * side.
     */
    public long getTotalSize(){
        return totalSize;
    }


    /**
     * Returns the array itself. It is null after a cancel and has null slots for skipped entries.
     */
    public String[] getFilenames() {
        return sFileNames;
    }

    public StringBuffer[] getEncodedData() {
        return sEncodedData;
    }

    /**
     * Unlike names and data, this array is not reset on cancel.
     */
    public long[] getCrcValues() {
        return crcValues;
    }

}
