/*
 * Provides drag and drop for the project tree. Dragging exports the project file under the mouse
 * as a file list, and dropping imports file lists either as a new project or into a project
 * folder. The _externalDropped flag links the two halves: createTransferable sets it and
 * importData clears it. exportDone removes moved files from the panel only if the flag was
 * cleared, so files dropped outside this handler stay in the tree. canImport accepts any transfer
 * offering the Java file list flavor and turns external drops into copies where the source allows
 * it.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.dnd;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectBase;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFolder;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.ProjectPanel;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * TransferHandler for drag and drop functionality.
 */
@SuppressWarnings("rawtypes")
public class ProjectTransferHandler extends TransferHandler {
    private ProjectPanel _projectPanel;
    /**
     * True from the start of a drag until importData handles a drop; it stays true when the drop
     * lands somewhere else.
     */
    private boolean _externalDropped = false;

    /**
     * Constructor.
     * 
     * @param projectPanel
     *            The project panel.
     */
    public ProjectTransferHandler(final ProjectPanel projectPanel) {
        _projectPanel = projectPanel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transferable createTransferable(final JComponent component) {
        Transferable transferable = null;
        _externalDropped = true;

        if (_projectPanel != null) {
            final Vector<File> files = new Vector<File>();
            final JTree tree = _projectPanel.getJTree();
            final Point point = tree.getMousePosition();
            final TreePath path = tree.getPathForLocation((int) point.getX(),
                    (int) point.getY());

            // Only a ProjectFile under the cursor is exported; a folder, a project or an empty
            // spot yields an empty file list rather than no transferable.
            if (path != null) {
                final ProjectBase projectBase = (ProjectBase) path
                        .getLastPathComponent();
                if (projectBase instanceof ProjectFile) {
                    final ProjectFile file = (ProjectFile) projectBase;

                    files.add(file.getPath());
                }
            }

            transferable = new TransferableFileList(files);
        }

        return transferable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSourceActions(final JComponent component) {
        return MOVE | COPY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void exportDone(final JComponent component,
            final Transferable data, final int action) {
        // Removal requires a move, a transferable offering the JVM-local object reference MIME
        // type, and a drop that went through importData.
        if (action == MOVE && data != null
                && isInternal(data.getTransferDataFlavors())
                && !_externalDropped) {
            try {
                final List<File> files = (List<File>) data
                        .getTransferData(DataFlavor.javaFileListFlavor);

                for (File file : files) {
                    _projectPanel.remove(file);
                }
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canImport(final TransferSupport support) {
        // Accept copy for external data, if the source supports copy but the
        // user action does not.
        if (!isInternal(support.getDataFlavors())
                && ((COPY & support.getSourceDropActions()) == COPY)
                && ((COPY & support.getUserDropAction()) != COPY)) {
            // For example, an external source offering copy and move while the user chooses move
            // becomes a copy drop.
            support.setDropAction(COPY);
        }

        // Acceptance depends only on the file list flavor; the action change above does not affect
        // it.
        return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    /**
     * Test array of DataFlavors for internal mime type. 
     * 
     * @param flavors
     *            The array of DataFlavors.
     * @return <code>true</code> if the mime type is internal;
     *         <code>false</code> if not.
     */
    private boolean isInternal(final DataFlavor[] flavors) {
        // Any one matching flavor makes the result true, and an empty array gives false.
        boolean returnValue = false;

        for (DataFlavor flavor : flavors) {
            returnValue |= flavor
                    .isMimeTypeEqual("application/x-java-jvm-local-objectref");
        }

        return returnValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean importData(final TransferSupport support) {
        boolean returnValue = false;

        try {
            // The cast assumes the handler is installed on a JTree; a null path means no tree row
            // lies at the drop point.
            final TreePath targetPath = ((JTree.DropLocation) support
                    .getDropLocation()).getPath();
            final List<File> fileList = (List<File>) support.getTransferable()
                    .getTransferData(DataFlavor.javaFileListFlavor);
            final int size = fileList.size();

            // Differ between a project file and files to move or copy.
            if (targetPath == null && size == 1) {
                final File file = fileList.get(0);

                // Copy file as new project to the project panel.
                if (file.isFile() && file.getName().endsWith(".sar")) {
                    _projectPanel.addProject(file);

                    returnValue = true;
                }
            } else if (targetPath != null) {
                // If the target path is a file, get the parent path.
                TreePath tmpTargetPath = targetPath;
                // Dropping onto a file targets the folder that contains it.
                if (tmpTargetPath.getLastPathComponent() instanceof ProjectFile) {
                    tmpTargetPath = tmpTargetPath.getParentPath();
                }

                if (tmpTargetPath.getLastPathComponent() instanceof ProjectFolder) {
                    final ProjectFolder projectFolder = (ProjectFolder) tmpTargetPath
                            .getLastPathComponent();

                    // Add files to the target project folder.
                    for (File file : fileList) {
                        // Do not move the file to the same folder.
                        if (projectFolder.getPath().equals(file.getParentFile())) {
                            // The result reflects only the last file handled. Dropping file a from
                            // another folder, then file b already in the target, adds a but
                            // returns false.
                            returnValue = false;
                            continue;
                        }

                        projectFolder.addFile(file);
                        returnValue = true;
                    }
                }
            }

            // The panel is notified and repainted after every drop whose data could be read, even
            // when nothing was added.
            _projectPanel.fireChanges(0);
            _projectPanel.updateUI();
        } catch (UnsupportedFlavorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This line is reached after caught errors too, so the flag is cleared for the next drag.
        _externalDropped = false;
        return returnValue;
    }
}
